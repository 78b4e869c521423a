/*
 * A local SQLite store keeps books, chapter and page rows, reading history, collections and praise
 * flags for the app. getInstance must run first: its constructor creates the one static
 * DatabaseHelper, and every static method calls that helper directly, so calling them earlier
 * throws a NullPointerException. Each public operation opens the database through the helper and
 * runs one query, replace or delete. If that call throws, it gets the database again and repeats
 * the call once, then closes the database. Reads turn rows into objects through the parseCursor
 * helpers of the row types, and writes use replace, so a row with an existing primary key is
 * overwritten.
 */
package com.fenvitec.shantu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.Page;

import java.util.ArrayList;
import java.util.List;

public class ShanTooDatabase {

	private static final String DATABASE_NAME = "shantoo_database";

	/**
	 * The lazily created single instance. getInstance sets it under the class lock.
	 */
	private static ShanTooDatabase mShanTooDatabase = null;

	/** 上下文 */
	public static Context mContext;
	private static String DB_PATH = "";

	public static final String CARTOON_BOOK_TABLE = "cartoon_book";
	
	public static final String USER_TABLE = "user_table";
	/**
	 * The helper shared by every static method. The constructor sets it only when it is null, so
	 * the first Context passed to getInstance decides which helper is used from then on.
	 */
	private static DatabaseHelper databaseHelper = null;

	public static final String CARTOON_BOOK_CATEGRORY_TABLE = "cartoon_book_categrory";
	public static final String BOOK_TYPE = "novel";
	public static final String CARTOON_BOOK_CHAPTER_TABLE = "cartoon_book_chapter";
	public static final String CARTOON_BOOK_MARK_TABLE = "cartoon_book_mark";
	public static final String CARTOON_BOOK_RECORD_TABLE = "cartoon_book_record";
	public static final String FIND_FEED_TABLE = "find_feed";
	public static final String CARTOON_RECOMMEND_TABLE = "cartoon_recommend";

	/** Table Name -- 杉图专用 Banner */
	public static final String SHANTOO_BANNER_TABLE = "shantoo_banner";

	/** Table Name -- 杉图专用,保存章节数据 */
	public static final String CARTOON_CHAPTERINFO_TABLE = "chapterinfos";

	/**
	 * The schema version passed to the helper. Raising it makes SQLiteOpenHelper call onUpgrade on
	 * existing databases with the stored version as oldVersion, so each raise needs a matching
	 * case there.
	 */
	private static int DATABASE_VERSION = 2;

	/**
	 * The method is synchronized so two threads calling it together cannot each build an instance.
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static synchronized ShanTooDatabase getInstance(Context context) {
		if (mShanTooDatabase == null) {
			mShanTooDatabase = new ShanTooDatabase(context);
		}
		return mShanTooDatabase;
	}

	/**
	 * Gets the writable database used by updataTableStructure. The static methods call the helper
	 * themselves instead.
	 */
	private SQLiteDatabase getDatabase() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		return db;
	}

	private void beginTransaction(SQLiteDatabase pDB) {
		pDB.beginTransaction();
	}

	private void endTransaction(SQLiteDatabase pDB) {
		pDB.endTransaction();
	}

	/**
	 * Both names are joined straight into the SQL text rather than bound, so they must be plain
	 * table identifiers.
	 */
	private boolean renameDBTable(SQLiteDatabase db, String pOldName, String pNewName) {
		boolean renamed = false;
		try {
			// The statement renames the table from pOldName to pNewName. Any
			// exception is swallowed and reported as false.
			db.execSQL("ALTER TABLE " + pOldName + " RENAME TO " + pNewName + ";");
			renamed = true;
		} catch (Exception e) {

		}
		return renamed;
	}

	private boolean createDBTable(SQLiteDatabase pDB, String pTableName) {

		return true;
	}

	private Boolean insertData(SQLiteDatabase pDB,String pOldTableColumns,String pNewTableColumns){
		Boolean inserted;
		try {
			inserted = true;
		} catch (Exception e) {
			inserted = false;
		}
		return inserted;
	}
	/**
	 * @description : 更新表结构  --(存储段配合)
	 */
	public boolean updataTableStructure(String pOldTable,String pNewTable){
		// Returns true only when the transaction was marked successful. Otherwise endTransaction
		// in the finally block rolls back everything done in it, including the rename.
		boolean updataSucessful = false;
		// This goes through getInstance with the static mContext, so an instance must already
		// exist for that context to be set.
		SQLiteDatabase db = ShanTooDatabase.getInstance(mContext).getDatabase();
		try{
			db.beginTransaction(); //开始事务
			if(renameDBTable(db,pOldTable,pNewTable)){
				if(createDBTable(db,pOldTable)){
					boolean isOK = insertData(db,pNewTable,pOldTable);
					if(isOK){
						// The success flag is set only when the rename, the create step and the
						// copy step all report true. For example, if renameDBTable returns false,
						// nothing is marked successful and the method returns false.
						db.setTransactionSuccessful();	//设置事务标志为成功
						updataSucessful = true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();	//关闭事务
		}
		return updataSucessful;
	}

	/**
	 * The Context is also stored in the static mContext, which updataTableStructure later reads.
	 */
	private ShanTooDatabase(Context context) {
		mContext = context;
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context, DATABASE_NAME);
		}
	}

	/**
	 * Looks up one book by its id through a bound parameter and returns the object parsed from the
	 * cursor, or null. If parsing throws, the exception is swallowed and null is returned. If the
	 * first rawQuery throws, a second attempt is made with a freshly obtained database, and an
	 * exception from that second attempt reaches the caller.
	 */
	public Book queryBookByBookId(String bookId) {
		final String tableName = BookDetailTable.CARTOON_BOOK_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		String selection = "SELECT * FROM " + tableName + " WHERE " + BookDetailTable.BOOKID +"=?";
		String[] selectionArgs = new String[]{String.valueOf(bookId)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		Book book = null;
		try {
			if (cursor != null) {
				book = BookDetailTable.parseCursor(cursor);
			}
		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return book;
	}

	/**
	 * Writes one book with replace, so an existing row with the same primary key (bookid in the
	 * book table schema) is overwritten instead of duplicated. A null book only closes the
	 * database. An exception from the retry is printed, not thrown.
	 */
	public static void replaceBook(Book book){
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		final String tableName = BookDetailTable.CARTOON_BOOK_TABLE;
		if(book == null){
			db.close();
			return;
		}
		try {
			db.replace(tableName,null,BookDetailTable.makeContentValue(book));
		} catch (Exception e) {
			try {
				e.printStackTrace();
				db = databaseHelper.getWritableDatabase();
				db.replace(tableName,null,BookDetailTable.makeContentValue(book));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}finally{
			db.close();
		}
	}

	/**<p>批量插入</p>*/
	public static void replaceBook(List<Book> Books){
		// Each book is a separate statement with no enclosing transaction. If the third of five
		// books throws, the first two are already stored, and the retry loop starts again from
		// index 0 and rewrites them with the same values. A null list only closes the database.
		final String tableName = BookDetailTable.CARTOON_BOOK_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if(Books == null){
			db.close();
			return;
		}
		try {
			for(int i=0; i<Books.size(); i++){
				db.replace(tableName,null,BookDetailTable.makeContentValue(Books.get(i)));
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				db = databaseHelper.getWritableDatabase();
				for(int i=0; i<Books.size(); i++){
					db.replace(tableName,null,BookDetailTable.makeContentValue(Books.get(i)));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}finally{
			db.close();
		}
	}
	/**<p>章节数据插入</p>*/
	public static long replaceChapter(Chapter ch) {
		// Returns the row id from replace, or -1 when ch is null. SQLiteDatabase.replace reports
		// SQL errors by returning -1 instead of throwing, so the catch branch runs only for other
		// exceptions. An exception from the retry there reaches the caller.
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long id = -1;
		if (ch == null) {
			return id;
		}
		try {
			id = db.replace(tableName, null, Chapter.makeContentValues(ch));
		} catch (Exception e1) {
			e1.printStackTrace();
			db = databaseHelper.getWritableDatabase();
			id = db.replace(tableName, null, Chapter.makeContentValues(ch));
		} finally {
			db.close();
		}
		return id;
	}
	/**<p>批量插入Chapter数据</p>*/
	public static void replaceChapters(List<Chapter> chs) {
		// Writes each chapter separately with no transaction. The retry replays the whole list
		// from the start and sits outside any try, so a second failure reaches the caller.
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if (chs == null) {
			return ;
		}
		try {
			for(int i=0; i<chs.size(); i++){
				db.replace(tableName, null, Chapter.makeContentValues(chs.get(i)));	
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			db = databaseHelper.getWritableDatabase();
			for(int i=0; i<chs.size(); i++){
				 db.replace(tableName, null, Chapter.makeContentValues(chs.get(i)));	
			}
		} finally {
			db.close();
		}
	}
	
	
	/**
	 * Collects the chapters whose book id matches. Null entries from parseCursor are skipped. An
	 * exception during parsing is swallowed and ends the loop, so the chapters read up to that
	 * point are returned. For example, with three rows where the second fails to parse, the list
	 * holds only the first. Null is returned only when the outer try catches an exception.
	 */
	public static List<Chapter> queryChapters(String bookId) {
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<Chapter> chs;
		try {
			chs = new ArrayList<Chapter>();
			String selection = "SELECT * FROM " + tableName+" WHERE "+ Chapter.BOOKID+"=?";
			String[] selectionArgs = new String[]{String.valueOf(bookId)};
			Cursor cursor;
			try {
				cursor = mDb.rawQuery(selection, selectionArgs);
			} catch (Exception e) {
				mDb = databaseHelper.getReadableDatabase();
				cursor = mDb.rawQuery(selection, selectionArgs);
			}

			try {
				if (cursor != null) {
					cursor.moveToFirst();
					do {
						Chapter ch = Chapter.parseCursor(cursor);
						if (ch != null) {
							chs.add(ch);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}

			} catch (Exception e) {

			} finally {
				mDb.close();
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			mDb.close();
		}
		return chs;
	}

	/*<p>优选下载查询</p>*/
	public static List<Chapter> querySelectDown(String bookId) {
		// Works the same way as queryChapters(bookId), but keeps only rows whose selectdown column
		// holds the text '1'. That column exists in databases created by onCreate and in version 1
		// databases after onUpgrade's case 1.
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<Chapter> chs;
		try {
			chs = new ArrayList<Chapter>();
			String selection = "SELECT * FROM " + tableName+ " WHERE " +
					Chapter.BOOKID + "=? and "+Chapter.SELECTDOWN+"='1'";
			String[] selectionArgs = new String[]{String.valueOf(bookId)};
			Cursor cursor;
			try {
				cursor = mDb.rawQuery(selection, selectionArgs);
			} catch (Exception e) {
				mDb = databaseHelper.getReadableDatabase();
				cursor = mDb.rawQuery(selection, selectionArgs);
			}
			try {
				if (cursor != null) {
					cursor.moveToFirst();
					do {
						Chapter ch = Chapter.parseCursor(cursor);
						if (ch != null) {
							chs.add(ch);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (Exception e) {

			} finally {
				mDb.close();
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			mDb.close();
		}
		return chs;
	}

	/**
	 * Reads the page rows of one chapter. In the cartoon_book_chapter schema each row is a page,
	 * keyed by pageid and tagged with chapterid, so this returns every page stored for chapterId.
	 * A parse exception ends the loop and keeps the pages read so far.
	 */
	public static List<Page> getPages(String chapterId) {
		List<Page> pages = new ArrayList<Page>();
		final String tableName = CARTOON_BOOK_CHAPTER_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		String selection = "SELECT * FROM " + tableName + " WHERE "+Page.CHAPTERID+"=?";
		String[] selectionArgs = new String[]{String.valueOf(chapterId)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		try {
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					Page ch = Page.parseCursor(cursor);
					if (ch != null) {
						pages.add(ch);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return pages;
	}
	
	//页数据
	public static void replacePages(Page pg){
		// The chapter table's primary key is pageid, so saving a page whose id is already stored
		// replaces that row. A null page only closes the database.
		final String tableName = CARTOON_BOOK_CHAPTER_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if(pg == null){
			db.close();
			return;
		}
		try {
			db.replace(tableName,null,Page.makeValues(pg));
		} catch (Exception e) {
			e.printStackTrace();
			db = databaseHelper.getWritableDatabase();
			db.replace(tableName,null,Page.makeValues(pg));
		}finally{
			db.close();
		}
	}

	/** 搜索 bookName 和 author */
	public static List<Book> searchBooks(String ss) {
		// Finds books whose name or author column contains ss as a substring, using LIKE with % on
		// both sides. ss is bound as a parameter, so it is never parsed as SQL, but any % or _
		// inside it still act as wildcards. SQLite LIKE ignores ASCII case by default, so "ab"
		// matches "xABy". A null ss is concatenated into "%null%".
		final String tableName = BookDetailTable.CARTOON_BOOK_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<Book> books = new ArrayList<Book>();
		String selection = "SELECT * FROM " + tableName + " WHERE " + BookDetailTable.BOOKNAME+" like ?" + " or " + BookDetailTable.AUTHOR +" like ?";
		String[] selectionArgs = new String[]{"%"+ss+"%", "%"+ss+"%"};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		try {
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					Book book = BookDetailTable.parseCursor(cursor);
					if (book != null) {
						books.add(book);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return books;
	}

	public static List<Book> queryAllBooks() {
		// Returns every book row. There is no ORDER BY, so the order is whatever SQLite returns.
		final String tableName = BookDetailTable.CARTOON_BOOK_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<Book> books = new ArrayList<Book>();
		String selection = "SELECT * FROM " + tableName;
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, null);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, null);
		}

		try {
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					Book book = BookDetailTable.parseCursor(cursor);
					if (book != null) {
						books.add(book);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return books;
	}
	//保存历史记录
	public static void replaceHistory(HistoryTable his){
		// The record table's primary key is bookid, so each book keeps one history row, and saving
		// again replaces the earlier position. A null argument returns without closing the
		// database.
		final String tableName = ShanTooDatabase.CARTOON_BOOK_RECORD_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if(his == null){
			return;
		}
		try {
			db.replace(tableName,null,HistoryTable.makeContentValues(his));
		} catch (Exception e) {
			e.printStackTrace();
			db = databaseHelper.getWritableDatabase();
			db.replace(tableName,null,HistoryTable.makeContentValues(his));
		}finally{
			db.close();
		}
	}

	//查询历史记录
	public static List<HistoryTable> queryHistory(){
		// Only an IllegalStateException from the first rawQuery triggers the retry. Any other
		// exception there reaches the caller. Parse exceptions are printed, and the entries read
		// before them are returned.
		final String tableName = ShanTooDatabase.CARTOON_BOOK_RECORD_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<HistoryTable> hiss = new ArrayList<HistoryTable>();
		String selection = "SELECT * FROM " + tableName;
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, null);
		} catch (IllegalStateException e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, null);
		}

		try {
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					HistoryTable his = HistoryTable.parseCursor(cursor);
					if (his != null) {
						hiss.add(his);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return hiss;
	}

	public static Chapter queryChapter(String chapterId) {
		// Returns the chapter whose chapter id column matches, as parsed by Chapter.parseCursor,
		// or null if parsing throws.
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		String selection = "SELECT * FROM " + tableName+" WHERE "+Chapter.CHAPTERID+"=?";
		String[] selectionArgs = new String[]{String.valueOf(chapterId)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}
		Chapter ch = null;
		try {
			if (cursor != null) {
				ch = Chapter.parseCursor(cursor);
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return ch;
	}

	public static List<Chapter> queryChapters(){
		// Returns the chapters across all books whose download column is the text '1'. The schema
		// gives that column a default of 2, so rows inserted without a download value are not
		// returned here.
		List<Chapter> chapters = new ArrayList<Chapter>();
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		try {
			String selection = "SELECT * FROM " + tableName+" WHERE "+Chapter.DOWNLOAD+"='1'";
			Cursor cursor;
			try {
				cursor = mDb.rawQuery(selection, null);
			} catch (IllegalStateException e) {
				mDb = databaseHelper.getReadableDatabase();
				cursor = mDb.rawQuery(selection, null);
			}
			try{
				if(cursor != null){
					cursor.moveToFirst();
					do {
						Chapter ch = Chapter.parseCursor(cursor);
						if (ch != null) {
							chapters.add(ch);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (Exception e) {
			} finally{
				mDb.close();
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			mDb.close();
		}
		return chapters;
	}
		
		
		//删除所有数据
	public static void deleteAllHistory(){
		// Passing a null where clause to delete removes every row of the history table.
		final String tableName = CARTOON_BOOK_RECORD_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try{
			db.delete(tableName, null, null);
		}catch(Exception e){
			db = databaseHelper.getReadableDatabase();
			db.delete(tableName, null, null);
		}finally{
			db.close();
		}
	}

	//删除某本书
	public static void deleteHistoryByBookId(String bookId){
		// The record table's primary key is bookid, so this removes at most that book's single
		// history row.
		final String tableName = CARTOON_BOOK_RECORD_TABLE;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try{
			db.delete(tableName,HistoryTable.BOOKID+" = ?", new String[]{bookId});
		}catch(Exception e){
			db = databaseHelper.getReadableDatabase();
			// If the filtered delete throws, this retry deletes only the rows for bookId.
			db.delete(tableName,HistoryTable.BOOKID+" = ?", new String[]{bookId});
		}finally{
			db.close();
		}
	}

	//查询当前这本书的历史记录
	public static HistoryTable queryHistory(String bookId){
		// Returns the history record for one book, or null if parsing throws. The retry runs only
		// on an IllegalStateException.
		final String tableName = CARTOON_BOOK_RECORD_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		String selection = "SELECT * FROM " + tableName + " WHERE " + HistoryTable.BOOKID+"=?";
		String[] selectionArgs = new String[]{String.valueOf(bookId)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (IllegalStateException e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		HistoryTable his = null;
		try {
			if (cursor != null) {
				his = HistoryTable.parseCursor(cursor);
				cursor.close();
			}
		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return his;
	}

	//删除当前书籍的章节信息
	public static void deleteDownLoadChapter(String bookId){
		// Deletes every chapter-info row of the book, whatever its download state. The literal
		// column name bookId matches the name in the chapterinfos schema.
		final String tableName = CARTOON_CHAPTERINFO_TABLE;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		try{
			mDb.delete(tableName,"bookId = ?", new String[]{bookId});
		}catch(Exception e){
			mDb = databaseHelper.getReadableDatabase();
			mDb.delete(tableName,"bookId = ?", new String[]{bookId});
		}finally{
			mDb.close();
		}
	}

	//收藏列表
	public static List<Book> getAllCollect(String userid){
		// Lists the collected books of one user, each built by CollectTable.parseCursor.
		// String.valueOf turns a null userid into the text "null", which is then bound as the
		// value to match.
		final String tableName = CollectTable.TABNAME;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		List<Book> hiss = new ArrayList<Book>();
		String selection = "SELECT * FROM " + tableName+" WHERE "+CollectTable.USERID+" = ?";
		String[] selectionArgs = new String[]{String.valueOf(userid)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		try {
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					Book his = CollectTable.parseCursor(cursor);
					if (his != null) {
						hiss.add(his);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (Exception e) {
		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return hiss;
	}

	/**
	 * Deletes collection rows by mark id through execSQL with bound arguments. An exception from
	 * the retry reaches the caller.
	 */
	public static void deleteCollectBook(String markid){
		final String tableName = CollectTable.TABNAME;
		SQLiteDatabase mDb = databaseHelper.getWritableDatabase();
		String selection = "DELETE FROM "+tableName+" WHERE "+CollectTable.MARKID+" = ?";
		Object[] bindArgs = new Object[]{String.valueOf(markid)};
		try{
			mDb.execSQL(selection, bindArgs);
		}catch(Exception e){
			mDb = databaseHelper.getWritableDatabase();
			mDb.execSQL(selection, bindArgs);
		}finally{
			mDb.close();
		}
	}

	public static void replaceCollection(Book book){
		// Writes one collection row with replace. A null book returns before any write.
		final String tableName = CollectTable.TABNAME;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if(book == null){
			return;
		}
		try{
			db.replace(tableName, null, CollectTable.makeContentValues(book));
		}catch(Exception e){
			e.printStackTrace();
			db = databaseHelper.getWritableDatabase();
			db.replace(tableName, null, CollectTable.makeContentValues(book));
		}finally{
			db.close();
		}
	}
	//根据bookid 和 userid判断是否收藏过 重置状态
	public static Book queryCollectByBookId(String bookId,String userId) {
		// Returns the collection row matching both book id and user id, or null when none was
		// parsed or parsing threw. Callers can use a null result to mean "not collected".
		final String tableName = CollectTable.TABNAME;
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();
		String selection = "SELECT * FROM " + tableName + " WHERE "+ CollectTable.BOOKID+" = ? AND "+CollectTable.USERID+" = ?";
		String[] selectionArgs = new String[]{String.valueOf(bookId), String.valueOf(userId)};
		Cursor cursor;
		try {
			cursor = mDb.rawQuery(selection, selectionArgs);
		} catch (Exception e) {
			mDb = databaseHelper.getReadableDatabase();
			cursor = mDb.rawQuery(selection, selectionArgs);
		}

		Book his = null;
		try {
			if (cursor != null) {
				his = CollectTable.parseCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			mDb.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return his;
	}

	//根据bookid 和 userid 删除收藏
	public static void deleteCollectBookId(String bookid,String userId){
		// Removes the collection row for a book and user pair. An exception from the retry is
		// caught by the outer try and printed, and the database is closed in every case.
		final String tableName = CollectTable.TABNAME;
		SQLiteDatabase mDb = databaseHelper.getWritableDatabase();
		String selection;
		try{
			selection = "DELETE FROM "+tableName+" WHERE "+CollectTable.BOOKID+" = ? AND "+CollectTable.USERID+" = ?";
			Object[] bindArgs = new Object[]{String.valueOf(bookid), String.valueOf(userId)};
			try{
				mDb.execSQL(selection, bindArgs);
			}catch(Exception e){
				mDb = databaseHelper.getWritableDatabase();
				mDb.execSQL(selection, bindArgs);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mDb.close();
		}
	}

	/**<p>插入praise状态</p>*/
	public static long insertPraiseState(String praisename,String type){
		// Uses insert, not replace. praisename alone is the table's primary key, so a second
		// insert of the same name fails even when type differs, and SQLiteDatabase.insert reports
		// that as -1. Otherwise the new row id is returned.
		final String tableName = "praise_talbe";
		SQLiteDatabase db = null;
		long count = -1;
		try{
			ContentValues values = new ContentValues();
			values.put("praisename", praisename);
			values.put("type", type);
			db = databaseHelper.getWritableDatabase();
			count = db.insert(tableName, null, values);
			return count;
		}catch(Exception e){
			e.printStackTrace();
			return count;
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

	/**<p>查看赞状态</p>*/
	public static int queryPraiseState(String praisename,String type){
		// Returns 1 when a row with both the given type and praisename exists, 0 when none does,
		// and -1 if the query throws.
		String sql;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean moveToFirst;
		int res = 0;
		try {
			sql = "SELECT * FROM praise_talbe WHERE type=? and praisename=?";
			db = databaseHelper.getReadableDatabase();
			cursor=db.rawQuery(sql, new String[]{String.valueOf(type), String.valueOf(praisename)});
			moveToFirst = cursor.moveToFirst();
			if(moveToFirst){
				res= 1;
			}
		} catch (Exception e) {
			res =  -1;
			e.printStackTrace();
		} finally {
			if(db!=null){
				db.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Holds the table definitions. SQLiteOpenHelper decides whether onCreate or onUpgrade runs,
	 * based on the stored version and DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user_table("

		+ "uid CHAR ( 255 ) PRIMARY KEY , " + "nickname CHAR ( 255 ) ,"
				+ "logintime CHAR ( 255 ) ," + "profileurl CHAR ( 255 )" + ") ;";

		/**
		 * bookid is the primary key. replaceBook relies on it to overwrite a book instead of
		 * adding a second row.
		 */
		private final String CREATE_CARTOON_BOOK_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_BOOK_TABLE
				+ "("
				+ "bookid CHAR ( 100 ) PRIMARY KEY NOT NULL ,"
				+ "name CHAR ( 100 ) NOT NULL ,"
				+ "categoryid CHAR ( 100 )  NOT NULL DEFAULT serialize ,"
                + "author CHAR ( 100 ) NOT NULL ,"
				+ "coverkey String ( 100 ) ,"
				+ "chapters String ,"
				+ "hot INT ( 20 )  DEFAULT 0,"
                + "statetype CHAR ( 20 ) NOT NULL DEFAULT serialize,"
				+ "chapternum int (20) DEFAULT NULL DEFAULT 0,"
				+ "brief TEXT DEFAULT NULL ,"
                + "shitcount CHAR ( 200 )  DEFAULT 0,"
                + "commentcount int (20)  DEFAULT 0,"
                + "praisecount int (20)  DEFAULT 0,"
                + "sharecount int(20)  DEFAULT 0,"
				+ "updatetime DATETIME NOT NULL "
				+ "DEFAULT current_timestamp" + ");";

		private final String CREATE_CARTOON_BOOK_CATEGRORY_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_BOOK_CATEGRORY_TABLE
				+ "("
				+ "categoryid CHAR ( 60 ) PRIMARY KEY NOT NULL , "
				+ "categoryname CHAR ( 100 ) NOT NULL , "
				+ "categorykey CHAR ( 255 ) NOT NULL , "
				+ "priority int NOT NULL  DEFAULT 0" + ") ;";

		/**
		 * Despite its name, this table stores one row per page. pageid is the primary key, and
		 * chapterid and pageindex tie each page to its chapter and order.
		 */
		private final String CREATE_CARTOON_BOOK_CHAPTER_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_BOOK_CHAPTER_TABLE
				+ "("
				+ "chapterid CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "md5 String CHAR (200) NOT NULL DEFAULT serialize,"
				+ "bookid CHAR ( 100 )  NOT NULL DEFAULT serialize,"
				+ "pageid CHAR ( 100 ) PRIMARY KEY NOT NULL,"
				+ "pagekey CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "pageindex CHAR ( 100 ) NOT NULL DEFAULT serialize"
				+ ")";
		
		/**
		 * bookid is the primary key, so the table holds at most one mark row per book.
		 */
		private final String CREATE_CARTOON_BOOK_MARK_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_BOOK_MARK_TABLE
				+ "("
				+ "bookid CHAR ( 100 ) PRIMARY KEY NOT NULL,"
				+ "name CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "coverkey CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "chapternum CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "markid CHAR ( 100 ) NOT NULL DEFAULT serialize,"
				+ "userid CHAR ( 100 ) ,"
				+ "marktime DATETIME NOT NULL DEFAULT current_timestamp"
				+ ")";
		
		/**
		 * bookid is the primary key, which gives one reading-history row per book.
		 */
		private final String CREATE_CARTOON_BOOK_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_BOOK_RECORD_TABLE
				+ "("
				+ "bookid CHAR ( 100 ) PRIMARY KEY NOT NULL , "
				+ "chapterid CHAR ( 100 ) NOT NULL , "
				+ "pageid CHAR ( 100 ) , "
				+ "name CHAR ( 100 )  , "
				+ "pageindex CHAR ( 100 )  , "
				+ "chapterindex int (20) NOT NULL DEFAULT 0,"
				+ "chapternum CHAR ( 100 ) ,"
				+ "recordtime DATETIME NOT NULL DEFAULT current_timestamp "
				+ ") ;";
		
		private final String CREATE_FIND_FEED_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ FIND_FEED_TABLE
				+ "("
				+ "feedid CHAR ( 100 ) PRIMARY KEY NOT NULL , "
				+ "userid CHAR ( 100 ) NOT NULL , "
				+ "username CHAR ( 100 ) NOT NULL , "
				+ "title CHAR ( 100 ) NOT NULL ,"
				+ "textcontent TEXT DEFAULT NULL ,"
				+ "feedtype CHAR (100)  NOT NULL , "
                + "isOfficial int (10) NOT NULL DEFAULT 0,"
                + "piccontent TEXT DEFAULT NULL, "
				+ "tag CHAR ( 100 ) DEFAULT NULL, "
				+ "updatestate int (20) NOT NULL DEFAULT 0,"
				+ "commentcount int (20) NOT NULL DEFAULT 0, "
				+ "supportcount int (20) NOT NULL DEFAULT 0, "
                + "sharecount int(20) NOT NULL DEFAULT 0, "
				+ "recordtime DATETIME NOT NULL DEFAULT current_timestamp "
                + ") ;";
		
		private final String CREATE_CARTOON_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ CARTOON_RECOMMEND_TABLE
				+ "("
				+ "bookid CHAR ( 100 ) PRIMARY KEY NOT NULL,"
				+ "name CHAR ( 100 ) NOT NULL,"
				+ "exclusive INT ( 10 ) NOT NULL DEFAULT 0,"
				+ "statetype INT ( 20 ) NOT NULL ,"
				+ "chapternum int (20) DEFAULT NULL DEFAULT 0,"
				+ "brief TEXT DEFAULT NULL,"
				+ "avatarkey CHAR ( 200 ) NOT NULL,"
				+ "updatetime DATETIME NOT NULL DEFAULT current_timestamp "
				+ ")"
				+ ";";
		
		/**
		 * Only praisename is the key, and type is a plain column.
		 */
		private final String CREATE_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS praise_talbe"
				+ "("
				+ "praisename CHAR (100) PRIMARY KEY , "
				+ "type CHAR (10)"
				+ ")"
				+ ";";

        /** 创建 Banner 表 */
        private final String CREATE_SHANTOO_BANNER_TABLE = "CREATE TABLE IF NOT EXISTS "
                + ShanTooDatabase.SHANTOO_BANNER_TABLE
                + "("
                + "bannerid CHAR ( 100 ) PRIMARY KEY NOT NULL ,"
                + "bannertype CHAR (20) NOT NULL, "
                + "bookid CHAR ( 100 ), "
                + "exclusive INT ( 10 ) NOT NULL DEFAULT 0 ,"
                + "bannertext CHAR ( 200 ) DEFAULT NULL , "
                + "avatarkey CHAR ( 200 ) NOT NULL , "
                + "updatetime DATETIME NOT NULL "
                + "DEFAULT current_timestamp"
                + ");";

        /**<p>创建存储章节信息表</p>*/
        private final String CREATE_SHANTOO_CHCPTERINFO_TABLE = "CREATE TABLE IF NOT EXISTS "
                + ShanTooDatabase.CARTOON_CHAPTERINFO_TABLE
                + "("
                + "cid CHAR (200) PRIMARY KEY NOT NULL ,"
                + "downLoad CHAR (20) DEFAULT 2,"
                + "bookId CHAR (20) NOT NULL,"
                + "chapterIndex String (10) NOT NULL,"
                + "pages String (10) ,"
                + "state CHAR (20),"
                + "downsize CHAR (20),"
                + "selectdown  CHAR (20),"
                + "currentId INT(10) NOT NULL DEFAULT 0"
                + ")";

		/**
		 * Passes DATABASE_VERSION and a null cursor factory down the constructor chain, so the
		 * default cursor type is used.
		 */
		public DatabaseHelper(Context context, String name) {
			this(context, name, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}	

		public DatabaseHelper(Context context, String name,	SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only when the database file has no schema yet. It builds every table at the current
		 * version, already including the state, downsize and selectdown columns, so onUpgrade's
		 * steps are never applied on top of it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_USER_TABLE);
			db.execSQL(CREATE_CARTOON_BOOK_TABLE);
			db.execSQL(CREATE_CARTOON_BOOK_CATEGRORY_TABLE);
			db.execSQL(CREATE_CARTOON_BOOK_CHAPTER_TABLE);
			db.execSQL(CREATE_CARTOON_BOOK_MARK_TABLE);
			db.execSQL(CREATE_CARTOON_BOOK_RECORD_TABLE);
			db.execSQL(CREATE_FIND_FEED_TABLE);
			db.execSQL(CREATE_CARTOON_RECOMMEND_TABLE);
			
			// * * * * * * * * * * ShanTooDatabase * * * * * * * * * *
			db.execSQL(CREATE_SHANTOO_BANNER_TABLE);
            db.execSQL(CREATE_SHANTOO_CHCPTERINFO_TABLE);
            db.execSQL(CREATE_PRAISE_TABLE);
		}

		/**
		 * Applies one step per version. Each pass uses i as the version being upgraded from. For
		 * example, old 1 and new 2 run i = 1 once, which adds three columns to chapterinfos.
		 * Adding version 3 needs a case 2 here and the same change in the matching CREATE
		 * statement.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			for (int i = oldVersion; i < newVersion; i++) {
				switch (i) {
					case 1:
						db.execSQL("ALTER TABLE " + CARTOON_CHAPTERINFO_TABLE + " ADD COLUMN state CHAR (20)");
						db.execSQL("ALTER TABLE " + CARTOON_CHAPTERINFO_TABLE + " ADD COLUMN downsize CHAR (20)");
						db.execSQL("ALTER TABLE " + CARTOON_CHAPTERINFO_TABLE + " ADD COLUMN selectdown CHAR (20)");
						break;
					default:
						break;
				}
			}

		}

		/**
		 * Only delegates to SQLiteOpenHelper.close, marked synchronized.
		 */
		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
	}
}
