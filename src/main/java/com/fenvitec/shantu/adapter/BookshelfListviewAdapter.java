/*
 * Renders the user's collected books as bookshelf rows and lets the user remove them. getView
 * fills each recycled row from the Book at that position and reads reading progress through
 * ShanTooDatabase.queryHistory. It shows delete icons while the static isEdit flag is set. Tapping
 * a delete icon either deletes at once or first asks for confirmation, depending on a boolean kept
 * in default shared preferences, and ticking the dialog's checkbox turns that prompt off for later
 * taps. When the server answers with code "1000", the book is removed from the local database and
 * from the list, the rows refresh, and broadcasts tell listeners whether any books remain.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.database.HistoryTable;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.ProgressView;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述：书架--我的收藏 adapter
 */
public class BookshelfListviewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so a successful delete removes the book from the caller's
	 * list as well.
	 */
	private List<Book> cartoonList;
	private ShanTooDatabase database;
	/**
	 * Static, so it is looked up lazily once and shared by every instance; both preference helpers
	 * set it on first use.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * A missing value reads as true, so the confirmation dialog keeps appearing until the user
	 * opts out once.
	 */
	private static final String KEY_IS_SHOW_DIALOG = "KISD";
	/**
	 * Overwritten on each showDeleteDialog call; the positive button reads the checkbox of the
	 * most recently built dialog.
	 */
	private View autoDialogView;
	private CheckBox checkBox;

	public BookshelfListviewAdapter(Context mContext, List<Book> cartoonList) {
		this.mContext = mContext;
		this.cartoonList = cartoonList;
		database = ShanTooDatabase.getInstance(mContext);
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
	 * the list itself.
	 */
	public void setItems(List<Book> items) {
		cartoonList = items;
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

	public List<Book> getAllBooks() {
		return cartoonList != null ? cartoonList : null;
	}

	/**
	 * Static and shared by all instances; getView reads it while binding, so a change shows only
	 * after the list redraws.
	 */
	public static boolean isEdit = false;// 是为标识计数编辑状态的标志变量

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A row is inflated only when none can be recycled; its views are cached in a ViewHolder
		// tag so rebinding skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookshelf_listview_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.cartoonImage = (ImageView) convertView.findViewById(R.id.bookshelf_image);
			viewHolder.cartoonNameView = (TextView) convertView.findViewById(R.id.bookshelf_cartoon_title);
			viewHolder.updateCartoonChapterView = (TextView) convertView.findViewById(R.id.update_cartoon_chapter);
			viewHolder.readCartoonChapterView = (TextView) convertView.findViewById(R.id.read_cartoon_chapter);
			viewHolder.lineView = convertView.findViewById(R.id.bookshelf_spearate_line);
			viewHolder.deleteImageView = (ImageView) convertView.findViewById(R.id.bookshelf_edit_delete);
			viewHolder.updateNewView = (ImageView) convertView.findViewById(R.id.bookshelf_new);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cover URL is the image base plus the book's coverKey plus a fixed query suffix.
		ImageLoader.getInstance().displayImage(
				ConstantValue.IMAGEURL + cartoonList.get(position).coverKey + "?imageView2/1/q/20",
				viewHolder.cartoonImage);

		if (cartoonList.get(position).bookName != null) {
			String bookName = cartoonList.get(position).bookName;
			// Names longer than 8 characters are cut: a 10-character name shows its first 8
			// characters followed by "...", and an 8-character name is shown unchanged.
			if (bookName.length() > 8) {
				bookName = bookName.substring(0, 8) + "...";
			}
			viewHolder.cartoonNameView.setText(bookName);
		}

		if (!TextUtils.isEmpty(cartoonList.get(position).chapterNum)) {

			String chapterNumString = cartoonList.get(position).chapterNum;
			// A chapter count of "0" shows a fixed placeholder text instead of a chapter number.
			if (chapterNumString.equals("0")) {
				viewHolder.updateCartoonChapterView.setText("等待更新");
			} else {
				SpannableString spannableString = new SpannableString("更新至第" + chapterNumString + "话");
				int indexLength = spannableString.length();
				// The span runs from index 4, just past the four-character prefix, to length - 1,
				// just before the final character, so only the number is coloured. For "12" the
				// text has 7 characters and the span covers indexes 4 to 6.
				spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme)),
						4, indexLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				viewHolder.updateCartoonChapterView.setText(spannableString);
			}
		}

		String readIndexString = null;
		// The stored chapterindex is zero-based, so 1 is added for display: a stored "2" is shown
		// as chapter 3.
		HistoryTable historyTable = ShanTooDatabase.queryHistory(cartoonList.get(position).bookId);
		if (historyTable != null) {
			readIndexString = String.valueOf(Integer.valueOf(historyTable.chapterindex) + 1);
		}
		if (!TextUtils.isEmpty(readIndexString)) {
			// The string is "0" only when the stored index is -1; that case and the no-history
			// case both show the read-now text.
			if (readIndexString.equals("0")) {
				viewHolder.readCartoonChapterView.setText("马上阅读");
			} else {
				SpannableString spannableString = new SpannableString("阅读至第" + readIndexString + "话");
				int indexLength = spannableString.length();
				spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme)),
						4, indexLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				viewHolder.readCartoonChapterView.setText(spannableString);
			}
		} else {
			viewHolder.readCartoonChapterView.setText("马上阅读");
		}

		// The separator line is hidden under the last row only.
		if ((position + 1) == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		if (isEdit) {
			viewHolder.deleteImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteImageView.setVisibility(View.GONE);
		}
		// The "true".equals form also treats a null updated field as not updated.
		if ("true".equals(cartoonList.get(position).updated)) {
			viewHolder.updateNewView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.updateNewView.setVisibility(View.GONE);
		}
		// A fresh listener is set on every bind so that a recycled row deletes the book at its
		// current position.
		viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowDeleteDialog()) {
					showDeleteDialog(cartoonList.get(position));
				} else {
					deleteBookFromShelf(cartoonList.get(position).markId, cartoonList.get(position));
				}
			}

		});

		return convertView;
	}

	/**
	 * Builds a confirmation dialog that includes an opt-out checkbox; the negative button only
	 * closes the dialog.
	 */
	private void showDeleteDialog(final Book book) {
		autoDialogView = LayoutInflater.from(mContext).inflate(R.layout.delete_bookshelf_dialog, null, false);
		checkBox = (CheckBox) autoDialogView.findViewById(R.id.cb_isShow);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("\u4e0d\u8981\u5220\u6211\uff01\u566b\u555e\u55d2\uff01\u2211(\u3063 \u00b0\u0414 \u00b0;)\u3063");
		builder.setView(autoDialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The opt-out is saved before the delete, so the choice is kept even if the
				// request then fails.
				if (checkBox.isChecked()) {
					closeShowDeleteDialog();
				}
				deleteBookFromShelf(book.markId, book);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		// Touching outside the dialog does not dismiss it; only the buttons or back do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded; the only caller ignores
	 * this result.
	 */
	private boolean closeShowDeleteDialog() {
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_IS_SHOW_DIALOG, false);
		return editor.commit();
	}

	private boolean isShowDeleteDialog() {
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return sharedPreferences.getBoolean(KEY_IS_SHOW_DIALOG, true);
	}

	/**
	 * A null or empty markId makes this method do nothing, with no progress dialog and no request.
	 */
	private void deleteBookFromShelf(final String markId, final Book book) {
		/**
		 * 请求服务器从书架删除该书
		 */
		if (!TextUtils.isEmpty(markId)) {
			try {
				// Kept in a field so the response callbacks and the catch block can dismiss it.
				proDelete = ProgressView.getPro(mContext, "正在删除，请稍候...");
				proDelete.show();
				StApplication.getStApi().deleteBookshelfBook(ConstantValue.appId, ConstantValue.UserInfos.getUserId(),
						markId, "", new Response.Listener<BaseEntity>() {

							@Override
							public void onResponse(BaseEntity response) {
								proDelete.dismiss();
								// Only code "1000" counts as success; any other code just closes
								// the progress dialog without a message.
								if ("1000".equals(response.code)) {
									ShanTooDatabase.deleteCollectBook(markId);
									// The book is removed by object identity from the shared list,
									// and the rows are then redrawn.
									cartoonList.remove(book);
									notifyDataSetChanged();

									ToastView.showToast(mContext, "删除成功啦( σ’ω’)σ", 2000);
									// If books remain, one broadcast keeps editing enabled. If the
									// shelf is now empty, a second broadcast is also sent on the
									// "COLLECT_EDIT" action.
									if (cartoonList != null && cartoonList.size() != 0) {
										Intent intent = new Intent("collect_edit_return");
										intent.putExtra("collect_edit_return_editenable_true",
												"collect_edit_return_editenable_true");
										mContext.sendBroadcast(intent);
									} else {
										Intent intent = new Intent("collect_edit_return");
										intent.putExtra("collect_edit_return_editenable",
												"collect_edit_return_editenable");
										mContext.sendBroadcast(intent);
										Intent intent1 = new Intent("COLLECT_EDIT");
										intent1.putExtra("add_collect_to_bookshelf", "add_collect_to_bookshelf");
										mContext.sendBroadcast(intent1);
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								proDelete.dismiss();
								Toast toast = Toast.makeText(mContext,
										"\u5220\u9664\u5931\u8d25\u9e1f\u2511(\u00d5\u0414 \u00d5)\u250d\u2604",
										Toast.LENGTH_SHORT);
								toast.show();
							}

						});
				// Sent right after the request is queued, before any response arrives, so
				// listeners hear of the delete whether or not it succeeds.
				Intent intent1 = new Intent("collect_edit_return");
				intent1.putExtra("collect_edit_delete_return", "collect_edit_delete_return");
				mContext.sendBroadcast(intent1);
			} catch (Exception e) {
				proDelete.dismiss();
				e.printStackTrace();
			}
		}
	}

	private ProgressDialog proDelete;

	/**
	 * Row view cache stored as each row's tag; one instance exists per inflated row.
	 */
	class ViewHolder {
		private ImageView cartoonImage;
		private ImageView updateNewView;
		private TextView cartoonNameView;
		private TextView updateCartoonChapterView;
		private TextView readCartoonChapterView;
		private View lineView;
		private ImageView deleteImageView;

	}

}
