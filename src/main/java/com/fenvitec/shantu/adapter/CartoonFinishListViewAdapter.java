/*
 * Lists finished works. Each row shows the cover, a name trimmed to 7 characters, the author and
 * the recommendation text. Tapping a row opens ComicDetailActivity with the book's id and name.
 * setItemt appends further books to the list passed in at construction and refreshes the rows.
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
import java.util.List;

/**
 * 描述：完结作品列表 adapter
 */
public class CartoonFinishListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The initial empty list is replaced by the constructor argument, which must be non-null and
	 * must support addAll for setItemt.
	 */
	private List<Book> cartoonList = new ArrayList<Book>();

	public CartoonFinishListViewAdapter(Context mContext, List<Book> cartoonList) {
		this.mContext = mContext;
		this.cartoonList = cartoonList;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate pages; null or empty input still
	 * triggers a refresh.
	 */
	public void setItemt(List<Book> cartoon) {
		if (cartoon != null && cartoon.size() > 0) {
			cartoonList.addAll(cartoon);
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.finish_listview_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.cartoonImage = (ImageView) convertView.findViewById(R.id.finish_image);
			viewHolder.cartoonNameView = (TextView) convertView.findViewById(R.id.finish_cartoon_title);
			viewHolder.finishCartoonAuthorView = (TextView) convertView.findViewById(R.id.finish_cartoon_author);
			viewHolder.finishCartoonIntroductionsView = (TextView) convertView
					.findViewById(R.id.finish_cartoon_introductions);
			viewHolder.lineView = convertView.findViewById(R.id.finish_spearate_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				ConstantValue.IMAGEURL + cartoonList.get(position).coverKey + "?imageView2/1/q/20",
				viewHolder.cartoonImage);

		if (cartoonList.get(position).bookName != null) {
			String bookName = cartoonList.get(position).bookName;
			// Names over 7 characters are cut: a 9-character name shows its first 7 characters
			// followed by "...".
			if (bookName.length() > 7) {
				bookName = bookName.substring(0, 7) + "...";
			}
			viewHolder.cartoonNameView.setText(bookName);
		}

		// A null author or recommendation leaves that TextView untouched.
		if (cartoonList.get(position).authorName != null) {
			viewHolder.finishCartoonAuthorView.setText("作者：" + cartoonList.get(position).authorName);
		}

		if (cartoonList.get(position).recommend != null) {
			viewHolder.finishCartoonIntroductionsView.setText(cartoonList.get(position).recommend);
		}
		// The whole row is clickable, and the listener is set again on each bind so it uses the
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(mContext, ComicDetailActivity.class);
				intent.putExtra(ConstantValue.BookInfo.BID, cartoonList.get(position).bookId);
				intent.putExtra(ConstantValue.BookInfo.BOOKNAME, cartoonList.get(position).bookName);
				mContext.startActivity(intent);
			}
		});
		// The separator is hidden under the last row only, since position + 1 equals the count
		// only for that row.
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
		private TextView finishCartoonAuthorView;
		private TextView finishCartoonIntroductionsView;
		private View lineView;

	}

}
