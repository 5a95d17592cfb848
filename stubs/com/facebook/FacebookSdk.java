package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for Facebook's Android SDK, the client of Facebook's sign-in and sharing service,
 * which can't be reached here: the SDK's set-up, which reads the app's Facebook app id.
 */
public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static String sApplicationId;

    /** Reads the app id from the manifest's com.facebook.sdk.ApplicationId meta-data. */
    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sApplicationId = info.metaData == null ? null : info.metaData.getString(APPLICATION_ID_PROPERTY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    /**
     * Null before sdkInitialize here; the SDK throws instead.
     */
    public static synchronized String getApplicationId() {
        return sApplicationId;
    }
}
