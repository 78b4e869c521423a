/*
 * Holds a list of banners together with the inherited BaseEntity fields. Each Banner carries a
 * title, a cover image key, and a jump target given by refType and refId.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class BannerData extends BaseEntity implements Serializable {
    /*
        "datas": [   //返回 10条数据
                  {
                    "posterTitle": "公告标题",
                    "coverKey": "图片ID",
                    "refType": "跳转类型"
                    “refId” : "跳转id",
                  }
               ]
     */
    private static final long serialVersionUID = 2026391616266414071L;

    public List<Banner> datas;

    /**
     * It is static nested, so it can be created and serialized without an enclosing BannerData
     * instance.
     */
    public static class Banner implements Serializable {

        private static final long serialVersionUID = -4541961126722690835L;
        public String posterTitle;//公告标题
        public String coverKey;//图片ID
        public String refType;  //跳转类型
        public String refId;  //跳转Id
        public String url;//连接网址

        public Banner() {
            super();
        }

        /**
         * url is not set here and stays null until assigned.
         */
        public Banner(String posterTitle, String coverKey, String refType, String refId) {
            super();
            this.posterTitle = posterTitle;
            this.coverKey = coverKey;
            this.refType = refType;
            this.refId = refId;
        }

        @Override
        public String toString() {
            // Includes url, which the four-argument constructor leaves null.
            return "Banner [posterTitle=" + posterTitle + ", coverKey=" + coverKey + ", refType=" + refType + ", refId=" + refId + ", url=" + url + "]";
        }

    }

    @Override
    public String toString() {
        return "BannerData[banner=" + datas + "]";
    }

}
