package com.facebook.share.model;

/**
 * Stand-in for Facebook's Android SDK (see com.facebook.FacebookSdk): what is shared.
 */
public abstract class ShareContent {

    /** What Facebook would refuse in this content, or null where it would take it. */
    public abstract String check();
}
