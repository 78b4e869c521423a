/*
 * Response holding a list of Book records plus the inherited BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class Books extends BaseEntity implements Serializable {


    public List<Book> books;

    @Override
    public String toString() {
        return "Books [books=" + books + "]";
    }
}
