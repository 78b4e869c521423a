/*
 * Shows a book's chapters in a grid, lets the user pick chapters, hands the picked ones to the
 * chapter download service, then closes. Chapters come from the local database, are sorted by
 * their numeric index and go to the grid adapter. A broadcast receiver registered in initViews
 * does two things: it re-checks the download button on selection broadcasts, and on progress
 * broadcasts it marks chapters downloaded when their folder holds as many files as their page
 * count. A handler path makes a chapter folder and queues one image download per page, tracking
 * queued and finished files in static counters shared by every instance.
 */
package com.fenvitec.shantu.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.DownloadChapterGridviewAdapter;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.ChapterDetail;
import com.fenvitec.shantu.data.Page;
import com.fenvitec.shantu.data.State;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.download.ChapterManager;
import com.fenvitec.shantu.download.DownChapterService;
import com.fenvitec.shantu.download.DownloadManager;
import com.fenvitec.shantu.download.DownloadService;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.AutoMeasureGridView;
import com.fenvitec.shantu.view.ProgressView;
import com.fenvitec.shantu.view.ToastView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_download_all, btn_download;

	private AutoMeasureGridView gridView;
	/**
	 * Replaced by initData with the sorted database list; the button checks and the selection
	 * receiver count flags in this list.
	 */
	private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	private DownloadChapterGridviewAdapter adapter;
	private ProgressDialog dialog;
	private DownLoadReceiver loadReceiver;
	private ShanTooDatabase db;
	/**
	 * Empty until initViews reads it from the intent; it keys the chapter queries and the folder
	 * path downloadDir/bookId/chapterId.
	 */
	private String bookId = "";
	private String bookName = "";

	private DownloadManager downloadManager;
	private com.fenvitec.shantu.download.ChapterManager chapterManager;
	private LinearLayout download_bottom_ll;
	/**
	 * Static, so both counts outlive this activity and are shared by every instance;
	 * downLoadnumber grows by one per queued page and count by one per finished file.
	 */
	private static int downLoadnumber = 0;
	private static int count = 0;
	private final String TAG = "DownloadManagerActivity";
	/**
	 * When true, the bottom download bar is hidden and initData clears every selection flag before
	 * building the grid.
	 */
	private boolean isShow = false;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_download_manager;
	}

	@Override
	protected void initViews() {
		bookId = getIntent().getStringExtra(ConstantValue.BookInfo.BID);
		bookName = getIntent().getStringExtra(ConstantValue.BookInfo.BOOKNAME);
		isShow = getIntent().getBooleanExtra("isShow", false);
		download_bottom_ll = (LinearLayout) findViewById(R.id.download_bottom_ll);
		super.initViews();
		this.db = ShanTooDatabase.getInstance(mContext);
		gridView = (AutoMeasureGridView) findViewById(R.id.chapter);
		btn_download_all = (TextView) findViewById(R.id.download_all_selected);
		btn_download = (TextView) findViewById(R.id.download);

		downloadManager = DownloadService.getDownloadManager(mContext);
		loadReceiver = new DownLoadReceiver();
		if (isShow) {
			download_bottom_ll.setVisibility(View.GONE);
		} else {
			download_bottom_ll.setVisibility(View.VISIBLE);
		}
		// Registered with the app's receiver permission, so only senders holding it reach the
		// receiver; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("download_is_select");
		filter.addAction("download_has_down");
		filter.addAction("chapter_q");
		registerReceiver(loadReceiver, filter, ConstantValue.RECEIVER_PERMISSION, null);

	}

	@Override
	protected void initEvents() {
		// Listeners are set before initData builds the adapter; a select-all click while adapter
		// is still null does nothing.
		setItems(btn_download_all);
		setItems(btn_download);
		initData();
		super.initEvents();
	}

	private void setItems(View b) {
		b.setOnClickListener(this);
	}

	@Override
	protected String getTopBarTitleStrRes() {
		return bookName;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {

		// Sends "bookcommentnum" before finishing, the same broadcast the hardware back key sends
		// in onKeyDown.
		return new View.OnClickListener() {
			public void onClick(View v) {
				sendBroadcast(new Intent("bookcommentnum"));
				finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_all_selected:
			if (adapter != null) {
				adapter.setSelectAll();
				btn_download.setClickable(true);
			}
			break;
		case R.id.download:
			// One batch at a time: if the chapter manager reports any active load, nothing new is
			// queued.
			if (ChapterManager.getLoadSize() > 0) {
				Toast.makeText(mContext, "已有下载任务(๑´ㅂ`๑)", Toast.LENGTH_SHORT).show();
			} else {

				ArrayList<Chapter> strs = new ArrayList<Chapter>();
				if (!CommonUtils.checkNetState(mContext)) {
					Toast.makeText(mContext, "冒泡失败了啦！\r\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
				} else {

					if (adapter != null) {
						List<Chapter> datas = adapter.getDatas();
						// Each selected chapter gets downsize "0" if it had none and state
						// WAITING, and is written back to the database before any download starts;
						// picking chapters 3 and 5 gives a two-item list in grid order.
						for (int i = 0; i < datas.size(); i++) {
							if (datas.get(i).isSelectDown) {
								if (TextUtils.isEmpty(datas.get(i).downsize)) {
									datas.get(i).downsize = "0";
								}
								datas.get(i).state = State.WAITING;
								datas.get(i).isSelectDown = true;
								strs.add(datas.get(i));
								ShanTooDatabase.replaceChapter(datas.get(i));
							}
						}
					}
					// The manager receives the whole batch, then each chapter is started in list
					// order and the screen closes at once. With nothing selected, strs is empty
					// and nothing starts.
					chapterManager = DownChapterService.getChapterManager(mContext, bookId, strs);
					for (int i = 0; i < strs.size(); i++) {
						chapterManager.startDownLoad(strs.get(i));
					}
					Toast.makeText(mContext, "已经进入后台下载了！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Per-file callback for handler-queued downloads; only onSuccess acts. Every fourth finished
	 * file sends "download_has_down" so the receiver refreshes the grid, and once finished equals
	 * queued the dialog closes and the grid reloads: with 10 pages that means broadcasts after
	 * files 4 and 8 and a reload after file 10.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			count++;
			if (count % 4 == 0) {
				sendBroadcast(new Intent("download_has_down"));
			}
			if (downLoadnumber == count) {

				dialog.dismiss();
				Toast.makeText(mContext, "已下载完了啦(๑´ㅂ`๑)", Toast.LENGTH_SHORT).show();
				initData();
			}

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	}

	/**
	 * Created with the activity on the main thread, so messages run there; what 16776851 carries
	 * the page list posted by getChapterInfo.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16776851:
				@SuppressWarnings("unchecked")
				List<Page> pages = (List<Page>) msg.obj;
				if (pages != null && pages.size() > 0) {
					// The folder is named after the first page's chapterId; resertChapter later
					// compares that folder's file count with the chapter's pages value.
					String chapterPath = ConstantValue.downloadDir + File.separator + bookId + File.separator
							+ pages.get(0).chapterId;
					File dirFile = new File(chapterPath);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}

					try {

						// Stores the page count as a string on the chapter record; any exception
						// here is printed and queuing still goes on.
						Chapter queryChapter = ShanTooDatabase.queryChapter(pages.get(0).chapterId);
						queryChapter.pages = pages.size() + "";
						ShanTooDatabase.replaceChapter(queryChapter);
					} catch (Exception e) {
						e.printStackTrace();
					}

					for (int i = 0; i < pages.size(); i++) {

						downLoadnumber++;
						String fileName = pages.get(i).pageId;
						String pagepath = chapterPath + File.separator + fileName;
						DownloadRequestCallBack requestCallBack = new DownloadRequestCallBack();
						requestCallBack.setUserTag(fileName);
						try {

							// Each page is fetched from IMAGEURL plus its pageKey with a fixed
							// imageView2 query, saved under its pageId inside the chapter folder,
							// with the page's md5 passed along.
							downloadManager.addNewDownload(ConstantValue.IMAGEURL + pages.get(i).pageKey
									+ "?imageView2/1/q/15", fileName, pagepath, true, false, pages.get(i).md5,
									requestCallBack);

						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A chapter is set to downLoad "1" only when its folder exists and its file count equals its
	 * stored pages value: pages "12" with 12 files counts as downloaded, 11 files leaves it
	 * unchanged. The full list is then re-read, sorted and handed to the adapter; any exception
	 * ends the method without output.
	 */
	public void resertChapter(List<Chapter> chapter) {

		try {
			final String downloadDir = ConstantValue.downloadDir;

			if (chapter != null && chapter.size() > 0) {
				for (int i = 0; i < chapter.size(); i++) {
					File file = new File(downloadDir + File.separator + bookId + File.separator + chapter.get(i).cid);
					if (!TextUtils.isEmpty(chapter.get(i).pages) && file.isDirectory()) {
						File[] listFiles = file.listFiles();
						if (Integer.valueOf(chapter.get(i).pages) == listFiles.length) {
							chapter.get(i).downLoad = "1";
							ShanTooDatabase.replaceChapter(chapter.get(i));
						}
					}
				}
			}
			List<Chapter> queryChapters = ShanTooDatabase.queryChapters(bookId);
			// 排序
			Collections.sort(queryChapters, new SortByIndex());
			adapter.setDatas(queryChapters);
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the progress dialog only once, fetches the chapter's pages, saves each one to the
	 * database, then posts the list to the handler, which queues the files. A null page list and a
	 * network error both send what 16776850 instead.
	 */
	private void getChapterInfo(String bid, String cid) {

		if (dialog == null) {
			dialog = ProgressView.getPro(mContext, "正在下载啦(๑´ㅂ`๑)");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		getApi().getChapters(bid, cid, ConstantValue.appId, new Response.Listener<ChapterDetail>() {
			@Override
			public void onResponse(ChapterDetail response) {
				if (SUCCESS_CODE.equals(response.code)) {
					ToastView.showToast(mContext, "任务已在后台下载了啦(๑´ㅂ`๑)", 1000);
					List<Page> pages = response.pages;
					if (pages != null) {
						for (int i = 0; i < pages.size(); i++) {
							ShanTooDatabase.replacePages(pages.get(i));
						}
						Message message = new Message();
						message.obj = pages;
						message.what = 16776851;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(16776850);
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(16776850);
			}
		});
	}

	/**
	 * Builds a new adapter from the database on every call, so the grid's selection state comes
	 * from the stored chapter flags unless isShow clears them.
	 */
	private void initData() {

		try {
			chapters = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(bookId);
			if (chapters != null) {
				// 排序
				Collections.sort(chapters, new SortByIndex());
				if (isShow) {
					for (int i = 0; i < chapters.size(); i++) {
						chapters.get(i).isSelectDown = false;
					}
				}
				adapter = new DownloadChapterGridviewAdapter(mContext, chapters, bookId, isShow);
				gridView.setAdapter(adapter);
			}

			setDownloadBtnIsClick();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts downloaded chapters (i) and selected ones (j). The selection check runs last and
	 * decides the download button alone: 5 of 5 downloaded with 1 selected still leaves it
	 * clickable. An empty list counts as all downloaded.
	 */
	private void setDownloadBtnIsClick() {

		int i = 0, j = 0;

		for (int k = 0; k < chapters.size(); k++) {
			if ("1".equals(chapters.get(k).downLoad)) {
				i++;
			}
			if (chapters.get(k).isSelectDown) {
				j++;
			}
		}
		if (i == chapters.size()) {
			btn_download_all.setClickable(false);
			btn_download.setClickable(false);
		} else {
			btn_download_all.setClickable(true);
			btn_download.setClickable(true);
		}
		if (j == 0) {
			btn_download.setClickable(false);
		} else {
			btn_download.setClickable(true);
		}

	}

	/**
	 * Registered without a scheduler handler, so onReceive runs on the main thread and can touch
	 * the views directly.
	 */
	private class DownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("download_has_down".equals(action)) {
				// Re-reads chapters from the database rather than using the field, so flags
				// written by the download service are seen.
				ArrayList<Chapter> chapter = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(bookId);
				if (chapter != null) {
					// 排序
					Collections.sort(chapter, new SortByIndex());
					resertChapter(chapter);
				}
			}

			// Counts selections in the field list; a count of zero disables the download button.
			if ("download_is_select".equals(action)) {
				int i = 0;
				for (int k = 0; k < chapters.size(); k++) {

					if (chapters.get(k).isSelectDown) {
						i++;
					}
				}
				if (i == 0) {
					btn_download.setClickable(false);
				} else {
					btn_download.setClickable(true);
				}
			}

		}

	}

	/**
	 * Compares index as parsed integers, so "10" sorts after "9" rather than before it as a string
	 * compare would; a non-numeric index throws NumberFormatException.
	 */
	private class SortByIndex implements Comparator<Chapter> {
		public int compare(Chapter p1, Chapter p2) {
			Integer integer = Integer.valueOf(p1.index);
			Integer integer2 = Integer.valueOf(p2.index);
			if (integer > integer2) {
				return 1;
			}
			if (integer < integer2) {
				return -1;
			}
			return 0;
		}
	}

	@Override
	protected void onDestroy() {
		if (loadReceiver != null) {
			unregisterReceiver(loadReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Analytics page tracking uses TAG as the page name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("bookcommentnum"));
		}
		return super.onKeyDown(keyCode, event);
	}
}
