/*
 * Holds a sign-in token and the app's current one. A refresh here answers at once with a local
 * copy dated now and expiring 60 days later, where Facebook's SDK asks its servers and answers
 * later.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): a sign-in's access token, refreshed
 * when it is made and good for 60 days, and the app's current one.
 */
public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mLastRefresh = new Date();
    private final Date mExpires = new Date(mLastRefresh.getTime() + LIFETIME_MILLIS);

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mPermissions = new LinkedHashSet<>(permissions);
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Date getLastRefresh() {
        return mLastRefresh;
    }

    public Date getExpires() {
        return mExpires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    /** Renews the current token's refresh and expiry dates; fails where there is no current token. */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken current = getCurrentAccessToken();
        if (current == null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
            return;
        }
        AccessToken refreshed = new AccessToken(current.mToken, current.mApplicationId, current.mUserId, current.mPermissions);
        setCurrentAccessToken(refreshed);
        callback.OnTokenRefreshed(refreshed);
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
