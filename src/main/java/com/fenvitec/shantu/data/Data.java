package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * Version-check data. forceUpgrade arrives as a String, so compare its text rather than treating
 * it as a boolean.
 */
public class Data implements Serializable {
    /*
     * { "id": 1,//版本号
		  "appSize": "3MB", //apk大小
		  "forceUpgrade":false,//是否强制刷底
		  "appKey": "xs.apk", //apk的rest的key
		   "appDesc":版本描述
		   "version": "1.0.0" //版本号
 "code": "Integer",
 "token": "xxx"}
	 */
    private static final long serialVersionUID = -4050153822141512387L;

    public String id;
    public String appSize;
    public String forceUpgrade;
    public String appKey;
    public String version;
    public String appDesc;


    /**
     * appDesc is not printed.
     */
    @Override
    public String toString() {
        return "VersionData [id=" + id + ", appSize=" + appSize + "" +
                ", appKey=" + appKey + ", version=" + version + ", forceUpgrade=" + forceUpgrade
                + "]";
    }


}
