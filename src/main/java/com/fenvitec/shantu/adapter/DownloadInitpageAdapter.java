/*
 * Backs the download list: each Book becomes a row showing its name, a play or pause icon chosen
 * from its flag, and edit-mode selection icons chosen from its is_delete_flag. The bulk methods
 * change those two fields across the whole list and then call notifyDataSetChanged, so every
 * visible row is rebound by getView and redrawn from the fields. The three public static flags are
 * read on every bind to switch rows between the normal and edit layouts; being static, they are
 * shared by all instances of the adapter. The adapter keeps the caller's list itself, so removals
 * here also change that list.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载初始页适配器
 * 
 */
public class DownloadInitpageAdapter extends BaseAdapter {

	/**
	 * Read by getView on each bind: when true, rows hide the state icon and show the unselected
	 * edit icon.
	 */
	public static boolean is_Edit = false;
	/**
	 * Set by setEditState; while true, rows also show the selected icon exactly where
	 * is_delete_flag is set.
	 */
	public static boolean is_AllDelete = false;
	/**
	 * Checked last in getView, so it overrides the other two flags and restores the normal row
	 * layout.
	 */
	public static boolean is_Cancel_Edit = false;
	private Context mContext;
	private List<Book> mBooks = new ArrayList<Book>();

	/**
	 * Stores the given list by reference rather than copying it, so getCount and the bulk edits
	 * work on the caller's list.
	 */
	public DownloadInitpageAdapter(Context context, List<Book> books) {
		this.mContext = context;
		this.mBooks = books;
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(position);
	}
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, and the click
	 * listeners read it when they fire.
	 */
	ViewHoder viewHoder = null;
	private boolean is_delete = false;
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when deleteSeleted removes earlier rows.
		return position;
	}
	
	/**
	 * Clears every book's flag, which getView turns into the pause icon for all rows after the
	 * rebind.
	 */
	public void setAllStop() {
		for (int i = 0; i < mBooks.size(); i++) {
			mBooks.get(i).flag = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets every flag, so all rows show the play icon after the rebind.
	 */
	public void setAllStart() {
		for (int i = 0; i < mBooks.size(); i++) {
			mBooks.get(i).flag = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks every book for deletion and turns on is_AllDelete; with an empty list the loop body
	 * never runs and is_AllDelete keeps its previous value.
	 */
	public void setEditState() {
		for (int i = 0; i < mBooks.size(); i++) {
			mBooks.get(i).is_delete_flag = true;
			is_AllDelete = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes each book whose is_delete_flag is set, e.g. flags [true, false, true] leave only the
	 * middle book, then rebinds the rows.
	 */
	public void deleteSeleted() {
		// 倒序遍历，删除时不会跳过相邻的元素
		for (int i = mBooks.size() - 1; i >= 0; i--) {
			if (mBooks.get(i).is_delete_flag) {
				mBooks.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_listview_item, parent, false);
			viewHoder = new ViewHoder();
			viewHoder.iv_downloadImage = (ImageView) convertView.findViewById(R.id.download_image);
			viewHoder.tv_cartoonName = (TextView) convertView.findViewById(R.id.download_cartoon_title);
			viewHoder.tv_downloadState = (TextView) convertView.findViewById(R.id.download_state);
			viewHoder.tv_downloadChapter = (TextView) convertView.findViewById(R.id.download_chapter);
			viewHoder.tv_downloadPage = (TextView) convertView.findViewById(R.id.download_page);
			viewHoder.tv_downloadHint = (TextView) convertView.findViewById(R.id.download_hint);
			viewHoder.iv_downloadStateImage = (ImageView) convertView.findViewById(R.id.download_state_image);
			viewHoder.iv_downloadEditUnselected = (ImageView) convertView.findViewById(R.id.download_edit_unselected_image);
			viewHoder.iv_downloadEditSelected = (ImageView) convertView.findViewById(R.id.download_edit_selected_image);
			convertView.setTag(viewHoder);
		}

		else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		viewHoder.tv_cartoonName.setText(mBooks.get(position).bookName);
		// The state, chapter, page and hint texts are fixed strings here, not values read from the
		// book.
		viewHoder.tv_downloadState.setText("正在下载");
		viewHoder.tv_downloadChapter.setText("第109话");
		viewHoder.tv_downloadPage.setText("23/88");
		viewHoder.tv_downloadHint.setText("等待下载（3）");
		viewHoder.iv_downloadEditUnselected.setImageResource(R.drawable.edit_unselected);
		viewHoder.iv_downloadEditSelected.setImageResource(R.drawable.edit_selected);
		if (mBooks.get(position).flag) {
			viewHoder.iv_downloadStateImage.setImageResource(R.drawable.play);
		}

		else {
			viewHoder.iv_downloadStateImage.setImageResource(R.drawable.pause);
		}
		if (mBooks.get(position).is_delete_flag) {
			viewHoder.iv_downloadEditSelected.setVisibility(View.VISIBLE);
		}
		else {
			viewHoder.iv_downloadEditSelected.setVisibility(View.GONE);
		}
		viewHoder.iv_downloadStateImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the book's flag; notifyDataSetChanged then rebinds the rows, so the icon
				// finally shown is the one chosen from flag above.
				if (mBooks.get(position).flag) {
					viewHoder.iv_downloadStateImage.setImageResource(R.drawable.play);
					mBooks.get(position).flag = false;
				} else {
					viewHoder.iv_downloadStateImage.setImageResource(R.drawable.pause);
					mBooks.get(position).flag = true;
				}
				notifyDataSetChanged();
			}
		});
		viewHoder.iv_downloadEditUnselected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the book's is_delete_flag, and the rebind redraws the selected icon from
				// it.
				if (mBooks.get(position).is_delete_flag) {
					viewHoder.iv_downloadEditSelected.setVisibility(View.GONE);					
					 mBooks.get(position).is_delete_flag=false;
				} else {
					viewHoder.iv_downloadEditSelected.setVisibility(View.VISIBLE);
					mBooks.get(position).is_delete_flag=true;
				}
				notifyDataSetChanged();
				
			}
		});
		// 进入编辑模式的时候
		if (is_Edit) {
			viewHoder.iv_downloadStateImage.setVisibility(View.GONE);
			viewHoder.iv_downloadEditUnselected.setVisibility(View.VISIBLE);

		}
		// Applied after the is_Edit block and before the is_Cancel_Edit block, so when several
		// flags are true the later block wins; when none is true, the state and unselected icons
		// keep the visibility the inflated or recycled view already had.
		if (is_AllDelete) {
			viewHoder.iv_downloadStateImage.setVisibility(View.GONE);
			viewHoder.iv_downloadEditUnselected.setVisibility(View.VISIBLE);
			viewHoder.iv_downloadEditSelected.setVisibility(mBooks.get(position).is_delete_flag ? View.VISIBLE : View.GONE);
		}
		if (is_Cancel_Edit) {
			viewHoder.iv_downloadStateImage.setVisibility(View.VISIBLE);
			viewHoder.iv_downloadEditUnselected.setVisibility(View.GONE);
			viewHoder.iv_downloadEditSelected.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Caches a row's child views on the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHoder {
		private ImageView iv_downloadImage;
		private TextView tv_cartoonName;
		private TextView tv_downloadState;
		private TextView tv_downloadChapter;
		private TextView tv_downloadPage;
		private TextView tv_downloadHint;
		private ImageView iv_downloadStateImage;
		private ImageView iv_downloadEditUnselected;
		private ImageView iv_downloadEditSelected;
	}

}
