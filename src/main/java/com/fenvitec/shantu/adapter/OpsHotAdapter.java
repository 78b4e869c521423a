/*
 * Fills a grid of hot items, each a square cover image with a slightly larger frame image behind
 * it and a title. Cell size is derived from the screen width stored in ConstantValue, so three
 * covers fit across. Taps are wired by FeedUtils.setHomeOnClick with the item at that position.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class OpsHotAdapter extends BaseAdapter {
	private List<OpsHot> datas;
	private Context mContext;

	public OpsHotAdapter(List<OpsHot> datas, Context context) {
		this.datas = datas;
		mContext = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so callers need the
		// data list itself to find an item.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Row views are inflated once and their holder is kept in the tag for reuse.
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
		// An empty or null title leaves whatever text the view already holds.
		if (!TextUtils.isEmpty(datas.get(position).title)) {
			holder.tv_desc.setText(datas.get(position).title);
		}

		// Each cover is a square one third of the screen width after subtracting 32dp. For
		// example, a 1080px screen where 32dp is 96px gives (1080-96)/3 = 328px per side.
		holder.iv_cover.setLayoutParams(new RelativeLayout.LayoutParams((ConstantValue.sScreenWidth - CommonUtils.dp2px(
				mContext, 32.0F)) / 3, (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext,
				32.0F)) / 3));
		// The cover URL is the shared image base followed by the item's coverKey.
		ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + datas.get(position).coverKey, holder.iv_cover,
				ImageLoaderDisPlay.getHomeDisplay());

		OpsHot opsHot = datas.get(position);
		// The frame image is 2px wider and taller than the cover, which is 330px in the example
		// above.
		holder.iv_cover_boild.setLayoutParams(new RelativeLayout.LayoutParams((ConstantValue.sScreenWidth - CommonUtils.dp2px(
				mContext, 32.0F)) / 3 + 2, (ConstantValue.sScreenWidth - CommonUtils.dp2px(
				mContext, 32.0F)) / 3 + 2));
		FeedUtils.setHomeOnClick(mContext, convertView, opsHot);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_cover;
		ImageView iv_cover_boild;
		TextView tv_desc;
	}
}
