// Stand-in for the UniSDK base library's callback that carries extend-function replies to the game.
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
