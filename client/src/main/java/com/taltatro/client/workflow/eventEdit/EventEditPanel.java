/*
 * Builds a Swing editing panel with a two-column key/value table in a scroll pane at the center,
 * two buttons stacked vertically on the east and a save button in a bottom flow row. The
 * constructor runs initGUI once, and no button gets a listener here, so the panel only lays out
 * its parts; main opens it in a packed frame to view it alone.
 */
package com.taltatro.client.workflow.eventEdit;

import com.taltatro.client.ui.table.VCIBaseTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class EventEditPanel extends JPanel {
	private JScrollPane jsp;
	private JTable eventTable;
	private JPanel jPanel1;
	private JButton addBtn;
	private JButton saveBtn;
	private JPanel botPanel;
	private JButton delBtn;
	private JPanel btnPanel;

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new EventEditPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public EventEditPanel() {
		super();
		initGUI();
	}
	/**
	 * Any exception while building the components is printed and swallowed, so the constructor
	 * still returns, possibly with a partly built panel.
	 */
	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(400, 300));
			{
				jsp = new JScrollPane();
				this.add(jsp, BorderLayout.CENTER);
				jsp.setPreferredSize(new java.awt.Dimension(198, 254));
				{
					String[] columName = {"key","value"};
					Class[] classes = {String.class,String.class};
					// Column names and column classes are matched by position, so both the key and
					// the value column are typed as String.
					VCIBaseTableModel tableModel = new VCIBaseTableModel(columName, classes);
					eventTable = new JTable();
					jsp.setViewportView(eventTable);
					eventTable.setModel(tableModel);
				}
			}
			{
				btnPanel = new JPanel();
				BorderLayout btnPanelLayout = new BorderLayout();
				btnPanel.setLayout(btnPanelLayout);
				this.add(btnPanel, BorderLayout.EAST);
			}
			{
				jPanel1 = new JPanel();
				// BoxLayout must be given the panel it lays out, so jPanel1 is created first and
				// passed in before setLayout.
				BoxLayout jPanel1Layout = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
				jPanel1.setLayout(jPanel1Layout);
				this.add(jPanel1, BorderLayout.EAST);
				{
					addBtn = new JButton();
					jPanel1.add(addBtn);
					addBtn.setText("\u6dfb\u52a0");
				}
				{
					delBtn = new JButton();
					jPanel1.add(delBtn);
					delBtn.setText("\u5220\u9664");
				}
			}
			{
				botPanel = new JPanel();
				FlowLayout botPanelLayout = new FlowLayout();
				this.add(botPanel, BorderLayout.SOUTH);
				botPanel.setLayout(botPanelLayout);
				{
					saveBtn = new JButton();
					botPanel.add(saveBtn);
					saveBtn.setText("\u4fdd\u5b58");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
