/*
 * Transient activity that runs one Facebook login or share operation, chosen by the int "action"
 * extra (0 login, 1 link, 2 image, 3 video, 4 mixed media), and finishes once the SDK reports the
 * outcome. Login outcomes go back as a broadcast on action package name + ".fb", which
 * UzFacebook's receiver turns into JS replies. Share inputs are read from the static
 * UzFacebook.mCallBack, which the JS method sets just before starting this activity, and share
 * outcomes are answered directly on that same context. Every path creates the CallbackManager
 * before any dialog is shown, because onActivityResult forwards the SDK result to it.
 */
package com.dorrobex.uzfacebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBActivity extends Activity {

    /**
     * Created by whichever login or share path runs first; an action outside 0 to 4 leaves it null
     * and starts no dialog.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0, so an intent without "action" starts a login.
        int action = intent.getIntExtra("action", 0);
        switch (action) {
            case 0:
                List<String> permission = intent
                        .getStringArrayListExtra("permissions");
                login(permission);
                break;
            case 1:
                shareLinked();
                break;
            case 2:
                shareImage();
                break;
            case 3:
                shareVideo();
                break;
            case 4:
                shareMedia();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers login and share outcomes only through this forwarding; without it none
        // of the registered FacebookCallback methods would run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void login(List<String> permission) {
        // Login always creates a fresh manager, while the share paths reuse one that already
        // exists.
        FacebookSdk.sdkInitialize(this);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callBack(1, null);
            }

            @Override
            public void onError(FacebookException error) {
                callBack(-1, error);
            }

            @Override
            public void onCancel() {
                // Clears all WebView cookies before reporting the cancel, so a later web-based
                // login starts without a stored session.
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                callBack(0, null);
            }
        });
        // The login screen's result comes back through onActivityResult and then into the callback
        // registered above.
        LoginManager.getInstance().logInWithReadPermissions(this, permission);
    }

    public void shareLinked() {
        if (mCallbackManager == null) {
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();
        }

        // optString returns an empty string for a missing key, and that string is parsed into a
        // URI as is.
        String url = UzFacebook.mCallBack.optString("url");
        String quote = UzFacebook.mCallBack.optString("quote");

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(quote)
                .build();


        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallBack(UzFacebook.mCallBack);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as error code -100 with no message, and an SDK error as -1
                // with its message.
                shareErrCallBack(UzFacebook.mCallBack, -100, null);
            }

            @Override
            public void onError(FacebookException error) {
                shareErrCallBack(UzFacebook.mCallBack, -1, error);
            }
        });
        dialog.show(content);

    }

    public void shareImage() {
        if (mCallbackManager == null) {
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();
        }

        String path = UzFacebook.mCallBack.optString("path");
        String caption = UzFacebook.mCallBack.optString("caption");

        // The JS-side path is resolved to a real local path before the bitmap is loaded.
        Bitmap bitmap = UZUtility.getLocalImage(UzFacebook.FACEBOOK.makeRealPath(path));

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(caption)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallBack(UzFacebook.mCallBack);
            }

            @Override
            public void onCancel() {
                shareErrCallBack(UzFacebook.mCallBack, -100, null);
            }

            @Override
            public void onError(FacebookException error) {
                shareErrCallBack(UzFacebook.mCallBack, -1, error);
            }
        });
        dialog.show(content);

    }

    public void shareVideo() {
        if (mCallbackManager == null) {
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();
        }

        // The video location is taken from the "url" key and treated as a local URI.
        String path = UzFacebook.mCallBack.optString("url");

        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.parse(path))
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallBack(UzFacebook.mCallBack);
            }

            @Override
            public void onCancel() {
                shareErrCallBack(UzFacebook.mCallBack, -100, null);
            }

            @Override
            public void onError(FacebookException error) {
                shareErrCallBack(UzFacebook.mCallBack, -1, error);
            }
        });
        dialog.show(content);


    }

    public void shareMedia() {
        if (mCallbackManager == null) {
            FacebookSdk.sdkInitialize(this);
            mCallbackManager = CallbackManager.Factory.create();
        }

        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();

        // Each entry is an object with "path" and "caption"; its bitmap is loaded through
        // getBitmap, and images are added before videos, each in array order.
        JSONArray images = UzFacebook.mCallBack.optJSONArray("images");
        if (images != null && images.length() > 0) {
            for (int index = 0; index < images.length(); index++) {
                String path = images.optJSONObject(index).optString("path");
                String caption = images.optJSONObject(index).optString("caption");
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(getBitmap(path))
                        .setCaption(caption)
                        .build();
                builder.addMedium(photo);
            }
        }

        // Unlike "images", this array holds plain strings, each parsed as a local video URI.
        JSONArray videos = UzFacebook.mCallBack.optJSONArray("videoUrls");
        if (videos != null && videos.length() > 0) {
            for (int index = 0; index < videos.length(); index++) {
                String path = videos.optString(index);
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(Uri.parse(path))
                        .build();
                builder.addMedium(video);
            }
        }
        ShareMediaContent content = builder.build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallBack(UzFacebook.mCallBack);
            }

            @Override
            public void onCancel() {
                shareErrCallBack(UzFacebook.mCallBack, -100, null);
            }

            @Override
            public void onError(FacebookException error) {
                shareErrCallBack(UzFacebook.mCallBack, -1, error);
            }
        });
        dialog.show(content);
    }


    /**
     * Codes used: 1 success, 0 cancel, -1 error with "msg". The action string must match the
     * filter that UzFacebook.registReciver registers, or the login reply is never delivered; the
     * activity then closes.
     */
    private void callBack(int resultCode, FacebookException error) {
        Intent intent = new Intent();
        intent.putExtra("resultCode", resultCode);
        if (resultCode == -1) {
            intent.putExtra("msg", error.getMessage());
        }
        intent.setAction(getPackageName() + ".fb");
        sendBroadcast(intent);

        finish();
    }

    /**
     * Returns null if the stream cannot be opened or the data does not decode. The stream is
     * closed in both cases, and close failures are only logged.
     */
    private Bitmap getBitmap(String path) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = UZUtility.guessInputStream(UzFacebook.FACEBOOK.makeRealPath(path));
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * finish runs only after the reply is sent, so a JSON failure leaves the activity open.
     */
    private void shareCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, false);
            this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "msg" is added only when an SDK exception exists, so a cancel reply carries just the code.
     */
    private void shareErrCallBack(UZModuleContext moduleContext, int code, FacebookException error) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", code);
            if (error != null)
                err.put("msg", error.getMessage());
            moduleContext.error(ret, err, false);
            this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
