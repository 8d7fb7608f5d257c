// Stand-in for the sign-in SDK's YiXin callback activity; sign-in is not rebuilt, so it is a plain
// activity.
package com.netease.mpay.auth;

import android.app.Activity;

public class YiXinHandlerActivity extends Activity {
}
