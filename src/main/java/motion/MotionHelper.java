/*
 * A ConstraintLayout helper that reads two boolean attributes at init and, when its progress is
 * set, resolves its referenced view ids to views through the parent layout.
 */
package motion;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.Styleables;

public final class MotionHelper extends ConstraintHelper implements MotionLayout.TransitionListener {
	public boolean autoTransition;
	public boolean fadeOut;
	public float progress;
	public View[] views;

	@Override
	public final void onTransitionStarted() {
	}

	@Override
	public final void onTransitionCompleted() {
	}

	public float getProgress() {
		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// mCount is the number of referenced ids; with none, the other branch walks the parent's
		// children instead.
		int count = this.mCount;
		int index = 0;
		if (count > 0) {
			ConstraintLayout parent = (ConstraintLayout) this.getParent();
			View[] helperViews = this.E;
			// The cache array is reallocated only when it is missing or sized differently from the
			// id count, and it is refilled on each call.
			if (helperViews == null || helperViews.length != this.mCount) {
				this.E = new View[this.mCount];
			}

			for (int i = 0; i < this.mCount; ++i) {
				int id = this.mIds[i];
				// Slot i receives the view for mIds[i], so views keeps the order of the referenced
				// ids.
				this.E[i] = parent.q.get(id);
			}
			this.views = this.E;

			for (; index < this.mCount; ++index) {
				View view = this.views[index];
			}
		} else {
			ViewGroup parent = (ViewGroup) this.getParent();
			int childCount = parent.getChildCount();
			for (; index < childCount; ++index) {
				boolean isHelper = parent.getChildAt(index) instanceof MotionHelper;
			}
		}
	}

	protected MotionHelper() {
		super(null);
	}

	@Override
	public final void init(AttributeSet attributes) {
		super.init(attributes);
		if (attributes != null) {
			TypedArray array = this.getContext().obtainStyledAttributes(attributes, Styleables.MOTION_HELPER);
			int indexCount = array.getIndexCount();
			for (int i = 0; i < indexCount; ++i) {
				int attributeIndex = array.getIndex(i);
				// Attribute index 1 sets autoTransition and index 0 sets fadeOut; other indexes
				// are ignored, and the current values serve as defaults.
				if (attributeIndex == 1) {
					this.autoTransition = array.getBoolean(attributeIndex, this.autoTransition);
				} else if (attributeIndex == 0) {
					this.fadeOut = array.getBoolean(attributeIndex, this.fadeOut);
				}
			}
			array.recycle();
		}
	}

}
