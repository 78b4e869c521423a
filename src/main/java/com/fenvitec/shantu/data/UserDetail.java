/*
 * Pairs a string code with a PersonInfo payload; toString includes the PersonInfo's own text.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * UserDetail(个人详情实体类)
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 89093569927045415L;
	public String code;
	public PersonInfo data;

	@Override
	public String toString() {
		return "UserDetail [code=" + code + ", data=" + data + "]";
	}

}
