/*
 * Serializable feed summary for a like entry: the feed's id, text, title, picture keys, one image
 * with its size, cover key, reference id and type, tags, praise flag and posting user.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class UserLikeFeedVO implements Serializable{

	private static final long		serialVersionUID	= 3595773665326418426L;
	public String					feedId;
	public String[]                pictures;
	public String					content;
	/**
	 * These are real Date values, while FeedVO keeps its times as strings; toString prints them
	 * through Date.toString.
	 */
	public Date						createTime;
	public Date						updateTime;
	public String					refId;
	public String					refType;
	/**
	 * Holds a single image with its size, where FeedVO keeps a list of them.
	 */
	public ImageInfo				imageInfo;
	public String					tags;
    /**
     * Starts as false, so an entry that is never marked reads as not praised.
     */
    public boolean                  isPraise = false;
	public String                   title;
	public String                   coverKey;
	public UserVO                   user; // 扩展用户信息

	@Override
	public String toString() {
		return "UserLikeFeedVO [feedId=" + feedId + ", pictures=" + Arrays.toString(pictures) + ", content=" + content + ", createTime=" + createTime + ", updateTime=" + updateTime + ", refId="
				+ refId + ", refType=" + refType + ", imageInfo=" + imageInfo + ", tags=" + tags + ", isPraise=" + isPraise + ", title=" + title + ", coverKey=" + coverKey + ", user=" + user + "]";
	}
    
    
}
