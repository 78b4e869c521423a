/*
 * Serializable content of a user-posted feed: a list of picture strings, the description text and
 * the posting user. toString prints all three, with the list and the user printed through their
 * own toString.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.List;

public class UGCFeedContentVO implements Serializable {

	private static final long serialVersionUID = -8745878234895892263L;
	public List<String> pictures;  // 图片集合
    public String content;  //描述内容
    public UserVO user;

    @Override
    public String toString() {
        return "UGCFeedContentVO [content=" + content + ", pictures=" + pictures + ", user=" + user + "]";
    }

}
