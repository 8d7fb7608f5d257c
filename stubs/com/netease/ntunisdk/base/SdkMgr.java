// Stand-in for the UniSDK manager that holds the SDK instance the host game talks to.
package com.netease.ntunisdk.base;

public class SdkMgr {
    private static SdkBase inst;

    public static void setInst(SdkBase sdk) {
        inst = sdk;
    }

    public static SdkBase getInst() {
        return inst;
    }
}
