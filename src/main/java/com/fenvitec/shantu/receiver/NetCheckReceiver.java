/*
 * Each time a broadcast arrives, reads the active network and shows a toast. A short toast appears
 * when no network is connected, and a longer one when connected over a non-WiFi network while
 * ConstantValue.network is on.
 */
package com.fenvitec.shantu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.ToastView;

/**
 * 网络变化监听：断网时提示；开启了"网络提醒"（NETWORK_WARNING）时，切换到非WiFi网络也提示
 */
public class NetCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all, so it is treated as
		// disconnected.
		if (info == null || !info.isConnected()) {
			ToastView.showToast(context, "网络它走掉了⊱Q﹏Q⊰", 1000);
		} else if (ConstantValue.network && info.getType() != ConnectivityManager.TYPE_WIFI) {
			ToastView.showToast(context, "兔子发现你在用流量看图哦，小心流量君(｡•́︿•̀｡)", 2000);
		}
	}

}
