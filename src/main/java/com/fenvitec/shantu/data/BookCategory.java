package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * One category entry. priority arrives as a String even though it holds a number.
 */
public class BookCategory implements Serializable {
    /*{
    "id": "101389429534301",
   "categories": [
           {
            "id": "id",
            "categoryName": "搞笑",
            "categoryKey": "painting",
            "priority": "数字"
           }
      ..
      ]}
 */

    public String id;
    public String categoryName;
    public String categoryKey;
    public String priority;


}
