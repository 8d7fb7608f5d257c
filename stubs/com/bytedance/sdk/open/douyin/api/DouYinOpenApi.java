// Stand-in for the Douyin open SDK's API (the SDK is not served). handleIntent reads the response
// that the Douyin app puts in the intent's extras: "type" (2 authorization, 4 share), "errorCode",
// "errorMsg", "authCode", "subErrorCode".
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public interface EventHandler {
        void onReq(BaseReq req);

        void onResp(BaseResp resp);

        void onErrorIntent(Intent intent);
    }

    public boolean handleIntent(Intent intent, EventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        BaseResp resp;
        if (type == Share.TYPE) {
            Share.Response share = new Share.Response();
            share.subErrorCode = intent.getIntExtra("subErrorCode", 0);
            resp = share;
        } else if (type == Authorization.TYPE) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra("authCode");
            resp = auth;
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra("errorCode", 0);
        resp.errorMsg = intent.getStringExtra("errorMsg");
        handler.onResp(resp);
        return true;
    }
}
