/*
 * A list of Shit records with a separate count string; toString prints the list but not the count.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

/**
 * comment列表实体类
 */
public class Shits extends BaseEntity implements Serializable {
	public String shitCount;
	public List<Shit> shits;

	@Override
	public String toString() {
		return "Shits [shits=" + shits + "]";
	}
}
