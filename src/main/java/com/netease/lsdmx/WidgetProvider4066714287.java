/*
 * Configures a medium widget provider through three overrides: an empty app id, the JSON file
 * 4066714287.json and a matching default layout.
 */
package com.netease.lsdmx;

import org.gux.widget.provider.WidgetMediumProvider;

public class WidgetProvider4066714287 extends WidgetMediumProvider {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4066714287.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4066714287;
    }
}
