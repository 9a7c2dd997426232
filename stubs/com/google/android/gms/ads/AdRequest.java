/*
 * Stand-in for the ad SDK's AdRequest (the SDK is not served at this API): a request carries
 * nothing, as the stand-in ads fetch nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
