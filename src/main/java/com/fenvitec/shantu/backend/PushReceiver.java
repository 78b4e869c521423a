/*
 * Handles broadcasts from the igexin push SDK and branches on the integer "action" extra. For a
 * pass-through message it first reports receipt through PushManager, then parses the payload as
 * JSON and branches on refType. CARTOON opens a comic screen, while FANSREMIND and MESSAGEREMIND
 * are re-broadcast under app-specific action strings, but only when ConstantValue.msgremind is
 * set. For CARTOON, isBackgroundRunning chooses the screen. The detail activity opens when the
 * app's process is not found, or is in the foreground with the screen unlocked; otherwise the home
 * page opens. A client-id action is only logged.
 */
package com.fenvitec.shantu.backend;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.fenvitec.shantu.HomePageActivity;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private String TAG = "PushReceiver";

    @Override
    public void onReceive(Context mContext, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
        // A missing "action" key reads as 0 and falls to the default branch, so unrelated
        // broadcasts are ignored.
        switch (bundle.getInt("action")) {

            case 10001: // 透传消息
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String requestID2 = bundle.getString("taskid");
                String messageid2 = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(mContext, requestID2, messageid2, 90001);
                LogUtils.i(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtils.i(TAG, "第三方回执接口调用" + data.toString());
                    JSONObject obj;
                    try {
                        obj = new JSONObject(data);
                        LogUtils.i(TAG, "第三方回执接口调用" + obj.toString());

                        // getString throws JSONException when refType, refId or desc is missing.
                        // That case, like a malformed payload, ends in the catch below, and
                        // nothing is opened or broadcast.
                        String refType = obj.getString("refType");
                        if (!TextUtils.isEmpty(refType)) {
                            if (refType.equals("CARTOON")) {
                                String bid = obj.getString("refId");
                                String bookName = obj.getString("desc");
                                boolean runningAppProcesses = isBackgroundRunning(mContext);
                                // false covers both an unfound process and a foreground, unlocked
                                // app, and both open the detail screen. true sends the same book
                                // extras to the home page instead.
                                if (!runningAppProcesses) {
                                    Intent intent2 = new Intent(mContext, ComicDetailActivity.class);
                                    intent2.putExtra(ConstantValue.BookInfo.BID, bid);
                                    intent2.putExtra(ConstantValue.BookInfo.BOOKNAME, bookName);
                                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's
                                    // context is not an activity.
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent2);
                                } else {
                                    Intent intent2 = new Intent(mContext, HomePageActivity.class);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent2.putExtra(ConstantValue.BookInfo.BID, bid);
                                    intent2.putExtra(ConstantValue.BookInfo.BOOKNAME, bookName);
                                    mContext.startActivity(intent2);
                                }
                            } else if (refType.equals("FANSREMIND") && ConstantValue.msgremind) { // 新粉丝提醒
                                String refId = obj.getString("refId");
                                // Only refId is forwarded to whoever listens for this action; desc
                                // is not included.
                                Intent intentNewFans = new Intent("com.fenvitec.shantu.action_have_new_fans");
                                intentNewFans.putExtra("refId", refId);
                                mContext.sendBroadcast(intentNewFans);
                            } else if (refType.equals("MESSAGEREMIND") && ConstantValue.msgremind) { // 新消息提醒
                                String refId = obj.getString("refId");
                                Intent intentMessage = new Intent("com.fenvitec.shantu.action_have_new_message");
                                intentMessage.putExtra("refId", refId);
                                mContext.sendBroadcast(intentMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;

            case 10002: // 获取clientid
                // The client id is logged but not stored anywhere in this class.
                String cid = bundle.getString("clientid");
                LogUtils.i(TAG, cid + "----------");
                break;
            default:
                break;

        }
    }

    // 判断app是否在后台运行
    private boolean isBackgroundRunning(Context mContext) {
        // startsWith also matches processes whose names add a suffix after the package name.
        String processName = "com.fenvitec.shantu";
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

        // Without an ActivityManager, the app is treated as not in the background.
        if (activityManager == null)
            return false;
        // get running application processes
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            // Only the first matching process decides the result; later entries are not examined.
            if (process.processName.startsWith(processName)) {
                // For example, IMPORTANCE_SERVICE is neither FOREGROUND nor VISIBLE, so
                // isBackground is true.
                boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                // A locked keyguard makes the app count as background even when its process is in
                // the foreground.
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                if (isBackground || isLockedState) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Reached when no process name matches, which routes CARTOON pushes to the detail screen.
        return false;
    }
}
