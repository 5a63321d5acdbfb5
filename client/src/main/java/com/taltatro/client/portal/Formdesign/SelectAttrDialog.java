/*
 * Modal dialog that lets the user search attributes by name and pick exactly one, returning its
 * column-1 value through getRes, optionally with a prefix. The query button builds a fresh
 * ApSelectTableForBtm from the trimmed text and swaps it into the shared scroll pane, replacing
 * the aptable field. The OK handler reads that field when clicked, so it always works on the
 * latest table; it checks the selection, fills res and disposes. Cancel sets closeflag instead, so
 * a caller reads isCloseflag and getRes after setVisible(true) returns.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.attribpool.toOutside.ApSelectTableForBtm;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SelectAttrDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	/**
	 * Set to true only by the cancel button; callers check it to tell a cancel from a confirmed
	 * choice.
	 */
	private boolean closeflag = false;
	/**
	 * Stays an empty string unless OK succeeds.
	 */
	private String res = "";

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public boolean isCloseflag() {
		return closeflag;
	}

	public void setCloseflag(boolean closeflag) {
		this.closeflag = closeflag;
	}

	private JComboBox prefixCmb;

	JTextField textField = new JTextField(20);
	JScrollPane scrollPane = new JScrollPane();
	JPanel tbPanel = new JPanel();

	private ApSelectTableForBtm aptable;

	/**
	 * Create the dialog.
	 */
	public SelectAttrDialog() {
		// Modal to the application frame, so setVisible(true) blocks the caller until dispose runs
		// in either button handler.
		super(LogonApplication.frame, true);
		setBounds(100, 100, 958, 624);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		contentPanel.add(tbPanel, BorderLayout.CENTER);
		tbPanel.setLayout(new BorderLayout(0, 0));
		// Placeholder table built from an empty list; the query button replaces it.
		aptable = new ApSelectTableForBtm(new ArrayList<>());
		scrollPane.setViewportView(aptable);

		tbPanel.add(scrollPane, BorderLayout.CENTER);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("确定");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						int selectedRow = aptable.getSelectedRow();
						if (selectedRow == -1) {
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据！");
							return;
						}
						int selectedRows = aptable.getSelectedRowCount();
						if (selectedRows > 1) {
							VCIOptionPane.showMessage(LogonApplication.frame, "只能选择一条数据！");
							return;
						}
						
						
						
						// A null or empty prefix yields the bare column-1 value; with prefix f_oid
						// and value name the result is f_oid.name.
						if(prefixCmb.getSelectedItem()==null||"".equals(prefixCmb.getSelectedItem())) {
							res =  (String)aptable.getModel().getValueAt(selectedRow, 1);
						}else {
							res = prefixCmb.getSelectedItem()+"."+aptable.getModel().getValueAt(selectedRow, 1);
						}
						
						dispose();
					}
				});
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("取消");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						closeflag = true;
						dispose();
					}
				});
				buttonPane.add(cancelButton);
			}
		}
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.NORTH);
		
		JLabel jle=new JLabel("属性名");
		JButton sel = new JButton("查询");
		
		panel.add(jle);
		panel.add(textField);
		panel.add(sel);
		
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String textValue=textField.getText().trim();
				// Each query creates a new table rather than reloading the old one, so the aptable
				// field must be reassigned for OK to read the new selection.
				aptable=new ApSelectTableForBtm(new ArrayList<>());
				aptable.initApTable2(textValue);
				scrollPane.setViewportView(aptable);
				tbPanel.add(scrollPane, BorderLayout.CENTER);
			}
		});
		
		prefixCmb=new JComboBox<>();
		// The first item, the empty string, starts selected, so no prefix is added by default.
		prefixCmb.setModel(new DefaultComboBoxModel<>(new String[] {"","f_oid","t_oid"}));
		
		// Centers on screen, overriding the 100,100 position from setBounds.
		setLocationRelativeTo(null);
	}
	
	
}
