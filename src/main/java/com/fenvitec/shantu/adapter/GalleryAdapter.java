/*
 * Supplies full-screen image pages to a Gallery from a list of image URLs. setData replaces the
 * URL list, and getView loads each page's bitmap synchronously through the shared ImageLoader,
 * falling back to a default bitmap when loading returns nothing. When setIsShowShit has enabled
 * it, getView copies the page onto a new bitmap and draws each item from setShits as a text label
 * on a tinted box. Each bind also records the page's 1-based number and the loaded bitmap, which
 * getCurrentPid and currentBitMap report.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.callback.PageChangeCallback;
import com.fenvitec.shantu.data.Shit;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.view.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<String> mItems = new ArrayList<String>();
	/**
	 * 1-based number of the page most recently bound by getView, e.g. position 0 gives 1.
	 */
	public int mCurrentid = 0;
	private Context context;
	/**
	 * Result of the last loadImageSync call in getView; null when that load returned nothing.
	 */
	private Bitmap bmp;
	private boolean isShowshit = false;
	private static final String TAG = GalleryAdapter.class.getSimpleName();
	private List<Shit> shits = new ArrayList<Shit>();
	private PageChangeCallback callback;
	protected ImageLoader imageLoader;

	public GalleryAdapter(Context context, PageChangeCallback callback) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		this.callback = callback;
	}

	/**
	 * Copies the items into the adapter's own list; null or empty input just clears it.
	 */
	public void setShits(List<Shit> shit) {
		this.shits.clear();
		if (shit != null && shit.size() > 0) {
			this.shits.addAll(shit);
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies each URL into the adapter's own list; data must not be null, since the loop
	 * dereferences it.
	 */
	public void setData(List<String> data) {
		mItems.clear();
		for (String string : data) {
			mItems.add(string);
		}
		notifyDataSetChanged();
	}

	public void setIsShowShit(boolean isShow) {
		this.isShowshit = isShow;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCurrentPid() {
		return mCurrentid;
	}

	public void setCurrentPid(int pid) {
		this.mCurrentid = pid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView view;
		if (convertView == null) {
			view = new MyImageView(context, true);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		} else {
			view = (MyImageView) convertView;
		}

		String url = mItems.get(position);
		setCurrentPid(position + 1);
		if (url != null) {
			// Blocks until ImageLoader returns a bitmap or null, so getView does not return before
			// then.
			bmp = imageLoader.loadImageSync(url);
			view.setTag(url);
			if (bmp != null) {
				/******** 画口水 *********/
				if (isShowshit) {
					Paint paint = new Paint();
					// Drawing happens on this mutable copy, so the loaded bitmap itself is left
					// unchanged.
					Bitmap drawTempBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvasTemp = new Canvas(drawTempBmp);
					canvasTemp.drawBitmap(bmp, 0, 0, paint);

					if (shits != null && shits.size() > 0) {
						for (int i = 0; i < shits.size(); i++) {
							paint.setTextSize(15.0f);
							// xLine and yLine are percentages of the bitmap size, e.g. xLine "25"
							// on an 800-pixel-wide page gives x = 25 * 800 / 100 = 200; a
							// non-numeric value throws NumberFormatException.
							int x = Integer.valueOf(shits.get(i).xLine) * (bmp.getWidth()) / 100;
							int y = Integer.valueOf(shits.get(i).yLine) * (bmp.getHeight()) / 100;
							paint.setFlags(Paint.ANTI_ALIAS_FLAG);
							paint.setStyle(Paint.Style.FILL);
							String shitContent = shits.get(i).shitContent;
							/***** 画出背景 ******/
							paint.setARGB(90, 254, 226, 114);

							// The box runs from 15 pixels above to 5 pixels below the text
							// baseline at y, and 5 pixels past each end of the measured text
							// width, so it sits behind the 15-pixel text drawn next.
							canvasTemp
									.drawRect(x - 5, y - 15, x + paint.measureText(shitContent) + 5, y + 5, paint);
							/******* 画出文字 *******/
							paint.setColor(context.getResources().getColor(R.color.black));
							canvasTemp.drawText(shitContent, x, y, paint);
						}
					}
					view.setImageBitmap(drawTempBmp);
				}
				/******** 不需要画口水*********/
				else {
					view.setImageBitmap(bmp);
				}
			} else {
				view.setImageBitmap(CommonUtils.getDefaultLoadBmp(context));
			}
		}

		return view;
	}

	public Bitmap currentBitMap() {
		return bmp != null ? bmp : null;
	}

	/**
	 * Fades a view in over 500 ms the first time each URI finishes loading; the synchronized list
	 * remembers which URIs have already been shown.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void refreshData() {
		notifyDataSetChanged();
	}

}
