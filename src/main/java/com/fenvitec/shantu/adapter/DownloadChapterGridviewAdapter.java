/*
 * Shows a book's chapters as numbered buttons and tracks per-chapter selection in each Chapter's
 * isSelectDown flag. A chapter whose downLoad is "1" opens ComicBrowser2 on tap in either mode and
 * is never left selected. When isShow is false, the other chapters toggle selection on tap and
 * send a download_is_select broadcast. setSelectAll and setDatas change the list and refresh the
 * grid, while getDatas hands back the same list so the caller can read the selection.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicBrowser2;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.utils.ConstantValue;

import java.util.ArrayList;
import java.util.List;

public class DownloadChapterGridviewAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	
	private String bookId = "";
	/**
	 * Fixed at construction; when it is true, taps on chapters not marked "1" do nothing.
	 */
	private boolean isShow=false;

	public DownloadChapterGridviewAdapter(Context context,
			ArrayList<Chapter> chapters, String bookId, boolean isShow) {
		this.mContext = context;
		// Keeps the caller's list itself, so setDatas and selection changes alter that list too.
		this.chapters = chapters;
		this.bookId = bookId;
		this.isShow=isShow;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Chapter> getDatas(){
		return chapters !=null?chapters:null;
	}
	/**
	 * 全选
	 */
	public void setSelectAll(){
		if(chapters!=null){
			for(int i=0;i<chapters.size();i++){
				// Selects every chapter not marked "1" and clears the flag on those that are; with
				// downLoad values "1", "2" and null, only the last two end up selected.
				chapters.get(i).isSelectDown=!"1".equals(chapters.get(i).downLoad);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void setDatas(List<Chapter> chapters){
		// Clears and refills the held list in place rather than swapping the reference, so
		// getDatas callers see the new contents.
		if(this.chapters!=null){
			this.chapters.clear();
			this.chapters.addAll(chapters);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.download_manager_gridvew_item, parent, false);
			viewHolder.btn_chapter = (Button) convertView
					.findViewById(R.id.download_chapter);
			viewHolder.iv_gselected = (ImageView) convertView
					.findViewById(R.id.download_chapter_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Labels are 1-based positions, so position 0 shows "1"; the chapter id is not displayed.
		viewHolder.btn_chapter.setText(position + 1 + "");
		final ViewHolder holder=viewHolder;
		viewHolder.btn_chapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShow) {
					if ("1".equals(chapters
							.get(position).downLoad)) {
						Intent intent = new Intent(mContext,
								ComicBrowser2.class);
						intent.putExtra(ConstantValue.BookInfo.BID, bookId);
						intent.putExtra(ConstantValue.BookInfo.CID,
								chapters.get(position).cid);
						intent.putExtra(ConstantValue.BookInfo.PID, "1");
						// The whole chapter list goes to the reader under "maps", together with
						// the tapped chapter's cid.
						intent.putExtra("maps", chapters);
						mContext.startActivity(intent);
					} else {
						// Sent on every toggle, before the flag changes; the backgrounds are then
						// set on the holder directly, without a rebind.
						mContext.sendBroadcast(new Intent("download_is_select"));
						if (chapters.get(position).isSelectDown) {
							chapters.get(position).isSelectDown = false;
							holder.btn_chapter.setBackgroundResource(R.drawable.comic_uncollect);
							holder.iv_gselected.setBackgroundResource(R.color.transparent);
						} else {
							holder.btn_chapter.setBackgroundResource(R.drawable.download_chapter_selected);
							holder.iv_gselected
									.setBackgroundResource(R.drawable.download_chapter_gselected);
							chapters.get(position).isSelectDown = true;
						}
					}
				} else {

					if ("1".equals(chapters
							.get(position).downLoad)) {
						Intent intent = new Intent(mContext,
								ComicBrowser2.class);
						intent.putExtra(ConstantValue.BookInfo.BID, bookId);
						intent.putExtra(ConstantValue.BookInfo.CID,
								chapters.get(position).cid);
						intent.putExtra(ConstantValue.BookInfo.PID, "1");
						intent.putExtra("maps", chapters);
						mContext.startActivity(intent);
					} 
				}
			}
		});
		// Chapters marked "1" are forced unselected before drawing, so a chapter that became "1"
		// drops out of the selection.
		if ("1"
				.equals(chapters.get(position).downLoad)) {
			chapters.get(position).isSelectDown = false;
		}
		if (chapters.get(position).isSelectDown == true) {
			viewHolder.iv_gselected
					.setBackgroundResource(R.drawable.download_chapter_gselected);
			viewHolder.btn_chapter
			.setBackgroundResource(R.drawable.download_chapter_selected);
		} else {
			viewHolder.btn_chapter.setBackgroundResource(R.drawable.comic_uncollect);
			viewHolder.iv_gselected
					.setBackgroundResource(R.color.white);
		}

		// A second pass over the backgrounds: "1" replaces the button with the downloaded look,
		// "2" redraws from the selection, and any other value keeps the first pass.
		if ("1"
				.equals(chapters.get(position).downLoad)) {
			viewHolder.btn_chapter
					.setBackgroundResource(R.drawable.comic_download);
		} else if ("2"
				.equals(chapters.get(position).downLoad)) {
			if (chapters.get(position).isSelectDown == true) {
				viewHolder.iv_gselected
						.setBackgroundResource(R.drawable.download_chapter_gselected);
				viewHolder.btn_chapter
				.setBackgroundResource(R.drawable.download_chapter_selected);
			} else {
				viewHolder.iv_gselected
						.setBackgroundResource(R.color.white);
				viewHolder.btn_chapter.setBackgroundResource(R.drawable.comic_uncollect);
			}
		}
		

		return convertView;
	}

	class ViewHolder {
		private Button btn_chapter;
		private ImageView iv_gselected;
	}

}
