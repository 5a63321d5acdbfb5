/*
 * Builds the Swing widget for one form field from its control type and stores it, together with a
 * caption label, into the given field group. A label is created only when the group has none yet,
 * so one already held is reused. Each branch configures its widget so it cannot be typed into or
 * used, and every branch, including the fallback, assigns both the widget and the label.
 */
package com.taltatro.client.portal.Formdesign.util;

import com.taltatro.client.portal.Formdesign.object.CompnentGroup;
import com.taltatro.client.portal.Formdesign.widget.FileChooserJPanel;
import com.taltatro.client.portal.Formdesign.widget.TextButtonJPanel;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.common.portal.enums.ControlType;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * @功能：页面控件工厂类
 */
public class CompnentUtil {

	/**
	 * 创建新控制
	 * 
	 * @param group        表单字段容器
	 * @param ctrlType     控制类型
	 */
	public static void CreateCompent(CompnentGroup group,ControlType ctrlType) {
		// 首先获取一个新的控件实例
		// 其次创建新控制并给容器赋值
		JLabel labelCom = group.getjLabel();
		// An existing label is kept as is; a new one takes the field value both as its visible
		// text and as its component name.
		if (labelCom == null) {
			labelCom = new JLabel(group.getField());
			labelCom.setName(group.getField());
		}
		// A null control type is treated as Text, so the switch below never receives null.
		if (ctrlType == null) {
			ctrlType = ControlType.Text;
		}
		// Several control types share one widget; for example Number, Password and Hidden all get
		// the same read-only text field as Text.
		switch (ctrlType) {// 根据控制类型赋实体类
		case Text: // 文本输入框
		case Number:// 数字框
		case Password: // 密码框
		case Hidden:// 隐藏框
			JTextField textField = new JTextField();
			// Here the text field is only made non-editable and stays enabled, unlike the disabled
			// widgets in the other branches.
			textField.setEditable(false);
			textField.setPreferredSize(new Dimension(90,25));
			group.setjCompnent(textField);
			group.setjLabel(labelCom);
			break;
		case TextBtn:// 带按钮的文本框
		case Customform:
		case Custom:
		case UserChoose:
			// Unlike the other panels, this one is neither disabled nor given a non-editable flag
			// here; its inner text field is made non-editable by its own init.
			TextButtonJPanel textBtn = new TextButtonJPanel();
			textBtn.setPreferredSize(new Dimension(90,25));
			group.setjCompnent(textBtn);
			group.setjLabel(labelCom);
			break;
		case TextArea: // 多行输入框
		case RichText: // 富文本
		case WebEditor:
			// The text area gets no preferred size, so the layout decides how large it is.
			JTextArea textArea = new JTextArea();		
			textArea.setEnabled(false);
			textArea.setEditable(false);
			group.setjCompnent(textArea);
			group.setjLabel(labelCom);
			break;
		case Radio: // 单选框
			JRadioButton radioButton = new JRadioButton();
			radioButton.setEnabled(false);
			group.setjCompnent(radioButton);
			group.setjLabel(labelCom);
			break;
			
		case Checkbox:// 多选框
			JCheckBox checkBox = new JCheckBox();
			checkBox.setEnabled(false);
			group.setjCompnent(checkBox);
			group.setjLabel(labelCom);
			break;
			
		case Select:// 下拉框
			VCIJComboBox comboBox = new VCIJComboBox();
			comboBox.setPreferredSize(new Dimension(90,25));
			comboBox.setEditable(false);
			comboBox.setEnabled(false);
			group.setjCompnent(comboBox);
			group.setjLabel(labelCom);
			break;
		case Date: // 日期
		case Time:
		case Datetime:
			VCIJCalendarPanel calendarPanel = new VCIJCalendarPanel();
			calendarPanel.setPreferredSize(new Dimension(90,25));
			calendarPanel.setEnabled(false);
			group.setjCompnent(calendarPanel);
			group.setjLabel(labelCom);
			break;
			
		case File://文件类型
		case MultiFile:
			FileChooserJPanel fileChooser = new FileChooserJPanel();
			fileChooser.setPreferredSize(new Dimension(90,25));
			fileChooser.setEnabled(false);
			group.setjCompnent(fileChooser);
			group.setjLabel(labelCom);
			break;
			
		// Control types with no case above are shown the same way as Text: a read-only 90x25 text
		// field.
		default:// 其他都为文本框展示方式
			JTextField textFieldDefalut = new JTextField();
			textFieldDefalut.setEditable(false);
			textFieldDefalut.setPreferredSize(new Dimension(90,25));
			group.setjCompnent(textFieldDefalut);
			group.setjLabel(labelCom);
			break;
		}
	}

	
}
