/*
 * Starts the SDK when the activity is created and forwards resume and activity results to the
 * extend-function manager, which all receive the same SdkNgshareExtend instance.
 */
package com.netease.lsdmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.SdkNgshareExtend;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.extend.ExtendFuncManager;

/**
 * The game's launcher activity: loads the SDK plug-in, inits and logs in. The game engine that
 * draws here is not part of this project.
 */
public class MainActivity extends Activity {
    private SdkNgshareExtend sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new SdkNgshareExtend(this);
        // Registered globally before anything else, since DownLoadUtil.webShare and the tests
        // reach this object only through SdkMgr.getInst().
        SdkMgr.setInst(sdk);
        ExtendFuncManager.getInstance().init(sdk);
        // Login starts from init's callback, whatever code that callback passes.
        sdk.init(code -> sdk.login());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtendFuncManager.getInstance().onResume(sdk, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExtendFuncManager.getInstance().onActivityResult(requestCode, resultCode, data, sdk, this);
    }
}
