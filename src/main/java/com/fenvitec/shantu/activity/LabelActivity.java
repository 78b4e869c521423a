/*
 * Lets the user choose up to five labels for a post, by typing a new one or tapping a hot topic,
 * and hands the list back to the caller. The starting labels arrive in the "tags_list" extra, and
 * that same list is edited in place. Adding a label, tapping either header view and pressing back
 * all end in onBackDown. It drops an empty string, returns the list under "tags_list" with
 * RESULT_OK and finishes. A TextWatcher switches between a typing mode, which shows the add hint
 * and hides both lists, and a browsing mode, which shows history and hot topics. Hot topics are
 * fetched once, asynchronously, at startup.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.LabelHistoryAdapter;
import com.fenvitec.shantu.adapter.LabelHotAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.FeedTopic;
import com.fenvitec.shantu.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LabelActivity extends Activity implements View.OnClickListener,
		LabelHistoryAdapter.DeleteHistoryInterface {

	/**
	 * Page name for the analytics calls in onResume and onPause, so the two must use the same
	 * value.
	 */
	private String TAG = "LabelActivity";

	private TextView tvCancelBtn;
	private TextView tvLabelHint;
	private EditText etInputBox;
	private ListView lvLabelHistory;
	private LabelHistoryAdapter labelHistoryAdapter;

	/**
	 * Owned by the caller's intent; addLabel, setDeleteIndex and the history adapter all work on
	 * this one instance, and it is what gets returned.
	 */
	private ArrayList<String> labelHistoryList;
	/**
	 * Empty until getFeedTopicHot succeeds, then replaced by the server list; the hot item click
	 * indexes into it by position, so it must hold the same data as the hot adapter.
	 */
	private ArrayList<FeedTopic.Topic> labelHotList = new ArrayList<FeedTopic.Topic>();
	/**
	 * The current non-blank input, or null when the box is blank; only the TextWatcher writes it,
	 * and both header views read it to choose between adding and leaving.
	 */
	private String labelText;

	private ListView lvHotLabel;
	private LabelHotAdapter labelHotAdapter;
	private LinearLayout labelHistoryLayout, labaelHotLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		this.initView();
		this.initEvent();
		// Order matters: initView must run first so the views and labelHistoryList exist before
		// listeners and data loading use them.
		this.ininData();
	}

	private void initView() {
		tvCancelBtn = (TextView) findViewById(R.id.cancel_btn);
		tvLabelHint = (TextView) findViewById(R.id.add_lable_text);
		etInputBox = (EditText) findViewById(R.id.input_label_box);
		lvLabelHistory = (ListView) findViewById(R.id.label_history_listview);

		lvHotLabel = (ListView) findViewById(R.id.hot_label_listview);

		labelHistoryLayout = (LinearLayout) findViewById(R.id.label_history_layout);
		labaelHotLayout = (LinearLayout) findViewById(R.id.hot_label_layout);

		// The caller's labels; this same list object is edited and sent back in onBackDown.
		labelHistoryList = getIntent()
				.getStringArrayListExtra("tags_list");

	}

	private void initEvent() {
		tvCancelBtn.setOnClickListener(this);
		tvLabelHint.setOnClickListener(this);

		lvHotLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position maps straight into labelHotList because the hot adapter was built from
				// that same list.
				String topicName = labelHotList.get(position).topicName;
				addLabel(topicName);

			}
		});

	}

	private void ininData() {
		setTextChanged();
		try {

			// The history section shows only when at least one label exists; an empty or missing
			// list keeps it GONE.
			if (labelHistoryList != null && labelHistoryList.size() > 0) {
				labelHistoryLayout.setVisibility(View.VISIBLE);
				labelHistoryAdapter = new LabelHistoryAdapter(LabelActivity.this, labelHistoryList);
				lvLabelHistory.setAdapter(labelHistoryAdapter);
				
			} else {
				labelHistoryLayout.setVisibility(View.GONE);

			}

			StApplication.getStApi().getFeedTopicHot(
					new Response.Listener<FeedTopic>() {
						@Override
						public void onResponse(final FeedTopic response) {
							// Rows appear only when the response code equals "1000" and the list
							// is non-empty; any other code, and the empty error callback, leave
							// the hot list with no adapter.
							if ("1000".equals(response.code)) {
								labelHotList = (ArrayList<FeedTopic.Topic>) response.datas;
								if (labelHotList.size() > 0) {
									labelHotAdapter = new LabelHotAdapter(LabelActivity.this,
											labelHotList);
									lvHotLabel.setAdapter(labelHotAdapter);
								}
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(final VolleyError error) {

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Both header views behave the same way: pending text is added as a label, which then
			// leaves the screen, otherwise the current list is returned unchanged.
			if (!TextUtils.isEmpty(labelText)) {
				addLabel(labelText);
				
			} else {
			
				onBackDown();
			}
			break;
		case R.id.add_lable_text:
			
			if (!TextUtils.isEmpty(labelText)) {
				addLabel(labelText);
			} else {
			
				onBackDown();
			}
			

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键 时的操作
			onBackDown();

		}

		return super.onKeyDown(keyCode, event);
	}

	private void onBackDown() {
		// Both branches end the same way: an empty string is removed, the list is returned under
		// "tags_list" with RESULT_OK, and the activity finishes.
		if (labelHistoryList.size() >= 5) {
			Intent data = new Intent();
			labelHistoryList.subList(0, 5);
			// List.remove(Object) drops only the first "" entry, so a list holding two empty
			// strings still returns one.
			labelHistoryList.remove("");
			data.putStringArrayListExtra("tags_list", labelHistoryList);
			setResult(RESULT_OK, data);
			finish();
		} else {
			Intent data = new Intent();
			labelHistoryList.remove("");
			data.putStringArrayListExtra("tags_list", labelHistoryList);
			setResult(RESULT_OK, data);
			finish();
		}

	}

	private void setTextChanged() {
		etInputBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blankness is checked after trim, so "  " restores browsing mode, while " cat "
				// enters typing mode and labelText keeps the untrimmed " cat ".
				if (s.toString().trim().length() > 0) {

					tvLabelHint.setVisibility(View.VISIBLE);
					tvLabelHint.setText("添加新标签：" + s);

					labelHistoryLayout.setVisibility(View.GONE);
					labaelHotLayout.setVisibility(View.GONE);
					labelText = s.toString();

				} else {
					// History stays hidden only for a non-null empty list; a null list falls to
					// the else branch and shows the section.
					if (labelHistoryList != null && labelHistoryList.size() == 0) {
						labelHistoryLayout.setVisibility(View.GONE);
					} else {
						labelHistoryLayout.setVisibility(View.VISIBLE);
					}

					tvLabelHint.setVisibility(View.GONE);
					labaelHotLayout.setVisibility(View.VISIBLE);
					labelText = null;

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Puts the cursor at the end after every edit, so it stays after the last
				// character.
				if (etInputBox.getText() instanceof Spannable) {
					Spannable spanText = (Spannable) etInputBox
							.getText();
					Selection.setSelection(spanText, etInputBox.getText()
							.length());
				}

			}
		});
	}

	private void addLabel(String labelName) {

		// Cap of five: once five labels exist, a further add shows a toast and returns the list
		// unchanged.
		if (labelHistoryList != null && labelHistoryList.size() >= 5) {
			ToastView.showToast(this, "最多支持5个标签", 1000);
			onBackDown();
			return;
		}

		// A name already in the list is not added again, but the screen still closes; the empty
		// case adds directly.
		switch (labelHistoryList.size()) {
		case 0:
			labelHistoryList.add(labelName);
			break;

		default:
			boolean isContain = labelHistoryList.contains(labelName);

			if (!isContain) {
				labelHistoryList.add(labelName);
			}

			break;
		}

		labelHistoryList.remove("");
		onBackDown();

	}

	@Override
	public void setDeleteIndex(int position) {
		// Removes by the row index the history adapter reports, hands the adapter the same list
		// again and refreshes it, then hides the section once the last label is gone.
		labelHistoryList.remove(position);
		labelHistoryAdapter.setList(labelHistoryList);
		labelHistoryAdapter.notifyDataSetChanged();

		if (labelHistoryList.size() == 0) {
			labelHistoryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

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
