/*
 * Shows one topic's feed items in a grid, fetched through StApplication's API and handed to a
 * LabelDetailFeedAdapter. The view is inflated once in onCreate and returned from onCreateView,
 * while the base-class hooks initViews, initEvents and onLoadDatas set up the grid, its refresh
 * listener and the first load. Every request here asks for page 1. The reply either builds the
 * adapter or resets its data, and reports feed and user totals to the host context.
 */
package com.fenvitec.shantu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.LabelDetailFeedAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.LabelFeedListBean;
import com.fenvitec.shantu.utils.CommonUtils;

/**
 * 展示标签详情页-说说的fragment
 */
public class LabelDetailFeedFragment extends BaseFragement {

	/**
	 * Shared by all callers: newInstance creates it on the first call and returns the same object
	 * afterwards, ignoring its argument.
	 */
	private static LabelDetailFeedFragment labelDetailFeedFragment = null;

	private LabelDetailFeedAdapter adapter;
	private PullToRefreshGridView gridView;

	private int pageIndex = 1;
	private String topicId = "";
	private View rootView;

	private GetFeedAndUserNumInterface getFeedAndUserNumInterface;

	public static LabelDetailFeedFragment newInstance(String value) {
		if (null == labelDetailFeedFragment) {
			labelDetailFeedFragment = new LabelDetailFeedFragment();
		}
		return labelDetailFeedFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LayoutInflater flater = getActivity().getLayoutInflater();
		// Passing attach as false means the viewpager only supplies layout params, so this view
		// can be kept and returned by onCreateView later.
		rootView = flater.inflate(R.layout.fragment_label_detail_feed, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the old parent's children are cleared before the
		// same rootView is returned again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		// Throws NullPointerException if no arguments were set; a missing "topicId" key leaves
		// topicId null for the request.
		topicId = getArguments().getString("topicId");
		return rootView;
	}

	@Override
	protected void initEvents(View view) {
		super.initEvents(view);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				initData(pageIndex + "");
			}
		});
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview);
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Throws ClassCastException unless the context implements GetFeedAndUserNumInterface.
		getFeedAndUserNumInterface = (GetFeedAndUserNumInterface) mContext;
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initData("1");
	}

	private void initData(String pageIndex) {
		try {
			if (!CommonUtils.checkNetState(mContext)) {
				gridView.onRefreshComplete();
				onDataArrived(false, R.string.network_error);
			} else {
				StApplication.getStApi().getTopicFeedList(topicId, pageIndex, new Response.Listener<LabelFeedListBean>() {

					@Override
					public void onResponse(LabelFeedListBean response) {
						gridView.onRefreshComplete();
						// Success is reported first; an empty feed list then overrides it with a
						// failure call carrying an empty message.
						onDataArrived(true, "");
						if (null != response && "1000".equals(response.code)) {
							if (null != response.data.feeds && response.data.feeds.size() > 0) {

								// The first non-empty reply creates and attaches the adapter;
								// later replies swap its data through resetFirst.
								if (adapter == null) {
									adapter = new LabelDetailFeedAdapter(mContext, response.data.feeds, R.layout.label_detail_feed_item, R.layout.item_loading, topicId);
									gridView.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.data.feeds);
								}
							} else {
								onDataArrived(false, "");
							}
							// The totals go to the host on every "1000" reply, even when the feed
							// list is empty.
							getFeedAndUserNumInterface.setFeedAndUserNum(response.data.feedCount, response.data.userCount);
						} else {
							gridView.onRefreshComplete();
							onDataArrived(false, "弹出失败啦，戳我重试(。_。)");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						gridView.onRefreshComplete();
						onDataArrived(false, "弹出失败啦，戳我重试(。_。)");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface GetFeedAndUserNumInterface {
		public void setFeedAndUserNum(String feedCount, String userCount);
	}
}
