/*
 * Serializable core content of one feed entry: its id, text, title, string timestamps, pictures, a
 * reference id and type, tags and the viewer's praise flag.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FeedVO implements Serializable {

	private static final long	serialVersionUID	= 202516033221051181L;

	public String			feedId;

	/**
	 * Picture keys as a plain array; imageInfos can carry the same kind of key together with a
	 * width and a height.
	 */
	public String[]         pictures;

	public String				content;

	public String				createTime;

	public String				updateTime;
	
	public List<ImageInfo>	imageInfos;
	public String 			refId;
	public String 			refType;
	public String           tags;
    public boolean          praise;
	public String 			title;

	public String picKey;

	/**
	 * Lists every field except picKey, and uses Arrays.toString so the pictures show as their
	 * elements rather than as an array reference.
	 */
	@Override
	public String toString() {
		return "FeedVO [feedId=" + feedId + ", pictures=" + Arrays.toString(pictures) + ", content=" + content + ", createTime=" + createTime + ", updateTime=" + updateTime + ", imageInfos="
				+ imageInfos + ", refId=" + refId + ", refType=" + refType + ", tags=" + tags + ", praise=" + praise + ", title=" + title + "]";
	}
}
