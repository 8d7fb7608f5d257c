/*
 * Subclasses YiXinHandlerActivity unchanged, so its behavior runs under this class name and
 * package.
 */
package com.netease.lsdmx.yxapi;

import com.netease.mpay.auth.YiXinHandlerActivity;

public class YXEntryActivity extends YiXinHandlerActivity {
}
