package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): sharing through Facebook's
 * share page, started for a result once the content passes Facebook's checks. Its answer:
 * RESULT_OK (extra post_id), RESULT_OK with extra error, or RESULT_CANCELED.
 */
public class ShareDialog {
    private static final String SHARE_PAGE = "com.facebook.sdk.SHARE";
    private static final int REQUEST_CODE = 2;

    private final Activity mActivity;
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result result(Intent data) {
                return new Sharer.Result(data.getStringExtra("post_id"));
            }
        });
    }

    public void show(ShareContent content) {
        String problem = content.check();
        if (problem != null) {
            mCallback.onError(new FacebookException(problem));
            return;
        }
        // Unlike the SDK, the content itself never goes into this intent.
        mActivity.startActivityForResult(new Intent(SHARE_PAGE), REQUEST_CODE);
    }
}
