/*
 * Lists users with avatar, nickname, certificate text, a sign-type badge and a follow button, and
 * follows or unfollows them through the shared API. Each bind attaches fresh click listeners that
 * read list.get(position), so recycled views act on the user they now show. A successful follow or
 * unfollow writes the new isFocus string into the User and calls notifyDataSetChanged, and the
 * next bind picks the label, background and click listener from it. Tapping the avatar or the row
 * opens the logged-in user's own center or another user's center.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class BigVAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount reads its size on each call, so changes to the list
     * show after notifyDataSetChanged.
     */
    private List<User> list;
    private Context mContext;

    public BigVAdapter(List<User> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is given; otherwise
        // the holder comes from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.ops_bigv_item,
                    null);
            holder.ivFace = (ImageView) convertView
                    .findViewById(R.id.recommend_userface);
            holder.tvUserName = (TextView) convertView
                    .findViewById(R.id.recommend_username);
            holder.tvSignature = (TextView) convertView
                    .findViewById(R.id.user_signature);
            holder.tvFocus = (TextView) convertView
                    .findViewById(R.id.user_focus_status);
            holder.lineView = convertView.findViewById(R.id.lineview);
            holder.vMark = (ImageView) convertView.findViewById(R.id.iv_signtype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all avatar, text and follow binding but still gets the divider and
        // row click handling below.
        if (list.get(position) != null) {
            ImageLoader.getInstance().displayImage(list.get(position).profileUrl, holder.ivFace, ImageLoaderDisPlay.getUserCenterFaceDisPlay());
            holder.ivFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Compares the logged-in id with the row's id to choose the user's own center
                    // or the other user's center; either way the row's id goes in the "USERID"
                    // extra.
                    if (ConstantValue.UserInfos.getUserId().equals(list.get(position).userId)) {
                        intent = new Intent(mContext, MyCenterActivity.class);
                    } else {
                        intent = new Intent(mContext, HisCenterActivity.class);
                    }
                    // NEW_TASK lets startActivity run when mContext is not an Activity, such as an
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("USERID", list.get(position).userId);
                    mContext.startActivity(intent);
                }
            });

            // An empty nickname or certificate leaves the view's text unchanged.
            if (!TextUtils.isEmpty(list.get(position).nickName)) {
                holder.tvUserName.setText(list.get(position).nickName);
            }
            if (!TextUtils.isEmpty(list.get(position).certificate)) {
                holder.tvSignature.setText(list.get(position).certificate);
            }
            // The badge shows only for a non-empty signType; its image is chosen by matching the
            // text against the USER, EDITOR and OFFICIAL names of ConstantValue.SignType.
            if (!TextUtils.isEmpty(list.get(position).signType)) {
                holder.vMark.setVisibility(View.VISIBLE);
                String signType = list.get(position).signType;
                if (ConstantValue.SignType.USER.toString().equals(signType)) {
                    holder.vMark.setImageResource(R.drawable.icon_small_v);
                } else if (ConstantValue.SignType.EDITOR.toString().equals(signType)) {
                    holder.vMark.setImageResource(R.drawable.icon_small_editv);
                } else if (ConstantValue.SignType.OFFICIAL.toString().equals(signType)) {
                    holder.vMark.setImageResource(R.drawable.icon_small_officialv);
                }
            } else {
                holder.vMark.setVisibility(View.GONE);
            }
            // The follow button is hidden on the logged-in user's own row, so no one is offered a
            // follow of themselves.
            if (ConstantValue.UserInfos.getUserId().equals(list.get(position).userId)) {
                holder.tvFocus.setVisibility(View.GONE);
            } else {
                holder.tvFocus.setVisibility(View.VISIBLE);
            }

            // isFocus is a string; only "true" in any letter case counts as followed, so "TRUE"
            // shows "已关注", while null, "false" or any other text shows "+关注".
            if ("true".equalsIgnoreCase(list.get(position).isFocus)) {
                holder.tvFocus.setText("已关注");
                holder.tvFocus
                        .setBackgroundResource(R.drawable.home_weiguanzhu);

                try {
                    // The anonymous listener can capture only a final local, so holder is copied
                    // into focusHolder.
                    final ViewHolder focusHolder = holder;
                    holder.tvFocus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Unfollows the row's user for the logged-in user. On code "1000" the
                            // label and background change at once and isFocus becomes "false";
                            // notifyDataSetChanged then rebinds the row so its click listener
                            // switches to the follow branch.
                            StApplication.getStApi().cancelFocus(
                                    list.get(position).userId, ConstantValue.UserInfos.getUserId(),
                                    new Response.Listener<BaseEntity>() {

                                        @Override
                                        public void onResponse(
                                                BaseEntity response) {
                                            if ("1000".equals(response.code)) {
                                                focusHolder.tvFocus.setText("+关注");
                                                list.get(position).isFocus = "false";
                                                focusHolder.tvFocus
                                                        .setBackgroundResource(R.drawable.home_guanzhu);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(
                                                VolleyError error) {

                                        }
                                    });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.tvFocus.setText("+关注");
                holder.tvFocus
                        .setBackgroundResource(R.drawable.home_guanzhu);

                final ViewHolder focusHolder = holder;
                holder.tvFocus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Following needs a login; without one the tap opens LoginActivity and
                        // sends no request.
                        if (ConstantValue.UserInfos.isLogined()) {
                            try {
                                StApplication.getStApi().addFocus(
                                        list.get(position).userId, ConstantValue.UserInfos.getUserId(),
                                        new Response.Listener<BaseEntity>() {

                                            @Override
                                            public void onResponse(
                                                    BaseEntity response) {
                                                if ("1000".equals(response.code)) {
                                                    // Writing "true" into the User before
                                                    // notifyDataSetChanged makes the rebind show the
                                                    // followed state and attach the unfollow listener.
                                                    list.get(position).isFocus = "true";
                                                    focusHolder.tvFocus
                                                            .setText("已关注");
                                                    notifyDataSetChanged();
                                                    focusHolder.tvFocus.setBackgroundResource(R.drawable.home_weiguanzhu);
                                                    Toast.makeText(mContext, "关注成功！", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(
                                                    VolleyError error) {
                                                // Only a network failure shows this toast; a reply
                                                // with a code other than "1000" changes nothing and
                                                // shows nothing.
                                                Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        // 最后一项不显示分割线
        if (position + 1 == getCount()) {
            // With 5 users, position 4 gives 4 + 1 == 5, so only that row hides its divider.
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // Reattached on every bind so a recycled row opens the center of the user it now shows,
        // chosen the same way as for the avatar.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                if (ConstantValue.UserInfos.getUserId().equals(list.get(position).userId)) {
                    intent = new Intent(mContext, MyCenterActivity.class);
                } else {
                    intent = new Intent(mContext, HisCenterActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("USERID", list.get(position).userId);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }


    /**
     * Stored in each row view's tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView ivFace;// 用户头像
        TextView tvUserName, tvSignature;// 用户名，认证信息
        TextView tvFocus;// 用户的关注状态
        View lineView;// 分割线
        ImageView vMark;// 认证标志
    }

    /**
     * Builds a follow toggle for any TextView and user id without touching the list. It branches
     * on the label text: exactly "关注" sends a follow, any other text sends an unfollow. Without a
     * login it opens LoginActivity instead.
     */
    public View.OnClickListener getOnClickListener(final TextView tv, final String valueUserId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ConstantValue.UserInfos.isLogined()) {
                    try {
                        if (tv.getText().toString().equals("关注")) {
                            StApplication.getStApi().addFocus(
                                    valueUserId, ConstantValue.UserInfos.getUserId(),
                                    new Response.Listener<BaseEntity>() {

                                        @Override
                                        public void onResponse(
                                                BaseEntity response) {
                                            if ("1000".equals(response.code)) {
                                                // Only the TextView changes on success; no User in
                                                // the list is updated and no rows are redrawn.
                                                tv.setText("已关注");
                                                tv.setBackgroundResource(R.drawable.home_weiguanzhu);
                                                Toast.makeText(mContext, "关注成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(
                                                VolleyError error) {
                                            Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            StApplication.getStApi().cancelFocus(
                                    valueUserId, ConstantValue.UserInfos.getUserId(),
                                    new Response.Listener<BaseEntity>() {

                                        @Override
                                        public void onResponse(
                                                BaseEntity response) {
                                            if ("1000".equals(response.code)) {
                                                // Resetting the label to "关注" makes the next tap on
                                                // the same view follow again.
                                                tv.setText("关注");
                                                tv.setBackgroundResource(R.drawable.home_guanzhu);
                                                Toast.makeText(mContext, "取消关注成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(
                                                VolleyError error) {
                                            Toast.makeText(mContext, "网络出错啦！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
        };
    }

}
