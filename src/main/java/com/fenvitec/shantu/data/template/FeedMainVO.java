/*
 * Serializable holder that groups the parts of one feed entry: counts in SocialVO, core content in
 * FeedVO, author in UserVO, related book in BookVO, a collected flag, and a linked list of users
 * who praised it. All fields are public and set directly, so no method checks which of them are
 * filled.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.LinkedList;

public class FeedMainVO implements Serializable {
	
	private static final long	serialVersionUID	= 870371507403541064L;
	
	public String							templateId;
	
	public SocialVO							socialVo;																																		// 统计类
																																																			
	public FeedVO								feedVO;																																		// 核心内容类
																																																			
	public UserVO								userVO;																																		// 用户相关类
																																																			
	public String								topics;
	
	public BookVO								bookVO;																																		// 相关书籍类
																																																			
	public boolean								isCollection;																																// 是否收藏该书籍
	
	// feed ops type list:feed点赞列表
	public LinkedList<PraiseUserVO>	praiseUserVO;
	
	/**
	 * Builds a one-line debug string from every field except topics; each nested object prints
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "FeedMainVO [templateId=" + templateId + ", socialVo=" + socialVo + ", feedVO=" + feedVO + ", userVO=" + userVO + ", bookVO=" + bookVO + ", isCollection=" + isCollection
				+ ", praiseUserVO=" + praiseUserVO + "]";
	}
	
	/**
	 * Nested topic record holding an id, name, creation time and author id, all as strings. The
	 * outer class's fields do not reference it; they keep topics as one plain string.
	 */
	public static class Topic implements Serializable {
		private static final long	serialVersionUID	= -727332669501359036L;
		public String							topicId;
		public String							topicName;
		public String							createTime;
		public String							authorId;
		
	}
	
}
