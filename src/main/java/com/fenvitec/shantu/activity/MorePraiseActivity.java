package com.fenvitec.shantu.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MorePraiseAdapter;
import com.fenvitec.shantu.data.PraiseList;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

/**
 * 点赞
 */

public class MorePraiseActivity extends BaseActivity{

	private PullToRefreshListView lvMorePraise;
	private MorePraiseAdapter adapter;
	private String TAG = "MorePraiseActivity";
	private int pageIndex = 1;
	private String feedId = "";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_myfocus;
	}

	@Override
	protected String getTopBarTitleStrRes() {
		return "赞过的人";
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected void initViews() {
		super.initViews();
		feedId = getIntent().getStringExtra(ConstantValue.Feed.FEEDID);
		lvMorePraise = (PullToRefreshListView) findViewById(R.id.list_myfocus);
		lvMorePraise.setMode(Mode.PULL_FROM_START);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		lvMorePraise.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData(pageIndex + "");
			}
		});
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		initData(pageIndex+"");
	}

	private void initData(String pageIndex) {
		try {
			if(feedId == null){
				onDataArrived(false, R.string.loading_error_text);
				feedId = getIntent().getStringExtra(ConstantValue.Feed.FEEDID);
			}else {
				mApi.getPraiseList(feedId, pageIndex, new Listener<PraiseList>() {

					@Override
					public void onResponse(PraiseList response) {
						onDataArrived(true, "");
						lvMorePraise.onRefreshComplete();
						if (response != null && "1000".equals(response.code)) {
							if (response.datas != null && response.datas.size() > 0) {
								if (adapter == null) {
									adapter = new MorePraiseAdapter(mContext,response.datas, R.layout.user_focus_list_item,R.layout.item_loading , feedId);
									lvMorePraise.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
							}else {
								onDataArrived(false, R.string.loading_error_text);
							}
						}else {
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lvMorePraise.onRefreshComplete();
						if(lvMorePraise.getRefreshableView().getAdapter() == null || lvMorePraise.getRefreshableView().getAdapter().getCount() == 0){
                            onDataArrived(false, R.string.network_error);    
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected OnClickListener getLeftViewClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	protected OnClickListener getCenterBarClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				lvMorePraise.getRefreshableView().setSelection(0);
			}
		};
	}

	protected void onResume() {
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
