/*
 * Builds a two-column Swing editor for a double-typed attribute. The left column holds the
 * nullable flag, precision, length and default value; the right column collects value-range rules,
 * one per line, in taRage. Operator buttons parse the number in tfRage and append rules such as
 * ">5.0", while the interval button swaps the top row for a bracket-and-bounds editor whose "+"
 * button appends rules such as "[0,5)". getDetailInfo packs the fields into a map keyed
 * "defValue", "rage" and "other", and updataUIStatus loads an AttributeDef back into the same
 * fields and switches between read-only and editable modes.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.common.datatype.VTDouble;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class VTDoublePanel extends VTDataTypePanel {

	private static final long serialVersionUID = -2697390825347128628L;

	private JCheckBox cbNull;

	private JTextField tfAcc;

	private JTextField tfLen;

	private JTextField tfDefValue;

	private JTextField tfRage;

	private JButton btnLar;

	private JButton btnSma;

	private JButton btnLarE;

	private JButton btnSmaE;

	private JButton btnEqu;

	private JButton btnRage;

	private JButton btnUnEqu;

	/**
	 * Accumulated range rules, one per line; the newline is the separator that getDetailInfo turns
	 * into ';' and that btnRemove cuts on.
	 */
	private JTextArea taRage;

	private JButton btnRemove;

	/**
	 * Replaced by a fresh map on every getDetailInfo call, so callers never see entries left over
	 * from an earlier call.
	 */
	private HashMap<String, String> detailInfoMap = null;

	/**
	 * Top row of the range column; it holds either tfRage alone or the interval editor, depending
	 * on rageFlag.
	 */
	private JPanel rightPanel1;

	private JPanel rightPanel2;

	private JPanel rightPanel3;

	private JComboBox combRage1;

	private JComboBox combRage2;

	private JTextField tfRage1;

	private JTextField tfRage2;

	private JButton btnRageAdd;

	/**
	 * True while rightPanel1 shows the interval editor; btnRage sets it and the first click of any
	 * single-operator button clears it.
	 */
	private boolean rageFlag = false;

	public VTDoublePanel() {
		super();
		// initUI must run before addListener, because the listeners are attached to components
		// that initUI creates.
		initUI();
		addListener();
	}

	private void initUI() {
		setLayout(new GridBagLayout());
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1;
		gb.weighty = 1;
		gb.fill = GridBagConstraints.BOTH;
		add(leftPanel, gb);
		gb.gridx = 1;
		add(rightPanel, gb);

		// Each half asks for half of the panel's current size; with equal weightx of 1,
		// GridBagLayout splits any extra width evenly between the two halves.
		leftPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));

		leftPanel.setBorder(BorderFactory.createTitledBorder("VTDouble"));
		leftPanel.setLayout(new BorderLayout());
		JPanel leftPanel2 = new JPanel();
		JScrollPane spLP1 = new JScrollPane();
		spLP1.setBorder(null);
		JScrollPane spLP2 = new JScrollPane();
		spLP2.setBorder(null);
		spLP2.setViewportView(leftPanel2);
		leftPanel.add(spLP1, BorderLayout.NORTH);
		leftPanel.add(spLP2, BorderLayout.CENTER);

		cbNull = new JCheckBox("允许为空");
		cbNull.setSelected(true);

		leftPanel2.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(15, 10, 5, 10);
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		leftPanel2.add(cbNull, g);
		g.gridy = 1;
		leftPanel2.add(new JLabel("精度"), g);
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.anchor = GridBagConstraints.WEST;
		g1.gridx = 1;
		g1.gridy = 1;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		tfAcc = new JTextField(30);
		// The initial precision, length and default value come from the VTDouble constants, so a
		// new attribute starts with those values.
		tfAcc.setText(String.valueOf(VTDouble.accDefault));
		leftPanel2.add(tfAcc, g1);
		g.gridy = 2;
		leftPanel2.add(new JLabel("长度"), g);
		tfLen = new JTextField(30);
		tfLen.setText(String.valueOf(VTDouble.lenDefault));
		g1.gridy = 2;
		leftPanel2.add(tfLen, g1);
		g.gridy = 3;
		leftPanel2.add(new JLabel("默认值"), g);
		tfDefValue = new JTextField(30);
		tfDefValue.setText(String.valueOf(VTDouble.defaultValue));
		g1.gridy = 3;
		leftPanel2.add(tfDefValue, g1);

		rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
		rightPanel.setLayout(new GridBagLayout());
		rightPanel1 = new JPanel();
		rightPanel2 = new JPanel();
		rightPanel3 = new JPanel();
		GridBagConstraints gRight = new GridBagConstraints();
		gRight.gridx = 0;
		gRight.gridy = 0;
		gRight.weightx = 1;
		gRight.weighty = 1;
		gRight.fill = GridBagConstraints.BOTH;

		JScrollPane spRP1 = new JScrollPane();
		spRP1.setBorder(null);
		spRP1.setViewportView(rightPanel1);
		JScrollPane spRP2 = new JScrollPane();
		spRP2.setBorder(null);
		spRP2.setViewportView(rightPanel2);
		JScrollPane spRP3 = new JScrollPane();
		spRP3.setBorder(null);
		spRP3.setViewportView(rightPanel3);
		rightPanel.add(spRP1, gRight);
		gRight.gridy = 1;
		rightPanel.add(spRP2, gRight);
		gRight.gridy = 2;
		rightPanel.add(spRP3, gRight);

		// Single-number input used by the six operator buttons; it is swapped out of rightPanel1
		// while the interval editor is shown.
		tfRage = new JTextField(30);
		rightPanel1.add(tfRage);
		combRage1 = new JComboBox();
		combRage2 = new JComboBox();
		combRage1.setPreferredSize(new Dimension(50, 20));
		combRage2.setPreferredSize(new Dimension(50, 20));
		// combRage1 picks an open or closed lower bound and combRage2 an open or closed upper
		// bound; the selected item is pasted verbatim into the interval rule.
		combRage1.addItem("(");
		combRage1.addItem("[");
		combRage2.addItem(")");
		combRage2.addItem("]");
		tfRage1 = new JTextField(5);
		tfRage2 = new JTextField(5);
		btnRageAdd = new JButton("+");

		btnLar = new JButton(">");
		btnSma = new JButton("<");
		btnLarE = new JButton(">=");
		btnSmaE = new JButton("<=");
		btnEqu = new JButton("=");
		btnUnEqu = new JButton("!=");
		btnRage = new JButton("([])");
		rightPanel2.setLayout(new GridBagLayout());
		GridBagConstraints gRP2 = new GridBagConstraints();
		gRP2.gridx = 0;
		gRP2.gridy = 0;
		rightPanel2.add(btnLar, gRP2);
		gRP2.gridx = 1;
		rightPanel2.add(btnSma, gRP2);
		gRP2.gridx = 2;
		rightPanel2.add(btnLarE, gRP2);
		gRP2.gridx = 3;
		// REMAINDER closes the first button row, so the next buttons start on gridy 1.
		gRP2.gridwidth = GridBagConstraints.REMAINDER;
		rightPanel2.add(btnSmaE, gRP2);
		gRP2.gridx = 0;
		gRP2.gridy = 1;
		gRP2.gridwidth = 1;
		rightPanel2.add(btnEqu, gRP2);
		gRP2.gridx = 1;
		rightPanel2.add(btnUnEqu, gRP2);
		gRP2.gridx = 2;
		gRP2.gridwidth = GridBagConstraints.REMAINDER;
		rightPanel2.add(btnRage, gRP2);

		rightPanel3.setLayout(new GridBagLayout());
		taRage = new JTextArea(4, 20);
		taRage.setLineWrap(true);
		GridBagConstraints gr3 = new GridBagConstraints();
		gr3.insets = new Insets(5, 5, 5, 5);
		gr3.gridx = 0;
		gr3.gridy = 0;
		gr3.weightx = 0;
		rightPanel3.add(new JScrollPane(taRage), gr3);
		gr3.anchor = GridBagConstraints.NORTHWEST;
		gr3.gridx = 1;
		gr3.gridwidth = GridBagConstraints.REMAINDER;
		// The larger right inset keeps the "-" button away from the panel edge beside the rule
		// text area.
		gr3.insets = new Insets(5, 5, 5, 38);
		btnRemove = new JButton("-");
		rightPanel3.add(btnRemove, gr3);
	}

	public void addListener() {
		btnLar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// In interval mode this click only restores tfRage as the top row and adds no
				// rule; a second click is needed to add one. The same pattern repeats in every
				// operator listener.
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				// An empty field is ignored without a message, unlike unparsable text, which shows
				// a dialog and clears the field.
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					// The rule is built from the parsed double rather than the typed text, so "5"
					// becomes ">5.0" and "1e3" becomes ">1000.0".
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = ">" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					// Duplicate detection is a substring search over the whole rule text, not a
					// per-line comparison.
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnSma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = "<" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnEqu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				if (rageStr.equals("")) {
					return;
				}
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = "=" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnLarE.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = ">=" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnSmaE.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = "<=" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnUnEqu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rageFlag) {
					rageFlag = false;
					rightPanel1.removeAll();
					rightPanel1.add(tfRage);
					rightPanel1.updateUI();
					return;
				}
				String rageStr = tfRage.getText();
				if (rageStr.equals("")) {
					return;
				}
				double rageDou;
				try {
					rageDou = Double.parseDouble(rageStr);
				} catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				String str = "!=" + rageDou;
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnRage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A repeated click while already in interval mode does nothing, so the editor is
				// not rebuilt.
				if (rageFlag) {
					return;
				}
				rageFlag = true;
				rightPanel1.removeAll();
				rightPanel1.add(combRage1);
				rightPanel1.add(tfRage1);
				rightPanel1.add(new JLabel(","));
				rightPanel1.add(tfRage2);
				rightPanel1.add(combRage2);
				rightPanel1.add(btnRageAdd);
				// updateUI is needed because the children of rightPanel1 were replaced; without it
				// the old row can stay painted until something else triggers a relayout.
				rightPanel1.updateUI();
			}
		});
		btnRageAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String rage1 = tfRage1.getText();
				// The pattern allows an optional sign, optional integer digits and an optional
				// point, but requires trailing digits: "-3" and ".5" pass, while "1.", "1e3" and
				// "" fail.
				if (rage1.equals("") || !rage1.matches("[-+]?[0-9]*\\.?[0-9]+")) {
					JOptionPane.showMessageDialog(null, "请输入数字(左)");
					tfRage1.setText("");
					return;
				}
				String rage2 = tfRage2.getText();
				if (rage2.equals("") || !rage2.matches("[-+]?[0-9]*\\.?[0-9]+")) {
					JOptionPane.showMessageDialog(null, "请输入数字(右)");
					tfRage2.setText("");
					return;
				}
				// Equal bounds are rejected as well, e.g. 2 and 2, so every accepted interval has
				// a lower bound strictly below the upper bound.
				if (Double.valueOf(rage1) >= Double.valueOf(rage2)) {
					JOptionPane.showMessageDialog(null, "无效区间，请重新输入");
					return;
				}
				// Unlike the operator rules, the bounds are inserted as typed: "[", "-1", "2.5"
				// and ")" give "[-1,2.5)".
				String str = combRage1.getSelectedItem() + rage1 + "," + rage2 + combRage2.getSelectedItem();
				if (taRage.getText().equals("")) {
					taRage.setText(str);
				} else {
					if (taRage.getText().contains(str)) {
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					} else {
						taRage.setText(taRage.getText() + "\n" + str);
					}
				}
			}
		});
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Drops the last line. For ">1.0\n<5.0" the last newline is at index 4, leaving
				// ">1.0"; with a single rule there is no newline (-1) and the area is cleared.
				int lastN = taRage.getText().lastIndexOf("\n");
				if (lastN > 0) {
					taRage.setText(taRage.getText().substring(0, lastN));
				} else {
					taRage.setText("");
				}
			}
		});
	}

	@Override
	public HashMap<String, String> getDetailInfo() {
		// A new map is returned on each call, so a map handed out earlier is not changed by later
		// edits.
		detailInfoMap = new HashMap<String, String>();
		String otherValue = "";
		detailInfoMap.put("defValue", tfDefValue.getText());
		// Rules are stored on a single line joined by ';', e.g. ">1.0\n[0,5)" becomes
		// ">1.0;[0,5)"; updataUIStatus reverses this.
		detailInfoMap.put("rage", taRage.getText().replace("\n", ";"));
		if (cbNull.isSelected()) {
			otherValue += "allowNull = yes;";
		} else {
			otherValue += "allowNull = no;";
		}
		otherValue += "accuracy = " + tfAcc.getText() + ";";
		otherValue += "length = " + tfLen.getText() + ";";
		// Strips the final ';': "allowNull = yes;accuracy = 2;length = 10;" becomes "allowNull =
		// yes;accuracy = 2;length = 10".
		otherValue = otherValue.substring(0, otherValue.lastIndexOf(";"));
		detailInfoMap.put("other", otherValue);
		return detailInfoMap;
	}

	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
		if (abItem != null) {
			// The stored allowNull part of other is read back into cbNull; only "no" clears it.
			tfDefValue.setText(abItem.defValue);
			// Inverse of the packing in getDetailInfo, turning ';' back into one rule per line.
			taRage.setText(abItem.rage.replace(";", "\n"));
			String other = abItem.other;
			cbNull.setSelected(!"no".equals(getOtherValueByType(other, "allowNull")));
			// Precision and length are looked up by key in the same "other" string that
			// getDetailInfo builds, and are shown as returned without parsing.
			String accuracy = getOtherValueByType(other, "accuracy");
			tfAcc.setText(accuracy);
			String length = getOtherValueByType(other, "length");
			tfLen.setText(length);
		}
		// Mode 0 is read-only: fields become non-editable and the rule-building controls are
		// hidden, while the existing rules stay visible in taRage. tfAcc and tfLen are not changed
		// by this branch.
		if (flag == 0) {
			cbNull.setEnabled(false);
			tfDefValue.setEditable(false);
			tfRage.setVisible(false);
			btnLar.setVisible(false);
			btnSma.setVisible(false);
			btnLarE.setVisible(false);
			btnSmaE.setVisible(false);
			btnEqu.setVisible(false);
			btnRage.setVisible(false);
			btnUnEqu.setVisible(false);
			taRage.setEditable(false);
			btnRemove.setVisible(false);
		}
		// Modes 1 and 2 restore every control that mode 0 locks. Any other flag value leaves the
		// current enabled and visible states unchanged.
		if (flag == 1 || flag == 2) {
			cbNull.setEnabled(true);
			tfDefValue.setEditable(true);
			tfRage.setVisible(true);
			btnLar.setVisible(true);
			btnSma.setVisible(true);
			btnLarE.setVisible(true);
			btnSmaE.setVisible(true);
			btnEqu.setVisible(true);
			btnRage.setVisible(true);
			btnUnEqu.setVisible(true);
			taRage.setEditable(true);
			btnRemove.setVisible(true);
		}
	}
}
