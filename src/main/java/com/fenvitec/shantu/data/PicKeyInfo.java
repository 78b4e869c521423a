/*
 * Pairs a picture key with a state flag and optional feed data, and converts between plain key
 * lists and PicKeyInfo lists. getPicInfos wraps each key with one shared state, and getPicList
 * pulls the keys back out in the same order. equals and hashCode use only picKey and isStated, so
 * feedContent and feedId never affect equality.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PicKeyInfo(照片Key)
 */
public class PicKeyInfo implements Serializable {

	private static final long serialVersionUID = -7136634047626258212L;

	public String picKey;

	public String feedContent;
	public String feedId;

	public boolean isStated;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o != null && o.getClass() == getClass()) {
			PicKeyInfo pi = (PicKeyInfo) o;
			// Example: two infos with picKey "a" and isStated true are equal even when their
			// feedId values differ.
			return (pi.isStated == isStated) && (pi.picKey.equals(picKey));
		}
		return false;
	};

	/**
	 * Hash built from isStated and picKey, the same fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return 31 * (picKey != null ? picKey.hashCode() : 0) + (isStated ? 1 : 0);
	};

	@Override
	public String toString() {
		return "PicKeyInfo [isStated=" + isStated + ", picKey=" + picKey
				+ ", feedContent=" + feedContent + ", feedId=" + feedId + "]";
	}

	public static List<PicKeyInfo> getPicInfos(List<String> picKeys,
			boolean state) {
		List<PicKeyInfo> picInfos = new ArrayList<PicKeyInfo>();
		// Null or empty input gives an empty list, never null; getPicList below follows the same
		// rule.
		if (picKeys != null && picKeys.size() > 0) {
			for (int i = 0; i < picKeys.size(); i++) {
				PicKeyInfo info = new PicKeyInfo();
				info.picKey = picKeys.get(i);
				info.isStated = state;
				picInfos.add(info);
			}
			return picInfos;
		}
		return picInfos;
	}
	public static ArrayList<String> getPicList(List<PicKeyInfo> infos) {
		ArrayList<String> picKeys = new ArrayList<String>();

		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				picKeys.add(infos.get(i).picKey);
			}
			return picKeys;
		}
		return picKeys;
	}
}
