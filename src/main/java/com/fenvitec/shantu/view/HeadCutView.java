/*
 * Draws the dark frame around the crop square as four rectangles (above, below, left, right) and
 * leaves the square itself undrawn, so the picture shows through it.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shade over the picture in CutPicActivity, leaving clear the square that is saved: side
 * height/2, centred across, starting height/4 from the top. The screen reads this view's width
 * and height to cut that square from a screenshot, so the view must fill the area under the top
 * bar.
 */
public class HeadCutView extends View {

	private final Paint mPaint = new Paint();

	public HeadCutView(Context context) {
		super(context);
	}

	public HeadCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080 by 1600 view gives side 800, left 140 and top 400, so the clear square
		// spans x 140..940 and y 400..1200.
		int side = height / 2;
		int left = (width - side) / 2;
		int top = height / 4;
		mPaint.setColor(0x99000000);
		// Top and bottom bands span the full width, and the two side bands fill only the square's
		// height, so no area is shaded twice.
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, top + side, width, height, mPaint);
		canvas.drawRect(0, top, left, top + side, mPaint);
		canvas.drawRect(left + side, top, width, top + side, mPaint);
	}
}
