/*
 * Checks, for each widget provider, that the view the widget manager shows for a new widget has
 * the same background colour as the snapshot layout paired with it. Each case pairs a provider
 * class with its layout, and the colour is the only thing compared.
 */
package com.netease.lsdmx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    @Test
    public void eachWidgetShowsItsOwnSnapshot() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        Object[][] cases = {
                {WidgetProvider4066714286.class, R.layout.widget_snapshot_4066714286},
                {WidgetProvider4066714287.class, R.layout.widget_snapshot_4066714287},
                {WidgetProvider4066714289.class, R.layout.widget_snapshot_4066714289},
                {WidgetProvider4068890810.class, R.layout.widget_snapshot_4068890810},
                {WidgetProvider4068890812.class, R.layout.widget_snapshot_4068890812},
                {WidgetProvider4148968724.class, R.layout.widget_snapshot_4148968724}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) c[0], android.R.layout.simple_list_item_1);
            // Inflated with no parent, only so its background can be read.
            View expected = LayoutInflater.from(ctx).inflate((Integer) c[1], null);
            assertEquals(c[0].toString(), color(expected), color(widgets.getViewFor(id)));
        }
    }

    private static int color(View view) {
        // Both backgrounds must be plain ColorDrawable colours, and any other background fails the
        // cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
