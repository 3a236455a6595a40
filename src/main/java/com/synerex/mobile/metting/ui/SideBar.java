/*
 * Vertical A-to-Z index bar. onDraw splits the view's height into 28 equal slots and draws one
 * label in each, highlighting the slot in choose. dispatchTouchEvent maps the touch height to a
 * slot. While the finger is down it reports each newly entered letter to the listener and shows it
 * in the overlay. On release or cancel it clears the highlight and hides the overlay.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z index bar. Touching or sliding over a letter reports it to the listener and shows
 * it in the overlay TextView; "~" (top) stands for the start of the list and "#" for names that
 * do not begin with a letter.
 */
public class SideBar extends View {

	/** 触摸字母变化回调 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String letter);
	}

	/**
	 * 28 labels; the touch and draw code both divide the height by this length, so adding or
	 * removing one changes every slot size.
	 */
	private static final String[] LETTERS = { "~", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTextDialog;
	/**
	 * -1 means nothing is touched. Otherwise it is an index into LETTERS.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The overlay that shows the touched letter. */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Slot height: for a 560 px tall bar, each of the 28 slots is 20 px.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 80 percent of a slot, capped at 12sp, so short bars shrink the letters and tall
		// bars do not enlarge them.
		paint.setTextSize(Math.min(singleHeight * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x1E, 0x6F, 0xD9) : Color.rgb(0x55, 0x55, 0x55));
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Moves the baseline so the glyph's middle sits at the slot's middle; ascent is
			// negative, so the offset pushes the baseline down.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Slot from height: in a 560 px bar, y=45 gives 45/560*28 = 2.25, which becomes 2, "B".
		// The cast truncates toward zero, so a finger slightly above the top maps to slot 0.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(Color.argb(0x33, 0, 0, 0));
			// Fires only when the slot changes, so sliding within one letter calls the listener
			// once. Slots past the bottom are ignored.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Always consumes the event, so the down, move and up events all reach this view.
		return true;
	}
}
