// Stand-in for the Douyin open SDK's share model (the SDK is not served).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {
    public static final int TYPE = 4;

    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
