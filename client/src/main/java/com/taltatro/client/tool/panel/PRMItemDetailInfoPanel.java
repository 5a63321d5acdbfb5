/*
 * Builds a form panel for editing one item's settings: rows of labels and inputs in a
 * GridBagLayout of five columns, with a control-type combo box, a radio pair, multi-row text
 * areas, an option list with add and delete buttons, and a blank filler row at the bottom. The
 * constructor sets the layout and then initUI places every component, each through getGBC, so all
 * cells share one anchor, fill and one-pixel padding. Only the combo box is kept in a field; the
 * other inputs are added without being stored. The public static getControlTypeComboBox can be
 * called on its own, and main shows the panel in a window.
 */
package com.taltatro.client.tool.panel;

import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;

public class PRMItemDetailInfoPanel extends VCIJPanel {

    //region Fields

    private static final long serialVersionUID = 3496274363964563285L;
    /**
     * Instance initializers run after super() and before the constructor body, so this combo box
     * already exists when initUI adds it to the second row.
     */
    private VCIJComboBox comboBoxControlType = getControlTypeComboBox();

    //endregion

    //region Constroctors

    public PRMItemDetailInfoPanel() {

        super();
        // The layout is set before initUI because the GridBagConstraints passed to every add call
        // only take effect under a GridBagLayout.
        setLayout(new GridBagLayout());

        initUI();
    }

    //endregion

    //region Methods

    public static VCIJComboBox getControlTypeComboBox() {
        // Each call builds a new model and combo box, so callers never share a selection.
        // DefaultComboBoxModel selects the first element added to an empty model, so "text" is
        // shown selected at start.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new ControlType("text", "单行文本框"));
        model.addElement(new ControlType("textbtn", "文本按钮框"));
        model.addElement(new ControlType("textarea", "多行文本框"));
        model.addElement(new ControlType("richtext", "富文本框"));
        model.addElement(new ControlType("number", "数字输入框"));
        model.addElement(new ControlType("password", "密码框"));
        model.addElement(new ControlType("radio", "单选按钮"));
        model.addElement(new ControlType("checkbox", "多选按钮"));
        model.addElement(new ControlType("select", "下拉菜单"));
        model.addElement(new ControlType("multiselect", "多选下拉菜单"));
        model.addElement(new ControlType("date", "日期输入框"));
        model.addElement(new ControlType("time", "时间输入框"));
        model.addElement(new ControlType("datetime", "日期时间输入框"));
        model.addElement(new ControlType("file", "文件上传"));
        model.addElement(new ControlType("multiFile", "多文件上传"));
        model.addElement(new ControlType("custom", "自定义"));
        model.addElement(new ControlType("customform", "自定义表单"));
        model.addElement(new ControlType("hidden", "隐藏或普通文字"));
        model.addElement(new ControlType("webeditor", "Web编辑器"));

        VCIJComboBox comboBox = new VCIJComboBox();
        comboBox.setModel(model);
        return comboBox;
    }

    /**
     * Lays out rows from top to bottom. gridx is the column cursor, reset to 0 for each row, and
     * gridy is the row cursor. Labels sit in column 0, single-line fields in column 1, and wide
     * inputs span columns 1 to 4. After a component taller than one row, gridy advances by its
     * height so the next row starts below it.
     */
    private void initUI() {

        // Used by getGBC for all four insets and for the internal padding.
        int padxy = 1;
        int anchor= GridBagConstraints.NORTHWEST;
        int fill = GridBagConstraints.BOTH;
        int gridx = 0;
        int gridy = 0;
        // In this row only the field has weightx 1, so extra width goes to its column and not to
        // the label or check boxes.
        add(new VCIJLabel("使用字段"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        add(new VCIJCheckBox("只读"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJCheckBox("必填"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));

        gridx = 0;
        gridy ++;
        add(new VCIJLabel("显示名称"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx ++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        add(new VCIJLabel("显示类型"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        // Starting at column 3 with a span of 2, the combo box covers columns 3 and 4, lining it
        // up with the radio pair on the next row.
        add(comboBoxControlType, getGBC(gridx++, gridy, 2, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("默认值"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx ++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        add(new VCIJLabel("占位方式"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        VCIJRadioButton rbtnShow = new VCIJRadioButton("显示");
        VCIJRadioButton rbtnShowNot = new VCIJRadioButton("不显示");
        add(rbtnShow, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(rbtnShowNot, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        // The group makes the two radio buttons mutually exclusive; neither is selected at start.
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(rbtnShow);
        bg1.add(rbtnShowNot);
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("字段表达式"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        // Spans columns 1 to 4 and two rows, with weighty 1 so it grows in height; the gridy += 2
        // that follows moves past both rows.
        add(new VCIJTextArea(""), getGBC(gridx++, gridy, 4, 2, 1, 1, anchor, fill, padxy));

        gridx = 0;
        gridy += 2;
        add(new VCIJLabel("只读选择条件"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextArea(""), getGBC(gridx ++, gridy, 4, 2, 1, 1, anchor, fill, padxy));

        gridx = 0;
        gridy += 2;
        add(new VCIJLabel("控制列"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        add(new VCIJLabel("显示条件"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));

        gridx = 0;
        gridy ++;
        add(new VCIJLabel("权限控制"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        // Spans columns 1 to 3 with weightx 10, so this field takes a larger share of extra width
        // than the weight-1 fields.
        add(new VCIJTextField(""), getGBC(gridx ++, gridy, 3, 1, 10, 0, anchor, fill, padxy));
        // gridx is 2 here, so gridx ++ + 2 evaluates to 4. This puts the button in the last
        // column, right after the three-column field, and leaves gridx at 3.
        add(new VCIJButton("选择"), getGBC(gridx ++ + 2, gridy, 1, 1, 0, 0, anchor, fill, padxy));

        gridx = 0;
        gridy ++;
        add(new VCIJLabel("脚本验证"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextArea(""), getGBC(gridx++, gridy, 4, 2, 1, 1, anchor, fill, padxy));

        gridx = 0;
        gridy += 2;
        add(new VCIJLabel("提示文字"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextArea(""), getGBC(gridx++, gridy, 4, 2, 1, 1, anchor, fill, padxy));

        gridx = 0;
        gridy += 2;
        add(new VCIJLabel("查询关联列"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("自定义类"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy++;
        // Two blank labels make an empty row that separates groups.
        add(new VCIJLabel("  "), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJLabel("  "), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy++;
        add(new VCIJCheckBox("http存储"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy++;
        add(new VCIJLabel("存储路径"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 10, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy++;
        add(new VCIJLabel("存储字段"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 10, 0, anchor, fill, padxy));

        gridx = 0;
        gridy++;
        add(new VCIJLabel("  "), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJLabel("  "), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));

        
        gridx = 0;
        gridy++;
        // The label gets a row of its own; the name and value inputs below start at column 1, so
        // they sit indented under it.
        add(new VCIJLabel("选项列表"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        
        gridx = 1;
        gridy++;
        add(new VCIJLabel("名称"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx ++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        add(new VCIJLabel("值"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx ++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
        
        
        gridx = 1;
        gridy ++;
        // The list spans columns 1 to 4 and four rows, with weights of 2 in both directions, so it
        // takes twice the extra space of the weight-1 inputs. The gridy += 4 below moves past it.
        add(new VCIJList(), getGBC(gridx ++, gridy, 4, 4, 2, 2, anchor, fill, padxy));
        
        
        gridx = 2;
        gridy += 4;
        // Add and delete sit in columns 2 and 3, directly under the list.
        add(new VCIJButton("添加"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJButton("删除"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("一级参数"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("二级参数"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("参数值"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextField(""), getGBC(gridx++, gridy, 4, 1, 1, 0, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        add(new VCIJLabel("附加属性"), getGBC(gridx ++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
        add(new VCIJTextArea(""), getGBC(gridx++, gridy, 4, 2, 1, 1, anchor, fill, padxy));
        
        gridx = 0;
        gridy ++;
        // An empty label spans all five columns with weighty 2, so it takes a share of the
        // leftover height at the bottom, along with the text areas and the list.
        add(new VCIJLabel(""), getGBC(gridx ++, gridy, 5, 1, 1, 2, anchor, fill, padxy));
    }

    /**
     * Calls the full GridBagConstraints constructor and reuses padxy for every inset and for ipadx
     * and ipady. With padxy 1, each cell gets a 1-pixel gap on all sides plus 1 pixel of internal
     * padding added to the component's size.
     */
    private GridBagConstraints getGBC(int gridx, 
                                      int gridy,
                                      int gridwidth,
                                      int gridheight,
                                      double weightx,
                                      double weighty,
                                      int anchor,
                                      int fill,
                                      int padxy) {
        return new GridBagConstraints(gridx, gridy,
                                      gridwidth, gridheight,
                                      weightx, weighty,
                                      anchor, fill,
                                      new Insets(padxy, padxy, padxy, padxy),
                                      padxy,
                                      padxy);
    }


    /**
     * Shows the panel alone in a window. It wraps the panel in a scroll pane without a border,
     * sizes the frame to its preferred size with pack, centers it on screen by passing null to
     * setLocationRelativeTo, and exits the JVM when the window closes.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        VCIJScrollPane jspContent = new VCIJScrollPane(new PRMItemDetailInfoPanel());
        jspContent.setBorder(null);

        frame.setContentPane(jspContent);



        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
    
    //endregion
}
