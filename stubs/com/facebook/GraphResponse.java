package com.facebook;

import java.net.HttpURLConnection;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): what a Graph request answered.
 */
public class GraphResponse {
    private final HttpURLConnection mConnection;
    private final FacebookRequestError mError;

    public GraphResponse(HttpURLConnection connection, FacebookRequestError error) {
        mConnection = connection;
        mError = error;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
