/*
 * Response holding a list of FeedMainVO items plus the inherited BaseEntity fields; toString
 * prints that list.
 */
package com.fenvitec.shantu.data;

import com.fenvitec.shantu.data.template.FeedMainVO;

import java.io.Serializable;
import java.util.List;

public class Hand extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 6601972994101220414L;


    public List<FeedMainVO> datas;

    @Override
    public String toString() {
        return "Hand [datas=" + datas + "]";
    }


}
