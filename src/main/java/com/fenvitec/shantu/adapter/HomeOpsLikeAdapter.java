/*
 * Adapter for UserLikeBean.UserLike rows built on StBaseAdapter; the constructor passes the data
 * and both layout resources to the base class and also keeps the context.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitec.shantu.data.template.UserLikeBean;

import java.util.List;

public class HomeOpsLikeAdapter extends StBaseAdapter<UserLikeBean.UserLike> {

    private Context mContext;

    public HomeOpsLikeAdapter(Context context, List<UserLikeBean.UserLike> iniData, int res, int loadingRes) {
        super(context, iniData, res, loadingRes);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, UserLikeBean.UserLike value) {
        return null;
    }

    class ViewHolder {
    }
}
