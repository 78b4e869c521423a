/*
 * Holds the editable profile fields of a user as strings. equals compares them one by one with
 * TextUtils.equals, and toString prints them all, profileUrl included.
 */
package com.fenvitec.shantu.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * PersonInfo(个人资料修改上传)
 */
public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 8018240644712499342L;

    public String nickName;
    public String profileUrl;
    public String signature;
    public String sex ;
    public String birthday;
    public String qq;
    public String weixin;

    /**
     * profileUrl is not compared, so two records that differ only in profile picture count as
     * equal. A null field equals only a null field.
     */
    @Override
    public boolean equals(Object o) {
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a PersonInfo, and null gives false.
        if (o != null && o.getClass() == getClass()) {
            PersonInfo pi = (PersonInfo) o;
            return (TextUtils.equals(nickName, pi.nickName) && TextUtils.equals(signature, pi.signature) && TextUtils.equals(sex, pi.sex) && TextUtils.equals(birthday, pi.birthday) && TextUtils.equals(qq, pi.qq) && TextUtils.equals(weixin, pi.weixin));
        }
        return false;
    };

    @Override
    public int hashCode() {
        return super.hashCode();
    };
    
    @Override
    public String toString() {
        // The printed label reads DetailInfo, not the class name.
        return "DetailInfo [nickName=" + nickName + ", profileUrl=" + profileUrl + ", signature=" + signature + ", sex="
                + sex + ", birthday=" + birthday + ", qq=" + qq + ", weixin=" + weixin + "]";
    }
}
