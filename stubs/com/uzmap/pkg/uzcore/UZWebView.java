package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for APICloud's engine page, which can't be had here: a page made on an Activity,
 * on which the engine makes the modules that its JS calls.
 */
public class UZWebView {
    private final Activity mActivity;

    public UZWebView(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
