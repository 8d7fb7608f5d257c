/*
 * Routes extend-function requests by method id to handler classes loaded by name, and passes
 * activity events on to them. The private constructor loads each class listed in CLASSES_NAME from
 * this package, maps every id it returns from getMethodIds to that instance, and keeps the
 * instance in instSet. getInstance builds this singleton on first use. init supplies the SdkBase
 * that is used only to answer requests for unknown ids.
 */
package com.netease.ntunisdk.extend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.base.SdkBase;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 处理一些非标准的SDK功能
 */
public class ExtendFuncManager {
    /**
     * Created on the first getInstance call.
     */
    private static ExtendFuncManager instance;
    /**
     * One handler may claim several ids. If two classes claim the same id, the class later in
     * CLASSES_NAME wins, because put overwrites.
     */
    private final HashMap<String, ExtendFuncInterface> methodIdMap = new HashMap<String, ExtendFuncInterface>();
    /**
     * Holds each loaded handler once, for fanning out activity events; HashSet iteration order is
     * not fixed.
     */
    private final HashSet<ExtendFuncInterface> instSet = new HashSet<ExtendFuncInterface>();
    private SdkBase sdkBase;
    /**
     * Simple names resolved under com.netease.ntunisdk.extend. Each class needs a public
     * no-argument constructor and must implement ExtendFuncInterface.
     */
    private static final String CLASSES_NAME[] = new String[]{
            "GotoPermission"
            , "RestartApp"
            , "HasPackageInstalled"
            , "AppStoreComment"
            , "MediaFileSelector"
            , "GameMode"
            , "BatteryInfo"
            , "HotspotInfo"
            , "BaseSupportDeviceInfo"
            , "NetworkCardInfo"
            , "NetworkCardManager"
            , "GameExtraInfo"
            , "ScreenBrightness"
            , "InstallApk"
            , "ChannelAppStoreDetail"
            , "ToTapTapUpdate"
            , "DeviceAudioOutput"
    };

    public void init(SdkBase mSdk) {
        sdkBase = mSdk;
    }

    public static ExtendFuncManager getInstance() {
        if (instance == null) {
            instance = new ExtendFuncManager();
        }
        return instance;
    }

    private ExtendFuncManager() {
        String packagePath = "com.netease.ntunisdk.extend.";
        for (String s : CLASSES_NAME) {
            String clsName = packagePath + s;
            try {
                ExtendFuncInterface inst = (ExtendFuncInterface) getClass().getClassLoader().loadClass(clsName).newInstance();
                // A handler whose getMethodIds returns null is dropped entirely, so it receives no
                // activity events either.
                if ( inst.getMethodIds() != null ) {
                    for( String m : inst.getMethodIds() ) {
                        methodIdMap.put(m, inst);
                    }
                    instSet.add(inst);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty id is ignored. An unknown id gets a NO_EXIST_METHOD reply only when j carries a
     * non-empty "channel"; otherwise nothing is sent.
     */
    public void extendFunc(String s, JSONObject j, SdkBase base, Context con) {
        if (methodIdMap == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (methodIdMap.containsKey(s)) {
            methodIdMap.get(s).extendFunc(s, j, base, con);
        } else {
            if (!TextUtils.isEmpty(j.optString("channel"))) {
                extendFunCallNotMethod(j);
            }
        }
    }

    /**
     * 可包含1-n个额外参数的extendFunc
     * @param s 方法名
     * @param j 请求参数
     * @param base sdkbase
     * @param con 上下文
     * @param args 额外参数
     */
    public void extendFunc(String s, JSONObject j, SdkBase base, Context con, Object... args) {
        if (methodIdMap == null) {
            return;
        }

        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Unlike the four-argument form, an unknown id returns here without any reply.
        if (!methodIdMap.containsKey(s)) {
            return;
        }

        if (methodIdMap.containsKey(s)) {
            // The extra arguments reach the handler as one varargs array.
            methodIdMap.get(s).extendFunc(s, j, base, con, args);
        } else {
            if (!TextUtils.isEmpty(j.optString("channel"))) {
                extendFunCallNotMethod(j);
            }
        }
    }

    /**
     * Every loaded handler receives every result, whatever its requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkBase base, Context act) {
        for (ExtendFuncInterface inst : instSet) {
            inst.onActivityResult(requestCode, resultCode, data, base, act);
        }
    }

    /**
     * Every loaded handler is notified on each resume.
     */
    public void onResume(SdkBase base, Context act) {
        for (ExtendFuncInterface inst : instSet) {
            inst.onResume(base, act);
        }
    }

    /**
     * Marks the request NO_EXIST_METHOD and sends it back; if that throws, it retries with
     * UNKNOWN_ERROR. Before init has been called, nothing is sent.
     */
    private void extendFunCallNotMethod(JSONObject j) {
        try {
            ExtendCode.formatResult(j, ExtendCode.NO_EXIST_METHOD);
            if (sdkBase != null) {
                sdkBase.extendFuncCall(j.toString());
            }
        } catch (Exception e) {
            ExtendCode.formatResult(j, ExtendCode.UNKNOWN_ERROR);
            if (sdkBase != null) {
                sdkBase.extendFuncCall(j.toString());
            }
        }
    }

    /**
     * The contract each class in CLASSES_NAME must meet to be loaded and routed to.
     */
    public interface ExtendFuncInterface {
        String[] getMethodIds(); // 可获取可能的方法Id

        void extendFunc(String methodId, JSONObject j, SdkBase base, Context con);

        void extendFunc(String methodId, JSONObject j, SdkBase base, Context con, Object... args);

        void onActivityResult(int requestCode, int resultCode,
                              Intent data, SdkBase base, Context act);

        void onResume(SdkBase base, Context act);
    }
}
