/*
 * Plain stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView),
 * which no registry here serves. It takes the banner's place in layouts and loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // The stand-in has no ad network to ask.
    }
}
