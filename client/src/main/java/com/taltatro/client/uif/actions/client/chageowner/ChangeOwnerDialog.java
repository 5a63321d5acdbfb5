/*
 * Modal dialog that asks for the new owner and, when enabled, whether to cascade the change to
 * child objects. The caller sets showCascadeCheckbox, calls buildDialog and then shows the dialog.
 * OK closes it only after a non-empty value is read from the owner control, and stores that value
 * for getNewOwner. Both buttons set the dialog result and hide the window later on the event
 * thread, which lets the caller's blocked setVisible return.
 */
package com.taltatro.client.uif.actions.client.chageowner;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.common.portal.enums.ControlType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * 修改所有者对话框
 */
public class ChangeOwnerDialog extends VCIJDialog {

	private static final long serialVersionUID = -6323720897093394827L;
	
	/**
	 * 是否需要显示级联复选框,默认值为false
	 */
	private boolean showCascadeCheckbox = false;
	
	
	/**
	 * 是否级联复选框
	 */
	private VCIJCheckBox cbxCascadeChild=new VCIJCheckBox("级联更改子对象的所有者",false);

	/**
	 * 确定按钮
	 */
	private VCIJButton btnOk=VCISwingUtil.createVCIJButton("ok", "确定","确定","accept.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			ok();
		}});

	/**
	 * 取消按钮
	 */
	private VCIJButton btnCancel=VCISwingUtil.createVCIJButton("cancel", "取消","取消","cancel.png", new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		} });
	
	public ChangeOwnerDialog() {
		// The second argument makes the dialog modal over the client frame, so the caller's
		// setVisible(true) blocks until close hides it.
		super(ClientContextVariable.getFrame(), true);
	}

	public void buildDialog() {
		init();
	}

	private void init() {
		this.setLayout(new BorderLayout());
		this.setTitle("更改所有者");
		this.add(getCenterContentPanel(), BorderLayout.CENTER);
		this.add(getSouthButtonPanel(),BorderLayout.SOUTH);
	}
	/**
	 * Set only when the factory returns an ICustomControl; ok treats null as no owner chosen.
	 */
	ICustomControl ctrl=null;
	private VCIJPanel getCenterContentPanel(){
		VCIJPanel pal=new VCIJPanel(new GridBagLayout());
		// Describes the owner field as a required, non-editable custom control configured with a
		// selector action class; ControlFactory turns this item into the component.
		PRMItem item=new PRMItem();
		item.setItemField("owner");
		item.setItemType(ControlType.Custom.name());
		item.setItemCustomClass("com.taltatro.client.uif.engine.client.controls.BaseCustomControl");
		item.setItemValue("com.taltatro.client.uif.actions.client.SelectorUserAction");
		item.setItemIsEditable("0");
		item.setItemIsRequired("1");

		VCIJLabel lbl=new VCIJLabel("所有者:");
		pal.add(lbl, getGBC(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 5));

		Component compt=ControlFactory.createControl(item);
		if(compt instanceof  ICustomControl){
			ctrl=(ICustomControl)compt;
		}
		// weightx 1 gives the control column the extra width. The checkbox sits under it in row 1,
		// and an empty label spanning three columns fills row 2.
		pal.add(compt, getGBC(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 5));
		if(isShowCascadeCheckbox()){
			pal.add(cbxCascadeChild, getGBC(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 5));
		}
		pal.add(new VCIJLabel(""), getGBC(0, 2, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 5));

		return pal;
	}

	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy){
		// padxy is used for all four insets and also as the internal ipadx and ipady.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	private VCIJPanel getSouthButtonPanel(){
		VCIJPanel pal=new VCIJPanel();
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}

	/**
	 * Holds "" until ok runs. ok writes it before validating, so it keeps the control's value even
	 * when that value is empty and the dialog stays open.
	 */
	private String newOwner="";
	private void ok() {
		if(ctrl==null){
			VCIJOptionPane.showMessage(ChangeOwnerDialog.this,"请选择所有者！");
			return;
		}
		newOwner=ctrl.getValue();
		if(newOwner==null||"".equals(newOwner)){
			VCIJOptionPane.showMessage(ChangeOwnerDialog.this,"请选择所有者！");
			return;
		}
		// Reached only with a non-empty owner, so an OK result comes with a usable newOwner.
		close(DialogResult.OK);
	}

	private void cancel(){
		close(DialogResult.CANCEL);
	}
	
	private void close(DialogResult dialogResult){
		this.setDialogResult(dialogResult);
		close();
	}

	private void close() {
		// Hiding is queued on the event thread instead of being done inside the button listener.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				ChangeOwnerDialog.this.setVisible(false);
			}});
	}

	public boolean isShowCascadeCheckbox() {
		return showCascadeCheckbox;
	}

	public void setShowCascadeCheckbox(boolean showCascadeCheckbox) {
		this.showCascadeCheckbox = showCascadeCheckbox;
	}

	public String getNewOwner() {
		return newOwner;
	}


	public boolean isCascade(){
		return cbxCascadeChild.isSelected();
	}
}
