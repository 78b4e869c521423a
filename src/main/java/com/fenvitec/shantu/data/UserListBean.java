/*
 * A list of User records on top of BaseEntity; toString prints each User through its own toString.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * UserListBean(用户列表实体类)
 */
public class UserListBean extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -1643699393702406720L;

    public List<User> datas;

    @Override
    public String toString() {
        return "UserListBean [datas=" + datas + "]";
    }

}
