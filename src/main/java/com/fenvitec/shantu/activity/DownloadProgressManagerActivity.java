/*
 * Plain activity that only inflates the download progress layout, with no logic or data of its
 * own.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvitec.shantu.R;

public class DownloadProgressManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_progress_manager);
	}
}
