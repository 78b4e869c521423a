package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * One image entry from the server's "imageInfos" array.
 */
public class ImageInfos implements Serializable {
    /*"imageInfos":[{
				"key": xxxxx,
				"w":   xxxxx,
				"h":   xxxxx
			 },
			 {
				"key": xxxxx,
				"w":   xxxxx,
				"h":   xxxxx
			 }
	     ]
	  * */
    public String key;
    public String w;
    public String h;
}
