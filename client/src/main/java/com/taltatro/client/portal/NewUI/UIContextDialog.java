/*
 * Form for creating or editing a UI context tied to a business type. The constructor builds the
 * panel through init, which fills it from the edited context through initData. save first runs
 * canContinue, which requires a code, a name and at least one area. It then rejects a code or name
 * already used by another context of the same business type, and updates or saves through the
 * service. After success it keeps the saved context as the one under edit, sets closeFlag and
 * closes with OK.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * UI上下文（PLUILayout）的添加/编辑。既可作为模态对话框显示（构造后调用setVisible），
 * 也可通过init()取得编辑面板嵌入到其它界面中。保存成功后isCloseFlag()返回true。
 */
public class UIContextDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;
	// 业务类型
	private BtmItem btmItem;
	// 编辑/新增标识 true：编辑 false：新增
	private boolean editflag;
	// 当前编辑的上下文
	private PLUILayout editPLUILayout;
	// 是否保存过
	private boolean closeFlag = false;

	private VCIJTextField plcode;
	private VCIJTextField plname;
	private JCheckBox plisshownavigator;
	private JCheckBox plisshowform;
	private JCheckBox plisshowtab;
	private VCIJTextArea pldesc;

	public UIContextDialog(BtmItem obj, boolean editFlag, PLUILayout plpagelayoutdefination) {
		super(LogonApplication.frame, true);
		this.btmItem = obj;
		this.editflag = editFlag;
		this.editPLUILayout = plpagelayoutdefination;
		// The title follows isEdit, so an edit flag with a null layout shows the add title.
		setTitle((isEdit() ? "编辑" : "添加") + " 上下文");
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(init(), BorderLayout.CENTER);
		setLocationRelativeTo(null);
	}

	/**
	 * 保存过（新建或修改成功）时为true
	 */
	public boolean isCloseFlag() {
		return closeFlag;
	}

	private boolean isEdit() {
		return this.editflag && this.editPLUILayout != null;
	}

	/**
	 * 创建编辑面板（含保存、关闭按钮）并填入当前上下文的数据
	 */
	public JPanel init() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		// Each call to init creates new components and rebinds these fields to them.
		plcode = new VCIJTextField(true);
		plcode.setColumns(10);
		plname = new VCIJTextField(true);
		plname.setColumns(10);
		addRow(contentPanel, 0, "上下文编码", plcode, 0.0);
		addRow(contentPanel, 1, "名称", plname, 0.0);

		JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		plisshownavigator = new JCheckBox("导航区");
		plisshowform = new JCheckBox("控制区");
		plisshowtab = new JCheckBox("操作区");
		checkPanel.add(plisshownavigator);
		checkPanel.add(plisshowform);
		checkPanel.add(plisshowtab);
		// The three boxes are written to plIsShowNavigator, plIsShowForm and plIsShowTab, as 1
		// when checked and 0 when not.
		addRow(contentPanel, 2, "显示", checkPanel, 0.0);

		pldesc = new VCIJTextArea();
		pldesc.setRows(3);
		pldesc.setWrapStyleWord(true);
		pldesc.setLineWrap(true);
		addRow(contentPanel, 3, "描述", new JScrollPane(pldesc), 1.0);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("保存");
		JButton cancelButton = new JButton("关闭");
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		mainPanel.add(buttonPane, BorderLayout.SOUTH);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(DialogResult.CANCEL);
			}
		});
		initData();
		return mainPanel;
	}

	/**
	 * The label is anchored NORTHEAST to line up with the top of the description area. Only the
	 * description row gets weighty 1.0, so it takes any extra height.
	 */
	private void addRow(JPanel panel, int row, String label, java.awt.Component comp, double weighty) {
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.insets = new Insets(0, 0, 5, 5);
		gbcLabel.anchor = GridBagConstraints.NORTHEAST;
		gbcLabel.gridx = 0;
		gbcLabel.gridy = row;
		panel.add(new JLabel(label), gbcLabel);
		GridBagConstraints gbcComp = new GridBagConstraints();
		gbcComp.insets = new Insets(0, 0, 5, 0);
		gbcComp.fill = GridBagConstraints.BOTH;
		gbcComp.weightx = 1.0;
		gbcComp.weighty = weighty;
		gbcComp.gridx = 1;
		gbcComp.gridy = row;
		panel.add(comp, gbcComp);
	}

	private void initData() {
		// The fields are filled whenever a layout is given, even when editflag is false; in that
		// case save creates a new record from them.
		if (editPLUILayout == null) {
			return;
		}
		plcode.setText(editPLUILayout.plCode);
		plname.setText(editPLUILayout.plName);
		// Only a value of 1 checks a box.
		plisshowform.setSelected(editPLUILayout.plIsShowForm == 1);
		plisshownavigator.setSelected(editPLUILayout.plIsShowNavigator == 1);
		plisshowtab.setSelected(editPLUILayout.plIsShowTab == 1);
		pldesc.setText(editPLUILayout.plDesc);
	}

	/**
	 * Checks run in order (code, then name, then areas), and the first failure is reported. The
	 * two text checks also move focus to the empty field.
	 */
	private boolean canContinue() {
		if ("".equals(plcode.getText().trim())) {
			plcode.requestFocus();
			VCIJOptionPane.showMessage(this, "上下文编码 不能为空！");
			return false;
		}
		if ("".equals(plname.getText().trim())) {
			plname.requestFocus();
			VCIJOptionPane.showMessage(this, "名称 不能为空！");
			return false;
		}
		if (!plisshownavigator.isSelected() && !plisshowform.isSelected() && !plisshowtab.isSelected()) {
			VCIJOptionPane.showMessage(this, "上下文至少要包含一个区域！");
			return false;
		}
		return true;
	}

	/**
	 * 同一业务类型下编码（忽略大小写）或名称相同即为重复；编辑时跳过自身
	 */
	private boolean nameOrCodeIsExist(String name, String code) throws PLException {
		// The check compares against every context whose related type is btmItem.name. Codes are
		// compared ignoring case, names exactly. For example, an existing code "ctx1" blocks
		// "CTX1", but an existing name "A" does not block "a".
		PLUILayout[] layouts = UITools.getService().getPLUILayoutsByRelatedType(btmItem.name);
		for (PLUILayout layout : layouts) {
			// Skipping the edited context itself lets a save with an unchanged code and name pass.
			if (isEdit() && layout.plOId.equals(editPLUILayout.plOId)) {
				continue;
			}
			if (code.equalsIgnoreCase(layout.plCode) || name.equals(layout.plName)) {
				return true;
			}
		}
		return false;
	}

	private void save() {
		if (!canContinue()) {
			return;
		}
		try {
			String code = plcode.getText().trim();
			String name = plname.getText().trim();
			if (nameOrCodeIsExist(name, code)) {
				VCIOptionPane.showMessageDialog(null, "上下文编码或名称已经存在，请检查！");
				return;
			}
			PLUILayout pld = new PLUILayout();
			// Editing keeps the existing id and creator so that updatePLUILayout targets the same
			// record.
			pld.plOId = isEdit() ? editPLUILayout.plOId : ObjectUtility.getNewObjectID36();
			pld.plCode = code;
			pld.plName = name;
			pld.plRelatedType = btmItem.name;
			pld.plDesc = pldesc.getText();
			String userName = LogonApplication.getUserEntityObject().getUserName();
			pld.plCreateUser = isEdit() ? editPLUILayout.plCreateUser : userName;
			pld.plModifyUser = userName;
			pld.plIsShowForm = (short) (plisshowform.isSelected() ? 1 : 0);
			pld.plIsShowNavigator = (short) (plisshownavigator.isSelected() ? 1 : 0);
			pld.plIsShowTab = (short) (plisshowtab.isSelected() ? 1 : 0);
			if (isEdit()) {
				UITools.getService().updatePLUILayout(pld);
			} else {
				UITools.getService().savePLUILayout(pld);
			}
			// Callers read this through isCloseFlag to learn that something was stored.
			closeFlag = true;
			// 嵌入使用时继续编辑的是刚保存的这条记录
			editflag = true;
			// Any later save from the same panel updates this record instead of adding a new one.
			editPLUILayout = pld;
			VCIOptionPane.showMessage(this, "保存成功!");
			close(DialogResult.OK);
		} catch (PLException e) {
			e.printStackTrace();
			VCIOptionPane.showMessage(this, "保存的过程发生错误！\n" + e.getMessage());
		}
	}

	/**
	 * The result is set before hiding, so a caller blocked in the modal setVisible sees it once
	 * that call returns.
	 */
	private void close(DialogResult res) {
		this.setDialogResult(res);
		this.setVisible(false);
		this.dispose();
	}
}
