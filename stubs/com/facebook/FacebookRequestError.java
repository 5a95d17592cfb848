package com.facebook;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): the error a Graph request answered.
 */
public class FacebookRequestError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
