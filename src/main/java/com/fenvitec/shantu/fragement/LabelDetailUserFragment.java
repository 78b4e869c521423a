/*
 * Lists the users attached to one topic in a pull-to-refresh list, fetched through StApplication's
 * API with the current user's id and shown by a LabelDetailUserAdapter. As in the feed fragment,
 * the view is inflated once in onCreate and reused by onCreateView, and every load asks for page
 * 1. A broadcast receiver registered in onCreate and unregistered in onDestroy reloads the list
 * when the focus list changes or a user logs in. On login it also drops the adapter, so that the
 * next reply rebuilds it with the fresh user id.
 */
package com.fenvitec.shantu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.LabelDetailUserAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.UserListBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;

/**
 * 展示标签详情页-关注的fragment
 */
public class LabelDetailUserFragment extends BaseFragement {

	/**
	 * Created once by newInstance and returned to every later caller, so its arguments and state
	 * carry over between uses.
	 */
	private static LabelDetailUserFragment labelDetailUserFragment = null;

	private LabelDetailUserAdapter adapter;
	private PullToRefreshListView lvUser;
	private LabelDetailUserReceiver receiver;

	private String userId = "";
	private int pageIndex = 1;
	private String topicId = "";
	private View rootView;

	public static LabelDetailUserFragment newInstance(String value) {
		if (null == labelDetailUserFragment) {
			labelDetailUserFragment = new LabelDetailUserFragment();
			Bundle localBundle = new Bundle();
			// Stored under "CHAT", while onCreateView reads "topicId", so the topic id has to be
			// set in the arguments separately.
			localBundle.putString("CHAT", value);
			labelDetailUserFragment.setArguments(localBundle);
		}
		return labelDetailUserFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext is set before registering so that onDestroy unregisters from this same context;
		// unregistering from a different context would throw.
		mContext = getActivity();
		receiver = new LabelDetailUserReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.action.refreshFocusList");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
		// With a broadcast permission, only senders holding ConstantValue.RECEIVER_PERMISSION can
		// reach this receiver.
		mContext.registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
		LayoutInflater flater = getActivity().getLayoutInflater();
		rootView = flater.inflate(R.layout.fragment_label_detail_user, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives the view hierarchy, so it is detached from any previous parent's
		// layout before being returned again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		topicId = getArguments().getString("topicId");
		return rootView;
	}

	@Override
	protected void initEvents(View view) {
		super.initEvents(view);
		lvUser.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData(pageIndex + "");
			}
		});
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		lvUser =  (PullToRefreshListView) rootView.findViewById(R.id.list_user);
		// A pull down from the top of the list triggers the listener set in initEvents, which
		// reloads page 1.
		lvUser.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initData("1");
	}

	private void initData(String pageIndex) {
		try {
			if (!CommonUtils.checkNetState(mContext)) {
				lvUser.onRefreshComplete();
				onDataArrived(false, R.string.network_error);
			} else {
				// The user id is read again on each request, so a login between loads is picked
				// up.
				userId = ConstantValue.UserInfos.getUserId();
				StApplication.getStApi().getFeedTopicUsers(topicId, userId, pageIndex, new Response.Listener<UserListBean>() {

					@Override
					public void onResponse(UserListBean response) {
						lvUser.onRefreshComplete();
						onDataArrived(true, "");
						if (null != response && "1000".equals(response.code)) {
							if (null != response.datas && response.datas.size() > 0) {

								// The adapter keeps the userId it was built with; resetFirst only
								// replaces its rows.
								if (adapter == null) {
									adapter = new LabelDetailUserAdapter(mContext, response.datas, R.layout.label_detail_user_item, R.layout.item_loading, userId, topicId);
									lvUser.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
							} else {
								onDataArrived(false, "");
							}
						} else {
							lvUser.onRefreshComplete();
							onDataArrived(false, "弹出失败啦，戳我重试(。_。)");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						lvUser.onRefreshComplete();
						onDataArrived(false, "弹出失败啦，戳我重试(。_。)");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This undoes the registration made in onCreate; the null check covers a fragment whose
	 * onCreate never ran.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * An inner class, so it can reach the fragment's fields and initData; it runs on the main
	 * thread, the same as the UI callbacks.
	 */
	class LabelDetailUserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.fenvitec.shantu.action.refreshFocusList".equals(action)) {
				pageIndex = 1;
				initData("1");
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
				pageIndex = 1;
				// Clearing the adapter makes the next non-empty reply build a new one bound to the
				// logged-in user's id; until then the old one stays attached to the list.
				adapter = null;
				initData("1");
			}
		}
	}
}
