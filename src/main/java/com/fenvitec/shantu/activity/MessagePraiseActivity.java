package com.fenvitec.shantu.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.MessagePraiseAdapter;
import com.fenvitec.shantu.data.UserMessages;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

/**
 * 赞
 */

public class MessagePraiseActivity extends BaseActivity {

	private PullToRefreshListView lvMessagePraise;
	private MessagePraiseAdapter adapter;
	private String TAG = "MessagePraiseActivity";
	private int pageIndex = 1;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_message_praise;
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.message_praise;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected void initViews() {
		super.initViews();
		lvMessagePraise = (PullToRefreshListView) findViewById(R.id.message_praise_list);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		lvMessagePraise.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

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
		initData(pageIndex + "");
	}

	private void initData(String pageIndex) {
		try {
			mApi.getUserMessageList(ConstantValue.UserInfos.getUserId(), "PRAISE", pageIndex,
					new Listener<UserMessages>() {

						@Override
						public void onResponse(UserMessages response) {
							onDataArrived(true, "");
							lvMessagePraise.onRefreshComplete();
							if (response != null && "1000".equals(response.code)) {
								if (response.praises != null && response.praises.size() > 0) {
									if (adapter == null) {
										adapter = new MessagePraiseAdapter(mContext, response.praises,
												R.layout.message_praise_item, R.layout.item_loading);
										lvMessagePraise.setAdapter(adapter);
									} else {
										adapter.resetFirst(response.praises);
									}
								}else {
									onDataArrived(false, R.string.message_praise_nodata);
								}
							}else {
								onDataArrived(false, R.string.loading_error_text);
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							lvMessagePraise.onRefreshComplete();
							if(lvMessagePraise.getRefreshableView().getAdapter() == null || lvMessagePraise.getRefreshableView().getAdapter().getCount() == 0){
                                onDataArrived(false, R.string.network_error);    
							}
						}
					});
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
				lvMessagePraise.getRefreshableView().setSelection(0);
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
