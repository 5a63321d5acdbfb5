/*
 * Keeps condition items in a map keyed by id, linked into a binary tree through the child names of
 * non-leaf items, together with the name of the root item.
 */
package com.taltatro.common.qt.object;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询条件：条件项的集合(按id)，以及作为根的条件项名称
 */
public class Condition {
	private Map<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
	private String rootCIName = "";

	public Map<String, ConditionItem> getCIMap() {
		return ciMap;
	}

	public void setCIMap(Map<String, ConditionItem> ciMap) {
		this.ciMap = ciMap;
	}

	public String getRootCIName() {
		return rootCIName;
	}

	public void setRootCIName(String rootCIName) {
		this.rootCIName = rootCIName;
	}

	/**
	 * 根条件项：不是任何其他条件项的左、右子项的那一项；没有条件项时返回""
	 * @param ciMap
	 * @return
	 */
	public String getRootCINameByCIMap(Map<String, ConditionItem> ciMap) {
		if (ciMap == null || ciMap.isEmpty()) {
			return "";
		}
		// Reads the map passed in, not the field, and collects every name that some item uses as a
		// child.
		java.util.Set<String> children = new java.util.HashSet<String>();
		for (ConditionItem ci : ciMap.values()) {
			if (!ci.isLeaf() && ci.getChildrenInfo() != null) {
				children.add(ci.getChildrenInfo().getLeftCIName());
				children.add(ci.getChildrenInfo().getRightCIName());
			}
		}
		// Returns the first id that no item points to. For example, items A (children B and C), B
		// and C give the child set {B, C}, so A is returned. When several ids are unreferenced,
		// the map's iteration order decides which one comes back.
		for (String id : ciMap.keySet()) {
			if (!children.contains(id)) {
				return id;
			}
		}
		return "";
	}
}
