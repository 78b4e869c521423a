/*
 * Lets the user pick up to 9 photos from the device's albums and returns their file paths to the
 * caller. onCreate reads the paths already chosen, measures the screen, loads albums through
 * PhotoManager and fills the grid for the album at mSelectIndex. Tapping a grid cell toggles the
 * photo's select flag and its path in selectedList together. The album popup changes mSelectIndex
 * and rebuilds the grid. Tapping the bottom title returns selectedList under "photo_list". The
 * back button returns RESULT_OK with no list.
 */
package com.fenvitec.shantu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.data.PhotoAibum;
import com.fenvitec.shantu.data.PhotoItem;
import com.fenvitec.shantu.utils.PhotoManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照片选择
 */
public class PictureListActivity extends BaseActivity implements OnClickListener {

	private GridView mGridView;
	private String TAG = "PictureListActivity";
	private TextView selector, bottomTitle;
	private PhotoFolderAdapter myAdapter;
	private int screenWidth, screenHeight;
	private List<PhotoAibum> photoAibums;
	/**
	 * Paths of chosen photos; onCreate replaces this with the caller's "photo_list" extra, and it
	 * is sent back unchanged in form when finishing.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	private PopupWindow pwMyPopWindow;
	private DisplayImageOptions disply;
	/**
	 * Index into photoAibums of the album shown in the grid; starts at the first album.
	 */
	private int mSelectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//清空图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		selectedList = getIntent().getStringArrayListExtra("photo_list");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// initView must run after selectedList is read, because resetCounts uses its size, and
		// before initDatas, which needs mGridView and selector.
		initView();
		PhotoManager photoManager = new PhotoManager(this);
		photoAibums = photoManager.getPhotoAlbum();
		hideKeyBoard();
		initDatas();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.picture_list_layout;
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		bottomTitle = (TextView) findViewById(R.id.bottom_title);
		bottomTitle.setOnClickListener(this);
		selector = (TextView) findViewById(R.id.selector);
		findViewById(R.id.linear_selector).setOnClickListener(this);
		getDisPlay();
		resetCounts();
	}

	private void resetCounts() {
		// Shows the picked count against the fixed limit of 9, e.g. "完成(3/9)".
		bottomTitle.setText(String.format("完成(%s/%s)", selectedList.size(),9));
	}


	private void initDatas() {
		// With no albums, the grid stays without an adapter and the selector label is left unset.
		if (photoAibums == null || photoAibums.size() == 0) {
			return;
		}
		ArrayList<PhotoItem> list = photoAibums.get(mSelectIndex).bitList;
		// Sorts the album's own list in place, newest first by updateTime, so the grid and later
		// clicks see the same order.
		Collections.sort(list, new SortByUpdateTime());
		selector.setText(photoAibums.get(mSelectIndex).name);
		for (int i = 0; i < list.size(); i++) {
			// Photos already in selectedList are flagged so they show checked when an album is
			// opened or reopened.
			if (selectedList.contains(list.get(i).imageFilePath)) {
				list.get(i).select = true;
			}
		}
		myAdapter = new PhotoFolderAdapter(list);
		mGridView.setAdapter(myAdapter);

	}

	class PhotoFolderAdapter extends BaseAdapter {

		private ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();

		public PhotoFolderAdapter(ArrayList<PhotoItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.photoalbum_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.photoalbum_item_image);
				holder.checkBox = convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PhotoItem info = list.get(position);
			ImageLoader.getInstance().displayImage("file://" + info.imageFilePath,
					holder.icon, disply);
			// Each cell image is a square one third of the screen width, e.g. 360x360 px on a 1080
			// px wide screen.
			LayoutParams lp = new LayoutParams(screenWidth / 3,
					screenWidth / 3);
			holder.icon.setLayoutParams(lp);

			if (info.select) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		ImageView icon;
		View checkBox;
	}

	private final android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		public void onItemClick(android.widget.AdapterView<?> parent,
				View itemView, int position, long id) {
			PhotoItem info = (PhotoItem) parent.getAdapter()
					.getItem(position);
			// Deselecting is always allowed; the flag and selectedList change together so they
			// stay in step.
			if (info.select) {// 已选
				info.select = !info.select;
				selectedList.remove(info.imageFilePath);
				setViewVisiable(itemView, info.select);
			} else {
				// 未选，最多可选9张
				if (selectedList.size() < 9) {
					// Selecting is allowed only while fewer than 9 are chosen; at 9 the toast
					// reads "已选9张，共可选9张" and nothing changes.
					info.select = !info.select;
					selectedList.add(info.imageFilePath);
					setViewVisiable(itemView, info.select);
				} else {
					Toast.makeText(
							getBaseContext(),
							String.format("已选%s张，共可选%s张",
									selectedList.size(),9),
							Toast.LENGTH_SHORT).show();
				}
			}
			resetCounts();
		}

		// Updates the tapped cell's check mark directly through its ViewHolder tag instead of
		// redrawing the whole grid.
		private void setViewVisiable(View itemView, boolean vis) {
			if (vis) {
				((ViewHolder) itemView.getTag()).checkBox
						.setVisibility(View.VISIBLE);
			} else {
				((ViewHolder) itemView.getTag()).checkBox
						.setVisibility(View.GONE);
			}
		}
	};

	private void showPhotoFolder() {

		// The popup and its album list are built on first use and reused afterwards.
		if (pwMyPopWindow == null) {
			final View view = View.inflate(this, R.layout.layout_photofolder,
					null);
			// Popup height is three fifths of the screen, e.g. 1152 px on a 1920 px tall screen.
			pwMyPopWindow = new PopupWindow(LayoutParams.FILL_PARENT,
					(int) ((screenHeight) * 3.0 / 5.0));
			pwMyPopWindow.setFocusable(true);
			ListView lvPopupList = (ListView) view.findViewById(R.id.listview);
			lvPopupList.setAdapter(new PhotoFolder(photoAibums));
			lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					mSelectIndex = position;
					initDatas();
					pwMyPopWindow.dismiss();
				}
			});
			// The popup is given a background drawable so that, with outside touches enabled, a
			// tap outside it closes it.
			pwMyPopWindow.setBackgroundDrawable(new PaintDrawable(0));
			pwMyPopWindow.setOutsideTouchable(true);
			pwMyPopWindow.setContentView(view);
		}

		RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottom);

		// The popup's top is placed at the bottom bar's y minus the popup height, so its lower
		// edge sits on the bar.
		int[] location = new int[2];
		bottom.getLocationOnScreen(location);
		// 弹窗显示在底栏上方
		pwMyPopWindow.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0],
				location[1] - pwMyPopWindow.getHeight());

	}

	@Override
	protected OnClickListener getLeftViewClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns RESULT_OK with an empty intent that has no "photo_list" extra.
				Intent data = new Intent();
				PictureListActivity.this.setResult(RESULT_OK, data);
				finish();
			}
		};
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected String getTopBarTitleStrRes() {
		return "相机胶卷";
	}

	class PhotoFolder extends BaseAdapter {

		private final List<PhotoAibum> list;

		public PhotoFolder(List<PhotoAibum> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_photo_folder, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PhotoAibum info = list.get(position);
			ImageLoader.getInstance()
					.displayImage("file://" + info.imageFilePath, holder.icon);
			holder.name.setText(info.name);
			// A count of -1 hides the count text; any other value shows it.
			if(info.count ==-1){
				holder.count.setVisibility(View.GONE);
			}else{
				holder.count.setVisibility(View.VISIBLE);
			}
			holder.count.setText(String.valueOf(info.count));
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView count;
		}

	}

	private class SortByUpdateTime implements Comparator<PhotoItem> {

		@Override
		public int compare(PhotoItem lhs, PhotoItem rhs) {
			// Comparing in reverse yields descending order: an item with a larger updateTime sorts
			// before one with a smaller updateTime.
			long time1 = Long.valueOf(lhs.updateTime);
			long time2 = Long.valueOf(rhs.updateTime);
			if (time1 > time2) {
				return -1;
			} else if (time1 < time2) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.linear_selector:
			showPhotoFolder();
			break;

		case R.id.bottom_title:
			// Finishing hands the current selectedList back to the caller under the same key it
			// was read from.
			Intent data = new Intent();
			data.putStringArrayListExtra("photo_list", selectedList);
			setResult(RESULT_OK, data);
			finish();

			break;

		default:
			break;
		}
	}

	
	private DisplayImageOptions getDisPlay(){
		// Grid thumbnails are decoded with integer subsampling and cached in memory and on disk.
		// xiangce_loading is shown while loading, on failure and for an empty URI. The builder
		// result is also stored in disply, which getView reads.
		disply = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageForEmptyUri(R.drawable.xiangce_loading)
		.showImageOnFail(R.drawable.xiangce_loading)
		.showStubImage(R.drawable.xiangce_loading)
        .cacheInMemory(true)
        .cacheOnDisc(true)
		.build();
		return disply;
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {

		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
