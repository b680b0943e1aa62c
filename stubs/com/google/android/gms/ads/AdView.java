// Stand-in for Google Mobile Ads (not rebuilt here): a banner view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps nothing, where Google Mobile Ads throws IllegalStateException when a view's size is
     * set a second time.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad server here: the request is answered with no ad, and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
