/*
 * Answers the "deviceAudioOutputInfo" extend call by reporting which audio output the device is
 * using, either once (action "fetch") or on every device change (action "monitor" with switch "1"
 * to start or "0" to stop). Both paths end in getCurrentAudioOutputDevice, which lists the output
 * devices and picks one type by a fixed priority. currentAudioOutputCallback then writes that type
 * into the request JSON and sends it back through sdk.extendFuncCall. The listener is kept in a
 * field between calls, so a later "0" request can unregister it.
 */
package com.netease.ntunisdk.extend;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAudioOutput implements ExtendFuncManager.ExtendFuncInterface {
    private static final String TAG = "DeviceAudioOutputTAG";
    /**
     * The only id this handler claims, so ExtendFuncManager routes every call for it here.
     */
    private static final String[] METHOD_IDS = {"deviceAudioOutputInfo"};

    Timer timer;
    private AtomicBoolean isCalling = new AtomicBoolean(false);
    /**
     * Null while monitoring is off. While set, a further "1" request reuses it, so its reports
     * keep the obj, context and sdk captured when the listener was built.
     */
    AudioDeviceCallback audioDeviceCallback;

    @Override
    public String[] getMethodIds() {
        return METHOD_IDS;
    }

    /**
     * The variant with extra arguments does nothing here; all work happens in the four-argument
     * form.
     */
    @Override
    public void extendFunc(String methodId, final JSONObject obj,
                           final SdkBase sdk, final Context myCtx,
                           Object... values) {}

    /**
     * No activity results or resume events matter to this handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkBase sdk, Context mCtx) {}

    @Override
    public void onResume(SdkBase sdk, Context mCtx) {}

    /**
     * Action names match case-insensitively, but the switch must be exactly "1" or "0". Any other
     * action or switch leaves the request unanswered, and an exception is only logged, so no reply
     * is sent then either.
     */
    @Override
    public void extendFunc(String methodId, final JSONObject obj, final SdkBase sdk, final Context myCtx) {
        try {
            String action = obj.optString("action");
            if ("fetch".equalsIgnoreCase(action)) { // 获取设备音频输出设备
                getCurrentAudioOutputDevice(obj, myCtx, sdk);
            } else if ("monitor".equalsIgnoreCase(action)) { // 音频输出设备状态监听
                String action_switch = obj.optString("switch"); // 监控的开关
                AudioManager audioManager = (AudioManager) myCtx.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    UniSdkUtils.i(TAG, "audioManager == null");
                    ExtendCode.formatResult(obj, ExtendCode.UNKNOWN_ERROR);
                    sdk.extendFuncCall(obj.toString());
                    return;
                }
                // AudioDeviceCallback and its register and unregister calls exist only from API 23
                // (M), so older devices get UNKNOWN_ERROR instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ("1".equals(action_switch)) { // 状态监听开启
                        if (audioDeviceCallback == null) {
                            // Both the added and removed events ignore the changed devices passed
                            // in and re-read the full list, so each report shows the state after
                            // the change.
                            audioDeviceCallback = new AudioDeviceCallback() {
                                @Override
                                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                                    getCurrentAudioOutputDevice(obj, myCtx, sdk);
                                }

                                @Override
                                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                                    getCurrentAudioOutputDevice(obj, myCtx, sdk);
                                }
                            };
                        }
                        // This runs even when the listener already existed, so each "1" request
                        // registers the same object again.
                        audioManager.registerAudioDeviceCallback(audioDeviceCallback,null);
                    } else if ("0".equals(action_switch)) { // 状态监听关闭
                        if (audioDeviceCallback == null) {
                            UniSdkUtils.i(TAG, "audioDeviceCallback == null");
                        } else {
                            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
                            // Cleared so that the next "1" request builds a listener bound to that
                            // newer request.
                            audioDeviceCallback = null;
                        }
                    }
                } else {
                    ExtendCode.formatResult(obj, ExtendCode.UNKNOWN_ERROR);
                    sdk.extendFuncCall(obj.toString());
                    UniSdkUtils.i(TAG, "Build.VERSION.SDK_INT too low");
                }
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends a reply only on API 23 or later; below that a fetch request returns with no reply at
     * all. A missing AudioManager is answered with UNKNOWN_ERROR.
     */
    private void getCurrentAudioOutputDevice(JSONObject obj, Context myCtx, SdkBase sdk) {
        AudioManager audioManager = (AudioManager) myCtx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            UniSdkUtils.i(TAG, "audioManager == null");
            ExtendCode.formatResult(obj, ExtendCode.UNKNOWN_ERROR);
            sdk.extendFuncCall(obj.toString());
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 按优先级依次选出当前的输出设备类型
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            // Keyed by device type, so several devices of one type collapse into one entry, and
            // the last one in getDevices order supplies the name.
            HashMap<Integer, String> deviceMap = new HashMap<>();

            for (AudioDeviceInfo device : audioDevices) {
                UniSdkUtils.d(TAG, "device: " + device.getType() + ", " + device.getProductName());
                deviceMap.put(device.getType(), device.getProductName().toString());
            }

            // The first type found in the order HDMI, wired headphones, wired headset, BLE
            // headset, A2DP, SCO, built-in speaker, earpiece wins. For example, with a wired
            // headset and the built-in speaker both listed, the reply is type "headphone" with the
            // headset's name.
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_HDMI)) {
                currentAudioOutputCallback(obj, sdk, "HDMI", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_HDMI)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)) {
                currentAudioOutputCallback(obj, sdk, "headphone", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_WIRED_HEADSET)) {
                currentAudioOutputCallback(obj, sdk, "headphone", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
                return;
            }
            // TYPE_BLE_HEADSET exists only from API 31 (S), so this check runs only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && deviceMap.containsKey(AudioDeviceInfo.TYPE_BLE_HEADSET)) {
                currentAudioOutputCallback(obj, sdk, "bluetooth_lower", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_BLE_HEADSET)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)) {
                currentAudioOutputCallback(obj, sdk, "bluetooth", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)) {
                currentAudioOutputCallback(obj, sdk, "bluetooth", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)) {
                currentAudioOutputCallback(obj, sdk, "speaker", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
                return;
            }
            if (deviceMap.containsKey(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)) {
                currentAudioOutputCallback(obj, sdk, "receiver", Objects.requireNonNull(deviceMap.get(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)));
                return;
            }
            // Reached when none of the ranked types is present; the reply has type "unknown" and
            // an empty name.
            currentAudioOutputCallback(obj, sdk, "unknown", "");
        }
    }

    /**
     * Puts a one-element "output" array into the caller's own obj, replacing any earlier "output",
     * so repeated monitor reports on the same obj each carry only the latest device. A
     * JSONException is logged and nothing is sent.
     */
    private void currentAudioOutputCallback(JSONObject obj,
                                            SdkBase sdk,
                                            String type,
                                            String name) {
        try {
            JSONObject device = new JSONObject();
            device.put("name", name);
            device.put("type", type);

            JSONArray array = new JSONArray();
            array.put(device);

            obj.put("output", array);
            sdk.extendFuncCall(obj.toString());
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, e.getMessage());
        }
    }
}
