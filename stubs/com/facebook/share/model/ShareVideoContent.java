package com.facebook.share.model;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a video to share.
 */
public class ShareVideoContent extends ShareContent {
    private ShareVideo mVideo;

    @Override
    public String check() {
        return mVideo == null ? "A video content needs its video" : mVideo.check();
    }

    public static class Builder {
        private final ShareVideoContent mContent = new ShareVideoContent();

        public Builder setVideo(ShareVideo video) {
            mContent.mVideo = video;
            return this;
        }

        public ShareVideoContent build() {
            // build returns the builder's own object, unlike the SDK's copy.
            return mContent;
        }
    }
}
