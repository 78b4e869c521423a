/*
 * Represents one reading-history row of the cartoon_book_record table and converts it. The static
 * constants name the table and its columns, the instance fields hold a row's values as strings,
 * makeContentValues turns an instance into a row, and parseCursor builds an instance from the
 * current cursor row. Because the class is its own row object, each column needs a constant, a
 * field and a line in both methods.
 */
package com.fenvitec.shantu.database;

import android.content.ContentValues;
import android.database.Cursor;

public class HistoryTable {

	public static final String	CARTOON_BOOK_RECORD_TABLE	= "cartoon_book_record";
	public static String		BOOKID						= "bookid";
	public static String		CHAPTERID					= "chapterid";
	public static String		PAGEID						= "pageid";
	public static String		NAME						= "name";
	public static String		CHAPTERINDEX					= "chapterindex";
	public static String		RECORDTIME						= "recordtime";
	public static String		PAGEINDEX					= "pageindex";
	public static String		CHAPTERNUM					= "chapternum";
	/**
	 * One field per column constant above, named after the column, and all kept as strings.
	 */
	public String				bookid;
	public String				chapterid;
	public String				pageid;
	public String				name;
	public String				chapterindex;
	public String				recordtime;
	public String				pageindex;
	public String				chapternum;

	/**
	 * Copies all eight fields into ContentValues under their column names. A field still null is
	 * stored as a null column value.
	 */
	public static ContentValues makeContentValues(HistoryTable book) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(HistoryTable.BOOKID, book.bookid);
		initialValues.put(HistoryTable.CHAPTERID, book.chapterid);
		initialValues.put(HistoryTable.PAGEID, book.pageid);

		initialValues.put(HistoryTable.NAME, book.name);

		initialValues.put(HistoryTable.CHAPTERINDEX, book.chapterindex);
		initialValues.put(HistoryTable.RECORDTIME, book.recordtime);
		initialValues.put(HistoryTable.PAGEINDEX, book.pageindex);
		initialValues.put(HistoryTable.CHAPTERNUM, book.chapternum);
		return initialValues;
	}

	/**
	 * Returns null for a null or empty cursor. An unmoved cursor (position -1) goes to its first
	 * row, and otherwise the caller's current row is read. Every column is read as a string and
	 * looked up by name, so all eight must be in the query.
	 */
	public static HistoryTable parseCursor(Cursor cursor) {
		HistoryTable page = null;
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}
		page = new HistoryTable();
		page.bookid = cursor.getString(cursor.getColumnIndex(BOOKID));
		page.chapterid = cursor.getString(cursor.getColumnIndex(CHAPTERID));
		page.pageid = cursor.getString(cursor.getColumnIndex(PAGEID));

		page.name = cursor.getString(cursor.getColumnIndex(NAME));

		page.chapterindex = cursor.getString(cursor.getColumnIndex(CHAPTERINDEX));
		page.recordtime = cursor.getString(cursor.getColumnIndex(RECORDTIME));
		page.pageindex = cursor.getString(cursor.getColumnIndex(PAGEINDEX));
		page.chapternum = cursor.getString(cursor.getColumnIndex(CHAPTERNUM));
		return page;
	}

	/**
	 * Prints every field except chapternum.
	 */
	@Override
	public String toString() {
		return "HistoryTable [bookid=" + bookid + ", chapterid=" + chapterid + ", pageid=" + pageid + ", name=" + name + ", chapterindex=" + chapterindex + ", recordtime=" + recordtime
				+ ", pageindex=" + pageindex + "]";
	}

}
