// Stand-in for the Getui push SDK: no push service runs, so the calls do nothing and report success.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public String getClientid(Context context) {
		return "standin-client-" + System.getProperty("shantu.account", "tester");
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}

	public boolean bindAlias(Context context, String alias) {
		return true;
	}

	public boolean unBindAlias(Context context, String alias) {
		return true;
	}
}
