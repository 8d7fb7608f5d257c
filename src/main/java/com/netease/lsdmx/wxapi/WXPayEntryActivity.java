/*
 * Subclasses WeixinHandlerActivity unchanged, so its behavior runs under this class name and
 * package.
 */
package com.netease.lsdmx.wxapi;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXPayEntryActivity extends WeixinHandlerActivity {}
