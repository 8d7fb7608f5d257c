// Stand-in for the UniSDK base class that the host game loads SDK plug-ins into; the real library
// can't be had here. It keeps properties, login state, the game's reply and share listeners, routes
// the game's extend-function requests and sends shares to the platform apps.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ntunisdk.extend.ExtendFuncManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase {
    private static final String TAG = "SdkBase";
    /** Package of each share platform's app; any other name is taken as a package name. */
    private static final Map<String, String> PLATFORM_PACKAGES = new HashMap<>();

    static {
        PLATFORM_PACKAGES.put("douyin", "com.ss.android.ugc.aweme");
        PLATFORM_PACKAGES.put("weixin", "com.tencent.mm");
        PLATFORM_PACKAGES.put("qq", "com.tencent.mobileqq");
        PLATFORM_PACKAGES.put("weibo", "com.sina.weibo");
        PLATFORM_PACKAGES.put("yixin", "im.yixin");
    }

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<>();
    private boolean login;
    private OnExtendFuncListener extendFuncListener;
    private OnShareListener shareListener;
    private int shareCallerThread;

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void upLoadUserInfo();

    public abstract void checkOrder(OrderInfo info);

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract String getChannel();

    protected abstract String getUniSDKVersion();

    public abstract String getSDKVersion();

    public abstract void openManager();

    public abstract void extendFunc(String data);

    public abstract void extendFunc(String data, Object... extraObj);

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getPropStr(String key) {
        String value = props.get(key);
        return value == null ? "" : value;
    }

    public void loginDone(int code) {
        login = code == 0;
    }

    public boolean hasLogin() {
        return login;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    /** Hands a reply to the game. */
    public void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.onExtendFuncCall(json);
        }
    }

    /**
     * The game's request. Without a channel it goes to ExtendFuncManager and to this SDK; with this
     * SDK's channel to this SDK only; with another channel to ExtendFuncManager only.
     */
    public void ntExtendFunc(String data, Object... extraObj) {
        String channel = "";
        try {
            JSONObject obj = new JSONObject(data);
            channel = obj.optString("channel");
            if (!getChannel().equalsIgnoreCase(channel)) {
                ExtendFuncManager.getInstance().extendFunc(obj.optString("methodId"), obj, this, myCtx);
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "ntExtendFunc: " + e.getMessage());
        }
        if (TextUtils.isEmpty(channel) || getChannel().equalsIgnoreCase(channel)) {
            if (extraObj.length == 0) {
                extendFunc(data);
            } else {
                extendFunc(data, extraObj);
            }
        }
    }

    /** thread 1 delivers the share result on the main thread, any other on the caller's. */
    public void setShareListener(OnShareListener listener, int thread) {
        shareListener = listener;
        shareCallerThread = thread;
    }

    public OnShareListener getShareListener() {
        return shareListener;
    }

    public void shareFinished(final boolean result) {
        final OnShareListener listener = shareListener;
        if (listener == null) {
            return;
        }
        if (shareCallerThread == 1 && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onShareFinished(result));
        } else {
            listener.onShareFinished(result);
        }
    }

    public boolean ntHasPlatform(String platform) {
        try {
            myCtx.getPackageManager().getPackageInfo(platformPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends the share to the platform's app; the app reports back through shareFinished. */
    public void ntShare(ShareInfo info) {
        if (!ntHasPlatform(info.getPlatform())) {
            shareFinished(false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platformPackage(info.getPlatform()));
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(info.getLink())
                ? info.getText() : info.getText() + " " + info.getLink());
        if (TextUtils.isEmpty(info.getImage())) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getImage())));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myCtx.startActivity(intent);
    }

    private static String platformPackage(String platform) {
        String pkg = PLATFORM_PACKAGES.get(platform);
        return pkg == null ? platform : pkg;
    }
}
