/*
 * Configures a small widget provider through three overrides: an empty app id, the JSON file
 * 4066714286.json and a matching default layout.
 */
package com.netease.lsdmx;

import org.gux.widget.provider.WidgetSmallProvider;

public class WidgetProvider4066714286 extends WidgetSmallProvider {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4066714286.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4066714286;
    }
}
