/*
 * Carries a list of Feed entries on top of BaseEntity, with no toString of its own.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class TopicOfMsgInfo extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = -8518964065995303355L;
    public List<Feed> datas;
    
    
}
