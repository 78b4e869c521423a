/*
 * Shows one book's chapters with per-chapter download progress, and lets the user start or stop
 * all of them, or one at a time, through a ChapterManager from DownChapterService. When select is
 * "1" the list comes from the launching intent; when it is "2" it comes from the database's
 * selected downloads, sorted by index, and downloading starts at once. Progress arrives as
 * "chapter_q" broadcasts carrying a chapterId. The receiver reloads that chapter from the
 * database, copies its state and counts into the adapter's list, and redraws. Tapping a downloaded
 * chapter opens the reader.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.State;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.download.ChapterManager;
import com.fenvitec.shantu.download.DownChapterService;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownProgressActivity extends BaseActivity {
	private PullToRefreshListView mlistView;
	private DownLoadAdapter downLoadAdapter;
	private ArrayList<Chapter> chapters;
	private final String TAG = "DownProgressActivity";
	private ShanTooDatabase db;
	private String bookId;
	private String bookName;
	private TextView tv_name;
	private ImageView iv_state;
	private ChapterManager chapterManager;
	private String select = "";
	/**
	 * Whether the header button is in the running state; it picks the header icon and which branch
	 * of startOrDownLoad runs on the next tap.
	 */
	private boolean allDownLoad = false ;
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_downprogress;
	}

	@Override
	protected void initViews() {
		db = ShanTooDatabase.getInstance(this);
		bookId = getIntent().getStringExtra(ConstantValue.BookInfo.BID);
		bookName = getIntent().getStringExtra(ConstantValue.BookInfo.BOOKNAME);
		select = getIntent().getStringExtra(ConstantValue.BookInfo.SELECT);
		if ("1".equals(select)) {
			chapters = (ArrayList<Chapter>)getIntent().getSerializableExtra(ConstantValue.BookInfo.CHAPTERS);
		} else if ("2".equals(select)) {
			chapters = (ArrayList<Chapter>) ShanTooDatabase.querySelectDown(bookId);
			// Sorted numerically by index, so rows appear in chapter order.
			Collections.sort(chapters, new SortByIndex());
		}
		mlistView = (PullToRefreshListView) findViewById(R.id.list_download);
		mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
		View header = View.inflate(mContext, R.layout.download_header, null);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		iv_state = (ImageView) header.findViewById(R.id.iv_state);
		tv_name.setText(bookName);
		iv_state.setImageResource(R.drawable.download_start);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		mlistView.getRefreshableView().addHeaderView(header);
		chapterManager = DownChapterService.getChapterManager(mContext, bookId, chapters) ;
		// The adapter wraps this same list object, so changes made through the adapter or the
		// receiver are visible through chapters.
		downLoadAdapter = new DownLoadAdapter(chapters);
		mlistView.setAdapter(downLoadAdapter);
		if ("2".equals(select)) {
			allDownLoad = true;
			iv_state.setImageResource(R.drawable.download_stop);
			downLoadAdapter.startOrDownLoad(allDownLoad) ;
		}
		chaps = new ChapterReceiver() ;
		// Only senders holding ConstantValue.RECEIVER_PERMISSION can deliver these broadcasts; the
		// receiver is unregistered in onDestroy.
		registerReceiver(chaps, new IntentFilter("chapter_q"), ConstantValue.RECEIVER_PERMISSION, null);
		super.initViews();
	}
	@Override
	protected void initEvents() {

		iv_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles between queuing every idle chapter and cancelling every unfinished one,
				// and swaps the icon to show the next action.
				if(!allDownLoad){
					allDownLoad = true ;
					downLoadAdapter.startOrDownLoad(allDownLoad) ;
					iv_state.setImageResource(R.drawable.download_stop);
				}else {
					allDownLoad = false ;
					downLoadAdapter.startOrDownLoad(allDownLoad) ;
					iv_state.setImageResource(R.drawable.download_start);
				}
				
			}
		});

		super.initEvents();
	}

	@Override
	protected String getTopBarTitleStrRes() {

		return "下载";
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownProgressActivity.this.finish();
			}
		};
	}

	@Override
	protected int getTopBarLeftImageViewRes() {

		return R.drawable.back_btn;
	}

	private ChapterReceiver chaps;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(chaps!=null){
			unregisterReceiver(chaps);
		}
	}
	
	public class ChapterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rows are matched by cid, so one broadcast updates every list entry with that id; any
			// exception is printed and ignored.
			try {
				String chapterId = intent.getStringExtra("chapterId");
				Chapter c = ShanTooDatabase.queryChapter(chapterId);
				for(int i=0;i<downLoadAdapter.getResult().size();i++){
					if(c.cid.equals(downLoadAdapter.getResult().get(i).cid)){
						downLoadAdapter.getResult().get(i).state=c.state;
						downLoadAdapter.getResult().get(i).downsize=c.downsize;
						downLoadAdapter.getResult().get(i).state=c.state;
						downLoadAdapter.getResult().get(i).pages=c.pages;
						downLoadAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private class DownLoadAdapter extends BaseAdapter {
		private final ArrayList<Chapter> cs;

		public ArrayList<Chapter> getResult() {
			return cs;
		}

		public DownLoadAdapter(ArrayList<Chapter> cs) {
			super();
			this.cs = cs;
		}
		/**
		 * With true, only chapters whose state is none of SUCCESS, STARTED, LOADING or FAILURE are
		 * queued, each marked WAITING before being handed to the manager, so failed chapters are
		 * left for the per-row button; with false, the branch below runs.
		 */
		public void startOrDownLoad(boolean startall){
			if(startall){
				if ((cs != null) & (cs.size() > 0)) {
					for(int i=0;i<cs.size();i++){
						if(cs.get(i).state!=State.SUCCESS&&cs.get(i).state!=State.STARTED&&cs.get(i).state!=State.LOADING&&cs.get(i).state!=State.FAILURE){
							if(cs.get(i).state==State.SUCCESS){
								cs.get(i).state=State.SUCCESS ;
							}else if(cs.get(i).state==State.STARTED){
								cs.get(i).state=State.STARTED;
							}else if(cs.get(i).state==State.LOADING){
								cs.get(i).state=State.LOADING;
							}else{
								cs.get(i).state=State.WAITING;
							}
							chapterManager.startDownLoad(cs.get(i));
							notifyDataSetChanged() ;
						}
					}
					LogUtils.e(TAG, chapterManager.getIndos().toString());
					LogUtils.e(TAG, cs.toString());
				}
			}else{
				if ((cs != null) & (cs.size() > 0)) {
					for(int i=0;i<cs.size();i++){
						// Stopping all cancels every chapter that is not finished or failed,
						// including those already started or loading.
						if(cs.get(i).state!=State.SUCCESS&&cs.get(i).state!=State.FAILURE){
							cs.get(i).state=State.CANCELLED ;
							chapterManager.removeChapter(cs.get(i));
							notifyDataSetChanged() ;
						}
					}
					LogUtils.e(TAG, chapterManager.getIndos().toString());
					LogUtils.e(TAG, cs.toString());
				}
			}
			
		}
		@Override
		public int getCount() {

			return cs.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup group) {
			final Chapter chapter = cs.get(position);
			// A new row's holder is injected and bound once; a recycled row keeps its holder and
			// is rebound to the chapter at this position through update.
			if (view == null) {
				view = View.inflate(mContext, R.layout.download_item, null);
				DownloadItemViewHolder holder = new DownloadItemViewHolder(chapter);
				ViewUtils.inject(holder, view);
				holder.refresh();
				view.setTag(holder);
			} else {
				DownloadItemViewHolder holder = (DownloadItemViewHolder) view.getTag();
				holder.update(chapter);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Only chapters whose downLoad flag is "1" open the reader, which gets the
						// book id, this chapter's id, page id "1" and, under "maps", the book's
						// full chapter list from the database sorted by index.
						if ("1".equals(chapter.downLoad)) {
							Intent intent = new Intent(mContext, ComicBrowser2.class);
							intent.putExtra(ConstantValue.BookInfo.BID, bookId);
							intent.putExtra(ConstantValue.BookInfo.CID, chapters.get(position).cid);
							intent.putExtra(ConstantValue.BookInfo.PID, "1");
							ArrayList<Chapter> queryChapters = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(bookId);
							Collections.sort(queryChapters, new SortByIndex());
							intent.putExtra("maps", queryChapters);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			return view;
		}

	}
	
	private class SortByIndex implements Comparator<Chapter> {
		@Override
		public int compare(Chapter p1, Chapter p2) {
			// Indices are stored as strings and compared as integers, so "10" sorts after "9"
			// instead of before it as text would; a non-numeric index throws
			// NumberFormatException.
			int index1 = Integer.valueOf(p1.index);
			int index2 = Integer.valueOf(p2.index);
			return index1 > index2 ? 1 : (index1 < index2 ? -1 : 0);
		}
	
	}
	public class DownloadItemViewHolder {
		@ViewInject(R.id.tv_index)
		TextView tv_index;
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		@ViewInject(R.id.tv_pro)
		TextView tv_pro;
		@ViewInject(R.id.tv_state)
		TextView tv_state;
		@ViewInject(R.id.iv_state)
		ImageView iv_state;

		private Chapter chapter;

		public DownloadItemViewHolder(Chapter chapter) {
			super();
			this.chapter = chapter;
		}
		@OnClick(R.id.iv_state)
		public void stop(View view){
			// WAITING and LOADING chapters are removed from the manager, FAILURE and CANCELLED
			// ones are queued again, and taps in any other state do nothing; the chapter's state
			// field is not changed here.
			switch(chapter.state){
			case WAITING:
			case LOADING:
				chapterManager.removeChapter(chapter);
				break;
			case FAILURE:
			case CANCELLED:
				//continue
				chapterManager.startDownLoad(chapter);
				break;
			default:
				break ;
			
			}
		}
		public void update(Chapter chapter) {
			this.chapter = chapter;
			refresh();
		}

		public void refresh() {

			// index is zero-based, so index "0" is shown as chapter 1.
			tv_index.setText("第" + (Integer.valueOf(chapter.index) + 1) + "话");

			/*** 无图片数量 */
			if (TextUtils.isEmpty(chapter.pages)) {
				tv_pro.setText("");
				progressBar.setProgress(0);
			} else {
				if (!TextUtils.isEmpty(chapter.downsize)) {
					// Integer percentage: 3 of 12 pages gives 3 * 100 / 12 = 25.
					progressBar.setProgress(Integer.valueOf(chapter.downsize) * 100 / Integer.valueOf(chapter.pages));
					tv_pro.setText(chapter.downsize + "/" + chapter.pages);
				} else {
					tv_pro.setText("");
					progressBar.setProgress(0);
				}
			}
			iv_state.setVisibility(View.VISIBLE);
			// LOADING shows the same text as WAITING, and FAILURE keeps the stop icon; only
			// CANCELLED shows the start icon and SUCCESS the completed icon.
			switch (chapter.state) {
			case WAITING:
				tv_state.setText(mContext.getString(R.string.dengdaizhong));
				iv_state.setImageResource(R.drawable.download_stop);
				break;
			case STARTED:
				tv_state.setText(mContext.getString(R.string.xiazaizhong));
				iv_state.setImageResource(R.drawable.download_stop);
				break;
			case LOADING:
				tv_state.setText(mContext.getString(R.string.dengdaizhong));
				iv_state.setImageResource(R.drawable.download_stop);
				break;
			case FAILURE:
				tv_state.setText("失败");
				iv_state.setImageResource(R.drawable.download_stop);
				break;
			case CANCELLED:
				tv_state.setText(mContext.getString(R.string.zanting));
				iv_state.setImageResource(R.drawable.download_start);
				break;
			case SUCCESS:
				tv_state.setText("已下载");
				iv_state.setImageResource(R.drawable.download_success);
				break;
			default:
				break ;
			}
		}
	}
}
