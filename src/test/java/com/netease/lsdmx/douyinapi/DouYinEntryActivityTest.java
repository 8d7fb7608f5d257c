/*
 * Drives the Douyin callback activity with hand-built Intents after launching MainActivity, which
 * registers the SDK instance the listeners are set on. Replies to the game are collected as JSON
 * strings and share results as booleans. Each test checks what was replied, whether the game was
 * started again and whether the callback activity closed. A last test checks that the other SDK
 * callback activities are declared and stay open.
 */
package com.netease.lsdmx.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.netease.lsdmx.MainActivity;
import com.netease.lsdmx.wxapi.WXEntryActivity;
import com.netease.lsdmx.wxapi.WXPayEntryActivity;
import com.netease.lsdmx.yxapi.YXEntryActivity;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {
    private final List<String> replies = new ArrayList<>();
    private final List<Boolean> shares = new ArrayList<>();

    @Before
    public void startGame() {
        // Runs first so that SdkMgr.getInst() returns the instance MainActivity registers.
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkMgr.getInst().setExtendFuncListener(replies::add);
        SdkMgr.getInst().setShareListener(shares::add, 2);
    }

    private DouYinEntryActivity respond(Intent intent) {
        return Robolectric.buildActivity(DouYinEntryActivity.class, intent).setup().get();
    }

    private static void assertRelaunchedAndFinished(DouYinEntryActivity activity) {
        // Each handled callback must start MainActivity and finish itself.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareResultIsSentThenFinishedAndGameRelaunched() throws Exception {
        // An Intent with type 4 and errorCode 0 must send one douyinShareCallback reply carrying
        // that code and report a successful share.
        DouYinEntryActivity activity = respond(new Intent().putExtra("type", 4).putExtra("errorCode", 0));
        JSONObject callback = new JSONObject(replies.get(0));
        assertEquals("douyinShareCallback", callback.getString("methodId"));
        assertEquals(0, callback.getInt("errorCode"));
        assertEquals(List.of(true), shares);
        assertRelaunchedAndFinished(activity);

        // A nonzero errorCode, here -2, must report the share as failed.
        respond(new Intent().putExtra("type", 4).putExtra("errorCode", -2));
        assertEquals(List.of(true, false), shares);
    }

    @Test
    public void authorizationRepliesAuthCodeOnlyOnSuccess() throws Exception {
        // Without an errorCode extra, the type 2 Intent is treated as a success here: an authorize
        // reply and then a douyinAuthCallback reply must both carry the auth code.
        DouYinEntryActivity activity = respond(new Intent().putExtra("type", 2).putExtra("authCode", "c0de"));
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals("authorize", reply.getString("methodId"));
        assertEquals("c0de", reply.getString("authCode"));
        JSONObject callback = new JSONObject(replies.get(1));
        assertEquals("douyinAuthCallback", callback.getString("methodId"));
        assertEquals("c0de", callback.getString("authCode"));
        assertRelaunchedAndFinished(activity);

        replies.clear();
        // With errorCode -1, the auth code must not appear in any reply even though the Intent
        // carries it, and the first reply must carry the error.
        respond(new Intent().putExtra("type", 2).putExtra("errorCode", -1).putExtra("authCode", "c0de"));
        for (String json : replies) {
            assertFalse(json, new JSONObject(json).has("authCode"));
        }
        assertEquals(-1, new JSONObject(replies.get(0)).getInt("errorCode"));
    }

    @Test
    public void unreadableIntentClosesAtOnce() {
        // An Intent with no extras must close without starting the game or sending any reply.
        DouYinEntryActivity activity = respond(new Intent());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void otherCallbackActivitiesStartUnderTheirSdkNames() {
        for (Class<? extends Activity> cls : List.of(WXEntryActivity.class, WXPayEntryActivity.class, YXEntryActivity.class)) {
            Intent intent = new Intent().setComponent(new ComponentName("com.netease.lsdmx", cls.getName()));
            // resolveActivity must find each class under the app's package, which shows it is
            // declared in the manifest, and setup must leave it open.
            assertNotNull(cls.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
            assertFalse(Robolectric.buildActivity(cls, intent).setup().get().isFinishing());
        }
    }
}
