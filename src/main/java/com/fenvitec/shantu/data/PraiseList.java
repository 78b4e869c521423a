/*
 * Response object with a string code and a list of PraiseInfo entries, each describing a user by
 * nickname, praise count, profile, signature, id, sign type and follow flag.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class PraiseList implements Serializable {
	private static final long serialVersionUID = 1781939529033678207L;
	public String code;
	public List<PraiseInfo> datas;

	@Override
	public String toString() {
		return "PraiseList [code=" + code + ", datas=" + datas + "]";
	}

	/**
	 * Non-static inner class, so a PraiseInfo can only be created through an enclosing PraiseList
	 * instance.
	 */
	public class PraiseInfo implements Serializable {
		private static final long serialVersionUID = -8161107873027925703L;
		public String nickName;
		public String praiseCount;
		public String profileUrl;
		public String signature;
		public String userId;
		public String signType;
		public boolean isFocus;

	}
}
