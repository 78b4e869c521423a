/*
 * Reuses OpsHotAdapter's rows and only resizes the cover and its frame so that two fit across the
 * screen width.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.OpsHot;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;

import java.util.List;

/**
 * One row of two ops banners on the home page: the hot cells, shaped as banners twice as wide as high.
 */
public class OpsBannerAdapter extends OpsHotAdapter {
	private Context mContext;

	public OpsBannerAdapter(List<OpsHot> datas, Context context) {
		super(datas, context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		convertView = super.getView(position, convertView, arg2);
		// Two banners share a row after 24dp of margins.
		int width = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 24.0F)) / 2;
		// For example, if dp2px gives 72 for 24dp on a 1080px screen, width is 504 and the cover
		// is 504x252, with the frame 2px larger each way.
		convertView.findViewById(R.id.iv_cover).setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));
		// New RelativeLayout params carry no rules or margins, so any that the layout set on these
		// two views are dropped.
		convertView.findViewById(R.id.iv_cover_boild).setLayoutParams(new RelativeLayout.LayoutParams(width + 2, width / 2 + 2));
		return convertView;
	}
}
