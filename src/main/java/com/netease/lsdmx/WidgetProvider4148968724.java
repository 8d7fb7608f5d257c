/*
 * Configures a medium widget provider through three overrides, each keyed by the number
 * 4148968724: app id, JSON file path and default layout.
 */
package com.netease.lsdmx;

import org.gux.widget.provider.WidgetMediumProvider;

public class WidgetProvider4148968724 extends WidgetMediumProvider {
    @Override
    public String getAppId() {
        return "4148968724";
    }

    @Override
    public String getFigmaFilePath() {
        return "4148968724.json";
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4148968724;
    }
}
