/*
 * Lists downloaded books, each row showing its cover, a ten-character name and a count of chapters
 * marked downloaded in the database. The static isEdit flag picks the mode on every bind and tap.
 * Outside edit mode a row tap opens DownProgressActivity for that book; in edit mode the delete
 * icon appears. Deleting happens at once or after a confirmation dialog, depending on a flag in
 * the default SharedPreferences that the dialog's checkbox can clear. Deletion removes the book's
 * chapter records and download folder, drops it from the list and sends broadcasts about the new
 * list state.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.DownProgressActivity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

	private List<Book> cartoonList = new ArrayList<Book>();

	private Context mContext;
	private ShanTooDatabase database;
	/**
	 * Static, so one value is shared by every instance of this adapter. It is read at bind time
	 * for the icon and at tap time for the row, so the icon only follows a change after rows
	 * rebind.
	 */
	public static boolean isEdit=false;
	/**
	 * Overwritten each time the dialog is built; the confirm handler reads checkBox from this
	 * field, which holds the latest dialog's checkbox.
	 */
	private View autoDialogView;
	private CheckBox checkBox;
	private SharedPreferences sharedPreferences;
	/**
	 * Preference key for whether deletes are confirmed; a missing entry counts as true.
	 */
	private final String DOWNLOAD_SHOW_DIALOG="DISD";
	public DownLoadAdapter(Context mContext, List<Book> queryHistory,
			ShanTooDatabase db) {
		this.mContext = mContext;
		this.cartoonList = queryHistory;
		this.database = db;
	}

	@Override
	public int getCount() {

		return cartoonList.size();
	}

	@Override
	public Book getItem(int position) {
		return cartoonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Book book = cartoonList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bookshelf_download_listview_item, parent, false);
			viewHolder.cartoonImage = (ImageView) convertView
					.findViewById(R.id.download_image);
			viewHolder.cartoonNameView = (TextView) convertView
					.findViewById(R.id.download_cartoon_title);
			viewHolder.downloadCartoonChapterView = (TextView) convertView
					.findViewById(R.id.download_cartoon_chapter);
			viewHolder.deleteImageView= (ImageView) convertView
			.findViewById(R.id.download_edit_delete);
			viewHolder.lineView = convertView
					.findViewById(R.id.download_spearate_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				ConstantValue.IMAGEURL + cartoonList.get(position).coverKey
						+ "?imageView2/1/q/20", viewHolder.cartoonImage);
		if (cartoonList.get(position).bookName != null) {
			String bookName=cartoonList.get(position).bookName;
			if(bookName.length() > 10){
				bookName=bookName.substring(0,10)+"...";
			}
			viewHolder.cartoonNameView.setText(bookName);
		}

		// Runs a database query on every bind and counts the chapters whose downLoad is "1"; with
		// no chapters the label is left untouched.
		List<Chapter> chapters = ShanTooDatabase.queryChapters(cartoonList
				.get(position).bookId);
		int hasdown = 0;
		if (chapters != null && chapters.size() > 0) {
			for (int i = 0; i < chapters.size(); i++) {
				if (chapters.get(i).downLoad.equals("1")) {
					hasdown = hasdown + 1;
				} 
			}

			// When every chapter counts, the fixed full-download text is shown. Otherwise the
			// count is coloured from index 3, after the three-character prefix, to length-1, so
			// hasdown 5 gives a 5-character text with the span [3,4) on "5".
			if (hasdown == chapters.size()) {
				viewHolder.downloadCartoonChapterView
						.setText("全部下载");
			} else {
				SpannableString ss=new SpannableString("已下载"+hasdown+"话");
				int indexLength=ss.length();
				// 设置已下载话数部分的前景色
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(
								R.color.app_theme)), 3, indexLength-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.downloadCartoonChapterView
				.setText(ss);
			}
		}
	
		if(isEdit){
			viewHolder.deleteImageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.deleteImageView.setVisibility(View.GONE);
		}
		
		// A fresh listener per bind ties the tap to this position; in edit mode the tap does
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isEdit){
					Intent intent = new Intent(mContext,
					DownProgressActivity.class);
					intent.putExtra(ConstantValue.BookInfo.SELECT, "2");
					intent.putExtra("isShow", true);
					intent.putExtra(ConstantValue.BookInfo.BID,cartoonList.get(position).bookId);
					intent.putExtra(ConstantValue.BookInfo.BOOKNAME,cartoonList.get(position).bookName);
					mContext.startActivity(intent);
				}
				
			}
		});

		if (position + 1 == getCount()) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		// The preference is read on each tap: the dialog confirms while it is true, and deletion
		// is direct once it has been set to false.
		viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowDeleteDialog()){
					showDeleteDialog(cartoonList.get(position));
				}else{
					deleteBookFromDownload(cartoonList.get(position));
				}
				
			}
		});
		return convertView;
	}
/**
 * @param book
 * 删除图书操作
 */
private void deleteBookFromDownload(Book book){
	// Removes the chapter records first, then the folder named by the book id under the download
	// directory, then the list entry (the first element equal to book), and refreshes the view.
	ShanTooDatabase.deleteDownLoadChapter(book.bookId);
	String downloadDir = ConstantValue.downloadDir + "/"+ book.bookId;
	File file = new File(downloadDir);
	CommonUtils.deleteFolder(file);
	cartoonList.remove(book);
	notifyDataSetChanged();
	Toast.makeText(mContext, "删除成功啦( σ’ω’)σ",
			Toast.LENGTH_SHORT).show();
	//下载图书已全部删除时，通知列表变化
	if(cartoonList == null || cartoonList.size() == 0){
		// An emptied list sends the list-changed extra on its own action; otherwise the
		// return-enable extra goes out on collect_edit_return.
		Intent intent = new Intent("collect_download_edit");
		intent.putExtra("download_list_change", "download_list_change");
		mContext.sendBroadcast(intent);
	}else{
		//否则通知返回按钮可用
		Intent intent = new Intent("collect_edit_return");
		intent.putExtra("download_edit_return_enable_true", "download_edit_return_enable_true");
		mContext.sendBroadcast(intent);
	}
	//删除完成后发出通知
	Intent intent = new Intent("collect_edit_return");
	intent.putExtra("collect_download_edit_delete_return", "collect_download_edit_delete_return");
	mContext.sendBroadcast(intent);
}
	
	/**
	 * Builds the confirmation dialog around the inflated checkbox view. Confirming first saves the
	 * opt-out when the box is ticked and then deletes; cancelling does nothing, and touches
	 * outside do not dismiss it.
	 */
	private void showDeleteDialog(final Book book){
		autoDialogView = LayoutInflater.from(mContext).inflate(R.layout.delete_bookshelf_dialog,null,false);
		checkBox=(CheckBox)autoDialogView.findViewById(R.id.cb_isShow);
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("不要删我！噫啞嗒！∑(っ °Д °;)っ");
		builder.setView(autoDialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(checkBox.isChecked()){
					closeShowDeleteDialog();
				}
				deleteBookFromDownload(book);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Fetches the default preferences lazily and writes false under the key with commit, which
	 * writes synchronously and reports success; the caller ignores the result.
	 */
	private boolean closeShowDeleteDialog(){
		if(sharedPreferences == null){
			sharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean(DOWNLOAD_SHOW_DIALOG, false);
		return editor.commit();
	}
	
	/**
	 * Shares the lazily fetched preferences with closeShowDeleteDialog and defaults to true, so
	 * the dialog keeps showing until it is turned off.
	 */
	private boolean isShowDeleteDialog(){
		if(sharedPreferences == null){
			sharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return sharedPreferences.getBoolean(DOWNLOAD_SHOW_DIALOG, true);
	}
	class ViewHolder {
		private ImageView cartoonImage;
		private TextView cartoonNameView;
		private TextView downloadCartoonChapterView;
		private View lineView;
		private ImageView deleteImageView;
	}

}
