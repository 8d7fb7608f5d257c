/*
 * Subclasses WXEntry unchanged, so its behavior runs under this class name and package.
 */
package com.netease.lsdmx.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {
}
