/*
 * Lists the users of one feed topic page by page, each row with a follow button. nextPage fetches
 * a page starting at offset start and hands the user list to the loader callback. getView fills a
 * row from a User and wires two taps. Tapping the row opens either the logged-in user's own center
 * or another user's center. The button uses the handler from getOnClickListener, which follows or
 * unfollows and changes the label only after the server confirms.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.data.UserListBean;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.SignType;
import com.fenvitec.shantu.utils.ConstantValue.UserInfos;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LabelDetailUserAdapter extends StBaseAdapter<User> {

	/**
	 * Topic whose users are paged; set once in the constructor and sent with every page request.
	 */
	private String topicId = "";

	public LabelDetailUserAdapter(Context context, List<User> iniData, int res, int loadingRes, String userId,
			String topicId) {

		super(context, iniData, res, loadingRes);
		this.topicId = topicId;
	}

	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<User> iLoadNextPageData) {

		super.nextPage(start, size, iLoadNextPageData);

		// Asks for the topic's users as seen by the logged-in user, starting at offset start; the
		// result arrives later on the Volley listeners, not in this call.
		StApplication.getStApi().getFeedTopicUsers(topicId, UserInfos.getUserId(), String.valueOf(start),
				new Response.Listener<UserListBean>() {
					@Override
					public void onResponse(UserListBean response) {

						// A null response or any code other than "1000" is reported to the loader
						// as null, the same way a network error is below.
						if (response != null && "1000".equals(response.code)) {
							iLoadNextPageData.loadNextPageData(response.datas);
						} else {
							iLoadNextPageData.loadNextPageData(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						iLoadNextPageData.loadNextPageData(null);
					}
				});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, final User value) {

		// convertView must already be non-null here; a missing tag marks a row view that has not
		// yet been given a holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivFace = (ImageView) convertView.findViewById(R.id.user_face);
			holder.vMark = (ImageView) convertView.findViewById(R.id.iv_signtype);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.user_signature);
			holder.tvFoucsStatus = (TextView) convertView.findViewById(R.id.user_focus_status);
			convertView.setTag(holder);
		}

		if (value != null) {
			if (value.profileUrl != null) {

				ImageLoader.getInstance().displayImage(value.profileUrl, holder.ivFace,
						ImageLoaderDisPlay.getUserCenterFaceDisPlay());
			}

			if (value.nickName != null) {
				holder.tvUserName.setText(value.nickName);
			}
			// The fallback text is set for empty signatures so that a reused row never keeps the
			// previous user's signature.
			if (!TextUtils.isEmpty(value.signature)) {
				holder.tvSignature.setText(value.signature);
			} else {
				holder.tvSignature.setText("兔子未发现ta的签名（＃｀Ｏ′）");
			}

			// The logged-in user's own row gets no follow button; the comparison calls equals on
			// UserInfos.getUserId(), which therefore must not be null.
			if (UserInfos.getUserId().equals(value.userId)) {

				holder.tvFoucsStatus.setVisibility(View.GONE);
			} else {

				holder.tvFoucsStatus.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(value.signType)) {
				// a recycled row may have hidden the mark before
				holder.vMark.setVisibility(View.VISIBLE);
				String signType = value.signType;
				// Only these three sign types choose a badge drawable, compared with their
				// toString() values.
				if (SignType.USER.toString().equals(signType)) {
					holder.vMark.setImageResource(R.drawable.icon_small_v);
				} else if (SignType.EDITOR.toString().equals(signType)) {
					holder.vMark.setImageResource(R.drawable.icon_small_editv);
				} else if (SignType.OFFICIAL.toString().equals(signType)) {
					holder.vMark.setImageResource(R.drawable.icon_small_officialv);
				}
			} else {
				holder.vMark.setVisibility(View.GONE);
			}

			// isFocus is a string; "true" in any letter case shows "已关注", while anything else,
			// including null, shows "+关注".
			if ("true".equalsIgnoreCase(value.isFocus)) {
				holder.tvFoucsStatus.setText("已关注");
				holder.tvFoucsStatus.setBackgroundResource(R.drawable.home_weiguanzhu);
			} else {
				holder.tvFoucsStatus.setText("+关注");
				holder.tvFoucsStatus.setBackgroundResource(R.drawable.home_guanzhu);
			}
			// The listener is rebuilt on every bind so it acts on this row's button and this
			// user's id, not those of a row bound earlier.
			holder.tvFoucsStatus.setOnClickListener(getOnClickListener(holder.tvFoucsStatus, value.userId));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent;
					if (UserInfos.getUserId().equals(value.userId)) {

						intent = new Intent(mContext, MyCenterActivity.class);
					} else {

						intent = new Intent(mContext, HisCenterActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("USERID", value.userId);
					mContext.startActivity(intent);

				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivFace;
		ImageView vMark;
		TextView tvUserName;
		TextView tvSignature;
		TextView tvFoucsStatus;

	}

	/**
	 * Builds the follow button's handler. The button's own text is the only follow state it
	 * consults: "+关注" means follow, any other text means unfollow. getView must therefore set the
	 * label before any click, and the success callbacks keep it in step.
	 */
	public OnClickListener getOnClickListener(final TextView tv, final String valueUserId) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登陆
				if (UserInfos.isLogined()) {
					try {
						if (tv.getText().toString().equals("+关注")) {
							StApplication.getStApi().addFocus(valueUserId, UserInfos.getUserId(),
									new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {

											// The label flips only when the server answers with
											// code "1000"; a network error shows a toast and
											// leaves the label as it was.
											if ("1000".equals(response.code)) {
												tv.setText("已关注");
												tv.setBackgroundResource(R.drawable.home_weiguanzhu);
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
                       Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							StApplication.getStApi().cancelFocus(valueUserId, UserInfos.getUserId(),
									new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {

											if ("1000".equals(response.code)) {

												tv.setText("+关注");
												tv.setBackgroundResource(R.drawable.home_guanzhu);
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Without a login no request is sent and the login screen opens instead.
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		};
	}

}
