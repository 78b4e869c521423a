/*
 * Carries a list of OpsHot entries alongside BaseEntity's fields; toString prints each entry
 * through OpsHot's own toString.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * 运营热点列表信息
 */
public class OpsHotBean extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -8422740146582421743L;
	public List<OpsHot> datas;

	@Override
	public String toString() {
		return "OpsHotBean [datas=" + datas + "]";
	}

}
