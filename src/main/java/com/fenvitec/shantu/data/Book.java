/*
 * Book record used both as a parsed server model and, through flag and is_delete_flag, as a mirror
 * of database fields. Every counter is held as a string. Three constructors fill different subsets
 * of fields and leave the rest at null or false.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class Book implements Serializable {

    /*
    {"bookName": "suiji",
   "nums": 22
   }
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sets only bookName and chapterNum; bookId and every other field stay null.
     */
    public Book(String bookName, String chapterNum) {
        super();
        this.bookName = bookName;
        this.chapterNum = chapterNum;
    }

    public Book() {
        super();
    }

    /*
    {"bookId": "香港全景",
   "bookName": "38587486",
   "authorId": "404042",
   "bookFeature": "SIGNING/SIGNED(签约/未签约)"
    "shitCount": 1234
   "commentCount": 234143
   "shareCount": 2421,
   "praiseCount": 2425
   "brief": null,
   "chapters": "00327b423e7713bbb897b87a6aeeb08c5df50296.jpeg",
   "categories": null,
   "coverKey": null,
   "stateType": "已完结/连载中/PENDING/UNDRW",
   "recommend": "BANNER/SPECIAL/
   "updateTime": 时间戳,
   "markId": 38丢了81话
   "readIndex":38
   }
}
     */
    public String bookId;
    public String bookName;
    public String authorName;
    public String categories;
    public String hotCount;
    public String stateType;
    public String chapterNum;
    public String shitCount;
    public String commentCount;
    public String shareCount;
    public String praiseCount;
    public String brief;
    public String chapters;
    public String pagekey;
    public String coverKey;
    public String updateTime;
    public String recommend;
    public String markId;
    public String readIndex;
    /**
     * Defaults to false and no constructor sets it, so it stays unchecked until code assigns it.
     */
    public boolean is_checked = false;
    public boolean is_collect = false;//是否喜欢
    //对应数据库字段
    public boolean flag;//是否是喜欢flag
    public boolean is_delete_flag;//是否刚刚取消过去除漫画
    public String coverHorizon;
    public String coverVertical;
    public String userId;
    public String updated;
    /**
     * Like is_checked and is_collect, it starts false; toString reports every one of these
     * booleans.
     */
    public boolean praise = false;


    @Override
    public String toString() {
        return "Book [bookId=" + bookId + ", bookName=" + bookName + ", authorName=" + authorName + ", categories="
                + categories + ", hotCount=" + hotCount + ", stateType=" + stateType + ", chapterNum=" + chapterNum
                + ", shitCount=" + shitCount + ", commentCount=" + commentCount + ", shareCount=" + shareCount + ", praiseCount=" + praiseCount + ", brief=" + brief
                + ", chapters=" + chapters + ", pagekey=" + pagekey + ", coverKey=" + coverKey + ", updateTime=" + updateTime + ", recommend=" + recommend
                + ", markId=" + markId + ", readIndex=" + readIndex + ", is_checked=" + is_checked
                + ", is_collect=" + is_collect
                + ", flag=" + flag
                + ", is_delete_flag=" + is_delete_flag
                + ", coverHorizon=" + coverHorizon
                + ", coverVertical=" + coverVertical
                + ", userId=" + userId
                + ", updated=" + updated
                + ", praise=" + praise + "]";
    }

    /**
     * Sets identity, author, cover and both flags; counters, chapter data and both cover variants
     * remain null. Example: new Book("1","A","B","k",true,false) gives flag true, is_delete_flag
     * false and chapterNum null.
     */
    public Book(String bookId, String bookName, String authorName, String coverKey, boolean flag, boolean is_delete_flag) {
        super();
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorName = authorName;
        this.coverKey = coverKey;
        this.flag = flag;
        this.is_delete_flag = is_delete_flag;
    }

}
