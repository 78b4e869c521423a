/*
 * A serializable plain data holder for one book's id, name, author, categories and cover key. Its
 * toString lists all five fields.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

/**
 * Book shown inside a feed (book template and official feeds).
 */
public class BookVO implements Serializable {

	private static final long	serialVersionUID	= 4021960455726375431L;
	public String						bookId;
	public String						bookName;
	public String						authorName;
	public String						categories;
	public String						coverKey;

	@Override
	public String toString() {
		return "BookVO [bookId=" + bookId + ", bookName=" + bookName + ", authorName=" + authorName + ", categories=" + categories
				+ ", coverKey=" + coverKey + "]";
	}

}
