/*
 * Response carrying a single host string plus the inherited BaseEntity fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class Host extends BaseEntity implements Serializable {

    public String host;

    @Override
    public String toString() {
        return "Host [host=" + host + "]";
    }

}
