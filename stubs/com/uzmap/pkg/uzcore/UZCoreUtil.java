package com.uzmap.pkg.uzcore;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

/**
 * Stand-in for APICloud's engine helpers, which can't be had here.
 */
public class UZCoreUtil {

    /** Whether the app of that package is installed, from the PackageManager. */
    public static boolean appExist(String packageName) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
