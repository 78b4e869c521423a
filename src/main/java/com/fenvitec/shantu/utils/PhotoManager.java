/*
 * Scans the external image store newest first and groups the images into albums by bucket display
 * name. A map finds an existing album, while a list keeps the order in which albums were first
 * seen. Because rows arrive newest first, albums are ordered by their newest image, and that image
 * is the path each album is created with.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvitec.shantu.data.PhotoAibum;
import com.fenvitec.shantu.data.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册：按所在文件夹把图片分成相册，最新的在前
 */
public class PhotoManager {
	private final Context	mContext;

	public PhotoManager(Context context) {
		mContext = context;
	}

	public List<PhotoAibum> getPhotoAlbum() {
		List<PhotoAibum> aibums = new ArrayList<PhotoAibum>();
		Map<String, PhotoAibum> byName = new HashMap<String, PhotoAibum>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String name = cursor.getString(1);
				PhotoAibum aibum = byName.get(name);
				if (aibum == null) {
					// The count starts at 0 and is raised just below, the first image included.
					// Folders with the same display name share one album.
					aibum = new PhotoAibum(name, 0, path);
					byName.put(name, aibum);
					aibums.add(aibum);
				}
				aibum.count++;
				aibum.bitList.add(new PhotoItem(false, path, cursor.getLong(2)));
			}
			// A null cursor gives an empty list.
			cursor.close();
		}
		return aibums;
	}
}
