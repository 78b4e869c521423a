/*
 * Draws only the outline of the crop square; it does not crop or touch the picture.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvitec.shantu.utils.CommonUtils;

/**
 * The white frame around the crop square of CutPicActivity. The square is the one the screen
 * saves: side height/2, centred across, starting height/4 from the top. The frame is drawn just
 * outside the square so it is not part of the saved picture.
 */
public class CutView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutView(Context context) {
		super(context);
	}

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a 1080x1920 view gives side 960, left 60 and top 480.
		int side = getHeight() / 2;
		int left = (getWidth() - side) / 2;
		int top = getHeight() / 4;
		// A 2 dp stroke, converted to pixels for the screen density.
		float stroke = CommonUtils.dp2px(getContext(), 2);
		mPaint.setColor(0xffffffff);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		// A stroke is centred on its path, so the rectangle is pushed out by half the stroke and
		// the inner edge lies exactly on the square.
		canvas.drawRect(left - stroke / 2, top - stroke / 2, left + side + stroke / 2, top + side + stroke / 2, mPaint);
	}
}
