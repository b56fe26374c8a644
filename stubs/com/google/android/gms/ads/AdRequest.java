/*
 * Plain stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: the
 * members that BaseActivity.initBanner calls, carrying nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
