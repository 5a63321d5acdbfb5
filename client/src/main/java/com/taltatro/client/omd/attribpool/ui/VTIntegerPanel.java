/*
 * Edits the settings of one integer attribute: whether it may be null, its default value, and a
 * list of value-range rules kept one per line in taRage. Operator buttons parse the number in
 * tfRage and append rules such as ">5" or "!=3". The interval editor, shown in rightPanel1 while
 * rageFlag is true, appends rules such as "[1,10)". Enum mode replaces the rules with one "=value"
 * line per value of the chosen enum and offers those values as defaults. getDetailInfo turns the
 * panel state into a map, updataUIStatus loads an AttributeDef and sets what may be edited by
 * flag, and enumMap and valueList are shared by the enum handlers.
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
import java.util.Arrays;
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
* @ClassName: VTIntegerPanel 
* @Description:  --VTInteger
*/
public class VTIntegerPanel extends VTDataTypePanel
{
    private static final long serialVersionUID = -8346286095400180872L;

    /**
     * Starts selected; getDetailInfo writes its state as allowNull = yes or no, and updataUIStatus
     * clears it only when the stored allowNull value is exactly "no".
     */
    private JCheckBox cbNull;

    /**
     * Free-typed default value; getDetailInfo reads it only while it is visible and otherwise
     * takes the default from combDefValue, so its visibility marks non-enum mode.
     */
    private JTextField tfDefValue;

    /**
     * Operand for the single-operator buttons; it shares a grid cell with combEnum, and only one
     * of the two is meant to be visible.
     */
    private JTextField tfRage;

    /**
     * The buttons from here to btnUnEqu each append one rule made of their operator and the parsed
     * tfRage value; btnRage instead opens the interval editor.
     */
    private JButton btnLar;

    private JButton btnSma;

    private JButton btnLarE;

    private JButton btnSmaE;

    private JButton btnEqu;

    private JButton btnRage;

    private JButton btnUnEqu;

    /**
     * Holds the rules, one per line with no trailing newline; getDetailInfo joins the lines with
     * ";" and updataUIStatus splits them back.
     */
    private JTextArea taRage;

    /**
     * Removes only the last line of taRage.
     */
    private JButton btnRemove;

    /**
     * Replaced by a new map on every getDetailInfo call, so callers get a fresh map each time.
     */
    private HashMap<String, String> detailInfoMap = null;
    
    //区间值域
    private JPanel rightPanel1;
    /**
     * Holds the operator buttons in two rows.
     */
    private JPanel rightPanel2;
    /**
     * Holds the rule text area and the remove button.
     */
    private JPanel rightPanel3;
    /**
     * Offers "(" or "[" for the left end of an interval; combRage2 offers ")" or "]" for the right
     * end.
     */
    private JComboBox combRage1;
    private JComboBox combRage2;
    /**
     * Left bound text, checked only by regex before use; tfRage2 holds the right bound.
     */
    private JTextField tfRage1;
    private JTextField tfRage2;
    private JButton btnRageAdd;
    
    /**
     * True while rightPanel1 shows the interval editor. Pressing any single-operator button in
     * that state only swaps the normal editor back and adds no rule, and btnRage does nothing
     * while it is set.
     */
    private boolean rageFlag = false;

    //枚举
    private JCheckBox chbEnum;

    /**
     * Lists the enum names from enumMap; it stays hidden until chbEnum is checked.
     */
    private JComboBox combEnum;

    /**
     * Values of the currently selected enum, rebuilt by setTaRageForEnum and copied into
     * combDefValue.
     */
    private ArrayList<String> valueList;

    /**
     * Default-value chooser for enum mode, placed in the same cell as tfDefValue.
     */
    private JComboBox combDefValue;
    //储存已经注册的枚举信息
    private HashMap<String, ArrayList<String>> enumMap = null;

    /**
     * initUI must run first, because the listeners reference the components it creates. Since the
     * listeners are added afterwards, the items that initCombEnum adds during initUI fire no
     * handlers.
     */
    public VTIntegerPanel()
    {
        initUI();
        addListener();
    }

    /** 
    * @Title: initUI 
    * @Description: 初始化UI
    */
    private void initUI()
    {
        // 初始化左边面板
        setLayout(new GridBagLayout());

        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        gb.fill = GridBagConstraints.BOTH;

        add(leftPanel, gb);

        gb.gridx = 1;
        add(rightPanel, gb);

        // The panel has not been laid out yet, so getSize() gives 0 by 0 here; the two halves are
        // actually sized by their equal 1.0 weights and BOTH fill.
        leftPanel.setPreferredSize(new Dimension(getSize().width / 2, getSize().height));
        rightPanel.setPreferredSize(new Dimension(getSize().width / 2, getSize().height));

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

        // Checked by default, so a new attribute allows null unless the user clears it.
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

        GridBagConstraints g1 = new GridBagConstraints();
        g1.insets = new Insets(15, 10, 5, 10);
        g1.gridx = 1;
        g1.gridy = 1;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the value field ends its row.
        g1.gridwidth = 0;
        tfDefValue = new JTextField(30);
        leftPanel2.add(tfDefValue, g1);
        //枚举下拉列表
        combDefValue = new JComboBox();
        combDefValue.setPreferredSize(new Dimension(187, 25));
        // Added with the same constraints as tfDefValue, so both occupy one cell; visibility
        // toggling decides which one shows.
        leftPanel2.add(combDefValue, g1);

        rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
        rightPanel.setLayout(new GridBagLayout());
        rightPanel1 = new JPanel();
        rightPanel2 = new JPanel();
        rightPanel3 = new JPanel();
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
        
        chbEnum = new JCheckBox("使用枚举");
        combEnum = new JComboBox();
        combEnum.setVisible(false);
        combEnum.setPreferredSize(new Dimension(187, 25));
        
        tfRage = new JTextField(30);
        rightPanel1.setLayout(new GridBagLayout());
        // Fills rightPanel1 with the enum checkbox, the enum combo and tfRage, the same layout the
        // operator buttons restore after interval mode.
        restoreRightPanel1();
        //区间值域
        combRage1 = new JComboBox();
        combRage2 = new JComboBox();
        combRage1.setPreferredSize(new Dimension(50, 20));
        combRage2.setPreferredSize(new Dimension(50, 20));
        // The selected bracket items are concatenated directly into the interval rule text by
        // btnRageAdd.
        combRage1.addItem("(");
        combRage1.addItem("[");
        combRage2.addItem(")");
        combRage2.addItem("]");
        tfRage1 = new JTextField(5);
        tfRage2 = new JTextField(5);
        btnRageAdd = new JButton("+");
        
        btnLar = new JButton(">");
        btnSma = new JButton("<");
        btnLarE = new JButton(">=");
        btnSmaE = new JButton("<=");

        btnEqu = new JButton("=");
        btnUnEqu = new JButton("!=");
        btnRage = new JButton("([])");

        rightPanel2.setLayout(new GridBagLayout());
        GridBagConstraints gRP2 = new GridBagConstraints();
        gRP2.gridx = 0;
        gRP2.gridy = 0;
        rightPanel2.add(btnLar, gRP2);
        gRP2.gridx = 1;
        rightPanel2.add(btnSma, gRP2);
        gRP2.gridx = 2;
        rightPanel2.add(btnLarE, gRP2);
        gRP2.gridx = 3;
        // REMAINDER ends the first row after "<="; the second row starts at gridx 0 with gridwidth
        // reset to 1.
        gRP2.gridwidth = 0;
        rightPanel2.add(btnSmaE, gRP2);
        gRP2.gridx = 0;
        gRP2.gridy = 1;
        gRP2.gridwidth = 1;
        rightPanel2.add(btnEqu, gRP2);
        gRP2.gridx = 1;
        rightPanel2.add(btnUnEqu, gRP2);
        gRP2.gridx = 2;
        gRP2.gridwidth = 0;
        rightPanel2.add(btnRage, gRP2);

        rightPanel3.setLayout(new GridBagLayout());
        taRage = new JTextArea(4, 20);
        taRage.setLineWrap(true);
        GridBagConstraints gr3 = new GridBagConstraints();
        gr3.insets = new Insets(5, 5, 5, 5);
        gr3.gridx = 0;
        gr3.gridy = 0;
        gr3.weightx = 0.0;
        rightPanel3.add(new JScrollPane(taRage), gr3);
        gr3.anchor = GridBagConstraints.NORTHWEST;
        gr3.gridx = 1;
        gr3.gridwidth = 0;
        // The wide right inset keeps the "-" button away from the panel edge.
        gr3.insets = new Insets(5, 5, 5, 38);
        btnRemove = new JButton("-");
        rightPanel3.add(btnRemove, gr3);
        //排除
        combDefValue.setVisible(false);
        //获取枚举信息
        initCombEnum();
    }

    /** 
    * @Title: addListener 
    * @Description: 增加监听 
    */
    public void addListener()
    {
        // Checking switches to enum mode: the free-form operand, default field and operator
        // buttons are hidden, and the enum combos are shown.
        chbEnum.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (chbEnum.isSelected())
                {
                    combEnum.setVisible(true);
                    tfRage.setVisible(false);
                    btnEqu.setVisible(false);
                    btnRemove.setVisible(false);
                    tfDefValue.setVisible(false);
                    combDefValue.setVisible(true);
                    //排除
                    btnLar.setVisible(false);
                    btnSma.setVisible(false);
                    btnLarE.setVisible(false);
                    btnSmaE.setVisible(false);
                    btnUnEqu.setVisible(false);
                    btnRage.setVisible(false);
                }
                else
                {
                    // Leaving enum mode discards the enum-generated rules. Only tfRage, btnEqu,
                    // btnRemove and tfDefValue are shown again here; the other operator buttons
                    // stay as they are until updataUIStatus is called with flag 1 or 2.
                    taRage.setText("");
                    combEnum.setVisible(false);
                    tfRage.setVisible(true);
                    btnEqu.setVisible(true);
                    btnRemove.setVisible(true);
                    tfDefValue.setVisible(true);
                    combDefValue.setVisible(false);
                }
                // In the unchecked case this returns at once; in the checked case it rewrites
                // taRage from the selected enum.
                setTaRageForEnum();
            }
        });

        // ItemListener fires for both the deselect and the select event, so the rules are rebuilt
        // twice per change; each rebuild reads the current selection, so the end result is the
        // same.
        combEnum.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
                setTaRageForEnum();
            }
        });

        // > < = != 设置监听事件
        btnLar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // 还原界面状态
                if(rageFlag)
                {
                    // Leaves interval mode: rightPanel1 is emptied, refilled with the normal
                    // editor and refreshed, and the click adds no rule.
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                // An empty field is ignored silently, without a message.
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
                int rageInt;
                try
                {
                    // parseInt rejects letters, spaces and values outside the int range, for
                    // example "abc" or "3000000000"; these show a dialog and clear the field.
                    rageInt = Integer.parseInt(rageStr);
                }
                catch (NumberFormatException e1)
                {
                    JOptionPane.showMessageDialog(null, "请输入数字");
                    tfRage.setText("");
                    return;
                }
                // The parsed int is used rather than the raw text, so typing "+07" stores ">7".
                String str = ">" + rageInt;
                if (taRage.getText().equals(""))
                {
                    // The first rule is written without a leading newline, so every line of taRage
                    // is a rule.
                    taRage.setText(str);
                }
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    // Duplicates are found by exact line comparison, so ">7" and ">=7" count as
                    // different rules.
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });

        // Same flow as the ">" button, with the rule prefix "<".
        btnSma.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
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

                // For example, "-3" becomes "<-3".
                String str = "<" + rageInt;
                if (taRage.getText().equals(""))
                {
                    taRage.setText(str);
                }
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });

        // Same flow as the ">" button, with the rule prefix "="; enum mode hides this button
        // because it writes "=" rules itself.
        btnEqu.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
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
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });

        // Same flow as the ">" button, with the rule prefix ">=".
        btnLarE.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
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
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });

        // Same flow as the ">" button, with the rule prefix "<=".
        btnSmaE.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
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
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });

        // Same flow as the ">" button, with the rule prefix "!=".
        btnUnEqu.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    rageFlag = false;
                    rightPanel1.removeAll();
                    restoreRightPanel1();
                    rightPanel1.updateUI();
                    return;
                }
                String rageStr = tfRage.getText();
                if (rageStr.equals(""))
                    return;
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
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });
        
        //区间值域
        btnRage.addActionListener(new ActionListener() {
            
            // Switches rightPanel1 to the interval editor; the user leaves it by pressing any
            // single-operator button.
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(rageFlag)
                {
                    return;
                }
                rageFlag = true;
                // removeAll also removes chbEnum, combEnum and tfRage; restoreRightPanel1 puts
                // them back later.
                rightPanel1.removeAll();
                // Added without constraints, so each component gets default GridBagConstraints
                // with relative placement and they line up in one row.
                rightPanel1.add(combRage1);
                rightPanel1.add(tfRage1);
                rightPanel1.add(new JLabel(","));
                rightPanel1.add(tfRage2);
                rightPanel1.add(combRage2);
                rightPanel1.add(btnRageAdd);
                // Refreshes the panel so the swapped children are laid out and painted.
                rightPanel1.updateUI();
            }
        });
        
        btnRageAdd.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String rage1 = tfRage1.getText();
                // The regex accepts an optional sign followed by digits, so "+5" and "-12" pass
                // while "5.0" and " 5" do not.
                if(rage1.equals("") || !rage1.matches("[-+]?[0-9]+"))
                {
                    JOptionPane.showMessageDialog(null, "请输入数字(左)");
                    tfRage1.setText("");
                    return;
                }
                String rage2 = tfRage2.getText();
                if(rage2.equals("") || !rage2.matches("[-+]?[0-9]+"))
                {
                    JOptionPane.showMessageDialog(null, "请输入数字(右)");
                    tfRage2.setText("");
                    return;
                }
                // The left bound must be strictly smaller, so 5 and 5 are rejected even for a
                // closed "[5,5]".
                if(Integer.valueOf(rage1) >= Integer.valueOf(rage2))
                {
                    JOptionPane.showMessageDialog(null, "无效区间，请重新输入");
                    return;
                }
                // Uses the raw typed text, unlike the operator buttons: "[", "1", "10", ")" gives
                // "[1,10)", and "+1" stays "+1". rageFlag is left set, so the editor stays open
                // for further intervals.
                String str = combRage1.getSelectedItem()+rage1+","+rage2+combRage2.getSelectedItem();
                if (taRage.getText().equals(""))
                {
                    taRage.setText(str);
                }
                else if (Arrays.asList(taRage.getText().split("\n")).contains(str))
                {
                    JOptionPane.showMessageDialog(null, "该值域规则已经存在");
                }
                else
                    taRage.setText(taRage.getText() + "\n" + str);
            }
        });
        
        btnRemove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // For example, ">5\n<9" gives lastN 2 and keeps ">5". With a single line, lastN is
                // -1 and the area is cleared.
                int lastN = taRage.getText().lastIndexOf("\n");
                if(lastN>0)
                {
                    taRage.setText(taRage.getText().substring(0, lastN));
                }
                else taRage.setText("");
            }
        });
    }

    /** 
    * @Title: restoreRightPanel1 
    * @Description: 还原值域输入面板
    */
    private void restoreRightPanel1()
    {
        // Expects rightPanel1 to have been emptied or to be new; it places chbEnum on row 0 and
        // the two row-1 inputs across the full width.
        GridBagConstraints grigth1 = new GridBagConstraints();
        grigth1.anchor = GridBagConstraints.WEST;
        grigth1.insets = new Insets(5, 5, 5, 5);
        grigth1.gridx = 0;
        grigth1.gridy = 0;
        grigth1.gridwidth = 0;
        rightPanel1.add(chbEnum, grigth1);
        grigth1.gridy = 1;
        // combEnum and tfRage get identical constraints and share one cell; the chbEnum listener
        // keeps just one of them visible.
        rightPanel1.add(combEnum, grigth1);
        rightPanel1.add(tfRage, grigth1);
    }

    /** 
    * @Title: initCombEnum 
    * @Description: 初始化枚举下拉框并设置值域 
    */
    private void initCombEnum()
    {
        // The map is keyed by enum name, and each entry holds that enum's values as strings; when
        // the map is null the enum combo stays empty.
        enumMap = new GetEnumForOut().getEnumMap("Integer");
        combEnum.removeAllItems();
        if (enumMap == null)
            return;
        // HashMap iteration order is unspecified, so the combo order does not follow any sort.
        Iterator<String> i = enumMap.keySet().iterator();
        while (i.hasNext())
        {
            String emName = i.next();
            combEnum.addItem(emName);
        }

        // chbEnum is still unchecked during initUI, so this call returns without touching taRage.
        setTaRageForEnum();
    }

    /** 
    * @Title: initCombDefValue 
    * @Description: 初始化枚举默认项选择 
    */
    private void initCombDefValue()
    {
        // Rebuilt from valueList each time; a null or empty list leaves the combo with no items,
        // so getSelectedItem gives null.
        combDefValue.removeAllItems();
        if (valueList == null || valueList.size() == 0)
        {
            return;
        }
        else
        {
            for (int i = 0; i < valueList.size(); i++)
            {
                combDefValue.addItem(valueList.get(i));
            }
        }
    }

    /** 
    * @Title: setTaRageForEnum 
    * @Description: 根据所选枚举设置值域和默认值选项
    */
    private void setTaRageForEnum()
    {
        // Outside enum mode the rules typed by the user are left alone.
        if (!chbEnum.isSelected())
            return;
        // Reset first, so a missing selection leaves an empty list; combDefValue is not rebuilt in
        // that case and keeps its old items.
        valueList = new ArrayList<String>();
        String emName = (String)combEnum.getSelectedItem();
        if (emName == null || emName.equals(""))
        {
            return;
        }
        valueList = enumMap.get(emName);
        String taRageText = "";
        // For values ["1","2","3"] this builds "=1\n=2\n=3", with a newline only between entries.
        for (int i = 0; i < valueList.size(); i++)
        {
            taRageText += "=" + valueList.get(i);
            if (i < valueList.size() - 1)
                taRageText += "\n";
        }
        // Overwrites any rules already in taRage.
        taRage.setText(taRageText);
        initCombDefValue();
    }

    /** 
    * @Title: getDetailInfo 
    * @return 
    */
    @Override
    public HashMap<String, String> getDetailInfo()
    {
        // Produces three keys: defValue, rage and other.
        detailInfoMap = new HashMap<String, String>();
        String otherValue = "";
        // tfDefValue is hidden exactly when the chbEnum listener has switched to enum mode, so
        // this picks the matching default source.
        if (tfDefValue.isVisible())
        {
            detailInfoMap.put("defValue", tfDefValue.getText());
        }
        else
        {
            detailInfoMap.put("defValue", (String)combDefValue.getSelectedItem());
        }
        // For example, ">5\n[1,10)" is stored as ">5;[1,10)".
        detailInfoMap.put("rage", taRage.getText().replace("\n", ";"));

        // allowNull is always appended with a trailing ";", so the lastIndexOf below never returns
        // -1.
        if (cbNull.isSelected())
            otherValue += "allowNull = yes;";
        else
            otherValue += "allowNull = no;";

        // 如果使用了枚举
        if (chbEnum.isSelected())
        {
            otherValue += "enumName = " + combEnum.getSelectedItem() + ";";
        }

        // Only the final ";" is dropped: "allowNull = no;enumName = X;" becomes "allowNull =
        // no;enumName = X".
        otherValue = otherValue.substring(0, otherValue.lastIndexOf(";"));
        detailInfoMap.put("other", otherValue);
        return detailInfoMap;
    }

    /** 
    * @Title: updataUIStatus 
    * @param abItem
    * @param flag 
    */
    @Override
    public void updataUIStatus(AttributeDef abItem, int flag)
    {
        // With a null abItem, only the flag-driven control states are applied and no values are
        // loaded.
        String enumName = null;
        if (abItem != null)
        {
            tfDefValue.setText(abItem.defValue);
            // Reverses the ";" join done by getDetailInfo.
            taRage.setText(abItem.rage.replace(";", "\n"));
            enumName = getOtherValueByType(abItem.other, "enumName");
            // Any value other than "no", including a missing one that comes back null, leaves the
            // box checked.
            cbNull.setSelected(!"no".equals(getOtherValueByType(abItem.other, "allowNull")));
        }

        // Flag 0 is a read-only view: the inputs and operator buttons are hidden or locked.
        if (flag == 0)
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

            if (enumName != null && !enumName.equals(""))
            {
                // Checking chbEnum fires its listener, which shows the enum combos and rewrites
                // taRage from the enum's values, replacing the rage just loaded from abItem.
                chbEnum.setVisible(true);
                chbEnum.setEnabled(true);
                chbEnum.setSelected(true);
                combEnum.setEnabled(true);
                combEnum.setSelectedItem(enumName);
                combEnum.setEnabled(false);
                // A non-editable JComboBox keeps its current selection if the stored default is
                // not among the enum's values.
                combDefValue.setSelectedItem(abItem.defValue);
            }

            // Disabled only after the enum state is loaded, so the view cannot be changed.
            chbEnum.setEnabled(false);
            taRage.setEditable(false);
            btnRemove.setVisible(false);
          
        }
        // Flags 1 and 2 both make the panel editable; only flag 2 also loads the enum state, and
        // other flag values change no control states.
        if (flag == 1 || flag == 2)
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

            if (flag == 2)
            {
                // As in flag 0, selecting the enum makes its listener rewrite taRage with the enum
                // rules.
                if (enumName != null && !enumName.equals(""))
                {
                    chbEnum.setSelected(true);
                    combEnum.setSelectedItem(enumName);
                    chbEnum.setEnabled(true);
                    combEnum.setEnabled(true);
                    combDefValue.setSelectedItem(abItem.defValue);
                }
                else
                {
                    // Unchecking fires the listener, which clears taRage, including any rules
                    // loaded from abItem, if the box was checked before.
                    chbEnum.setSelected(false);
                    chbEnum.setEnabled(true);
                    combEnum.setEnabled(true);
                    // No enum here means free rule entry, so the text field is shown.
                    tfRage.setVisible(true);
                }
            }
        }
    }
}
