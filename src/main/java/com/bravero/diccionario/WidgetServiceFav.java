/*
 * Same single-picture list as WidgetService, but it reads the favourites widget's bitmap cache
 * path.
 */
package com.bravero.diccionario;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bravero.utilidades.AppUtils;

public class WidgetServiceFav extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetService.ImageFactory(getApplicationContext(), AppUtils.getFavBitmapCachePath(this));
    }
}
