/*
 * Exposes Facebook SDK features to JavaScript as jsmethod_ entry points, each of which receives a
 * module context for its JSON reply. Login stores the caller, registers a receiver for package
 * name + ".fb" broadcasts and starts FBActivity with action 0. Sharing stores the caller in the
 * static mCallBack and starts FBActivity with actions 1 to 4; the activity reads its inputs from
 * that context and replies on it. Token queries, token refresh, user info and event logging call
 * the SDK directly. The constructor publishes the instance in the static FACEBOOK, which
 * FBActivity uses to resolve paths, and onClean unregisters the receiver.
 */
package com.dorrobex.uzfacebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UzFacebook extends UZModule {

    /**
     * Overwritten on every login call, so only the most recent caller receives the broadcast
     * result.
     */
    private UZModuleContext mLoginCallBack;

    private LoginReciver mLoginReceiver;

    /**
     * Holds the most recently constructed instance; FBActivity calls makeRealPath through it.
     */
    public static UzFacebook FACEBOOK;
    /**
     * Holds one pending share at a time; a second share call made before the first finishes
     * replaces it, and the second caller then gets the reply.
     */
    public static UZModuleContext mCallBack;

    public UzFacebook(UZWebView webView) {
        super(webView);
        FACEBOOK = this;
    }


    public void jsmethod_init(UZModuleContext moduleContext) {
        // Initializes the SDK with the application context and sends no reply.
        FacebookSdk.sdkInitialize(context().getApplicationContext());
    }

    public void jsmethod_isInstalled(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // Reports whether the package com.facebook.katana is present on the device.
            ret.put("installed", UZCoreUtil.appExist("com.facebook.katana"));
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_login(UZModuleContext moduleContext) {
        mLoginCallBack = moduleContext;
        // The receiver is registered before the activity starts so the result broadcast has a
        // listener; once it exists it is reused until onClean.
        registReciver();
        JSONArray permissions = moduleContext.optJSONArray("permissions");
        ArrayList<String> permission = new ArrayList<String>();
        // A supplied array is used as given, even an empty one; only a missing array falls back to
        // the four default permissions.
        if (permissions != null) {
            for (int i = 0; i < permissions.length(); i++) {
                permission.add(permissions.optString(i));
            }
        } else {
            permission.add("public_profile");
            permission.add("email");
            permission.add("user_birthday");
            permission.add("user_likes");
        }
        Intent intent = new Intent(context(), FBActivity.class);
        intent.putExtra("action", 0);
        intent.putStringArrayListExtra("permissions", permission);
        context().startActivity(intent);
    }

    public void jsmethod_logout(UZModuleContext moduleContext) {
        // Logs out in the SDK and sends no reply to the caller.
        LoginManager.getInstance().logOut();
    }

    public void jsmethod_getCurrentToken(UZModuleContext moduleContext) {
        currentTokenCallBack(moduleContext);
    }

    public void jsmethod_getUserInfo(UZModuleContext moduleContext) {
        // The current token may be null; it is passed to the Graph request unchanged.
        fetchUserInfo(moduleContext, AccessToken.getCurrentAccessToken());
    }

    public void jsmethod_refreshToken(final UZModuleContext moduleContext) {
        // The reply arrives asynchronously from whichever refresh callback the SDK invokes.
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                refreshSuccessCallBack(moduleContext);
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                refreshErrCallBack(moduleContext, exception);
            }
        });
    }

    public void jsmethod_shareLinked(final UZModuleContext moduleContext) {
        mCallBack = moduleContext;
        Intent intent = new Intent(context(), FBActivity.class);
        intent.putExtra("action", 1);
        context().startActivity(intent);
    }

    public void jsmethod_shareImage(UZModuleContext moduleContext) {
        mCallBack = moduleContext;
        Intent intent = new Intent(context(), FBActivity.class);
        intent.putExtra("action", 2);
        context().startActivity(intent);
    }

    public void jsmethod_shareVideo(UZModuleContext moduleContext) {
        mCallBack = moduleContext;
        Intent intent = new Intent(context(), FBActivity.class);
        intent.putExtra("action", 3);
        context().startActivity(intent);
    }

    public void jsmethod_shareMedia(UZModuleContext moduleContext) {
        mCallBack = moduleContext;
        Intent intent = new Intent(context(), FBActivity.class);
        intent.putExtra("action", 4);
        context().startActivity(intent);
    }

    public void jsmethod_addEvent(UZModuleContext moduleContext) {
        String eventName = moduleContext.optString("eventName");
        // A missing or empty eventName logs nothing, and no reply is sent in either case.
        if (!TextUtils.isEmpty(eventName)) {
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context());
            appEventsLogger.logEvent(eventName);
        }
    }

    /**
     * Token details are added only when a current token exists; otherwise the reply is just status
     * true with isCancelled false.
     */
    private void loginSuccessCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("isCancelled", false);
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                ret.put("token", accessToken.getToken());
                ret.put("userId", accessToken.getUserId());
                ret.put("appId", accessToken.getApplicationId());
                JSONArray permissions = new JSONArray();
                for (String per : accessToken.getPermissions()) {
                    permissions.put(per);
                }
                ret.put("permissions", permissions);
                // Dates use the device's default time zone and "yyyy-MM-dd HH:mm:ss", a 24-hour
                // clock with no zone marker.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String refreshDate = formatter.format(accessToken.getLastRefresh());
                String expirationDate = formatter.format(accessToken.getExpires());
                ret.put("refreshDate", refreshDate);
                ret.put("expirationDate", expirationDate);
            }
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with isLogin false and no other fields when no token is held; otherwise it sends the
     * same token fields as a login success.
     */
    private void currentTokenCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                ret.put("isLogin", true);
                ret.put("token", accessToken.getToken());
                ret.put("userId", accessToken.getUserId());
                ret.put("appId", accessToken.getApplicationId());
                JSONArray permissions = new JSONArray();
                for (String per : accessToken.getPermissions()) {
                    permissions.put(per);
                }
                ret.put("permissions", permissions);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String refreshDate = formatter.format(accessToken.getLastRefresh());
                String expirationDate = formatter.format(accessToken.getExpires());
                ret.put("refreshDate", refreshDate);
                ret.put("expirationDate", expirationDate);
            } else {
                ret.put("isLogin", false);
            }
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A cancelled login is reported on the success channel, with isCancelled set to true.
     */
    private void cancelCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("isCancelled", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The code is always -1; msg may be null, and in that case put drops the key.
     */
    private void errCallBack(UZModuleContext moduleContext, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", -1);
            err.put("msg", msg);
            moduleContext.error(ret, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void refreshSuccessCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshErrCallBack(UZModuleContext moduleContext, FacebookException exception) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", -1);
            err.put("msg", exception.getMessage());
            moduleContext.error(ret, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchUserInfo(final UZModuleContext moduleContext, final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            // An SDK error is passed on with its own code and message. Otherwise a
                            // reply is sent only for HTTP 200, and any other status produces no
                            // reply.
                            if (response.getError() != null) {
                                userInfoErrCallBack(moduleContext, response.getError().getErrorCode(), response.getError().getErrorMessage());
                            } else if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                userInfoCallBack(moduleContext, object);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        JSONObject jsonObject = moduleContext.optJSONObject("parameters");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // The default field list applies when "parameters" or its "fields" key is missing; for
        // example, {"parameters":{"fields":"id,name"}} requests only id and name.
        String fields = jsonObject.optString("fields", "id, name, link, first_name, last_name, email, birthday, picture.type(large), friends, hometown, friendlists, location");
        parameters.putString("fields", fields);
        request.setParameters(parameters);
        // Returns at once; the reply comes from onCompleted above.
        request.executeAsync();
    }

    private void userInfoCallBack(UZModuleContext moduleContext, JSONObject userInfo) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("result", userInfo);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void userInfoErrCallBack(UZModuleContext moduleContext, int code, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", code);
            err.put("msg", msg);
            moduleContext.error(ret, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onClean() {

        super.onClean();
        Log.e("TAG", "onClean");
        // The field is cleared so the next login call registers a new receiver.
        if (mLoginReceiver != null) {
            context().unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    private void registReciver() {
        if (mLoginReceiver == null) {
            mLoginReceiver = new LoginReciver();
            IntentFilter intentFilter = new IntentFilter();
            // The filter matches only this app's ".fb" action, which is the one
            // FBActivity.callBack sends.
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            intentFilter.addAction(context().getPackageName() + ".fb");
            context().registerReceiver(mLoginReceiver, intentFilter);
        }
    }

    /**
     * Maps broadcast codes 1, 0 and -1 to success, cancel and error replies on mLoginCallBack. A
     * missing code reads as -1, and any other code is ignored.
     */
    private class LoginReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", -1);
            String errMsg = intent.getStringExtra("msg");
            switch (resultCode) {
                case 1:
                    loginSuccessCallBack(mLoginCallBack);
                    break;
                case 0:
                    cancelCallBack(mLoginCallBack);
                    break;
                case -1:
                    errCallBack(mLoginCallBack, errMsg);
                    break;
            }
        }
    }
}
