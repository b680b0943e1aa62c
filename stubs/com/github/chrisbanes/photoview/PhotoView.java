// Stand-in for com.github.chrisbanes.photoview.PhotoView (that release is not served on Maven Central):
// the zoomable image view under the name the app uses, handing on to the served older release
// (com.github.chrisbanes.photoview:library 1.2.4, package uk.co.senab.photoview) for pinch, double-tap
// and fling zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
