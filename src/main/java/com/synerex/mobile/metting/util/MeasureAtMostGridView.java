package com.synerex.mobile.metting.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures itself to the full height of all its rows (for use inside a
 * ScrollView, where it does not scroll by itself).
 */
public class MeasureAtMostGridView extends GridView {

	public MeasureAtMostGridView(Context context) {
		super(context);
	}

	public MeasureAtMostGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureAtMostGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec's size field has 30 bits, hence MAX_VALUE >> 2. An AT_MOST height this
		// large makes the grid measure every row and report their total height. The parent's
		// height spec is ignored.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
