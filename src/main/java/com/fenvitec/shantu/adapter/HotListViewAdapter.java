/*
 * Binds the books list to recycled rows. getView inflates a row once, keeps its two views in a
 * ViewHolder set as the row's tag, then on every call fills in the cover and title and sets a new
 * click listener for the book at that position. The list is the caller's, so count and items read
 * it live.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of HotListView: a cover and a title for each book; a tap opens the book.
 */
public class HotListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Book> books;

	public HotListViewAdapter(Context mContext, HotListView listView, ArrayList<Book> books) {
		this.mContext = mContext;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so an id follows the slot, not the book, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// views are looked up only this once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.update_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.cartoonImage = (ImageView) convertView.findViewById(R.id.update_image);
			viewHolder.cartoonNameView = (TextView) convertView.findViewById(R.id.update_cartoon_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Book book = books.get(position);
		ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + book.coverKey, viewHolder.cartoonImage);
		viewHolder.cartoonNameView.setText(book.bookName);
		// The listener is replaced on every bind, so a recycled row opens the book it shows now,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ComicDetailActivity.class);
				intent.putExtra(ConstantValue.BookInfo.BID, book.bookId);
				intent.putExtra(ConstantValue.BookInfo.BOOKNAME, book.bookName);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView cartoonImage;
		private TextView cartoonNameView;
	}
}
