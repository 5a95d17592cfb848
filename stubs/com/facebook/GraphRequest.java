package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Stand-in for Facebook's Android SDK (see FacebookSdk): a request for the signed-in user to
 * Facebook's Graph API, which can't be reached here. It answers later on the main thread: the
 * user's id from the token, or an error where there is no token.
 */
public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Parameters such as fields are ignored, and the answer always holds just id. The SDK instead
     * asks the Graph API for the named fields.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccessToken == null) {
                    mCallback.onCompleted(null, new GraphResponse(null, new FacebookRequestError(
                            HttpURLConnection.HTTP_UNAUTHORIZED, "An access token is required to ask for the user")));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", mAccessToken.getUserId());
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                mCallback.onCompleted(me, new GraphResponse(answered(HttpURLConnection.HTTP_OK), null));
            }
        });
    }

    /** A connection that has answered with that response code. */
    private static HttpURLConnection answered(final int code) {
        return new HttpURLConnection(null) {
            {
                responseCode = code;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
