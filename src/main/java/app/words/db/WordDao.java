/*
 * Reads and writes word rows in TAB_DATOS, each holding a word, typed text, type, folder path,
 * note, icon, color and a FECHA_REGISTRO number. init must run first to create the helper. After
 * that, every method opens a writable database through open(), builds SQL with
 * sqlEscapeString-quoted values, and then closes the database and the helper through close().
 * Folders are rows of type CARPETA. A child's CARPETA path is the parent path plus the folder's
 * timestamp plus a backslash, so folder moves and deletes work on rows by LIKE path prefix.
 */
package app.words.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;

import com.bravero.utilidades.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WordDao {

	/**
	 * This is reopened lazily by open() and is closed again when each method that opened it
	 * completes normally.
	 */
	public SQLiteDatabase db = null;
	private DatabaseHelper dbh = null;

	/**
	 * This only reopens when the database is missing or already closed; dbh is null until init
	 * runs.
	 */
	private void open() {
		if (db == null || !db.isOpen()) {
			db = dbh.getWritableDatabase();
		}
	}

	private void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (dbh != null) {
			dbh.close();
		}
	}

	/**
	 * The table name is bound as a query argument, and any row in sqlite_master counts as
	 * existing. The finally block closes the database even on the early returns.
	 */
	public boolean tableExist(String name) {
		open();
		String qry = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor mCursor = null;
		boolean tableExist = false;
		try {
			mCursor = db.rawQuery(qry, new String[] { name });
			if (mCursor == null) {
				return false;
			}
			tableExist = mCursor.getCount() > 0;
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
		return tableExist;
	}

	/**
	 * The first statement moves the entry itself, located by type, current folder, word and
	 * timestamp. Because LIKE is used, % or _ inside these values act as wildcards.
	 */
	public void updateFolder(WordEntry wordEntry, String nuevaCarpeta) {
		open();

		String stmt = "update TAB_DATOS set CARPETA="
				+ DatabaseUtils.sqlEscapeString(nuevaCarpeta) + "   "
				+ " WHERE  TIPO   in  ("
				+ DatabaseUtils.sqlEscapeString(wordEntry.type) + ") "
				+ " and CARPETA   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.folder) + " "
				+ " and PALABRA   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.word)
				+ // Si esta palabra es una carpeta tiene fecha.
				" and FECHA_REGISTRO   like " + wordEntry.timestamp;
		db.execSQL(stmt);

		// For a folder, the descendants' paths are rewritten as well. For example, folder "\" with
		// timestamp 100 moved to "\200\" turns "\100\" into "\200\100\" and "\100\300\" into
		// "\200\100\300\". This applies only to CARPETA and FAVORITO rows.
		if (EntryType.CARPETA.toString().equals(wordEntry.type)) {
			stmt = "update TAB_DATOS set CARPETA= replace(CARPETA,"
					+ DatabaseUtils.sqlEscapeString(wordEntry.folder
							+ wordEntry.timestamp + "\\")
					+ ","
					+ DatabaseUtils.sqlEscapeString(nuevaCarpeta
							+ wordEntry.timestamp + "\\")
					+ ")   "
					+ " WHERE  TIPO   in  ("
					+ DatabaseUtils.sqlEscapeString(EntryType.CARPETA
							.toString())
					+ ","
					+ DatabaseUtils.sqlEscapeString(EntryType.FAVORITO
							.toString())
					+ ")"
					+ " and CARPETA   like "
					+ DatabaseUtils.sqlEscapeString(wordEntry.folder
							+ wordEntry.timestamp + "\\%");
			db.execSQL(stmt);
		}
		// close() checks isOpen, so closing db here first does not close it twice.
		db.close();
		close();
	}

	/**
	 * Rows are matched by word and type only, so the same word in several folders all receive the
	 * color.
	 */
	public void updateColor(WordEntry wordEntry) {
		open();
		String stmt = "update TAB_DATOS set COLOR="
				+ DatabaseUtils.sqlEscapeString(wordEntry.color) + "   "
				+ " WHERE PALABRA = "
				+ DatabaseUtils.sqlEscapeString(wordEntry.word)
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.type);
		db.execSQL(stmt);
		db.close();
		close();
	}

	/**
	 * The row is located by timestamp, type and folder, not by word.
	 */
	public void updateIcon(WordEntry wordEntry) {
		open();
		String stmt = "update TAB_DATOS set ICONO="
				+ DatabaseUtils.sqlEscapeString(wordEntry.icon) + "   "
				+ " WHERE FECHA_REGISTRO = " + wordEntry.timestamp
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.type)
				+ " and CARPETA   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.folder);
		db.execSQL(stmt);
		db.close();
		close();
	}

	/**
	 * This uses the same row key as updateIcon: timestamp, type and folder.
	 */
	public void updateNote(WordEntry wordEntry) {
		open();
		String stmt = "update TAB_DATOS set NOTA="
				+ DatabaseUtils.sqlEscapeString(wordEntry.note) + "   "
				+ " WHERE FECHA_REGISTRO = " + wordEntry.timestamp
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.type)
				+ " and CARPETA   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.folder);
		db.execSQL(stmt);
		db.close();
		close();
	}

	/**
	 * The insert is skipped when findWords already returns a row with this word, folder and type.
	 * findWords applies the same empty-folder-to-root default as below, so both use the same
	 * folder value.
	 */
	public void insertWord(WordEntry wordEntry, String tipo) {
		List<WordEntry> palabras = findWords(wordEntry.word, wordEntry.folder,
				tipo);
		if (palabras != null && !palabras.isEmpty()) {
			return;
		}
		open();
		// Missing optional fields are stored as empty strings rather than NULL, and an empty
		// folder becomes the root backslash.
		if (!TextUtils.isNotEmpty(wordEntry.typedText)) {
			wordEntry.typedText = "";
		}
		if (!TextUtils.isNotEmpty(wordEntry.note)) {
			wordEntry.note = "";
		}
		if (!TextUtils.isNotEmpty(wordEntry.icon)) {
			wordEntry.icon = "";
		}
		if (!TextUtils.isNotEmpty(wordEntry.color)) {
			wordEntry.color = "";
		}
		if (!TextUtils.isNotEmpty(wordEntry.folder)) {
			wordEntry.folder = "\\";
		}
		// HISTORIAL and FAVORITO are written as 'S' or 'N' from tipo, mirroring the flags that the
		// version 3 migration used to fill TIPO. The stored TIPO comes from the tipo argument, not
		// from wordEntry.type.
		String stmt = "INSERT INTO TAB_DATOS (PALABRA,PALABRAINGRESADA,HISTORIAL,FAVORITO,FECHA_REGISTRO,NOTA,TIPO,CARPETA,"
				+ "ICONO,COLOR)  VALUES ("

				+ DatabaseUtils.sqlEscapeString(wordEntry.word) + ","
				+ DatabaseUtils.sqlEscapeString(wordEntry.typedText) + ","
				+ "'"
				+ (EntryType.HISTORIAL.toString().equals(tipo) ? "S" : "N")
				+ "',"
				+ "'"
				+ (EntryType.FAVORITO.toString().equals(tipo) ? "S" : "N")
				+ "',"
				+ wordEntry.timestamp
				+ ","
				+ DatabaseUtils.sqlEscapeString(wordEntry.note)
				+ ","
				+ DatabaseUtils.sqlEscapeString(tipo)
				+ ","
				+ DatabaseUtils.sqlEscapeString(wordEntry.folder)
				+ ","
				+ DatabaseUtils.sqlEscapeString(wordEntry.icon)
				+ ","
				+ DatabaseUtils.sqlEscapeString(wordEntry.color)
				+ "  ) ";
		db.execSQL(stmt);
		close();
	}

	/**
	 * Buscar palabras.
	 */
	public List<WordEntry> findWords(String palabra, String folder,
			String tipo) {
		// An empty list is returned when nothing matches, because moveToFirst on an empty cursor
		// leaves isAfterLast true.
		List<WordEntry> resultados = new ArrayList<WordEntry>();
		Cursor cursor = null;
		try {
			open();
			if (!TextUtils.isNotEmpty(folder)) {
				folder = "\\";
			}
			// Reading below is by position in this SELECT list: 0 PALABRA, 1 FECHA_REGISTRO, 2
			// PALABRAINGRESADA, then NOTA through COLOR at 3 to 7. Reordering the columns means
			// updating those offsets.
			cursor = db.rawQuery(
					"SELECT PALABRA,FECHA_REGISTRO,PALABRAINGRESADA, NOTA, TIPO, CARPETA, ICONO,COLOR FROM TAB_DATOS  "
							+ "where "
							+ "TIPO like "
							+ DatabaseUtils.sqlEscapeString(tipo)
							+ " AND CARPETA like  "
							+ DatabaseUtils.sqlEscapeString(folder)
							+ "    AND PALABRA like  "
							+ DatabaseUtils.sqlEscapeString(palabra) + "   ",
					null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WordEntry wordEntry = new WordEntry();
				int col = 0;
				wordEntry.word = cursor.getString(col);
				wordEntry.typedText = cursor.getString(col + 2);
				wordEntry.timestamp = cursor.getLong(col + 1);
				wordEntry.note = cursor.getString(col + 3);
				wordEntry.type = cursor.getString(col + 4);
				wordEntry.folder = cursor.getString(col + 5);
				wordEntry.icon = cursor.getString(col + 6);
				wordEntry.color = cursor.getString(col + 7);
				// Only note and folder are normalized on read, while icon and color may come back
				// null.
				if (!TextUtils.isNotEmpty(wordEntry.note)) {
					wordEntry.note = "";
				}
				if (!TextUtils.isNotEmpty(wordEntry.folder)) {
					wordEntry.folder = "\\";
				}
				resultados.add(wordEntry);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			close();
			throw e;
		}
		close();
		return resultados;
	}

	/**
	 * Buscar una palabra por fecha.
	 */
	public WordEntry findWord(long fecha, String tipo) {
		// This returns only the first row matching the type and timestamp, or null when there is
		// none.
		WordEntry wordEntry = null;
		Cursor cursor = null;
		try {
			open();

			cursor = db.rawQuery(
					"SELECT PALABRA,FECHA_REGISTRO,PALABRAINGRESADA, NOTA, TIPO, CARPETA, ICONO, COLOR FROM TAB_DATOS  "
							+ "where "
							+ "TIPO like "
							+ DatabaseUtils.sqlEscapeString(tipo)
							+ " AND FECHA_REGISTRO like  " + fecha
							+ "   ", null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				wordEntry = new WordEntry();
				int col = 0;
				wordEntry.word = cursor.getString(col);
				wordEntry.typedText = cursor.getString(col + 2);
				wordEntry.timestamp = cursor.getLong(col + 1);
				wordEntry.note = cursor.getString(col + 3);
				wordEntry.type = cursor.getString(col + 4);
				wordEntry.folder = cursor.getString(col + 5);
				wordEntry.icon = cursor.getString(col + 6);
				wordEntry.color = cursor.getString(col + 7);
				if (!TextUtils.isNotEmpty(wordEntry.note)) {
					wordEntry.note = "";
				}
				if (!TextUtils.isNotEmpty(wordEntry.folder)) {
					wordEntry.folder = "\\";
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			close();
			throw e;
		}
		close();
		return wordEntry;
	}

	/**
	 * A passed-in database is used as is and left open; when null, the method opens its own. The
	 * column list already includes every column that onUpgrade adds.
	 */
	public void createTable(SQLiteDatabase dbPrivate) {
		try {
			SQLiteDatabase target = dbPrivate;
			if (dbPrivate == null) {
				open();
				target = db;
			}
			String qry = "CREATE TABLE IF NOT EXISTS TAB_DATOS "
					+ "(PALABRA  TEXT , PALABRAINGRESADA  TEXT , FAVORITO  TEXT,"
					+ "HISTORIAL TEXT,FECHA_REGISTRO TEXT, NOTA TEXT, TIPO TEXT, "
					+ "CARPETA TEXT, ICONO TEXT ,COLOR TEXT );";

			target.execSQL(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only close what this method opened itself
			if (dbPrivate == null) {
				close();
			}
		}
	}

	/**
	 * This deletes every row of this type with this timestamp, in any folder.
	 */
	public void deleteByDate(WordEntry wordEntry) {
		open();
		String stmt = "DELETE FROM TAB_DATOS "
				+ " WHERE FECHA_REGISTRO = " + wordEntry.timestamp
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.type);
		db.execSQL(stmt);
		db.close();
		close();
	}

	public void deleteByWord(WordEntry wordEntry) {
		open();
		String stmt = "DELETE FROM TAB_DATOS " + " WHERE PALABRA like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.word)
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.type)
				+ " and CARPETA   like "
				+ DatabaseUtils.sqlEscapeString(wordEntry.folder);
		db.execSQL(stmt);
		db.close();
		close();
	}

	/**
	 * Only CARPETA and FAVORITO rows whose path starts with this folder's path are deleted. The
	 * folder's own row, whose CARPETA is its parent path, is not matched, and neither are rows of
	 * other types under the path.
	 */
	public void deleteFolder(WordEntry wordEntryCarpeta) {
		open();
		String stmt = "DELETE FROM TAB_DATOS "
				+ " WHERE CARPETA like "
				+ DatabaseUtils.sqlEscapeString(wordEntryCarpeta.folder
						+ wordEntryCarpeta.timestamp + "\\%")
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(EntryType.CARPETA.toString());
		db.execSQL(stmt);

		stmt = "DELETE FROM TAB_DATOS " + " WHERE CARPETA like "
				+ DatabaseUtils.sqlEscapeString(wordEntryCarpeta.folder
						+ wordEntryCarpeta.timestamp + "\\%")
				+ " and TIPO   like "
				+ DatabaseUtils.sqlEscapeString(EntryType.FAVORITO.toString());
		db.execSQL(stmt);
		db.close();
		close();
	}

	/**
	 * This must be called before any other method, since open() depends on dbh.
	 */
	public void init(Context context) {
		dbh = new DatabaseHelper(context);
	}

	/**
	 * This removes all rows of the given type across all folders.
	 */
	public void deleteByType(String tipo) {
		open();
		String stmt = "DELETE FROM TAB_DATOS WHERE   TIPO like "
				+ DatabaseUtils.sqlEscapeString(tipo);
		db.execSQL(stmt);
		close();
	}
}
