/*
 * Rounded corners are off by default, and then drawing is exactly ImageView's. When they are on,
 * onDraw builds an alpha-only mask once per view size and composites it over the image with
 * DST_IN. Subclasses can override drawMask to change the visible shape.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvitec.shantu.utils.CommonUtils;

/**
 * An image view that, once setNeedCiry(true) is called, shows its picture with rounded corners.
 * The picture is drawn into a layer and cut by an anti-aliased mask of the view's size; the
 * background is left as it is.
 */
public class RoundImageView extends ImageView {

	private boolean mNeedCiry;
	private Bitmap mMask;
	private final Paint mMaskPaint = new Paint();

	public RoundImageView(Context context) {
		super(context);
		// DST_IN keeps the already drawn picture only where the mask is opaque, so the transparent
		// corners of the mask erase the picture's corners.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setNeedCiry(boolean needCiry) {
		mNeedCiry = needCiry;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the mask makes the next onDraw rebuild it at the new size.
		mMask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero-sized view cannot back a bitmap, so it falls back to plain drawing.
		if (!mNeedCiry || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (mMask == null) {
			// ALPHA_8 is enough because DST_IN uses only the mask's alpha.
			mMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			drawMask(new Canvas(mMask), paint, getWidth(), getHeight());
		}
		// The layer holds the image alone, so the mask erases image pixels and not what lies under
		// the view. restoreToCount composites the result back.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
		canvas.restoreToCount(count);
	}

	/**
	 * Paints the part of the view that stays visible.
	 */
	protected void drawMask(Canvas canvas, Paint paint, int width, int height) {
		// The corner radius is a fixed 5dp, converted to pixels through CommonUtils.dp2px.
		float radius = CommonUtils.dp2px(getContext(), 5);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
	}
}
