/*
 * Builds the rule editing panel and keeps the stored rule type in step with its combo box. A
 * choice in the combo box and a direct call both end in setRuleType, which stores the code, moves
 * the combo box and swaps the condition area on the right. The updating flag stops the combo box's
 * own event from re-entering. The owning funclet is asked each time for the business type the
 * condition panel is built for.
 */
package com.taltatro.client.auth2.view;

import com.taltatro.client.auth2.model.BooleanTableModel;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.auth2.vo.SelectedSubjectItem;
import com.taltatro.client.oq.ui.ConditionPanel;
import com.taltatro.corba.omd.btm.BtmItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;

/**
 * 授权规则主面板
 * Rule name and type on top, the granted subjects on the left, the operation check boxes and the
 * rule condition on the right, and the table of saved rules at the bottom.
 */
public class RightMainPanel extends JPanel {

	private static final long serialVersionUID = -735961946393385842L;

	/**
	 * 规则类型代码及名称，顺序与下拉框一致
	 */
	private static final String[] RULE_TYPES = { "0", "1", "2", "3" };
	/**
	 * The combo box index maps straight to RULE_TYPES, so picking the fourth entry stores the code
	 * "3".
	 */
	private static final String[] RULE_TYPE_NAMES = { "全部有权", "允许规则", "全部无权", "拒绝规则" };

	private AbstractUIFunclet funclet;

	private JXTable ruleTable = new JXTable(new BooleanTableModel());
	private JList selectedSubjectComponent = new JList(new DefaultListModel<SelectedSubjectItem>());
	private OrdinaryOpPanel ordinaryOpPanel = new OrdinaryOpPanel();
	private RelationAndLifeCycleOpPanel relationAndLifeCycleOpPanel = new RelationAndLifeCycleOpPanel();
	private JTextField ruleNameTextField = new JTextField(20);
	private JComboBox ruleTypeCombo = new JComboBox(RULE_TYPE_NAMES);
	private JPanel left = new JPanel(new BorderLayout());
	private JPanel right = new JPanel(new BorderLayout());
	private JPanel rightRulePanel = new JPanel();

	/**
	 * Empty until a type is chosen; setRuleType turns null into "", so this field is never null.
	 */
	private String ruleType = "";
	/**
	 * true while setRuleType moves the combo box, so the combo listener does not call it again
	 */
	private boolean updating = false;

	public RightMainPanel(AbstractUIFunclet funclet) {
		this.funclet = funclet;
		init();
	}

	private void init() {
		JPanel rulePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rulePanel.add(new JLabel("规则名称："));
		rulePanel.add(ruleNameTextField);
		rulePanel.add(new JLabel("规则类型："));
		rulePanel.add(ruleTypeCombo);
		// Cleared before the listener is added, so no rule type is set while building; the array
		// model would otherwise preselect the first entry.
		ruleTypeCombo.setSelectedIndex(-1);
		ruleTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = ruleTypeCombo.getSelectedIndex();
				// The index is -1 when setRuleType clears the selection for an unknown code.
				// Changes made by setRuleType itself are skipped through the updating flag, which
				// prevents endless recursion.
				if (!updating && index >= 0) {
					setRuleType(RULE_TYPES[index]);
				}
			}
		});

		left.setBorder(BorderFactory.createTitledBorder("授权主体"));
		left.add(new JScrollPane(selectedSubjectComponent), BorderLayout.CENTER);

		JPanel opPanel = new JPanel(new GridLayout(2, 1));
		opPanel.add(ordinaryOpPanel);
		opPanel.add(relationAndLifeCycleOpPanel);
		right.add(opPanel, BorderLayout.NORTH);
		right.add(rightRulePanel, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		// The subject list gets 200 pixels; the operation and condition area takes the rest.
		splitPane.setDividerLocation(200);

		JScrollPane tablePane = new JScrollPane(ruleTable);
		tablePane.setBorder(BorderFactory.createTitledBorder("授权规则"));
		tablePane.setPreferredSize(new Dimension(600, 180));
		ruleTable.setHorizontalScrollEnabled(true);

		this.setLayout(new BorderLayout());
		this.add(rulePanel, BorderLayout.NORTH);
		this.add(splitPane, BorderLayout.CENTER);
		this.add(tablePane, BorderLayout.SOUTH);
	}

	public JXTable getRuleTable() {
		return ruleTable;
	}

	public JList getSelectedSubjectComponent() {
		return selectedSubjectComponent;
	}

	public JPanel getOrdinaryOpPanel() {
		return ordinaryOpPanel;
	}

	public JPanel getRelationAndLifeCycleOpPanel() {
		return relationAndLifeCycleOpPanel;
	}

	public JPanel getLeft() {
		return left;
	}

	public JPanel getRight() {
		return right;
	}

	/**
	 * 规则条件面板：允许规则和拒绝规则时为ConditionPanel
	 */
	public JPanel getRightRulePanel() {
		return rightRulePanel;
	}

	public JTextField getRuleNameTextField() {
		return ruleNameTextField;
	}

	public String getRuleName() {
		return ruleNameTextField.getText().trim();
	}

	public String getRuleType() {
		return ruleType;
	}

	/**
	 * Sets the rule type and rebuilds the condition area: an allow ("1") or deny ("3") rule gets a
	 * condition panel for the business type selected in the resource tree, every other type an
	 * empty panel.
	 */
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType == null ? "" : ruleType;
		int index = -1;
		// No break is needed because the codes are distinct and at most one matches; an unknown
		// code leaves the index at -1 and clears the combo box.
		for (int i = 0; i < RULE_TYPES.length; i++) {
			if (RULE_TYPES[i].equals(this.ruleType)) {
				index = i;
			}
		}
		// setSelectedIndex fires the combo listener synchronously, so the flag must be raised
		// around it or the listener would call setRuleType again.
		updating = true;
		ruleTypeCombo.setSelectedIndex(index);
		updating = false;

		JPanel panel = new JPanel();
		if (this.ruleType.equals("1") || this.ruleType.equals("3")) {
			BtmItem btm = RightManagerHelper.getResourceType(funclet);
			// If no type is selected in the resource tree, an allow or deny rule still gets an
			// empty panel.
			if (btm != null) {
				panel = new ConditionPanel(btm, true);
			}
		}
		// The old panel is removed by reference before the field is replaced, so the CENTER slot
		// holds only the current rightRulePanel; revalidate and repaint make the swap visible.
		right.remove(rightRulePanel);
		rightRulePanel = panel;
		right.add(rightRulePanel, BorderLayout.CENTER);
		right.revalidate();
		right.repaint();
	}
}
