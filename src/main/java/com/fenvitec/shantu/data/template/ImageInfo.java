/*
 * Image key with its width and height, all kept as strings. The no-argument constructor leaves all
 * three null so they can be filled one field at a time, and the other constructor sets them
 * together.
 */
package com.fenvitec.shantu.data.template;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	public String key;
	public String w;
	public String h;
	
	
	public ImageInfo(String key, String w, String h) {
		this.key = key;
		this.w = w;
		this.h = h;
	}
	
	public ImageInfo() {
	}
	
	@Override
	public String toString() {
		return "ImageInfo [key=" + key + ", w=" + w + ", h=" + h + "]";
	}
}
