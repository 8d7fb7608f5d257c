/*
 * Robolectric tests for PicLibActivity's media preview pager, opened with two images and an
 * oversized video at position 1. Tests act through view clicks and ViewPager2 moves, idling the
 * main looper after each so posted work and callbacks run. They read state from the activity's
 * ViewModelPicLib, the selection badge, the send button and the activity's result. The three tests
 * cover navigation and bar toggling, selection numbering and the size limit, and send, back and
 * edit.
 */
package com.netease.ntunisdk.piclib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.ntunisdk.piclib.constant.ConstLegacy;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewMediaFragmentTest {
    /**
     * Index order matches the types, durations and sizes arrays below; index 2 is the video.
     */
    private static final String[] URIS = {"file:///pics/a.jpg", "file:///pics/b.jpg", "file:///pics/c.mp4"};
    private PicLibActivity activity;
    private ViewModelPicLib vm;
    private ViewPager2 vp;
    private TextView badge;

    /** Two images and a 30 MB video over the 10 MB limit, opened at the second image. */
    private PicLibActivity start() {
        // 30L << 20 is 31,457,280 bytes, over the 10 given as videoMaxSelectSize, which the
        // expected toast reads as 10MB. The 5 duration is under the 60 limit, so only size can
        // refuse the video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicLibActivity.class)
                .putExtra("uris", URIS)
                .putExtra("types", new int[]{ConstLegacy.MediaType.SINGLE_FRAME_IMAGE,
                        ConstLegacy.MediaType.SINGLE_FRAME_IMAGE, ConstLegacy.MediaType.VIDEO})
                .putExtra("durations", new long[]{0, 0, 5})
                .putExtra("sizes", new long[]{0, 0, 30L << 20})
                .putExtra("videoMaxSelectDuration", 60L)
                .putExtra("videoMaxSelectSize", 10L)
                .putExtra("position", 1)
                .putExtra("supportImageEdit", true);
        PicLibActivity started = Robolectric.buildActivity(PicLibActivity.class, intent).setup().get();
        // Lets posted fragment and pager work finish so the views looked up next exist.
        idle();
        return started;
    }

    @Before
    public void setUp() {
        activity = start();
        // With the activity as owner, ViewModelProvider returns the instance the activity already
        // stores, so the test reads the same state the screen uses.
        vm = new ViewModelProvider(activity, ConstLegacy.VMPFactory).get(ViewModelPicLib.class);
        vp = find(R.id.vp_us_pic_lib_preview_pager);
        badge = find(R.id.tv_us_pic_lib_preview_pager_selected_index);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        idle();
    }

    private void swipe(int position) {
        // false jumps without animation; idle runs the page-change callbacks that update the
        // badge.
        vp.setCurrentItem(position, false);
        idle();
    }

    private void assertBadge(String text) {
        assertEquals(text, badge.getText().toString());
        // The badge is selected exactly when it shows a number; "" means the current item is not
        // selected.
        assertEquals(!text.isEmpty(), badge.isSelected());
    }

    private void tapPage() {
        // ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView pages = (RecyclerView) vp.getChildAt(0);
        pages.getLayoutManager().findViewByPosition(vp.getCurrentItem()).performClick();
        idle();
    }

    private boolean fullScreen() {
        // True when the FLAG_FULLSCREEN bit is set in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Opening position, swipe, strip tap, page tap toggling the bars. */
    @Test
    public void pagerOpensAtPositionFollowsSwipesAndStripTapsAndTogglesBars() {
        assertEquals(1, vp.getCurrentItem());
        assertBadge("");
        // Selects item 1 as number 1. Item 0 is unselected after the swipe, then the second click
        // selects it as number 2.
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        swipe(0);
        assertBadge("");
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        swipe(1);
        assertBadge("1");

        // The strip holds item 1 then item 0; tapping item 0's thumbnail moves the pager there.
        RecyclerView strip = find(R.id.rv_us_pic_lib_preview_list);
        // The strip lists the selected items in selection order, so it has two children.
        assertEquals(View.VISIBLE, find(R.id.fl_us_pic_lib_preview_rv_bg).getVisibility());
        assertEquals(2, strip.getChildCount());
        // Child 1 is item 0, so the pager moves to 0 and the badge shows its number, 2.
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(0, vp.getCurrentItem());
        assertBadge("2");

        View func = find(R.id.rl_us_pic_lib_preview_func);
        // The first page tap hides the function and top bars and sets fullscreen; the second tap
        // reverses it.
        tapPage();
        assertEquals(View.GONE, func.getVisibility());
        assertEquals(View.GONE, find(R.id.rv_us_pic_lib_preview_top).getVisibility());
        assertTrue(fullScreen());
        tapPage();
        assertEquals(View.VISIBLE, func.getVisibility());
        assertFalse(fullScreen());
    }

    /** Selection numbering, renumbering, over-size refusal. */
    @Test
    public void selectingNumbersInOrderDeselectingRenumbersAndOverSizeVideoIsRefused() {
        TextView send = find(R.id.bt_us_pic_lib_preview_send);
        // The color before any selection; once something is selected the send button must use
        // another color.
        int disabledColor = send.getCurrentTextColor();
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        assertBadge("1");
        assertEquals("完成(1)", send.getText().toString());
        assertNotEquals(disabledColor, send.getCurrentTextColor());
        swipe(0);
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        assertBadge("2");
        assertEquals("完成(2)", send.getText().toString());

        swipe(1);
        // Deselecting item 1, which was first, renumbers item 0 from 2 to 1 and drops the count to
        // 1.
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        assertBadge("");
        assertEquals("完成(1)", send.getText().toString());
        swipe(0);
        assertBadge("1");

        swipe(2);
        // 30 MB exceeds 10 MB, so a toast refuses the video and the selected list keeps its one
        // entry.
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        assertEquals("不能选择超过10MB的视频", ShadowToast.getTextOfLatestToast());
        assertBadge("");
        assertEquals(1, vm.selectedHolder.selectedList.size());
    }

    /** Send, back, edit entry. */
    @Test
    public void sendReturnsSelectionBackCancelsAndEditAsksForTheEditor() {
        List<MediaInfoEntity> list = vm.previewMediaData.list;
        assertEquals(View.VISIBLE, find(R.id.tv_us_pic_lib_edit).getVisibility());
        // Edit acts on the current item, index 1. It asks for EditMediaFragment by class name
        // through newFragment and leaves the activity open.
        click(R.id.tv_us_pic_lib_edit);
        assertSame(list.get(1), vm.targetEditEntity);
        assertEquals("com.netease.ntunisdk.piclib.fragment.EditMediaFragment", vm.newFragment.getValue());
        assertFalse(activity.isFinishing());

        // Selects item 1 then item 0, so the result URIs below are b then a, in selection order,
        // not index order.
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        swipe(0);
        click(R.id.fl_us_pic_lib_preview_pager_selected);
        click(R.id.bt_us_pic_lib_preview_send);
        assertTrue(vm.sendSelected.getValue());
        assertEquals("发送中", ((TextView) find(R.id.bt_us_pic_lib_preview_send)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new String[]{URIS[1], URIS[0]},
                shadowOf(activity).getResultIntent().getStringArrayExtra("uris"));

        // A fresh activity for the back path; the view model is fetched again because the old one
        // belongs to the finished activity.
        activity = start();
        vm = new ViewModelProvider(activity, ConstLegacy.VMPFactory).get(ViewModelPicLib.class);
        click(R.id.ll_us_pic_lib_preview_back);
        // Back sets sendSelected to false and finishes with RESULT_CANCELED.
        assertFalse(vm.sendSelected.getValue());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
