/*
 * Finishes a head or background image change after the upload to storage. complete() first checks
 * the upload result and then sends picKey to the matching server call. A "1000" reply updates and
 * saves the local user and broadcasts the change. An upload failure, a server error or any other
 * code only sends PROGRESSDISMISS and shows a failure toast.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.view.ToastView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * 头像（HEAD）或背景（BG）上传到七牛后，把新图片key告诉服务器，更新本地用户并通知各界面
 */
public class UploadHandler implements UpCompletionHandler {
	private static final String	ACTION_HEADCHANGED		= "com.fenvitec.shantu.action.HEADCHANGED";
	private static final String	ACTION_BACKGROUND_CHANGE	= "com.fenvitec.shantu.action.background_image_change";
	private static final String	ACTION_PROGRESSDISMISS	= "com.fenvitec.shantu.action.PROGRESSDISMISS";

	private final Context		mContext;
	/**
	 * The key the caller chose for the upload. The server and the user record get this value, not
	 * the key passed to complete().
	 */
	private final String		picKey;
	/**
	 * "BG" selects the background. Any other value is handled as a head image.
	 */
	private final String		type;

	public UploadHandler(Context context, String picKey, String type) {
		this.mContext = context;
		this.picKey = picKey;
		this.type = type;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		// A failed upload skips the server call.
		if (!info.isOK()) {
			fail();
			return;
		}
		Response.Listener<BaseEntity> listener = new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity entity) {
				if ("1000".equals(entity.code)) {
					succeed();
				} else {
					fail();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fail();
			}
		};
		String userId = ConstantValue.UserInfos.getUserId();
		if ("BG".equals(type)) {
			StApplication.getStApi().modifyBackground(picKey, userId, listener, errorListener);
		} else {
			// Only picKey and userId are filled in; every other field is passed as null.
			StApplication.getStApi().editUserDetail(picKey, null, null, null, null, null, null, userId, listener, errorListener);
		}
	}

	private void succeed() {
		User user = ConstantValue.UserInfos.getUser();
		if ("BG".equals(type)) {
			// The background keeps the bare key, while the profile URL gets the IMAGEURL prefix.
			user.backgroundPic = picKey;
		} else {
			user.profileUrl = ConstantValue.IMAGEURL + picKey;
		}
		// The changed user is saved under "user_info", the key login writes.
		SharePrefUtil.saveObj(mContext, "user_info", user);
		if ("BG".equals(type)) {
			mContext.sendBroadcast(new Intent(ACTION_BACKGROUND_CHANGE));
		}
		// HEADCHANGED is sent for both types; the background broadcast is sent in addition for
		// "BG".
		mContext.sendBroadcast(new Intent(ACTION_HEADCHANGED));
		mContext.sendBroadcast(new Intent(ACTION_PROGRESSDISMISS));
	}

	private void fail() {
		mContext.sendBroadcast(new Intent(ACTION_PROGRESSDISMISS));
		ToastView.showToast(mContext, "修改失败！", 1000);
	}
}
