/*
 * Serializable record of one operations hot item: id, type, priority, publish status, title, cover
 * key and creation time, all as strings.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * 运营热点信息实体类
 */
public class OpsHot implements Serializable {
	private static final long serialVersionUID = -1652429610491860640L;
	public String opsId;
	public String opsType;
	/**
	 * A string, not a number, so comparing two priorities orders them as text, which puts "10"
	 * before "9".
	 */
	public String priority;
	public String publishStatus;
	public String title;
	public String coverKey;
	public String createTime;

	@Override
	public String toString() {
		return "OpsHot [opsId=" + opsId + ", opsType=" + opsType
				+ ", priority=" + priority + ", publishStatus="
				+ publishStatus + ", title=" + title + ", coverKey=" + coverKey
				+ ", createTime=" + createTime + "]";
	}

}
