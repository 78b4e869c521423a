/*
 * Holds the list of a user's like entries along with whatever BaseEntity adds. Each UserLike pairs
 * an entity id and type with the user, book and feed involved.
 */
package com.fenvitec.shantu.data.template;

import com.fenvitec.shantu.data.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class UserLikeBean extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 2208862054852062246L;

    public List<UserLike>    datas;

    /**
     * This is an inner class, not a static one, so each instance keeps a hidden reference to its
     * enclosing UserLikeBean. Java serialization writes that reference along with the instance.
     */
    public class UserLike implements Serializable {

        private static final long serialVersionUID = -731567855453742734L;
        public String             opsId;                                   // 实体ID
        public String             opsType;
        
        public UserVO             user;
        public UserLikeBookVO     bookVO;
        public UserLikeFeedVO     feedVO;

        @Override
        public String toString() {
            return "UserLike [opsId=" + opsId + ", opsType=" + opsType + ", user=" + user + ", bookVO=" + bookVO + ", feedVO=" + feedVO + "]";
        }

    }
    
    

}
