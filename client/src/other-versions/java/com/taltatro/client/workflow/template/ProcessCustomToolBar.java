/*
 * Swing toolbar for the process template panel, offering eight buttons: create, edit and delete of
 * process categories, adding and editing of process definitions, refresh, and template import and
 * export. The constructor keeps the owning panel and calls loadToolBarItem from BaseToolBar.
 * initSpecialToolBar sets each button's size, icon and tooltip, registers its listener and adds
 * it. Each listener passes a fixed command string to actionNode, which builds a new
 * ProcessCustomOperate on this toolbar and calls the matching method. Exceptions from those calls
 * are shown in an error dialog.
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

/**
 * The toolbar holds no state besides its buttons and the owning panel; all work is delegated per
 * click.
 */
public class ProcessCustomToolBar extends BaseToolBar {

    private static final long serialVersionUID = 3279219169921482120L;
    /**
     * The panel passed to the constructor; it is never reassigned, and getMainPanel hands it out.
     */
    private ProcessCustomPanel mainPanel;

    /**
     * The buttons are created empty here; their icons, tooltips and listeners are set in
     * initSpecialToolBar.
     */
    private JButton            createButton                  = new JButton()// 增加_按钮
    , editeButton                  = new JButton()// 编辑_按钮
    , deleteButton                 = new JButton()// 删除_按钮
    , addProcessDefinitionButton   = new JButton()// 增加流程定义_按钮
    , editProcessDefinitionButton  = new JButton()// 编辑流程定义_按钮
    , refreshButton                =new JButton();// 刷新_按钮
    private JButton 	   importButton					= new JButton();// 模板导入
    private JButton 		  exportButton					= new JButton();// 模板导出


    /**
     * mainPanel is assigned before loadToolBarItem, so any code reached while loading that calls
     * getMainPanel gets the panel rather than null.
     */
    public ProcessCustomToolBar(Frame frame, ProcessCustomPanel mainPanel) {
        super(frame);
        this.mainPanel=mainPanel;
        loadToolBarItem();
        checkEBOMAcceptAreaPermission();// EBOM接收区道具权限判断
    }

    /**
     * 取得BOM权限的模块id
     */
    private String checkEBOMAcceptAreaPermissionModuleId ="com.taltatro.rmip.workflow.client.template.ProcessCustomPanel";

    /**
     * EBOM接收区道具权限判断
     */
    private void checkEBOMAcceptAreaPermission() {
    }

    /**
     * 加载工具栏
     */
    @Override
    public void initSpecialToolBar() {
        // 增加
        setToolButtonSize(createButton);
        createButton.setIcon(new BundleImage().createImageIcon("newresourcetypes.gif"));
        // Tooltips for create, edit, the two process-definition buttons and refresh come from
        // getI18nString. Delete, import and export use fixed Chinese text instead.
        createButton.setToolTipText(this.getI18nString("tiptext.create"));
        // 编辑
        setToolButtonSize(editeButton);
        editeButton.setIcon(new BundleImage().createImageIcon("modifyRmTemplate.gif"));
        editeButton.setToolTipText(this.getI18nString("tiptext.edit"));
        // 删除
        setToolButtonSize(deleteButton);
        deleteButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        deleteButton.setToolTipText("删除");
        // 增加流程定义
        setToolButtonSize(addProcessDefinitionButton);
        addProcessDefinitionButton.setIcon(new BundleImage().createImageIcon("process.png"));
        addProcessDefinitionButton.setToolTipText(this.getI18nString("tiptext.addProcessDefinition"));
        // 编辑流程定义
        setToolButtonSize(editProcessDefinitionButton);
        editProcessDefinitionButton.setIcon(new BundleImage().createImageIcon("process_edit.gif"));
        editProcessDefinitionButton.setToolTipText(this.getI18nString("tiptext.editProcessDefinition"));
        // 刷新
        setToolButtonSize(refreshButton);
        refreshButton.setIcon(new BundleImage().createImageIcon("refresh.gif"));
        refreshButton.setToolTipText(this.getI18nString("tiptext.refresh"));
        //模板导入
        setToolButtonSize(importButton);
        importButton.setIcon(new BundleImage().createImageIcon("import.gif"));
        importButton.setToolTipText("模板导入");
        // 模板导出
        setToolButtonSize(exportButton);
        exportButton.setIcon(new BundleImage().createImageIcon("export.gif"));
        exportButton.setToolTipText("模板导出");

        // Listeners are registered once here. If this method ran a second time, each click would
        // run its action twice.
        addListener();// 增加事件监听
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
     * 加事件监听
     */
    private void addListener() {
        // Each listener only forwards a command string, which must match a branch in actionNode
        // exactly. A mismatched string makes the click do nothing.
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("create");
            }
        });
        addProcessDefinitionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("addProcessDefinition");
            }
        });
        editProcessDefinitionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("editProcessDefinition");
            }
        });
        editeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("edit");
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("delete");
            }
        });
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("refresh");
            }
        });
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("import");
            }
        });
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionNode("export");
            }
        });
    }

    // 节点事件
    private void actionNode(String type) {
        // Dispatches on the command string. Example: "delete" calls
        // deleteProcessCategoryButton_mouseEntered and "import" calls importTemplate. A fresh
        // ProcessCustomOperate is built on every click, so this class carries no operation state
        // from one click to the next. An unknown string matches no branch and nothing happens.
        try {
            if (type.equals("create")) {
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
            // The stack trace is printed, then a modal error dialog with no parent frame shows the
            // exception message under the title "actionNode".
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "actionNode", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the panel given to the constructor.
     */
    public ProcessCustomPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * 本地化串
     *
     * @param spCode
     * @return
     */
    private String getI18nString(String spCode) {
        // The key is the full class name plus "." plus the code, for example
        // "com.taltatro.client.workflow.template.ProcessCustomToolBar.tiptext.edit".
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
    }
}
