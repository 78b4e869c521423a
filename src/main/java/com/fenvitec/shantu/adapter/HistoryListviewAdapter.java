/*
 * Shows the reading history as a list, one row per HistoryTable entry, with the cover, a shortened
 * title and the chapter reached, all taken from the book stored in ShanTooDatabase. The
 * constructor reverses the given list in place and keeps it by reference, so the caller's list is
 * reversed too and clearAll empties it. Tapping a row's reread text loads the book's chapters,
 * sorts them by numeric index and opens ComicBrowser2 at the saved book, chapter and page.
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
import android.widget.Toast;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicBrowser2;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.database.HistoryTable;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 历史列表页适配器
 * 
 * 
 */
public class HistoryListviewAdapter extends BaseAdapter {
	private List<HistoryTable> cartoonList = new ArrayList<HistoryTable>();
	private Context mContext;
	private ShanTooDatabase database;

	public HistoryListviewAdapter(Context context, List<HistoryTable> histories, ShanTooDatabase db) {
		this.mContext = context;
		this.cartoonList = histories;
		// This reverses the same list object just stored, so the adapter shows the entries in the
		// reverse of the order it was given.
		Collections.reverse(histories);
		this.database = db;
	}

	@Override
	public int getCount() {
		return cartoonList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartoonList.get(position);
	}

	public void clearAll() {
		this.cartoonList.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryTable historyTable = cartoonList.get(position);
		ViewHolder viewHolder  ;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_listview_item, parent, false);
			viewHolder.cartoonImage = (ImageView) convertView.findViewById(R.id.history_image);
			viewHolder.cartoonNameView = (TextView) convertView.findViewById(R.id.history_cartoon_title);
			viewHolder.readCartoonChapterView = (TextView) convertView.findViewById(R.id.read_cartoon_chapter);
			viewHolder.rereadView = (TextView) convertView.findViewById(R.id.history_reread);
			viewHolder.lineView = convertView.findViewById(R.id.history_spearate_line);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When no book is found, the cover, title and chapter views keep whatever a recycled row
		// last showed.
		Book book = database.queryBookByBookId(historyTable.bookid);
		if (book != null) {
			try {
				StringBuffer imgurl = new StringBuffer(ConstantValue.IMAGEURL);
				// The cover URL is IMAGEURL followed by the book's coverKey and a fixed query
				// string.
				imgurl.append(book.coverKey).append("?imageView2/1/q/20");
				ImageLoader.getInstance().displayImage(imgurl.toString(), viewHolder.cartoonImage);
				if (book.bookName != null) {
					String bookTitile = book.bookName;
					// Titles over 10 characters are cut to their first 10 plus "...", so a
					// 12-character title shows as 13 characters.
					if (bookTitile.length() > 10) {
						bookTitile = new StringBuilder(bookTitile.substring(0, 10)).append("...").toString();
					}
					viewHolder.cartoonNameView.setText(bookTitile);
				}
				// chapterindex is zero-based, so "4" is shown as chapter 5; a non-numeric value
				// throws and is caught below.
				StringBuilder builer = new StringBuilder("阅读至").append("第")
						.append(String.valueOf(Integer.valueOf(historyTable.chapterindex) + 1)).append("话");
				SpannableString spString = new SpannableString(builer.toString());
				int length = spString.length();
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme));
				// Colours only the chapter number: "阅读至第5话" has length 6, so the span covers index
				// 4 up to 5, leaving out the final character.
				spString.setSpan(foregroundColorSpan, 4, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.readCartoonChapterView.setText(spString);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		viewHolder.rereadView.setText("续读");
		
		viewHolder.rereadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Any failure in this block, such as the cast or the lookup, ends in the toast
					// below instead of opening the browser.
					ArrayList<Chapter> chapters = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(historyTable.bookid);
					Intent intent = new Intent(mContext, ComicBrowser2.class);
					intent.putExtra(ConstantValue.BookInfo.BID, historyTable.bookid);
					intent.putExtra(ConstantValue.BookInfo.CID, historyTable.chapterid);
					if (historyTable != null) intent.putExtra(ConstantValue.BookInfo.PID, historyTable.pageindex);
					// Sorted so the chapters reach the browser in ascending numeric index order.
					Collections.sort(chapters, new SortByIndex());
					intent.putExtra("maps", chapters);
					mContext.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, "获取阅读历史失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		// The separator is hidden only under the last row, e.g. position 2 of 3 rows.
		if (position + 1 == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else
			viewHolder.lineView.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView cartoonImage;
		private TextView cartoonNameView;
		private TextView readCartoonChapterView;
		private TextView rereadView;
		private View lineView;
	}

	/**
	 * Parses each index as an int, so "10" sorts after "9", the reverse of string order.
	 */
	private class SortByIndex implements Comparator<Chapter> {
		@Override
		public int compare(Chapter chapter1, Chapter chapter2) {
			int index1 = Integer.valueOf(chapter1.index);
			int index2 = Integer.valueOf(chapter2.index);
			if (index1 > index2) {
				return 1;
			} else if (index1 < index2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
