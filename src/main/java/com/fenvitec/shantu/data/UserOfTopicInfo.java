package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所参与的话题
 */
public class UserOfTopicInfo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 4513142440716943730L;
    public List<Topic> datas;

    /**
     * This is a non-static inner class that shadows com.fenvitec.shantu.data.Topic inside this
     * file and holds a reference to its outer instance.
     */
    public class Topic implements Serializable {
        private static final long serialVersionUID = 4427248483186092498L;
        public String topicId;
        public String topicName;
        public String authorId;

        @Override
        public String toString() {
            return "Topic [topicId=" + topicId + ", topicName=" + topicName + ", authorId=" + authorId + "]";
        }

    }

}
