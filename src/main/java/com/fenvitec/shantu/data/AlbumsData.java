/*
 * Album payload naming a target user and the list of picture keys for it, along with the inherited
 * BaseEntity response fields.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class AlbumsData extends BaseEntity implements Serializable {
    /*
     * {"toUserId": "",
		  "picKeys": [
		    {“fileKey":
		     "fileKey":
		    }
		  ]
		}
	 */


    private static final long serialVersionUID = -3561743389270262094L;

    public String toUserId;
    public List<PicKeyInfo> picKeys;


    @Override
    public String toString() {
        return "AlbumsData [toUserId=" + toUserId + ", picKeys=" + picKeys + "]";
    }


}
