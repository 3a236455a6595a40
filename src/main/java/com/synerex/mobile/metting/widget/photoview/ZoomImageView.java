package com.synerex.mobile.metting.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the image pager: the image starts fitted and centred, can be pinched up to four
 * times that size and dragged while zoomed. While the zoomed image is not at the edge it is dragged
 * towards, the pager does not take the touch.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix;
	private float[] mValues;
	private float mInitScale;
	private boolean mFitted;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		mValues = new float[9];
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The new scale is clamped between the fitted scale and four times it. With a
				// fitted scale of 0.5 the cap is 2.0, so a factor of 1.5 at scale 1.6 gives 2.0
				// rather than 2.4.
				float target = Math.max(mInitScale, Math.min(mInitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				// The matrix is already scaled, so postScale takes the ratio of new to current
				// scale. In the example that ratio is 1.25.
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				// Zooming around an off-centre focus can open gaps or push the image off-centre;
				// this corrects that before drawing.
				checkBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by the super constructor too, before the fields exist: fitted in the constructor then.
		if (mMatrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view has no size at construction, so fitting is retried at each layout until it
		// succeeds. A size change refits and drops any zoom.
		if (changed || !mFitted) {
			fitImage();
		}
	}

	/** Scales the image to fit the view and centres it. */
	private void fitImage() {
		Drawable d = getDrawable();
		// This is cleared first, so a failed fit hands touches back to ImageView.
		mFitted = false;
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// For example, a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54. The
		// image then shows at 1080x540 and is shifted down by 690.
		mInitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.setScale(mInitScale, mInitScale);
		mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2f, (getHeight() - dh * mInitScale) / 2f);
		setImageMatrix(mMatrix);
		mFitted = true;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Scaling here is always uniform, so the x scale stands for both axes.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** Centres the image along an axis where it is smaller than the view, else closes gaps at the edges. */
	private void checkBounds() {
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			dx = getWidth() / 2f - rect.centerX();
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = getHeight() / 2f - rect.centerY();
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mFitted) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Adding or lifting a finger moves the centroid. Re-anchoring on a count change keeps the
		// image from jumping by that distance.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		// The 1% margin absorbs float rounding after pinching back to the fitted scale.
		boolean zoomed = getScale() > mInitScale * 1.01f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When not zoomed, the pager may take the touch from the start.
			getParent().requestDisallowInterceptTouchEvent(zoomed);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			// Two or more fingers always keep the touch for the pinch.
			boolean keep = count > 1;
			if (zoomed) {
				RectF rect = getImageRect();
				// At the edge being dragged towards, the pager may turn the page.
				keep |= (dx < 0 && rect.right > getWidth() + 0.5f) || (dx > 0 && rect.left < -0.5f);
				mMatrix.postTranslate(dx, dy);
				checkBounds();
				setImageMatrix(mMatrix);
			}
			getParent().requestDisallowInterceptTouchEvent(keep);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero differs from any later count, so the next gesture re-anchors at its first
			// event.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}
}
