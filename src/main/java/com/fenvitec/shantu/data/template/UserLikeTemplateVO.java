/*
 * Serializable trio of user, book and feed for one like entry: the same parts as
 * UserLikeBean.UserLike, without its id and type.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class UserLikeTemplateVO implements Serializable {

	private static final long	serialVersionUID	= -2288556655366149971L;

	public UserVO				user;							// user 信息
	public UserLikeBookVO		bookVO;							// 图书
	public UserLikeFeedVO		feedVO;
}
