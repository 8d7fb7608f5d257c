/*
 * Carries one item's uri and type together with the flags the picker screens set on it:
 * SelectedHolder keeps selectedIndex, and the preview strip keeps previewListSelected.
 */
package com.netease.ntunisdk.piclib.dataholder;

import android.net.Uri;

/** One image or video and its selection state. */
public class MediaInfoEntity {
    public Uri uri;
    /** A {@link com.netease.ntunisdk.piclib.constant.ConstLegacy.MediaType} value. */
    public int mediaType;
    /** 0 when not selected, else the 1-based selection order. */
    public int selectedIndex;
    public boolean previewListSelected, overDuration, overSize;

    public MediaInfoEntity(Uri uri, int mediaType) {
        this.uri = uri;
        this.mediaType = mediaType;
    }
}
