/*
 * Adds a single appId string to BaseEntity's fields and prints only that in toString.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

/**
 * 注册信息实体类
 */
public class RegisterInfo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -3057139035216917567L;
    public String appId;

    @Override
    public String toString() {
        return "RegisterInfo [appId=" + appId + "]";
    }
}
