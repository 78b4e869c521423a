/*
 * Wraps one LabelFeedBean payload together with a string response code.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class LabelFeedListBean implements Serializable{
	private static final long serialVersionUID = 2015002937376308944L;
	public String code;
	public LabelFeedBean data;

}
