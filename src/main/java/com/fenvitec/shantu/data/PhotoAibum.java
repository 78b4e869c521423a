/*
 * Describes one photo album: a name, a count, a cover or file path and a list of PhotoItem
 * entries. The no-argument and three-argument constructors keep the empty list made at the field,
 * while the four-argument one replaces it with whatever list the caller passes. count is set on
 * its own and is not derived from the list size.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAibum implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public int count;
	public String imageFilePath;
	public ArrayList<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum() {

	}

	public PhotoAibum(String name, int count, String imageFilePath) {
		this.name = name;
		this.count = count;
		this.imageFilePath = imageFilePath;
	}

	public PhotoAibum(String name, int count, String imageFilePath,
			ArrayList<PhotoItem> bitList) {
		this.name = name;
		this.count = count;
		this.imageFilePath = imageFilePath;
		this.bitList = bitList;
	}
}
