/*
 * Maps a Page to and from the cartoon_book_chapter table. makeContentValues builds a row from the
 * page's chapter id, book id, md5, page id, page index and page key. parseCursor rebuilds a Page
 * from the current cursor row using the same column constants, so the two methods must stay in
 * step.
 */
package com.fenvitec.shantu.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvitec.shantu.data.Page;

public class ChapterTable {

	public static final String	CARTOON_BOOK_CHAPTER_TABLE	= "cartoon_book_chapter";
	public static String		CHAPTERID					= "chapterid";
	public static String		BOOKID						= "bookid";
	public static String		MD5							= "md5";
	public static String		PAGEID						= "pageId";
	public static String		PAGEINDEX					= "pageIndex";
	public static String		PAGEKEY						= "pagekey";

	/**
	 * Puts all six Page fields under their column names; a null field becomes a null column value.
	 */
	public static ContentValues makeContentValues(Page page) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ChapterTable.CHAPTERID, page.chapterId);
		initialValues.put(ChapterTable.BOOKID, page.bookId);
		initialValues.put(ChapterTable.MD5, page.md5);

		initialValues.put(ChapterTable.PAGEID, page.pageId);

		initialValues.put(ChapterTable.PAGEINDEX, page.pageIndex);
		initialValues.put(ChapterTable.PAGEKEY, page.pageKey);
		return initialValues;
	}

	/**
	 * Returns null for a null or empty cursor. An unmoved cursor (position -1) goes to its first
	 * row; otherwise the current row is read, so the caller controls which row it gets.
	 */
	public static Page parseCursor(Cursor cursor) {
		Page page = null;
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}
		page = new Page();
		// Columns are looked up by name, and a column missing from the query gives index -1. Every
		// value, including pageIndex, is read as a string.
		page.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTERID));
		page.bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
		page.md5 = cursor.getString(cursor.getColumnIndex(MD5));

		page.pageId = cursor.getString(cursor.getColumnIndex(PAGEID));
		page.pageIndex = cursor.getString(cursor.getColumnIndex(PAGEINDEX));
		page.pageKey = cursor.getString(cursor.getColumnIndex(PAGEKEY));
		return page;
	}

}
