/*
 * Base class for response objects, holding fields common to many responses as plain strings. The
 * subclasses shown add their own payload fields on top.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    /*
	     (""code": "Integer",
	     "toke":: "string"}

	 */

    private static final long serialVersionUID = 6495982705508774268L;
    public String newFansNum;

    public BaseEntity() {
        super();
    }

    public String code;
    public String token;//分页令牌
    /**
     * Kept as a raw string. Subclasses shown here carry structured payloads in separately named
     * fields, such as books or pages.
     */
    public String data;
    public String commentCount;
    public String bookNames;
    public String awardNum;


    @Override
    public String toString() {
        return "BaseEntity [code=" + code + ", token=" + token + ", data=" + data + ", commentCount=" + commentCount + ", bookNames=" + bookNames + "," +
                " awardNum=" + awardNum + "]";
    }


}
