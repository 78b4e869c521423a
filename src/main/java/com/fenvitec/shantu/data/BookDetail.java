/*
 * Response wrapping a single Book alongside the inherited BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class BookDetail extends BaseEntity implements Serializable {

    public Book book;

    @Override
    public String toString() {
        return "BookDetail [book=" + book + "]";
    }

}
