/*
 * Response wrapper pairing a code string with a single Activities record; toString prints only the
 * record.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class ActivityBean implements Serializable {

    private static final long serialVersionUID = 329749221091887024L;
    public String code;
    public Activities data;

    @Override
    public String toString() {
        return "ActivityBean [data=" + data + "]";
    }


}
