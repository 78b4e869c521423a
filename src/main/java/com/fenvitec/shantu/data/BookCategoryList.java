package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * Category listing. Only "categories" is mapped; the other arrays shown in the note above
 * (categoryBooks, hotCategoryBooks, topics) are not read by this class.
 */
public class BookCategoryList extends BaseEntity implements Serializable {

    /**
     *    {
     *          "categoryBooks":[
     *               {
     *              "bookId": "28701860",
     "bookName": "20要求分手",//暂冻结，镇魂，击杀梦魇
     "coverKey":"4f293c665c0521d12dbb6e7a7b3e760b66c1b40c38f93ca3.jpeg",
     "introduction": "作品精彩提示",
     "categoryKey":"日系",
     “createTime” : "更新时间",
     "hotCount": 数字,
     "shitCount":数字,
     "commentCount": 数字,//大吐槽
     "shareCount": 数字,
     "praiseCount": 数字,
     "state": "0（判断已上架还是到了更新）",
     "authorName":"作者名称",
     "horizontalCover":"",
     "vaticalCover"：
     }
     *     ]
     *      "hotCategoryBooks": [
     * {
     "bookId": "11111111",
     "bookName": "镇魂，一点号",
     "coverKey": "4f293c665c0521d12dbb6e7a7b3e760b66c1b40c38f93ca3.jpeg",
     "introduction": "作品精彩提示",
     "categories": "日系",
     “createTime” : "更新时间",
     "hotCount": 数字,
     "shitCount":数字,
     "commentCount": 数字,//大吐槽
     "shareCount": 数字,
     "praiseCount": 数字,
     "state": "0（判断已上架还是到了更新）"
     }
     *      ]
     *      "topics" : [
     *      {
     *          "topicId": "1111111",
     "topicName": "“热点话题"
     *      }, ...
     *      ]
     *}
     */
    public List<BookCategory> categories;


    /**
     * The label says categoryBooks but the printed value is the categories list.
     */
    @Override
    public String toString() {
        return "BookCategoryList [categoryBooks=" + categories + "]";
    }


}
