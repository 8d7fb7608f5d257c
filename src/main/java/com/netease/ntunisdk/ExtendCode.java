/*
 * Gives each reply code a fixed number and message, and writes both into a request's JSON object
 * as respCode and respMsg.
 */
package com.netease.ntunisdk;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply codes of extend functions, written into a request's respCode and respMsg.
 */
public enum ExtendCode {
    NO_EXIST_METHOD(1, "methodId not exist"),
    UNKNOWN_ERROR(10000, "未知错误");

    private final int code;
    private final String msg;

    ExtendCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static void formatResult(JSONObject obj, ExtendCode code) {
        try {
            obj.put("respCode", code.code);
            obj.put("respMsg", code.msg);
        } catch (JSONException e) {
            // A failed put is only logged, and the object keeps whatever was put before the
            // failure.
            UniSdkUtils.e("ExtendCode", e.getMessage());
        }
    }
}
