/*
 * Re-exports string resource ids from the generated R class as int constants, each named exactly
 * like its resource, so the mapping stays one to one. The values are ids, not text: turning one
 * into words needs a Context, as in getString(StringRes.txtRestore). Adding or renaming a string
 * resource means adding or renaming its constant here as well.
 */
package app.res;

import com.bravero.diccionario.R;

/**
 * String ids.
 */
public final class StringRes {
    /**
     * MainActivity.updateHeader shows this alone as the title at the favourites root, and at any
     * other folder follows it with a space and the folder's name.
     */
    public static final int app_name = R.string.app_name;
    public static final int hint_buscar = R.string.hint_buscar;
    public static final int menuOrdenarFavoritos = R.string.menuOrdenarFavoritos;
    public static final int menuOrdenarHistorial = R.string.menuOrdenarHistorial;
    public static final int msgAskFavoritos = R.string.msgAskFavoritos;
    public static final int msgAskHistorial = R.string.msgAskHistorial;
    public static final int msgBackUpFavQues = R.string.msgBackUpFavQues;
    /**
     * MainActivity.importBackup shows this text under the txtRestore title when the external
     * restore throws or no internal backup can be read.
     */
    public static final int msgNoBackup = R.string.msgNoBackup;
    public static final int msgRestoreFavQues = R.string.msgRestoreFavQues;
    public static final int opcOrdenarFecha = R.string.opcOrdenarFecha;
    public static final int opcOrdenarNombre = R.string.opcOrdenarNombre;
    public static final int pregunta_buscar = R.string.pregunta_buscar;
    public static final int pregunta_play = R.string.pregunta_play;
    public static final int question_text = R.string.question_text;
    public static final int respuesta_afirmativa = R.string.respuesta_afirmativa;
    public static final int respuesta_negativa = R.string.respuesta_negativa;
    public static final int strAntonimo = R.string.strAntonimo;
    public static final int strCarpetaAnterior = R.string.strCarpetaAnterior;
    public static final int strCarpetaNueva = R.string.strCarpetaNueva;
    public static final int strNoFolders = R.string.strNoFolders;
    public static final int strNotas = R.string.strNotas;
    public static final int strParanonimo = R.string.strParanonimo;
    public static final int strQuestionReport = R.string.strQuestionReport;
    public static final int strReportWord = R.string.strReportWord;
    public static final int strReporting = R.string.strReporting;
    public static final int strRespaldoExterno = R.string.strRespaldoExterno;
    public static final int strRespaldoInterno = R.string.strRespaldoInterno;
    public static final int strSelectFolder = R.string.strSelectFolder;
    public static final int strSinonimo = R.string.strSinonimo;
    public static final int strThanksReport = R.string.strThanksReport;
    public static final int text_pop_cancelar = R.string.text_pop_cancelar;
    public static final int text_searching = R.string.text_searching;
    public static final int txtAceptar = R.string.txtAceptar;
    public static final int txtExport = R.string.txtExport;
    public static final int txtNotFoundDef = R.string.txtNotFoundDef;
    public static final int txtOrderAsc = R.string.txtOrderAsc;
    public static final int txtOrderDesc = R.string.txtOrderDesc;
    /**
     * Used as the title of the message shown when a restore finds no backup.
     */
    public static final int txtRestore = R.string.txtRestore;
    public static final int txtWinCancel = R.string.txtWinCancel;
    public static final int txtWinComparte = R.string.txtWinComparte;
}
