/*
 * Photos and videos checked by ShareMedia.check. build returns the builder's own object, unlike
 * the SDK.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): photos and videos to share.
 */
public class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> mMedia = new ArrayList<>();

    @Override
    public String check() {
        return ShareMedia.check(mMedia);
    }

    public static class Builder {
        private final ShareMediaContent mContent = new ShareMediaContent();

        public Builder addMedium(ShareMedia medium) {
            mContent.mMedia.add(medium);
            return this;
        }

        public ShareMediaContent build() {
            return mContent;
        }
    }
}
