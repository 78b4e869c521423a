/*
 * Builds a category grid whose first two cells are fixed tiles, one opening FinishActivity and one
 * opening UpdateActivity, followed by one cell per BookCategory. Adapter positions are shifted by
 * two against the category list, so position 2 shows element 0. Every bind resizes the cell image
 * through the ViewHolder and replaces the cell's click listener, so a recycled cell acts for its
 * current position. Category cells start CategoryDetailActivity with the category's name and id as
 * extras.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.CategoryDetailActivity;
import com.fenvitec.shantu.activity.FinishActivity;
import com.fenvitec.shantu.activity.UpdateActivity;
import com.fenvitec.shantu.data.BookCategory;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<BookCategory> bookCategoryList;

	public CategoryGridViewAdapter(Context context,
			List<BookCategory> bookCategoryList) {
		this.mContext = context;
		this.bookCategoryList = bookCategoryList;
	}

	@Override
	public int getCount() {
		
		// The two fixed tiles are always counted, so a null or empty list still yields 2 cells and
		// a list of 5 yields 7.
		return (bookCategoryList == null || bookCategoryList.size() == 0)? 2:bookCategoryList.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return bookCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.category_gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.cartoonImage = (ImageView) convertView
					.findViewById(R.id.cartoon_image);
			viewHolder.categoryTitle = (TextView) convertView
					.findViewById(R.id.category_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setImageViewWithHeight();
		
		if (position == 0) {
			viewHolder.cartoonImage.setImageResource(R.drawable.category_finish);
			viewHolder.categoryTitle.setText(R.string.finish);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FinishActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if (position == 1) {
			viewHolder.cartoonImage.setImageResource(R.drawable.category_update);
			viewHolder.categoryTitle.setText(R.string.update);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UpdateActivity.class);
					mContext.startActivity(intent);
				}
			});
		}else {
			// Categories are read at position-2 to skip the two fixed tiles; the image URL is the
			// base URL plus the category key.
			ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL+bookCategoryList.get(position-2).categoryKey,
					viewHolder.cartoonImage, ImageLoaderDisPlay.getCategoryBgDisPlay());
			if(bookCategoryList.get(position-2).categoryName != null){
				viewHolder.categoryTitle.setText(bookCategoryList.get(position-2).categoryName);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent=new Intent(mContext,CategoryDetailActivity.class);
						
						// The extras are read from the list when the cell is tapped, not when it
						// was bound.
						intent.putExtra(ConstantValue.CategoryInfo.CATEGORYNAME, bookCategoryList.get(position-2).categoryName);
						intent.putExtra(ConstantValue.CategoryInfo.CATEGORYID, bookCategoryList.get(position-2).id);
						mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private ImageView cartoonImage;
		private TextView categoryTitle;
		
		/**
		 * Sizes the image from a third of the screen width after subtracting
		 * CommonUtils.dp2px(mContext, 60), taking its height from CommonUtils.getWidth(width, 1,
		 * 1). On a 1080-pixel screen where that call returns 180, the width input is (1080 - 180)
		 * / 3 = 300. It runs on every bind and creates fresh LinearLayout params each time, so the
		 * image's parent must be a LinearLayout.
		 */
		public void setImageViewWithHeight(){
			int gridItemWidth=(ConstantValue.sScreenWidth-CommonUtils.dp2px(mContext, 60))/3;
			LinearLayout.LayoutParams llLayoutParams=new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)CommonUtils.getWidth(gridItemWidth,1,1));
			cartoonImage.setLayoutParams(llLayoutParams);
		}
	}
}
