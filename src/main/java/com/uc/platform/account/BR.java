package com.uc.platform.account;

/**
 * Ids of the bindable variables of this module's layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int clickHandler = 1;
    public static final int send_sms_success = 2;
    public static final int sendSmsSuccess = 3;
}
