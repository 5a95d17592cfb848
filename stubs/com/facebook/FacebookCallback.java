package com.facebook;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): the answer to a sign-in or a share.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
