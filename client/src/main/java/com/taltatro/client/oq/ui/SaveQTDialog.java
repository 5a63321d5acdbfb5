/*
 * Modal dialog that asks for a query template name, prefilled with the trimmed old name when one
 * is given. If OK is pressed with a name that is empty after trimming, an error message is shown
 * and the dialog stays open. Otherwise OK sets disposeFlag to 1 and disposes the dialog, while
 * Cancel sets it to 0. The caller reads getDisposeFlag() and getQTName() after the dialog closes.
 */
package com.taltatro.client.oq.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 当点击保存查询模板的时候出现的对话框
 * 获得的查询模板名称。
 *
 */
public class SaveQTDialog extends JDialog
{

	private static final long serialVersionUID = -4340923557723262449L;

	private JPanel centerPanel;
	private JPanel southPanel;
	private JButton btnOK;
	private JButton btnCancel;
	private String oldQtName = null;
	
	private JTextField tfQTName;

	public int getDisposeFlag() {
		return disposeFlag;
	}

	public void setDisposeFlag(int disposeFlag) {
		this.disposeFlag = disposeFlag;
	}

	/**
	 * Starts at 0, so closing the window without using either button reads the same as Cancel.
	 */
	private int disposeFlag = 0;//是否是点击确定关闭的
	
	/**
	 * 
	 * @param oldQtName_ 旧的查询模板名称，主要被更新操作用。
	 */
	public SaveQTDialog(String oldQtName_)
	{
		// A null old name leaves the field empty, as it is for a new template.
		if(oldQtName_ != null)
		{
			oldQtName = oldQtName_.trim();
		}
		
		initUI();
		
		addListener();
	}

	
	public void initUI()
	{
		setTitle("保存查询模板");
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 4, screenSize.height / 4);
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		setLayout(new BorderLayout(0, 0));

		centerPanel = new JPanel();
		southPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		centerPanel.setBorder(BorderFactory.createTitledBorder("信息配置"));
		
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(new JLabel("查询模板名称"));
		tfQTName = new JTextField(40);
		// initUI reads oldQtName, so the constructor must set it before calling initUI.
		if(oldQtName != null)
		{
			tfQTName.setText(oldQtName);
		}
		
		centerPanel.add(tfQTName);
		
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}


	public void addListener() {
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// getQTName trims the text, so input made only of spaces counts as empty and is
				// rejected.
				if(getQTName().equals(""))
				{
					// getThis is used because inside the anonymous listener, this refers to the
					// listener, not the dialog.
					JOptionPane.showMessageDialog(getThis(), "请输入查询模板名", "请输入查询模板名", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					setDisposeFlag(1);//点击确定
					dispose();
				}

			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDisposeFlag(0);//点击取消
				dispose();
			}
		});
	}

	/**
	 * Leading and trailing spaces are removed, so "  q1 " is returned as "q1".
	 */
	public String getQTName() {
		return tfQTName.getText().trim();
	}

	/**
	 * 主要用于错误提示
	 */
	public JDialog getThis()
	{
		return this;
	}
}
