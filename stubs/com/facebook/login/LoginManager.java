/*
 * Starts the sign-in page for a result and sets the current token on success.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): sign-in through Facebook's
 * sign-in page, started for a result. Its answer: RESULT_OK with extras access_token and user_id,
 * RESULT_OK with extra error, or RESULT_CANCELED.
 */
public class LoginManager {
    private static final String LOGIN_PAGE = "com.facebook.sdk.LOGIN";
    private static final int REQUEST_CODE = 1;

    private static LoginManager sInstance;

    private ArrayList<String> mPermissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback<LoginResult>(callback) {
            @Override
            protected LoginResult result(Intent data) {
                // Unlike the SDK, the token gets the permissions last asked for, not the ones the
                // page granted.
                AccessToken accessToken = new AccessToken(data.getStringExtra("access_token"),
                        FacebookSdk.getApplicationId(), data.getStringExtra("user_id"), mPermissions);
                AccessToken.setCurrentAccessToken(accessToken);
                return new LoginResult(accessToken);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(LOGIN_PAGE);
        intent.putStringArrayListExtra("permissions", mPermissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
