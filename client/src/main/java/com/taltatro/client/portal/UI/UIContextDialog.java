/*
 * A dialog for adding or editing a UI layout record (a "context") tied to the business type item
 * passed in. The constructor stores the item, edit flag and layout, then builds the form, wires
 * the buttons, fills the fields from the existing layout and shows itself. Saving checks that code
 * and name are non-empty and that at least one area is ticked. It then asks the service for
 * clashing codes or names among layouts of the same related type, builds a PLUILayout and calls
 * update or save. Callers read isSave afterwards to learn whether a record was written.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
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

public class UIContextDialog extends VCIJDialog {

	private static final long serialVersionUID = 2894131990318528996L;
	private final JPanel contentPanel = new JPanel();

	private String btname;
	private boolean isSave;

	/**
	 * True only after the service update or save call returns without a VCIError; closing with the
	 * cancel button leaves it false.
	 */
	public boolean isSave() {
		return isSave;
	}

	private JButton okButton;
	private JButton cancelButton;

	public UIContextDialog(BtmItem obj, boolean editFlag,
			PLUILayout plpagelayoutdefination) {
		// The fields must be assigned before setTitle, because isEdit reads editflag and
		// editPLUILayout. initData must run after init, because it writes into components that
		// init creates; setVisible comes last so the dialog appears already filled.
		super(LogonApplication.frame, true);
		this.btname = obj.name;
		this.btmItem = obj;
		this.editflag = editFlag;
		this.editPLUILayout = plpagelayoutdefination;
		setTitle((isEdit() ? "编辑" : "添加") + " 上下文");
		setBounds(100, 100, 450, 300);

		this.init();
		this.actionListener();
		initData();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Edit mode needs both the flag and a non-null layout, so a true flag with a null layout is
	 * treated as adding.
	 */
	private boolean isEdit() {
		if (this.editflag && this.editPLUILayout != null) {
			return true;
		}
		return false;
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Components start at gridx 1, so column 0 stays empty. The trailing Double.MIN_VALUE
		// entries are extra slots beyond the used columns and rows. Columns 2 and 4 (weight 1.0)
		// split any extra width between the code and name fields. Row 2 grows vertically for the
		// description.
		gbl_contentPanel.columnWidths = new int[6];
		gbl_contentPanel.rowHeights = new int[4];
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0,
				1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			label = new JLabel("上下文编码");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.anchor = GridBagConstraints.EAST;
			gbc_label.gridx = 1;
			gbc_label.gridy = 0;
			contentPanel.add(label, gbc_label);
		}
		{
			plcode = new VCIJTextField(true);
			GridBagConstraints gbc_textField = new GridBagConstraints();
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.insets = new Insets(0, 0, 5, 5);
			gbc_textField.gridx = 2;
			gbc_textField.gridy = 0;
			contentPanel.add(plcode, gbc_textField);
			plcode.setColumns(10);
		}
		{
			label_1 = new JLabel("名称");
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			gbc_label_1.anchor = GridBagConstraints.EAST;
			gbc_label_1.insets = new Insets(0, 0, 5, 5);
			gbc_label_1.gridx = 3;
			gbc_label_1.gridy = 0;
			contentPanel.add(label_1, gbc_label_1);
		}
		{
			plname = new VCIJTextField(true);
			GridBagConstraints gbc_textField_1 = new GridBagConstraints();
			gbc_textField_1.insets = new Insets(0, 0, 5, 0);
			gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_1.gridx = 4;
			gbc_textField_1.gridy = 0;
			contentPanel.add(plname, gbc_textField_1);
			plname.setColumns(10);
		}
		{
			label_2 = new JLabel("显示");
			GridBagConstraints gbc_label_2 = new GridBagConstraints();
			gbc_label_2.insets = new Insets(0, 0, 5, 5);
			gbc_label_2.gridx = 1;
			gbc_label_2.gridy = 1;
			contentPanel.add(label_2, gbc_label_2);
		}
		{
			panel = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(0, 0, 5, 0);
			// Spans columns 2 to 4, so the checkbox row lines up under both text fields.
			gbc_panel.gridwidth = 3;
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 2;
			gbc_panel.gridy = 1;
			contentPanel.add(panel, gbc_panel);
			{
				plisshownavigator = new JCheckBox("导航区");
				panel.add(plisshownavigator);
			}
			{
				plisshowform = new JCheckBox("控制区");
				panel.add(plisshowform);
			}
			{
				plisshowtab = new JCheckBox("操作区");
				panel.add(plisshowtab);
			}
		}
		{
			label_3 = new JLabel("描述");
			GridBagConstraints gbc_label_3 = new GridBagConstraints();
			gbc_label_3.insets = new Insets(0, 0, 0, 5);
			gbc_label_3.gridx = 1;
			gbc_label_3.gridy = 2;
			contentPanel.add(label_3, gbc_label_3);
		}
		{
			scrollPane = new JScrollPane();
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.gridwidth = 3;
			gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 2;
			gbc_scrollPane.gridy = 2;
			contentPanel.add(scrollPane, gbc_scrollPane);
			{
				// Wraps long descriptions at word boundaries; the scroll pane handles text beyond
				// the three visible rows.
				pldesc = new VCIJTextArea();
				pldesc.setRows(3);
				pldesc.setWrapStyleWord(true);
				pldesc.setLineWrap(true);
				scrollPane.setViewportView(pldesc);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("保存");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("关闭");
				buttonPane.add(cancelButton);
			}
		}
	}

	private void actionListener() {
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Validation failures leave the dialog open with nothing sent to the service.
				if (!this.canContinue()) {
					return;
				}
				this.save();
			}

			// Checks run in order: code, name, then the checkboxes; the first failure stops the
			// rest. Text is trimmed, so a field holding only spaces counts as empty. The message
			// reuses the label text, so renaming a label changes the message too.
			private boolean canContinue() {
				String code = plcode.getText().trim();
				String name = plname.getText().trim();
				if ("".equals(code)) {
					plcode.requestFocus();
					VCIJOptionPane.showMessage(UIContextDialog.this, label.getText() + " 不能为空！");
					return false;
				}

				if ("".equals(name)) {
					plname.requestFocus();
					VCIJOptionPane.showMessage(UIContextDialog.this, label_1.getText() + " 不能为空！");
					return false;
				}

				if (!plisshownavigator.isSelected() && !plisshowform.isSelected() && !plisshowtab.isSelected()) {
					VCIJOptionPane.showMessage(UIContextDialog.this, "上下文至少要包含一个区域！");
					return false;
				}
				return true;
			}

			// Loads every layout whose related type is btname on each call. Codes are compared
			// ignoring case and names exactly, so code "ctx1" clashes with "CTX1", but name "Main"
			// does not clash with "main". In edit mode the record sharing the edited layout's
			// plOId is skipped, so keeping the record's own code or name is allowed.
			private boolean nameOrCodeIsExist(String name, String code, boolean isEdit) throws VCIError {
				boolean res = false;
				PLUILayout[] plpagelayoutdefinations = UITools.getService().getPLUILayoutsByRelatedType(btname);
				for (int i = 0, length = plpagelayoutdefinations.length; i < length; i++) {
					String codes = plpagelayoutdefinations[i].plCode;
					String names = plpagelayoutdefinations[i].plName;
					String ids = plpagelayoutdefinations[i].plOId;
					if (isEdit) {
						// 如果上下文编码或上下文名称的编码或名称相同，并且不为当前编辑的上下文，那么编码或名称存在过。不能编辑
						if (!ids.equals(editPLUILayout.plOId))
							if (code.equalsIgnoreCase(codes) || name.equals(names)) {
								res = true;
								break;
							}
					} else {
						if (code.equalsIgnoreCase(codes) || name.equals(names)) {
							res = true;
							break;
						}
					}
				}
				return res;
			}

			// A duplicate code or name returns early without closing, so the user can correct it.
			// A VCIError shows a message and leaves the dialog open with isSave false, so the
			// user can retry or close it.
			private void save() {
				DialogResult res = DialogResult.CANCEL;
				try {
					String code = plcode.getText().trim();
					String name = plname.getText().trim();
					boolean isEdit = isEdit();
					// isEdit is read once and reused below, so the duplicate check, id choice,
					// creator choice and service call all follow the same mode.
					boolean isExist = this.nameOrCodeIsExist(name, code, isEdit);
					if (isExist) {
						VCIOptionPane.showMessageDialog(null, "上下文编码或名称已经存在，请检查！");
						return;
					}
					PLUILayout pld = new PLUILayout();
					// A fresh id is generated first, then replaced in edit mode so the update
					// targets the existing record.
					pld.plOId = ObjectUtility.getNewObjectID36();
					if (isEdit) {
						pld.plOId = editPLUILayout.plOId;
					}
					pld.plCode = code;
					pld.plName = name;
					// btmItem.name is the same value stored in btname, so the saved related type
					// matches the type the duplicate check searched.
					pld.plRelatedType = btmItem.name;
					pld.plDesc = pldesc.getText();
					if (isEdit) {
						// The original creator is carried over on edit, while the modifier is
						// always set to the current user.
						pld.plCreateUser = editPLUILayout.plCreateUser;
					} else {
						pld.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
					}
					pld.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
					// Each checkbox is stored as 1 when ticked and 0 otherwise; initData reads the
					// same 1 back.
					if (plisshowform.isSelected()) {
						pld.plIsShowForm = 1;
					} else {
						pld.plIsShowForm = 0;
					}
					if (plisshownavigator.isSelected()) {
						pld.plIsShowNavigator = 1;
					} else {
						pld.plIsShowNavigator = 0;
					}
					if (plisshowtab.isSelected()) {
						pld.plIsShowTab = 1;
					} else {
						pld.plIsShowTab = 0;
					}
					if (isEdit) {
						UITools.getService().updatePLUILayout(pld);
					} else {
						UITools.getService().savePLUILayout(pld);
					}
					isSave = true;
					res = DialogResult.OK;
				} catch (VCIError e) {
					e.printStackTrace();
					isSave = false;
					VCIJOptionPane.showMessage(UIContextDialog.this, "保存上下文失败！");
					return;
				}
				// Reached only on success, because the duplicate and error paths return earlier.
				close(res);
			}
		});
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(DialogResult.CANCEL);
			}
		});
	}

	/**
	 * The result is set before hiding and disposing, so code waiting on the dialog sees it once
	 * the dialog is gone.
	 */
	private void close(DialogResult res) {
		this.setDialogResult(res);
		this.setVisible(false);
		this.dispose();
	}

	private JLabel label;
	private VCIJTextField plcode;
	private JLabel label_1;
	private VCIJTextField plname;
	private JLabel label_2;
	private JPanel panel;
	private JCheckBox plisshowtab;
	private JCheckBox plisshowform;
	private JCheckBox plisshownavigator;
	private JLabel label_3;
	private JScrollPane scrollPane;
	private VCIJTextArea pldesc;
	private BtmItem btmItem;
	private boolean editflag;
	private PLUILayout editPLUILayout;

	/**
	 * Only a null layout skips filling. A layout passed with editFlag false is still shown in the
	 * fields, yet saving then creates a new record with a new id.
	 */
	private void initData() {
		if (editPLUILayout == null) {
			return;
		}
		plcode.setText(editPLUILayout.plCode);
		plname.setText(editPLUILayout.plName);
		// Checkboxes are only ever ticked here, never cleared, which relies on them starting
		// unticked after init.
		if (editPLUILayout.plIsShowForm == 1) {
			plisshowform.setSelected(true);
		}
		if (editPLUILayout.plIsShowNavigator == 1) {
			plisshownavigator.setSelected(true);
		}
		if (editPLUILayout.plIsShowTab == 1) {
			plisshowtab.setSelected(true);
		}
		pldesc.setText(editPLUILayout.plDesc);
	}
}
