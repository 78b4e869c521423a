/*
 * Static user-agreement screen: it fills eleven text views from eleven matching string resources,
 * loads no data and closes from the back button.
 */
package com.fenvitec.shantu.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.umeng.analytics.MobclickAgent;

public class UseAgreementActivity extends BaseActivity {
	/**
	 * These fields are only used to set text in initViews.
	 */
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_content3;
	private TextView tv_content4;
	private TextView tv_content5;
	private TextView tv_content6;
	private TextView tv_content7;
	private TextView tv_content8;
	private TextView tv_content9;
	private TextView tv_content10;
	private TextView tv_content11;
	private String TAG = "UseAgreementActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_useagreement;
	}

	@Override
	protected void initViews() {
		// setView casts the findViewById result, so each id must be a TextView in
		// activity_useagreement or the cast throws.
		tv_content1 = setView(R.id.useagreement_content1);
		tv_content2 = setView(R.id.useagreement_content2);
		tv_content3 = setView(R.id.useagreement_content3);
		tv_content4 = setView(R.id.useagreement_content4);
		tv_content5 = setView(R.id.useagreement_content5);
		tv_content6 = setView(R.id.useagreement_content6);
		tv_content7 = setView(R.id.useagreement_content7);
		tv_content8 = setView(R.id.useagreement_content8);
		tv_content9 = setView(R.id.useagreement_content9);
		tv_content10 = setView(R.id.useagreement_content10);
		tv_content11 = setView(R.id.useagreement_content11);
		tv_content1.setText(R.string.useagreement_content1);
		tv_content2.setText(R.string.useagreement_content2);
		tv_content3.setText(R.string.useagreement_content3);
		tv_content4.setText(R.string.useagreement_content4);
		tv_content5.setText(R.string.useagreement_content5);
		tv_content6.setText(R.string.useagreement_content6);
		tv_content7.setText(R.string.useagreement_content7);
		tv_content8.setText(R.string.useagreement_content8);
		tv_content9.setText(R.string.useagreement_content9);
		tv_content10.setText(R.string.useagreement_content10);
		tv_content11.setText(R.string.useagreement_content11);
		// The base initViews runs after all texts are set.
		super.initViews();
	}

	private TextView setView(int id) {
		// Casts findViewById's result to TextView; a null result passes through and fails at the
		// setText that follows.
		return (TextView) findViewById(id);
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.useagreement;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the screen; no state is kept.
				finish();
			}
		};
	}

	@Override
	protected void initEvents() {
		super.initEvents();
	}

	@Override
	protected void onResume() {
		// Analytics page tracking under TAG, started before the base resume and ended in onPause.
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

}
