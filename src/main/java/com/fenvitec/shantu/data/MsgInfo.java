/*
 * Serializable pair of strings, comment and praise, that User holds as msgInfo.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class MsgInfo implements Serializable {
	private static final long serialVersionUID = 3624126341671033033L;
	public String comment;
    public String praise;
}
