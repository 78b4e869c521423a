/*
 * Lists the books that have downloaded chapters, built only from the local ShanTooDatabase with no
 * network call. initUIData collects the distinct book ids of all stored chapters, looks up each
 * book and rebuilds the adapter. When no books are found, it shows a hint and broadcasts
 * "collect_edit_return" with an extra that disables editing; otherwise it broadcasts one that
 * enables editing. Pull-to-refresh, a tap on the hint and a "download_list_change" broadcast all
 * rerun this load. Other broadcasts switch the adapter's shared edit flag.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.DownLoadAdapter;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载界面的布局
 */
public class CollectDownload extends Fragment {

	/**
	 * newInstance always hands back this one shared fragment; its argument is stored only when the
	 * instance is first created.
	 */
	private static CollectDownload collectDownload = null;
	private Context mContext = null;
	private View rootView;
	private PullToRefreshListView listView;
	private final List<Book> books = new ArrayList<Book>();
	private DownLoadAdapter adapter;
	private ShanTooDatabase db;
	private DownloadReceiver receiver;
	private TextView collectHint;
	private String TAG = "CollectDownload";
	/**
	 * The set removes duplicate ids: chapters from books A, A and B give the two books A and B.
	 * List order follows HashSet iteration, not chapter order.
	 */
	private final Set<String> bookIds = new HashSet<String>();

	public static CollectDownload newInstance(String content) {
		if (collectDownload == null) {
			collectDownload = new CollectDownload();
			Bundle bundle = new Bundle();
			bundle.putString("hello Hot", content);
			collectDownload.setArguments(bundle);
		}
		return collectDownload;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		receiver = new DownloadReceiver();
		// The receiver is registered on the activity and unregistered through getActivity() in
		// onDestroy. Only senders holding ConstantValue.RECEIVER_PERMISSION reach it.
		getActivity().registerReceiver(receiver, new IntentFilter("collect_download_edit"), ConstantValue.RECEIVER_PERMISSION, null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collect_rightlist,
				container, false);
		mContext = rootView.getContext();
		db = ShanTooDatabase.getInstance(mContext);
		initView();
		return rootView;
	}

	private void initView() {
		collectHint = (TextView) rootView.findViewById(R.id.collect_network_error);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.collect_list);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initUIData();
			}
		});
		initUIData();
		initEvent();
	}

	/**
	 * loadFinish runs onRefreshComplete as a later message on the main thread, after initUIData
	 * has finished its synchronous rebuild.
	 */
	Handler mHandler = new Handler();
	Runnable loadFinish = new Runnable() {
		@Override
		public void run() {
			listView.onRefreshComplete();
		}
	};

	private void initUIData() {
		final List<Chapter> chapters = ShanTooDatabase.queryChapters();
		mHandler.post(loadFinish);
		bookIds.clear();
		books.clear();
		if (chapters != null && chapters.size() > 0) {
			for (int i = 0; i < chapters.size(); i++) {
				bookIds.add(chapters.get(i).bookId);
			}
		}
		// bookIds is a final field and is never null, so this block always runs, and the adapter
		// is rebuilt even when the list is empty.
		if (bookIds != null) {
			Book book;
			for (final String str : bookIds) {
				// Each query result is added as returned. The list holds one entry per distinct
				// id.
				book = db.queryBookByBookId(str);
				books.add(book);
			}
			try {
				listView.setVisibility(View.VISIBLE);
				collectHint.setVisibility(View.GONE);
				adapter = new DownLoadAdapter(mContext, books, db);
				listView.getRefreshableView().setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// books is final and never null, so only the empty case reaches the hint branch.
		if (null == books || books.size() == 0) {
			collectHint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			collectHint.setText("兔子发现你还没下载过漫画呢，哼！\n快去下载了啦！(,,Ծ‸Ծ,,)");
			Intent intent2 = new Intent("collect_edit_return");
			intent2.putExtra("download_edit_return_enable",
					"download_edit_return_enable");
			getActivity().sendBroadcast(intent2);
		} else {
			Intent intent1 = new Intent("collect_edit_return");
			intent1.putExtra("download_edit_return_enable_true",
					"download_edit_return_enable_true");
			getActivity().sendBroadcast(intent1);
		}
	}
	
	private void initEvent(){
		collectHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initUIData();
			}
		});
		
	}

	@Override
	public void onDestroy() {
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	/**
	 * 广播
	 */
	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras follow the same value-equals-key pattern as the bookshelf receiver. The
			// adapter exists once onCreateView has run initUIData.
			if ("download_edit".equals(intent.getStringExtra("download_edit"))) {
				DownLoadAdapter.isEdit = true;
				// Pull-to-refresh is off while editing and is restored to PULL_FROM_START when
				// editing is cancelled.
				listView.setMode(Mode.DISABLED);
				adapter.notifyDataSetChanged();
			}
			if ("download_cancel".equals(intent.getStringExtra("download_cancel"))) {
				DownLoadAdapter.isEdit = false;
				listView.setMode(Mode.PULL_FROM_START);
				adapter.notifyDataSetChanged();
			}
			if ("download_list_change".equals(intent.getStringExtra("download_list_change"))) {
				initUIData();
			}
		}
	}
}
