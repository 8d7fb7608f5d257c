/*
 * Configures a large widget provider through three overrides: an empty app id, the JSON file
 * 4066714289.json and a matching default layout.
 */
package com.netease.lsdmx;

import org.gux.widget.provider.WidgetLargeProvider;

public class WidgetProvider4066714289 extends WidgetLargeProvider {
    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4066714289.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4066714289;
    }
}
