/*
 * Modal dialog for entering a classification's name and description. Building it also shows it, so
 * the constructor returns only after the dialog closes. The confirm button is wired to a
 * SpecialCharacterClsActionListener that receives this dialog, the mode string and the edited
 * object, and reads the input back through getNameFieldText and getDescriptionArea. Cancel only
 * disposes the dialog. When an object is passed in, its name and description prefill the fields.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SpecialCharacterDialog extends BaseJDialog {
    private static final long serialVersionUID = 2175656472348441688L;
    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", this.getLocale()), "bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()), "bullet_delete.png");
    private KTextField nameField = null;
    private JTextArea descriptionArea = null;
    private String nodeType;// 节点类型
    private SpecialCharacterPanel panel;
    private SpecialCharClsfObject obj;

    /**
     * Same as the two-argument constructor, but it also keeps a SpecialCharacterPanel; the other
     * constructor leaves panel as null.
     */
    public SpecialCharacterDialog(SpecialCharacterPanel panel, String nodeType, SpecialCharClsfObject obj) {
        super(LogonApplication.frame);
        // Modality is set before init(), which calls setVisible(true) at its end, so construction
        // blocks until the dialog closes.
        this.setModal(true);
        // nodeType and obj must be assigned before init(), because initCenterContentPanel passes
        // them to the confirm listener and uses obj to prefill the fields.
        this.nodeType = nodeType;
        this.panel = panel;
        this.obj = obj;
        init();
    }

    public SpecialCharacterDialog(String nodeType, SpecialCharClsfObject obj) {
        super(LogonApplication.frame);
        this.setModal(true);
        this.nodeType = nodeType;
        this.obj = obj;
        init();
    }

    public void init() {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("特殊字符分类");
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);

        JPanel contentPanel = initCenterContentPanel();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // Two thin text fields, each with a preferred size of 63 by 2, sit north and south of the
        // form in midPanel.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        // The size is set and components are added before setVisible, which is the final step.
        this.initDialogSize(400, 300);
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel() {
        JPanel contentPanel = new JPanel();
        // With a null layout, each component is placed by absolute bounds: labels at x 60, inputs
        // at x 95, and rows at y 20 and y 50.
        contentPanel.setLayout(null);

        JLabel nameLabel = new JLabel("名称:");
        nameField = new KTextField();
        nameLabel.setBounds(new Rectangle(60, 20, 100, 20));
        nameField.setBounds(new Rectangle(95, 20, 200, 25));
        JLabel descriptionLabel = new JLabel("描述:");
        descriptionArea = new JTextArea();
        descriptionLabel.setBounds(new Rectangle(60, 50, 100, 20));
        JScrollPane jsDescription = new JScrollPane();
        jsDescription.setBounds(new Rectangle(95, 50, 200, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        //设置自动换行
        descriptionArea.setLineWrap(true);
        jsDescription.getViewport().add(descriptionArea);

        // Adding descriptionLabel and jsDescription a second time still leaves one copy of each,
        // since Container.add first removes a component from its current parent.
        contentPanel.add(nameLabel);
        contentPanel.add(nameField);
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);

        // 保存按钮事件
        conformButton.addActionListener(new SpecialCharacterClsActionListener(this, nodeType, this.panel, obj));

        // 取消按钮事件
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_ActionPerformed(e);
            }
        });
        // Prefilling has to run here, after nameField and descriptionArea have been created.
        initContent();
        return contentPanel;
    }

    private void initContent() {
        if (obj != null) {
            nameField.setText(obj.getName());
            descriptionArea.setText(obj.getDesc());
        }
    }

    private void cancelButton_ActionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Both getters trim the text, so the listener's empty-name check and length checks see input
     * without leading or trailing whitespace.
     */
    public String getNameFieldText() {
        return nameField.getText().trim();
    }

    public String getDescriptionArea() {
        return descriptionArea.getText().trim();
    }

}
