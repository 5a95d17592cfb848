/*
 * Turns a broadcast carrying a "resultCode" extra into a JSON reply on one of two held module
 * contexts, one for login and one for sharing. onReceive compares the code against QQConstants
 * values and hands the relevant extras to a private helper. Each helper builds a status object,
 * plus an error object on failure, and calls success or error on the matching context. The setters
 * let a caller swap the target contexts between requests while the same receiver instance stays in
 * use.
 */
package com.dorrobex.qqplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class CallbackReceiver extends BroadcastReceiver {
    /**
     * Receives login replies and can be replaced through setLoginCallBack; if it is null when a
     * login branch runs, the resulting exception is caught inside the helper and nothing is sent.
     */
    private UZModuleContext mLoginCallBack;
    private UZModuleContext mShareCallBack;


    public CallbackReceiver(UZModuleContext loginCallBack, UZModuleContext shareCallBack) {
        this.mLoginCallBack = loginCallBack;
        this.mShareCallBack = shareCallBack;
    }


    /**
     * Only broadcasts that arrive after this call are answered on the new context.
     */
    public void setLoginCallBack(UZModuleContext loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public void setShareCallBack(UZModuleContext shareCallBack) {
        mShareCallBack = shareCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("","");
        // A missing extra reads as 0, and a code that matches none of the branches below is
        // ignored with no reply at all.
        int resultCode = intent.getIntExtra("resultCode", 0);
        if (resultCode == QQConstants.LOGIN_SUCCESS) {
            Logger.getLogger(context).log("xDebug", "tag -> 12");
            if (intent != null) {
                Logger.getLogger(context).log("xDebug", "tag -> 13");
                // Absent extras arrive as null, and JSONObject.put with a null value removes the
                // key, so a missing token, openId or unionid leaves that field out of the reply.
                loginSuccessCallback(context, intent.getStringExtra("token"), intent.getStringExtra("openId"),
                        intent.getStringExtra("unionid"));
                Logger.getLogger(context).log("xDebug", "tag -> 14");
            } else {
                loginSuccessCallback(context, "", "", "");
            }
        } else if (resultCode == QQConstants.LOGIN_ERROR) {
            if (intent != null) {
                loginFailCallback(intent.getStringExtra("msg"));
            } else {
                loginFailCallback("未知错误");
            }
        } else if (resultCode == QQConstants.SHARE_SUCCESS || resultCode == QQConstants.SHARE_CANCEL) {
            shareSuccessCallback();
        } else if (resultCode == QQConstants.SHARE_ERROR) {
            if (intent != null) {
                // A missing "code" extra is sent as -1.
                shareFailCallback(intent.getIntExtra("code", -1), intent.getStringExtra("msg"));
            } else {
                shareFailCallback(-1, "未知错误");
            }
        }
    }

    /**
     * Sends {status: true, accessToken, openId, unionid} to the login context.
     */
    private void loginSuccessCallback(Context context, String accessToken, String openId, String unionid) {
        JSONObject ret = new JSONObject();
        try {
            Logger.getLogger(context).log("xDebug", "tag -> end");
            ret.put("status", true);
            ret.put("accessToken", accessToken);
            ret.put("openId", openId);
            ret.put("unionid", unionid);
            mLoginCallBack.success(ret, true);
            Logger.getLogger(context).log("xDebug", "tag -> end1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareSuccessCallback() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            mShareCallBack.success(ret, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the login failure reply, the error object here carries a numeric code as well as the
     * message.
     */
    private void shareFailCallback(int code, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("msg", msg);
            err.put("code", code);
            mShareCallBack.error(ret, err, true);
        } catch (Exception e) {

        }
    }

    /**
     * The error object holds only "msg" and no code; the top-level object holds status false.
     */
    private void loginFailCallback(String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("msg", msg);
            mLoginCallBack.error(ret, err, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
