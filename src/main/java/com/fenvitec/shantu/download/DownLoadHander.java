package com.fenvitec.shantu.download;

import android.os.Handler;

/**
 * Handler that also carries a string tag so a receiver can tell which download a message belongs
 * to.
 */
public class DownLoadHander extends Handler {

	private String Tag ;

	/** 
	 * @return tag 
	 */
	public String getTag() {
		return Tag;
	}

	/** 
	 * @param tag 要设置的 tag 
	 */
	public void setTag(String tag) {
		Tag = tag;
	}
	
}
