/*
 * One message about a feed: the FeedVO, the acting user and a creation time, plus comment text and
 * floor number, which toString leaves out.
 */
package com.fenvitec.shantu.data;

import com.fenvitec.shantu.data.template.FeedVO;

import java.io.Serializable;

public class UserMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    public FeedVO feed;
    public String createTime;
    public User user;
    public String commentContent;
    public String floorNumber;


    @Override
    public String toString() {
        return "UserMsg [createTime=" + createTime + ", feed=" + feed + ", user=" + user + "]";
    }

}
