// Stand-in for the share SDK's WeChat callback activity; the share service is not rebuilt, so it
// is a plain activity.
package com.netease.ntsharesdk.platform;

import android.app.Activity;

public class WXEntry extends Activity {
}
