package com.facebook.share.model;

import java.util.List;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): a photo or a video to share.
 */
public abstract class ShareMedia {

    /** What Facebook would refuse in this medium, or null. */
    abstract String check();

    /** What Facebook would refuse in these media: none at all, or the first medium it refuses. */
    static String check(List<? extends ShareMedia> media) {
        if (media.isEmpty()) {
            return "Nothing to share: add a photo or a video";
        }
        for (ShareMedia medium : media) {
            String problem = medium.check();
            if (problem != null) {
                return problem;
            }
        }
        return null;
    }
}
