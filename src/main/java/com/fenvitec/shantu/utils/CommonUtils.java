/*
 * Static helpers: a network check, dp/pixel conversion, device and app details, date formatting,
 * text truncation, image downscaling to a file, recursive deletion, an APK install intent and a
 * bundled bitmap. Each helper stands alone. Only compressImage and installApk write to or read
 * from external storage paths.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.fenvitec.shantu.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

	/** 压缩后图片的最长边 */
	private static final int	MAX_IMAGE_SIDE	= 1280;

	/**
	 * 是否有可用网络
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires a connected network, not just a connecting one. A null info means there is no
		// active network.
		return info != null && info.isConnected();
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest value. For example, 11 dp at
		// density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// Uses the same rounding in reverse. For example, 25 px at density 2 is 12.5, plus 0.5
		// gives 13.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按 w:h 的比例，求宽为 base 时的高度
	 */
	public static double getWidth(int base, int w, int h) {
		// The cast comes first so nothing is lost to int division, e.g. base 720 with w 16 and h 9
		// gives 405.0. A w of 0 gives Infinity, or NaN when h is also 0, instead of throwing.
		return (double) base * h / w;
	}

	public static Display getWindowManager(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getPhoneModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * 设备号（IMEI）
	 */
	public static String phoneNumber(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the telephony device id reported by the system. Reading it requires the
		// phone-state permission.
		return manager.getDeviceId();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 总内存，单位KB（/proc/meminfo 的 MemTotal）
	 */
	public static String getTotalMemory() {
		// Stays "0" when the file cannot be read or is empty.
		String memory = "0";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			// Reads only the first line and strips every run of non-digits, e.g. "MemTotal:
			// 1882048 kB" becomes "1882048".
			String line = reader.readLine();
			reader.close();
			if (line != null) {
				memory = line.replaceAll("\\D+", "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return memory;
	}

	/**
	 * CPU核数
	 */
	public static String getNumCores() {
		return String.valueOf(Runtime.getRuntime().availableProcessors());
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		// Creates a new formatter on each call, because SimpleDateFormat is not thread-safe. Uses
		// the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 把 date 从 inFmt 格式转为 outFmt 格式，无法解析时原样返回
	 */
	public static String getDateString(String date, String inFmt, String outFmt) {
		try {
			// Only ParseException is caught. A null date or an invalid pattern still throws.
			return new SimpleDateFormat(outFmt).format(new SimpleDateFormat(inFmt).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，无法解析时返回null
	 */
	public static Date getDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 超过 length 个字符的文字截断并加"..."
	 */
	public static String subString(String str, int length) {
		// Null is returned as is. For example, "abcdefg" with length 5 gives "abcde...", so the
		// result is three characters longer than length.
		if (str != null && str.length() > length) {
			return str.substring(0, length) + "...";
		}
		return str;
	}

	public static String subName(String name, int length) {
		return subString(name, length);
	}

	/**
	 * 按比例缩小并压缩图片，存到 rootDir/pic 下，返回压缩后的文件；图片无法解码时返回null
	 */
	public static File compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit. For example, 4000x3000 needs 2 (2000x1500)
		// and then 4 (1000x750), so the sample size is 4. An unreadable file reports no size and
		// keeps 1.
		while (options.outWidth / sampleSize > MAX_IMAGE_SIDE || options.outHeight / sampleSize > MAX_IMAGE_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			String dir = ConstantValue.rootDir + "/pic";
			mkFiledir(dir);
			// createTempFile adds a unique part to the name, so earlier compressed files are never
			// overwritten.
			File file = File.createTempFile("compress_", ".jpg", new File(dir));
			fos = new FileOutputStream(file);
			// Always writes JPEG at quality 80, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success and error paths, after the return value is chosen.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void mkFiledir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 删除文件夹及其中所有文件
	 */
	public static void deleteFolder(File file) {
		// Deletes children first, because File.delete() removes only empty directories. For a
		// plain file listFiles is null, and the file is deleted directly.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFolder(child);
			}
		}
		file.delete();
	}

	/**
	 * 安装下载到SD卡根目录的安装包
	 */
	public static void installApk(Context context, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 漫画页加载失败时显示的默认图
	 */
	public static Bitmap getDefaultLoadBmp(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.read_loading);
	}
}
