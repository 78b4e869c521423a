// Stand-in for the Umeng social SDK's SSO handler: a platform's sign-in that may finish in onActivityResult; the
// stand-in sign-ins never do, so there is nothing to pass on.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
