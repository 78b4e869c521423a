/*
 * Fills a list view with one row per Book, reusing inflated rows through a ViewHolder kept in each
 * row's tag. Each row loads the cover from the image base URL plus the book's cover key. It shows
 * the name cut to ten characters, the author, and an update line whose chapter number is drawn in
 * the theme colour. The separator under the last row is hidden.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryBooksListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stored as the reference the caller passed in, so the adapter reads the caller's list
	 * directly.
	 */
	private List<Book> books;

	public CategoryBooksListViewAdapter(Context context, List<Book>books) {
		mContext = context;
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
		// Ids are positions, so an id follows the slot rather than the book.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.category_detail_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.bookImage = (ImageView) convertView
					.findViewById(R.id.category_detail_book_image);
			viewHolder.bookNameView = (TextView) convertView
					.findViewById(R.id.category_detail_cartoon_title);
			viewHolder.bookAuthorView=(TextView)convertView.findViewById(R.id.category_detail_cartoon_author);
			viewHolder.bookUpdateNumView=(TextView)convertView.findViewById(R.id.category_detail_cartoon_updatenum);
			viewHolder.lineView = convertView
					.findViewById(R.id.category_detail_spearate_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				ConstantValue.IMAGEURL + books.get(position).coverKey
						+ "?imageView2/1/q/20", viewHolder.bookImage);
		if(books.get(position).bookName != null){
			String bookName=books.get(position).bookName;
			// Names over ten characters keep the first ten plus "...", so a 12-character name is
			// shown as 13 characters.
			if(bookName.length() > 10){
				bookName=bookName.substring(0,10)+"...";
			}
			viewHolder.bookNameView.setText(bookName);
		}
		if(books.get(position).authorName != null){
			viewHolder.bookAuthorView.setText(books.get(position).authorName);
		}
		if(books.get(position).chapterNum != null){
			SpannableString ss=new SpannableString("更新至第"+books.get(position).chapterNum+"话");
			// The colour runs from index 4, just past the four-character prefix, to length-1,
			// which leaves out the closing character. For chapterNum "12" the text has 7
			// characters, and the span [4,6) covers "12".
			int indexLength=ss.length();
			// 设置章节数部分的前景色
			ss.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.app_theme)), 4, indexLength-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.bookUpdateNumView.setText(ss);
		}
		// Only the final row hides the divider; the others set it visible again, because a
		// recycled row may have been the last one.
		if (position + 1 == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView bookImage;
		private TextView bookNameView;
		private View lineView;
		private TextView bookAuthorView;
		private TextView bookUpdateNumView;
	}

}
