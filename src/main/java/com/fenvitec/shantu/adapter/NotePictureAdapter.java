/*
 * Backs a picture picker grid for a note. It shows the chosen local images, each with a delete
 * button, followed by an add tile while fewer than nine are chosen. The adapter keeps the caller's
 * list and edits it in place when a picture is deleted. It then hides the soft keyboard through
 * the window passed in.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NotePictureAdapter extends BaseAdapter {

	static class ViewHolder {
		RoundImageView iv;
		Button delete;
	}
	private Window mWindow;

	private final Context context;
	// 数据源
	private ArrayList<String> picUrList = new ArrayList<String>();

	public NotePictureAdapter(Context context, ArrayList<String> picUrList, int screenWidth,Window w) {

		this.context = context;
		this.picUrList = picUrList;
		this.mWindow=w;

	}
	@Override
	public int getCount() {
		// One extra cell is counted for the add tile below nine pictures: 3 pictures give 4 cells,
		// while 9 give 9 with no add tile.
		return picUrList.size() >= 0 ? picUrList.size() < 9 ? (picUrList.size() + 1) : picUrList.size() : picUrList
				.size();
	}
	/**
	 * Swaps the list without notifying; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void resetList(ArrayList<String> picUrList) {
		this.picUrList = picUrList;
	}
	/**
	 * Returns the same list instance that delete taps shrink.
	 */
	public ArrayList<String> getDatas() {
		return picUrList;
	}

	@Override
	public Object getItem(int arg0) {
		return picUrList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		// A fresh view is inflated on every call; the recycled contentView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.feed_select_pic, null);
		RoundImageView imageView = (RoundImageView) view.findViewById(R.id.iv);
		Button delete = (Button) view.findViewById(R.id.delete);
		// A cell shows a picture unless it is the trailing add tile, which is the position equal
		// to the list size while there are fewer than nine: with 3 pictures, position 3 is the add
		// tile.
		if (9 == picUrList.size() || position != picUrList.size()) {
			ImageLoader.getInstance().displayImage("file://" + picUrList.get(position), imageView);
			delete.setVisibility(View.VISIBLE);
			imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
			imageView.setNeedCiry(true);
		} else {
			imageView.setImageDrawable(null);
			delete.setVisibility(View.GONE);
			imageView.setBackgroundResource(R.drawable.addfeed_pic);
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is the one captured at bind. After the removal, notifyDataSetChanged
				// rebinds every cell, so later pictures shift down by one.
				picUrList.remove(position);
				notifyDataSetChanged();
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
	             // Uses the window's decor view token to close any soft keyboard that is open.
	             inputManager.hideSoftInputFromWindow(mWindow.getDecorView().getWindowToken(), 0);
			}
		});
		return view;
	}
}
