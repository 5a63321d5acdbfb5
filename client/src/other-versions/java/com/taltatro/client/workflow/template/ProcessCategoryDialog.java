/*
 * Modal dialog that creates or edits a workflow template category. The constructor stores the mode
 * ("create" or "modify"), the category being edited and the ProcessCustomOperate whose toolbar
 * main panel holds the category tree, then builds the form, fills it from the category when
 * modifying, and wires the buttons. On OK the form becomes a new ProcessCategoryObject, its name
 * is checked for being non-empty and unique through the delegate, the delegate saves or updates
 * it, and the tree is updated before the dialog closes. Server errors show a localised message
 * looked up by the error code.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProcessCategoryDialog extends VCIJDialog {
    private final static long serialVersionUID = 8564910826301969195L;
    private KJButton okBtn = new KJButton("确定", "ok.gif");
    private KJButton cancelBtn = new KJButton("取消", "cancel.gif");
    private KJButton selectIconBtn = new KJButton("选择", "newresourcetypes.gif");
    private KTextField nameField = new KTextField();
    /**
     * Built in initPanelContent, so it is null until the constructor has run init.
     */
    private JTextArea descArea;
    //create 表示创建分类
    //modify 表示修改分类
    private String optType = null;
    /**
     * Gives ok access to the main panel: its current selection decides the parent, and it receives
     * the new or changed category.
     */
    private ProcessCustomOperate operate = null;
    private ProcessCategoryObject processCategoryObject = null;
    /**
     * Delegate bound to the logged-on user; it does the server-side save, update and
     * duplicate-name check.
     */
    private ProcessCustomClientDelegate preferLibraryDelegate = null;

    public ProcessCategoryDialog(String title, String optType, ProcessCategoryObject processCategoryObject, ProcessCustomOperate operate) throws VCIException {
        // Modal, owned by the application frame; the whole form is built before the constructor
        // returns.
        super(LogonApplication.frame, title, true);
        this.preferLibraryDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
        this.optType = optType;
        this.operate = operate;
        this.processCategoryObject = processCategoryObject;
        init();
    }

    private void init() throws VCIException {
        initPanelContent();
        // Compared case-sensitively here, while ok uses equalsIgnoreCase and sends any value other
        // than "create" down the modify path.
        if (optType.equals("create"))
            this.setTitle("创建模板分类");
        else if (optType.equals("modify")) {
            this.setTitle("编辑模板分类");
            // Needs processCategoryObject to be non-null with a non-null icon, since setUIContent
            // reads both.
            setUIContent();
        }
        addListener();
        // Size is set before centring because centerToScreen reads getSize.
        setSize(340, 280);
        centerToScreen();
    }

    private void initPanelContent() {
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

        descArea = new JTextArea(5, 20);
        JScrollPane scrollPane = new JScrollPane(descArea);
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 1;
        panel.add(scrollPane, gbc_scrollPane);

        JPanel btnPanel = new JPanel();
        btnPanel.add(okBtn);
        btnPanel.add(cancelBtn);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * 居中
     */
    private void centerToScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = getSize();

        // Clamping keeps the offsets from going negative; a 340x280 dialog on a 1366x768 screen is
        // placed at (513, 244).
        if (componentSize.height > screenSize.height) {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width) {
            componentSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        selectIconBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                selectIcon();
            }
        });

        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ok();
            }
        });

        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                close();
            }
        });
    }

    private void selectIcon() {
        String title = getI18nString("lblIcon");
        IconSelectDialog iconDialog = new IconSelectDialog(this, title, true, optType, selectIconBtn);
        iconDialog.setVisible(true);
    }

    private void ok() {
    	//创建分类
        if (optType.equalsIgnoreCase("create")) {
            ProcessCategoryObject processCategory = getCreateProcessCategory();  //  UI Dialog to Entity
            if (!checkProcessCategoryData(processCategory))
                return;

            // A new category goes under the selected category, or under "root" when the selection
            // is not a category.
            String parentId = "root";  //Default is root
            Object currentSelectedObject = getOperate().getToolBar().getMainPanel().getCurrentSelectedObject();
            if(currentSelectedObject instanceof ProcessCategoryObject) {
            	parentId = ((ProcessCategoryObject) currentSelectedObject).getId();
            }
            processCategory.setParentId(parentId);

            try {
                // checkNameExisted returns true when the name is free, so saving happens only
                // then.
                if (checkNameExisted(processCategory)) {
                    String id = preferLibraryDelegate.saveProcessCategory(processCategory);
                    // The id returned by the server is set before the object goes into the tree,
                    // so the tree node carries the stored id.
                    processCategory.setId(id);
                    operate.getToolBar().getMainPanel().addNewObjectToTree(processCategory);
                    close();
                }
            } catch (VCIError ex) {
                VCIOptionPane.showError(this, LocaleDisplay.getI18nString(String.valueOf(ex.code), "RMIPWorkflow", getLocale()));
            }
        }else { // modify分类
            ProcessCategoryObject processCategory = getModifyPreferLibrary();
            if (!checkProcessCategoryData(processCategory))
                return;
            String parentId = "root";  //Default is root
            // Here the parent is the selected category's parentId rather than its id, so the
            // edited category is given the same parent as the current selection.
            Object currentSelectedObject = getOperate().getToolBar().getMainPanel().getCurrentSelectedObject();
            if(currentSelectedObject instanceof ProcessCategoryObject) {
            	parentId = ((ProcessCategoryObject) currentSelectedObject).getParentId();
            }
            processCategory.setParentId(parentId);
            try {
                if (checkNameExisted(processCategory)) {
                    preferLibraryDelegate.updateProcessCategory(processCategory);
                    operate.getToolBar().getMainPanel().refreshModifyObjectToTree(processCategory);
                    close();
                }
            } catch (VCIError ex) {
                VCIOptionPane.showError(LogonApplication.frame,
                        LocaleDisplay.getI18nString(String.valueOf(ex.code), "RMIPWorkflow", getLocale()));
            }
        }
    }

    /**
     * Copies the edited category's id onto the form data, so the update and the duplicate check
     * refer to the existing record; with no category given the id stays unset.
     */
    private ProcessCategoryObject getModifyPreferLibrary() {
        ProcessCategoryObject preferLibrary = getProcessCategoryFromUIControl();
        if (processCategoryObject != null)
            preferLibrary.setId(processCategoryObject.getId());
        return preferLibrary;
    }

    private boolean checkNameExisted(ProcessCategoryObject preferLibrary) throws VCIError {
        boolean res = true;
        // The delegate is given both id and name; true means the name is taken, and the name field
        // is focused and selected so the user can retype it.
        if (preferLibraryDelegate.existProcessCategory(preferLibrary.getId(), preferLibrary.getName())) {
            VCIOptionPane.showError(LogonApplication.frame, getI18nString("nameDuplicated"));
            nameField.requestFocus();
            nameField.selectAll();
            return false;
        }
        return res;
    }

    private void close() {
        this.dispose();
        this.setVisible(false);
    }

    public ProcessCategoryObject getCreateProcessCategory() {
        return getProcessCategoryFromUIControl();
    }

    public ProcessCategoryObject getModifyProcessCategory() {
        ProcessCategoryObject category = getProcessCategoryFromUIControl();
        if (processCategoryObject != null)
            category.setId(processCategoryObject.getId());
        return category;
    }

    /**
     * Fills a fresh object from the form; creator and modifier are both set to the current user's
     * name, whichever mode is active.
     */
    private ProcessCategoryObject getProcessCategoryFromUIControl() {// UI Dialog to Entity
    	ProcessCategoryObject category = new ProcessCategoryObject();
        category.setName(nameField.getText());
        category.setIcon(getIconFromIconButton());
        category.setDesc(descArea.getText());
        category.setCreateUser(LogonApplication.getUserEntityObject().getUserName());
        category.setModifyUser(LogonApplication.getUserEntityObject().getUserName());
        return category;
    }

    private void setUIContent() {// Entity to UI Dialog
        nameField.setText(processCategoryObject.getName());
        descArea.setText(processCategoryObject.getDesc());
        String icon = processCategoryObject.getIcon();
        // An empty icon name leaves the button's default icon in place.
        if (!icon.equals(""))
            selectIconBtn.setIcon(new BundleImage().createImageIcon(icon));
    }

    /**
     * Only a non-empty name is required; a name of a single space passes.
     */
    public boolean checkProcessCategoryData(ProcessCategoryObject object) {
        boolean res = false;
        if (object.getName().equals(""))
            VCIOptionPane.showMessage(this, getI18nString("nameIsNotNull"));
        else
            res = true;
        return res;
    }

    private String getIconFromIconButton() {
        // Keeps only the text after the last '/' of the icon's string form: "images/folder.gif"
        // gives "folder.gif", and a string without '/' is returned whole.
        String icon = selectIconBtn.getIcon().toString();
        return icon.substring(icon.lastIndexOf("/") + 1);
    }

    private String getI18nString(String code) {
        // Keys are qualified by the class name, e.g.
        // "com.taltatro.client.workflow.template.ProcessCategoryDialog.nameDuplicated".
        String keyString = this.getClass().getName() + "." + code;
        // Looked up in the workflow resources with the dialog's locale.
        return ClientHelper.getI18nStringForWorkflow(keyString, getLocale());
    }

	/**
	 * ok reaches the main panel through this getter.
	 */
	public ProcessCustomOperate getOperate() {
		return operate;
	}

}
