/*
 * An embedded editor for process template categories that works on the current selection of a
 * ProcessCustomPanel tree rather than on one fixed category. The form shows name and description
 * at fixed positions above new, edit and delete buttons. New and edit share ok, which builds a
 * category from the fields, rejects an empty or duplicate name, then saves or updates it through
 * ProcessCustomClientDelegate and updates the tree. Delete asks for confirmation and removes a
 * category only when it holds no process definitions. Nothing closes after a save, so the fields
 * stay for the next action.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

public class ProcessCategoryPanel  extends VCIBasePanel
{
	private static final long serialVersionUID = 8564910826301969195L;
	
	/**
	 * These labels come from getI18nString during field initialisation, before the constructor
	 * body runs.
	 */
	private KJButton okBtn = new KJButton(getI18nString("btnOk"), "ok.gif");
	
	private KJButton cancelBtn = new KJButton(getI18nString("btnCancel"), "cancel.gif");
	
	private KJButton selectIconBtn = new KJButton(getI18nString("btnChooseIcon"),"process_edit.gif");

	private KTextField nameField = new KTextField();
	
	private JTextArea descArea = new JTextArea(); //描述

	private  String optType = null;
	
	private ProcessCustomOperate operate = null;

	private ProcessCategoryObject processCategoryObject = null;
	private ProcessCustomClientDelegate preferLibraryDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());

	/**
	 * These three buttons, not okBtn and cancelBtn, are what the form lays out and wires to
	 * actions.
	 */
	KJButton addBtn = new KJButton("新建","add.png");
	KJButton editBtn = new KJButton("修改","edit.png");
	KJButton delBtn = new KJButton("删除","delete.png");

	ProcessCustomPanel panel;
	/**
	 * This constructor is the only one that sets panel; with the other one, setUIContent fills
	 * the fields from the given category.
	 */
	public ProcessCategoryPanel(ProcessCustomPanel panel,FunctionObject object) throws VciException
	{
		super(object);
		this.panel = panel;
		init();
	}
	public ProcessCategoryPanel(String optType, ProcessCategoryObject processCategoryObject, FunctionObject object)
			throws VciException
	{
		super(object);
		this.optType = optType;
		this.processCategoryObject = processCategoryObject;
		init();
	}

	/**
	 * initPanelContent builds the controls first; setUIContent then fills them from the selection
	 * or the given category.
	 */
	private void init() throws VciException
	{
		initPanelContent();

		setUIContent();
		addListener();
	}

	private void initPanelContent()
	{
		JPanel panel = new JPanel();
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		// A null layout means the setBounds calls place each control absolutely: labels at x 222,
		// inputs at x 260 and 300 wide.
		panel.setLayout(null);

		JLabel lblNewLabel = new JLabel(getI18nString("lblName"));
		lblNewLabel.setBounds(222,60,60,25);
		panel.add(lblNewLabel);

		nameField.setBounds(260,60,300,25);
		panel.add(nameField);

		JLabel descLabel = new JLabel(getI18nString("lblDesc"));;
		descLabel.setBounds(222,120,60,25);
		panel.add(descLabel);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(descArea);
		scrollPane.setBounds(260,120,300,120);
		panel.add(scrollPane);

		this.add(panel, BorderLayout.CENTER);

		JPanel btnPanel = new JPanel();
		btnPanel.add(addBtn);
		btnPanel.add(editBtn);
		btnPanel.add(delBtn);
		this.add(btnPanel, BorderLayout.SOUTH);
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
		
		addBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ok("create");
					}
				});

		editBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// ok compares only against "create", so "edit" reaches the update branch.
						ok("edit");
					}
				});

		delBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteProcessCategory();
					}
				});
	}

	/**
	 * 删除模板分类
	 */
	public void deleteProcessCategory(){
		Object selectedObject = panel.getCurrentSelectedObject();
		if(selectedObject instanceof ProcessCategoryObject){
			// Any answer other than yes leaves the category untouched.
			if(VCIOptionPane.showQuestion(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + "deleteProcessCategoryConfirmMessage", panel.getLocale())) != JOptionPane.YES_OPTION){
				return;
			}

			ProcessCategoryObject object = (ProcessCategoryObject)selectedObject;
			deleteProcessCategoryClassify(object.getId());
		}else{
			// Shown when the selected object is not a category.
			VCIOptionPane.showError(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + "pleaseChooseTreeNode", panel.getLocale()));
		}
	}

	private void deleteProcessCategoryClassify(String id){

		try{
			ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());

			// Deletion is refused while the category still has any process definition; only an
			// empty array lets it proceed.
			ProcessDefinitionObject[] processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessDefinitions(id);
			if(processDefinitions.length>0){
				VCIOptionPane.showMessage(LogonApplication.frame,"分类下有模板，请先删除模版！");
			}else{
				// When the delegate reports false the tree is left unchanged.
				boolean rs = delegate.deleteProcessCategory(id);
				if(rs){
					// The selected node is removed from the tree, the tree selection is reset and
					// the right side emptied.
					VCIBaseTreeNode node = panel.getCurrentSelectedTreeNode();
					panel.removeNode(node);
					panel.getLeftTree().setSelectionPath(new TreePath(panel.getRootPane()));
					panel.setEmptyPanel();
				}
			}
		}catch(VciException exp){
			// A VciException is shown through the RMIPWorkflow bundle.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
		}
	}
	private void selectIcon()
	{
		String title = getI18nString("lblIcon");
		IconSelectDialog iconDialog = new IconSelectDialog(title, true, optType,selectIconBtn);
		iconDialog.setVisible(true);
	}

	private void ok(String opertype)
	{
		if (opertype.equalsIgnoreCase("create"))
		{
			ProcessCategoryObject object = getCreateProcessCategory();
			if (!checkProcessCategoryData(object))
			{
				return;
			}
			
			// Create places the new category under the selected category, or under "root" when
			// anything else is selected.
			String parentId = "root";
			Object currentSelectedObject =panel.getCurrentSelectedObject();
			if(currentSelectedObject instanceof ProcessCategoryObject){
				parentId = ((ProcessCategoryObject)currentSelectedObject).getId();
			}
			object.setParentId(parentId);
			
			try
			{
				if (checkNameExisted(object))//是否名字重复
				{
					String id = preferLibraryDelegate.saveProcessCategory(object);
					// The id returned by save is set before the tree insert so the new node
					// carries it.
					object.setId(id);
					
					// The panel stays open after saving, so the entered text remains in the
					// fields.
					panel.addNewObjectToTree(object);

				}
			}
			catch (PLException ex)
			{
				VCIOptionPane.showError(this,LocaleDisplay.getI18nString(String.valueOf(ex.code),"RMIPWorkflow",getLocale()));
			}
		} else
		{
			ProcessCategoryObject object = getModifyPreferLibrary();
			if (!checkProcessCategoryData(object))
			{
				return;
			}
			
			String parentId = "root";
			Object currentSelectedObject =  panel.getCurrentSelectedObject();
			if(currentSelectedObject instanceof ProcessCategoryObject){
				// Edit keeps the selected category's own parent, so the category does not move in
				// the tree.
				parentId = ((ProcessCategoryObject)currentSelectedObject).getParentId();
			}
			object.setParentId(parentId);
			
			try
			{
				if (checkNameExisted(object))
				{
					preferLibraryDelegate.updateProcessCategory(object);
					
					panel.refreshModifyObjectToTree(object);
				}
			}
			catch (PLException ex)
			{
				// The PLException code is turned into a message through the RMIPWorkflow bundle.
				VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(String.valueOf(ex.code),"RMIPWorkflow",getLocale()));
			}
		}
	}

	/**
	 * 根据当前UI控件内容重新生成模版分类对象（该分类设置ID属性）
	 */
	private ProcessCategoryObject getModifyPreferLibrary()
	{
		// Here the id comes from the tree selection, not from processCategoryObject, so a
		// non-category selection leaves the id unset.
		ProcessCategoryObject obj = getProcessCategoryFromUIControl();
		Object object = panel.getCurrentSelectedObject();
		if(object instanceof ProcessCategoryObject){
			ProcessCategoryObject pcObject = (ProcessCategoryObject)object;
			if (pcObject != null)
				obj.setId(pcObject.getId());
		}

		return obj;
	}

	/**
	 * 判断输入的名称是否重复
	 */
	private boolean checkNameExisted(ProcessCategoryObject object)
			throws PLException
	{

		boolean res = true;

		// Shows an error, refocuses the name and returns false when the delegate reports the name
		// taken; true means the name is free.
		if (preferLibraryDelegate.existProcessCategory(object.getId(),object.getName()))
		{
			VCIOptionPane.showError(LogonApplication.frame, getI18nString("nameDuplicated"));
			nameField.requestFocus();
			nameField.selectAll();
			return false;
		}
		return res;
	}


	public ProcessCategoryObject getCreateProcessCategory()
	{
		return getProcessCategoryFromUIControl();
	}

	/**
	 * Public twin of getModifyPreferLibrary with the same result.
	 */
	public ProcessCategoryObject getModifyProcessCategory()
	{
		ProcessCategoryObject obj = getProcessCategoryFromUIControl();
		Object object = panel.getCurrentSelectedObject();
		if(object instanceof ProcessCategoryObject){
			ProcessCategoryObject pcObject = (ProcessCategoryObject)object;
			if (pcObject != null)
				obj.setId(pcObject.getId());
		}

		return obj;
	}

	private ProcessCategoryObject getProcessCategoryFromUIControl()
	{
		// A new object each time, with the logged-in user as both creator and modifier.
		ProcessCategoryObject obj = new ProcessCategoryObject();
		obj.setName(nameField.getText());
		obj.setIcon(getIconFromIconButton());
		obj.setDesc(descArea.getText());

		obj.setCreateUser(LogonApplication.getUserEntityObject().getUserName());

		obj.setModifyUser(LogonApplication.getUserEntityObject().getUserName());

		return obj;
	}

	private void setUIContent()
	{
		// A set panel wins; otherwise the category passed to the constructor is used, and a
		// non-category leaves the fields empty.
		Object object = panel != null ? panel.getCurrentSelectedObject() : processCategoryObject;
		if(object instanceof ProcessCategoryObject){
			ProcessCategoryObject pcObject = (ProcessCategoryObject)object;
			nameField.setText(pcObject.getName());
			descArea.setText(pcObject.getDesc());
			String icon = pcObject.getIcon();
			if (!icon.equals(""))
			{
				selectIconBtn.setIcon(new BundleImage().createImageIcon(icon));
			}
		}
	}

	public boolean checkProcessCategoryData(ProcessCategoryObject object)
	{
		boolean res = false;

		// Only the exactly empty string is rejected; whitespace passes.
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
		// Keeps what follows the last '/' of the icon's string form, e.g. "img/process_edit.gif"
		// gives "process_edit.gif"; with no '/', the whole string is kept.
		String icon = this.selectIconBtn.getIcon().toString();
		return icon.substring(icon.lastIndexOf("/") + 1);
	}

	private String getI18nString(String code)
	{
		// Keys are the fully qualified class name, a dot and the code, looked up for the panel's
		// locale.
		return ClientHelper.getI18nStringForWorkflow(getClass().getName()
				+ "." + code, getLocale());
	}

	public ProcessCustomOperate getOperate()
	{
		return operate;
	}

	private void initGUI() {
		try {
			setPreferredSize(new Dimension(265, 159));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
