/*
 * A fragment that lists the locally stored reading history in a pull-to-refresh list, or shows a
 * hint when that history is empty. initUIData() is the single reload path: first load, pull-down,
 * tapping the hint and the refresh broadcast all run it. It queries the database, ends the refresh
 * animation, swaps views and adapter, and broadcasts "collect_edit_return" with an extra saying
 * whether any history exists. A receiver registered in onCreate and unregistered in onDestroy
 * handles clear-all and refresh requests.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.adapter.HistoryListviewAdapter;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.database.HistoryTable;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.ShantuAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CollectHistory extends Fragment {
	/**
	 * Cache behind newInstance(); once set, the same fragment object is handed out on every later
	 * call.
	 */
	private static CollectHistory collectHistory;
	private Context mContext = null;
	private PullToRefreshListView listView;

	private TextView collectHint;
	private HistoryListviewAdapter adapter;
	private Book book;
	private ShanTooDatabase db;
	private List<HistoryTable> queryHistory;
	private String TAG = "CollectHistory";
	private HistoryReceiver historyReceiver;
	private View rootView;
	Handler mHandler = new Handler();

	/**
	 * Only the first call builds the fragment and stores text under "hello Hot". Later calls
	 * return the cached instance and ignore their argument.
	 */
	public static CollectHistory newInstance(String text) {
		if (collectHistory == null) {
			collectHistory = new CollectHistory();
			Bundle args = new Bundle();
			args.putString("hello Hot", text);
			collectHistory.setArguments(args);
		}
		return collectHistory;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		db = ShanTooDatabase.getInstance(getActivity());
		historyReceiver = new HistoryReceiver();
		// Listens for "collect_history_edit" only from senders holding RECEIVER_PERMISSION. The
		// matching unregister is in onDestroy.
		getActivity().registerReceiver(historyReceiver, new IntentFilter("collect_history_edit"), ConstantValue.RECEIVER_PERMISSION, null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collect_rightlist, container, false);
		mContext = rootView.getContext();
		initView();
		return rootView;
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.collect_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		collectHint = (TextView) rootView.findViewById(R.id.collect_network_error);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initUIData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(mContext, ComicDetailActivity.class);

					// List positions run one ahead of queryHistory indices, so the first history
					// entry is reached at position 1. A missing book row or bad index lands in the
					// catch and the tap does nothing.
					intent.putExtra(ConstantValue.BookInfo.BID, queryHistory.get(position - 1).bookid);
					book = db.queryBookByBookId(queryHistory.get(position - 1).bookid);
					intent.putExtra(ConstantValue.BookInfo.BOOKNAME, book.bookName);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		collectHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initUIData();
			}
		});
		initUIData();
	}

	private void initUIData() {
		if (db == null) {
			db = ShanTooDatabase.getInstance(getActivity());
		}
		// Re-read on every call, so the list always mirrors the database at this moment.
		queryHistory = ShanTooDatabase.queryHistory();

		// Posted rather than called, so onRefreshComplete runs on a later main-thread turn, after
		// the views below are updated.
		mHandler.post(loadFinish);
		if (queryHistory != null && queryHistory.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			collectHint.setVisibility(View.GONE);

			// A new adapter is built for each reload instead of mutating the old one.
			adapter = new HistoryListviewAdapter(mContext, queryHistory, db);
			listView.getRefreshableView().setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Reports that history exists via the "collect_history_edit_return_true" extra. The
			// empty branch sends the same action with a different extra key.
			Intent intent = new Intent("collect_edit_return");
			intent.putExtra("collect_history_edit_return_true", "collect_history_edit_return_true");
			getActivity().sendBroadcast(intent);
		} else {
			collectHint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			collectHint.setText("兔子发现你还没读过漫画呢，哼！\n快去阅读了啦！(,,Ծ‸Ծ,,)");
			Intent intent = new Intent("collect_edit_return");
			intent.putExtra("collect_history_edit_return", "collect_history_edit_return");
			getActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (historyReceiver != null)
			getActivity().unregisterReceiver(historyReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	private class HistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each request is recognised by an extra whose value equals its own key, e.g.
			// "history_delete" -> "history_delete".
			if ("history_delete".equals(intent.getStringExtra("history_delete"))) {
				ShantuAlert.showAlert(context, "不要清空我啊啊啊！凸(゜皿゜メ)", "提示", "确定", true, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the user confirms. The rows are deleted before
						// initUIData() reloads, so the reload takes the empty branch and shows the
						// hint.
						ShanTooDatabase.deleteAllHistory();
						dialog.dismiss();
						adapter.clearAll();
						initUIData();
						Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();
					}
				});
			}

			if ("history_refresh".equals(intent.getStringExtra("history_refresh"))) {
				initUIData();
			}
		}

	}

	Runnable loadFinish = new Runnable() {

		@Override
		public void run() {
			listView.onRefreshComplete();
		}
	};

}
