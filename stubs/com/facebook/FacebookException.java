package com.facebook;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): what went wrong in a call to Facebook.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
