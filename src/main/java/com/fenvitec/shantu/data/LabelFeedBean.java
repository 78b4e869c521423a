/*
 * Serializable holder for a label's feed listing: feed and user counts kept as strings, plus the
 * list of Feed entries.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class LabelFeedBean implements Serializable{
	private static final long serialVersionUID = -5721026474508147289L;
	public String feedCount;
	public String userCount;
	public List<Feed> feeds;
	@Override
	public String toString() {
		return "LabelFeedBean [feedCount=" + feedCount + ", userCount="
				+ userCount + ", feeds=" + feeds + "]";
	}
	
	

}
