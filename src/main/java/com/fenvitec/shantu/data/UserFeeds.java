/*
 * One user photo entry linking a picture key to its feed id, both kept as strings.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * UserFeeds(用照片信息实体类)
 */
public class UserFeeds implements Serializable {
    private static final long serialVersionUID = -5724928351945573954L;

    public String picKey;
    public String feedId;

    @Override
    public String toString() {
        return "UserFeeds [picKey=" + picKey + ", feedId=" + feedId + "]";
    }

}
