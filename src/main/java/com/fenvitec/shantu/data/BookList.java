package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * Hot book list. The server key must be "hotBooks" to fill this field.
 */
public class BookList extends BaseEntity implements Serializable{
    /*
     * {"datas": [   //返回 10条数据
                  {
                 "bookName": "神棍的荒唐人生",
                 "coverKey": "xxxx",
                 "authorName": "张三",
                 "categories": ""搞笑",
                 //分类名称
                 "++hotCount++": 88888, //热度
                “stateType”：”SERIALIZING/未连载”,
                "commentCount": "1118",
                shareCount:"123"
    }
               ]
     */

    public List<Book> hotBooks;

    @Override
    public String toString() {
        return "BookList [books=" + hotBooks + "]";
    }
}
