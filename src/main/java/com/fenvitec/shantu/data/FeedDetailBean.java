package com.fenvitec.shantu.data;

import com.fenvitec.shantu.data.template.FeedMainVO;

import java.io.Serializable;

/**
 * Detail response for one feed. This class does not extend BaseEntity, so it declares code itself.
 */
public class FeedDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /*
        "code": "Integer",
    "data": {
    "authorId": "群名字ID|个人",
    "coverKey": “封面图片”,
    "feedId": "作品内容ID",
    "channel": "系统版本",
    "topicId": "话题ID",
    "createTime": "创建时间 时间戳",
    "updateTime": "风险等级",
    "nickName": "名字",
    "profileUrl": "头像URL",
    "phoneModel": "手机型号",
    "UserInfo": {

        "signType": "AUTHOR",
        "orderId": "金钱",
        "specialFansFlag": "不是签约明星/已是签约明星",
        "fansLevel": "1，2，3"
        "accountName": "账户名称",
        "fansFlag": ”不是粉丝/已是粉丝”
    },
     [
     {"fileType": "TEXT","coverKey": "i mg1.jpg", "content": "哈哈 哈哈哈 哈！",},
     {"fileType": "AUDIO","coverKey": "文件id","content": "可为空","times": ","withm": "100“height": "300”}
     ],
   "socialVO": {
        “bookId”: ”镇魂“，
        “bookName”:"镇魂"，粉丝专享才有此数据
        "commentCount": "4", ***
        "feedId": "ad7811db859a4ad58f8d5bf6ebc21c40"
       "fans" :1000  ，关注的 用户 那么就会出现粉丝数量
        "activity": “ACTI_TOPIC”，如果有则返回
        "activityTitle":”活动描述”
        "activityId": 活动id //attribute::ActivityEntity
        "awardUserId" ：”发起人" 只有在开奖的时候才有数据
        "awardAmount"：“奖金"
        "activitySubType" ：”状态"
        "PRESENTED"
			
	}
    }
   */

    public String code;
    /**
     * The main content and its social data are in FeedMainVO.
     */
    public FeedMainVO data;

    @Override
    public String toString() {
        return "FeedDetailBean [code=" + code + ", data=" + data + "]";
    }
}
