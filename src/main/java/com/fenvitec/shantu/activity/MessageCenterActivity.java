package com.fenvitec.shantu.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity implements OnClickListener {

	private LinearLayout praiseLayout;
	private LinearLayout commentedLayout;
	private TextView tvPraiseNumHint;
	private TextView tvCommentNumHint;
	private Intent intent;
	private String praiseNum;
	private String commentNum;
	private String TAG = "MessageCenterActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_message_center;
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.message_center;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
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
	protected void initViews() {
		super.initViews();
		praiseLayout = (LinearLayout) findViewById(R.id.llyt_praise);
		commentedLayout = (LinearLayout) findViewById(R.id.llyt_comments);
		tvPraiseNumHint = (TextView) findViewById(R.id.new_praise_hint);
		tvCommentNumHint = (TextView) findViewById(R.id.new_comment_hint);
		praiseNum = getIntent().getStringExtra("praiseNum");
		commentNum = getIntent().getStringExtra("commentNum");
		
		if (praiseNum != null && !"0".equals(praiseNum)) {
			tvPraiseNumHint.setVisibility(View.VISIBLE);
			tvPraiseNumHint.setText(praiseNum);
		} else {
			tvPraiseNumHint.setVisibility(View.GONE);
		}
		
		if (commentNum != null && !"0".equals(commentNum)) {
			tvCommentNumHint.setVisibility(View.VISIBLE);
			tvCommentNumHint.setText(commentNum);
		} else {
			tvCommentNumHint.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		praiseLayout.setOnClickListener(this);
		commentedLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_praise:
			if(tvPraiseNumHint.getVisibility() == View.VISIBLE){
				clearMsgHint("PRAISE");
			}
			intent = new Intent(mContext, MessagePraiseActivity.class);
			startActivity(intent);
			break;
		case R.id.llyt_comments:
			if(tvCommentNumHint.getVisibility() == View.VISIBLE){
				clearMsgHint("COMMENT");
			}
			intent = new Intent(mContext, MessageCommentActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
	}

	/**
	 * 清除消息红点提示
	 * @param msgType
	 *
	 **/
	private void clearMsgHint(final String msgType) {
		try {
			mApi.clearMessage(ConstantValue.UserInfos.getUserId(), msgType, new Listener<BaseEntity>() {

				@Override
				public void onResponse(BaseEntity response) {
					if("1000".equals(response. code)){
						if("PRAISE".equals(msgType)){
							tvPraiseNumHint.setVisibility(View.GONE);
						}else if("COMMENT".equals(msgType)){
							tvCommentNumHint.setVisibility(View.GONE);
						}
						 sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED")); 
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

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
