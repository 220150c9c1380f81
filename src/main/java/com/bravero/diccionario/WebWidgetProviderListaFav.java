/*
 * Favourites list widget: widget_lista with folder rows from WidgetServiceListaFav; a list tap
 * sends ABRIRPARAMETRO.
 */
package com.bravero.diccionario;

import app.res.LayoutRes;
import app.res.ViewIds;

public class WebWidgetProviderListaFav extends BaseWidgetProvider {

    public WebWidgetProviderListaFav() {
        super(LayoutRes.widget_lista, WidgetServiceListaFav.class,
                new int[] {ViewIds.widget_button_fav, ViewIds.listViewWidget},
                new String[] {"CHANGE_PICTURELISTAFAV", "ABRIRPARAMETRO"});
    }
}
