package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a video on the device to share.
 */
public class ShareVideo extends ShareMedia {
    private Uri mLocalUrl;

    @Override
    String check() {
        return mLocalUrl == null || mLocalUrl.toString().isEmpty() ? "A video needs its local url" : null;
    }

    public static class Builder {
        private final ShareVideo mVideo = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            mVideo.mLocalUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return mVideo;
        }
    }
}
