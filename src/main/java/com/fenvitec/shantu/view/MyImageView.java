/*
 * Picks the scale type once, in the constructor, from whether the image sits in a gallery cell.
 * The one-argument constructor means a list row.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A comic page image. In a gallery cell (inGallery true) the whole page is fitted into the cell;
 * in a list row, which the adapter sizes to the page's aspect ratio, the page fills the row.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		this(context, false);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		// When the view is inflated from a layout, neither mode is set here, so the scale type
		// comes from its attributes.
		super(context, attrs);
	}

	public MyImageView(Context context, boolean inGallery) {
		super(context);
		setScaleType(inGallery ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
	}
}
