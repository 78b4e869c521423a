/*
 * Splits a user's messages into a praise list and a comment list, both made of UserMsg entries.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class UserMessages extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<UserMsg> praises;
    public List<UserMsg> comments;

    @Override
    public String toString() {
        return "UserMessages [praises=" + praises + ", comments=" + comments + "]";
    }

}
