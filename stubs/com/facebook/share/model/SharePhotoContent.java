package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): photos to share.
 */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> mPhotos = new ArrayList<>();

    @Override
    public String check() {
        return ShareMedia.check(mPhotos);
    }

    public static class Builder {
        private final SharePhotoContent mContent = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            mContent.mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            // build returns the builder's own object, unlike the SDK's fresh content.
            return mContent;
        }
    }
}
