/*
 * A modal dialog for creating or editing a process template category. Construction lays out name,
 * description and icon controls, and in "modify" mode fills them from the given category. On OK a
 * fresh ProcessCategoryObject is built from the controls and its name is checked, first for
 * emptiness and then for duplicates through ProcessCustomClientDelegate. Only then is it saved or
 * updated, after which the main panel reached through operate's toolbar adds or refreshes the tree
 * node and the dialog closes. Delegate errors are shown and the dialog stays open for another try.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProcessCategoryDialog extends VCIJDialog
{
	private static final long serialVersionUID = 8564910826301969195L;
	
	private KJButton okBtn = new KJButton("确定", "ok.gif");
	
	private KJButton cancelBtn = new KJButton("取消", "cancel.gif");
	
	/**
	 * ok reads the chosen icon back from this button's current icon, so the button doubles as
	 * storage for the icon.
	 */
	private KJButton selectIconBtn = new KJButton("选择", "newresourcetypes.gif");

	private KTextField nameField = new KTextField();
	
	private JTextArea descArea; //描述

	/**
	 * Expected to be "create" or "modify"; it picks the title, whether the fields are prefilled,
	 * and which branch ok takes.
	 */
	private  String optType = null;
	
	private ProcessCustomOperate operate = null;
	
	/**
	 * The category being edited; only modify mode reads it, for its fields and its id.
	 */
	private ProcessCategoryObject processCategoryObject = null;
	
	private ProcessCustomClientDelegate preferLibraryDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
	
	public ProcessCategoryDialog(String title, String optType, ProcessCategoryObject processCategoryObject, ProcessCustomOperate operate)
			throws VciException
	{
		super(LogonApplication.frame, title, true);
		this.optType = optType;
		this.operate = operate;
		this.processCategoryObject = processCategoryObject;
		
		init();
	}

	private void init()
			throws VciException
	{
		// Must run before setUIContent, which writes into descArea, created only inside
		// initPanelContent.
		initPanelContent();
		
		// For any other value neither branch runs, so the dialog keeps the title passed to the
		// constructor and its fields stay empty.
		if (optType.equals("create"))
		{
			setTitle("创建模板分类");
		} else if (optType.equals("modify"))
		{
			setTitle("编辑模板分类");
			setUIContent();
		}

		addListener();

		// The size is set before centering because centerToScreen computes the position from
		// getSize.
		setSize(340, 280);
		centerToScreen();
	}

	private void initPanelContent()
	{
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		panel.setLayout(gbl_panel);

		JLabel lblNewLabel = new JLabel("名称");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(0, 0, 5, 0);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		panel.add(nameField, gbc_textField);

		JLabel descLabel = new JLabel("描述");
		GridBagConstraints descLabelGbc = new GridBagConstraints();
		descLabelGbc.anchor = GridBagConstraints.NORTHEAST;
		descLabelGbc.insets = new Insets(0, 0, 0, 5);
		descLabelGbc.gridx = 0;
		descLabelGbc.gridy = 1;
		panel.add(descLabel, descLabelGbc);
		
		descArea = new JTextArea(5,20);
		JScrollPane scrollPane = new JScrollPane(descArea);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 1;
		panel.add(scrollPane, gbc_scrollPane);

		GridBagConstraints gbc_iconBtn = new GridBagConstraints();
		gbc_iconBtn.anchor = GridBagConstraints.WEST;
		gbc_iconBtn.insets = new Insets(5, 0, 0, 0);
		gbc_iconBtn.gridx = 1;
		gbc_iconBtn.gridy = 2;
		panel.add(selectIconBtn, gbc_iconBtn);

		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

	/**
	 * Center the specified component to the screen.
	 */
	private void centerToScreen()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension componentSize = getSize();

		// Clamping keeps the origin at zero or more when the dialog is larger than the screen.
		// Example: on a 1920x1080 screen the 340x280 dialog goes to ((1920-340)/2, (1080-280)/2) =
		// (790, 400).
		if (componentSize.height > screenSize.height)
			componentSize.height = screenSize.height;
		if (componentSize.width > screenSize.width)
			componentSize.width = screenSize.width;

		setLocation((screenSize.width - componentSize.width) / 2,
				(screenSize.height - componentSize.height) / 2);
	}

	private void addListener()
	{
		selectIconBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectIcon();
			}
		});
		
		okBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ok();
					}
				});

		cancelBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						close();
					}
				});
	}

	private void selectIcon()
	{
		String title = getI18nString("lblIcon");
		// The icon dialog is handed selectIconBtn; getIconFromIconButton later reads the icon back
		// from the same button.
		IconSelectDialog iconDialog = new IconSelectDialog(this, title, true, optType,selectIconBtn);
		iconDialog.setVisible(true);
	}

	private void ok()
	{
		// The comparison ignores case here, and any value other than create, including modify,
		// takes the update branch.
		if (optType.equalsIgnoreCase("create"))
		{
			ProcessCategoryObject object = getCreateProcessCategory();
			if (!checkProcessCategoryData(object))
			{
				return;
			}
			
			// A new category becomes a child of the selected category; with anything else selected
			// it goes under "root".
			String parentId = "root";
			Object currentSelectedObject = getOperate().getToolBar().getMainPanel().getCurrentSelectedObject();
			if(currentSelectedObject instanceof ProcessCategoryObject){
				parentId = ((ProcessCategoryObject)currentSelectedObject).getId();
			}
			object.setParentId(parentId);
			
			try
			{
				// Despite its name, checkNameExisted returns true when the name is free, so saving
				// happens only for a unique name.
				if (checkNameExisted(object))//是否名字重复
				{
					// The delegate returns the new id, which is set before the tree insert so the
					// node carries it.
					String id = preferLibraryDelegate.saveProcessCategory(object);
					object.setId(id);
					
					getOperate().getToolBar().getMainPanel().addNewObjectToTree(object);
					close();
				}
			}
			catch (PLException ex)
			{
				// The PLException code is looked up as a message key in the RMIPWorkflow bundle;
				// the dialog stays open.
				VCIOptionPane.showError(this,LocaleDisplay.getI18nString(String.valueOf(ex.code),"RMIPWorkflow",getLocale()));
			}
		} else
		{
			ProcessCategoryObject object = getModifyPreferLibrary();
			if (!checkProcessCategoryData(object))
			{
				return;
			}
			
			// An edited category keeps the parent of the selected category rather than becoming
			// its child.
			String parentId = "root";
			Object currentSelectedObject = getOperate().getToolBar().getMainPanel().getCurrentSelectedObject();
			if(currentSelectedObject instanceof ProcessCategoryObject){
				parentId = ((ProcessCategoryObject)currentSelectedObject).getParentId();
			}
			object.setParentId(parentId);
			
			try
			{
				if (checkNameExisted(object))
				{
					preferLibraryDelegate.updateProcessCategory(object);
					
					getOperate().getToolBar().getMainPanel().refreshModifyObjectToTree(object);
					close();
				}
			}
			catch (PLException ex)
			{
				VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(String.valueOf(ex.code),"RMIPWorkflow",getLocale()));
			}
		}
	}

	/**
	 * The id is copied from the edited category so the update targets it; every other field comes
	 * from the controls.
	 */
	private ProcessCategoryObject getModifyPreferLibrary()
	{
		ProcessCategoryObject obj = getProcessCategoryFromUIControl();
		if (processCategoryObject != null)
			obj.setId(processCategoryObject.getId());
		return obj;
	}

	private boolean checkNameExisted(ProcessCategoryObject object)
			throws PLException
	{

		boolean res = true;

		// For create the object has no id assigned yet; for modify it carries the edited
		// category's id.
		if (preferLibraryDelegate.existProcessCategory(object.getId(),object.getName()))
		{
			VCIOptionPane.showError(LogonApplication.frame, getI18nString("nameDuplicated"));
			// Focus and selection return to the name so the user can retype it at once.
			nameField.requestFocus();
			nameField.selectAll();
			return false;
		}
		return res;
	}

	private void close()
	{
		dispose();
		this.setVisible(false);
	}

	public ProcessCategoryObject getCreateProcessCategory()
	{
		return getProcessCategoryFromUIControl();
	}

	/**
	 * Gives the same result as getModifyPreferLibrary, exposed publicly.
	 */
	public ProcessCategoryObject getModifyProcessCategory()
	{
		ProcessCategoryObject obj = getProcessCategoryFromUIControl();
		if (processCategoryObject != null)
			obj.setId(processCategoryObject.getId());
		return obj;
	}

	private ProcessCategoryObject getProcessCategoryFromUIControl()
	{
		ProcessCategoryObject obj = new ProcessCategoryObject();
		obj.setName(nameField.getText());
		obj.setIcon(getIconFromIconButton());
		obj.setDesc(descArea.getText());

		// Both creator and modifier are set to the logged-in user each time an object is built.
		obj.setCreateUser(LogonApplication.getUserEntityObject().getUserName());

		obj.setModifyUser(LogonApplication.getUserEntityObject().getUserName());

		return obj;
	}

	private void setUIContent()
	{
		nameField.setText(processCategoryObject.getName());
		descArea.setText(processCategoryObject.getDesc());
		String icon = processCategoryObject.getIcon();
		// An empty icon name leaves the button's default icon in place.
		if (!icon.equals(""))
		{
			selectIconBtn.setIcon(new BundleImage().createImageIcon(icon));
		}
	}

	public boolean checkProcessCategoryData(ProcessCategoryObject object)
	{
		boolean res = false;

		// Only an exactly empty name is rejected; a name made of spaces passes.
		if (object.getName().equals(""))
		{
			VCIOptionPane.showMessage(this, getI18nString("nameIsNotNull"));
		} else
		{
			res = true;
		}

		return res;
	}

	private String getIconFromIconButton()
	{
		// Keeps the text after the last '/' of the icon's string form, e.g. "images/folder.gif"
		// becomes "folder.gif"; without any '/', lastIndexOf gives -1 and the whole string is
		// kept.
		String icon = this.selectIconBtn.getIcon().toString();
		return icon.substring(icon.lastIndexOf("/") + 1);
	}

	private String getI18nString(String code)
	{
		// The message key is the fully qualified class name, a dot, then the code.
		return ClientHelper.getI18nStringForWorkflow(getClass().getName()
				+ "." + code, getLocale());
	}

	public ProcessCustomOperate getOperate()
	{
		return operate;
	}
}
