/*
 * Serializable pair of a topic id and a topic name. Both fields are private with no setters, so
 * they are filled through serialization or reflection, and toString prints both.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class FeedTopicVOV23 implements Serializable {

	private static final long	serialVersionUID	= 8052763786669589853L;

	private String				topicId;

	private String				topicName;

	@Override
	public String toString() {
		return "FeedTopicVOV23 [topicId=" + topicId + ", topicName=" + topicName + "]";
	}
}
