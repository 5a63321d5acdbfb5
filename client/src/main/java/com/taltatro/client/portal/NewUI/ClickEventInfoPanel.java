/*
 * A Swing panel for editing an ordered list of event entries, each stored in the list model as a
 * "key:value" string. The key comes from a combo box filled from the comma-separated
 * uidesign.eventKey property, and the value comes from a text field. The create, delete, move-up
 * and move-down buttons change the list model, and clicking an entry loads it back into the two
 * inputs. Callers read the result through getListModel.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ClickEventInfoPanel extends JPanel {
	private JTextField eventValueTxt;
	private JButton addBtn;
	private JButton delBtn;
	private JButton mupBtn;
	private JButton mDownBtn;
	private JList list;
	private DefaultListModel listModel;
	private JComboBox eventKeyCmb;

	/**
	 * Entries are the key:value strings built by the create button, kept in display order.
	 */
	public DefaultListModel getListModel() {
		return listModel;
	}

	public void setListModel(DefaultListModel listModel) {
		this.listModel = listModel;
	}

	/**
	 * Create the panel.
	 */
	public ClickEventInfoPanel() {
		// init must run first, because initeventKeyCmb fills the combo it creates and initAction
		// attaches listeners to its list and buttons.
		init();
		initeventKeyCmb();
		initAction();
	}

	private void init() {

		setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[5];
		gbl_panel.rowHeights = new int[3];
		// Columns 1 and 3 take all spare width, so the combo and text field stretch while the
		// labels keep their size.
		gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JLabel lblNewLabel = new JLabel("EventKey");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);

		eventKeyCmb = new JComboBox();
		GridBagConstraints gbc_eventKeyCmb = new GridBagConstraints();
		gbc_eventKeyCmb.insets = new Insets(0, 0, 5, 5);
		gbc_eventKeyCmb.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventKeyCmb.gridx = 1;
		gbc_eventKeyCmb.gridy = 0;
		panel.add(eventKeyCmb, gbc_eventKeyCmb);

		JLabel lblNewLabel_1 = new JLabel("EventValue");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 2;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);

		eventValueTxt = new JTextField();
		GridBagConstraints gbc_eventValueTxt = new GridBagConstraints();
		gbc_eventValueTxt.insets = new Insets(0, 0, 5, 0);
		gbc_eventValueTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_eventValueTxt.gridx = 3;
		gbc_eventValueTxt.gridy = 0;
		panel.add(eventValueTxt, gbc_eventValueTxt);
		eventValueTxt.setColumns(10);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		// The button row spans all four columns under the inputs.
		gbc_panel_1.gridwidth = 4;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);

		addBtn = new JButton("创建");

		panel_1.add(addBtn);

		delBtn = new JButton("删除");

		panel_1.add(delBtn);

		mupBtn = new JButton("上移");

		panel_1.add(mupBtn);

		mDownBtn = new JButton("下移");

		panel_1.add(mDownBtn);

		JPanel panel_2 = new JPanel();
		add(panel_2, BorderLayout.CENTER);
		panel_2.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane_1 = new JScrollPane();
		panel_2.add(scrollPane_1, BorderLayout.CENTER);

		list = new JList();

		listModel = new DefaultListModel();

		list.setModel(listModel);

		scrollPane_1.setViewportView(list);

	}

	private void initAction() {
		list.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				String selectedValue = (String) list.getSelectedValue();
				if (selectedValue != null) {
					// The entry is split on every colon but only the first two pieces are used, so
					// a value containing a colon, such as "k:a:b", loads as key "k" and value "a".
					String[] split = selectedValue.split(":");
					eventKeyCmb.setSelectedItem(split[0]);
					eventValueTxt.setText(split[1]);
				}
			}

		});

		addBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				String eventKey = (String) eventKeyCmb.getSelectedItem();
				String eventValue = eventValueTxt.getText();
				// Both checks stop before adding, so no entry is created with an empty part; the
				// same pair can still be added twice.
				if (eventKey == null || "".equals(eventKey)) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请输入eventKey值！");
					return;
				}
				if (eventValue == null || "".equals(eventValue)) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请输入eventValue值！");
					return;
				}
				listModel.addElement(eventKey + ":" + eventValue);
			}
		});
		delBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				String selectedValue = (String) list.getSelectedValue();
				int showQuestion = VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除记录吗？");
				if (showQuestion != VCIOptionPane.YES_OPTION) {
					return;
				}
				// removeElement drops the first element equal to the selection, so with
				// duplicates, such as selecting the last of [a:1, b:2, a:1], the first a:1 is the
				// one removed.
				listModel.removeElement(selectedValue);
			}
		});
		mupBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				String selectedValue = (String) list.getSelectedValue();
				int selectedIndex = list.getSelectedIndex();
				// 未选中或已在第一行时不移动
				if (selectedIndex <= 0) {
					return;
				}
				// Inserting above shifts the original one place down, so it is then removed at
				// selectedIndex + 1; for example, [A,B,C] with C selected becomes [A,C,B,C] and
				// then [A,C,B].
				listModel.add(selectedIndex - 1, selectedValue);
				listModel.remove(selectedIndex + 1);
				list.setSelectedIndex(selectedIndex - 1);
			}
		});
		mDownBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				String selectedValue = (String) list.getSelectedValue();
				int selectedIndex = list.getSelectedIndex();
				// 未选中或已在最后一行时不移动
				if (selectedIndex < 0 || selectedIndex == listModel.getSize() - 1) {
					return;
				}
				// Inserting two places on leaves the original where it was, and it is then
				// removed. For example, [A,B,C] with A selected becomes [A,B,A,C] and then
				// [B,A,C], and the selection follows to index 1.
				listModel.add(selectedIndex + 2, selectedValue);
				listModel.remove(selectedIndex);
				list.setSelectedIndex(selectedIndex + 1);
			}
		});
	}

	private void initeventKeyCmb() {
		// Pieces are added as they are, with no trimming, so "a, b" gives the items "a" and " b".
		String eventkey = CommonProperties.getStringProperty("uidesign.eventKey");
		String[] split = eventkey.split(",");
		for (String s : split) {
			eventKeyCmb.addItem(s);
		}
	}

}
