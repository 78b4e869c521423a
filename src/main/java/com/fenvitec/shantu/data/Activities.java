package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * Activity entry as returned by the server. Every field is kept as a String, including the
 * timestamps.
 */
public class Activities implements Serializable {
    /*
	 ""id": "活动id",
	 "title": "活动标题",
	 "activityType": "TOPIC|INVITE|REVIEW|REPORT|UNPUBLISHED",
	 "signType": "SIGNING/SIGNED",TOPIC 和REVIEW 有此字典
	 "createTime": 创建时间戳
	 "updateTime": 修改时间戳,
	 "presenterId": 发起人id,
	 "nickName": 发起人名称,
	 "profileUrl":发起人头像,
	 "publishStatus": "已发布/未发"
	 INVITE: “INACTIVE/PENDING/CONFIRMED/GIVEUP”
	 */
    private static final long serialVersionUID = 271782878966040400L;
    public String id;//"活动id",
    public String title;//"活动标题",
    public String activityType;//""活动类型
    public String signType;//""签约
    public String createTime;//""创建时间戳
    public String updateTime;//修改时间戳
    public String presenterId;//"发起人id"
    public String nickName;//"发起人名称"
    public String profileUrl;//"发起人头像url"
    public String publishStatus;//已发布/
    public String templateContent; //模板内容
    public String topicId;
    public String topicName;
    public String feedIds;


    /**
     * signType and templateContent are left out of this string.
     */
    @Override
    public String toString() {
        return "Activity [id=" + id + ", title=" + title + ", activityType="
                + activityType + ", createTime=" + createTime + ", feedIds=" + feedIds + ", topicId=" + topicId + ", topicName=" + topicName + ", updateTime=" + updateTime + ", presenterId=" + presenterId +
                ", nickName=" + nickName + ", profileUrl=" + profileUrl
                + ", publishStatus=" + publishStatus
                + "]";
    }


}
