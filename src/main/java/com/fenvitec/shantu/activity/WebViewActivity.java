/*
 * Builds a vertical layout in code, with a padded, centred title over a WebView that takes the
 * rest of the screen. It makes that layout the content view, then loads the page.
 */
package com.fenvitec.shantu.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitec.shantu.utils.ConstantValue;

/**
 * Shows the web page of a URL banner: the "url" extra, under a title bar holding the TITLE extra.
 * The views are built here; no layout holds a page-sized WebView.
 */
public class WebViewActivity extends BaseActivity {
	private TextView tvTitle;
	private WebView webview;

	@Override
	protected void initViews() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		tvTitle = new TextView(this);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// 12dp converted to pixels for this screen, e.g. 24px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		tvTitle.setPadding(padding, padding, padding, padding);
		tvTitle.setText(getIntent().getStringExtra(ConstantValue.BookInfo.TITLE));
		layout.addView(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of an outside browser.
		webview.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 makes the WebView fill all the height the title leaves.
		layout.addView(webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// The content view is set before BaseActivity's initViews runs, and the page loads only
		// after both.
		super.initViews();
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
