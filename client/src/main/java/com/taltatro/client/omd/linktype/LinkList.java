/*
 * Reuses the attribute selection dialog unchanged; the names already chosen are passed straight to
 * the parent constructor.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.omd.btm.ui.ApSelectDialog;

import java.util.ArrayList;

/**
 * 链接类型选择属性池属性的对话框, 与业务类型的属性选择相同;
 * 关闭后通过getSelectedApNameList()取选择结果
 */
public class LinkList extends ApSelectDialog {

	private static final long serialVersionUID = -8160534411906371227L;

	/**
	 * @param apNameList 已选择的属性名列表
	 */
	public LinkList(ArrayList<String> apNameList) {
		super(apNameList);
	}
}
