/*
 * Response carrying a list of Comment entries, whose floor numbers are ints, plus the inherited
 * BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class CommentInfo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 7132642718195477163L;
    public List<Comment> comments;

    @Override
    public String toString() {
        return "CommentInfo [comments=" + comments + "]";
    }


}
