/*
 * A modal dialog, owned by a TableDialog, that lets the user pick one form from a
 * PlatformPortalTablePanel built from the given type flag and source object. The constructor only
 * stores its arguments, so the caller must call buildUI before showing the dialog. OK and Cancel
 * both hide the dialog after recording a DialogResult. The caller then checks that result and
 * takes the chosen row from getFormListTablePanel.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * 功能:选择表单
 */
public class TableDialogRefableFormDialog extends VCIJDialog
{  
	private TableDialog tableDialog = null;
	/**
	 * The buttons are built in field initialisers, which run before the constructor body; their
	 * listeners only forward to ok and cancel.
	 */
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ok();
				}
			});
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
	
	//表单类型 页面,引用表单
	private PortalVITypeFlag typeFlag = null;
	//表单来源 业务对象或者数据存储
	private Object selectNodeObject = null;
	
	public TableDialogRefableFormDialog(TableDialog tableDialog,PortalVITypeFlag typeFlag,Object selectNodeObject)
	{
		super(tableDialog,"表单选择",true);
		this.tableDialog = tableDialog;
		this.typeFlag = typeFlag;
		this.selectNodeObject = selectNodeObject;
	}
	public void buildUI(){
		initUI();
	}
	private void initUI()
	{
		this.setLayout(new BorderLayout());
		//选择表单列表数据面板
		this.add(getCenterTablePanel(),BorderLayout.CENTER);
		//确定、取消按钮面板
		this.add(getSouthButtonPanel(),BorderLayout.SOUTH);
	
	}
	//存储表单列表的面板
	private PlatformPortalTablePanel formListTablePanel = null;
	/**
	 * 表单列表数据面板
	 * @return
	 */
	private JPanel getCenterTablePanel()
	{
		
		// The anonymous subclass overrides setTablePanelParams to allow a single selection, so at
		// most one form can be chosen.
		formListTablePanel = new PlatformPortalTablePanel(this.selectNodeObject,typeFlag,false,false,false,PortalVIType.Form,"表单选择",false){			
			@Override
			protected void setTablePanelParams(VCIJTablePanel<PortalVI> tablePanel) {
				//只能单选
				tablePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		};
		// setSelected alone fires no action event. The doClick that follows also runs the radio's
		// action listeners, so the panel reacts as if the user had clicked it.
		formListTablePanel.getFormRadio().setSelected(true);
		formListTablePanel.getFormRadio().doClick();
		return formListTablePanel;
	}
	public PlatformPortalTablePanel getFormListTablePanel() {
		return formListTablePanel;
	}
	public void setFormListTablePanel(PlatformPortalTablePanel formListTablePanel) {
		this.formListTablePanel = formListTablePanel;
	}
	/**
	 * 确定、取消按钮面板
	 * @return
	 */
	private VCIJPanel getSouthButtonPanel()
	{
		VCIJPanel pal = new VCIJPanel();
		pal.add(this.btnOk);
		pal.add(this.btnCancel);
		
		return pal;
	}
	/*
	 * 确定事件监听方法
	 */
	private void ok()
	{
		this.close(DialogResult.OK);
	}
	/*
	 * 取消事件监听方法
	 */
	private void cancel()
	{
		this.close(DialogResult.CANCEL);
	}
	
	/**
	 * The result is set before the dialog is hidden. A caller blocked in the modal
	 * setVisible(true) resumes once the dialog hides, and it must find the result already stored.
	 */
	private void close(DialogResult res)
	{
		this.setDialogResult(res);
		this.setVisible(false);
	}
}
