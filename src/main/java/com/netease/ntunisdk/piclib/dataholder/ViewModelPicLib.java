/*
 * Holds the state that the picker's activity and fragments share: the preview list and position,
 * the selection and the video limits. It also holds the LiveData and callback through which
 * fragments ask the host to send the selection, open a fragment or toggle full screen, while the
 * host posts configuration changes back.
 */
package com.netease.ntunisdk.piclib.dataholder;

import android.content.res.Configuration;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/** State the picker screens share within their activity. */
public class ViewModelPicLib extends ViewModel {
    public boolean arabFlag, supportImageEdit;
    /** Video limits as given: seconds and MB. */
    public long videoMaxSelectDurationOriginal, videoMaxSelectSizeOriginal;
    public final PreviewMediaData previewMediaData = new PreviewMediaData();
    public final SelectedHolder selectedHolder = new SelectedHolder();
    /**
     * sendSelected true returns the selection and false goes back, as PicLibActivity handles them.
     */
    public final MutableLiveData<Boolean> sendSelected = new MutableLiveData<>(), processing = new MutableLiveData<>();
    public final MutableLiveData<Configuration> configuration = new MutableLiveData<>();
    /** Class name of the fragment the host should open. */
    public final MutableLiveData<String> newFragment = new MutableLiveData<>();
    public MediaInfoEntity targetEditEntity;
    public SysStatusController sysStatusController;

    public interface SysStatusController {
        void updateState(String key, boolean show);
    }

    public static class PreviewMediaData {
        public int position;
        public final List<MediaInfoEntity> list = new ArrayList<>();
    }
}
