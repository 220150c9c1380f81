package com.bravero.diccionario;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetServiceFav extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }
}
