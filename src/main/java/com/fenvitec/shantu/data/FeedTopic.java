/*
 * Response holding a list of topics plus the inherited BaseEntity fields. Each topic has an id, a
 * name, a creation time and an author id.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class FeedTopic extends BaseEntity implements Serializable {

    /*
     *"datas": [//接口涉及到 热门话题的 
	 *		{ "authorId":33, “topicId”: “唯一标示ID”,"topicName": "热点话题" }
			{ "authorId":33, “topicId”: “唯一标示ID”,"topicName": "热点话题" }
			{ "authorId":33, “topicId”: “唯一标示ID”,"topicName": "热点话题" }
		...} 
	 */

    private static final long serialVersionUID = -4500697291730985738L;

    public List<Topic> datas;


    @Override
    public String toString() {
        return "FeedTopic [datas=" + datas + "]";
    }


    /**
     * It defines no toString, so the list printed by FeedTopic.toString shows default object
     * identities.
     */
    public static class Topic implements Serializable {

        private static final long serialVersionUID = -727332669501359036L;
        public String topicId;
        public String topicName;
        public String createTime;
        public String authorId;

    }
}
