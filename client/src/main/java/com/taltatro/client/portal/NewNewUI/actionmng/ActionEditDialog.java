/*
 * Modal dialog that creates or edits an action under an action category. The constructor lays out
 * the form (init), fills it from the edited action if there is one (initData), then blocks in
 * setVisible until the dialog is disposed. OK runs save, which checks the required fields, checks
 * through the service that the code is unique, then builds a new PLAction and either saves or
 * updates it. Cancel only disposes.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 
 * 功能: 在Action分类下新建或修改Action。构造即以模态方式显示，关闭后构造函数才返回。
 */
public class ActionEditDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	// 类型下拉框中显示的名称，下标与TYPE_KEYS对应
	private static final String[] TYPE_LABELS = { "", "业务类型", "链接类型" };
	// 保存的类型值
	private static final String[] TYPE_KEYS = { "", "business", "link" };

	/** 所属分类 **/
	private PLActionCls actionCls;
	/** 修改的Action，新建时为null **/
	private PLAction plAction;

	private JTextField txtCode = new JTextField();
	private JTextField txtName = new JTextField();
	private JTextField txtCSClass = new JTextField();
	private JTextField txtBSUrl = new JTextField();
	/**
	 * The selected index is used directly as an index into TYPE_KEYS, so both arrays must keep the
	 * same order and length.
	 */
	private JComboBox cbxType = new JComboBox(TYPE_LABELS);
	private JTextField txtDesc = new JTextField();

	/**
	 * @param actionCls 所属分类
	 * @param plAction 要修改的Action，新建时传null
	 */
	public ActionEditDialog(PLActionCls actionCls, PLAction plAction) {
		super(LogonApplication.frame, true);
		this.actionCls = actionCls;
		this.plAction = plAction;
		// actionCls must be non-null here, since its name goes into the title.
		setTitle((plAction == null ? "新建" : "修改") + "Action - " + actionCls.name);
		setBounds(100, 100, 450, 300);
		init();
		initData();
		setLocationRelativeTo(null);
		// Because the dialog is modal, this call returns only after save or cancel has disposed
		// it, so the constructor returns at that point too.
		setVisible(true);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Each post-increment gives the next label and field pair its own GridBag row, in the
		// order listed.
		int row = 0;
		addRow(contentPanel, row++, "编号", txtCode);
		addRow(contentPanel, row++, "名称", txtName);
		addRow(contentPanel, row++, "C/S类路径", txtCSClass);
		addRow(contentPanel, row++, "B/S类路径", txtBSUrl);
		addRow(contentPanel, row++, "类型", cbxType);
		addRow(contentPanel, row++, "描述", txtDesc);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("确定");
		JButton cancelButton = new JButton("取消");
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * The label sits in column 0, aligned right. The component goes in column 1, stretched
	 * horizontally with weightx 1.0 so that any extra width goes to the fields.
	 */
	private void addRow(JPanel panel, int row, String label, Component comp) {
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.insets = new Insets(0, 0, 5, 5);
		gbcLabel.anchor = GridBagConstraints.EAST;
		gbcLabel.gridx = 0;
		gbcLabel.gridy = row;
		panel.add(new JLabel(label), gbcLabel);
		GridBagConstraints gbcComp = new GridBagConstraints();
		gbcComp.insets = new Insets(0, 0, 5, 0);
		gbcComp.fill = GridBagConstraints.HORIZONTAL;
		gbcComp.weightx = 1.0;
		gbcComp.gridx = 1;
		gbcComp.gridy = row;
		panel.add(comp, gbcComp);
	}

	private void initData() {
		if (plAction == null) {
			return;
		}
		txtCode.setText(plAction.plCode);
		txtName.setText(plAction.plName);
		txtCSClass.setText(plAction.plCSClass);
		txtBSUrl.setText(plAction.plBSUrl);
		txtDesc.setText(plAction.plDesc);
		// The combo is selected at the index whose key equals plTypeType. Calling equals on the
		// constant means a null or unknown type matches nothing, and the combo then stays on its
		// default first entry.
		for (int i = 0; i < TYPE_KEYS.length; i++) {
			if (TYPE_KEYS[i].equals(plAction.plTypeType)) {
				cbxType.setSelectedIndex(i);
			}
		}
	}

	private void save() {
		String code = txtCode.getText().trim();
		if ("".equals(code)) {
			VCIOptionPane.showMessage(this, "请输入编号");
			return;
		}
		if ("".equals(txtName.getText().trim())) {
			VCIOptionPane.showMessage(this, "请输入名称");
			return;
		}
		// Index 0 is the blank entry and -1 means nothing is selected; both are refused.
		if (cbxType.getSelectedIndex() <= 0) {
			VCIOptionPane.showMessage(this, "请选择类型");
			return;
		}
		try {
			// 编号不能与其它Action重复
			PLAction[] sameCode = UITools.getService().getPLActionsByConsArray(
					new Constraint[] { new Constraint("plcode", code) });
			// Any action with the same code blocks a new action. When editing, a match only blocks
			// if its plOId differs from the edited one. For example, if the query returns only the
			// edited action itself, the save goes on.
			if (sameCode != null) {
				for (PLAction a : sameCode) {
					if (plAction == null || !a.plOId.equals(plAction.plOId)) {
						VCIOptionPane.showMessage(this, "编号已经存在，请检查！");
						return;
					}
				}
			}
			PLAction object = new PLAction();
			String userName = LogonApplication.getUserEntityObject().getUserName();
			// Editing keeps the existing id so that updatePLAction targets the same record; a new
			// action gets a fresh id.
			object.plOId = plAction == null ? ObjectUtility.getNewObjectID36() : plAction.plOId;
			object.plCode = code;
			object.plName = txtName.getText().trim();
			object.plCSClass = txtCSClass.getText().trim();
			object.plBSUrl = txtBSUrl.getText().trim();
			// Unlike the other text fields, the description is stored without trimming.
			object.plDesc = txtDesc.getText();
			object.plTypeType = TYPE_KEYS[cbxType.getSelectedIndex()];
			object.plActionCls = actionCls.id;
			// On edit the original creator is kept, while the modifier is always the current user.
			object.plCreateUser = plAction == null ? userName : plAction.plCreateUser;
			object.plModifyUser = userName;
			if (plAction == null) {
				UITools.getService().savePLAction(object);
			} else {
				UITools.getService().updatePLAction(object);
			}
			VCIOptionPane.showMessage(this, "保存成功！");
			// The dialog is disposed only on success; after a failed check or a PLException it
			// stays open for another try.
			dispose();
		} catch (PLException e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(this, "保存失败！");
		}
	}
}
