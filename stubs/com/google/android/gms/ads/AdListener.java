package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not rebuilt here): the callbacks the app overrides. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
