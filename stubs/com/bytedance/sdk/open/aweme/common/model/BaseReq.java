// Stand-in for the Douyin open SDK's request model (the SDK is not served); no request is built here.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
