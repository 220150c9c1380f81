/*
 * Re-exports the app's layout resource ids from the generated R class as int constants, each under
 * the same name as its layout. Code in the app.* packages can then name a layout through this
 * class alone. The values come from R at build time, so renaming a layout file also changes its R
 * field, and that change must be matched here.
 */
package app.res;

import com.bravero.diccionario.R;

/**
 * Layout ids.
 */
public final class LayoutRes {
    public static final int activity_about = R.layout.activity_about;
    public static final int activity_definicion = R.layout.activity_definicion;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_principal = R.layout.activity_principal;
    public static final int adapter_def = R.layout.adapter_def;
    public static final int custom_hitorial = R.layout.custom_hitorial;
    public static final int favoritos = R.layout.favoritos;
    public static final int historial = R.layout.historial;
    public static final int popupseleccion = R.layout.popupseleccion;
    public static final int single_widget_demo = R.layout.single_widget_demo;
    public static final int ventanacompartirv2 = R.layout.ventanacompartirv2;
    public static final int widget_demo = R.layout.widget_demo;
    public static final int widget_fila = R.layout.widget_fila;
    public static final int widget_imagen = R.layout.widget_imagen;
    public static final int widget_lista = R.layout.widget_lista;
}
