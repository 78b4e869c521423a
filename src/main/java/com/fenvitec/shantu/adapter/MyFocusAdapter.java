/*
 * Shows the list of users that one user follows, loading pages from the server and letting the
 * viewer follow or unfollow each of them in place. nextPage asks the API for a page using the
 * profile owner's id and the viewer's id. It hands the users to the paging callback, or null on
 * any failure. getView binds a User into a cached holder. The follow button's label doubles as its
 * state: attentionListener reads the label to choose addFocus or cancelFocus, and on success those
 * rewrite the label and background and broadcast a refresh action.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFocusAdapter extends StBaseAdapter<User> {
	/**
	 * Id of the user whose follow list is shown; it is sent as the first argument of
	 * getUserFocusList, with the logged-in viewer's id as the second.
	 */
	private String userId = "";

	public MyFocusAdapter(Context context, List<User> iniData, int res, int loadingRes, String userId) {
		super(context, iniData, res, loadingRes);
		this.userId = userId;
	}

	/**
	 * Removes the user at position from the base adapter's list and redraws; an out-of-range
	 * position throws inside the try, is printed, and leaves the list as it was.
	 */
	public void deleteItem(int position) {
		try {
			getResult().remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<User> iLoadNextPageData) {
		// start is sent to the server as a decimal string (start 20 becomes "20"); size is passed
		// only to the superclass call.
		super.nextPage(start, size, iLoadNextPageData);
		StApplication.getStApi().getUserFocusList(userId, ConstantValue.UserInfos.getUserId(),
				start + "", new Response.Listener<Datas>() {

					@Override
					public void onResponse(Datas response) {
						// Only code "1000" counts as success; putting the constant first makes a
						// null code compare false instead of throwing.
						if (response != null && "1000".equals(response.code)) {
							iLoadNextPageData.loadNextPageData(response.datas);
						} else {
							// Every outcome, including the network error below, answers the
							// callback exactly once, with null when no page was obtained.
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
	public View getView(final int position, View convertView, ViewGroup parent, final User value) {
		// The holder is built the first time a row view is bound and afterwards read back from its
		// tag, so the findViewById lookups run once per row view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivFace = (ImageView) convertView.findViewById(R.id.user_focus_face);
			holder.vMark = (ImageView) convertView.findViewById(R.id.user_focus_vmark);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.user_focus_name);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.user_focus_signature);
			holder.tvAttention = (TextView) convertView.findViewById(R.id.user_focus_attention);
			convertView.setTag(holder);
		}
		if (value != null) {
			if (value.profileUrl != null) {
				ImageLoader.getInstance().displayImage(value.profileUrl, holder.ivFace,
						ImageLoaderDisPlay.getUserCenterFaceDisPlay());
			}
			// The badge shows only for the three known sign types; an empty or unknown type hides
			// it, so a reused row never keeps another user's badge.
			if (!TextUtils.isEmpty(value.signType)) {
				holder.vMark.setVisibility(View.VISIBLE);
				if (ConstantValue.SignType.USER.toString().equals(value.signType)) {
					holder.vMark.setImageResource(R.drawable.icon_big_v);
				} else if (ConstantValue.SignType.EDITOR.toString().equals(value.signType)) {
					holder.vMark.setImageResource(R.drawable.icon_big_editv);
				} else if (ConstantValue.SignType.OFFICIAL.toString().equals(value.signType)) {
					holder.vMark.setImageResource(R.drawable.icon_big_officialv);
				} else {
					holder.vMark.setVisibility(View.GONE);
				}
			} else {
				holder.vMark.setVisibility(View.GONE);
			}
			if (value.nickName != null) {
				holder.tvUserName.setText(value.nickName);
			}
			if (!TextUtils.isEmpty(value.signature)) {
				holder.tvSignature.setText(value.signature);
			} else {
				// Placeholder text shown when the user has no signature.
				holder.tvSignature.setText("兔子未发现ta的签名（＃｀Ｏ′）");
			}
			// The viewer's own row hides the follow button; every other row shows it.
			if (ConstantValue.UserInfos.getUserId().equals(value.userId)) {
				holder.tvAttention.setVisibility(View.GONE);
			} else {
				holder.tvAttention.setVisibility(View.VISIBLE);
				holder.tvAttention.setText("+关注");
				// isFocus is compared case-insensitively, so "true" and "TRUE" both show the
				// followed state; null or any other value shows "+关注".
				if ("TRUE".equalsIgnoreCase(value.isFocus)) {
					holder.tvAttention.setText("已关注");
					holder.tvAttention.setBackgroundResource(R.drawable.home_weiguanzhu);
				} else {
					holder.tvAttention.setText("+关注");
					holder.tvAttention.setBackgroundResource(R.drawable.home_guanzhu);
				}
				// Set again on every bind because the holder's button is reused for different
				// users as rows are recycled.
				holder.tvAttention.setOnClickListener(attentionListener(value.userId, holder.tvAttention));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// The own row opens MyCenterActivity and any other user opens
					// HisCenterActivity, both with the id under "USERID".
					if (ConstantValue.UserInfos.getUserId().equals(value.userId)) {
						intent = new Intent(mContext, MyCenterActivity.class);
					} else {
						intent = new Intent(mContext, HisCenterActivity.class);
					}
					// Starting an activity from a context that is not an Activity requires the
					// new-task flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("USERID", value.userId);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private View.OnClickListener attentionListener(final String userId, final TextView tvAttention) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConstantValue.UserInfos.isLogined()) {
					// The label is the only follow state consulted: "已关注" means currently
					// followed, so a tap unfollows; any other label follows.
					if ("已关注".equals(tvAttention.getText())) {
						cancelFocus(userId, ConstantValue.UserInfos.getUserId(), tvAttention);
					} else {
						addFocus(userId, ConstantValue.UserInfos.getUserId(), tvAttention);
					}
				} else {
					// A viewer who is not logged in is sent to the login screen, and no request is
					// made.
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		};
	}

	/**
	 * focusUserId is the user to follow and fansUserId is the viewer. On code "1000" the button
	 * switches to the followed look, and the refreshFocusFansList broadcast lets other screens
	 * reload. A network error leaves the button unchanged.
	 */
	private void addFocus(String focusUserId, String fansUserId, final TextView tvAttention) {
		try {
			StApplication.getStApi().addFocus(focusUserId, fansUserId, new Response.Listener<BaseEntity>() {
				@Override
				public void onResponse(BaseEntity response) {
					if ("1000".equals(response.code)) {
						tvAttention.setText("已关注");
						tvAttention.setBackgroundResource(R.drawable.home_weiguanzhu);
						mContext.sendBroadcast(new Intent("com.fenvitec.shantu.action.refreshFocusFansList"));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while issuing the request are printed, and the button is left as
			// it was.
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of addFocus: on code "1000" the button returns to "+关注" and the same refresh
	 * broadcast is sent; on a network error nothing changes.
	 */
	private void cancelFocus(String focusUserId, String fansUserId, final TextView tvAttention) {
		try {
			StApplication.getStApi().cancelFocus(focusUserId, fansUserId, new Response.Listener<BaseEntity>() {
				@Override
				public void onResponse(BaseEntity response) {
					if ("1000".equals(response.code)) {
						tvAttention.setText("+关注");
						tvAttention.setBackgroundResource(R.drawable.home_guanzhu);
						mContext.sendBroadcast(new Intent("com.fenvitec.shantu.action.refreshFocusFansList"));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the five child views of one row, so getView can rebind without searching the layout
	 * again.
	 */
	class ViewHolder {
		ImageView ivFace;
		ImageView vMark;
		TextView tvUserName;
		TextView tvSignature;
		TextView tvAttention;
	}
}
