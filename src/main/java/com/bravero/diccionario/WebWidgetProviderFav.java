package com.bravero.diccionario;

import android.appwidget.AppWidgetProvider;

public class WebWidgetProviderFav extends AppWidgetProvider {
}
