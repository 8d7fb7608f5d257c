/*
 * Holds one helper that turns off a RecyclerView's item animations, so changed rows are redrawn in
 * place without the default change animation.
 */
package com.netease.ntunisdk.piclib.utils;

import androidx.recyclerview.widget.RecyclerView;

/** Small view helpers. */
public final class OtherUtils {
    private OtherUtils() {
    }

    public static void cancelItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }
}
