/*
 * Toolbar for the process customisation panel, with eight buttons that each get a size, an icon
 * and a tooltip. A click passes a command string to actionNode, which creates a new
 * ProcessCustomOperate bound to this toolbar and calls the matching operation. The panel given at
 * construction is exposed through getMainPanel. Any exception from an operation is shown in an
 * error dialog.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.logon.base.BaseToolBar;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.workflow.commom.ClientHelper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ProcessCustomToolBar extends BaseToolBar {

	private static final long serialVersionUID = 3279219169921482120L;

	private ProcessCustomPanel mainPanel;

	/** 新建 */
	private JButton createButton = new JButton();

	/** 修改 */
	private JButton editeButton = new JButton();

	/** 删除 */
	private JButton deleteButton = new JButton();

	/** 添加流程定义 */
	private JButton addProcessDefinitionButton = new JButton();

	/** 修改流程定义 */
	private JButton editProcessDefinitionButton = new JButton();

	/** 刷新 */
	private JButton refreshButton = new JButton();

	/** 导入模板 */
	private JButton importButton = new JButton();

	/** 导出模板 */
	private JButton exportButton = new JButton();

	public ProcessCustomToolBar(Frame frame, ProcessCustomPanel mainPanel) {
		super(frame);
		this.mainPanel = mainPanel;
		this.loadToolBarItem();
		this.checkEBOMAcceptAreaPermission();

	};

	private String checkEBOMAcceptAreaPermissionModuleId = "com.taltatro.rmip.workflow.client.template.ProcessCustomPanel";

	private void checkEBOMAcceptAreaPermission() {
	}

	/**
	 * Sets each button's size, icon and tooltip, attaches the listeners, and then adds the
	 * buttons. The order of the add calls sets their left-to-right order. The delete, import and
	 * export tooltips are fixed text rather than localized lookups.
	 */
	@Override
	public void initSpecialToolBar() {

		this.setToolButtonSize(createButton);
		createButton.setIcon(new BundleImage().createImageIcon("newresourcetypes.gif"));
		createButton.setToolTipText(getI18nString("tiptext.create"));

		this.setToolButtonSize(editeButton);
		editeButton.setIcon(new BundleImage().createImageIcon("modifyRmTemplate.gif"));
		editeButton.setToolTipText(getI18nString("tiptext.edit"));

		this.setToolButtonSize(deleteButton);
		deleteButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		deleteButton.setToolTipText("删除");

		this.setToolButtonSize(addProcessDefinitionButton);
		addProcessDefinitionButton.setIcon(new BundleImage().createImageIcon("process.png"));
		addProcessDefinitionButton.setToolTipText(getI18nString("tiptext.addProcessDefinition"));

		this.setToolButtonSize(editProcessDefinitionButton);
		editProcessDefinitionButton.setIcon(new BundleImage().createImageIcon("process_edit.gif"));
		editProcessDefinitionButton.setToolTipText(getI18nString("tiptext.editProcessDefinition"));

		this.setToolButtonSize(refreshButton);
		refreshButton.setIcon(new BundleImage().createImageIcon("refresh.gif"));
		refreshButton.setToolTipText(getI18nString("tiptext.refresh"));

		this.setToolButtonSize(importButton);
		importButton.setIcon(new BundleImage().createImageIcon("import.gif"));
		importButton.setToolTipText("模板导入");

		this.setToolButtonSize(exportButton);
		exportButton.setIcon(new BundleImage().createImageIcon("export.gif"));
		exportButton.setToolTipText("模板导出");

		addListener();

		this.add(createButton);
		this.add(editeButton);
		this.add(deleteButton);
		this.add(addProcessDefinitionButton);
		this.add(editProcessDefinitionButton);
		this.add(refreshButton);
		this.add(importButton);
		this.add(exportButton);
	}

	/**
	 * Each listener only forwards a command string. These strings must match the ones compared in
	 * actionNode exactly.
	 */
	private void addListener() {

		// 新建
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("create");
			}
		});

		// 添加流程定义
		addProcessDefinitionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionNode("addProcessDefinition");
			}
		});

		// 修改流程定义
		editProcessDefinitionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionNode("editProcessDefinition");
			}
		});

		// 修改
		editeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("edit");
			}
		});

		// 删除
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("delete");
			}
		});

		// 刷新
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("refresh");
			}
		});
		// 导入
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("import");
			}
		});
		// 导出
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionNode("export");
			}
		});
	}

	/**
	 * 按操作类型执行工具条操作
	 * 
	 * @param type
	 */
	private void actionNode(String type) {
		try {

			if (type.equals("create")) {
				// 1.新建树目录
				new ProcessCustomOperate(this).createProcessCategory();
			} else if (type.equals("edit")) {
				new ProcessCustomOperate(this).editProcessCategory();
			} else if (type.equals("delete")) {
				new ProcessCustomOperate(this).deleteProcessCategoryButton_mouseEntered();
			} else if (type.equals("addProcessDefinition")) {
				new ProcessCustomOperate(this).addProcessProcessDefinition();
			} else if (type.equals("editProcessDefinition")) {
				new ProcessCustomOperate(this).editProcessProcessDefinition();
			} else if (type.equals("refresh")) {
				new ProcessCustomOperate(this).refreshProcessCategory();
			} else if (type.equals("import")) {
				new ProcessCustomOperate(this).importTemplate();
			} else if (type.equals("export")) {
				new ProcessCustomOperate(this).exportTemplate();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// With a null parent the dialog is not tied to the application frame. Its text is the
			// exception message.
			JOptionPane.showMessageDialog(null, e.getMessage(), "actionNode", JOptionPane.ERROR_MESSAGE);
		}
	}

	public ProcessCustomPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Same key scheme as the panel's, but prefixed with the toolbar's class name, so its keys are
	 * separate from the panel's.
	 */
	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}
}
