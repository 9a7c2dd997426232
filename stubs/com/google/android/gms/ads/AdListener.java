/*
 * Stand-in for the ad SDK's AdListener: the callbacks that the app overrides. j() and l() are
 * callbacks that the app overrides under those names only; the stand-in never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void j() {
    }

    public void l() {
    }
}
