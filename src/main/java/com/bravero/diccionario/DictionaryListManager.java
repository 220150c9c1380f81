/*
 * Keeps the user's favorites, folders and history in a WordDao database and mirrors them into two
 * in-memory lists, re-sorting those lists after each insert. The constructor reads the sort
 * settings from app preferences, then makes sure the data table exists. Load methods copy entries
 * from a WordHistoryBackup and from the "DICCIONARIO" shared preferences into the database. Each
 * mutating method writes to the database first and then updates favoriteItems or historyItems, but
 * only when that list is non-null. A separate group of preference keys, suffixed by type, holds
 * the last randomly picked favorite.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

import app.words.db.WordDao;
import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;
import app.res.StringRes;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.TextUtils;
import com.bravero.utilidades.WordHistoryBackup;

public class DictionaryListManager {
	/**
	 * This class never assigns favoriteItems or historyItems, so each stays null until set from
	 * outside; every method here checks for null before touching them.
	 */
	public List<WordEntry> favoriteItems;
	public List<WordEntry> historyItems;
	/**
	 * The two flags and two orders are read in the constructor and written back by
	 * saveSortPreferences; an order equal to "nombre" (any case) sorts by name, and any other
	 * value sorts by timestamp.
	 */
	public boolean historyAscending;
	public boolean favoritesAscending;
	public String favoritesOrder;
	public  String historyOrder;
	Context context;
	WordDao database;

	public DictionaryListManager(Context context) {
		this.context=context;

		this.historyOrder=AppUtils.getPreferenceOrDefault(context.getApplicationContext(),"tipoOrdenamientoHistorial","fecha");
		// Boolean.valueOf yields true only for "true" in any case, so any other stored text reads
		// as false.
		this.historyAscending=Boolean.valueOf(AppUtils.getPreferenceOrDefault(this.context.getApplicationContext(),"tipoOrdenamientoHistorialAsc",String.valueOf(false)));
		
		this.favoritesOrder=AppUtils.getPreferenceOrDefault(this.context.getApplicationContext(),"tipoOrdenamientoFavoritos","fecha");
		this.favoritesAscending=Boolean.valueOf(AppUtils.getPreferenceOrDefault(this.context.getApplicationContext(),"tipoOrdenamientoFavoritosAsc",String.valueOf(false)));
		// initTables uses its own throwaway WordDao; the field database is set up only afterwards,
		// so nothing before this point may touch it.
		initTables(context);
		this.database= new WordDao();
		database.init(context);
		database.createTable(database.db);

	}

	/**
	 * Both branches return the timestamp, so folders and other entries sort by the same key.
	 */
	private static  long getSortValue(WordEntry entry) {
		if(EntryType.CARPETA.equals(entry.type)) {
			return entry.timestamp;
		}
		else return entry.timestamp;
	}

	public static String getName(WordEntry entry) {
		if(EntryType.CARPETA.equals(entry.type)) {
			return entry.word;
		}
		else return entry.word;
	}

	/**
	 * Sort a list by name or by id, then group it by type
	 * @param list
	 * @param ascending
	 * @param sortingType
	 */
	public static List<WordEntry> sortList(List<WordEntry> list,final boolean ascending, final String sortingType) {
		// A null order or null list is returned unchanged; otherwise the list is sorted in place
		// and the same instance is returned.
		if (sortingType==null || list == null) {return list;}

		final Collator Col = Collator.getInstance();
		// At PRIMARY strength the collator compares base letters only, so "Árbol" and "arbol"
		// count as equal names.
		Col.setStrength(Collator.PRIMARY);

		Comparator<WordEntry> comparator;
		// With ascending true, names compare in reverse (e2 against e1), and timestamps compare
		// larger-first, so timestamps 5 and 9 come out as 9, 5; with ascending false both
		// comparisons run forward.
		if(ascending)
		{
			/* ascending modes */
			
			if ("nombre".equalsIgnoreCase(sortingType)) {
				comparator=new Comparator<WordEntry>() {
					public int compare(WordEntry e1, WordEntry e2) {
						int compare=(e1.type).compareTo((e2.type));
						if (compare!=0 ) return compare;
						return Col.compare(getName(e2), getName(e1));
						}
				};	
			}else {
				comparator=new Comparator<WordEntry>() {
					public int compare(WordEntry e1, WordEntry e2) {
						// The long timestamps are widened to double for the comparison.
						return Double.compare(getSortValue(e2), getSortValue(e1));
					}
				};
			}
			}else{
		   /* descending modes */	
			if ("nombre".equalsIgnoreCase(sortingType)) {	
				comparator=new Comparator<WordEntry>() {
					public int compare(WordEntry e1, WordEntry e2) {
						int compare=(e2.type).compareTo((e1.type));
						if (compare!=0 ) return compare;
						return Col.compare(getName(e1), getName(e2));
						}
				};	
			}else{
				comparator=new Comparator<WordEntry>() {
					public int compare(WordEntry e1, WordEntry e2) {
						return Double.compare(getSortValue(e1), getSortValue(e2));
					}
				};
			}
		}
		Collections.sort(list, comparator);
		// Collections.sort is stable, so this second pass groups entries by type in ascending
		// string order while keeping the order from the first pass inside each group; this also
		// overrides the type order chosen in the name comparators.
		Collections.sort(list, new Comparator<WordEntry>() {
				public int compare(WordEntry e1, WordEntry e2) {
					return (e1.type).compareTo((e2.type));
				}
			});
		return list;
	}


	/**
	 * Type must match exactly, while the name matches case-insensitively against either the word
	 * or the typed text. Any exception, such as one from a null word, name or type, is printed and
	 * the method returns false.
	 */
	public static boolean containsItem(List<WordEntry> list,String wordname,String type) {
		if(list==null) return false;
		try 
		{
			for(int i=0;i<list.size();i++) {
				String itemValue=list.get(i).word.toLowerCase();
				// A null typed text becomes "", so only the word can match that entry.
				String itemValueIngresado=(list.get(i).typedText!=null)?list.get(i).typedText.toLowerCase():"";
				if (type.equals(list.get(i).type) &&  
					( 
					  itemValue.equalsIgnoreCase(wordname.toLowerCase()) 
					 ||
					  wordname.equalsIgnoreCase(itemValueIngresado) )
					)
						{return true;}
			}
		}catch(Exception e) {e.printStackTrace();}
		
		return false;	
	}
	
	/**
	 * Uses the same matching rule as containsItem, but returns the first matching entry, or null
	 * when there is no match or an exception occurs.
	 */
	public static WordEntry findItem(List<WordEntry> list,String wordname,String type) {
		if(list==null) return null;
		try
		{
			String itemValue=null;
			String itemValueIngresado=null;
			for(int i=0;i<list.size();i++) {
				itemValue=list.get(i).word.toLowerCase();
				itemValueIngresado=(list.get(i).typedText!=null)?list.get(i).typedText.toLowerCase():"";
				if (type.equals(list.get(i).type) &&  
						( 
						  itemValue.equalsIgnoreCase(wordname.toLowerCase()) 
						   ||
						  wordname.equalsIgnoreCase(itemValueIngresado) )
						 )
							{return list.get(i);}
			}
		}catch(Exception e) {e.printStackTrace();}
		return null;	
	}

	public void saveSortPreferences(Context activity) {
		// Writes the four keys that the constructor reads; a null order is stored as the text
		// "null".
		if(activity==null)return;
		
			AppUtils.savePreference(activity.getApplicationContext(),"tipoOrdenamientoHistorial",String.valueOf(historyOrder));
			AppUtils.savePreference(activity.getApplicationContext(),"tipoOrdenamientoHistorialAsc",String.valueOf(historyAscending));
			
			AppUtils.savePreference(activity.getApplicationContext(),"tipoOrdenamientoFavoritos",String.valueOf(favoritesOrder));
			AppUtils.savePreference(activity.getApplicationContext(),"tipoOrdenamientoFavoritosAsc",String.valueOf(favoritesAscending));
			 
	}
 
	/*
	saving the last random entry in preferences
	*/
	public void saveLastRandom(Context context,String type,WordEntry entry) {
		// Each key has the type appended, so every type gets its own slot; loadLastRandom reads
		// these same keys and clearLastRandom removes them.
		AppUtils.savePreference(context,"UltimoAleatorioCab"+type,entry.word);
		AppUtils.savePreference(context,"UltimoAleatorioCabIngresado"+type,entry.typedText);
		try {
		// The HTML is stored as Base64 of its UTF-8 bytes; if encoding fails, this key is left
		// unwritten and the remaining keys are still saved.
		AppUtils.savePreference(context,"UltimoAleatorioHtml"+type,Base64.encodeToString(entry.getHtml().getBytes("UTF8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		AppUtils.savePreference(context,"UltimoAleatorioOffset"+type,String.valueOf(entry.offset));
		AppUtils.savePreference(context,"UltimoAleatorioSize"+type,String.valueOf(entry.length));
		// The entry is rendered through HtmlPageBuilder, and only the share HTML of the result is
		// stored.
		WordEntry destapado=HtmlPageBuilder.buildHtmlPage(true, entry,null);
		AppUtils.savePreference(context,"UltimoAleatorioShare"+type,destapado.getShareHtml());
	}

	/**
	 * get favorite items that will be shown
	 * @param context
	 * @return
	 */
	public  List<WordEntry> loadFavoriteItems(Context context) {
		Log.e("CCC","cargando...1");
		if(context==null)return null;
		// Backup favorites go into the database through saveIfAbsent, which skips duplicates. If a
		// JSONException occurs, list_backup stays null and this step is skipped.
		WordHistoryBackup bk= new WordHistoryBackup();
		List<WordEntry> list_backup=null;
		try {
			list_backup=bk.loadFavorites(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(list_backup!=null) {
			for(WordEntry entry:list_backup) {
				saveIfAbsent(entry);
			}
		}

		List<WordEntry> favoritos = new ArrayList<WordEntry>();

		SharedPreferences prefs = null;
		prefs = context.getSharedPreferences("DICCIONARIO", Context.MODE_PRIVATE);

		// FAVORITOS holds a comma-separated list of words, and each word's HTML is stored under
		// the word itself as the key.
		String cadena = prefs.getString("FAVORITOS", "");

		String[] palabras = cadena.split(",");
		if (cadena.length() > 0) {

			for (String palabra : palabras) {

				if (palabra != null && palabra.trim().length() > 0) {
					WordEntry entry = new WordEntry();
					entry.word = palabra;
					entry.setHtml( prefs.getString(palabra, ""));
					// Words with no stored HTML are dropped; for "casa,,perro" with HTML only for
					// "casa", the result has one entry.
					if (entry.getHtml() != null && entry.getHtml().length() > 0) {}
					else continue;
					favoritos.add(entry);
				}
			}
		}
		Log.e("CCC","cargando...2"+cadena);

		// The returned list comes only from preferences. It is neither stored in favoriteItems nor
		// written to the database.
		return favoritos;
	}

	/**
	 * get history items that will be shown
	 * @param context
	 * @return
	 */
	public boolean loadHistoryItems(Context context)
	{
		WordHistoryBackup bk= new WordHistoryBackup();
		// Each backup entry goes through addToHistory, which inserts it into the database and into
		// historyItems unless an entry with that word is already there.
		List<WordEntry> list_backup=bk.loadHistory(context);
		int items=0;
		if(list_backup!=null) {
			for(WordEntry entry:list_backup) {
				addToHistory(entry);
				items++;
			}
		}

		List<WordEntry> historial = new ArrayList<WordEntry>();

		SharedPreferences prefs = null;
		prefs = context.getSharedPreferences("DICCIONARIO", Context.MODE_PRIVATE);

		String cadena = prefs.getString("HISTORIAL", "");


		String[] palabras = cadena.split(",");

		if (cadena.length() > 0) {

			for (String palabra : palabras) {

				if (palabra != null && palabra.trim().length() > 0) {
					WordEntry entry = new WordEntry();
					entry.word = palabra;
					// These entries have no separate typed form, so the word also serves as the
					// typed text.
					entry.typedText=palabra;
					entry.setHtml( prefs.getString(palabra, ""));
					if (entry.getHtml() != null && entry.getHtml().length() > 0) {
						
					}else continue;

					historial.add(entry);
					// The local historial list is filled but never returned; only the addToHistory
					// side effects last.
					addToHistory(entry);
					items++;
				}
			}

			

		}
		Log.e("CCC4","cargando...2"+cadena);

		// Counts every entry that was processed, including ones addToHistory skipped as
		// duplicates, so true does not mean anything new was stored.
		if (items>0) return true;
		return false;
	}



	public void clearFavorites(){
		if(favoriteItems!=null) {favoriteItems.clear();}
		database.deleteByType(EntryType.FAVORITO.toString());
		// Folders are deleted together with favorites.
		database.deleteByType(EntryType.CARPETA.toString());
	}

	public void clearHistory(){
		if(historyItems!=null) {historyItems.clear();}
		database.deleteByType(EntryType.HISTORIAL.toString());
	}

	public List<WordEntry> sortFavorites(Context context,boolean ascending,String ordenamientoActual) throws Exception
	{ 
		Log.e("CCC5","cargando...1");
		if(context==null) return null;
		// Sorts with the arguments given rather than the stored fields; addFolder and addFavorite
		// pass in the stored fields.
		if(favoriteItems==null) throw new Exception("Esta vacio o nulo los favoritos");

		sortList(favoriteItems,ascending,ordenamientoActual);
		return favoriteItems;
	}


	public List<WordEntry> sortHistory()
	{
		if(historyItems!=null)  {
			// Uses the stored history order and flag; returns null when no list has been assigned.
			historyItems=sortList(historyItems,historyAscending,historyOrder);
		}
		return historyItems;
	}

	public void initTables(Context context) {
		// This local WordDao hides the field, which is still unset when the constructor calls this
		// method.
		WordDao database= new WordDao();
		database.init(context);
		if(!database.tableExist("TAB_DATOS")) {
			database.createTable(null);
		}
	}
	public void moveItem(WordEntry item,String newfolder) {
		// The database is updated before the in-memory folder, so a throwing update leaves the
		// entry unchanged.
		database.updateFolder(item, newfolder);
		item.folder=newfolder;
	}


	public void saveItem(WordEntry item) {
		database.updateIcon(item);
	}
	public void updateFavorite(WordEntry entry) {
		
		database.updateNote(entry);
		if(favoriteItems!=null) {
			for(int i=0;i<favoriteItems.size();i++) {
				// Matches on word alone, case-insensitively, without checking type or folder, and
				// updates only the first match.
				if(favoriteItems.get(i).word.toLowerCase().equals(entry.word.toLowerCase())) {
					favoriteItems.get(i).note=entry.note;
					break;
				}
			}
		}
	}

	public void updateHistory(WordEntry entry) {
		
		database.updateNote(entry);
		if(historyItems!=null) {
			for(int i=0;i<historyItems.size();i++) {
				if(historyItems.get(i).word.toLowerCase().equals(entry.word.toLowerCase())) {
					historyItems.get(i).note=entry.note;
					break;
				}
			}
		}
	}

	/**
	 * add a new folder
	 * @param entry
	 * @throws Exception
	 */
	public void addFolder(WordEntry entry) throws Exception {
		if(entry==null)return;

		// A folder with the same word in the same parent folder stops the add, so the database and
		// the list are left unchanged.
		if(!database.findWords(entry.word,entry.folder,EntryType.CARPETA.toString()).isEmpty()) {
			return;
		}

		database.insertWord(entry, EntryType.CARPETA.toString());

		if (favoriteItems!=null ) {
			favoriteItems.add(entry);
			sortFavorites(context,favoritesAscending,favoritesOrder);
		}
	}
	
	/**
	 * add a favorite 
	 * @param entry
	 * @param autoCreatedInRoot
	 * @throws Exception
	 */
	public void addFavorite(WordEntry entry,boolean autoCreatedInRoot) throws Exception {
		if(entry==null)return;
		if (!TextUtils.isNotEmpty(entry.color)){
		  // Entries with an empty color default to green, and entries with an empty type default
		  // to FAVORITO.
		  entry.color=DisplayConfig.colorGreen;
		}
		if (!TextUtils.isNotEmpty(entry.type)){
		  entry.type=EntryType.FAVORITO.toString();
		}
		// The color is updated before the duplicate check, so adding an existing favorite again
		// still changes its color in the database and in the cached entry.
		database.updateColor(entry);
		if (favoriteItems!=null ) {
			WordEntry finded=findItem(favoriteItems,entry.word,EntryType.FAVORITO.toString());
			if (finded!=null){
					if(TextUtils.isNotEmpty(entry.color)) {
					  finded.color=entry.color;
					}
			}
		}
		// Duplicates are found by word and folder within type FAVORITO; a match ends the call
		// after the color update.
		if(!database.findWords(entry.word,entry.folder,EntryType.FAVORITO.toString()).isEmpty()) {
			return;
		}
		database.insertWord(entry, EntryType.FAVORITO.toString());

		if (favoriteItems!=null ) {
			// The cached entry is forced to type FAVORITO to match the row just inserted.
			entry.type=EntryType.FAVORITO.toString();
			favoriteItems.add(entry);
			sortFavorites(context,favoritesAscending,favoritesOrder);
		}
	}
	
	/**
	 * save if it does not exist yet
	 * @param entry
	 */
	public  void saveIfAbsent(WordEntry entry) {
		if(entry==null)return;
		// Duplicates are keyed on the entry's own word, folder and type, so the same word may be
		// stored once for each type.
		if(!database.findWords(entry.word,entry.folder,entry.type).isEmpty()) {
			return;
		}
		database.insertWord(entry, entry.type);
	}

	/**
	 * Save palabras in history list
	 * @param entry
	 */
	public void addToHistory(WordEntry entry) {
		if(entry==null)return;
		// History entries are looked up under the folder "\\" (a single backslash); an existing
		// one skips both the database insert and the list update.
		if(!database.findWords(entry.word,"\\",EntryType.HISTORIAL.toString()).isEmpty()) {
			return;
		}
		database.insertWord(entry, EntryType.HISTORIAL.toString());

		if (!containsItem(historyItems,entry.word,EntryType.HISTORIAL.toString() )) {
			entry.type=EntryType.HISTORIAL.toString();
			if (historyItems!=null ) historyItems.add(entry);
		}
		// The list is re-sorted after every insert, so loading n entries sorts n times.
		sortHistory();
	}
	
	public boolean isFavorite(Context context,String wordname) {
		try {
			// An empty list returns false straight away; a null list also gives false, through
			// containsItem.
			if(favoriteItems!=null && favoriteItems.isEmpty())
		   return false;
			return containsItem(favoriteItems,wordname,EntryType.FAVORITO.toString());
		}catch(Exception e) {e.printStackTrace();};
		return false;
	}

	public WordEntry getFavorite(Context context,String wordname) {
		try {
			if(favoriteItems!=null && favoriteItems.isEmpty())
			   return null;
			return findItem(favoriteItems,wordname,EntryType.FAVORITO.toString());
		}catch(Exception e) {e.printStackTrace();};
		return null;
	}
	
	
	/*
	 * verify if the input word is in history
	 */
	public boolean isInHistory(Context context,String name,boolean checkmode) {
		try {
		   // Checks the database rather than historyItems; any exception counts as not found.
		   if (!database.findWords(name,"",EntryType.HISTORIAL.toString()).isEmpty()) return true;
		}catch(Exception e) {e.printStackTrace();}
		return false;
	}
	
	public boolean isInHistoryList(Context context,String name) {
		try {
		   if (historyItems!=null) {
			   for(int i=0;i<historyItems.size();i++) {
					   // Any type is accepted here, and a null typed text never matches; a null
					   // name throws, is caught, and gives false.
					   String root=historyItems.get(i).word;
					   String inputed=historyItems.get(i).typedText;
					if (root.equalsIgnoreCase(name.toLowerCase()) || 
						 name.equalsIgnoreCase(inputed) ) return true;
			   }
		     } 
		}catch(Exception e) {e.printStackTrace();}
		return false;
	}

	public WordEntry getItem(long id,String folder) {
		try {
		return database.findWord(id,folder);
		}catch(Exception e) {e.printStackTrace();}
		return null;
	}
	
	/*
	 * load a group of folders in a folder
	 */
	public  List<WordEntry> getFolders(Context context,String folder)
	{  
		Log.e("CCC5","cargando...1");
		if(context==null) return null;
		// "%" is passed as the word, as in the other whole-folder queries here.
		return database.findWords("%", folder,EntryType.CARPETA.toString());
	}

	/**
	 * get a random word from the favorites.
	 * @param context
	 * @param ultimo
	 * @return
	 */
	public  WordEntry getRandomItem(Context context,WordEntry ultimo)
	{  
		Log.e("CCC","cargando...1");
		if(context==null) return null;
		List<WordEntry> aux = new ArrayList<WordEntry>();
		
		List<WordEntry> favorites = null;
		// Reads through the field context rather than the parameter, with "%" as the folder.
		try {favorites = getFolderContents(this.context,"%");}catch(Exception e) {e.printStackTrace();}
		if(favorites==null || favorites.isEmpty()) return null;
		
		for(int i=0;i<favorites.size();i++) {
			
				// Folders and entries without typed text are never picked.
				boolean validate=(EntryType.CARPETA.toString().equals(favorites.get(i).type))?false:true;
				if(validate && TextUtils.isNotEmpty(favorites.get(i).typedText))
			 {
				aux.add(favorites.get(i));
			 }
		}
		if(aux.isEmpty()) return null;
		WordEntry destapado=null;
		// A single candidate is returned even if it was the last one shown.
		if(aux.size()==1) {
			 destapado=aux.get(0);
		}else {
			//pick a random one other than the last shown
			WordEntry ignore=null;
			if(ultimo!=null) {
				for(WordEntry auxword:aux ) {
					if (ultimo.typedText!=null && auxword.typedText!=null &&
					    ultimo.typedText.equalsIgnoreCase(auxword.typedText)
					) {
						// The last entry whose typed text matches is dropped, so with candidates A
						// and B and ultimo A, B is always picked; since there were at least two
						// candidates, at least one remains.
						ignore=auxword;
					}
				}
			}
			if(ignore!=null) {aux.remove(ignore);}
			// nextInt(n) returns a value in [0, n), which is always a valid index.
			int rng = new Random().nextInt(aux.size());
			destapado = aux.get(rng);
		}

		return destapado;
	}
	
	
	public List<WordEntry> getFolderContents(Context context,String folder)
	{  
		Log.e("CCC5","cargando...1");
		if(context==null) return null;
		List<WordEntry> list=database.findWords("%",folder, EntryType.CARPETA.toString());
        List<WordEntry> fav_list=database.findWords("%", folder,EntryType.FAVORITO.toString());
		if (fav_list!=null && !fav_list.isEmpty()) {
			list.addAll(fav_list);
		}
		// Outside the root, a ".." entry of type CARPETA_VOLVER that points to the parent path is
		// put first, so it sits before the folders and favorites that follow.
		if (!FavoritesFragment.isRoot(folder)) {
			WordEntry entry= new WordEntry();
			entry.folder=FavoritesFragment.parentPath( folder);
			entry.word="..";
			entry.note=context.getString(StringRes.strCarpetaAnterior);
			entry.type=EntryType.CARPETA_VOLVER.toString();
			entry.timestamp=0;
			list.add(0,entry);
		}
		return list;
	}
	
/**
 * get the history items from the database; the sort arguments are not used
 * @param context
 * @param ascending
 * @param ordenamientoActual
 * @return
 */
	public List<WordEntry> getHistoryItems(Context context, boolean ascending, String ordenamientoActual)
	{
		Log.e("CCC3","cargando...1");
		if(context==null) return null;
		
		return database.findWords("%", "",EntryType.HISTORIAL.toString());
	}

	/**
	 * load last saved random from preferences
	 * @param context
	 * @param type
	 * @return
	 */
	public WordEntry loadLastRandom(Context context,String type) {
		
		WordEntry destapado=new WordEntry();
		destapado.word=AppUtils.getPreference(context,"UltimoAleatorioCab"+type );
		String cabIngresado=AppUtils.getPreference(context,"UltimoAleatorioCabIngresado"+type );
		destapado.typedText=cabIngresado;
		// An empty typed text means nothing was saved, so this returns null before any decoding.
		if(!TextUtils.isNotEmpty(cabIngresado)) return null;
		try {
		// A decoding failure is printed, and the HTML is left unset.
		destapado.setHtml(new String(Base64.decode(AppUtils.getPreference(context,"UltimoAleatorioHtml"+type ).getBytes(), Base64.DEFAULT)) );
		}catch(Exception e) {e.printStackTrace();}
		String offset=AppUtils.getPreference(context,"UltimoAleatorioOffset"+type );
		// A missing offset is read as 0.
		offset=TextUtils.isNotEmpty(offset)?offset:"0";
		destapado.offset=Long.valueOf(offset);
		
		destapado.length=Long.valueOf(AppUtils.getPreference(context,"UltimoAleatorioSize"+type ));
		destapado.setShareHtml( AppUtils.getPreference(context,"UltimoAleatorioShare"+type ));
		return destapado;
		
	}


	/**
	 * clear saved keys of the last random entry from preferences
	 * @param context
	 * @param type
	 */
	public  void clearLastRandom(Context context,String type) {
		// Removes exactly the six keys that saveLastRandom writes for this type.
		AppUtils.removePreference(context,"UltimoAleatorioCabIngresado"+type);
		AppUtils.removePreference(context,"UltimoAleatorioCab"+type);
		AppUtils.removePreference(context,"UltimoAleatorioHtml"+type);
		AppUtils.removePreference(context,"UltimoAleatorioOffset"+type);
		AppUtils.removePreference(context,"UltimoAleatorioSize"+type);
		AppUtils.removePreference(context,"UltimoAleatorioShare"+type);
	}
	
	public void removeItem(WordEntry entry) {
		 try {
			 // If a database call throws, the exception is caught here and the entry stays in
			 // favoriteItems.
			 database.deleteFolder(entry);
			 database.deleteByDate(entry);
			 removeFromList(entry,favoriteItems);
			
		 }catch(Exception e) {e.printStackTrace();}
	}
	
	public void removeFavorite(WordEntry entry) {
		// Favorites are deleted by word, history items by date, and removeItem deletes by folder
		// and then by date.
		database.deleteByWord(entry);
		removeFromList(entry,favoriteItems);
	}
	
	public void removeHistoryItem(WordEntry entry) {
		database.deleteByDate(entry);
		removeFromList(entry,historyItems);
	} 

	public void removeFromList(WordEntry item,List<WordEntry> list) {
		   WordEntry encontrado=null;
		   if(list!=null) {
				 for(int i=0;i<list.size();i++) {
					   // Matches on timestamp and type, and removes only the first match.
					   if(list.get(i).timestamp==item.timestamp && list.get(i).type.equals(item.type)) {
						   encontrado=list.get(i);
						   break;
					   }
				 } 
				 if (encontrado!=null) {
				       list.remove(encontrado);
				       
				 }  
		}
	}
	
	

}
