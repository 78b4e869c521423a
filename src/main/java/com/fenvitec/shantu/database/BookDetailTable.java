/*
 * Maps a Book to and from the cartoon_book table. The string constants name the table and its
 * columns, makeContentValue builds a row for an insert or update, and parseCursor reads one row
 * back into a new Book. Both methods must use the same constants, so adding a column means adding
 * a constant and a line in each method. Every value goes through as a string, because parseCursor
 * assigns each Book field from Cursor.getString.
 */
package com.fenvitec.shantu.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvitec.shantu.data.Book;

/**
 * 图书详情数据库
 */
public class BookDetailTable {
	public static String	CARTOON_BOOK_TABLE	= "cartoon_book";
	public static String	BOOKID				= "bookid";
	public static String	BOOKNAME			= "name";									// 图书名
	public static String	CATEGORYID			= "categoryid";
	public static String	AUTHOR				= "author";									// 作者名称
	public static String	COVERKEY			= "coverkey";
	public static String	HOT					= "hot";
	public static String	STATETYPE			= "statetype";
	public static String	CHAPTERNUM			= "chapternum";
	public static String	BRIEF				= "brief";
	public static String	SHITCOUNT			= "shitcount";
	public static String	COMMENTCOUNT		= "commentcount";
	public static String	PRAISECOUNT			= "praisecount";
	public static String	SHARECOUNT			= "sharecount";
	public static String	UPDATETIME			= "updatetime";
	public static String	CHAPTERS			= "chapters";
	
	/**
	 * Copies fifteen Book fields into ContentValues, each under its column-name constant. A null
	 * field is stored as a null value for that column.
	 */
	public static ContentValues makeContentValue(Book book) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(BOOKID, book.bookId);
		contentValues.put(BOOKNAME, book.bookName);
		contentValues.put(CATEGORYID, book.categories);
		contentValues.put(AUTHOR, book.authorName);
		contentValues.put(BRIEF, book.brief);
		contentValues.put(HOT, book.hotCount);
		contentValues.put(CHAPTERNUM, book.chapterNum);
		contentValues.put(STATETYPE, book.stateType);
		// This second put for BRIEF replaces the first with the same value, because ContentValues
		// holds one value per key.
		contentValues.put(BRIEF, book.brief);
		contentValues.put(COMMENTCOUNT, book.commentCount);
		contentValues.put(PRAISECOUNT, book.praiseCount);
		contentValues.put(SHARECOUNT, book.shareCount);
		contentValues.put(UPDATETIME, book.updateTime);
		contentValues.put(SHITCOUNT, book.shitCount);
		contentValues.put(COVERKEY, book.coverKey);
		contentValues.put(CHAPTERS, book.chapters);
		return contentValues;
	}
	
	/**
	 * Reads the cursor's current row into a new Book, or returns null when the cursor is null or
	 * has no rows.
	 */
	public static Book parseCursor(Cursor cursor) {
		Book book = null;
		if(cursor == null || cursor.getCount() == 0){
			return null;
		}
		// A fresh cursor sits at position -1, so it is moved to the first row. Otherwise the row
		// the caller has already positioned is read, which lets a caller loop with moveToNext and
		// get one Book per row.
		if(-1 == cursor.getPosition()){
			cursor.moveToFirst();
		}
		book = new Book();
		// Each column is looked up by name. getColumnIndex gives -1 for a column missing from the
		// query, so the query must select every column named here.
		book.bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
		book.bookName = cursor.getString(cursor.getColumnIndex(BOOKNAME));
		book.categories = cursor.getString(cursor.getColumnIndex(CATEGORYID));
		book.authorName = cursor.getString(cursor.getColumnIndex(AUTHOR));
		book.brief = cursor.getString(cursor.getColumnIndex(BRIEF));
		book.hotCount = cursor.getString(cursor.getColumnIndex(HOT));
		book.chapterNum = cursor.getString(cursor.getColumnIndex(CHAPTERNUM));
		book.stateType = cursor.getString(cursor.getColumnIndex(STATETYPE));
		book.shitCount = cursor.getString(cursor.getColumnIndex(SHITCOUNT));
		book.praiseCount = cursor.getString(cursor.getColumnIndex(PRAISECOUNT));
		book.shareCount = cursor.getString(cursor.getColumnIndex(SHARECOUNT));
		book.updateTime = cursor.getString(cursor.getColumnIndex(UPDATETIME));
		book.coverKey = cursor.getString(cursor.getColumnIndex(COVERKEY));
		book.commentCount = cursor.getString(cursor.getColumnIndex(COMMENTCOUNT));
		book.chapters = cursor.getString(cursor.getColumnIndex(CHAPTERS));
		return book;
	}
	
}
