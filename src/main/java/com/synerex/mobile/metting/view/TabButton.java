/*
 * A TextView used as a tab button, with its icon in the top compound-drawable slot. setState
 * switches the icon and swaps the text colour between the selected and unselected resource
 * colours. setIcon(int, int) only stores the two ids; setState(boolean) loads them later, so it
 * must be called first.
 */
package com.synerex.mobile.metting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class TabButton extends TextView {

	// 选中时的图标
	private int onId = 0;
	// 未选中时的图标
	private int offId = 0;

	public TabButton(Context context) {
		super(context);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIcon(int onId, int offId) {
		this.onId = onId;
		this.offId = offId;
	}

	public void setIcon(int drawbleId) {
		Drawable drawable = getResources().getDrawable(drawbleId);
		setIcon(drawable);
	}

	public void setIcon(Drawable drawable) {
		if (drawable != null) {
			// A null drawable leaves the current icon in place. Otherwise the icon goes on top at
			// its intrinsic size, and the left, right and bottom slots are cleared.
			setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	public void setLeftIcon(int drawbleId) {
		Drawable drawable = getResources().getDrawable(drawbleId);
		// Puts the icon at the left and clears the top slot, which removes any icon setIcon placed
		// there.
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setState(boolean flag) {
		if (flag) {
			setIcon(getResources().getDrawable(onId));
			setTextColor(getResources().getColor(R.color.bottom_selected_color));
		} else {
			setIcon(getResources().getDrawable(offId));
			setTextColor(getResources().getColor(
					R.color.bottom_unselected_color));
		}
	}
	/**
	 * Both branches show the same drawable; only the text colour depends on flag.
	 */
	public void setState(boolean flag, int drawableId) {
		if (flag) {
			setIcon(getResources().getDrawable(drawableId));
			setTextColor(getResources().getColor(R.color.bottom_selected_color));
		} else {
			setIcon(getResources().getDrawable(drawableId));
			setTextColor(getResources().getColor(
					R.color.bottom_unselected_color));
		}
	}

	/**
	 * Always uses the selected colour.
	 */
	public void setState(int drawableId) {
			setIcon(getResources().getDrawable(drawableId));
			setTextColor(getResources().getColor(R.color.bottom_selected_color));
	}

	public void setImageSize(int topWidth, int topHeight) {
		Drawable[] compoundDrawables = getCompoundDrawables();
		// Index 1 is the top slot in left, top, right, bottom order. Non-positive sizes are
		// ignored. A later setIcon call resets the icon to its intrinsic bounds.
		Drawable drawable = compoundDrawables[1];
		if (drawable != null) {
			if (topWidth <= 0 || topHeight <= 0)
				return;
			drawable.setBounds(0, 0, topWidth, topHeight);
		}
	}
}
