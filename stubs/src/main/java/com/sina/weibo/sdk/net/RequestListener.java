// Stand-in for the Weibo SDK's open-API reply listener.
package com.sina.weibo.sdk.net;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(Exception e);
}
