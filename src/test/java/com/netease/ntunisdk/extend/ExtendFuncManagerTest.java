/*
 * Robolectric tests for the extend functions answered by ExtendFuncManager, reached through
 * ntExtendFunc on the SDK that MainActivity sets up. ShadowAudioManager supplies the output device
 * list and fires device-added callbacks. Replies collected in order are read as the first entry of
 * their "output" array. The tests cover unknown methods, a one-off fetch of the current output,
 * and monitoring that reports device changes until switched off.
 */
package com.netease.ntunisdk.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.netease.lsdmx.MainActivity;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class ExtendFuncManagerTest {
    /**
     * Has no channel, so ntExtendFunc passes it both to ExtendFuncManager and to the SDK's own
     * extendFunc.
     */
    private static final String FETCH = "{\"methodId\":\"deviceAudioOutputInfo\",\"action\":\"fetch\"}";
    private final List<String> replies = new ArrayList<>();
    /**
     * Lets a test set the output devices and add a device with a callback notification.
     */
    private ShadowAudioManager audio;

    @Before
    public void startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkMgr.getInst().setExtendFuncListener(replies::add);
        audio = shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE));
    }

    private static AudioDeviceInfo device(int type) {
        // Only the type is set; the other fields keep the builder's defaults.
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    /**
     * reply is the index among all collected replies, for example 1 for the second fetch in
     * fetchReportsOutputByPriority.
     */
    private JSONObject output(int reply) throws Exception {
        return new JSONObject(replies.get(reply)).getJSONArray("output").getJSONObject(0);
    }

    @Test
    public void unknownMethodIsAnsweredOnlyWithChannel() throws Exception {
        // Without a channel an unknown method gets no reply.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"nope\"}");
        assertTrue(replies.isEmpty());
        // "other" differs from the SDK's channel, so only ExtendFuncManager sees this, and the
        // respCode 1 reply comes from it alone.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"nope\",\"channel\":\"other\"}");
        assertEquals(1, new JSONObject(replies.get(0)).getInt("respCode"));
        assertEquals(1, replies.size());
    }

    @Test
    public void fetchReportsOutputByPriority() throws Exception {
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        // The speaker is listed first, yet the headset is reported, so the choice follows device
        // type priority, not list order.
        audio.setOutputDevices(List.of(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), headset));
        SdkMgr.getInst().ntExtendFunc(FETCH);
        assertEquals("headphone", output(0).getString("type"));
        assertEquals(headset.getProductName().toString(), output(0).getString("name"));

        // With no devices the type is "unknown"; the reply is at index 1 because the first fetch's
        // reply sits at 0.
        audio.setOutputDevices(List.of());
        SdkMgr.getInst().ntExtendFunc(FETCH);
        assertEquals("unknown", output(1).getString("type"));
    }

    @Test
    public void monitorReportsDeviceChangesUntilSwitchedOff() throws Exception {
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"deviceAudioOutputInfo\",\"action\":\"monitor\",\"switch\":\"1\"}");
        // Runs main-looper work left by switching on. reports records the count at that point, so
        // the test holds whether or not switching on sends a reply of its own.
        shadowOf(Looper.getMainLooper()).idle();
        int reports = replies.size();
        // true notifies registered callbacks; idle delivers them, giving exactly one new reply.
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reports + 1, replies.size());
        assertEquals("bluetooth", output(reports).getString("type"));

        // After switch "0" the HDMI addition must add no reply, so the monitor callback must be
        // gone.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"deviceAudioOutputInfo\",\"action\":\"monitor\",\"switch\":\"0\"}");
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_HDMI), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reports + 1, replies.size());
    }
}
