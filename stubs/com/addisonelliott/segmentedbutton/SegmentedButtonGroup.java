// Stand-in for com.addisonelliott.segmentedbutton.SegmentedButtonGroup (not served on Maven Central):
// a row of segments (its child views), one of them selected; a tap on a segment selects it, and
// the listener hears of each change of position. Own code written from the app's calls.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {
    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private int position = -1;
    private OnPositionChangedListener listener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setPosition(indexOfChild(v), true));
    }

    public int getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /** An animated change takes effect once the running message is done, as a slide would end. */
    public void setPosition(int position, boolean animate) {
        if (animate) {
            post(() -> select(position));
        } else {
            select(position);
        }
    }

    private void select(int position) {
        if (position == this.position) {
            return;
        }
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }
}
