/*
 * Pairs a string code with a User; toString labels the user field as data.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * 个人信息实体类
 */
public class ReUserInfo implements Serializable {

	private static final long serialVersionUID = 1546382779400196493L;

	public String code;
	public User user;

	@Override
	public String toString() {
		return "ReUserInfo [code=" + code + ", data=" + user + "]";
	}

}
