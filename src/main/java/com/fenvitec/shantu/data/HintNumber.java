/*
 * Standalone number-and-code response, not derived from BaseEntity. number is a string, so callers
 * parse it before numeric use.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class HintNumber implements Serializable {

    /*
     *  {
                "number":1，
        "code": "Integer",

     */
    private static final long serialVersionUID = -8744190616020408019L;
    public String number;
    public String code;

    /**
     * Sets only number; code stays null.
     */
    public HintNumber(String number) {
        super();
        this.number = number;
    }

    public HintNumber() {
        super();
    }

    @Override
    public String toString() {
        return "HintNumber [number=" + number + ", code=" + code + "]";
    }

}
