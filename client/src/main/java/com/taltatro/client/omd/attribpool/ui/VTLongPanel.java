/*
 * Swing panel for editing an integer attribute: whether null is allowed, a default value, and a
 * list of value-range rules kept one per line in taRage. Rules come from a typed number plus a
 * comparison button, or from bracketed intervals entered after btnRage swaps the top input row.
 * Ticking the enum box instead fills taRage with the values of an enum loaded via GetEnumForOut
 * for "Integer" and offers them as default choices. getDetailInfo packs the current state into a
 * map keyed defValue, rage and other; updataUIStatus loads an AttributeDef and switches between
 * view and edit states.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.omd.enumManager.toOutside.GetEnumForOut;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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

/**
 * 属性池数据类型类属性面板：VTLongPanel
 */
public class VTLongPanel extends VTDataTypePanel
{
	private static final long serialVersionUID = -1103578227258286799L;
	
	/**
	 * Starts selected; getDetailInfo writes it into the "other" entry as allowNull = yes or no.
	 */
	private JCheckBox		cbNull;
	private JTextField		tfDefValue;
	/**
	 * Single number input used by the comparison buttons; shares its grid cell with combEnum, and
	 * visibility decides which one shows.
	 */
	private JTextField		tfRage;
	private JButton			btnLar;
	private JButton			btnSma;
	private JButton			btnLarE;
	private JButton			btnSmaE;
	private JButton			btnEqu;
	private JButton			btnRage;
	private JButton			btnUnEqu;
	/**
	 * Holds the rule list, one rule per line; getDetailInfo joins the lines with ";" and
	 * updataUIStatus splits them back.
	 */
	private JTextArea		taRage;
	private JButton			btnRemove;
	
	/**
	 * Rebuilt on every getDetailInfo call, so maps returned earlier are not changed later.
	 */
	private HashMap<String, String> detailInfoMap = null;
	
	/**
	 * The three right-hand sections stacked top to bottom: input row, operator buttons, rule list.
	 */
	private JPanel			rightPanel1;
	private JPanel			rightPanel2;
	private JPanel			rightPanel3;
	
	/**
	 * Interval inputs; they are built in initUI but only placed into rightPanel1 when btnRage is
	 * pressed.
	 */
	private JComboBox		combRage1;
	private JComboBox		combRage2;
	private JTextField		tfRage1;
	private JTextField		tfRage2;
	private JButton			btnRageAdd;
	/**
	 * True while rightPanel1 shows the interval inputs; while set, the comparison buttons restore
	 * the plain input instead of adding a rule.
	 */
	private boolean			rageFlag = false;
	
	// 使用枚举
	private JCheckBox		chbEnum;
	private JComboBox		combEnum;
	
	//添加枚举属性默认值
	private ArrayList<String> valueList;//存放枚举属性值域列表值，用于为默认值赋值
	/**
	 * Takes the place of tfDefValue in enum mode; getDetailInfo reads whichever of the two is
	 * visible.
	 */
	private JComboBox		combDefValue;
	
	// 用于存储枚举库枚举
	private HashMap<String, ArrayList<String>> enumMap = null;
	
	/**
	 * initUI must run first because every listener attached in addListener refers to components it
	 * creates.
	 */
	public VTLongPanel()
	{
		initUI();
		addListener();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initUI()
	{
		setLayout(new GridBagLayout());
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		
		GridBagConstraints gb = new GridBagConstraints();
		
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1.0;
		gb.weighty = 1.0;
		gb.fill = GridBagConstraints.BOTH;
		this.add(leftPanel, gb);
		
		gb.gridx = 1;
		this.add(rightPanel, gb);
		
		// Called from the constructor before the panel has been sized, so both preferred sizes
		// come from a 0x0 size and the equal weights decide the split.
		leftPanel.setPreferredSize(new Dimension(getSize().width / 2, getSize().height));
		rightPanel.setPreferredSize(new Dimension(getSize().width / 2, getSize().height));
		
		/********************************
		 * leftPanel
		 ********************************/
		leftPanel.setBorder(BorderFactory.createTitledBorder("VTInteger"));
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
		leftPanel2.add(new JLabel("默认值"), g);
		
		// tfDefValue and combDefValue are both added at cell (1,1); only one is visible at a time,
		// toggled by the enum checkbox.
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.gridx = 1;
		g1.gridy = 1;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		
		tfDefValue = new JTextField(30);
		leftPanel2.add(tfDefValue, g1);
		// 使用枚举时的默认值下拉框
		combDefValue = new JComboBox();
		combDefValue.setPreferredSize(new Dimension(187,25));
		leftPanel2.add(combDefValue,g1);
		
		/********************************
		 * rightPanel
		 ********************************/
		rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
		
		rightPanel.setLayout(new GridBagLayout());
		
		rightPanel1 = new JPanel();
		rightPanel2 = new JPanel();
		rightPanel3 = new JPanel();
		
		// Equal weights and BOTH fill let the three sections share the right panel's height
		// evenly.
		GridBagConstraints gRight = new GridBagConstraints();
		gRight.gridx = 0;
		gRight.gridy = 0;
		gRight.weightx = 1.0;
		gRight.weighty = 1.0;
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
		
		// rightPanel1
		
		// 初始化枚举下拉框
		chbEnum = new JCheckBox("使用枚举");
		combEnum = new JComboBox();
		combEnum.setVisible(false);
		combEnum.setPreferredSize(new Dimension(187,25));
		
		tfRage = new JTextField(30);
		
		rightPanel1.setLayout(new GridBagLayout());
		
		// Needs chbEnum, combEnum and tfRage to exist, so it comes after they are created.
		restoreRagePanel();
		
		combRage1 = new JComboBox();
		combRage2 = new JComboBox();
		combRage1.setPreferredSize(new Dimension(50, 20));
		combRage2.setPreferredSize(new Dimension(50, 20));
		combRage1.addItem("(");
		combRage1.addItem("[");
		combRage2.addItem(")");
		combRage2.addItem("]");
		tfRage1 = new JTextField(5);
		tfRage2 = new JTextField(5);
		btnRageAdd = new JButton("+");
		
		// rightPanel2
		btnLar = new JButton(">");
		btnSma = new JButton("<");
		btnLarE = new JButton(">=");
		btnSmaE = new JButton("<=");
		btnEqu = new JButton("=");
		btnUnEqu = new JButton("!=");
		btnRage = new JButton("([])");
		
		rightPanel2.setLayout(new GridBagLayout());
		
		// Operator buttons go in two rows: >, <, >=, <= on top, then =, != and the interval
		// button.
		GridBagConstraints gRP2 = new GridBagConstraints();
		gRP2.gridx = 0;
		gRP2.gridy = 0;
		rightPanel2.add(btnLar, gRP2);
		gRP2.gridx = 1;
		rightPanel2.add(btnSma, gRP2);
		gRP2.gridx = 2;
		rightPanel2.add(btnLarE, gRP2);
		gRP2.gridx = 3;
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
		
		// rightPanel3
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
		gr3.insets = new Insets(5, 5, 5, 38);
		btnRemove = new JButton("-");
		rightPanel3.add(btnRemove, gr3);
		
		// Hidden at start because enum mode starts off and the text field is the active default
		// input.
		combDefValue.setVisible(false);
		// 先初始化界面枚举组件，再初始化值域文本域的内容
		initCombEnum();
	}
	
	/**
	 * 添加事件监听
	 */
	public void addListener()
	{
		
		// 使用枚举监听
		chbEnum.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Enum mode hides manual rule editing and swaps the default input to the combo;
				// turning it off clears taRage, since its lines came from the enum rather than
				// from the buttons.
				if (chbEnum.isSelected())
				{
					combEnum.setVisible(true);
					tfRage.setVisible(false);
					btnEqu.setVisible(false);
					btnRemove.setVisible(false);
					tfDefValue.setVisible(false);
					combDefValue.setVisible(true);
					
					btnLar.setVisible(false);
					btnSma.setVisible(false);
					btnLarE.setVisible(false);
					btnSmaE.setVisible(false);
					btnUnEqu.setVisible(false);
					btnRage.setVisible(false);
				}
				else
				{
					taRage.setText("");
					combEnum.setVisible(false);
					tfRage.setVisible(true);
					btnEqu.setVisible(true);
					btnRemove.setVisible(true);
					tfDefValue.setVisible(true);
					combDefValue.setVisible(false);
					
					btnLar.setVisible(true);
					btnSma.setVisible(true);
					btnLarE.setVisible(true);
					btnSmaE.setVisible(true);
					btnUnEqu.setVisible(true);
					btnRage.setVisible(true);
				}
				
				// In the unchecked branch this returns at once; in the checked branch it fills
				// taRage from the selected enum.
				setTaRageForEnum();
			}
		});
		
		// 枚举下拉框选择监听
		combEnum.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A combo selection change fires both a deselect and a select event, so this may
				// run twice; both runs see the same selected item and write the same text.
				setTaRageForEnum();
			}
		});
		
		// >
		btnLar.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The first press after interval mode only restores the plain input row and adds
				// nothing; a second press is needed to add a rule.
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					// The panel is rebuilt with chbEnum, combEnum and the plain text field, laid out
					// as in initUI.
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				
				// An empty field is ignored without a message.
				if (rageStr.equals(""))
					return;
				int rageInt;
				try
				{
					// parseInt accepts an optional sign; text that is not a number, or is outside
					// int range, shows the dialog and clears the field.
					rageInt = Integer.parseInt(rageStr);
				}
				catch (NumberFormatException e1)
				{
					JOptionPane.showMessageDialog(null, "请输入数字");
					tfRage.setText("");
					return;
				}
				// The parsed value is used, not the raw text, so input "+05" becomes the rule
				// ">5".
				String str = ">" + rageInt;
				if (taRage.getText().equals(""))
				{
					taRage.setText(str);
				}
				else
				{
					// Duplicates are found by substring search over the whole list, not line by
					// line, so an existing line ">50" also makes ">5" count as present.
					if (taRage.getText().contains(str))
					{
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					}
					else
						taRage.setText(taRage.getText() + "\n" + str);
				}
			}
		});
		
		// <
		btnSma.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow as the ">" handler, with the prefix "<".
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				if (rageStr.equals(""))
					return;
				else
				{
					int rageInt;
					try
					{
						rageInt = Integer.parseInt(rageStr);
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(null, "请输入数字");
						tfRage.setText("");
						return;
					}
					// For input "-3" this yields "<-3".
					String str = "<" + rageInt;
					if (taRage.getText().equals(""))
					{
						taRage.setText(str);
					}
					else
					{
						if (taRage.getText().contains(str))
						{
							JOptionPane.showMessageDialog(null, "该值域规则已经存在");
						}
						else
							taRage.setText(taRage.getText() + "\n" + str);
					}
				}
				
			}
		});
		
		// =
		btnEqu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow again, with the prefix "=".
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				if (rageStr.equals(""))
					return;
				else
				{
					int rageInt;
					try
					{
						rageInt = Integer.parseInt(rageStr);
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(null, "请输入数字");
						tfRage.setText("");
						return;
					}
					String str = "=" + rageInt;
					if (taRage.getText().equals(""))
					{
						taRage.setText(str);
					}
					else
					{
						// The substring test also matches inside other rules, so "=7" counts as
						// present once "!=7" or ">=7" is listed.
						if (taRage.getText().contains(str))
						{
							JOptionPane.showMessageDialog(null, "该值域规则已经存在");
						}
						else
							taRage.setText(taRage.getText() + "\n" + str);
					}
				}
				
			}
		});
		
		// >=
		btnLarE.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow, with the prefix ">=".
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				if (rageStr.equals(""))
					return;
				else
				{
					int rageInt;
					try
					{
						rageInt = Integer.parseInt(rageStr);
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(null, "请输入数字");
						tfRage.setText("");
						return;
					}
					String str = ">=" + rageInt;
					if (taRage.getText().equals(""))
					{
						taRage.setText(str);
					}
					else
					{
						if (taRage.getText().contains(str))
						{
							JOptionPane.showMessageDialog(null, "该值域规则已经存在");
						}
						else
							taRage.setText(taRage.getText() + "\n" + str);
					}
				}
				
			}
		});
		
		// <=
		btnSmaE.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow, with the prefix "<=".
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				if (rageStr.equals(""))
					return;
				else
				{
					int rageInt;
					try
					{
						rageInt = Integer.parseInt(rageStr);
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(null, "请输入数字");
						tfRage.setText("");
						return;
					}
					String str = "<=" + rageInt;
					if (taRage.getText().equals(""))
					{
						taRage.setText(str);
					}
					else
					{
						if (taRage.getText().contains(str))
						{
							JOptionPane.showMessageDialog(null, "该值域规则已经存在");
						}
						else
							taRage.setText(taRage.getText() + "\n" + str);
					}
				}
				
			}
		});
		
		// !=
		btnUnEqu.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same flow, with the prefix "!=".
				if (rageFlag)
				{
					rageFlag = false;
					rightPanel1.removeAll();
					restoreRagePanel();
					rightPanel1.updateUI();
					
					return;
				}
				
				String rageStr = tfRage.getText();
				if (rageStr.equals(""))
					return;
				else
				{
					int rageInt;
					try
					{
						rageInt = Integer.parseInt(rageStr);
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(null, "请输入数字");
						tfRage.setText("");
						return;
					}
					String str = "!=" + rageInt;
					if (taRage.getText().equals(""))
					{
						taRage.setText(str);
					}
					else
					{
						if (taRage.getText().contains(str))
						{
							JOptionPane.showMessageDialog(null, "该值域规则已经存在");
						}
						else
							taRage.setText(taRage.getText() + "\n" + str);
					}
				}
				
			}
		});
		
		// ([])
		btnRage.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A second press while the interval inputs are shown does nothing.
				if (rageFlag)
				{
					return;
				}
				else
					rageFlag = true;
				
				rightPanel1.removeAll();
				// Added without constraints, so GridBagLayout places them in one row left to
				// right; chbEnum, combEnum and tfRage are out of the panel until a comparison
				// button restores them.
				rightPanel1.add(combRage1);
				rightPanel1.add(tfRage1);
				rightPanel1.add(new JLabel(","));
				rightPanel1.add(tfRage2);
				rightPanel1.add(combRage2);
				rightPanel1.add(btnRageAdd);
				// Refreshes the panel after its children were swapped.
				rightPanel1.updateUI();
			}
		});
		
		// +
		btnRageAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				
				String rage1 = tfRage1.getText();
				// The pattern accepts an optional sign followed by digits; an empty field or any
				// other text shows the dialog and clears only that field.
				if (rage1.equals("") || !rage1.matches("[-+]?[0-9]*"))
				{
					JOptionPane.showMessageDialog(null, "请输入数字(左)");
					tfRage1.setText("");
					return;
				}
				
				String rage2 = tfRage2.getText();
				if (rage2.equals("") || !rage2.matches("[-+]?[0-9]*"))
				{
					JOptionPane.showMessageDialog(null, "请输入数字(右)");
					tfRage2.setText("");
					return;
				}
				
				// The left bound must be strictly less than the right, so 5,5 and 9,2 are
				// rejected.
				if (Integer.valueOf(rage1) >= Integer.valueOf(rage2))
				{
					JOptionPane.showMessageDialog(null, "无效区间，请重新输入");
					return;
				}
				
				String str;
				// Built from the bracket choices and the raw text, e.g. "[", "1", "10", ")" gives
				// "[1,10)"; unlike the comparison buttons, the numbers are not normalised.
				str = combRage1.getSelectedItem() + rage1 + "," + rage2 + combRage2.getSelectedItem();
				if (taRage.getText().equals(""))
				{
					taRage.setText(str);
				}
				else
				{
					if (taRage.getText().contains(str))
					{
						JOptionPane.showMessageDialog(null, "该值域规则已经存在");
					}
					else
						taRage.setText(taRage.getText() + "\n" + str);
				}
				
			}
		});
		
		// -
		btnRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Removes the last line: ">5\n<9" becomes ">5"; a single line, or text whose only
				// newline is at index 0, is cleared entirely.
				int lastN = taRage.getText().lastIndexOf("\n");
				if (lastN > 0)
					taRage.setText(taRage.getText().substring(0, lastN));
				else
					taRage.setText("");
				
			}
		});
	}
	
	/**
	 * 初始化枚举下拉列表内容
	 */
	private void initCombEnum()
	{
		// Asks for the enums of the "Integer" type, as a map from enum name to its list of values.
		GetEnumForOut out = new GetEnumForOut();
		enumMap = out.getEnumMap("Integer"); // 传入类型
		
		combEnum.removeAllItems();
		// With no map the combo stays empty and taRage is left unchanged.
		if(enumMap == null) return;
		
		// Names are added in the map's key iteration order.
		Iterator<String> i = enumMap.keySet().iterator();
		while (i.hasNext())
		{
			String emName = i.next();
			combEnum.addItem(emName);
		}
		// 设置值域文本域中的内容
		setTaRageForEnum();
	}
	
	/**
	 * 初始化默认值下拉列表内容
	 */
	private void initCombDefValue()
	{
		// Rebuilds the default choices from valueList; with no values the combo stays empty and
		// getDetailInfo then stores a null default.
		combDefValue.removeAllItems();
		if(valueList!=null && valueList.size()!=0)
		{
			for(int i = 0; i <valueList.size();i++)
			{
				combDefValue.addItem(valueList.get(i));
			}
		}
	}

	/**
	 * 恢复值域输入面板（枚举复选框、枚举下拉框、值域输入框）
	 */
	private void restoreRagePanel()
	{
		// REMAINDER width gives each component its own row; combEnum and tfRage both use row 1,
		// and only one of them is visible. The method only appends, so callers other than initUI
		// clear rightPanel1 first.
		GridBagConstraints grigth1 = new GridBagConstraints();
		grigth1.anchor = GridBagConstraints.WEST;
		grigth1.insets = new Insets(5, 5, 5, 5);
		grigth1.gridx = 0;
		grigth1.gridy = 0;
		grigth1.gridwidth = GridBagConstraints.REMAINDER;
		rightPanel1.add(chbEnum, grigth1);
		grigth1.gridy = 1;
		rightPanel1.add(combEnum, grigth1);
		rightPanel1.add(tfRage, grigth1);
	}
	
	/**
	 * 根据选中的枚举设置值域文本域
	 */
	private void setTaRageForEnum()
	{
		// Only enum mode drives the rule list from the enum.
		if (!chbEnum.isSelected())
			return;
		
		// Reset before the lookup; if no enum is selected the method returns before rebuilding
		// combDefValue, which keeps its old items.
		valueList = new ArrayList<String>();
		String emName = (String) combEnum.getSelectedItem();
		if (emName == null || emName.equals(""))
			return;
		valueList = enumMap.get(emName);
		
		String taRageText = "";
		// Values are joined with newlines and no trailing one, e.g. [1, 2, 3] gives "1\n2\n3".
		for (int i = 0; i < valueList.size(); i++)
		{
			
			taRageText += valueList.get(i);
			
			if (i < valueList.size() - 1)
				taRageText += "\n";
		}
		
		taRage.setText(taRageText);
		initCombDefValue();
	}
	
	@Override
	public HashMap<String, String> getDetailInfo()
	{		
		detailInfoMap = new HashMap<String, String>();
		String otherValue = "";
		
		// In enum mode tfDefValue is hidden, so the combo's selected item is stored instead, or
		// null if it has none.
		if(tfDefValue.isVisible())
		{
			detailInfoMap.put("defValue", tfDefValue.getText());
		}
		else
			detailInfoMap.put("defValue", (String)combDefValue.getSelectedItem());
		// Lines become ";"-separated, e.g. ">5\n[1,10)" is stored as ">5;[1,10)".
		detailInfoMap.put("rage", taRage.getText().replace("\n", ";"));
		
		if (cbNull.isSelected())
			otherValue += "allowNull = yes;";
		else
			otherValue += "allowNull = no;";
		
		// Drops the trailing ";", so the stored value is "allowNull = yes" or "allowNull = no".
		otherValue = otherValue.substring(0, otherValue.lastIndexOf(";"));
		detailInfoMap.put("other", otherValue);
		
		return detailInfoMap;
	}
	
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag)
	{
		if (abItem != null)
		{
			tfDefValue.setText(abItem.defValue);
			// Reverses the ";" joining done in getDetailInfo so each rule returns to its own line.
			taRage.setText(abItem.rage.replace(";", "\n"));
			// The box is unchecked only when the stored allowNull value is exactly "no"; a missing
			// entry or any other value leaves it checked.
			cbNull.setSelected(!"no".equals(getOtherValueByType(abItem.other, "allowNull")));
		}
		
		// View mode hides every editing control and locks the text; the enum combos and the
		// default-value combo keep their current visibility.
		if (flag == 0)// 视图
		{
			cbNull.setEnabled(false);
			tfDefValue.setEditable(false);
			chbEnum.setVisible(false);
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
		
		// Flags 1 and 2 both mean editing and show the manual controls again; the enum checkbox's
		// selection is left as it is, and any other flag value changes nothing here.
		if (flag == 1 || flag == 2)// 编辑
		{
			cbNull.setEnabled(true);
			tfDefValue.setEditable(true);
			chbEnum.setVisible(true);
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
