/*
 * Serializable praise, share and comment counts for a feed. The fields are boxed Long values, so a
 * count that was never set stays null, and toString then prints "null".
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class SocialVO implements Serializable {

	private static final long	serialVersionUID	= -3927164867798189950L;
	public Long						praiseCount;
	public Long						shareCount;
	public Long						commentCount;

	@Override
	public String toString() {
		return "SocialVO [praiseCount=" + praiseCount + ", shareCount=" + shareCount + ", commentCount=" + commentCount + "]";
	}

}
