// Stand-in for the UniSDK base library's share callback.
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean result);
}
