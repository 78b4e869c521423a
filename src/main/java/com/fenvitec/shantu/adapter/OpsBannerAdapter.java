package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.OpsHot;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row of two ops banners on the home page; a tap opens the banner's target.
 */
public class OpsBannerAdapter extends BaseAdapter {
	private List<OpsHot> datas;
	private Context mContext;

	public OpsBannerAdapter(List<OpsHot> datas, Context context) {
		this.datas = datas;
		mContext = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ops_hot_item, null);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.iv_cover_boild = (ImageView) convertView.findViewById(R.id.iv_cover_boild);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OpsHot opsHot = datas.get(position);
		holder.tv_desc.setText(opsHot.title);
		// Two banners share a row after 24dp of margins; a banner is twice as wide as it is high.
		int width = (int) (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 24.0F)) / 2;
		holder.iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));
		holder.iv_cover_boild.setLayoutParams(new RelativeLayout.LayoutParams(width + 2, width / 2 + 2));
		ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + opsHot.coverKey, holder.iv_cover,
				ImageLoaderDisPlay.getHomeDisplay());
		FeedUtils.setHomeOnClick(mContext, convertView, opsHot);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_cover;
		ImageView iv_cover_boild;
		TextView tv_desc;
	}
}
