/*
 * Pairs a string response code with a Data payload describing a version update, both printed by
 * toString.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * VersionInfo(版本更新信息)
 */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = -6096050738278416311L;

    public String code;
    public Data data;

    @Override
    public String toString() {
        return "VersionInfo [code=" + code + ", data=" + data + "]";
    }

}
