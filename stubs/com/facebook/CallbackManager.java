package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): hands each result of a Facebook page,
 * as the activity gets it in onActivityResult, to the callback registered for its request code.
 */
public class CallbackManager {

    /** A page's answer: RESULT_CANCELED, RESULT_OK with extra error, or RESULT_OK with what the page gave. */
    public abstract static class Callback<RESULT> {
        private final FacebookCallback<RESULT> mCallback;

        public Callback(FacebookCallback<RESULT> callback) {
            mCallback = callback;
        }

        /** The result made from what the page gave. */
        protected abstract RESULT result(Intent data);

        void onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                mCallback.onCancel();
            } else if (data.hasExtra("error")) {
                mCallback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                mCallback.onSuccess(result(data));
            }
        }
    }

    private final Map<Integer, Callback<?>> mCallbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback<?> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
