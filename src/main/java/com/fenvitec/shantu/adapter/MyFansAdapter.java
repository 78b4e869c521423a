/*
 * Lists the fans of the user whose id is given at construction, with paging and follow toggles.
 * nextPage requests the fan list for that user together with the signed-in user's id from a start
 * offset, then passes the page, or null, to the callback. getView binds one User to a recycled
 * row: face, a verification mark chosen by sign type, name, signature, a new-fan hint and a follow
 * button. The follow button reads its own label to choose between addFocus and cancelFocus. Their
 * successful replies relabel the button and broadcast a refresh action. Tapping the row clears the
 * new-fan flag and opens a user center.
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

public class MyFansAdapter extends StBaseAdapter<User> {
	
	/**
	 * This is the owner of the fan list being shown, and the constructor overwrites the empty
	 * default.
	 */
	private String userId = "";

	public MyFansAdapter(Context context, List<User> iniData, int res, int loadingRes, String userId) {
		super(context, iniData, res, loadingRes);
		this.userId = userId;
	}

	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<User> iLoadNextPageData) {
	    super.nextPage(start, size, iLoadNextPageData);
	    // The request carries two ids, the listed user's and the viewer's, plus the start offset
	    // as text, so 0 is sent as "0".
	    StApplication.getStApi().getUserFansList(userId,ConstantValue.UserInfos.getUserId(),
	            "".concat(String.valueOf(start)), new Response.Listener<Datas>() {
                    @Override
                    public void onResponse(Datas response) {
                        // Only a non-null reply with code "1000" hands its datas list on. Every
                        // other reply and any network error gives the callback null.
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
	
	/**
	 * Caches the six child views of one row. It is kept in the row view's tag so the lookups run
	 * only on the first bind.
	 */
	class ViewHolder {
        ImageView ivFace;
        ImageView vMark;
        TextView tvUserName;
        TextView tvSignature;
        ImageView ivNewFansHint;
		TextView tvAttention;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent, final User value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

            holder.ivFace = (ImageView) convertView.findViewById(R.id.user_fans_face);
            holder.vMark = (ImageView) convertView.findViewById(R.id.user_fans_vmark);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.user_fans_name);
            holder.tvSignature = (TextView) convertView.findViewById(R.id.user_fans_signature);
            holder.ivNewFansHint = (ImageView) convertView.findViewById(R.id.user_new_fans_hint);
			holder.tvAttention = (TextView) convertView.findViewById(R.id.user_fans_attention);
            convertView.setTag(holder);
        }

        // The whole bind sits in one try block. An exception prints its trace, and the parts of
        // the row not yet set keep what the recycled view last showed.
        try {
			if (value != null) {
				if (value.profileUrl != null) {
					ImageLoader.getInstance().displayImage(value.profileUrl, holder.ivFace, ImageLoaderDisPlay.getUserCenterFaceDisPlay());
				}
			
				// Each of the three known sign types shows its own badge. An empty type or any
				// other value hides the mark, so a recycled row does not keep a stale badge.
				if (!TextUtils.isEmpty(value.signType)) {
					holder.vMark.setVisibility(View.VISIBLE);
					if (ConstantValue.SignType.USER.toString().equals(value.signType)) {
						holder.vMark.setImageResource(R.drawable.icon_big_v);
					}else if (ConstantValue.SignType.EDITOR.toString().equals(value.signType)) {
						holder.vMark.setImageResource(R.drawable.icon_big_editv);
					}else if (ConstantValue.SignType.OFFICIAL.toString().equals(value.signType)) {
						holder.vMark.setImageResource(R.drawable.icon_big_officialv);
					}else {
						holder.vMark.setVisibility(View.GONE);
					}
				}else {
				 holder.vMark.setVisibility(View.GONE);
				}

				if (value.nickName != null) {
                    holder.tvUserName.setText(value.nickName);
                }

				// A null or empty signature is replaced by a fixed placeholder line.
				if (!TextUtils.isEmpty(value.signature)) {
                    holder.tvSignature.setText(value.signature);
                } else {
                    holder.tvSignature.setText("兔子未发现ta的签名（＃｀Ｏ′）");
                }

				// The hint follows isNew, which the row click below clears.
				if (value.isNew) {
                    holder.ivNewFansHint.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNewFansHint.setVisibility(View.GONE);
                }

				// The signed-in user's own row gets no follow button.
				if (ConstantValue.UserInfos.getUserId().equals(value.userId)) {
					holder.tvAttention.setVisibility(View.GONE);
				}else {
					// a recycled row may have hidden the button for the current user
					holder.tvAttention.setVisibility(View.VISIBLE);
					holder.tvAttention.setText("+关注");
					// isFocus is compared ignoring case, so "true" and "TRUE" both show the
					// followed label and background. Null or any other value shows the follow
					// label.
					if ("TRUE".equalsIgnoreCase(value.isFocus)) {
						holder.tvAttention.setText("已关注");
						holder.tvAttention.setBackgroundResource(R.drawable.home_weiguanzhu);
					}else {
						holder.tvAttention.setText("+关注");
						holder.tvAttention.setBackgroundResource(R.drawable.home_guanzhu);
					}
					
					// The listener is rebuilt on each bind with this row's user id and button.
					holder.tvAttention.setOnClickListener(attentionListener(value.userId, holder.tvAttention));
				}
				

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						  Intent intent = null;
	                        if (ConstantValue.UserInfos.getUserId().equals(value.userId)) {
	                            intent = new Intent(mContext, MyCenterActivity.class);
	                        } else {
	                            intent = new Intent(mContext, HisCenterActivity.class);
	                        }
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.putExtra("USERID", value.userId);
	                        // The flag is cleared on the adapter's own item at this position, and
	                        // notifyDataSetChanged redraws the list so the hint disappears before
	                        // the user center is started.
	                        if (MyFansAdapter.this.getResult().get(position).isNew) {
	                            MyFansAdapter.this.getResult().get(position).isNew = false;
	                            MyFansAdapter.this.notifyDataSetChanged();
	                        }
	                        mContext.startActivity(intent);
						
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return convertView;
	}
	
	/**
	 * The action is decided from the button's visible text. "已关注" (followed) makes a tap unfollow,
	 * and any other label makes it follow. A user who is not logged in is sent to LoginActivity
	 * instead, and no request is made.
	 */
	private View.OnClickListener attentionListener(final String userId, final TextView tvAttention){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConstantValue.UserInfos.isLogined()) {
					if ("已关注".equals(tvAttention.getText())) {
						cancelFocus(userId, ConstantValue.UserInfos.getUserId(), tvAttention);
					}else {
						addFocus(userId, ConstantValue.UserInfos.getUserId(), tvAttention);
					}
				}else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				
			}
		};
	}
	
	/**
	 * 关注
	 * @param focusUserId
	 * @param fansUserId
	 * @param tvAttention
	 */
	private void addFocus(String focusUserId, String fansUserId, final TextView tvAttention){
		try {
			// Makes the signed-in user a fan of focusUserId. On code "1000" the button switches to
			// the followed label and background, and a broadcast asks receivers of the refresh
			// action to reload. Other codes and errors leave the button as it was.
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
			e.printStackTrace();
		}
	}
	/**
	 * 取消关注
	 * @param focusUserId
	 * @param fansUserId
	 * @param tvAttention
	 */
	private void cancelFocus(String focusUserId, String fansUserId, final TextView tvAttention){
		try {
			// Mirrors addFocus. On code "1000" the button returns to the follow label and
			// background, and the same refresh broadcast goes out.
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
	
}
