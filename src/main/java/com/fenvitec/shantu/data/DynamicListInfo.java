package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * List of feed entries. The field is named "datas" even though the note above shows a "feeds" key.
 */
public class DynamicListInfo extends BaseEntity implements Serializable {
    /*
     * "feeds": [{
				"socialVO": {
					"commentCount": "4",
					"feedId": "ad7811db859a4ad58f8d5bf6ebc21c40"
				},
				"feedId": "ad7811db859a4ad58f8d5bf6ebc21c40",
				"createTime": "1409206204",
				"channel": "mobile",
				"authorId": "",
				"publishStatus": "N"
			},...
	 */

    private static final long serialVersionUID = 4881525242757577204L;
    /**
     * The server key must be "datas" to fill this list.
     */
    public List<Feed> datas;
}
