/*
 * GridView that, once expand() is called, measures to its full content height and pins its layout
 * height to that value.
 */
package com.elrobex.supra.mb.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
	boolean expanded = false;

	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void expand() {
		expanded = true;
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Determine maximum height
		if (expanded) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since the top two
			// bits carry the mode; with AT_MOST the grid can report its whole content height.
			int maximumHeight = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, maximumHeight);
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
