/*
 * Lists topics a user follows as Data entries of id and name. Data is non-static, so each entry is
 * tied to an enclosing UserAttentionTopic instance.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class UserAttentionTopic extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -7702321020684597244L;
    public List<Data> datas;

    public class Data implements Serializable {
        private static final long serialVersionUID = 2390195093898144000L;
        public String topicId;
        public String topicName;

        @Override
        public String toString() {
            return "Data [topicId=" + topicId + ", topicName=" + topicName + ", authorId=" + "]";
        }

    }

}
