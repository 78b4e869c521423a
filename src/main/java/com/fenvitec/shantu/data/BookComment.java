/*
 * Comment on a book with every field held as a string, including the floor numbers that Comment
 * stores as ints defaulting to 0.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class BookComment implements Serializable {
    private static final long serialVersionUID = -7338918416417177978L;
    public String commentId;
    public String authorId;
    public String nickName;
    public String profileUrl;
    public String content;
    /**
     * Both floor numbers arrive as strings, so numeric use needs parsing and a null check.
     */
    public String replyFloorNumber;
    public String floorNumber;
    public String createTime;
    public String replyContent;
    public String signType;
    public String publishStatus;
    public String replyStatus;

    @Override
    public String toString() {
        return "BookComment [commentId=" + commentId + ", authorId=" + authorId + ", nickName=" + nickName + ", profileUrl=" + profileUrl + ", content=" + content + ", replyFloorNumber="
                + replyFloorNumber + ", floorNumber=" + floorNumber + ", createTime=" + createTime + ", replyContent=" + replyContent + ", signType=" + signType + ", publishStatus="
                + publishStatus + ", replyStatus=" + replyStatus + "]";
    }


}
