/*
 * Modal form for adding or editing a password strategy, laid out with absolute bounds in rows 35
 * pixels apart. When an existing PasswordStrategyObject is given, initContent copies its values
 * into the fields and decodes the character-type bitmask into four checkboxes. The confirm button
 * is wired to CommenListener with the dialog, table panel, operation type and object. The public
 * getters expose the entered values as trimmed text, a type bitmask, the required-type number and
 * the default flag.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 密码策略的新增、修改对话框
 */
public class PasswordSrategyDialog extends BaseJDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * The owning table panel, the strategy being edited (null when adding) and the operation type
	 * are all passed on to CommenListener.
	 */
	private PasswordStrategyTablePanel pwdStgPanel;
	private PasswordStrategyObject pwdStgObj = null;
	private String optType = "";

	private JTextField nameText = new JTextField();
	private JTextField passwordLenText = new JTextField();
	private JTextField passwordMaxLenText = new JTextField();
	/** 组合方式：数字(1)、小写字母(2)、大写字母(4)、符号(8) */
	private JCheckBox[] typeCheckBoxs = { new JCheckBox("数字"), new JCheckBox("小写字母"), new JCheckBox("大写字母"), new JCheckBox("符号") };
	/**
	 * The combo box is non-editable and starts at "1", so getRequiredType always finds one of
	 * these four strings to parse.
	 */
	private JComboBox<String> requiredTypeCombo = new JComboBox<String>(new String[] { "1", "2", "3", "4" });
	private JTextField overDayText = new JTextField();
	private JTextField remideDayText = new JTextField();
	private JTextField lockCountText = new JTextField();
	private JTextField lockTimeText = new JTextField();
	private JCheckBox isDefaultCheckBox = new JCheckBox("默认策略");
	private JTextArea descriptionArea = new JTextArea();

	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

	public PasswordSrategyDialog(PasswordStrategyTablePanel pwdStgPanel, String optType)
	{
		// Without an object, initContent leaves every field empty.
		this(pwdStgPanel, null, optType);
	}

	public PasswordSrategyDialog(PasswordStrategyTablePanel pwdStgPanel, PasswordStrategyObject pwdStgObj, String optType)
	{
		super(LogonApplication.frame);
		setModal(true);
		this.pwdStgPanel = pwdStgPanel;
		this.pwdStgObj = pwdStgObj;
		this.optType = optType;
		init();
	}

	private void init()
	{
		this.setTitle("密码策略");
		JLabel titleLabel = new JLabel("密码策略");
		titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(null);
		// y is the top of the current row, and each addRow adds 35: the name sits at 15, minimum
		// length at 50, maximum length at 85 and the combination checkboxes at 120.
		int y = 15;
		y = addRow(contentPanel, "策略名称", nameText, y);
		y = addRow(contentPanel, "密码最小长度", passwordLenText, y);
		y = addRow(contentPanel, "密码最大长度", passwordMaxLenText, y);
		JLabel typeLabel = new JLabel("组合方式");
		typeLabel.setBounds(new Rectangle(20, y, 100, 25));
		contentPanel.add(typeLabel);
		for (int i = 0; i < typeCheckBoxs.length; i++)
		{
			// Four 75-pixel checkboxes sit side by side at x 120, 195, 270 and 345, on the same
			// row as their label.
			typeCheckBoxs[i].setBounds(new Rectangle(120 + i * 75, y, 75, 25));
			contentPanel.add(typeCheckBoxs[i]);
		}
		// The checkbox row is laid out by hand, so y advances by the same 35 that addRow would
		// add.
		y += 35;
		y = addRow(contentPanel, "必填种类", requiredTypeCombo, y);
		y = addRow(contentPanel, "过期时间(天)", overDayText, y);
		y = addRow(contentPanel, "提醒时间(天)", remideDayText, y);
		y = addRow(contentPanel, "重试次数(次)", lockCountText, y);
		y = addRow(contentPanel, "锁定时间(分钟)", lockTimeText, y);
		// The default checkbox has no separate label and lines up with the input column at x 120.
		isDefaultCheckBox.setBounds(new Rectangle(120, y, 200, 25));
		contentPanel.add(isDefaultCheckBox);
		y += 35;
		JLabel descLabel = new JLabel("描述");
		descLabel.setBounds(new Rectangle(20, y, 100, 25));
		descriptionArea.setLineWrap(true);
		JScrollPane jsDescription = new JScrollPane(descriptionArea);
		jsDescription.setBounds(new Rectangle(120, y, 300, 80));
		contentPanel.add(descLabel);
		contentPanel.add(jsDescription);

		// CommenListener receives the same panel, operation type and object as this dialog.
		conformButton.addActionListener(new CommenListener(this, pwdStgPanel, optType, pwdStgObj));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);

		// Runs after all fields are created, so edit mode can fill them before the dialog is laid
		// out and sized.
		initContent();
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(470, 560);
	}

	/**
	 * Places a 100-wide label at x 20 and a 300-wide field at x 120 on row y, and returns the top
	 * of the next row.
	 */
	private int addRow(JPanel panel, String label, java.awt.Component field, int y)
	{
		JLabel jLabel = new JLabel(label);
		jLabel.setBounds(new Rectangle(20, y, 100, 25));
		field.setBounds(new Rectangle(120, y, 300, 25));
		panel.add(jLabel);
		panel.add(field);
		return y + 35;
	}

	/**
	 * 修改时用已有策略填充界面
	 */
	private void initContent()
	{
		if (pwdStgObj == null)
		{
			return;
		}
		nameText.setText(pwdStgObj.getName());
		passwordLenText.setText(String.valueOf(pwdStgObj.getPasswordLen()));
		passwordMaxLenText.setText(String.valueOf(pwdStgObj.getPasswordMaxLen()));
		for (int i = 0; i < typeCheckBoxs.length; i++)
		{
			// Bit i matches checkbox i: charTypes 5 (1 + 4) ticks 数字 and 大写字母 and leaves the other
			// two clear.
			int type = 1 << i;
			typeCheckBoxs[i].setSelected((pwdStgObj.getCharTypes() & type) == type);
		}
		// A required type outside "1" to "4" is not in the non-editable list, so the selection
		// stays on its current item.
		requiredTypeCombo.setSelectedItem(String.valueOf(pwdStgObj.getRequiredType()));
		overDayText.setText(String.valueOf(pwdStgObj.getOverdueDay()));
		remideDayText.setText(String.valueOf(pwdStgObj.getRemideDay()));
		lockCountText.setText(String.valueOf(pwdStgObj.getRetryTime()));
		lockTimeText.setText(String.valueOf(pwdStgObj.getLockTime()));
		isDefaultCheckBox.setSelected(pwdStgObj.getIsDefault());
		// A null description is shown as an empty area.
		descriptionArea.setText(pwdStgObj.getDesc() == null ? "" : pwdStgObj.getDesc());
	}

	public String getName()
	{
		// 父类构造期间字段尚未初始化
		if (nameText == null)
		{
			return super.getName();
		}
		// Overrides Component.getName, so any code asking the dialog for its name gets the trimmed
		// strategy name.
		return nameText.getText().trim();
	}

	public String getPasswordLen()
	{
		// This getter and the other text getters return trimmed raw text; converting it to numbers
		// is left to the caller.
		return passwordLenText.getText().trim();
	}

	public String getPasswordMaxLen()
	{
		return passwordMaxLenText.getText().trim();
	}

	/**
	 * 所选字符类型的位掩码：数字1、小写字母2、大写字母4、符号8
	 */
	public short getContainsTypes()
	{
		// Sets bit i for each ticked checkbox i: ticking 数字 and 符号 gives 1 | 8 = 9, and ticking
		// nothing gives 0.
		short types = 0;
		for (int i = 0; i < typeCheckBoxs.length; i++)
		{
			if (typeCheckBoxs[i].isSelected())
			{
				types |= 1 << i;
			}
		}
		return types;
	}

	public short getRequiredType()
	{
		// Parses the selected string, so the result is always 1 to 4.
		return Short.valueOf((String) requiredTypeCombo.getSelectedItem());
	}

	public String getOverDay()
	{
		return overDayText.getText().trim();
	}

	public String getRemideDay()
	{
		return remideDayText.getText().trim();
	}

	public String getLockCount()
	{
		return lockCountText.getText().trim();
	}

	public String getLockTime()
	{
		return lockTimeText.getText().trim();
	}

	public boolean getIsDefault()
	{
		return isDefaultCheckBox.isSelected();
	}

	public String getDescriptionArea()
	{
		return descriptionArea.getText().trim();
	}
}
