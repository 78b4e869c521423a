/*
 * Lets the user drag and pinch-zoom an image under a fixed crop frame, then saves a square cut of
 * the screen as a JPEG. The image path comes from the shared ConstantValue.bgOrHeadPath. Touch
 * events update one Matrix, which is applied to the ImageView. The confirm button grabs the
 * window's drawing cache, crops a square sized from the HeadCutView and the bar heights, and
 * writes it under ConstantValue.userdir, returning RESULT_OK when the write succeeds.
 */
package com.fenvitec.shantu.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.CutView;
import com.fenvitec.shantu.view.HeadCutView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutPicActivity extends BaseActivity implements View.OnTouchListener {
	private static final String TAG = "CutPicActivity";
	private ImageView ivPicsrc;
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts; every ACTION_MOVE resets matrix to it before
	 * translating or scaling, so movement is measured from the gesture start instead of
	 * compounding.
	 */
	private Matrix savedMatrix = new Matrix();
	// 不同状态的表示：
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Set by onTouch: DRAG after the first finger goes down, ZOOM after a second finger lands more
	 * than 10 px away, NONE after any finger lifts.
	 */
	private int mode = NONE;
	// 定义第一个按下的点，两只接触点的重点， 以及出书的两指按下的口距离：
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger distance when ZOOM began; each move's scale is the current distance divided by this.
	 */
	private float oldDist = 1.0f;
	private View toptitle;
	private CutView cutView;
	private HeadCutView headCutView ;
	private String type;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_cutpic;
	}

	@Override
	protected String getTopBarTitleStrRes() {
		return "截图";
	}

	@Override
	protected int getTopBarRightTextViewRes() {
		return R.string.app_ok;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected void initViews() {
		super.initViews();

		ivPicsrc = (ImageView) findViewById(R.id.iv_picsrc);
		// Without a source path the activity finishes, but finish only schedules closing, so the
		// code below still runs.
		if (null != ConstantValue.bgOrHeadPath) {
			ImageLoader.getInstance().displayImage(ConstantValue.bgOrHeadPath, ivPicsrc);
		} else {
			finish();
		}
		ivPicsrc.setOnTouchListener(this);
		toptitle = findViewById(R.id.top_bar);

	}

	@Override
	protected void initEvents() {
		super.initEvents();
		type = getIntent().getStringExtra("BGORHEAD");
		cutView = (CutView) findViewById(R.id.cv_cutview);
		headCutView = (HeadCutView) findViewById(R.id.hcv_cutview) ;
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	protected View.OnClickListener getRightViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean flag = false;
				FileOutputStream fos = null;
				try {
					Bitmap fianBitmap = getBitmap();
					// Named by the current time in milliseconds, so each save creates a new file.
					String filePath = ConstantValue.userdir + "/" + System.currentTimeMillis() + ".jpg";
					// The shared path is replaced before the write, so it names the new file
					// whether or not compress succeeds.
					ConstantValue.bgOrHeadPath = filePath;
					fos = new FileOutputStream(new File(filePath));
					flag = fianBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Only a successful compress closes the screen; on failure the result is set to
				// cancelled and the user stays here.
				if (flag) {
					setResult(RESULT_OK);
					CutPicActivity.this.finish();
				} else {
					setResult(RESULT_CANCELED);
				}
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking drops the pointer-index bits, so second-finger down and up events match the
		// constants below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Distances of 10 px or less are ignored, so the later newDist / oldDist ratio is
			// never taken against a near-zero length.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; after lifting one of two fingers, the remaining
		// finger does not drag until it is pressed again.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 200 px apart when zoom began and 300 px now give scale 1.5
					// about the midpoint fixed at that moment.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private int statusBarHeight = 0;
	private int titleBarHeight = 0;

	private Bitmap getBitmap() {
		getBarHeight();
		Bitmap fianBitmap = null;

		fianBitmap = takeScreenShot();
		
		// 截取裁剪框所在的正方形区域
		int width = headCutView.getWidth() ;
		int height = headCutView.getHeight() ;
		// Crops a square of side height/2, centred horizontally and placed a quarter of the view's
		// height below the status bar and top bar. Example: a 1080x1600 view, a 60 px status bar
		// and a 120 px top bar give side 800, x = (1080-800)/2 = 140 and y = 60+120+400 = 580.
		return Bitmap.createBitmap(fianBitmap, (width-height/2)/2, statusBarHeight + toptitle.getHeight()+height/4, height/2, height/2);

	}

	/**
	 * 获取状态栏高度+标题栏高度
	 */
	private void getBarHeight() {
		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar height, which getBitmap adds to
		// the crop's vertical offset.
		statusBarHeight = frame.top;
		int contenttop = getWindow().findViewById(android.R.id.content).getTop();
		// 标题栏高度 = 内容区顶部 - 状态栏高度
		titleBarHeight = contenttop - statusBarHeight;
		Log.v(TAG, "statusBarHeight = " + statusBarHeight + ", titleBarHeight = " + titleBarHeight);
	}

	private Bitmap takeScreenShot() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The bitmap is in decor-view coordinates, whose origin is the window's top, which is why
		// the crop is shifted down by the bar heights.
		Bitmap b = view.getDrawingCache();
		return b;
	}

	@Override
	protected void onResume() {
		// Start and end calls pair with onPause, so analytics records the time spent on this
		// screen under TAG.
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
