/*
 * Configures a small widget provider through three overrides, each keyed by the number 4068890810:
 * app id, JSON file path and default layout.
 */
package com.netease.lsdmx;

import org.gux.widget.provider.WidgetSmallProvider;

public class WidgetProvider4068890810 extends WidgetSmallProvider {
    @Override
    public String getAppId() {
        return "4068890810";
    }

    @Override
    public String getFigmaFilePath() {
        return "4068890810.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4068890810;
    }
}
