/*
 * Shows a user's album pictures as a grid of cells sized to the screen width, and fetches further
 * pages from the album API into the paging callback. An adapter-wide isStated flag switches every
 * cell's overlay on or off, while each PicKeyInfo's own isStated picks the selected or unselected
 * mark.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.AlbumsData;
import com.fenvitec.shantu.data.PicKeyInfo;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumGridAdapter extends StBaseAdapter<PicKeyInfo> {
	private int screenWidth;
	/**
	 * Selection mode for the whole grid: when true every cell's overlay is visible, when false all
	 * are gone.
	 */
	private boolean isStated;
	private String refType;
	private String userId ="";
	public AlbumGridAdapter(Context context, List<PicKeyInfo> iniData,
			int res, int loadingRes, int screenWidth, String refType,String userId) {
		super(context, iniData, res, loadingRes);
		this.screenWidth = screenWidth;
		this.isStated = false;
		this.refType=refType;
		this.userId=userId;
	}

	public void setStated(boolean isStated) {
		this.isStated = isStated;
		notifyDataSetChanged();
	}

	public boolean getStated() {
		return isStated;
	}

	/**
	 * Takes effect on the next nextPage request; rows already loaded are not refetched.
	 */
	public void setRefType(String refType) {
		this.refType = refType;
	}

	@Override
	public void nextPage(int start, int size,
			final ILoadNextPageData<PicKeyInfo> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
		// The request carries userId, refType and start as a decimal string (20 becomes "20");
		// size goes only to the base class.
		StApplication.getStApi().obtainMyAlbums(userId,refType,start+"", new Response.Listener<AlbumsData>() {

			@Override
			public void onResponse(AlbumsData response) {
				// Only a response with code "1000" yields a page; any other code, a null response
				// or a Volley error passes null, so the callback must treat null as no data.
				if (response != null && "1000".equals(response.code)) {
					iLoadNextPageData.loadNextPageData(response.picKeys);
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
	public View getView(final int position, View convertView, ViewGroup parent,
			PicKeyInfo value) {
		// convertView is used without a null check, so it must arrive already inflated; its tag
		// caches the looked-up views after the first bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_picture);
			holder.ivStated = (ImageView) convertView
					.findViewById(R.id.iv_stated);
			holder.rlytStated = (RelativeLayout) convertView.findViewById(R.id.rlyt_stated);
			convertView.setTag(holder);
		}
		if (value != null && !TextUtils.isEmpty(value.picKey)) {
			ImageLoader.getInstance().displayImage(
					ConstantValue.IMAGEURL + value.picKey, holder.ivPic);
			// Width is a third of the screen and height 5 dp less; with screenWidth 1080 and dp2px
			// returning 15 that is 360 by 345 pixels. The picture and the overlay share these
			// params so the overlay covers it exactly.
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					screenWidth / 3, screenWidth / 3
							- CommonUtils.dp2px(mContext, 5));
			holder.ivPic.setLayoutParams(params);
			holder.rlytStated.setLayoutParams(params);
		}
		if(value.isStated){
			holder.ivStated.setBackgroundResource(R.drawable.pic_selected);
		}else{
			holder.ivStated.setBackgroundResource(R.drawable.pic_unselected);
		}
		if (isStated) {
			holder.rlytStated.setVisibility(View.VISIBLE);
		} else {
			holder.rlytStated.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		ImageView ivStated;
		RelativeLayout rlytStated;

	}


}
