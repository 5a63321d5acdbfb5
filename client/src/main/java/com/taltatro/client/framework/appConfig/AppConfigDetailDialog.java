/*
 * Provides a modal dialog for entering or editing one configuration item. The constructor taking a
 * category id starts a new item, and the constructor taking an object fills the fields from that
 * object for editing. init builds the form and shows it as its last step. Because the dialog is
 * modal, that call holds the caller until the dialog is disposed. Confirm is handled by
 * AppConfigDetailDialogActionListener, which reads the form back through getConfigDetail; cancel
 * just disposes.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextArea;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AppConfigDetailDialog extends BaseJDialog
{
	private static final long serialVersionUID = -6314831933831820106L;
	/**
	 * Owner panel; the confirm listener reaches its table through getAppConfigDetailPanel to
	 * refresh it after a successful save.
	 */
	private IConfigDetailPanel panel = null;
	/**
	 * Null when adding, until getConfigDetail creates it; when editing, it holds the existing item
	 * and is modified in place.
	 */
	private AppConfigDetailObject obj = null;

	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");
	
	private KTextField nameField;
	private JTextArea descriptionArea;
	private KTextField keyField;
	private KTextArea valField;
	/**
	 * Set only by the add constructor; stays null when editing.
	 */
	private String clsfId;

	public AppConfigDetailDialog(Frame frame, IConfigDetailPanel panel,String clsfId)
	{
		super(frame);
		setModal(true);
		this.panel = panel;
		this.clsfId=clsfId;
		// All fields must be assigned before this call, because init shows the modal dialog and
		// does not return until it closes.
		init();
	}
	
	public AppConfigDetailDialog(Frame frame, IConfigDetailPanel panel,AppConfigDetailObject obj)
	{
		super(frame);
		setModal(true);
		this.panel = panel;
		this.obj = obj;

		init();
	}
	
	private void init()
	{
		setTitle("配置项");
		JLabel titleLabel = new JLabel();

		JPanel bottomPanel = new JPanel();

		// 放置所有按钮
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		JPanel contentPanel = initCenterContentPanel();
		JPanel midPanel=new JPanel();
		midPanel.setLayout(new BorderLayout());
		JTextField northField=new JTextField();
		JTextField southField=new JTextField();
		// Two text fields, each 2 pixels high, sit above and below the form as spacers.
		northField.setPreferredSize(new Dimension(63,2));
		southField.setPreferredSize(new Dimension(63,2));
		midPanel.add(northField, BorderLayout.NORTH);
		midPanel.add(southField,BorderLayout.SOUTH);
		midPanel.add(contentPanel,BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH); 
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);

		// Sizing and showing come last so the complete layout is visible; setVisible(true) blocks
		// here because the dialog is modal.
		this.initDialogSize(500, 380);
		this.setVisible(true);

	}
	
	private JPanel initCenterContentPanel()
	{
		JPanel contentPanel = new JPanel();
		// Null layout: every component is placed by setBounds. Labels sit at x=20 and inputs at
		// x=65 with width 400. Name and key rows start at y=25 and y=55, 30 pixels apart.
		contentPanel.setLayout(null);

		// 定义组件
		JLabel nameLabel = new JLabel("名称:");
		nameField = new KTextField();
		nameLabel.setBounds(new Rectangle(20, 25, 40, 25));
		nameField.setBounds(new Rectangle(65, 25, 400, 25));

		// 定义组件
		JLabel keyLabel = new JLabel("Key:");
		keyField = new KTextField();
		keyLabel.setBounds(new Rectangle(20, 55, 40, 25));
		keyField.setBounds(new Rectangle(65, 55, 400, 25));

		JLabel valLabel = new JLabel("值:");
		valLabel.setBounds(new Rectangle(20, 85, 40, 25));
		valField = new KTextArea();
		valField.setLineWrap(true);
		
		// The value area scrolls in a 400x120 box starting at y=85; the description box below
		// starts at y=215, which is 85 plus 120 plus a 10-pixel gap.
		JScrollPane jsValue = new JScrollPane();
    	jsValue.setBounds(new Rectangle(65, 85, 400, 120));
    	jsValue.getViewport().add(valField);
		

		JLabel descriptionLabel = new JLabel("描述:");
		descriptionArea = new JTextArea();
		descriptionLabel.setBounds(new Rectangle(20, 215, 40, 30));
		JScrollPane jsDescription = new JScrollPane();
		jsDescription.setBounds(new Rectangle(65, 215, 400, 80));
		descriptionArea.setLineWrap(true);
		jsDescription.getViewport().add(descriptionArea);

		contentPanel.add(nameLabel);
		contentPanel.add(nameField);
		contentPanel.add(keyLabel);
		contentPanel.add(keyField);
		contentPanel.add(valLabel);
		contentPanel.add(jsValue);
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);

		// The listener finds its save handler by this command string, so the two must stay equal.
		conformButton.setActionCommand("confirm");
		conformButton.addActionListener(new AppConfigDetailDialogActionListener(this));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_ActionPerformed(e);
			}
		});

		// Runs after all input fields exist, since initContent writes into them.
		initContent();
		return contentPanel;
	}
	
	/**
	 * 初始化对象的内部属性值
	 */
	private void initContent()
	{
		if(obj!=null){
			nameField.setText(obj.getName());
			keyField.setText(obj.getKey());
			valField.setText(obj.getValue());
			descriptionArea.setText(obj.getDesc());
		}
	}
	
	/**
	 * Reuses the edited object so its id is kept and the listener chooses an update; in the add
	 * path it creates a fresh object. The form text is copied in before any validation, so the
	 * object changes even if the check then fails.
	 */
	public AppConfigDetailObject getConfigDetail(){
		if(obj==null){
			obj =new AppConfigDetailObject();
		}
		obj.setName(nameField.getText());
		obj.setKey(keyField.getText());
		obj.setValue(valField.getText());
		obj.setDesc(descriptionArea.getText());
		// Only the add path sets the category; an edited item keeps the category it already has.
		if(clsfId!=null&&!clsfId.equals("")){
			obj.setCategoryId(clsfId);
		}
		return obj;
	}
	
    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        this.dispose();
    }
	
    public IConfigDetailPanel getAppConfigDetailPanel()
    {
        return panel;
    }
	
}
