/*
 * Lists recently updated books. Each row shows the cover, a name trimmed to 7 characters, the
 * update date and the latest chapter number in the theme colour. The update time is reduced to its
 * date part by getDateString. Tapping a row opens ComicDetailActivity with the book's id and name.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：最新更新列表 adapter
 */
public class CartoonUpdateListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Replaced by the constructor argument; this adapter has no method that changes the list
	 * afterwards.
	 */
	private List<Book> cartoonList = new ArrayList<Book>();

	public CartoonUpdateListViewAdapter(Context mContext, List<Book> cartoonList) {
		this.mContext = mContext;
		this.cartoonList = cartoonList;
	}

	@Override
	public int getCount() {

		return cartoonList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartoonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.update_listview_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.cartoonImage = (ImageView) convertView.findViewById(R.id.update_image);
			viewHolder.cartoonNameView = (TextView) convertView.findViewById(R.id.update_cartoon_title);
			viewHolder.updateCartoonTimeView = (TextView) convertView.findViewById(R.id.update_cartoon_time);
			viewHolder.updateCartoonChapterView = (TextView) convertView.findViewById(R.id.update_cartoon_chapter);
			viewHolder.lineView = convertView.findViewById(R.id.update_spearate_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				ConstantValue.IMAGEURL + cartoonList.get(position).coverKey + "?imageView2/1/q/20",
				viewHolder.cartoonImage);
		if (cartoonList.get(position).bookName != null) {
			String bookName = cartoonList.get(position).bookName;
			// Names longer than 7 characters are cut to 7 characters plus "..."; shorter names are
			// shown in full.
			if (bookName.length() > 7) {
				bookName = bookName.substring(0, 7) + "...";
			}
			viewHolder.cartoonNameView.setText(bookName);
		}

		if (cartoonList.get(position).updateTime != null) {
			// Only the date part of the update time is shown, unless the time cannot be parsed.
			viewHolder.updateCartoonTimeView.setText("更新时间：" + getDateString(cartoonList.get(position).updateTime));
		}

		// Unlike the bookshelf adapter, a chapter count of "0" is not treated specially and is
		// shown as a number.
		if (cartoonList.get(position).chapterNum != null) {
			SpannableString spannableString = new SpannableString("更新至第"
					+ cartoonList.get(position).chapterNum + "话");
			int indexLength = spannableString.length();
			// Colours the characters from index 4 up to the last character, which is the chapter
			// number between the fixed prefix and the one-character suffix.
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme)), 4,
					indexLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.updateCartoonChapterView.setText(spannableString);
		}
		// Set on every bind so a recycled row opens the book at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(mContext, ComicDetailActivity.class);
				intent.putExtra(ConstantValue.BookInfo.BID, cartoonList.get(position).bookId);
				intent.putExtra(ConstantValue.BookInfo.BOOKNAME, cartoonList.get(position).bookName);
				mContext.startActivity(intent);

			}
		});
		// Hides the separator under the final row.
		if ((position + 1) == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView cartoonImage;
		private TextView cartoonNameView;
		private TextView updateCartoonTimeView;
		private TextView updateCartoonChapterView;
		private View lineView;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and reformats the result as "yyyy-MM-dd", which drops the time
	 * of day. If parsing throws, the input string is returned unchanged. New formatter instances
	 * are created on each call.
	 */
	private String getDateString(String date) {

		// 无法解析时保留原始字符串
		String dateString = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");

		Date date2 = null;
		try {
			date2 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date2 != null) {
			dateString = formatter1.format(date2);
		}
		return dateString;
	}
}
