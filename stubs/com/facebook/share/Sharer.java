package com.facebook.share;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): what a share gives back.
 */
public interface Sharer {

    class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }
    }
}
