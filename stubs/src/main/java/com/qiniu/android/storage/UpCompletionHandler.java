// Stand-in for Qiniu's UpCompletionHandler: told on the main thread how one upload ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
