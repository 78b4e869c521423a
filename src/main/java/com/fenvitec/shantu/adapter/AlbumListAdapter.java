/*
 * Shows a user's album pictures as a list and fetches further pages from the album API, with the
 * same request and callback handling as the grid adapter but without resizing rows. Images load
 * with the getPagesHImageDisPlay options. An adapter-wide isStated flag shows or hides a selection
 * overlay on every row, and each item's own isStated picks the selected or unselected mark.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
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
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumListAdapter extends StBaseAdapter<PicKeyInfo> {
	/**
	 * Selection mode for all rows; setStated changes it and redraws every row.
	 */
	private boolean isStated;
	private String refType;
	private String userId = "";

	public AlbumListAdapter(Context context, List<PicKeyInfo> iniData,
			int res, int loadingRes,String refType,String userId) {
		super(context, iniData, res, loadingRes);
		this.isStated = false;
		this.refType = refType;
		this.userId = userId;
	}

	public void setStated(boolean isStated) {
		this.isStated = isStated;
		notifyDataSetChanged();
	}

	public boolean getStated() {
		return isStated;
	}

	/**
	 * Used only by the next nextPage call; loaded rows stay as they are.
	 */
	public void setRefType(String refType) {
		this.refType = refType;
	}

	@Override
	public void nextPage(int start, int size,
			final ILoadNextPageData<PicKeyInfo> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
		// Sends userId, refType and the start offset as a string; size reaches only the base
		// class.
		StApplication.getStApi().obtainMyAlbums(userId, refType,start+"", new Response.Listener<AlbumsData>() {

			@Override
			public void onResponse(AlbumsData response) {
				// Only code "1000" yields a page; other codes, a null response or a Volley error
				// all deliver null to the callback.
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
		// convertView is dereferenced directly, so it must already be inflated; the tag caches its
		// views.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_picture);
			holder.ivStated = (ImageView) convertView
					.findViewById(R.id.iv_stated);
			holder.rlytStated = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_stated);
			convertView.setTag(holder);
		}
		if (value != null) {
			ImageLoader.getInstance().displayImage(
					ConstantValue.IMAGEURL + value.picKey, holder.ivPic,
					ImageLoaderDisPlay.getPagesHImageDisPlay());
		}
		if (value.isStated) {
			holder.ivStated.setBackgroundResource(R.drawable.pic_selected);
		} else {
			holder.ivStated
					.setBackgroundResource(R.drawable.pic_unselected);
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
