// Stand-in for the Umeng social SDK's platform enum: the platforms the share board and the WeChat sign-in use.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The real enum lists many more platforms; only these five exist here.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
