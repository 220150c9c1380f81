package com.bravero.diccionario;

import android.appwidget.AppWidgetProvider;

public class WebWidgetProviderListaFav extends AppWidgetProvider {
}
