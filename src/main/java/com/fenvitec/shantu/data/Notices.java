/*
 * Holds a list of FeedNoticeVO entries on top of BaseEntity's fields; toString prints only that
 * list.
 */
package com.fenvitec.shantu.data;

import com.fenvitec.shantu.data.template.FeedNoticeVO;

import java.util.List;

/**
 * 消息列表，集合存储
 */
public class Notices extends BaseEntity {

    private static final long serialVersionUID = 1L;

	public List<FeedNoticeVO> datas;

	@Override
	public String toString() {
		return "Notices [datas=" + datas + "]";
	}
}
