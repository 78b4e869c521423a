/*
 * Response with no fields of its own; only the inherited BaseEntity fields are filled.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;

public class FeedBackInfo extends BaseEntity implements Serializable {
	/*
	 * { "code": "204", "token": "x" }
	 */
    private static final long serialVersionUID = 3666033046125156769L;


}
