/*
 * Response holding a list of User records in datas, along with the inherited BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class Datas extends BaseEntity implements Serializable {
	/*
	 *你可能感兴趣的人
	 */

    private static final long serialVersionUID = 4021730077335265280L;


    public List<User> datas;

    @Override
    public String toString() {
        return "datas [datas=" + datas + "]";
    }


}
