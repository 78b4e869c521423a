/*
 * Maps a book page between an object and an Android database row. makeValues turns a Page into
 * ContentValues keyed by the static column-name constants, and parseCursor reads the same six
 * columns back from a Cursor. Because both methods use those constants, the write and read sides
 * stay matched. Every field, pageIndex included, is stored and read as a string.
 */
package com.fenvitec.shantu.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class Page implements Serializable {

	public String bookId;
	public String chapterId;
	public String pageId;
	public String pageKey;
	public String pageIndex;
	public String md5;

	/**
	 * Shared by makeValues and parseCursor; they are static but not final, so reassigning one
	 * changes both directions at once.
	 */
	public static String BOOKID = "bookid";
	public static String CHAPTERID = "chapterid";
	public static String PAGEID = "pageid";
	public static String PAGEKEY = "pagekey";
	public static String MD5 = "md5";
	public static String PAGEINDEX = "pageindex";

	@Override
	public String toString() {
		return "Page [bookId=" + bookId + ", chapterId=" + chapterId + ", pageId=" + pageId + ", pageKey=" + pageKey
				+ ", md5=" + md5 + "]";
	}

	public static ContentValues makeValues(Page page) {
		ContentValues values = new ContentValues();
		values.put(BOOKID, page.bookId);
		values.put(CHAPTERID, page.chapterId);
		values.put(PAGEID, page.pageId);
		values.put(PAGEKEY, page.pageKey);
		values.put(MD5, page.md5);
		values.put(PAGEINDEX, page.pageIndex);
		return values;
	}

	public static Page parseCursor(Cursor cursor) {
		// A null or empty cursor yields null rather than an empty Page.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		// Position -1 means the cursor has not moved yet, so it is moved to the first row; a
		// cursor already on a row is read where it stands, which lets a caller loop over rows and
		// call this once per row.
		if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}
		Page page = new Page();
		page.bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
		page.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTERID));
		page.pageId = cursor.getString(cursor.getColumnIndex(PAGEID));
		page.pageKey = cursor.getString(cursor.getColumnIndex(PAGEKEY));
		page.md5 = cursor.getString(cursor.getColumnIndex(MD5));
		page.pageIndex = cursor.getString(cursor.getColumnIndex(PAGEINDEX));

		return page;
	}

}
