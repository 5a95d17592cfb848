/*
 * Hands out one Logger, made on the first request and shared after, whose log writes each message
 * to Android's debug log under the tag.
 */
package com.dorrobex.qqplus;

import android.content.Context;
import android.util.Log;

/**
 * The app's one logger: writes to Android's log.
 */
public class Logger {
    private static Logger sLogger;

    public static synchronized Logger getLogger(Context context) {
        if (sLogger == null) {
            sLogger = new Logger();
        }
        return sLogger;
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
