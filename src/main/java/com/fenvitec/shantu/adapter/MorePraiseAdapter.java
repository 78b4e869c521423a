/*
 * Lists the users who praised one feed and pages through them. The feed id given at construction
 * picks which praise list nextPage requests from a start offset. The page goes to the supplied
 * callback, or null goes there when the reply is missing, has a code other than "1000", or fails.
 * getView binds one PraiseInfo to a recycled row through a tagged ViewHolder and makes the row
 * open a user center.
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
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.PraiseList;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MorePraiseAdapter extends StBaseAdapter<PraiseList.PraiseInfo> {

    /**
     * Every page request uses this id, and the constructor overwrites the empty default.
     */
    private String feedId = "";

    public MorePraiseAdapter(Context context, List<PraiseList.PraiseInfo> iniData, int res, int loadingRes, String feedId) {
        super(context, iniData, res, loadingRes);
        this.feedId = feedId;
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<PraiseList.PraiseInfo> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
        // The start offset is sent as text, so 40 becomes "40".
        StApplication.getStApi().getPraiseList(feedId, "".concat(String.valueOf(start)),
                new Response.Listener<PraiseList>() {

                    @Override
                    public void onResponse(PraiseList response) {
                        // The datas list is passed on only for a non-null reply with code "1000".
                        // Otherwise, and from the error listener below, the callback gets null.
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
     * Holds the face, name and signature views of one row. It lives in the row's tag, so the
     * lookups happen only on the first bind.
     */
    class ViewHolder {
        ImageView ivFace;
        TextView tvUserName;
        TextView tvSignature;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final PraiseList.PraiseInfo value) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.ivFace = (ImageView) convertView.findViewById(R.id.user_focus_face);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.user_focus_name);
            holder.tvSignature = (TextView) convertView.findViewById(R.id.user_focus_signature);

            convertView.setTag(holder);
        }

        if (value != null) {
            ImageLoader.getInstance().displayImage(value.profileUrl, holder.ivFace, ImageLoaderDisPlay.getUserCenterFaceDisPlay());
            // The name and signature are written on every bind, so a recycled row does not keep
            // the previous user's text. A null or empty signature shows a fixed placeholder line
            // instead.
            holder.tvUserName.setText(value.nickName);

            if (!TextUtils.isEmpty(value.signature)) {
                holder.tvSignature.setText(value.signature);
            } else {
                holder.tvSignature.setText("兔子未发现ta的签名（＃｀Ｏ′）");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // A tap compares the signed-in user id with the praiser's id. A match opens
                    // MyCenterActivity and anything else opens HisCenterActivity, with the id
                    // passed as "USERID" either way.
                    if (ConstantValue.UserInfos.getUserId().equals(value.userId)) {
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

}
