/*
 * A modal dialog creates or edits a process category with a name, a description and an icon. The
 * constructor stores the mode and the category, then init builds the form, fills it from the
 * category in "modify" mode, wires the buttons, sizes the dialog and centers it. On OK, ok()
 * builds a fresh category object from the controls, rejects an empty name, fixes the parent to
 * "root", and asks the delegate whether the name already exists before it saves or updates and
 * closes. Server errors appear as localized messages keyed by the exception code, and the dialog
 * stays open. The icon is held by the select button itself: the icon dialog is handed that button,
 * and the stored icon is the file name cut from the button icon's string form.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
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

/**
 * 流程分类操作对话框。包括新建和编辑。
 * 
 */
public class ProcessCategoryTypeDialog extends BaseJDialog
{

    private static final long serialVersionUID = 8564910826301969195L;
    private KJButton okBtn = new KJButton("确定", "ok.gif");
    private KJButton cancelBtn = new KJButton("取消", "cancel.gif");
    private KJButton selectIconBtn = new KJButton("选择","newresourcetypes.gif");
    
    private KTextField nameField = new KTextField();
    private JTextArea descArea;
    /**
     * init compares this to exactly "create" or "modify", but ok() treats any value that is not
     * "create" (ignoring case) as an edit.
     */
    private String optType = null;
    /**
     * The category being edited. It must be non-null in "modify" mode because setUIContent reads
     * it without a check, and its id is copied onto the object sent for update.
     */
    private ProcessCategoryObject processCategoryObject = null;
    
    private ProcessCustomClientDelegate preferLibraryDelegate;
    FunctionObject funcObj = new FunctionObject();

    public ProcessCategoryTypeDialog(String title, String optType, ProcessCategoryObject processCategoryObject) throws VciException
    {
        // Modal with the main frame as owner; constructing the dialog does not show it, and once
        // shown, setVisible(true) blocks the caller until close() runs.
        super(LogonApplication.frame, title, true);
        this.preferLibraryDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
        this.optType = optType;
        this.processCategoryObject = processCategoryObject;
        init();
    }
    
    public ProcessCategoryTypeDialog(String title, String optType, ProcessCategoryObject processCategoryObject,FunctionObject funcObj) throws VciException
    {
        super(LogonApplication.frame, title, true);
        this.preferLibraryDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
        this.optType = optType;
        this.funcObj = funcObj;
        this.processCategoryObject = processCategoryObject;
        init();
    }

    /**
     * 初始化
     * 
     * @throws VciException
     */
    private void init() throws VciException
    {
        initPanelContent();
        // A null mode throws here. A mode that is neither value keeps the constructor's title and
        // shows an empty form.
        if (optType.equals("create")) {
            setTitle("创建模板分类");
        }
        else if (optType.equals("modify")) {
            setTitle("编辑模板分类");
            // Runs after initPanelContent because descArea is only created there.
            setUIContent();
        }
        addListener();
        // The size has to be set before centering, because centerToScreen computes the position
        // from getSize().
        setSize(340, 280);
        centerToScreen();
    }

    private void initPanelContent()
    {
        
        JPanel panel = new JPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        GridBagLayout gbl_panel = new GridBagLayout();
        panel.setLayout(gbl_panel);
        
        // 名称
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
        
        // 描述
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
        
        // 图标
        JLabel iconLabel = new JLabel("图标");
        GridBagConstraints iconLabelGbc = new GridBagConstraints();
        iconLabelGbc.anchor = GridBagConstraints.EAST;
        iconLabelGbc.insets = new Insets(5, 0, 0, 5);
        iconLabelGbc.gridx = 0;
        iconLabelGbc.gridy = 2;
        panel.add(iconLabel, iconLabelGbc);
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
     * 居中显示
     */
    private void centerToScreen()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension componentSize = getSize();
        // Clamping to the screen keeps the computed location from going negative. For example,
        // 340x280 on a 1920x1080 screen gives (790, 400).
        if (componentSize.height > screenSize.height)
        {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width)
        {
            componentSize.width = screenSize.width;
        }

        setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);

    }

    /**
     * 注册监听器
     * 
     */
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

    /**
     * 选择图标
     */
    private void selectIcon()
    {
        String title = getI18nString("lblIcon");
        // The select button is passed in, and the icon that ends up on it is what
        // getIconFromIconButton later saves.
        IconSelectDialog iconDialog = new IconSelectDialog(title, true, optType, selectIconBtn);
        iconDialog.setVisible(true);
    }

    /**
     * 确定后执行的动作
     */
    private void ok()
    {
        if (optType.equalsIgnoreCase("create")) {
            ProcessCategoryObject object = getCreateProcessCategory();
            if (!checkProcessCategoryData(object)) {
                return;
            }
            // Both branches force the parent to "root", so every category saved through this
            // dialog sits directly under the root.
            String parentId = "root";
            object.setParentId(parentId);
            try
            {
                // The save runs only when the name check passes. A false result has already shown
                // an error, and the dialog stays open so the name can be corrected.
                if (checkNameExisted(object))
                {
                    String id = preferLibraryDelegate.saveProcessCategory(object);
                    object.setId(id);
                    close();
                }
            }
            catch (PLException ex)
            {
                // The error text is looked up by the numeric exception code in the workflow
                // resource bundle. Because close() is skipped, the user can retry.
                VCIOptionPane.showError(this,LocaleDisplay.getI18nString(String.valueOf(ex.code), "RMIPWorkflow", getLocale()));
            }
        }
        else
        {
            ProcessCategoryObject object = getModifyPreferLibrary();
            if (!checkProcessCategoryData(object)) {
                return;
            }
            String parentId = "root";
            object.setParentId(parentId);
            try
            {
                if (checkNameExisted(object))
                {
                    preferLibraryDelegate.updateProcessCategory(object);
                    close();
                }
            }
            catch (PLException ex)
            {
                VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(String.valueOf(ex.code), "RMIPWorkflow", getLocale()));
            }
        }
    }
    
    /**
     * Same result as getModifyProcessCategory. Copying the id lets the update target the existing
     * record, but a null category leaves the id unset.
     */
    private ProcessCategoryObject getModifyPreferLibrary()
    {
        ProcessCategoryObject obj = getProcessCategoryFromUIControl();
        if (processCategoryObject != null)
        {
            obj.setId(processCategoryObject.getId());
        }
        return obj;
    }

    
    private boolean checkNameExisted(ProcessCategoryObject object) throws PLException
    {
        boolean res = true;
        // The object's id and name are both passed. When the name is reported as taken, the name
        // text is focused and selected so the user can type over it, and false stops ok() from
        // saving.
        if (preferLibraryDelegate.existProcessCategory(object.getId(),  object.getName()))
        {
            VCIOptionPane.showError(LogonApplication.frame, getI18nString("nameDuplicated"));
            nameField.requestFocus();
            nameField.selectAll();
            return false;
        }
        return res;
    }

    /**
     * 关闭
     */
    private void close()
    {
        this.dispose();
        this.setVisible(false);
    }

    /**
     * 获取新建的流程分类。
     * @return 流程分类对象。
     */
    public ProcessCategoryObject getCreateProcessCategory()
    {
        return getProcessCategoryFromUIControl();
    }

    /**
     * 获取编辑的流程分类对象。
     * @return 流程分类对象。
     */
    public ProcessCategoryObject getModifyProcessCategory()
    {
        // Reads the controls again each call and copies only the id from the edited category;
        // every other field comes from the form.
        ProcessCategoryObject obj =  getProcessCategoryFromUIControl();
        if (processCategoryObject != null)
        {
            obj.setId(processCategoryObject.getId());
        }
        return obj;
    }

    
    /**
     * 根据UI控件获取设置对象
     * @return 设置对象。
     */
    private ProcessCategoryObject getProcessCategoryFromUIControl()
    {
        ProcessCategoryObject obj = new ProcessCategoryObject();
        obj.setName(nameField.getText());
        obj.setIcon(getIconFromIconButton());
        obj.setDesc(descArea.getText());

        // Create and modify user are both set to the logged-in user's name, even when an existing
        // category is being edited.
        obj.setCreateUser(LogonApplication.getUserEntityObject().getUserName());
        obj.setModifyUser(LogonApplication.getUserEntityObject().getUserName());

        return obj;
    }

    /**
     * 设置UI上的控件内容
     */
    private void setUIContent()
    {
        nameField.setText(processCategoryObject.getName());
        descArea.setText(processCategoryObject.getDesc());

        String icon = processCategoryObject.getIcon();
        // An empty icon name leaves the button's default image in place. A null icon would throw
        // here.
        if (!icon.equals(""))
        {
            selectIconBtn.setIcon(new BundleImage().createImageIcon(icon));
        }

    }

    /**
     * 检查流程分类对象的合法性，如果非法则提示原因。
     * @param object 流程分类对象
     * @return 如果合法，则返回真。
     */
    public boolean checkProcessCategoryData(ProcessCategoryObject object)
    {
        boolean res = false;
        // Only an exactly empty name is rejected, so a name made only of spaces passes. On
        // rejection a message is shown and false is returned.
        if (object.getName().equals(""))
        {
            VCIOptionPane.showMessage(this, getI18nString("nameIsNotNull"));
        }
        else
        {
            res = true;
        }
        return res;
    }

    /**
     * 获取图标按钮的图标
     * @return 图标路径
     */
    private String getIconFromIconButton()
    {
        // Keeps the text after the last slash of the icon's string form, so
        // ".../images/folder.png" becomes "folder.png". With no slash, lastIndexOf returns -1,
        // giving index 0 and the whole string.
        String icon = selectIconBtn.getIcon().toString();
        return icon.substring(icon.lastIndexOf("/") + 1);
    }

    /**
     * 获取国际化字符串
     * @param code 编号
     * @return 字符串
     */
    private String getI18nString(String code)
    {
        // The key is the fully qualified class name plus the code, e.g.
        // "com.taltatro.client.workflow.template.ProcessCategoryTypeDialog.nameDuplicated".
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + code, getLocale());
    }

}
