/*
 * Receives Douyin SDK results in an activity and forwards them to the game SDK as JSON strings.
 * onCreate builds the Douyin API and hands it the launching intent with this activity as handler,
 * so results arrive in onResp. Share results go out through onDouyinShareCallback and
 * shareFinished, and authorization results through extendFuncCall and onDouyinAuthCallback. onResp
 * then starts the app's launch intent and finishes.
 */
package com.netease.lsdmx.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 用于接收抖音事件回调
 */

public class DouYinEntryActivity extends DouYinHandlerActivity {
    public static final String TAG = "DouYinEntryActivity";
    private DouYinOpenApi ttOpenApi;
    /**
     * Both callback helpers read this field, so onResp assigns it from SdkMgr at its start, before
     * either helper runs.
     */
    private SdkBase base;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniSdkUtils.d("DouYinEntryActivity", "DouYinEntryActivity init!");
        base =  (SdkBase) SdkMgr.getInst();
        // If the factory returns null, handleIntent is skipped and no result reaches onResp.
        ttOpenApi = DouYinOpenApiFactory.create(this);
        if (ttOpenApi != null) {
            ttOpenApi.handleIntent(this.getIntent(), this);
        }
    }
    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        base =  (SdkBase) SdkMgr.getInst();
        // A type of 4 is handled as a share response; the cast to Share.Response relies on that
        // pairing.
        if (resp.getType() == 4) {
            Share.Response response = (Share.Response) resp;
            UniSdkUtils.d("DouYinEntryActivity","errorMsg"+response.errorMsg+"");
            UniSdkUtils.d("DouYinEntryActivity","errorCode"+response.errorCode+"");
            UniSdkUtils.d("DouYinEntryActivity","subErrorCode"+response.subErrorCode+"");
            // The JSON share callback is sent before shareFinished and carries the raw errorCode,
            // whatever the switch below decides.
            onDouyinShareCallback(response);

            // Only errorCode 0 reports success; -2, -1 and every other code call
            // shareFinished(false) and differ only in log text. Example: -2 logs share cancel and
            // reports false.
            switch (resp.errorCode) {
                case -2:
                    UniSdkUtils.d("DouYinEntryActivity","share cancel!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;

                case -1:
                    UniSdkUtils.d("DouYinEntryActivity","share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;

                case 0:
                    UniSdkUtils.d("DouYinEntryActivity","share success!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(true);
                    break;

                default:
                    UniSdkUtils.d("DouYinEntryActivity","share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
            }
        }
        if (resp.getType() == 2) {
            UniSdkUtils.d("DouYinEntryActivity", "authorize callback");
            Authorization.Response authResp = (Authorization.Response) resp;
            // Both branches send methodId authorize with respCode 0; only the success branch adds
            // authCode.
            if (resp.isSuccess()) {
                //登录回调
                JSONObject res = new JSONObject();
                try {
                    res.put("methodId", "authorize");
                    res.put("authCode", authResp.authCode);
                    res.put("errorMsg",authResp.errorMsg);
                    res.put("errorCode", authResp.errorCode);
                    res.put("channel", "douyinshare");
                    res.put("respCode", 0);
                    res.put("respMsg","调用成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The authorize message goes through extendFuncCall, then onDouyinAuthCallback
                // sends a second message through ntExtendFunc.
                base.extendFuncCall(res.toString());
                onDouyinAuthCallback(authResp);
            } else {
                //登录回调
                JSONObject res = new JSONObject();
                try {
                    res.put("methodId", "authorize");
                    res.put("errorMsg",authResp.errorMsg);
                    res.put("errorCode", authResp.errorCode);
                    res.put("channel", "douyinshare");
                    res.put("respCode", 0);
                    res.put("respMsg","调用成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                base.extendFuncCall(res.toString());
                onDouyinAuthCallback(authResp);
            }
        }
        UniSdkUtils.d("DouYinEntryActivity", "getPackageName():" + getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launch intent, and then
        // only finish runs.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.netease.lsdmx");
        if (intent != null) {
            UniSdkUtils.d("DouYinEntryActivity", "intent():" + intent);
            this.startActivity(intent);
        }
        // Runs for every response type, including types neither branch handles.
        this.finish();
    }

    /**
     * authCode is added only on success; errorMsg, errorCode and the fixed channel and respCode
     * fields are always added.
     */
    private void onDouyinAuthCallback(Authorization.Response authResp) {
        JSONObject res = new JSONObject();
        try {
            res.put("methodId", "douyinAuthCallback");
            if(authResp.isSuccess()){
                res.put("authCode", authResp.authCode);
            }
            res.put("errorMsg",authResp.errorMsg);
            res.put("errorCode", authResp.errorCode);
            res.put("channel", "douyinshare");
            res.put("respCode", 0);
            res.put("respMsg","调用成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from ntExtendFunc are caught and dropped, so onResp still goes on to relaunch
        // and finish.
        try {
            base.ntExtendFunc(res.toString());
        }catch (Exception e) {
        }
    }

    /**
     * Same message shape as the auth callback but under methodId douyinShareCallback and never
     * with an authCode.
     */
    private void onDouyinShareCallback(Share.Response response) {
        JSONObject res = new JSONObject();
        try {
            res.put("methodId", "douyinShareCallback");
            res.put("errorMsg",response.errorMsg);
            res.put("errorCode", response.errorCode);
            res.put("channel", "douyinshare");
            res.put("respCode", 0);
            res.put("respMsg","调用成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            base.ntExtendFunc(res.toString());
        }catch (Exception e) {
        }
    }
    @Override
    public void onErrorIntent(Intent errorIntent) {
        super.onErrorIntent(errorIntent);
        this.finish();
    }
}
