/*
 * Shows one function operation in a mostly read-only form and lets the user change its alias and
 * validity flag or remove it, then mirrors each change in a shared tree. The constructor builds
 * the widgets through init, which calls contentItem and jButtonPanl. It then runs initData, which
 * reloads the operation from the server by function id and operation id and fills the fields. The
 * two button handlers call the delegate and, on success, rewrite the node held by the
 * TransmitTreeObject and move the selection to its parent. curObj is the state that loading and
 * both handlers share.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FuncOperatePanel extends JPanel

{

    private static final long serialVersionUID = -3826623955360533220L;
    private JLabel operateLab = new JLabel();

    private JLabel nameLab = new JLabel();
    private KTextField nameText = new KTextField();

    private JLabel identifyLab = new JLabel();
    private KTextField identifyText = new KTextField();

    private JLabel aliasLab = new JLabel();
    private KTextField aliasText = new KTextField();

    private JLabel numberLab = new JLabel();
    private KTextField numberText = new KTextField();

    private JLabel describeLab = new JLabel();
    private JTextArea describeTxtArea = new JTextArea();

    private VCIJButton editOptAlias = new VCIJButton("修改别名");
    private JButton delButton = new JButton();

    /**
     * Given a preferred size of 63x2 in contentItem and placed north and south of the form, so
     * they act as thin strips above and below it.
     */
    private JTextField top = new JTextField();
    private JTextField bottom = new JTextField();

    /**
     * Replaced by the constructor argument, which supplies the tree, its model and the currently
     * selected node that both button handlers edit.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();

    private JCheckBox isValid = new JCheckBox(LocaleDisplay.getI18nString(
            "rmip.framework.systemFunctionTree.modelManagment.isValid", "RMIPFramework", getLocale()));

    /**
     * Scratch layout values that contentItem overwrites row by row; only hspan keeps its initial
     * value of 5.
     */
    private int x = 10, y = 20, width = 50, height = 25, hspan = 5;

    /**
     * Built with the logged-on user and used by both button handlers, while initData builds its
     * own delegate without a user.
     */
    private FuncOperationClientDelegate funcOperateClient = new FuncOperationClientDelegate(
            LogonApplication.getUserEntityObject());
    /**
     * Starts as the object passed in and is swapped for the server copy in initData, so the
     * handlers act on the reloaded record.
     */
    private FuncOperationObject curObj = null;

    public FuncOperatePanel(FuncOperationObject obj, TransmitTreeObject transmitTreeObject)

    {
        this.transmitTreeObject = transmitTreeObject;
        this.curObj = obj;
        // The widgets must exist before initData writes into them, so init runs first.
        init();
        initData();
        this.setOpaque(false);
    }

    public void init()

    {
        JPanel palMain = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();

        palMain.setLayout(new BorderLayout());

        operateLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeLab.file","RMIPFramework", getLocale()));
        operateLab.setBounds(new java.awt.Rectangle(0, 0, 30, 25));

        contentItem(contentPanel);
        jButtonPanl(buttonPanel);

        palMain.add(operateLab, BorderLayout.NORTH);
        palMain.add(contentPanel, BorderLayout.CENTER);
        palMain.add(buttonPanel, BorderLayout.SOUTH);

        this.setLayout(new BorderLayout());
        this.add(palMain, BorderLayout.CENTER);

    }

    private void initData()

    {
        try

        {
            FuncOperationObject[] objs = new FuncOperationClientDelegate().getFuncOperationByModuleId(
                    curObj.getFuncId(), curObj.getOperId(), false);
            // An empty result returns early, leaving every field blank and the delete button
            // disabled, as jButtonPanl set it.
            if (objs.length <= 0)

            {
                return;

            }
            else

            {
                curObj = objs[0];
            }

        }

        catch (VCIException e1)

        {

            // After a failed lookup execution falls through and shows the object given to the
            // constructor.
            e1.printStackTrace();

        }
        nameText.setText(curObj.getOperName());
        identifyText.setText(curObj.getOperIndentify());
        aliasText.setText(curObj.getOperAlias());
        numberText.setText(String.valueOf(curObj.getNumber()));
        describeTxtArea.setText(curObj.getOperDesc());
        isValid.setSelected(curObj.getIsValid());
        // Only the alias field and the validity checkbox stay editable, which matches what the
        // update call sends.
        nameText.setEditable(false);
        identifyText.setEditable(false);

        numberText.setEditable(false);
        describeTxtArea.setEditable(false);
        editOptAlias.setEnabled(true);

        // Reached after a found record or a failed lookup, never after an empty result.
        delButton.setEnabled(true);
    }

    public void jButtonPanl(JPanel p)

    {

        editOptAlias.setIcon(new BundleImage().createImageIcon("edit.png"));
        editOptAlias.addActionListener(new ActionListener()

        {

            @Override
            public void actionPerformed(ActionEvent e)

            {

                try

                {
                    String alias = aliasText.getText();
                    // An empty field stops the update with a message before any server call; the
                    // validity flag is sent together with the alias.
                    if("".equals(alias)){
                        VCIOptionPane.showMessage(LogonApplication.frame, "请填写操作别名!");
                        return;
                    }
                    boolean isSelected = isValid.isSelected();
                    String id = curObj.getId();
                    boolean success = funcOperateClient.updateFuncOperation(id, alias, isSelected);
                    if(success){
                        curObj.setOperAlias(alias);
                        curObj.setIsValid(isSelected);
                        // Rather than renaming the node, a new leaf labelled with the alias and
                        // holding curObj is built, the old node is removed and the new one is
                        // appended at the end of the parent's children.
                        VCIBaseTreeNode node = new VCIBaseTreeNode(curObj.getOperAlias(), curObj);
                        // The parent is read before removal because removeNodeFromParent detaches
                        // the current node.
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode) transmitTreeObject.getCurrentTreeNode().getParent();
                        transmitTreeObject.getTreeModel().removeNodeFromParent(transmitTreeObject.getCurrentTreeNode());
                        parentNode.add(node);
                        node.setLeaf(true);
                        transmitTreeObject.getTree().setSelectionPath(new javax.swing.tree.TreePath(parentNode.getPath()));
                        transmitTreeObject.setCurrentTreeNode(parentNode);
                        // The new child was added on the node rather than through the model, so
                        // the view is refreshed here.
                        transmitTreeObject.getTree().updateUI();
                        VCIOptionPane.showMessage(LogonApplication.frame, "操作别名修改成功!");
                    }
                } catch (VCIException e1) {
                    e1.printStackTrace();
                    VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e1,
                            "RMIPFramework", getLocale()));
                }

            }

        });

        delButton.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.delButton.file", "RMIPFramework",
                getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener()

        {

            @Override
            public void actionPerformed(ActionEvent e)

            {
                try {
                    // Any answer other than 0 aborts before the server is called.
                    int ok = VCIOptionPane.showQuestion(LogonApplication.frame,"移除该操作的同时会将其从用户的权限中移除，确认执行移除吗？");
                    if (ok!=0) {
                        return;
                    }
                    boolean success = funcOperateClient.deleteFuncOperation(curObj);
                    if(success){
                        // On success the current node is removed and the selection and the shared
                        // current node move to its parent, so the panel's node no longer exists in
                        // the tree.
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode) transmitTreeObject.getCurrentTreeNode().getParent();
                        transmitTreeObject.getTreeModel().removeNodeFromParent(transmitTreeObject.getCurrentTreeNode());
                        transmitTreeObject.getTree().setSelectionPath(new javax.swing.tree.TreePath(parentNode.getPath()));
                        transmitTreeObject.setCurrentTreeNode(parentNode);
                    }
                } catch (VCIException e1) {
                    e1.printStackTrace();
                    VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e1,
                            "RMIPFramework", getLocale()));
                }

            }

        });
        // Disabled until initData confirms that a record was loaded.
        delButton.setEnabled(false);

        p.add(editOptAlias);
        p.add(delButton);

    }

    /**
     * Lays out five label and field rows 40 pixels apart (y = 30, 70, 110, 150 and 190), with
     * labels at x = 30 and width 80. The fields start at x = 30 + 80 + 5 = 115 with width 200.
     */
    public void contentItem(JPanel p)

    {
        JPanel panel = new JPanel();

        top.setPreferredSize(new Dimension(63, 2));
        bottom.setPreferredSize(new Dimension(63, 2));
        x = 30;
        y = 30;
        width = 80;
        height = 25;
        nameLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.designationLab.file",
                "RMIPFramework", getLocale()));
        nameLab.setBounds(new java.awt.Rectangle(x, y, width, height));

        // getWidth reads the 80 just set by setBounds, so x becomes 115.
        x += nameLab.getWidth() + hspan;
        y = 30;
        width = 200;
        height = 25;
        nameText.setBounds(new java.awt.Rectangle(x, y, width, height));

        x = 30;
        y = 70;
        width = 80;
        height = 25;
        identifyLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.identifyingLab.file",
                "RMIPFramework", getLocale()));
        identifyLab.setBounds(new java.awt.Rectangle(x, y, width, height));

        x += identifyLab.getWidth() + hspan;
        y = 70;
        width = 200;
        height = 25;
        identifyText.setBounds(new java.awt.Rectangle(x, y, width, height));

        x = 30;
        y = 110;
        width = 80;
        height = 25;
        aliasLab.setText("别名");
        aliasLab.setBounds(x, y, width, height);

        x += aliasLab.getBounds().width + hspan;
        width = 200;
        height = 25;
        aliasText.setBounds(x, y, width, height);

        x = 30;
        y = 150;
        width = 80;
        height = 25;
        numberLab.setText("编号：");
        numberLab.setBounds(x, y, width, height);

        x += numberLab.getBounds().width + hspan;
        width = 200;
        height = 25;
        numberText.setBounds(x, y, width, height);

        x = 30;
        y = 190;
        width = 80;
        height = 25;
        describeLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.describeLab.file",
                "RMIPFramework", getLocale()));
        describeLab.setBounds(new java.awt.Rectangle(x, y, width, height));

        // The scroll pane spans y = 190 to 290, which is why the checkbox row below starts at y =
        // 300.
        x += describeLab.getWidth() + hspan;
        y = 190;
        width = 200;
        height = 100;
        JScrollPane scroll = new JScrollPane(describeTxtArea);
        scroll.setBounds(new java.awt.Rectangle(x, y, width, height));
        describeTxtArea.setLineWrap(true);

        x = 30;
        y = 300;
        width = 80;
        height = 25;
        isValid.setBounds(new java.awt.Rectangle(x, y, width, height));

        // With a null layout the bounds set above decide each component's place and size.
        panel.setLayout(null);
        panel.add(nameLab);
        panel.add(nameText);
        panel.add(identifyLab);
        panel.add(identifyText);
        panel.add(aliasLab);
        panel.add(aliasText);
        panel.add(numberLab);
        panel.add(numberText);
        panel.add(describeLab);
        panel.add(scroll);
        panel.add(isValid);

        p.setLayout(new BorderLayout());
        p.add(top, BorderLayout.NORTH);
        p.add(panel, BorderLayout.CENTER);
        p.add(bottom, BorderLayout.SOUTH);

    }

}
