/*
 * Holds a list of Book search results on top of BaseEntity; toString labels it Books.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class SearchBooks extends BaseEntity implements Serializable {

    public List<Book> books;

    @Override
    public String toString() {
        return "Books [books=" + books + "]";
    }

}
