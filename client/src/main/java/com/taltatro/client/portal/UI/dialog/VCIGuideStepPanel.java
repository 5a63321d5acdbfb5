/*
 * Base class for one wizard step: subclasses supply the step name, button texts and visibility,
 * and the previous and next handlers that VCICommonGuideDialog calls. The dialog's addStepUI sets
 * preStepUI and nextStepUI, and its buttons follow them. getGuidCommonShareData reaches the
 * dialog's map, so steps can pass data to one another.
 */
package com.taltatro.client.portal.UI.dialog;

import java.util.Map;

import javax.swing.JPanel;

/**
 * 向导步骤面板，用于控制向导步骤的显示和关闭
 * 可根据VCIGuideStepPanel中的preStepUI和nextStepUI属性来控制向导步骤的显示
 * 
 *
 */
public abstract class VCIGuideStepPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * 向导UI
	 */
	private VCICommonGuideDialog ownParent = null;
	/**
	 * 向导面板剂通用共享数据，用于多个面板间的数据交互
	 */
	private Map<String, Object> guidCommonShareData = null;

	/**
	 * 指定当前步骤面板的上一个步骤面板
	 */
	private VCIGuideStepPanel preStepUI = null;
	/**
	 * 指定当前步骤面板的下一个步骤面板
	 */
	private VCIGuideStepPanel nextStepUI = null;

	/**
	 * 获取对话框
	 * 
	 * @return
	 */
	public VCICommonGuideDialog getOwnParent() {
		// Without its own parent, a step takes the one from its previous step, walking back
		// recursively, and caches it; a step with neither returns null.
		if (ownParent == null && preStepUI != null) {
			this.ownParent = preStepUI.getOwnParent();
		}
		return ownParent;
	}

	/**
	 * 获取对话框共享数据
	 * 
	 * @return
	 */
	public Map<String, Object> getGuidCommonShareData() {
		// Re-read from the parent on each call so every step gets the same map; a step whose
		// getOwnParent returns null throws NullPointerException here.
		guidCommonShareData = getOwnParent().getDialogCommonShareData();
		return guidCommonShareData;
	}

	public void setOwnParent(VCICommonGuideDialog ownParent) {
		this.ownParent = ownParent;
	}

	public VCIGuideStepPanel getPreStepUI() {
		return preStepUI;
	}

	public void setPreStepUI(VCIGuideStepPanel preStepUI) {
		this.preStepUI = preStepUI;
	}

	public VCIGuideStepPanel getNextStepUI() {
		return nextStepUI;
	}

	public void setNextStepUI(VCIGuideStepPanel nextStepUI) {
		this.nextStepUI = nextStepUI;
	}

	/**
	 * Package-private with no setter; while it is empty, setCurStepUI leaves the dialog's progress
	 * label unchanged.
	 */
	String dialogProcess = "";

	public String getDialogProcess() {
		return dialogProcess;
	}

	/**
	 * 初始化UI
	 */
	public abstract void initUI();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 步骤名称
	 * 
	 * @return
	 */
	public abstract String getStepName();

	/**
	 * 上一步按钮是否可见
	 * 
	 * @return
	 */
	public abstract boolean isPreBtnVisible();

	/**
	 * 上一个按钮文本
	 * 
	 * @return
	 */
	public abstract String getPreBtnText();

	/**
	 * 单击上一步按钮事件,该方法决定是否会跳转到上一个向导步骤面板，如果preStep指定了上一步，则在该方法中判断是否需要跳转到上一步骤
	 */
	public abstract boolean doPreBtnAction();

	/**
	 * 下一步按钮是否可见
	 * 
	 * @return
	 */
	public abstract boolean isNextBtnVisible();

	/**
	 * 下一步按钮文本
	 * 
	 * @return
	 */
	public abstract String getNextBtnText();

	/**
	 * 单击下一步按钮事件，返回是否跳转到下一个向导步骤面板
	 * 
	 * @return
	 */
	public abstract boolean doNextBtnAction();

	/**
	 * 是否显示取消按钮
	 * 
	 * @return
	 */
	public abstract boolean isCancelBtnVisible();

	/**
	 * 取消按钮文本
	 * 
	 * @return
	 */
	public abstract String getcancelBtnText();

}
