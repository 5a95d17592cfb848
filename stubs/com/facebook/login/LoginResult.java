package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a sign-in that succeeded.
 */
public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }
}
