package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a photo to share, with a caption.
 */
public class SharePhoto extends ShareMedia {
    private Bitmap mBitmap;
    private String mCaption;

    @Override
    String check() {
        return mBitmap == null ? "A photo needs its image" : null;
    }

    public static class Builder {
        private final SharePhoto mPhoto = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            mPhoto.mBitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            mPhoto.mCaption = caption;
            return this;
        }

        public SharePhoto build() {
            // build returns the builder's own object, unlike the SDK's fresh copy.
            return mPhoto;
        }
    }
}
