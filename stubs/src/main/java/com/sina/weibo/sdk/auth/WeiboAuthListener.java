// Stand-in for the Weibo SDK's sign-in listener (errors arrive as a plain Exception).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(Exception e);
}
