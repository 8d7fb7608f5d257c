/*
 * Shows a full-screen pager over the media list in the shared view model's preview data, with a
 * horizontal strip of the currently selected items below it. From here the user can select or
 * deselect the current page, open the editor, send, or go back. All state is shared through an
 * activity-scoped ViewModelPicLib: this fragment writes sendSelected, newFragment and
 * targetEditEntity, and it observes selectedHolder, processing and configuration. Pager page
 * changes drive the selection badge, the strip highlight and the edit button, while strip clicks
 * move the pager. Weak adapter references gathered per entity let onHiddenChanged refresh the
 * matching rows when the fragment is shown again.
 */
package com.netease.ntunisdk.piclib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.R;
import com.netease.ntunisdk.piclib.adapter.PrevListAdapter;
import com.netease.ntunisdk.piclib.adapter.PrevPagerAdapter;
import com.netease.ntunisdk.piclib.adapter.SelNumBaseAdapter;
import com.netease.ntunisdk.piclib.constant.ConstLegacy;
import com.netease.ntunisdk.piclib.dataholder.EntityInfoWithAdapter;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.SelectedHolder;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;
import com.netease.ntunisdk.piclib.observer.AdapterRefreshObserver;
import com.netease.ntunisdk.piclib.utils.OtherUtils;
import com.netease.ntunisdk.piclib.utils.ResUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 媒体预览
 */
public class PreviewMediaFragment extends HiddenStateChangedFragment {
    private static final String TAG = "PreviewMediaFragment";
    /**
     * The layout is looked up by name at runtime through ResUtil, like every view id, drawable,
     * colour and string used below.
     */
    private final @NonNull String theLayout = "fragment_us_preview_media";
    /**
     * initPosition is copied from previewMediaData.position and indexes both the pager list and
     * the strip list. toEditPosition stays -1 until the edit button is tapped, and onHiddenChanged
     * refreshes a pager page only when it is 0 or more.
     */
    private int initPosition, toEditPosition = -1;
    private TextView tvSelectedIndex, tvEdit;
    private ViewModelPicLib viewModelPicLib;
    private PrevPagerAdapter prevPagerAdapter;
    /**
     * Tracks the page shown in the pager; the select and edit clicks read the entity at this
     * index.
     */
    private int currentPagerPosition;
    /**
     * These toast texts are built on the first select click and then reused; together with
     * videoMaxSelectSizeTips, a null value means they have not been built yet.
     */
    private String videoMaxSelectDurationTips;
    private String videoMaxSelectSizeTips;
    private PrevListAdapter prevListAdapter;
    /**
     * Maps each entity to the adapters that show it, filled in init from selectedHolder's map and
     * on the first selection of an entity. Weak references do not keep the adapters alive, and
     * entries whose adapter is gone return null from get().
     */
    private @NonNull HashMap<MediaInfoEntity, List<WeakReference<SelNumBaseAdapter<?>>>> entitiesWithAdapter = new HashMap<>();

    public static PreviewMediaFragment newInstance() {
        return new PreviewMediaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(ResUtil.getLayoutId(
                getContext(), theLayout
        ), container, false);
        // All views and listeners are wired before the view is returned.
        init(view);
        return view;
    }

    private void handleArabLayout(View view) {
        // With arabFlag set, the back arrow is mirrored horizontally by a negative X scale.
        if (viewModelPicLib.arabFlag) {
            ImageView imageView = view.findViewById(ResUtil.getIdId(getContext(), "iv_us_pic_lib_preview_return"));
            imageView.setScaleX(-1.0f);
        }
    }

    private void init(View view) {
        tvSelectedIndex = view.findViewById(ResUtil.getIdId(getContext(), "tv_us_pic_lib_preview_pager_selected_index"));
        FrameLayout fl_select = view.findViewById(ResUtil.getIdId(getContext(), "fl_us_pic_lib_preview_pager_selected"));
        Button bt_send = view.findViewById(ResUtil.getIdId(getContext(), "bt_us_pic_lib_preview_send"));
        tvEdit = view.findViewById(ResUtil.getIdId(getContext(), "tv_us_pic_lib_edit"));

        ViewPager2 vp_pager = view.findViewById(ResUtil.getIdId(getContext(), "vp_us_pic_lib_preview_pager"));
        RecyclerView rv_list = view.findViewById(ResUtil.getIdId(getContext(), "rv_us_pic_lib_preview_list"));
        LinearLayout ll_ret = view.findViewById(ResUtil.getIdId(getContext(), "ll_us_pic_lib_preview_back"));
        RelativeLayout rl_func = view.findViewById(ResUtil.getIdId(getContext(), "rl_us_pic_lib_preview_func"));
        RelativeLayout rl_top = view.findViewById(ResUtil.getIdId(getContext(), "rv_us_pic_lib_preview_top"));
        RelativeLayout rl_bg = view.findViewById(ResUtil.getIdId(getContext(), "rv_us_pic_lib_preview_bg"));
        View v_func_top = view.findViewById(ResUtil.getIdId(getContext(), "v_us_pic_lib_preview_func_top"));
        FrameLayout fl_rv_bg = view.findViewById(ResUtil.getIdId(getContext(), "fl_us_pic_lib_preview_rv_bg"));

        // Scoped to the activity with the shared factory, so other fragments of the same activity
        // get the same instance. It must be obtained before handleArabLayout and every later read
        // of viewModelPicLib.
        viewModelPicLib = new ViewModelProvider(getActivity(), ConstLegacy.VMPFactory).get(ViewModelPicLib.class);
        handleArabLayout(view);
        initPosition = viewModelPicLib.previewMediaData.position;

        // Sets the initial strip state before the selection observer first runs: the strip
        // background is shown and the divider hidden when something is already selected.
        if (viewModelPicLib.selectedHolder.selectedList.size() > 0) {
            fl_rv_bg.setVisibility(View.VISIBLE);
            v_func_top.setVisibility(View.INVISIBLE);
        }

        ll_ret.setOnClickListener(v -> viewModelPicLib.sendSelected.setValue(false));

        bt_send.setOnClickListener(v -> {
            // Sending with an empty selection is ignored. Otherwise the label changes to the
            // sending text until the processing observer resets it.
            if (viewModelPicLib.selectedHolder.selectedList.size() <= 0) {
                return;
            }
            bt_send.setText(ResUtil.getString(getContext(), "picedit_sending"));
            viewModelPicLib.sendSelected.setValue(true);
        });

        int drawable_not_over = ResUtil.getDrawableId(getContext(), "shape_us_picedit_not_over");
        int drawable_over = ResUtil.getDrawableId(getContext(), "shape_us_picedit_over");

        // With one or more items selected, the send button gets white text, the "over" background
        // and a count taken from selectedList, so 3 selected shows the finish text followed by
        // "(3)". With none, it gets faded text, the "not over" background and no count, and the
        // strip background is hidden.
        viewModelPicLib.selectedHolder.observe(getViewLifecycleOwner(), selected -> {
            if (selected.size() > 0) {
                bt_send.setTextColor(ResUtil.getColorId(getContext(), "pic_lib_white"));
                bt_send.setBackgroundResource(drawable_over);
                bt_send.setText(ResUtil.getString(getContext(), "picedit_finish") + "("
                        + viewModelPicLib.selectedHolder.selectedList.size() + ")");
                if (fl_rv_bg.getVisibility() != View.VISIBLE) {
                    fl_rv_bg.setVisibility(View.VISIBLE);
                }
                if (v_func_top.getVisibility() == View.VISIBLE) {
                    v_func_top.setVisibility(View.INVISIBLE);
                }
            } else {
                bt_send.setTextColor(ResUtil.getColorId(getContext(), "pic_lib_white_alpha"));
                bt_send.setBackgroundResource(drawable_not_over);
                bt_send.setText(ResUtil.getString(getContext(), "picedit_finish"));
                if (fl_rv_bg.getVisibility() == View.VISIBLE) {
                    fl_rv_bg.setVisibility(View.INVISIBLE);
                }
                if (v_func_top.getVisibility() != View.VISIBLE) {
                    v_func_top.setVisibility(View.VISIBLE);
                }
            }
        });

        // The pager adapter holds previewMediaData.list, and initPosition must be a valid index
        // into it or the get below throws.
        prevPagerAdapter = new PrevPagerAdapter(this, viewModelPicLib.previewMediaData.list);
        setEditVisibility(viewModelPicLib.previewMediaData.list.get(initPosition).mediaType == ConstLegacy.MediaType.SINGLE_FRAME_IMAGE);
        vp_pager.setAdapter(prevPagerAdapter);
        vp_pager.setCurrentItem(initPosition);
        currentPagerPosition = initPosition;
        MediaInfoEntity mediaInfoEntity = prevPagerAdapter.getData().get(initPosition);
        // A selectedIndex above 0 marks the entity as selected and is shown as its number; 0 or
        // less leaves the badge empty.
        int selectedIndex = mediaInfoEntity.selectedIndex;
        updateSelectedState(selectedIndex > 0, String.valueOf(selectedIndex));

        // On each page change the badge is updated, the position is stored for the select and edit
        // clicks, the strip highlight moves and scrolls to the same index, and the edit button
        // follows the page's media type.
        vp_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MediaInfoEntity mediaInfoEntity = prevPagerAdapter.getData().get(position);
                int selectedIndex = mediaInfoEntity.selectedIndex;
                updateSelectedState(selectedIndex > 0, String.valueOf(selectedIndex));
                currentPagerPosition = position;
                prevListAdapter.updateItem(mediaInfoEntity);
                rv_list.smoothScrollToPosition(position);
                setEditVisibility(mediaInfoEntity.mediaType == ConstLegacy.MediaType.SINGLE_FRAME_IMAGE);
            }
        });

        // Tapping a page toggles the top and bottom bars. Hiding them turns the background black
        // and reports false to sysStatusController; showing them turns it white and reports true.
        // The return value tells whether the bars are now shown.
        prevPagerAdapter.setOnItemClickListener(() -> {
            if (rl_func.getVisibility() == View.VISIBLE) {
                rl_func.setVisibility(View.GONE);
                rl_top.setVisibility(View.GONE);
                fl_rv_bg.setVisibility(View.GONE);
                rl_bg.setBackgroundColor(ResUtil.getColorId(getContext(), "pic_lib_black"));
                viewModelPicLib.sysStatusController.updateState(getClass().getName(), false);
                return false;
            } else {
                rl_func.setVisibility(View.VISIBLE);
                rl_top.setVisibility(View.VISIBLE);
                // When the bars come back, the strip background is shown only if the selection is
                // non-empty.
                if (viewModelPicLib.selectedHolder.selectedList.size() > 0) {
                    if (fl_rv_bg.getVisibility() != View.VISIBLE) {
                        fl_rv_bg.setVisibility(View.VISIBLE);
                    }
                } else if (viewModelPicLib.selectedHolder.selectedList.size() == 0) {
                    if (fl_rv_bg.getVisibility() == View.VISIBLE) {
                        fl_rv_bg.setVisibility(View.GONE);
                    }
                }
                rl_bg.setBackgroundColor(ResUtil.getColorId(getContext(), "pic_lib_white"));
                viewModelPicLib.sysStatusController.updateState(getClass().getName(), true);
                return true;
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        OtherUtils.cancelItemAnimator(rv_list);
        // The strip list is a new list holding the entities of selectedList. Every entity's
        // previewListSelected flag is cleared, and then only the entity at initPosition is
        // flagged, provided that index falls inside the strip.
        List<MediaInfoEntity> previewList = new ArrayList<>(viewModelPicLib.selectedHolder.selectedList.size());
        for (MediaInfoEntity entity : viewModelPicLib.selectedHolder.selectedList) {
            entity.previewListSelected = false;
            previewList.add(entity);
        }
        if (previewList.size() > 0 && initPosition < previewList.size()) {
            previewList.get(initPosition).previewListSelected = true;
        }
        prevListAdapter = new PrevListAdapter(this, previewList, viewModelPicLib.selectedHolder, getContext());
        // Each strip item is registered with selectedHolder at its index, under the strip
        // adapter's current data tag and in the UPDATE state.
        for (int i = 0; i < previewList.size(); i++) {
            MediaInfoEntity entity = previewList.get(i);
            viewModelPicLib.selectedHolder.addAdapter(entity, prevListAdapter, i, prevListAdapter.getCurrentDataTag(),
                    SelectedHolder.SelectedEntityState.UPDATE, false);
        }
        prevListAdapter.setOnItemTouchListener(new SelNumBaseAdapter.OnItemTouchListener() {
            @Override
            public void onItemSelected(MediaInfoEntity current, SelNumBaseAdapter<?> adapter, int position) {

            }

            @Override
            public void onItemClick(MediaInfoEntity current, SelNumBaseAdapter<?> adapter, int position) {
                // The clicked entity is found in the pager list by indexOf, which returns -1 when
                // it is absent. A click on an absent entity or on the page already shown does
                // nothing; otherwise that page is refreshed and then shown.
                int index = prevPagerAdapter.getData().indexOf(current);
                if (currentPagerPosition != index && index >= 0) {
                    prevPagerAdapter.notifyItemChanged(index);
                    vp_pager.setCurrentItem(index);
                }
            }
        });

        // Whenever the strip adapter reports an addition, the strip scrolls to its last item.
        prevListAdapter.setOnAddedListener(() -> rv_list.smoothScrollToPosition(prevListAdapter.getItemCount() - 1));
        rv_list.setAdapter(prevListAdapter);
        rv_list.smoothScrollToPosition(initPosition);

        // An AdapterRefreshObserver wrapping the strip adapter is registered through the base
        // class.
        addObserver(new AdapterRefreshObserver(prevListAdapter));

        // Takes a snapshot of selectedHolder's map when the view is built, keeping for each entity
        // only the adapter references whose adapter still exists.
        ArrayMap<MediaInfoEntity, LinkedList<EntityInfoWithAdapter>> map = viewModelPicLib.selectedHolder.getMap();
        for (MediaInfoEntity entity : map.keySet()) {
            List<WeakReference<SelNumBaseAdapter<?>>> weakReferenceList = entitiesWithAdapter.get(entity);
            if (weakReferenceList == null) {
                weakReferenceList = new LinkedList<>();
                entitiesWithAdapter.put(entity, weakReferenceList);
            }
            LinkedList<EntityInfoWithAdapter> entityInfoWithAdapters = map.get(entity);
            if (entityInfoWithAdapters != null) {
                for (EntityInfoWithAdapter entityInfoWithAdapter : entityInfoWithAdapters) {
                    if (entityInfoWithAdapter.adapterRef.get() != null) {
                        weakReferenceList.add(entityInfoWithAdapter.adapterRef);
                    }
                }
            }
        }

        fl_select.setOnClickListener(v -> {
            try {
                // In the Arab layout the tips take no format arguments; otherwise the original
                // duration and size limits are formatted into them.
                if (videoMaxSelectDurationTips == null || videoMaxSelectSizeTips == null) {
                    if (viewModelPicLib.arabFlag) {
                        videoMaxSelectDurationTips = getString(R.string.picedit_select_over_duration);
                        videoMaxSelectSizeTips = getString(R.string.picedit_select_over_size);
                    } else {
                        videoMaxSelectDurationTips = getString(R.string.picedit_select_over_duration, viewModelPicLib.videoMaxSelectDurationOriginal);
                        videoMaxSelectSizeTips = getString(R.string.picedit_select_over_size, viewModelPicLib.videoMaxSelectSizeOriginal);
                    }
                }
                MediaInfoEntity current = prevPagerAdapter.getData().get(currentPagerPosition);
                // overDuration is checked before overSize, so a video that is over both limits
                // shows only the duration tip and its selection does not change.
                if (current.overDuration) {
                    Toast.makeText(getActivity(), videoMaxSelectDurationTips, Toast.LENGTH_SHORT).show();
                } else if (current.overSize) {
                    Toast.makeText(getActivity(), videoMaxSelectSizeTips, Toast.LENGTH_SHORT).show();
                } else {
                    // A selected entity is removed from the holder. An unselected one first gets
                    // the strip adapter recorded for it, if no adapters are mapped for it yet, and
                    // is then added with position -1 in the ADD state.
                    if (current.selectedIndex > 0) {
                        viewModelPicLib.selectedHolder.removeEntity(current);
                    } else {
                        List<WeakReference<SelNumBaseAdapter<?>>> weakReferenceList = entitiesWithAdapter.get(current);
                        if (weakReferenceList == null) {
                            weakReferenceList = new LinkedList<>();
                            weakReferenceList.add(new WeakReference<>(prevListAdapter));
                            entitiesWithAdapter.put(current, weakReferenceList);
                        }
                        viewModelPicLib.selectedHolder.addEntity(current, prevListAdapter, -1, prevListAdapter.getCurrentDataTag(),
                                SelectedHolder.SelectedEntityState.ADD);
                    }
                    // The badge is refreshed from selectedIndex, read after the holder call.
                    updateSelectedState(current.selectedIndex > 0, String.valueOf(current.selectedIndex));
                }
            } catch (Exception e) {
                UniSdkUtils.e(TAG, "init -> e: " + e);
            }
        });

        tvEdit.setOnClickListener(v -> {
            // Stores the current entity as the edit target and remembers its page, so
            // onHiddenChanged can refresh that page on return, then asks for EditMediaFragment by
            // class name.
            viewModelPicLib.targetEditEntity = prevPagerAdapter.getData().get(currentPagerPosition);
            toEditPosition = currentPagerPosition;
            viewModelPicLib.newFragment.setValue("com.netease.ntunisdk.piclib.fragment.EditMediaFragment");
        });

        // Any processing update resets the send label to the plain finish text, without the count.
        viewModelPicLib.processing.observe(getViewLifecycleOwner(), processing -> bt_send.setText(ResUtil.getString(getContext(), "picedit_finish")));
        // A configuration change is passed on to the pager adapter.
        viewModelPicLib.configuration.observe(getViewLifecycleOwner(), configuration -> prevPagerAdapter.configurationChanged());
    }

    private void setEditVisibility(boolean visible) {
        // When image editing is not supported, the button is always hidden. Otherwise it is shown
        // only for single-frame images, and its visibility is set only when it actually changes.
        if (!viewModelPicLib.supportImageEdit) {
            visible = false;
        }
        if (tvEdit.getVisibility() == View.VISIBLE && !visible) {
            tvEdit.setVisibility(View.GONE);
        } else if (tvEdit.getVisibility() != View.VISIBLE && visible) {
            tvEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (toEditPosition >= 0) {
                prevPagerAdapter.notifyItemChanged(toEditPosition);
            }
        }
        if (!hidden && entitiesWithAdapter.size() > 0) {
            for (MediaInfoEntity entity : entitiesWithAdapter.keySet()) {
                List<WeakReference<SelNumBaseAdapter<?>>> weakReferenceList = entitiesWithAdapter.get(entity);
                if (weakReferenceList != null) {
                    for (WeakReference<SelNumBaseAdapter<?>> adapterRef : weakReferenceList) {
                        SelNumBaseAdapter<?> adapter = adapterRef.get();
                        if (adapter != null) {
                            int index = adapter.getData().indexOf(entity);
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When not selected the text is cleared, so a number appears only on a selected badge.
     */
    public void updateSelectedState(boolean selected, String text) {
        tvSelectedIndex.setSelected(selected);
        tvSelectedIndex.setText(selected ? text : "");
    }

    @Override
    public void onPause() {
        // Playback in the pager adapter stops whenever the fragment pauses.
        super.onPause();
        prevPagerAdapter.stopMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        // The pager's media player is released once the view is destroyed.
        super.onDestroyView();
        prevPagerAdapter.destroyMediaPlayer();
    }
}
