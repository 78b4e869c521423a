/*
 * Response holding a list of book comments plus the inherited BaseEntity fields, such as the
 * paging token.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class BookComments extends BaseEntity implements Serializable {

    public List<BookComment> comments;

    @Override
    public String toString() {
        return "BookComments [comments=" + comments + "]";
    }
}
