/*
 * Modal dialog for editing one query condition of the form attribute, operator, value. The
 * constructor takes the attribute name from the condition text. initUI then fetches the
 * attribute's data type, which picks the operator list, the value editor (a date chooser or a text
 * area) and how getValue reads the value back. The existing operator and value are parsed out of
 * the condition and preselected. After the dialog closes, callers check getDisposeEvent and then
 * read getCons and getValue.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXDatePicker;

public class ConditionDialog extends JDialog {

	private static final long serialVersionUID = 190296528238845070L;
	// panels
	private JPanel centerPanel;
	private JPanel southPanel;

	// components
	private JComboBox combCons;
	private JTextArea tfValue;
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnModify;

	private String attName;
	private String condition;

	/**
	 * Stays disposeByCancel unless OK is pressed, so closing the window any other way counts as a
	 * cancel.
	 */
	private int disposeEvent = 0;// 按钮"确定","取消",默认为取消

    private JXDatePicker datePicker;

    private Chooser chooser;
    
    private String attType;

	public static final int disposeByCancel = 0;
	public static final int disposeByOK = 1;

	public int getDisposeEvent() {
		return disposeEvent;
	}

	public void setDisposeEvent(int disposeEvent) {
		this.disposeEvent = disposeEvent;
	}

	public ConditionDialog(String condition) {
		this.condition = condition;
		// 得到条件名称
		int index = this.condition.indexOf(' ');
		// The attribute name is everything before the first space, so "age >= 18" gives "age".
		// With no space, or with a leading space, the whole condition is used.
		if (index > 0) {
			attName = condition.substring(0, index);
		} else {
			attName = condition;
		}

		initUI();
		addListener();
	}

	private void initUI() {
		// 面板设置
		setTitle("查询条件设置框");
		Toolkit.getDefaultToolkit().getScreenSize();
		setSize(500, 300);
		setModal(true);
		setLocationRelativeTo(null); // 使屏幕居中显示,必需写在setSize后面
		setResizable(false); // 该窗口大小不可调整
		setLayout(new BorderLayout(5, 5));

		centerPanel = new JPanel();
		southPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		// 中间panel的布局
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel lable = new JLabel(attName);
		combCons = new JComboBox();
		combCons.setPreferredSize(new Dimension(80, 20));
		// The type string drives the operator list, the editor choice and getValue. Comparisons
		// ignore case, and any type not listed falls into the text branch.
		attType = ApProvider.getAbItemDataType(attName);
		if (attType.equalsIgnoreCase("VTInteger") || attType.equalsIgnoreCase("VTDouble") || attType.equalsIgnoreCase("VTLong")) {
			// 如果是数字类型的属性
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("包含");
			combCons.addItem("in");
			combCons.addItem("not in");
			combCons.addItem(">=");
			combCons.addItem(">");
			combCons.addItem("<=");
			combCons.addItem("<");
		} else if (attType.equalsIgnoreCase("VTDateTime") || attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime")) {
			// 如果是日期类型或时间类型
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("in");
			combCons.addItem("not in");
			combCons.addItem(">=");
			combCons.addItem("<=");
		} else {
			// 其他的字符或布尔类型
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("包含");
			combCons.addItem("in");
			combCons.addItem("not in");
		}
		int size = combCons.getModel().getSize();

		String singleValue = null;
		List<Integer> list = new ArrayList<Integer>();
		Map<Integer, String> map = new HashMap<Integer, String>();
		String str = null;
		int index = -1;

		// Each operator is searched with a space on each side, so " >= " matches "age >= 18" at
		// position 3, while " = " and " > " do not.
		for (int i = 0; i < size; i++) {
			String sign = combCons.getItemAt(i).toString();
			str = new StringBuilder(" ").append(sign).append(" ").toString();
			index = condition.indexOf(str);
			if (index != -1) {
				list.add(index);
				map.put(index, str);
			}
		}

		// 取条件中最靠前出现的运算符，其后的部分作为值
		if (list.size() > 0) {
			// The earliest operator wins: in "name = a in b", " = " at 4 beats " in " at 8, so
			// "in" becomes part of the value.
			Collections.sort(list);
			index = list.get(0);
			str = map.get(index);
			int length = str.length();
			if (index != -1) {
				// The surrounding spaces are stripped to select the matching combo item.
				combCons.setSelectedItem(str.substring(1, length - 1));
				// The value starts at the operator's trailing space: index 3 plus length 4 minus 1
				// gives " 18", and getValue trims this only for non-date types. If no operator is
				// found, singleValue stays null.
				singleValue = condition.substring(index + length - 1, condition.length());
			}
		}

		tfValue = new JTextArea();
		// 设置文本域的边框线
		Border border = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
		tfValue.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		tfValue.setLineWrap(true);
		tfValue.setPreferredSize(new Dimension(480, 200));
		tfValue.setText(singleValue);
		
        chooser = Chooser.getInstance();
        chooser.setLayout(centerPanel.getLayout());
		btnModify = new JButton("选择查询模板");
		
		centerPanel.add(lable);
		centerPanel.add(combCons);

        if (attType.equalsIgnoreCase("VTDateTime") || attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime")) {
            JTextField text = new JTextField(50);
            // The date editor is a text field registered with the chooser. getValue and the
            // template button later read it back as the chooser's first component.
            chooser.register(text);
            text.setText(singleValue);

            centerPanel.add(chooser);
        } else {
            centerPanel.add(tfValue);
		}
		
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");

		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		southPanel.add(btnModify);
		southPanel.add(btnOK);
		southPanel.add(btnCancel);

	}

	private void addListener() {
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Setting disposeByOK before dispose lets the caller, resumed once the modal
				// dialog closes, see which button ended it.
				setDisposeEvent(disposeByOK);
				dispose();
				return;
			}
		});

		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDisposeEvent(disposeByCancel);
				dispose();
				return;
			}
		});
		
		btnModify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 选择查询
				SelectorQTDialog selector = new SelectorQTDialog(centerPanel);
				QTInfo item = selector.getItem();
				// A null item means no template was chosen, and the current value is left as it
				// is.
				if (item != null) {
					String attr = selector.getAttr();
					// The value becomes the template name and the chosen attribute joined by a
					// semicolon, for example "Q1;code".
					String value = new StringBuilder(String.valueOf(item.qtName)).append(";").append(attr).toString();
					if (attType.equalsIgnoreCase("VTDateTime") || attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime")) {
						((JTextField) chooser.getComponents()[0]).setText(value);
					} else {
						tfValue.setText(value);
					}
				}
			}
		});
	}

	/**
	 * Returns the selected operator text without the spaces used when parsing.
	 */
	public String getCons() {
		return (String) combCons.getSelectedItem();
	}

	/**
	 * Date types return the field text untrimmed, while all others return the text area contents
	 * trimmed.
	 */
	public String getValue() {
        if (attType.equalsIgnoreCase("VTDateTime") || attType.equalsIgnoreCase("VTDate") || attType.equalsIgnoreCase("VTTime")) {
            Component[] texts = chooser.getComponents();
            String text = ((JTextField) texts[0]).getText();
            if (text == null && "".equals(text)) {
                return "";
            }
            return text;
        }
        return tfValue.getText().trim();
	}

	public JComboBox getCombCons() {
		return combCons;
	}

}
