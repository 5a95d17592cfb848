/*
 * A link with a quote, whose check accepts only http or https. build returns the builder's own
 * object, where the SDK makes a new one.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a link to share, with a quote.
 */
public class ShareLinkContent extends ShareContent {
    private Uri mContentUrl;
    private String mQuote;

    @Override
    public String check() {
        String scheme = mContentUrl == null ? null : mContentUrl.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }
        return "A link needs an http or https url: " + mContentUrl;
    }

    public static class Builder {
        private final ShareLinkContent mContent = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            mContent.mContentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            mContent.mQuote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return mContent;
        }
    }
}
