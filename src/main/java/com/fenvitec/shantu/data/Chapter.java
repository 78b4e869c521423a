/*
 * Chapter record that maps to and from a local database row. The static strings name the columns;
 * makeContentValues writes a Chapter into ContentValues, and parseCursor reads one back from the
 * cursor's current row. Download and selection flags are stored as the strings "1" and "2", and
 * state as its enum constant name, so the two methods must stay in step.
 */
package com.fenvitec.shantu.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class Chapter implements Serializable {

    //章节服务器的ID
    public static String CHAPTERID = "cid";
    public static String DOWNLOAD = "downLoad";
    public static String BOOKID = "bookId";
    public static String CURRENTID = "currentId";
    public static String CHAPTERINDEX = "chapterIndex";
    public static String PAGES = "pages";
    public static String DOWNSTATE = "state";
    public static String DOWNSIZE = "downsize";
    public static String SELECTDOWN = "selectdown";

    /**
     * Stays -1 until it is assigned or loaded from the stored column by parseCursor.
     */
    public int currentId = -1;//数据库数据第几行
    public String cid;
    public String downLoad;
    public String bookId;
    public String index;
    public String pages;
    public boolean isSelectDown = false;// false: 没有选中下载
    public State state;
    public String downsize;

    /**
     * A downLoad value other than "1" or "2", including null, leaves the downLoad column out of
     * the values. state must be non-null, because its name() is written.
     */
    public static ContentValues makeContentValues(Chapter chapter) {
        ContentValues values = new ContentValues();
        values.put(CHAPTERID, chapter.cid);
        values.put(CURRENTID, chapter.currentId);
        values.put(BOOKID, chapter.bookId);
        if ("1".equals(chapter.downLoad)) {
            values.put(DOWNLOAD, "1");//已下载
        } else if ("2".equals(chapter.downLoad)) {
            values.put(DOWNLOAD, "2");//未下载
        }
        if (chapter.isSelectDown) {
            values.put(SELECTDOWN, "1");
        } else {
            values.put(SELECTDOWN, "2");
        }
        values.put(DOWNSTATE, chapter.state.name());
        values.put(CHAPTERINDEX, chapter.index);
        values.put(DOWNSIZE, chapter.downsize);
        //加入路径
        values.put(PAGES, chapter.pages);
        return values;
    }

    /**
     * Returns null for a null or empty cursor. A cursor still before its first row is moved to the
     * first row; otherwise the current row is read, so a caller looping with moveToNext gets one
     * Chapter per row. Example: a fresh cursor over three rows yields the first row.
     */
    public static Chapter parseCursor(Cursor cursor) {
        Chapter ch = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (-1 == cursor.getPosition()) {
                cursor.moveToFirst();
            }

            ch = new Chapter();
            ch.bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
            ch.cid = cursor.getString(cursor.getColumnIndex(CHAPTERID));
            ch.currentId = cursor.getInt(cursor.getColumnIndex(CURRENTID));
            ch.downLoad = cursor.getString(cursor.getColumnIndex(DOWNLOAD));
            ch.index = cursor.getString(cursor.getColumnIndex(CHAPTERINDEX));
            ch.pages = cursor.getString(cursor.getColumnIndex(PAGES));
            ch.downsize = cursor.getString(cursor.getColumnIndex(DOWNSIZE));
            // valueOf throws IllegalArgumentException if the stored text is not a State constant
            // name; it reverses the name() written by makeContentValues.
            ch.state = State.valueOf(cursor.getString(cursor.getColumnIndex(DOWNSTATE)));
            String isSelect = cursor.getString(cursor.getColumnIndex(SELECTDOWN));
            // A stored value other than "1" or "2" leaves isSelectDown at its default of false.
            if ("1".equals(isSelect)) {
                ch.isSelectDown = true;
            } else if ("2".equals(isSelect)) {
                ch.isSelectDown = false;
            }
        }
        return ch;
    }

    @Override
    public String toString() {
        return "Chapter [currentId=" + currentId + ", cid=" + cid + ", downLoad=" + downLoad + ", bookId=" + bookId + ", index=" + index + ", pages=" + pages
                + ", isSelectDown=" + isSelectDown + ", state=" + state
                + ", downsize=" + downsize + "]";
    }
}
