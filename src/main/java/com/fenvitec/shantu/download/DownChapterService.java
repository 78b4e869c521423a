/*
 * A static registry that maps a book id to its ChapterManager. The manager is created on the first
 * request and reused after that.
 */
package com.fenvitec.shantu.download;

import android.content.Context;

import com.fenvitec.shantu.data.Chapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one ChapterManager per book, so every screen of a book works on the same download queue.
 * It is a plain holder, not an android Service.
 */
public class DownChapterService {

	/**
	 * Nothing here removes entries, so each manager and its queue last as long as the process.
	 */
	private static final Map<String, ChapterManager> managers = new HashMap<String, ChapterManager>();

	/**
	 * The chapters are the screen's list; they are queued one by one through startDownLoad.
	 */
	public static ChapterManager getChapterManager(Context context, String bookId, List<Chapter> chapters) {
		ChapterManager manager = managers.get(bookId);
		if (manager == null) {
			// Keeps the application context rather than the caller's, which may be a screen.
			manager = new ChapterManager(context.getApplicationContext(), bookId);
			managers.put(bookId, manager);
		}
		return manager;
	}
}
