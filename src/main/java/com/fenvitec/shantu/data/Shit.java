/*
 * One chapter comment record: id, text content and x and y positions, all as strings.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * 章节吐槽实体类
 */
public class Shit extends BaseEntity implements Serializable {
    public String shitId;
    public String xLine;
    public String yLine;
    public String shitContent;

    @Override
    public String toString() {
        return "Shit[shitId=" + shitId + ",xLine=" + xLine + ",yLine=" + yLine + ",content=" + shitContent + "]";
    }
}
