/*
 * Build flag, plus a subscription product ID and its purchase request code.
 */
package com.JalnoVan;

public class Constant {
    public static final boolean TEST_BUILD = true;

    // In-app product subscriptions
    public static final String SKU_SUBSCRIPTION = "weekly_inapp_jalnovan";
    public static final int REQUEST_BUY_SUBSCRIPTION = 12;
}
