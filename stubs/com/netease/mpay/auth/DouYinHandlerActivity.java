// Stand-in for the sign-in SDK's Douyin callback activity (sign-in is not rebuilt): the Douyin
// SDK's event handler, with nothing done on its events.
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinHandlerActivity extends Activity implements DouYinOpenApi.EventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
