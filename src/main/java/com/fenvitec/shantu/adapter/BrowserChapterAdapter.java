/*
 * Shows a chapter picker in which each row is labelled by its list position, using at least two
 * digits. The row whose chapter index equals currentCid is coloured yellow and all others white.
 * setData copies the supplied chapters, stores the current id and refreshes the list.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.Chapter;

import java.util.ArrayList;

public class BrowserChapterAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A private copy that is filled by setData or updateChapterDatas; the caller's list is never
	 * kept.
	 */
	private ArrayList<Chapter> chapterDatas = new ArrayList<Chapter>();
	private int currentCid;

	public BrowserChapterAdapter(Context cnt) {
		mContext = cnt;
	}

	@Override
	public int getCount() {
		return chapterDatas.size();
	}

	@Override
	public Chapter getItem(int pos) {
		return chapterDatas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {

			view = LayoutInflater.from(mContext).inflate(R.layout.browser_item_chaptername, parent, false);

			TextView chapterName = (TextView) view.findViewById(R.id.browser_chaptername);

			// A row holds a single view, so the TextView itself is the tag instead of a holder
			// object.
			view.setTag(chapterName);
		} else {
			view = convertView;
		}
		TextView chapterName = (TextView) view.getTag();

		// Positions 0 to 8 get a leading zero and show as "01" to "09"; position 9 shows as "10".
		if (pos < 9) {

			chapterName.setText(mContext.getString(R.string.detailed_item_name_2, "0" + (pos + 1)));

		} else {

			chapterName.setText(mContext.getString(R.string.detailed_item_name_2, (pos + 1)));
		}

		// The chapter's index is parsed as an integer, so it must hold digits.
		if (Integer.valueOf(chapterDatas.get(pos).index) == currentCid) {
			chapterName.setTextColor(mContext.getResources().getColor(R.color.yellow));

		} else {
			chapterName.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		return view;
	}

	/**
	 * A null list leaves the adapter empty. The copy means later edits to the argument do not
	 * reach the rows.
	 */
	public void setData(ArrayList<Chapter> chapterData, int currentCid) {
		this.currentCid = currentCid;
		chapterDatas.clear();
		if (chapterData != null) {
			for (Chapter c : chapterData) {
				chapterDatas.add(c);
			}
		}
		notifyDataSetChanged();
	}

	public int getCurrentChapterId() {
		return currentCid;
	}

	/**
	 * Unlike setData, this does not refresh the list and throws on a null argument; the caller
	 * must call notifyDataSetChanged.
	 */
	public void updateChapterDatas(ArrayList<Chapter> chapterDatas) {
		this.chapterDatas.clear();
		for (Chapter c : chapterDatas) {
			this.chapterDatas.add(c);
		}
	}
}
