/*
 * Holds a user's list of UserFeeds entries on top of BaseEntity's fields, printed by toString.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户照片集（Feeds）列表信息实体类
 */
public class UserFeedsBean extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -3261924310026510956L;

    public List<UserFeeds> userFeeds;

    @Override
    public String toString() {
        return "UserFeedsBean [userFeeds=" + userFeeds + "]";
    }

}
