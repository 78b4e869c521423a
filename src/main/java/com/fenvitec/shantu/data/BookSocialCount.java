package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * Social counters for one book. These fields hide the BaseEntity field of the same name.
 */
public class BookSocialCount extends BaseEntity implements Serializable {

    /**
     *{
     "responsedCode": 1,
     "responsedMessage": "BOOK_NOT_EXIST",
     "responsedValue": null,
     "commentCount": 0,
     "shareCount": 0,
     "praiseCount": 0,
     "shitCount": 12
     }

     */
    public String commentCount;
    public String shareCount;
    public String praiseCount;
}
