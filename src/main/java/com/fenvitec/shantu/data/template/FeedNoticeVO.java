/*
 * Serializable notice about a feed: the users who praised it, a title, the poster's name and
 * avatar, group and author ids, template content, string timestamps, publish status and social
 * counts.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.List;

public class FeedNoticeVO implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public List<PraiseUserVO> praiseUsers;  // 一大波人赞过你了
	public String title;
	public String nickName;
	public String profileUrl;;
	public String groupId;
	public String authorId;
	public String templateContent;
	public String	updateTime;
	public String	createTime;
	public String	publishStatus;
	public String	feedId;
	public SocialVO	socialVo;
}
