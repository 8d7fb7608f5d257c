/*
 * Holds the ViewModel factory and the media type numbers used by MediaInfoEntity.mediaType and by
 * the pager's view types.
 */
package com.netease.ntunisdk.piclib.constant;

import androidx.lifecycle.ViewModelProvider;

/** Constants shared by the picker screens. */
public final class ConstLegacy {
    /**
     * Creates ViewModels through their no-argument constructors.
     */
    public static final ViewModelProvider.Factory VMPFactory = new ViewModelProvider.NewInstanceFactory();

    private ConstLegacy() {
    }

    public static final class MediaType {
        public static final int SINGLE_FRAME_IMAGE = 1;
        public static final int VIDEO = 2;

        private MediaType() {
        }
    }
}
