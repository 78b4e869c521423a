/*
 * Zoom and pan live in one Matrix applied to the image. fitImage resets it to a centred fit
 * whenever the drawable or size changes. Pinches post a scale around the fingers, drags post a
 * translation, and keepInView then corrects the translation so the image stays centred or edge to
 * edge. onTouchEvent feeds the scale detector first and gives events to the gesture detector only
 * when no pinch is under way.
 */
package com.fenvitec.shantu.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that is fitted into the view and can be zoomed by pinching (up to three times) and
 * moved by dragging while zoomed. A tap counts as a click. While the zoomed image can still move
 * sideways, canScrollHorizontally says so, and a ViewPager around it leaves the drag to the
 * image.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix;
	/**
	 * Zoom relative to the fitted size: 1 is the fit and MAX_SCALE the limit.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped so mScale stays within 1..3. Example: at mScale 2.5 a
				// pinch factor of 1.5 is cut to 1.2, which reaches exactly 3. At mScale 1 a factor
				// of 0.8 becomes 1.
				float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
				mScale *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
		// The view has no size yet, so any fit made here is redone in onSizeChanged.
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's own constructor may set a drawable before init has run.
		if (mMatrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view, centred, and drops any zoom.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		mMatrix.reset();
		mScale = 1f;
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			// The smaller ratio lets the whole image fit. Example: a 1000 by 2000 image in a 500
			// by 500 view gives 0.25, which makes it 250 by 500, shifted 125px right to centre it.
			float fit = Math.min(getWidth() / width, getHeight() / height);
			mMatrix.setScale(fit, fit);
			mMatrix.postTranslate((getWidth() - width * fit) / 2, (getHeight() - height * fit) / 2);
		}
		setImageMatrix(mMatrix);
	}

	private RectF getImageRect() {
		Drawable drawable = getDrawable();
		// Needs a drawable, so both callers check for null first.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Centres the image along an axis where it is smaller than the view, and otherwise stops it
	 * from leaving a gap at an edge.
	 */
	private void keepInView() {
		if (getDrawable() == null) {
			return;
		}
		RectF rect = getImageRect();
		mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Moves the middle of the span to the middle of the view. Example: a span of 100..300
			// in a 600px view shifts by (600-300-100)/2 = 100, to 200..400.
			return (size - end - start) / 2;
		}
		// When the image is larger than the view, a gap at the start is closed first, then a gap
		// at the end. Otherwise there is no shift.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null) {
			return false;
		}
		RectF rect = getImageRect();
		// One pixel of slack keeps float rounding at an edge from counting as scrollable, so the
		// pager takes the drag once the image reaches its edge.
		return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Pans are skipped during a pinch, so the fingers' motion does not also move the image.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always consumed, so both detectors receive the whole gesture after the down.
		return true;
	}
}
