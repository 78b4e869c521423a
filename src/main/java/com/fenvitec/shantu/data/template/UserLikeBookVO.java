/*
 * Serializable book summary for a like entry: its id, name, vertical and horizontal covers, and
 * brief. chapterNum is a primitive int, so it reads 0 when it was never set.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class UserLikeBookVO implements Serializable{

	private static final long	serialVersionUID	= -6599682193695059422L;

	public String bookId;
	public String bookName;
	public String coverVertical;
	public String coverHorizon;
	public String brief;
	public int chapterNum;

	@Override
	public String toString() {
		return "UserLikeBookVO [bookId=" + bookId + ", bookName=" + bookName + ", coverVertical=" + coverVertical + ", coverHorizon=" + coverHorizon + ", brief=" + brief + ", chapterNum="
				+ chapterNum + "]";
	}
}
