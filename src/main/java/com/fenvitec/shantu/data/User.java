/*
 * Profile and counters for one user, mostly as strings, plus a nested MsgInfo and a few extra
 * flags. The fourteen-argument constructor sets only the core profile and count fields, leaving
 * certificate, signType, firstLogin, msgInfo, authorities, isFocus, opsPosition and isNew at their
 * defaults. toString prints exactly those same fourteen fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 3295900421642065399L;
	public String userId;
	public String nickName;
	public String profileUrl;
	public String status;
	public String signature;
	public String feedCount;
	public String certificate;
	public String signType;
	public String albumCount;
	public String favoritesCount;
	public String focusCount;
	public String fansCount;
	/**
	 * Counts and balances such as this are strings, so arithmetic on them needs parsing first, and
	 * a null or non-numeric value has to be handled there.
	 */
	public String carrotBalance;
	public String sex;
	public String age;
	public String backgroundPic;
	public String firstLogin;
	public MsgInfo msgInfo;

	public boolean isNew = false;// 是否首次使用
	public String authorities;
	/**
	 * A string here, while PraiseInfo keeps a field of the same name as a boolean.
	 */
	public String isFocus;
	public String opsPosition;

	public User() {
		super();
	}

	public User(String userId, String nickName, String profileUrl,
			String status, String signature, String feedCount,
			String albumCount, String favoritesCount, String focusCount,
			String fansCount, String carrotBalance, String sex, String age,
			String backgroundPic) {
		this.userId = userId;
		this.nickName = nickName;
		this.profileUrl = profileUrl;
		this.status = status;
		this.signature = signature;
		this.feedCount = feedCount;
		this.albumCount = albumCount;
		this.favoritesCount = favoritesCount;
		this.focusCount = focusCount;
		this.fansCount = fansCount;
		this.carrotBalance = carrotBalance;
		this.sex = sex;
		this.age = age;
		this.backgroundPic = backgroundPic;
	}

	@Override
	public String toString() {
		return "User [userId=" + userId + ", nickName=" + nickName
				+ ", profileUrl=" + profileUrl + ", status=" + status
				+ ", signature=" + signature + ", feedCount=" + feedCount
				+ ", albumCount=" + albumCount + ", favoritesCount="
				+ favoritesCount + ", focusCount=" + focusCount
				+ ", fansCount=" + fansCount + ", carrotBalance="
				+ carrotBalance + ", sex=" + sex + ", age=" + age
				+ ", backgroundPic=" + backgroundPic + "]";
	}

}
