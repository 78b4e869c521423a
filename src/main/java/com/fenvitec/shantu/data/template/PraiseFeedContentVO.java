/*
 * Serializable content of a praise feed item: its text and the related book.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class PraiseFeedContentVO implements Serializable {
	
	private static final long	serialVersionUID	= 312638066818797810L;
	public String							content;

	public BookVO							bookVO;
}
