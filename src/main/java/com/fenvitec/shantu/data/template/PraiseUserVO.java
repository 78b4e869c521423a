/*
 * Serializable record of one user who praised a feed, holding the user's id, nickname, avatar URL,
 * signature and sign type plus the feed id. It fills the lists in FeedMainVO and FeedNoticeVO.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

// feed ops type list:feed点赞列表
public class PraiseUserVO implements Serializable
{

	private static final long	serialVersionUID	= -6236848348505661940L;
	
	public String						userId;
	public String						nickName;
	public String						profileUrl;
	public String						signature;
	public String						feedId;
	public String						signType;
	
	public PraiseUserVO()
	{
		
	}
	
	/**
	 * Sets every field except feedId, which stays null until it is assigned directly.
	 */
	public PraiseUserVO(String userId, String nickName, String profileUrl, String signature, String signType)
	{
		this.userId = userId;
		this.nickName = nickName;
		this.profileUrl = profileUrl;
		this.signature = signature;
		this.signType = signType;
	}
	
	@Override
	public String toString()
	{
		return "PraiseUserVO [userId=" + userId + ", nickName=" + nickName + ", profileUrl=" + profileUrl + ", signature=" + signature + ", feedId=" + feedId + ", signType=" + signType + "]";
	}
	
}
