// Stand-in for the sign-in and payment SDK's WeChat callback activity; those services are not
// rebuilt, so it is a plain activity.
package com.netease.mpay.auth;

import android.app.Activity;

public class WeixinHandlerActivity extends Activity {
}
