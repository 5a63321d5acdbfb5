package com.taltatro.client.omd.btm.toOutside;

import java.util.List;

/**
 * Implementations report names already used for a BT type; they may return null when there are
 * none.
 */
public interface InterBtm {

	/**
	 * 根据某个BT的名称来获取已经使用的列表<br>
	 * @param btName	BT的名称
	 * @return			使用的列表<br>
	 * 					如果为空，则返回null<br>
	 */
	public List<String> getUsedNameList(String btName);
}
