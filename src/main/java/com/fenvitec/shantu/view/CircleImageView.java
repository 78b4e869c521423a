/*
 * A RoundImageView whose mask is a centred circle.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round image view for user faces: the picture is cut to the largest circle centred in the
 * view.
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
		setNeedCiry(true);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNeedCiry(true);
	}

	@Override
	protected void drawMask(Canvas canvas, Paint paint, int width, int height) {
		// The radius is half the shorter side; for example a 120x80 view gets a circle centred at
		// (60, 40) with radius 40.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}
