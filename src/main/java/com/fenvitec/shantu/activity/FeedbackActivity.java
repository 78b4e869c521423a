/*
 * Lets the user type feedback, sends it to the server, and shows every sent message as a list of
 * bubbles that is saved to shared preferences. initViews loads the stored JSON string array into
 * fbContents and draws it. A send adds the text to the list, clears the input and calls the API;
 * any reply redraws the list and saves it back as JSON. A network error removes the newest copy of
 * that text and puts it back in the input if the user has not typed again.
 */
package com.fenvitec.shantu.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.FeedBackInfo;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText etContent;
	private TextView btnSend;
	private LinearLayout llytDisplay;
	private TextWatcher watcher;
	/**
	 * Starts as an empty list so sending works with nothing saved; replaced by the parsed list
	 * when preferences hold a non-empty array.
	 */
	private List<String> fbContents;
	/**
	 * Preference key whose value is fbContents serialized as a JSON array of strings.
	 */
	private final String FEEDBACK_CONTENT_KEY = "feedbackActivity_FEEDBACK_CONTENT_KEY";
	private String TAG = "FeedbackActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initViews() {
		btnSend = (TextView) findViewById(R.id.tv_send);
		etContent = (EditText) findViewById(R.id.et_editbox);
		llytDisplay = (LinearLayout) findViewById(R.id.llyt_content);
		// setListener sits inside the try after loading, so it runs only if reading and parsing
		// the saved list do not throw.
		try {
			fbContents = new ArrayList<String>();
			String feedbackJson = SharePrefUtil.getString(mContext, FEEDBACK_CONTENT_KEY, "");
			if (!TextUtils.isEmpty(feedbackJson)) {
				List<String> list = JSON.parseArray(feedbackJson, String.class);
				if (list != null && list.size() > 0) {
					fbContents = list;
					initFeedBackData();
				}
			}
			setListener();
		} catch (Exception e) {
		}
		super.initViews();
	}

	@Override
	protected int getTopBarTitleRes() {
		return R.string.userFeedback;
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
				finish();
			}
		};
	}

	@Override
	protected void initEvents() {
		btnSend.setOnClickListener(this);
		super.initEvents();
	}

	/**
	 * Non-blank text gives the send button its active background, and an exactly empty field
	 * restores the idle one. Going from "a" to " " keeps the active look, because neither check
	 * matches.
	 */
	private void setListener() {
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
					btnSend.setBackgroundResource(R.drawable.btn_send_stated);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (("").equals(etContent.getText().toString())) {
					btnSend.setBackgroundResource(R.drawable.bg_send_unselecd);
				}

			}
		};
		etContent.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// The raw text is stored and sent as typed; only the blank check trims it, so "  hi "
			// goes out with its spaces.
			final String content = etContent.getText().toString();
			if (!CommonUtils.checkNetState(mContext)) {
				Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
			} else {
				if (!TextUtils.isEmpty(content.trim())) {
					btnSend.setBackgroundResource(R.drawable.bg_send_unselecd);
					// Added before the request so the reply's redraw includes it; content is final
					// so the error listener can find it again.
					fbContents.add(content);
					StApplication.getStApi().getFeedBack(ConstantValue.appId, ConstantValue.UserInfos.getUserId(),
							content, new Response.Listener<FeedBackInfo>() {
								@Override
								public void onResponse(FeedBackInfo response) {
									// Both branches redraw and save the list, so any reply keeps
									// the message; a network error drops it from the list and puts
									// it back in an empty input.
									if (response != null && SUCCESS_CODE.equals(response.code)) {
										initFeedBackData();
										SharePrefUtil.saveString(mContext, FEEDBACK_CONTENT_KEY,
												JSON.toJSONString(fbContents));
									} else {
										initFeedBackData();
										SharePrefUtil.saveString(mContext, FEEDBACK_CONTENT_KEY,
												JSON.toJSONString(fbContents));
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// lastIndexOf removes the newest copy when the same text was
									// sent twice: ["ok","hi","ok"] drops index 2.
									int index = fbContents.lastIndexOf(content);
									if (index >= 0) {
										fbContents.remove(index);
									}
									if (TextUtils.isEmpty(etContent.getText().toString())) {
										etContent.setText(content);
									}
									Toast.makeText(mContext, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							});
					// Cleared right away, not on reply; a failed send puts the text back if the input is empty.
					etContent.setText("");
					hideKeyBoard();
				} else {
					Toast.makeText(this, "想虐程序猿就写内容喵呜≡ω≡", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates one feedback_right row per message in list order, replacing the whole display on
	 * each call; a null container is left alone.
	 */
	private void initFeedBackData() {
		if (llytDisplay != null) {
			llytDisplay.removeAllViews();
			for (int i = 0; i < fbContents.size(); i++) {
				View view = View.inflate(this, R.layout.feedback_right, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_display_content);
				tv.setText(fbContents.get(i));
				llytDisplay.addView(view);
			}
		} else {
			return;
		}
	}

	/**
	 * Touches that no child view consumes reach the activity, and a press there hides the
	 * keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideKeyBoard();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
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
