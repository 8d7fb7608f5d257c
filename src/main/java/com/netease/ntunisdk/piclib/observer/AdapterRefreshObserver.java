/*
 * Redraws its one adapter in full when told that its fragment has become visible again; being
 * hidden does nothing.
 */
package com.netease.ntunisdk.piclib.observer;

import com.netease.ntunisdk.piclib.adapter.SelNumBaseAdapter;

/** Redraws an adapter when its fragment is shown again. */
public class AdapterRefreshObserver {
    private final SelNumBaseAdapter<?> adapter;

    public AdapterRefreshObserver(SelNumBaseAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Every row rebinds, which picks up selection changes made while the fragment was
            // hidden.
            adapter.notifyDataSetChanged();
        }
    }
}
