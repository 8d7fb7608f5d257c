/*
 * Hosts the media preview. It fills the shared ViewModel from the launching Intent, shows the
 * preview fragment, and then reacts to the ViewModel's LiveData. It opens fragments by class name,
 * toggles full screen, and when the selection is sent it returns the selected uris as a String
 * array extra under "uris". The ViewModel outlives configuration changes, so the Intent is read
 * and the preview added only on a fresh start.
 */
package com.netease.ntunisdk.piclib;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.constant.ConstLegacy;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;
import com.netease.ntunisdk.piclib.fragment.PreviewMediaFragment;

import java.util.List;
import java.util.Locale;

/** The library's host, its one example: previews the Intent's media and returns the selected uris. */
public class PicLibActivity extends FragmentActivity {
    private static final String TAG = "PicLibActivity";
    private static final String PREVIEW_TAG = "preview";
    private ViewModelPicLib viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, ConstLegacy.VMPFactory).get(ViewModelPicLib.class);
        // Fragments ask for the status bar through this callback: showing it clears full screen,
        // and hiding it sets full screen.
        viewModel.sysStatusController = (key, show) -> {
            if (show) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        };
        // true returns the selection in selection order and finishes, and false behaves like the
        // back button.
        viewModel.sendSelected.observe(this, send -> {
            if (send) {
                List<MediaInfoEntity> selected = viewModel.selectedHolder.selectedList;
                String[] uris = new String[selected.size()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = selected.get(i).uri.toString();
                }
                setResult(RESULT_OK, new Intent().putExtra("uris", uris));
                finish();
            } else {
                onBackPressed();
            }
        });
        viewModel.newFragment.observe(this, this::openFragment);
        // On recreation the fragment manager restores the preview fragment itself and the retained
        // ViewModel keeps its list, so adding them again would duplicate both.
        if (savedInstanceState == null) {
            readIntent(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PreviewMediaFragment.newInstance(), PREVIEW_TAG).commit();
        }
    }

    /** Fills the ViewModel from the Intent: each item's uri, type, duration (s) and size (bytes), and the video limits. */
    private void readIntent(Intent intent) {
        String[] uris = intent.getStringArrayExtra("uris");
        int[] types = intent.getIntArrayExtra("types");
        long[] durations = intent.getLongArrayExtra("durations");
        long[] sizes = intent.getLongArrayExtra("sizes");
        // Without limits nothing counts as over. The default size is Long.MAX_VALUE >> 20 MB so
        // that the << 20 below gives Long.MAX_VALUE with its low 20 bits cleared, instead of
        // overflowing to a negative byte count.
        long maxDuration = intent.getLongExtra("videoMaxSelectDuration", Long.MAX_VALUE);
        long maxSize = intent.getLongExtra("videoMaxSelectSize", Long.MAX_VALUE >> 20);
        viewModel.videoMaxSelectDurationOriginal = maxDuration;
        viewModel.videoMaxSelectSizeOriginal = maxSize;
        viewModel.supportImageEdit = intent.getBooleanExtra("supportImageEdit", false);
        viewModel.arabFlag = "ar".equals(Locale.getDefault().getLanguage());
        List<MediaInfoEntity> list = viewModel.previewMediaData.list;
        // The four arrays are read by the same index, so each must be at least as long as uris.
        for (int i = 0; i < uris.length; i++) {
            MediaInfoEntity entity = new MediaInfoEntity(Uri.parse(uris[i]), types[i]);
            entity.overDuration = durations[i] > maxDuration;
            // Durations are compared as given, while the size limit is in MB and is turned into
            // bytes: for example, 10 << 20 = 10485760.
            entity.overSize = sizes[i] > maxSize << 20;
            list.add(entity);
        }
        viewModel.previewMediaData.position = intent.getIntExtra("position", 0);
    }

    /**
     * Instantiates the named fragment, hides the preview and adds the new fragment on the back
     * stack under its class name, so going back removes it and shows the preview again. An unknown
     * class is logged and ignored.
     */
    private void openFragment(String className) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        try {
            fragment = fm.getFragmentFactory().instantiate(getClassLoader(), className);
        } catch (Fragment.InstantiationException e) {
            UniSdkUtils.e(TAG, "openFragment -> " + className + " unavailable: " + e);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment preview = fm.findFragmentByTag(PREVIEW_TAG);
        if (preview != null) {
            transaction.hide(preview);
        }
        transaction.add(android.R.id.content, fragment, className).addToBackStack(className).commit();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the observers of the ViewModel's configuration LiveData.
        viewModel.configuration.setValue(newConfig);
    }
}
