/*
 * Starts BackendService each time the broadcast this receiver is registered for arrives, and logs
 * that the broadcast came in first.
 */
package com.fenvitec.shantu.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收系统广播，开机自动启动
 *
 * */
public class BootBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context mContext, Intent intent) {

        Log.d("Backend Activity", "recevie boot completed ... ");

        /**
         * 启动后台服务，backendService为我们的后台服务名称
         * */
        Intent intent1 = new Intent(mContext, BackendService.class);
        // The explicit component class means no action matching is needed, and a receiver's
        // context can start a service directly.
        mContext.startService(intent1);
    }

}
