// Stand-in for the Douyin open SDK's authorization model (the SDK is not served).
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static final int TYPE = 2;

    public static class Response extends BaseResp {
        public String authCode;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
