package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * Feed comment. Per the note above, a replyFloorNumber greater than 0 marks this comment as a
 * reply to that floor.
 */
public class Comment implements Serializable {

    /*
     *     "authorId":"发布人/回复人ID"，33;
 "signType":亲笔/签约", AUTHOR，PATRIARCH，MUSE，
 "nickName": 评论人姓名"，
 "profileUrl":评论人头像"，
 "content;" 评论内容", 修改衔接创建时间
 "replyFloorNumber":"0”,//回复楼层ID
 "floorNumber":"評論樓層”，
 "replyContent":”回复评论内容”
 "createTime":"发布时间"

<0并且=空则为不显示
>0 则为回复一条
 publishStatus 已发布/
 * 1_ disable (不重要可以注释)
 * 2_ replyStatus 1:有回复 2:没有回复 {"authorId":33, "signType":"AUTHOR", "nickName": "神笔马良", “profileUrl”:"3abbca095e0b7f816a0560fbilp.jpeg", "content;"终于贰真人，封精神继续讲故事" ,
					"replyFloorNumber":"0”, "floorNumber":"18”,"replyContent":”回复评论内容" "createTime":"2014-08-07 08:00:30”}

	 */
    private static final long serialVersionUID = 3662291292277020275L;
    public String commentId;
    public String authorId;
    public String nickName;
    public String profileUrl;
    public String content;
    /**
     * Default 0 means not a reply.
     */
    public int replyFloorNumber = 0;
    public int floorNumber = 0;
    public String signType;
    public String createTime;
    public String replyContent;
    public String feedId;
    public String publishStatus;
    /**
     * 1 means the comment has a reply and 2 means it has none.
     */
    public String replyStatus;


    @Override
    public String toString() {
        return "Comment [authorId=" + authorId + ", commentId=" + commentId + ", content=" + content + ", createTime=" + createTime + ", feedId=" + feedId + ", nickName=" + nickName + ", profileUrl=" + profileUrl + ", floorNumber=" + floorNumber + ", replyFloorNumber=" + replyFloorNumber + ", replyContent=" + replyContent + ", publishStatus=" + publishStatus + ", replyStatus=" + replyStatus + "]";
    }

}
