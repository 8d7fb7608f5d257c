// Stand-in for the UniSDK base library's init callback.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
