/*
 * Response listing a chapter's pages plus the inherited BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class ChapterDetail extends BaseEntity implements Serializable {

    public List<Page> pages;

    @Override
    public String toString() {
        return "ChapterDetail [pages=" + pages + "]";
    }

}
