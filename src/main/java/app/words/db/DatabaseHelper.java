/*
 * Opens the SQLite database file named by DB_NAME at schema version 5 and brings older files
 * forward by adding TAB_DATOS columns in onUpgrade. onCreate creates nothing, because TAB_DATOS is
 * created by WordDao.createTable. The static dbPath is refreshed from the context each time a
 * helper is constructed.
 */
package app.words.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each bump
	 * needs a matching oldVersion block below.
	 */
	private static int dbVersion = 5;

	public static String DB_NAME = "BASEC";
	private static SQLiteDatabase.CursorFactory cursorFactory;

	Context context;
	static public String dbPath;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, cursorFactory, dbVersion);

		this.context = context;
		dbPath = context.getDatabasePath(DB_NAME).getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks have no else, so a version 1 file runs all four in order (2, 3, 4, 5). Each
		// statement has its own try, so a failure such as a column that already exists does not
		// stop the later steps.
		if (oldVersion < 2) {
			try {
				db.execSQL("ALTER TABLE TAB_DATOS ADD COLUMN NOTA TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 3) {
			try {
				db.execSQL("ALTER TABLE TAB_DATOS ADD COLUMN TIPO TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE TAB_DATOS ADD COLUMN CARPETA TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// This runs only after TIPO has been added above, and it backfills TIPO from the
				// older HISTORIAL flag.
				db.execSQL("UPDATE TAB_DATOS SET  TIPO= 'HIS' WHERE HISTORIAL='S'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("UPDATE TAB_DATOS SET  TIPO= 'FAV' WHERE HISTORIAL='N'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The Java literal yields a single backslash, which WordDao also uses as the root
				// folder value.
				db.execSQL("UPDATE TAB_DATOS SET  CARPETA= '\\'  ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 4) {
			try {
				db.execSQL("ALTER TABLE TAB_DATOS ADD COLUMN ICONO TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (oldVersion < 5) {
			try {
				db.execSQL("ALTER TABLE TAB_DATOS ADD COLUMN COLOR TEXT ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
