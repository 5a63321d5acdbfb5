/*
 * Provides a Swing form for creating, editing and deleting one module node of a function tree,
 * plus bulk delete, SQL-text export, Excel export and import of module data. The constructor
 * builds the middle form, the bottom button row and the listeners, then either loads an existing
 * FunctionObject into the fields or disables the buttons that need one. Add and modify both pass
 * through check(), which validates the fields and builds a FunctionObject, then call
 * FunctionClientDelegate. The delegate returns short string codes for duplicate conflicts; on
 * success the panel updates the tree model held by the shared TransmitTreeObject. Every tree
 * action reads that object's current node, so callers must keep it pointing at the node this panel
 * was opened for.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.IconSelectDialog;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.omd.btm.ui.BtmPanel;
import com.taltatro.client.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.client.utils.excel.ExcelFileOperation;
import com.taltatro.client.utils.excel.WorkboolStyleSetting;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreePath;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

@SuppressWarnings("all")
public class ModelManagementPanel extends JPanel
{
    private static final long serialVersionUID = 586924423L;
    /**
     * Shared with the tree view: supplies the tree, its model and the current node, and delete
     * writes the parent node back into it.
     */
    private TransmitTreeObject transmitTreeObject = null;
    /**
     * One delegate bound to the logged-on user, reused by add, modify, delete and both exports;
     * initData builds its own separate instance.
     */
    private final FunctionClientDelegate modelDelegate = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
    //--------------------------------可编辑部分-------------------------------------
    // 标题
    private final JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.title", "RMIPFramework", this.getLocale()));
    // 模块名称
    private final JLabel modelNameLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.modelName", "RMIPFramework", this.getLocale()));
    /**
     * Trimmed in check(); an empty value or the literal text "null" is rejected, as is anything
     * longer than 128 characters.
     */
    private final VCIJTextField modelNameTxt = new VCIJTextField(true);
    // 模块别名
    private final JLabel aliasNameLbl = new JLabel("模块别名:");
    /**
     * Trimmed in check() and stored as the alias name; the red hint label beside it says the alias
     * is used for logging.
     */
    private final VCIJTextField aliasTxt = new VCIJTextField(true);
    // (*模块别名用来记录日志用)
    private final JLabel prompLbl = new JLabel("(*模块别名用来记录日志用)");
    // b/s资源id
    private final JLabel bsSystemLab = new JLabel("B/S:");
    /**
     * Its document is swapped in initMiddleV2 for one that drops newline characters, so the B/S
     * resource id is always a single line.
     */
    private final VCIJTextArea bsTxt = new VCIJTextArea(false);
    // c/s资源id
    private final JLabel csSystemLab = new JLabel("C/S:");
    /**
     * Same newline-stripping document as the B/S area; check() trims it and rejects values over
     * 255 characters.
     */
    private final VCIJTextArea csTxt = new VCIJTextArea(false);
    // .net资源id
    private final JLabel dotNetSystemLab = new JLabel(".NET:");
    /**
     * Read untrimmed in check() and rejected when longer than 255 characters.
     */
    private final VCIJTextArea dotNetTxt = new VCIJTextArea(false);
    // Mobile资源id
    private final JLabel mobileSystemLab = new JLabel("Mobile:");
    /**
     * Read untrimmed in check() and rejected when longer than 255 characters, like the .NET area.
     */
    private final VCIJTextArea mobileTxt = new VCIJTextArea(false);
    // 模块序号
    private final JLabel sequenceLab = new JLabel("序号");
    /**
     * Parsed by transferStringToNum; text that does not parse, or a negative number, makes check()
     * refuse the save.
     */
    private final VCIJIntegerTextField sequenceTxt = new VCIJIntegerTextField("");

    //模块编号
    private final JLabel moduleNoLab = new JLabel("编号");
    private final VCIJIntegerTextField moduleNoTxt = new VCIJIntegerTextField("");
    // 简图
    private final JLabel imageLab = new JLabel("简图");
    /**
     * Holds the icon name picked in selectImages; it is not editable, and check() copies its text
     * into the saved object's image.
     */
    private final VCIJTextField imageTxt = new VCIJTextField(false);
    /**
     * Passed to IconSelectDialog and given the module's icon in initData.
     */
    private final JLabel imageConentLab = new JLabel();
    private final JButton imageButton = new JButton("选择图标");
    // 描述
    private final JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.description", "RMIPFramework", this.getLocale()));
    /**
     * check() rejects descriptions longer than 255 characters; the text is not trimmed.
     */
    private final VCIJTextArea descriptionText = new VCIJTextArea();
    //生效
    private final JCheckBox isValid = new JCheckBox(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.isValid", "RMIPFramework", this.getLocale()));
    // 留出的间隔
    private final JTextField textField1 = new JTextField();
    /**
     * The two spacer fields sit north and south of the form with a 2-pixel preferred height,
     * adding a thin gap above and below it.
     */
    private final JTextField textField2 = new JTextField();
    //底部功能
    // 添加按钮
    private final JButton addButton = new JButton();
    // 修改按钮
    private final JButton modifyButton = new JButton();
    // 删除按钮
    private final JButton deleteButton = new JButton();
    //添加命令
    private final JButton addOperateButton = new JButton();
    private final JButton importButton = new JButton("导入");
    private final JButton exportButton = new JButton("导出");
    private final JButton exportSqlButton = new JButton("导出sql");
    //    删除非系统模块
    private final JButton delNonSysBtn = new JButton();
    //    删除业务模块
    private final JButton delBusiBtn = new JButton();
    /**
     * Scratch bounds for the absolute layout in initMiddle, which rewrites all four before each
     * setBounds call.
     */
    private int x = 10;
    private int y = 20;
    private int width = 50;
    private int height = 25;
    /**
     * Passed as the owner argument to VCISwingUtil.getExcelFileURL when choosing the Excel file.
     */
    private FunOperateImportDialog ownerDialog = null;
    /**
     * Column indices whose header cells exportExcel styles with a separate font, under keys of the
     * form "0*" plus the index.
     */
    private ArrayList<Integer> ColumnNameisRed=new ArrayList<Integer>();
    /**
     * Handed to FunOperateImportDialog as its owner panel when importing.
     */
    private ModuleConfigMainPanel mainPanel;
    /**
     * constructor
     */
    public ModelManagementPanel(Object obj, TransmitTreeObject transmitTreeObject, ModuleConfigMainPanel mainPanel)
    {
        this.transmitTreeObject = transmitTreeObject;
        this.mainPanel = mainPanel;
        // init lays out the form and attaches listeners; initData afterwards fills the fields,
        // which matters because initMiddleV2 replaces the resource areas' documents and a new
        // document starts empty.
        this.init();
        // A FunctionObject means an existing module is being edited, so the two bulk-delete
        // buttons are hidden; any other node object leaves only add, import, export and the bulk
        // deletes usable.
        if (obj instanceof FunctionObject)
        {
            this.initData((FunctionObject)obj);
            delNonSysBtn.setVisible(false);
            delBusiBtn.setVisible(false);
        } else
        {
            // Without a FunctionObject there is no module to modify, delete or attach commands to,
            // so those three buttons are disabled.
            this.controlButtons();
        }
    }

    /**
     * init
     */
    private void init()
    {
        this.titleLab.setIcon(new BundleImage().createImageIcon("specialCharacter.gif"));
        this.titleLab.setBounds(0, 0, 30, 25);
        JPanel bottomPanel = new JPanel();
        //中间panel，分为三部分
        JPanel middlePanel = new JPanel();
        // The bottom row gets its texts, the form its layout, and only then are listeners attached
        // to the already-configured buttons.
        this.initBottom(bottomPanel);
        this.initMiddleV2(middlePanel);
        this.initAction();
        this.setLayout(new BorderLayout());
        this.add(this.titleLab, BorderLayout.NORTH);
        this.add(middlePanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds a three-column GridBag form: right-aligned labels in column 0, stretching fields in
     * column 1 with weightx 2, and red hint labels in column 2; the resource and description areas
     * also get weighty 2, so they take the spare height.
     */
    private void initMiddleV2(JPanel middlePanel){

        textField1.setPreferredSize(new Dimension(63, 2));
        textField2.setPreferredSize(new Dimension(63, 2));
        int gridx = 0,gridy = 0;
        int padxy=3;
        JPanel panel = new JPanel(new GridBagLayout());
        // 模块名称
        gridx =0;gridy=0;
        panel.add(modelNameLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(modelNameTxt,getGBC(gridx++,gridy,1,1,2,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        // 模块别名
        gridx =0;gridy++;
        prompLbl.setForeground(Color.RED);
        panel.add(aliasNameLbl,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(aliasTxt,getGBC(gridx++,gridy,1,1,2,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        panel.add(prompLbl,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,padxy));
        //bs
        JScrollPane jspBSText=new JScrollPane(bsTxt);
        gridx =0;gridy++;
        panel.add(bsSystemLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(jspBSText,getGBC(gridx++,gridy,1,1,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        //cs
        JScrollPane jspCSText=new JScrollPane(csTxt);
        gridx =0;gridy++;
        panel.add(csSystemLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(jspCSText,getGBC(gridx++,gridy,1,1,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        //.Net
        JScrollPane jspNotNet=new JScrollPane(dotNetTxt);
        gridx =0;gridy++;
        panel.add(dotNetSystemLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(jspNotNet,getGBC(gridx++,gridy,1,1,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        //mobile
        JScrollPane jspMobile=new JScrollPane(mobileTxt);
        gridx =0;gridy++;
        panel.add(mobileSystemLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(jspMobile,getGBC(gridx++,gridy,1,1,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        // 序号
        gridx =0;gridy+=2;
        sequenceTxt.setRequired(true);
        panel.add(sequenceLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(sequenceTxt,getGBC(gridx++,gridy,1,1,2,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        JLabel lblSeqInfo=new JLabel("(* 数字，描述该模块在其父模块下的显示顺序)");
        lblSeqInfo.setForeground(Color.red);
        panel.add(lblSeqInfo,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,padxy));
        // 简图
        imageTxt.setEditable(false);
        gridx =0;gridy++;
        panel.add(imageLab,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        panel.add(imageTxt,getGBC(gridx++,gridy,1,1,2,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        panel.add(imageButton,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,padxy));
        //描述
        gridx =0;gridy++;
        panel.add(descriptionLabel,getGBC(gridx++,gridy,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,padxy));
        // Each resource area gets its own newline-filtering document; rows 3 and columns 10 set
        // its preferred size, and line wrap shows a long id across several visual lines.
        bsTxt.setLineWrap(true);
        bsTxt.setRows(3);
        bsTxt.setColumns(10);
        bsTxt.setDocument(this.getNotIncludeLineDoc());
        csTxt.setLineWrap(true);
        csTxt.setRows(3);
        csTxt.setColumns(10);
        csTxt.setDocument(this.getNotIncludeLineDoc());
        dotNetTxt.setLineWrap(true);
        dotNetTxt.setRows(3);
        dotNetTxt.setColumns(10);
        dotNetTxt.setDocument(this.getNotIncludeLineDoc());
        mobileTxt.setLineWrap(true);
        mobileTxt.setRows(3);
        mobileTxt.setColumns(10);
        mobileTxt.setDocument(this.getNotIncludeLineDoc());
        descriptionText.setLineWrap(true);
        descriptionText.setRows(3);
        descriptionText.setColumns(10);
        JScrollPane jspDesc = new JScrollPane(descriptionText);
        panel.add(jspDesc,getGBC(gridx++,gridy,1,1,2,2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,padxy));
        //是否有效
        gridx += 3;
        gridx = 1;
        gridy++;
        // The check box sits in column 1 with a grid height of 2, and its hint label goes in the
        // next column.
        panel.add(isValid,getGBC(gridx++,gridy,1,2,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,padxy));
        JLabel lblValidInfo=new JLabel("(* 不生效（不√选）时，该模块在功能模块授权里不显示)");
        lblValidInfo.setForeground(Color.red);
        panel.add(lblValidInfo,getGBC(gridx++,gridy,1,1,0.5,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,padxy));

        gridx = 0;gridy++;
        // An empty label spanning 3 columns and 10 rows with weights of 10 soaks up leftover
        // space, so the form rows stay packed at the top of the panel.
        panel.add(new JLabel(""),getGBC(gridx++,gridy,3,10,10D,10D,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,padxy));

        middlePanel.setLayout(new BorderLayout());
        middlePanel.add(textField1, BorderLayout.NORTH);
        middlePanel.add(panel, BorderLayout.CENTER);
        middlePanel.add(textField2, BorderLayout.SOUTH);

    }
    /**
     * Returns a PlainDocument whose insertString removes every '\n' before inserting, so typing,
     * pasting and setText all produce single-line text; for example, inserting "ab\ncd" stores
     * "abcd". Carriage returns are not filtered, and null text is ignored.
     */
    private Document getNotIncludeLineDoc() {
        Document res = new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
                if (text == null) return;
                LinkedList<Character> charsList = new LinkedList<>();
                //如果包含换行符，手动消掉换行符后，在插入
                char[] chars = text.toCharArray();
                for (char c : chars) {
                    if (c != '\n') {
                        charsList.add(c);
                    }
                }
                // Copies the kept characters into an array of the filtered length; text made only
                // of newlines becomes an empty insert.
                char[] charsNew = new char[charsList.size()];
                for (int i = 0; i < charsNew.length; i++) {
                    charsNew[i] = charsList.get(i);
                }
                super.insertString(offset, new String(charsNew), attrs);
            }
        };
        return res;
    }

    /**
     * Builds the form with absolute positions: labels at x=30 and 70 wide, fields starting at
     * x=100, rows at y 30, 70, 110, 150 and 190, then the image row at 270 and the description at
     * 310.
     */
    private void initMiddle(JPanel middlePanel)
    {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(600, 600));
        panel.setLayout(null);
        textField1.setPreferredSize(new Dimension(63, 2));
        textField2.setPreferredSize(new Dimension(63, 2));
        this.x = 30;
        this.y = 30;
        this.width = 70;
        this.height = 25;
        this.modelNameLab.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.modelName", "RMIPFramework", this.getLocale()));
        this.modelNameLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.modelNameLab.getBounds().width;
        this.y = 30;
        this.width = 600;
        this.height = 25;
        this.modelNameTxt.setBounds(this.x, this.y, this.width, this.height);

        this.x = 30;
        this.y = 70;
        this.width = 70;
        this.height = 25;
        this.aliasNameLbl.setText("模块别名:");
        this.aliasNameLbl.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.aliasNameLbl.getBounds().width;
        this.y = 70;
        this.width = 600;
        this.height = 25;
        this.aliasTxt.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.aliasTxt.getBounds().width + 5;
        this.y = 70;
        this.width = 300;
        this.height = 25;
        this.x = 30;
        this.y = 110;
        this.width = 70;
        this.height = 25;
        this.bsSystemLab.setText("B/S:");
        this.bsSystemLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.bsSystemLab.getBounds().width;
        this.y = 110;
        this.width = 600;
        this.height = 25;
        this.bsTxt.setBounds(this.x, this.y, this.width, this.height);
        this.x = 30;
        this.y = 150;
        this.width = 70;
        this.height = 25;
        this.csSystemLab.setText("C/S:");
        this.csSystemLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.csSystemLab.getBounds().width;
        this.y = 150;
        this.width = 600;
        this.height = 25;
        this.csTxt.setBounds(this.x, this.y, this.width, this.height);
        this.x = 30;
        this.y = 190;
        this.width = 70;
        this.height = 25;
        this.sequenceLab.setText("序号:");
        this.sequenceLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.sequenceLab.getBounds().width;
        this.y = 190;
        this.width = 600;
        this.height = 25;
        this.sequenceTxt.setBounds(this.x, this.y, this.width, this.height);
        this.x = 30;
        this.y = 270;
        this.width = 70;
        this.height = 25;
        this.imageLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.imageLab.getBounds().width;
        this.y = 270;
        this.width = 150;
        this.height = 25;
        this.imageTxt.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.imageTxt.getBounds().width + 5;
        this.y = 270;
        this.width = 25;
        this.height = 25;
        this.imageConentLab.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.imageConentLab.getBounds().width;
        this.y = 270;
        this.width = 120;
        this.height = 25;
        this.imageButton.setBounds(this.x, this.y, this.width, this.height);
        this.x = 30;
        this.y = 310;
        this.width = 70;
        this.height = 25;
        this.descriptionLabel.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.description", "RMIPFramework", this.getLocale()));
        this.descriptionLabel.setBounds(this.x, this.y, this.width, this.height);
        this.x += this.descriptionLabel.getBounds().width;
        this.y = 310;
        this.width = 600;
        this.height = 130;
        JScrollPane jsDescription = new JScrollPane();
        this.descriptionText.setLineWrap(true);
        jsDescription.setViewportView(this.descriptionText);
        jsDescription.setBounds(this.x, this.y, this.width, this.height);
        this.x = 30;
        // Places the check box 15 pixels below the description pane: 310 + 130 + 15 gives y = 455.
        this.y = (int)(this.y + (jsDescription.getBounds().getHeight() + 15d));
        this.width = 80;
        this.height = 25;
        // This layout also pre-selects the valid box and disables the image field.
        this.isValid.setSelected(true);
        this.isValid.setBounds(this.x, this.y, this.width, this.height);
        panel.add(this.modelNameLab);
        panel.add(this.modelNameTxt);
        panel.add(this.aliasNameLbl);
        panel.add(this.aliasTxt);
        panel.add(this.prompLbl);
        panel.add(this.bsSystemLab);
        panel.add(this.bsTxt);
        panel.add(this.csSystemLab);
        panel.add(this.csTxt);
        panel.add(this.sequenceLab);
        panel.add(this.sequenceTxt);
        panel.add(this.imageLab);
        panel.add(this.imageTxt);
        panel.add(this.imageConentLab);
        panel.add(this.imageButton);
        panel.add(this.descriptionLabel);
        panel.add(jsDescription);
        panel.add(this.isValid);
        this.imageTxt.setEnabled(false);
        middlePanel.setLayout(new BorderLayout());
        middlePanel.add(textField1, BorderLayout.NORTH);
        middlePanel.add(panel, BorderLayout.CENTER);
        middlePanel.add(textField2, BorderLayout.SOUTH);
    }

    /**
     * Wraps the full GridBagConstraints constructor, using padxy both for the four outer insets
     * and for the internal ipadx and ipady; the form passes 3 everywhere.
     */
    private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,
                                      int anchor, int fill, int padxy)
    {
        return new GridBagConstraints(gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,new Insets(padxy,padxy,padxy,padxy),padxy,padxy);
    }
    /**
     * control Buttons
     */
    private void controlButtons()
    {
        this.modifyButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        this.addOperateButton.setEnabled(false);
    }

    /**
     * init Bottom
     */
    private void initBottom(JPanel bottomPanel)
    {
        this.addButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.addButton", "RMIPFramework", this.getLocale()));
        this.addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
        this.modifyButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.modifyButton", "RMIPFramework", this.getLocale()));
        this.modifyButton.setIcon(new BundleImage().createImageIcon("modify.gif"));
        this.deleteButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.deleteButton", "RMIPFramework", this.getLocale()));
        this.deleteButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        this.addOperateButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.addOperationTypeButton", "RMIPFramework", this.getLocale()));
        this.addOperateButton.setIcon(new BundleImage().createImageIcon("grouplist.gif"));
        this.delNonSysBtn.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.delNonSysBtn", "RMIPFramework", this.getLocale()));
        this.delNonSysBtn.setIcon(new BundleImage().createImageIcon("delete.gif"));
        this.delBusiBtn.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.delBusiBtn", "RMIPFramework", this.getLocale()));
        this.delBusiBtn.setIcon(new BundleImage().createImageIcon("delete.gif"));
        bottomPanel.add(this.addButton);
        bottomPanel.add(this.modifyButton);
        bottomPanel.add(this.deleteButton);
        bottomPanel.add(this.addOperateButton);
        bottomPanel.add(this.delNonSysBtn);
        bottomPanel.add(this.delBusiBtn);
        bottomPanel.add(this.importButton);
        bottomPanel.add(this.exportButton);
        bottomPanel.add(this.exportSqlButton);
    }

    /**
     * Copies every stored field of the module into the form, loads its icon, then asks the server
     * what kind of children the module has and disables buttons accordingly.
     */
    private void initData(FunctionObject obj)
    {
        this.modelNameTxt.setText(obj.getName());
        this.bsTxt.setText(obj.getResourceB());
        this.csTxt.setText(obj.getResourceC());
        this.sequenceTxt.setText(obj.getSequence() + "");
        this.imageTxt.setText(obj.getImage());
        this.imageConentLab.setIcon(new BundleImage().createImageIcon(obj.getImage()));
        this.isValid.setSelected(obj.getIsValid());
        this.aliasTxt.setText(obj.getAliasName());
        this.descriptionText.setText(obj.getDesc());
        this.dotNetTxt.setText(obj.getResourceDotNet());
        this.mobileTxt.setText(obj.getResourceMobile());
        // Stays 0 when the server call fails, and then every button stays enabled.
        int childType=0;
        try
        {
            childType = new FunctionClientDelegate(LogonApplication.getUserEntityObject()).checkChildObject(obj.getId());
        } catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
        //只有模块
        if(childType==1){
            this.addOperateButton.setEnabled(false);
            exportButton.setEnabled(false);
            importButton.setEnabled(false);
        }
        //只有命令
        else if(childType==2){
            this.addButton.setEnabled(false);
            exportButton.setEnabled(false);
            importButton.setEnabled(false);
        }
    }

    /**
     * init Actions
     */
    private void initAction()
    {
        this.imageButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                selectImages();
            }
        });
        this.addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addButton_actionPerformed();
            }
        });
        this.modifyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                modifyButton_actionPerformed();
            }
        });
        this.deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteButton_actionPerformed();
            }
        });
        this.addOperateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addOperateTypeButton_actionPerformed(transmitTreeObject);
            }
        });
        this.delNonSysBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
//                删除非系统模块
                try
                {
                    // Asks the framework service to delete all modules of kind "nonsys"; a false
                    // result returns without any message, and only a VCIError shows the failure
                    // dialog.
                    boolean res=ClientSession.getFrameworkService().deleteModules("nonsys");
                    if(!res){
                        return;
                    }
                    // Inside the anonymous listener, this is the listener, so getThis() provides
                    // the panel as the dialog parent.
                    JOptionPane.showMessageDialog(getThis(),"删除非系统模块成功","删除成功",JOptionPane.INFORMATION_MESSAGE);
                } catch (VCIError e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(getThis(),"删除非系统模块失败","删除失败",JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        this.delBusiBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
//                删除业务模块
                try
                {
                    // Same flow for the "business" kind: silent on false, success dialog on true,
                    // warning on VCIError.
                    boolean res = ClientSession.getFrameworkService().deleteModules("business");
                    if(!res){
                        return;
                    }
                    JOptionPane.showMessageDialog(getThis(),"删除业务模块成功","删除成功",JOptionPane.INFORMATION_MESSAGE);
                } catch (VCIError e1)
                {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(getThis(),"删除业务模块失败","删除失败",JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        this.exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exportTable();
            }
        });
        this.importButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                importTable();
            }
        });
        this.exportSqlButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                exportTxt();
            }
        });
    }
    /**
     * Exports every module and command row as SQL insert statements: it first asks the server for
     * the row count, then fetches that many rows, then lets the user pick a target directory.
     */
    public void exportTxt(){
        int size=0;
        try
        {
            size=modelDelegate.getAllModelManagementNum();
        } catch (VCIException e1)
        {
            e1.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e1,"RMIPFramework", this.getLocale()));
            return;
        }
        // If the count or getAllDatas fails, an error is shown and nothing is exported.
        String[][] plDatas=new String[size][23];
        try
        {
            plDatas=modelDelegate.getAllDatas(size);
        } catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
            return;
        }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("导出sql");
        // Only directories can be picked; the approve button is relabelled for exporting.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        fileChooser.setApproveButtonText("导出");
        // Cancelling the chooser ends the export with no message.
        int result = fileChooser.showOpenDialog(this);
        if(result==JFileChooser.APPROVE_OPTION){
            String dir = fileChooser.getSelectedFile().getAbsolutePath();
            if(this.expData(dir, plDatas)){
                // The result dialogs are parented to the BtmPanel singleton rather than to this
                // panel.
                JOptionPane.showMessageDialog(BtmPanel.getInstance(),"导出成功","导出成功",JOptionPane.INFORMATION_MESSAGE);
            }
            else{
                JOptionPane.showMessageDialog(BtmPanel.getInstance(),"导出失败","导出失败",JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    /**
     * Writes plfuncoperation.sql into dir, replacing any existing file, with one CRLF-terminated
     * insert per usable row; it returns false only on IOException. Each row must have at least 23
     * entries; a shorter row throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public boolean expData(String dir,String[][] plDatas){
        File dirFile = new File(dir);
        // mkdir creates only the last directory level and its result is ignored; an existing
        // directory is fine.
        dirFile.mkdir();
        File file = new File(dir+"/plfuncoperation.sql");
        try
        {
            FileWriter w = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(w);
            System.out.println("长度为："+plDatas.length);
            for(int i = 0;i<plDatas.length;i++){
                // Column 16 decides the row type: a non-blank value other than "-1" yields a
                // plfunction insert from columns 0 to 15.
                if(plDatas[i][16]!=null&&!(plDatas[i][16].trim().equals(""))&&!plDatas[i][16].equals("-1"))
                {
                    // Values are wrapped in single quotes with inner quotes doubled; a null is
                    // written as the SQL null keyword.
                    bw.write("insert into plfunction values("+sqlLiteral(plDatas[i][0])+","+sqlLiteral(plDatas[i][1])+","
                            +sqlLiteral(plDatas[i][2])+","+sqlLiteral(plDatas[i][3])+","+sqlLiteral(plDatas[i][4])+","
                            +sqlLiteral(plDatas[i][5])+","+sqlLiteral(plDatas[i][6])+","+sqlLiteral(plDatas[i][7])+","
                            +sqlLiteral(plDatas[i][8])+","+sqlLiteral(plDatas[i][9])+","+sqlLiteral(plDatas[i][10])+","
                            +sqlLiteral(plDatas[i][11])+","+sqlLiteral(plDatas[i][12])+","+sqlLiteral(plDatas[i][13])+","
                            +sqlLiteral(plDatas[i][14])+","+sqlLiteral(plDatas[i][15])+");");
                    bw.write("\r\n");
                }
                // A "-1" in column 16 yields a plfuncoperation insert from columns 17 to 22; a
                // null or blank column 16 writes nothing for the row.
                if(plDatas[i][16]!=null&&!(plDatas[i][16].trim().equals(""))&&plDatas[i][16].equals("-1"))
                {
                    bw.write("insert into plfuncoperation values("+sqlLiteral(plDatas[i][17])+","+sqlLiteral(plDatas[i][18])+","
                            +sqlLiteral(plDatas[i][19])+","+sqlLiteral(plDatas[i][20])+","+sqlLiteral(plDatas[i][21])+","+sqlLiteral(plDatas[i][22])+");");
                    bw.write("\r\n");
                }
            }
            bw.flush();
            bw.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    /**
     * Builds an SQL string literal: null becomes the keyword null, "" becomes '', and it's becomes
     * 'it''s', with each single quote doubled.
     */
    private String sqlLiteral(String value){
        if (value == null)
        {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }
    /**
     * Opens the import dialog at 700x500, centred on the client frame, with mainPanel as its
     * owner.
     */
    public void importTable(){
        FunOperateImportDialog eid = new FunOperateImportDialog(mainPanel);
        eid.init();
        eid.setSize(700, 500);
        eid.setLocationRelativeTo(ClientContextVariable.getFrame());
        eid.setVisible(true);
    }


    /**
     * 导出EXCEL表格
     */
    public void exportTable()
    {
        String[] columns =
                {
                        "PLNAME", "PLRESOURCEC", "PLSUFFIXC", "PLRESOURCEB",
                        "PLSUFFIXB", "PLMODULENO", "PLDESC",
                        "PLISVALID", "PLIMAGE", "PLMODULESEQUENCE",
                        "PLALIASNAME", "PLMODULENAME", "PLRESOURCEDOTNET",
                        "PLRESOURCEMOBIL", "级别", "别名",
                        "PLNO", "PLISVALID", "PLNAME",
                        "PLUNIQUEFLAG", "PLDESC", "PLALIAS","PLSEQUENCE"
                };
        this.transmitTreeObject.getCurrentTreeNode().getChildCount();
        // This 3000-row array is replaced by the result of checkLevel; if that call fails, an
        // error is shown and nothing is exported.
        String[][] firstLevel = new String[3000][23];
        try
        {
            firstLevel = this.modelDelegate.checkLevel();
        } catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
            return;
        }
        final boolean[] ress = new boolean[1];
        // Fixed at 10000 rows, so at most 9999 data rows fit; more throws
        // ArrayIndexOutOfBoundsException. Rows after the last data row stay null.
        String[][] datas = new String[10000][columns.length];
        datas[0] = columns;
        for (int i = 0; i < firstLevel.length; i++)
        {
            datas[i+1] = firstLevel[i];
        }
        // The file chooser and the workbook write both happen here, before the progress frame
        // below is created.
        ress[0] = this.exportExcel(datas, "模块操作模板");
        QANProcessBarFrame frame = new QANProcessBarFrame();
        final QANProcessBar[] bar = new QANProcessBar[1];
        // The worker thread only sets the progress message; its finally block calls
        // setProcessBarCancel(true) even if setContent throws.
        bar[0] = new QANProcessBar(new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    frame.setContent("正在导出Excel文件,请稍等......");
                } finally
                {
                    frame.setProcessBarCancel(true);
                }
            }
        }, frame, frame, "模块操作模板导出", false);
        bar[0].setVisible(true);
        // ress[0] is false only when the file choice was cancelled, and in that case no message is
        // shown.
        if (ress[0])
        {
            VCIOptionPane.showMessageDialog(LogonApplication.frame, "导出成功！");
        }
    }


    /**
     * Asks for a target file and writes datas into the named sheet; the style callback gives
     * header cells listed in ColumnNameisRed a font with colour index 10. It returns false when no
     * file was chosen and true otherwise.
     */
    private boolean exportExcel(String[][] datas, String sheetName)
    {
        File file = getRequiredFile(false);
        if (file == null)
        {
            return false;
        }

        String fileName = file.getAbsolutePath();
        new ExcelFileOperation().writeExcelFileInfo(fileName, sheetName, datas, new ExcelCellStyleSettingCallback()
        {
            @Override
            public WorkboolStyleSetting doSetWorkbookStyle(final Workbook workbook)
            {
                WorkboolStyleSetting setting = new WorkboolStyleSetting()
                {
                    @Override
                    public LinkedHashMap<String, CellStyle> getStyleMap()
                    {
                        LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
                        CellStyle style = workbook.createCellStyle();
                        Font font = workbook.createFont();
                        font.setColor((short) 10);
                        style.setFont(font);
                        for (int column : ColumnNameisRed)
                        {
                            // The style map key is "0*" plus the column index, so column 3 is
                            // keyed "0*3".
                            styleMap.put("0*" + column, style);
                        }
                        return styleMap;
                    }
                };
                return setting;
            }
        });
        return true;
    }

    /**
     * Asks for an Excel file; when writing, it also re-prompts while the chosen existing file
     * fails an access probe. A new file, a file that passes the probe, or isRead true returns at
     * once, and cancelling any prompt returns null.
     */
    private File getRequiredFile(boolean isRead)
    {
        File files = this.getExcelFile();
        if (files == null)
        {
            return null;
        }
        String fileName = files.getAbsolutePath();
        if (!isRead)
        {
            while (files.exists())
            {
                // The probe renames the file onto its own path; a false result is taken to mean
                // another program holds the file. File.renameTo behaviour is platform-dependent.
                if (files.renameTo(new File(fileName)))
                {
                    break;
                } else
                {
                    VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
                    files = null;
                    // Runs at most once: a cancelled prompt returns null, and otherwise the new
                    // file goes back to the outer loop to be probed.
                    while (files == null)
                    {
                        files = getExcelFile();
                        if (files == null)
                        {
                            return null;
                        } else
                        {
                            fileName = files.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * Wraps the shared Excel path chooser; a null path, meaning no choice, becomes a null File.
     */
    private File getExcelFile()
    {
        File file = null;
        String filePath = VCISwingUtil.getExcelFileURL(ownerDialog,
                true, "");
        if (filePath != null)
        {
            file = new File(filePath);
        }
        return file;
    }

    /**
     * select Images
     */
    private void selectImages()
    {
        IconSelectDialog iconDialog = new IconSelectDialog(LogonApplication.frame, "选择图标", true, this.imageConentLab);
        iconDialog.setVisible(true);
        String icon = iconDialog.getSelectedIcon();
        if (!icon.equals(""))
        {
            this.imageTxt.setText(icon);
        }
    }

    /**
     * Validates the form as a new child of the current node and saves it; the delegate returns the
     * new id, or "1", "2" or "3" for a duplicate name, identity or alias, and those codes stop the
     * add before the tree is touched.
     */
    private void addButton_actionPerformed()
    {
        System.out.println("");
        if (this.transmitTreeObject.getCurrentTreeNode() == null)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.root.notSelect", "RMIPFramework", this.getLocale()));
            return;
        }
        FunctionObject obj = this.check("add");
        if (obj == null)
        {
            return;
        }
        try
        {
            String puid = this.modelDelegate.saveModule(obj);
            if (puid.equals("1"))
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "模块名称重复，请修改！");
                return;
            }
            if (puid.equals("2"))
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "模块标识重复，请修改！");
                return;
            }
            if (puid.equals("3"))
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "模块别名重复，请修改！");
                return;
            }

            // The returned id is stored on the object so the new tree node carries its server
            // identity.
            obj.setId(puid);
            VCIBaseTreeNode attrViewNode = new VCIBaseTreeNode(obj.getName(), obj);

            // 添加后，加入到树中
            VCIBaseTreeModel model = this.transmitTreeObject.getTreeModel();
            this.transmitTreeObject.getCurrentTreeNode().getChildCount();

            // If the parent is already expanded, the node is appended after the existing children,
            // selected, and marked as an expanded leaf.
            if (this.transmitTreeObject.getCurrentTreeNode().isExpand())
            {
                model.insertNodeInto(attrViewNode, this.transmitTreeObject.getCurrentTreeNode(), this.transmitTreeObject.getCurrentTreeNode().getChildCount());
                this.transmitTreeObject.getTree().setSelectionPath(new TreePath(attrViewNode.getPath()));
                attrViewNode.setExpand(true);
                attrViewNode.setLeaf(true);
            } else
            {
                // Otherwise the parent is expanded and selected, and the new node is not inserted
                // by hand.
                this.transmitTreeObject.getTree().expandPath(new TreePath(this.transmitTreeObject.getCurrentTreeNode().getPath()));
                this.transmitTreeObject.getTree().setSelectionPath(new TreePath(this.transmitTreeObject.getCurrentTreeNode().getPath()));
            }

            // The parent now has at least one child, so it is no longer drawn as a leaf.
            this.transmitTreeObject.getCurrentTreeNode().setLeaf(false);
        } catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
    }

    /**
     * Deletes the current node's module after a yes/no confirmation; the id sent is the
     * FunctionObject id, one of the two root marker strings, or "" for any other node object.
     */
    private void deleteButton_actionPerformed()
    {
        if (this.transmitTreeObject.getCurrentTreeNode() == null)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.model.delete", "RMIPFramework", this.getLocale()));
            return;
        }

        int i = VCIOptionPane.showConfirmDialog(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.model.deleteQuery", "RMIPFramework", getLocale()),
                LocaleDisplay.getI18nString("rmip.framework.friend.message.dialog.title", "RMIPFramework", this.getLocale()), JOptionPane.YES_NO_OPTION);
        if (i != JOptionPane.YES_OPTION)
        {
            return;
        }
        String res = "";
        try
        {
            Object object = this.transmitTreeObject.getCurrentTreeNode().getObj();
            String puid = "";
            if (object instanceof FunctionObject)
            {
                FunctionObject plFunObject = (FunctionObject)object;
                puid = plFunObject.getId();
            } else
            {
                if ("modelManagmentNode".equals(object))
                {
                    puid = "modelManagmentNode";
                } else
                {
                    if ("systemManagmentNode".equals(object))
                    {
                        puid = "systemManagmentNode";
                    }
                }
            }
            res = this.modelDelegate.deleteModule(puid);
            // "1" means the module or a sub-module already has authorization data; any other
            // result is treated as success.
            if (res.equals("1"))
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "当前模块（或下级模块）已经存在授权信息，无法删除。");
                return;
            }
        } catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
            return;
        }
        // After a successful delete the node is removed from the model, and its parent becomes
        // both the selection and the shared current node, so later actions act on the parent.
        VCIBaseTreeNode parentNode = (VCIBaseTreeNode)this.transmitTreeObject.getCurrentTreeNode().getParent();
        VCIBaseTreeModel model = this.transmitTreeObject.getTreeModel();
        model.removeNodeFromParent(this.transmitTreeObject.getCurrentTreeNode());
        this.transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
        this.transmitTreeObject.setCurrentTreeNode(parentNode);


    }

    /**
     * Validates the form as an update of the current node's module and saves it; codes "1" to "4"
     * report a duplicate name, identity, alias or module number and leave the tree unchanged.
     */
    private void modifyButton_actionPerformed()
    {
        if (this.transmitTreeObject.getCurrentTreeNode() == null)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.root.notSelect", "RMIPFramework", this.getLocale()));
            return;
        }
        FunctionObject obj = this.check("update");
        if (obj == null)
        {
            return;
        }
        try
        {

            String res = "";
            res = this.modelDelegate.updateModule(obj);
            if (res.equals("1"))
            {
                VCIOptionPane.showMessage(LogonApplication.frame, "模块名称重复，请修改！");
                return;
            } else
            {
                if (res.equals("2"))
                {
                    VCIOptionPane.showMessage(LogonApplication.frame, "模块标识重复，请修改！");
                    return;
                } else
                {
                    if (res.equals("3"))
                    {
                        VCIOptionPane.showMessage(LogonApplication.frame, "模块别名重复，请修改！");
                        return;
                    } else
                    {
                        if (res.equals("4"))
                        {
                            VCIOptionPane.showMessage(LogonApplication.frame, "模块编号重复，请修改！");
                            return;
                        }
                    }
                }
            }
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.model.modifyInfo", "RMIPFramework", this.getLocale()));
            // On success the node's label is set to the new name and its object is replaced, and
            // nodeChanged makes the tree redraw it.
            this.transmitTreeObject.getCurrentTreeNode().setUserObject(obj.getName());
            this.transmitTreeObject.getCurrentTreeNode().setObj(obj);
            this.transmitTreeObject.getTreeModel().nodeChanged(this.transmitTreeObject.getCurrentTreeNode());
        } catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }

    }

    /**
     * Turns the form into a FunctionObject, or returns null after showing a message for the first
     * failed rule, in this order: name present, name at most 128, description, C/S, .NET and
     * Mobile each at most 255, sequence not negative. Callers must make sure the current node is
     * not null.
     */
    private FunctionObject check(String type)
    {
        FunctionObject obj = new FunctionObject();
        Object currentObj = this.transmitTreeObject.getCurrentTreeNode().getObj();
        FunctionObject objForTree = new FunctionObject();
        if (currentObj instanceof FunctionObject)
        {
            objForTree = (FunctionObject)currentObj;
        }
        String modelName = this.modelNameTxt.getText().trim();
        String csIdentity = this.csTxt.getText().trim();
        String bsIdentity = this.bsTxt.getText().trim();
        String aliasName = this.aliasTxt.getText().trim();
        String resDotNet = this.dotNetTxt.getText();
        String resMobile = this.mobileTxt.getText();
        // A blank or non-numeric sequence becomes -1 here and is rejected by the sequence rule
        // below; "007" becomes 7.
        int sequence = this.transferStringToNum(this.sequenceTxt.getText());
        String description = this.descriptionText.getText();
        if ("".equals(modelName) || "null".equals(modelName) || modelName == null)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelNmae.isNull", "RMIPFramework", this.getLocale()));
            return null;
        }
        if (modelName.length() > 128)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelNmae.lenght", "RMIPFramework", this.getLocale()));
            return null;
        }

        if (description.length() > 255)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.desc.lenght", "RMIPFramework", this.getLocale()));
            return null;
        }
        if (csIdentity != null && !"".equals(csIdentity) && csIdentity.length() > 255)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.cs.lenght", "RMIPFramework", this.getLocale()));
            return null;
        }

        if (resDotNet != null && !"".equals(resDotNet) && resDotNet.length() > 255)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dotnet.lenght", "RMIPFramework", this.getLocale()));
            return null;
        }

        if (resMobile != null && !"".equals(resMobile) && resMobile.length() > 255)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.mobile.lenght", "RMIPFramework", this.getLocale()));
            return null;
        }
        if (sequence < 0)
        {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.sequence.isNull", "RMIPFramework", this.getLocale()));
            return null;
        }

        if (type.equals("add"))
        {
            // A new module's parent id is the current node's id, or the root marker string when a
            // root node is selected.
            Object object = this.transmitTreeObject.getCurrentTreeNode().getObj();
            String parentId = "";
            if (object instanceof FunctionObject)
            {
                FunctionObject plFunObject = (FunctionObject)object;
                parentId = plFunObject.getId();
            } else
            {
                if ("modelManagmentNode".equals(object))
                {
                    parentId = "modelManagmentNode";
                } else
                {
                    if ("systemManagmentNode".equals(object))
                    {
                        parentId = "systemManagmentNode";
                    }
                }
            }

            obj.setParentId(parentId);
        } else
        {
            // An update keeps the id and parent id of the node's FunctionObject; if the node holds
            // something else, these come from a freshly constructed FunctionObject.
            obj.setId(objForTree.getId());
            obj.setParentId(objForTree.getParentId());
        }
        obj.setName(modelName);
        obj.setResourceC(csIdentity);
        obj.setDesc(description);
        obj.setResourceB(bsIdentity);
        // Both suffixes are always saved as empty strings.
        obj.setSuffixC("");
        obj.setSuffixB("");
        obj.setSequence(sequence);
        obj.setImage(this.imageTxt.getText());
        obj.setIsValid(this.isValid.isSelected());
        obj.setAliasName(aliasName);
        obj.setResourceDotNet(resDotNet);
        obj.setResourceMobile(resMobile);
        return obj;
    }

    /**
     * Returns -1 for anything Integer.parseInt cannot read: "", "abc", " 5" with a space, and
     * "3000000000", which overflows int.
     */
    private int transferStringToNum(String input)
    {
        int output = -1;
        try
        {
            output = Integer.parseInt(input);
        } catch (Throwable e)
        {
            output = -1;
        }
        return output;
    }

    /**
     * Opens the command tree dialog on the same TransmitTreeObject, so it sees the same tree and
     * current node as this panel.
     */
    private void addOperateTypeButton_actionPerformed(TransmitTreeObject transmitTreeObject)
    {
        OperationTypeTreeDialog operationDialog = new OperationTypeTreeDialog(transmitTreeObject);
        operationDialog.setVisible(true);
    }
    /**
     * Gives anonymous listeners a reference to this panel to use as a dialog parent.
     */
    private JPanel getThis(){
        return this;
    }
}
