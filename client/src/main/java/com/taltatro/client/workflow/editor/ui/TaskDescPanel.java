/*
 * Shows a read-only function text area and an editable description area. When the configuration
 * property "workflow.business.function.class" names a class, a button is added that creates that
 * class by reflection and calls its init(JPanel) with this panel. The plugin can then fill the
 * function area through setUrlTextArea. The constructor throws PLException because that
 * configuration lookup can fail.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TaskDescPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;
	private JLabel taskDesLab;
	private JTextArea taskDesArea;
	private JLabel urlLb;
	private JTextArea urlTextArea;
	public JTextArea getUrlTextArea() {
		return urlTextArea;
	}

	/**
	 * The setter takes text rather than a component, so outside code can fill the read-only area.
	 */
	public void setUrlTextArea(String value) {
		this.urlTextArea.setText(value);
	}

	public String getTaskDesArea() {
		return taskDesArea.getText();
	}

	public void setTaskDesArea(String value) {
		this.taskDesArea.setText(value);
	}

	public TaskDescPanel() throws PLException {
		initUI();
	}
	private void initUI() throws PLException{
		setLayout(new BorderLayout());
		
		//功能
		JPanel northPanel = new JPanel();
		urlLb = new JLabel("功能:");
		urlLb.setPreferredSize(new Dimension(100, 25));
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		urlTextArea = new JTextArea();
		urlTextArea.setLineWrap(true);
		// The user cannot type here; only setUrlTextArea changes its content.
		urlTextArea.setEditable(false);
		JScrollPane urlJsp = new JScrollPane();
		urlJsp.getViewport().add(urlTextArea);
		urlJsp.setPreferredSize(new Dimension(800,50));
		northPanel.add(urlLb);
		northPanel.add(urlJsp);
		//功能描述
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		taskDesLab = new JLabel("功能描述:");
		taskDesLab.setPreferredSize(new Dimension(100, 25));
		taskDesArea = new JTextArea();
		taskDesArea.setLineWrap(true);
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(taskDesArea);
		jsp.setPreferredSize(new Dimension(800, 50));
		centerPanel.add(taskDesLab);
		centerPanel.add(jsp);

		//功能路径填写界面
		final String urlDialogControl = new EventConfClientDelegate().getStringProperty("workflow.business.function.class");
		// The button appears only when the property is set and non-empty.
		if(urlDialogControl != null && !"".equals(urlDialogControl)){
			JButton addBtn = new JButton("维护");
			addBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					selectUrlDialog(urlDialogControl);
				}
			});
			northPanel.add(addBtn);
		}

		add(northPanel,BorderLayout.NORTH);
		add(centerPanel,BorderLayout.CENTER);
	}

	private void selectUrlDialog(String urlDialogControl){
		try {
			// newInstance needs an accessible no-argument constructor. getDeclaredMethod finds
			// only an init(JPanel) declared on that class itself, not one it inherits. Any failure
			// is printed and swallowed, so the click then does nothing visible.
			Class<?> urlControl = Class.forName(urlDialogControl);
			try {
				Object instanceObj = urlControl.newInstance();
				Method init = urlControl.getDeclaredMethod("init", new Class[] { JPanel.class });
				init.invoke(instanceObj, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
