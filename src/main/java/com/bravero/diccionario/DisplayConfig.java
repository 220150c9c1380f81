/*
 * Holds display settings as static, mutable fields that are shared across the whole process: the
 * dialog theme, the star icon resource ids, hex color strings and feature switches. addFavorite
 * gives colorGreen to entries that have no color. The four gray and black colors at the end are
 * instance fields, so each object gets its own copy.
 */
package com.bravero.diccionario;

import android.app.AlertDialog;

import app.res.DrawableIds;

/**
 * display settings: dialog theme, star icons, colors and flags
 */
public class DisplayConfig {
    
	public static int dialogTheme=AlertDialog.THEME_HOLO_DARK;
	public static int starOnIcon=DrawableIds.btn_star_big_on;
	public static int starOffIcon=DrawableIds.btn_star_big_off;
	 
	public static String  colorGreen="#00FF00";
	public static String  colorYellow="#FFFF00";
	public static String  colorOrange="#FF9933";
	/**
	 * colorGold holds the same value as colorYellow.
	 */
	public static String  colorGold="#FFFF00";
	public static String  colorMint="#66FF99";
	public static String  colorSkyBlue="#66CCFF";
	public static String  colorPink="#FF99CC";
	
	public  static boolean useWordList=true;
	public  static boolean flagTwo=true;
	public  static boolean flagThree=true;
	public  static boolean useOnlineService=true;
	public  static boolean flagFive=true;
	public  static boolean popupOnWordTap=true;
	public  static boolean allowMoveFavorites=true;
	public  static boolean flagEight=true;
	/**
	 * These switches have no initializer, so they start as false.
	 */
	public  static boolean fullScreenList;
	public  static boolean hasEncryption;
	public  static boolean hasLemma;
	public  static boolean uploadMissing;
	public  static boolean hasSynonyms;
	public  static boolean hasFastIndex;
	public  static boolean useQuickRandomSearch=false;
	public  static boolean showColorMark=true;
	public String textGrayColor="#afafaf";
	public String blackColor="#000000";
	public String borderGrayColor="#a0a0a0";
	public String hintGrayColor="#a0a0a0";
	
	
}
