package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended feeds. The entries carry template content and social counts inside socialVO.
 */
public class DynamicRecommendInfo extends BaseEntity implements Serializable {
    /*
     * "feeds": [{
				"channel" :"",
				"topicId" :"",
				"topicName" :"",
				"createTime" :"",
				"updateTime" :"",
				"authorId" :"",
				"feedId" :"",
				"coverKey" :"",
				"signType" : "AUTHOR",//attribute::SignType
				"nickName" :"", "profileUrl" :""
				"templateType": “TOER”
                "templateContent": “TEXT|PICTURE|AUDIO”
                //attribute:: FeedContent"

				"itemList": [{"fileType": "TEXT","resourceId":"：text哈哈 哈哈哈
				哈！"}, { "fileType": "PICTURE","resourceId":"i mg1.jpg"，width："750":height:"500"},{"fileType": "AUDIO",
				"resourceId":"fadfafdsfadfasf","height":"500","width":"750","times":"1000"},
				]

				“praise”:  true

				"socialVO": {
					"commentCount": "4", ***
					"feedId": "ad7811db859a4ad58f8d5bf6ebc21c40"，***
					
					"praiseCount": "1000",****

					"shareCount": "10000",

					"bookName":"镇魂"，粉丝专享才有此数据

                    "fans": "10000", *** PATRIARCH|MUSE
					//粉字段

                    “activity”：”ACTI_TOPIC”，如果有则返回
                        //运营活动ID attribute:: ActivityType
                    "activityId": 活动id //attribute::ActivityEntity

					}
					//运营活动话题ID attribute:: ActivityType
			},...
	 */

    private static final long serialVersionUID = 2673613967213064582L;
    /**
     * The server key must be "datas" to fill this list.
     */
    public List<Feed> datas;


}
