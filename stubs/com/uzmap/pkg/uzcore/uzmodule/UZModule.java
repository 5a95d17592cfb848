package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Stand-in for APICloud's module base class, which can't be had here: a module lives on the
 * engine's page, and the engine calls onClean when that page closes.
 */
public class UZModule {
    private static final String FS = "fs://";

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Context context() {
        return mWebView.getActivity();
    }

    /** "fs://x" is x in the app's files folder; other paths stay as they are. */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith(FS)) {
            return new File(context().getFilesDir(), path.substring(FS.length())).getPath();
        }
        return path;
    }

    protected void onClean() {
    }
}
