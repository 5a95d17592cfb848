package com.dorrobex.qqplus;

/**
 * Result codes of a QQ login or share, sent as the resultCode extra of the broadcast
 * that CallbackReceiver reads. None is 0, which is what an intent without resultCode gives.
 */
public class QQConstants {
    /**
     * Keep each value distinct and nonzero, since 0 is what a missing resultCode extra reads as.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_ERROR = 2;
    public static final int SHARE_SUCCESS = 3;
    public static final int SHARE_CANCEL = 4;
    public static final int SHARE_ERROR = 5;
}
