/*
 * One image file entry for PhotoAibum: its path, a selection flag and an updateTime, all set by
 * the single constructor.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 8682674788506891598L;
	public String imageFilePath;
	public boolean select;
	public long updateTime;

	public PhotoItem(boolean select, String imageFilePath, long updateTime) {
		this.select = select;
		this.imageFilePath = imageFilePath;
		this.updateTime = updateTime;
	}
}
