/*
 * Pairs a text field with a button that opens a month calendar in a popup. Choosing a day writes
 * it into the field as yyyy-MM-dd and hides the popup. Instances come only from getInstance, and
 * the panel is empty until register supplies the field.
 */
package com.taltatro.client.oq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXMonthView;

/**
 * 日期选择: 包含注册的文本框(第一个子组件)和一个弹出日历的按钮, 选中的日期写入文本框
 */
public class Chooser extends JPanel {

	private static final long serialVersionUID = -5384012731580236467L;
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private JTextField textField;
	private JButton btnSelect;
	private JPopupMenu popup;
	private JXMonthView monthView;

	private Chooser() {
		setOpaque(false);
	}

	/**
	 * 每次返回一个新的日期选择组件, 一个条件行一个
	 */
	public static Chooser getInstance() {
		return new Chooser();
	}

	/**
	 * 注册接收日期的文本框
	 * @param text
	 */
	public void register(JTextField text) {
		// removeAll lets register be called again: the earlier field and button are replaced
		// instead of more being added.
		removeAll();
		this.textField = text;
		add(textField);
		btnSelect = new JButton("...");
		btnSelect.setToolTipText("选择日期");
		add(btnSelect);

		monthView = new JXMonthView();
		monthView.setTraversable(true);
		popup = new JPopupMenu();
		popup.add(monthView);
		monthView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Date date = monthView.getSelectionDate();
				// When no date is selected the text stays unchanged, but the popup still closes.
				if (date != null) {
					textField.setText(new SimpleDateFormat(DATE_FORMAT).format(date));
				}
				popup.setVisible(false);
			}
		});
		btnSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The calendar opens directly below the button, aligned with its left edge.
				popup.show(btnSelect, 0, btnSelect.getHeight());
			}
		});
		// Needed because children are added after the panel may already be laid out.
		revalidate();
	}
}
