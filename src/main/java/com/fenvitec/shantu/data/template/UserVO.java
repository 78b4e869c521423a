/*
 * Serializable user profile used by feed and like entries: id, nickname, avatar URL, tags,
 * signature, sign type and a focus flag. toString prints every field.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class UserVO implements Serializable {

	private static final long	serialVersionUID	= 277349398037208028L;

	public String				userId;
	public String				nickName;
	public String				profileUrl;
	public String				tags;									// 标签
	public String				signature;								// 签名

	public String 				signType;

	/**
	 * Defaults to false, so the focus flag reads false unless it is set.
	 */
	public boolean 				isFocus = false;

	@Override
	public String toString() {
		return "UserVO [userId=" + userId + ", nickName=" + nickName + ", profileUrl=" + profileUrl + ", tags=" + tags + ", signature=" + signature + ", signType=" + signType + ", isFocus=" + isFocus
				+ "]";
	}
}
