/*
 * Lists recommended users with avatar, verification badge, name, certificate text and a follow
 * toggle, for a caller-supplied list of User. The toggle reads its own label to decide between
 * addFocus and cancelFocus. On server success it updates the label, the background and the User's
 * isFocus field, then broadcasts a refreshFocusList action. Row taps open the viewer's own center
 * or another user's center.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendedFocusAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list; follow results are written back into its User objects, so a rebind shows
	 * the new state.
	 */
	private List<User> recommedFocusList;

	public RecommendedFocusAdapter(Context context, List<User> list) {
		mContext = context;
		recommedFocusList = list;
	}

	@Override
	public int getCount() {
		return recommedFocusList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommedFocusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the item layout's params are
			// resolved without adding the view to the parent here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recommended_focus_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_userFace = (ImageView) convertView.findViewById(R.id.recommend_userface);

			viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.recommend_username);
			viewHolder.tv_signature = (TextView) convertView.findViewById(R.id.user_signature);
			viewHolder.tv_foucs_status = (TextView) convertView.findViewById(R.id.user_focus_status);
			viewHolder.vMark = (ImageView) convertView.findViewById(R.id.iv_signtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is passed straight to the image loader with the feed avatar display
		// options.
		ImageLoader.getInstance().displayImage(recommedFocusList.get(position).profileUrl, viewHolder.iv_userFace,
				ImageLoaderDisPlay.getUserFeedFaceDisPlay());

		// The listener reads the list at click time using the position captured at bind, and it is
		// replaced on every bind.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// Same routing as the follow list: the own id opens MyCenterActivity and other ids
				// open HisCenterActivity. The id goes under "USERID", with the new-task flag so a
				// non-Activity context can start it.
				if (ConstantValue.UserInfos.getUserId().equals(recommedFocusList.get(position).userId)) {
					intent = new Intent(mContext, MyCenterActivity.class);
				} else {
					intent = new Intent(mContext, HisCenterActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("USERID", recommedFocusList.get(position).userId);
				mContext.startActivity(intent);
			}
		});

		// Small badge icons are used for the three known sign types; an empty type hides the
		// badge.
		if (!TextUtils.isEmpty(recommedFocusList.get(position).signType)) {
			viewHolder.vMark.setVisibility(View.VISIBLE);
			String signType = recommedFocusList.get(position).signType;
			if (ConstantValue.SignType.USER.toString().equals(signType)) {
				viewHolder.vMark.setImageResource(R.drawable.icon_small_v);
			} else if (ConstantValue.SignType.EDITOR.toString().equals(signType)) {
				viewHolder.vMark.setImageResource(R.drawable.icon_small_editv);
			} else if (ConstantValue.SignType.OFFICIAL.toString().equals(signType)) {
				viewHolder.vMark.setImageResource(R.drawable.icon_small_officialv);
			}
		} else {
			viewHolder.vMark.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(recommedFocusList.get(position).nickName)) {
			viewHolder.tv_userName.setText(recommedFocusList.get(position).nickName);
		}
		// The second line shows the user's certificate text, not a signature, and is left
		// unchanged when empty.
		if (!TextUtils.isEmpty(recommedFocusList.get(position).certificate)) {
			viewHolder.tv_signature.setText(recommedFocusList.get(position).certificate);
		}
		// A case-insensitive "TRUE" means followed; anything else, including null, shows "+关注".
		if ("TRUE".equalsIgnoreCase(recommedFocusList.get(position).isFocus)) {
			viewHolder.tv_foucs_status.setText("已关注");
			viewHolder.tv_foucs_status.setBackgroundResource(R.drawable.home_weiguanzhu);
		} else {
			viewHolder.tv_foucs_status.setText("+关注");
			viewHolder.tv_foucs_status.setBackgroundResource(R.drawable.home_guanzhu);
		}

		// A new listener is created on each bind, capturing this row's label view, position and
		// user id.
		viewHolder.tv_foucs_status.setOnClickListener(getOnClickListener(viewHolder.tv_foucs_status, position,
				recommedFocusList.get(position).userId));
		return convertView;
	}

	/**
	 * Returns the tap handler for one follow label. It decides by exact label text: "+关注" follows,
	 * and any other text unfollows.
	 */
	public View.OnClickListener getOnClickListener(final TextView tv, final int position, final String valueUserId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A viewer who is not logged in is sent to LoginActivity, and no request is made.
				if (ConstantValue.UserInfos.isLogined()) {
					try {
						if (tv.getText().toString().equals("+关注")) {
							StApplication.getStApi().addFocus(valueUserId, ConstantValue.UserInfos.getUserId(),
									new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {
											// Success is code "1000". The broadcast goes first;
											// then the label, the model's isFocus and the
											// background flip to the followed state.
											if ("1000".equals(response.code)) {
												mContext.sendBroadcast(new Intent(
														"com.fenvitec.shantu.action.refreshFocusList"));
												tv.setText("已关注");
												recommedFocusList.get(position).isFocus = "TRUE";
												tv.setBackgroundResource(R.drawable.home_weiguanzhu);
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											// A network error only shows a toast; the label and
											// the model keep their old state.
											Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							StApplication.getStApi().cancelFocus(valueUserId, ConstantValue.UserInfos.getUserId(),
									new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {
											// Reverse of the follow branch: isFocus becomes
											// "FALSE" and the label returns to "+关注".
											if ("1000".equals(response.code)) {
												mContext.sendBroadcast(new Intent(
														"com.fenvitec.shantu.action.refreshFocusList"));
												tv.setText("+关注");
												recommedFocusList.get(position).isFocus = "FALSE";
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
						// Exceptions raised while building or sending the request are printed, and
						// the tap is otherwise ignored.
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		};
	}

	class ViewHolder {
		private ImageView iv_userFace, vMark;
		private TextView tv_userName, tv_foucs_status, tv_signature;
	}

}
