/*
 * Describes a topic by id, name, author and creation time, and can also carry a click listener for
 * views that show it. The constructors set only the name and optionally the listener; toString
 * prints the four data fields and leaves out the listener.
 */
package com.fenvitec.shantu.data;

import android.view.View;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = -727332669501359036L;

    public String topicId;

    public String topicName;

    public String authorId;

    public String createTime;
    
    /**
     * Not transient, so Java serialization of a Topic also writes this listener, which then has to
     * be Serializable itself.
     */
    public View.OnClickListener onClickListener;

    public Topic() {
        super();
    }

    public Topic(String topicName) {
        super();
        this.topicName = topicName;
    }
    
    public Topic(String topicName, View.OnClickListener listener) {
        super();
        this.topicName = topicName;
        this.onClickListener = listener;
    }    

    @Override
    public String toString() {
        return "Topic [topicId=" + topicId + ", topicName=" + topicName + ", authorId=" + authorId + ", createTime="
                + createTime + "]";
    }

}
