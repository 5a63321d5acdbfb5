/*
 * Modal dialog that creates an action category or edits an existing one through
 * UITools.getService(). The constructor builds the form and shows it, and because the dialog is
 * modal it returns only after the dialog closes; callers then read isOk() to learn whether a save
 * succeeded. flag selects the mode: 0 creates a child of parent, or a top category when parent is
 * null, and any other value rewrites name, description and serial number of currentCls, which must
 * then be non-null. okAction validates the fields, calls the service and turns its string result
 * into a message.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.portal.data.PLActionCls;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 此框启动时所需要的参数flag，用来判别启动模式是新建分类还是编辑分类的。0为新建，非0为修改。
 */
public class PLActionClsEditDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private Frame owner;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel serialNoLabel;
    private JTextField serialNoField;
    private JLabel pNameLabel;
    private JTextField pNameField;
    private JLabel creatorLabel;
    private JTextField creatorField;
    private JLabel createTimeLabel;
    private JTextField createTimeField;
    private JLabel descLabel;
    private JTextArea descArea;
    private JButton okBtn;
    private JButton cancelBtn;
    //启动模式，即是新建还是编辑，如果是编辑模式，必须要传递currentCls进来
    private  int flag;
    /**
     * Set to true only after the service reports success; cancelling or closing the window leaves
     * it false.
     */
    private boolean ok = false;
    private PLActionCls parent;
    private PLActionCls currentCls;


    /**
     *
     * @param owner
     * @param title
     * @param flag 启动模式，0为新建模式，非0为编辑模式
     * @param parent 父分类，为空时表示顶层
     * @param currentCls 编辑模式下要修改的分类
     */

    public PLActionClsEditDialog(Frame owner, String title, int flag, PLActionCls parent, PLActionCls currentCls) {
        // Modal, so setVisible(true) at the end of the constructor blocks until dispose.
        super(owner, title, true);
        this.owner = owner;
        this.flag = flag;
        this.parent = parent;
        this.currentCls = currentCls;
        init();
        setLocationRelativeTo(owner);//设置弹出窗到所要显示的控件的相对位置
        setVisible(true);
    }

    private void init() {
        setSize(480,320);
        // Null layout with fixed bounds; setResizable(false) below keeps these positions matching
        // the window size.
        setLayout(null);
        nameLabel = new JLabel("分类名称");
        nameLabel.setBounds(15, 15, 60, 25);
        nameField = new JTextField();
        if(this.flag!=0)
        {nameField.setText(currentCls.name);}
        nameField.setBounds(70, 15, 150, 25);

        serialNoLabel = new JLabel("分类序号");
        serialNoLabel.setBounds(230, 15, 70, 25);
        serialNoField = new JTextField();
        if(this.flag!=0)
            {serialNoField.setText(currentCls.serialno+"");}
        serialNoField.setBounds(300, 15, 150, 25);

        creatorLabel = new JLabel("创建者");
        creatorLabel.setBounds(15, 50, 60, 25);
        // New categories default to the session user's name; edit mode shows the stored creator.
        // Not editable, so okAction always sends what is shown here.
        creatorField = new JTextField(ClientSessionUtility.getCurSession().getUserName());
        if(this.flag!=0){
        creatorField.setText(currentCls.creator);}
        creatorField.setEditable(false);
        creatorField.setBounds(70, 50, 150, 25);

        createTimeLabel = new JLabel("创建时间");
            if(this.flag!=0)
                {createTimeLabel.setText("修改时间");}
        createTimeLabel.setBounds(230, 50, 70, 25);
        // Only displays the current time; okAction stamps createTime with
        // System.currentTimeMillis() on create and leaves it unchanged on edit.
        createTimeField = new JTextField(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        createTimeField.setEditable(false);
        createTimeField.setBounds(300, 50, 150, 25);

        pNameLabel = new JLabel("父分类");
        pNameLabel.setBounds(15, 85, 60, 25);
        // Without a parent a fixed label stands in for the parent name, matching the empty pid
        // okAction sends for a top category.
        pNameField = new JTextField(parent == null ? "Action分类" : parent.name);
        pNameField.setEditable(false);
        pNameField.setBounds(70, 85, 380, 25);

        descLabel = new JLabel("备注");
        descLabel.setBounds(15, 120, 60, 25);
        descArea = new JTextArea();
        descArea.setLineWrap(true);
        if(this.flag!=0)
            {descArea.setText(currentCls.description);}
        JScrollPane descScrollPane = new JScrollPane(descArea);
        descScrollPane.setBounds(70, 120, 380, 110);
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(null);
        btnPanel.setBounds(0,240,485,40);
        okBtn = new JButton("确定");
        okBtn.setBounds(new Rectangle(300, 5, 50, 25));
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });
        cancelBtn = new JButton("取消");
        cancelBtn.setBounds(new Rectangle(360, 5, 50, 25));
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });
        btnPanel.add(okBtn);
        btnPanel.add(cancelBtn);
        add(nameLabel);
        add(nameField);
        add(serialNoLabel);
        add(serialNoField);
        add(creatorLabel);
        add(creatorField);
        add(createTimeLabel);
        add(createTimeField);
        add(pNameLabel);
        add(pNameField);
        add(descLabel);
        add(descScrollPane);
        add(btnPanel);
        validate();
        setResizable(false);
    }

    private void okAction() {
        String name = this.getNotNullString(nameField.getText());
        String pid =parent==null?"": parent.id;
        String creator = this.getNotNullString(creatorField.getText());
        String createTime = "";
        String serialNo = this.getNotNullString(serialNoField.getText());
        String desc = this.getNotNullString(descArea.getText());
        if (name == null || name.trim().equals("")) {
            JOptionPane.showMessageDialog(this, "分类名称不能为空！", "系统提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // This name is refused in both modes, including when editing a category to keep it.
        if(name.equals("未分类")){
            JOptionPane.showMessageDialog(this,"未分类节点已经存在！", "系统提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        short serialNumber = 0;
        if (serialNo == null || serialNo.trim().equals("")) {
            JOptionPane.showMessageDialog(this, "分类序号不能为空！", "系统提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // Accepts only whole numbers from -32768 to 32767; "70000" or "1.5" ends in the catch
            // and the dialog stays open.
            serialNumber = Short.valueOf(serialNo);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "分类序号必须为整数！", "系统提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if(flag==0) {

            PLActionCls pac = new PLActionCls();
            pac.id = ObjectUtility.getNewObjectID36();
            pac.name = name;
            pac.pid = pid;
            pac.description = desc == null ? "" : desc;
            pac.creator = creator;
            pac.createTime = System.currentTimeMillis();
            pac.serialno = serialNumber;
            String message = UITools.getService().creaetePLActionCls(pac);
            // A result starting with "0" means failure: "01" duplicate name, "02" serial number
            // already used under the same parent, any other "0…" carries error text after the
            // first character. Any other result is success. On failure the dialog stays open for
            // correction.
            if (message.startsWith("0")) {
                if (message.equals("01")) {
                    message = "分类" + pac.name + "已经存在！";
                } else if (message.equals("02")) {
                    message = "同一分类下序号不能重复！";
                } else {
                    message = "保存分类时发生异常！" + message.substring(1);
                }
                JOptionPane.showMessageDialog(this, message, "系统提示",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this, "分类创建成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);

        }else{
            // Edits currentCls in place, so the caller's object holds the new values even when the
            // service rejects them; pid and creator are left as they were.
            PLActionCls pac=currentCls;
            pac.name = name;
            pac.description = desc == null ? "" : desc;
            pac.serialno = serialNumber;
            String message = UITools.getService().editPLActionCls(pac);
            if (message.startsWith("0")) {
                if (message.equals("01")) {
                    message = "分类" + pac.name + "已经存在！";
                } else if (message.equals("02")) {
                    message = "同一分类下序号不能重复！";
                } else {
                    message = "保存分类时发生异常！" + message.substring(1);
                }
                JOptionPane.showMessageDialog(this, message, "系统提示",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this, "分类修改成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
        }

        // dispose ends the modal loop and lets the constructor return; ok is set on the same
        // event, before the caller can read isOk().
        dispose();
        this.ok = true;



    }

    private void cancelAction() {
        this.dispose();
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Maps null to "" and trims, so names and serial numbers are compared and parsed without
     * surrounding spaces.
     */
    private String getNotNullString(String str) {
        if (str == null)
            return "";
        return str.trim();
    }



}
