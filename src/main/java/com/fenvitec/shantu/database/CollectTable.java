/*
 * Maps the bookmark fields of a Book to and from the cartoon_book_mark table: book id, name, cover
 * key, chapter count, mark id and owning user id. The class is Serializable, but it holds only
 * static constants, so an instance carries no data of its own.
 */
package com.fenvitec.shantu.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvitec.shantu.data.Book;

import java.io.Serializable;

public class CollectTable implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public static String		TABNAME				= "cartoon_book_mark";
	public static String		BOOKID				= "bookid";
	public static String		MARKTIME			= "marktime";
	public static String		NAME				= "name";
	public static String		COVERKEY			= "coverkey";
	public static String		CHAPTERNUM			= "chapternum";
	public static String		MARKID				= "markid";
	public static String		USERID				= "userid";

	/**
	 * Builds a bookmark row from six Book fields; every other Book field is ignored.
	 */
	public static ContentValues makeContentValues(Book book) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CollectTable.BOOKID, book.bookId);
		initialValues.put(CollectTable.NAME, book.bookName);

		initialValues.put(CollectTable.COVERKEY, book.coverKey);

		initialValues.put(CollectTable.CHAPTERNUM, book.chapterNum);
		initialValues.put(CollectTable.MARKID, book.markId);
		initialValues.put(CollectTable.USERID, book.userId);
		return initialValues;
	}

	/**
	 * Returns a new Book with only the six bookmark fields set, leaving every other field as a new
	 * Book has it. A null or empty cursor gives null; at position -1 the cursor moves to its first
	 * row, otherwise the current row is read.
	 */
	public static Book parseCursor(Cursor cursor) {
		Book page = null;
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}
		page = new Book();
		// The local is named page but holds a Book. Each column is found by name, so the query
		// must include all six columns.
		page.bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
		page.bookName = cursor.getString(cursor.getColumnIndex(NAME));
		page.coverKey = cursor.getString(cursor.getColumnIndex(COVERKEY));
		page.chapterNum = cursor.getString(cursor.getColumnIndex(CHAPTERNUM));
		page.markId = cursor.getString(cursor.getColumnIndex(MARKID));
		page.userId = cursor.getString(cursor.getColumnIndex(USERID));
		return page;
	}

}
