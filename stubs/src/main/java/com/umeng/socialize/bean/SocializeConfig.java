// Stand-in for the Umeng social SDK's configuration: the stand-in sign-ins answer without an activity result, so no
// SSO handler ever waits on a request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
