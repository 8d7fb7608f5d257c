// Stand-in for the widget library's provider base; its Figma renderer and the data server behind
// getAppId are not rebuilt, so every widget shows the provider's default layout.
package org.gux.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public abstract class WidgetProvider extends AppWidgetProvider {
    public abstract String getAppId();

    public abstract String getFigmaFilePath();

    public abstract int getDefaultLayout();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, new RemoteViews(context.getPackageName(), getDefaultLayout()));
        }
    }
}
