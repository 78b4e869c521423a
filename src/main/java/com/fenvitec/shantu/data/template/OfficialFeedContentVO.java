/*
 * Serializable content of an official feed post: its text, a list of picture strings, the posting
 * user and a related book.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;
import java.util.List;

public class OfficialFeedContentVO implements Serializable {

	private static final long	serialVersionUID	= 9160065157174415019L;

	public String			content;

	public List<String>		pictures;

	public UserVO				user;

	public BookVO				bookVO;
}
