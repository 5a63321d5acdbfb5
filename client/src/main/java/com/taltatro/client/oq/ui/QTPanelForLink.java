/*
 * Provides a Swing panel for managing query templates bound to link types: a searchable link type
 * tree on the left, template settings and a condition panel on the right, and a table of the
 * chosen link type's saved templates below. One instance is shared through a static field, and the
 * tree, the selected link type and the parent dialog are static as well. Choosing a tree node sets
 * selectedLinkType, reloads the table from QTDClient and refreshes the business type and order
 * combos; choosing a table row parses its stored XML into the settings controls and the condition
 * panel. Saving combines the condition panel's template with the pending order list into a QTInfo
 * sent to the server, and deleting sends the names of the ticked rows. The parameterised
 * getInstance opens a selection mode in which the 选择 button records one ticked template and closes
 * the parent dialog.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.LinkTypeTree;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.oq.ui.linkqtexport.LinkQTExpQTStep1Panel;
import com.taltatro.client.oq.ui.linkqtimport.LinkQTImpQTStep1Panel;
import com.taltatro.client.oq.wrapper.QTWrapper_;
import com.taltatro.client.portal.UI.dialog.VCICommonGuideDialog;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class QTPanelForLink extends JPanel {
    private static final long serialVersionUID = -5604511526824134217L;
    /**
     * The shared instance; getInstance creates it lazily, and cleanInstance or initVars drop it so
     * that the next call rebuilds the whole panel.
     */
    private static QTPanelForLink qtPanelForLink = null;
    
    private JTextField textField = new JTextField(20);
    private JButton sel = new JButton("定位");
    private JPanel left = new JPanel();
    private JPanel leftTopPanel = new JPanel();
    private JPanel northPanel;
    private JButton btnSave;
    private JButton btnDelete;
    private JSplitPane centerPanel;
    private JPanel cp_treePanel;
    private JPanel cp_mainPanel;
    /**
     * Static because getInstance reaches it through the class; it is created in initUI, so it
     * stays null until the first instance is built.
     */
    private static LinkTypeTree linkTypeTree;
    private JPanel cpm_southPanel;
    private ConditionPanelForLink cpm_centerPanel;
    // 查询模板列表
    private JXTable qtTable;
    private TableModelWithCheckBox tableModel; 
    private final int TABLE_HEADER_HEIGHT = 25;
    private final int ROW_HEIGHT = 30;
    private JScrollPane scrollPane;

    // 选中的链接类型
    private static LinkType selectedLinkType = null;

    //查询模板基本属性
    private JPanel cpm_northPanel;
    private JComboBox combRelaType;
    private JComboBox combVersion;
    private JRadioButton rdPositive;
    private JRadioButton rdOpposite;
    private ButtonGroup directionGroup;
    private JTextField tfLevel;
    private JComboBox orderInfoComb;  //排序定义的列表
    private JButton orderSetBtn;
    /**
     * Orders shown in orderInfoComb; initOrderInfoComb replaces it on every refresh and the save
     * handler writes it into the template, so orders set through the dialog reach the server only
     * on the next save.
     */
    private List<OrderInfo> tempOrderInfoList = null; //暂存的排序定义
    private JCheckBox isLeafQueryCheck; // 查询下级是否为最后一层
    
    private JButton selectNode;

    /**
     * Name of the template picked with the 选择 button in selection mode; it is set before the
     * parent dialog is disposed.
     */
    private String selectedObjectName;

    private int type1;

    private boolean isDialog = false;
    /**
     * Dialog that the 选择 button closes; it is set by the parameterised getInstance and cleared by
     * initVars.
     */
    private static Dialog parentDialog;

    public static void setParentDialog(Dialog parentDialog) {
        QTPanelForLink.parentDialog = parentDialog;
    }

    public String getSelectedObjectName() {
        return selectedObjectName;
    }

    public void setSelectedObjectName(String selectedObjectName) {
        this.selectedObjectName = selectedObjectName;
    }

    private static final String All_TYPE = "所有类型";
    /**
     * Column 0 has an empty header because it holds the row's check box; column 1 holds a
     * QTWrapper_ whose qtWrapper field the handlers read back.
     */
    private static final String[] tableHeader = {"", "查询方案", "创建人", "创建时间"};

    /**
     * 单例模式
     */
    private QTPanelForLink() {
        // The order of these calls matters: initUI creates every component, the two combos are
        // filled before addListener so that filling them runs no handlers, and initQTTable then
        // loads rows for the current link type.
        initUI();
        // The 选择 button serves only selection mode, so the plain singleton hides it.
        selectNode.setVisible(false);
        updateCombRelaType();
        updateCombVersion();
        addListener();
        initQTTable();
        initOrderInfoComb(null);
    }

    /**
     * Clears all static state, including the shared instance, so nothing from the previous panel
     * survives.
     */
    static void initVars() {
        qtPanelForLink = null;
        linkTypeTree = null;
        selectedLinkType = null;
        parentDialog = null;
    }

    public static void cleanInstance() {
        initVars();
        qtPanelForLink = null;
    }

    /**
     * Every call, not only the first, reloads the link type tree with initOrUpdate and repaints,
     * so handlers that pass getInstance() as a dialog parent also trigger that reload.
     */
    public static QTPanelForLink getInstance() {
        if (qtPanelForLink == null) {
            qtPanelForLink = new QTPanelForLink();
        }
        linkTypeTree.initOrUpdate();
        qtPanelForLink.updateUI();
        return qtPanelForLink;
    }

    //带链接类型参数的构造
    private QTPanelForLink(LinkType selectedLinkType) {
        // initUI reads the static selectedLinkType to name the condition panel's link type, which
        // is why getInstance assigns that field before calling this constructor; unlike the other
        // constructor, it leaves the 选择 button visible.
        initUI();
        updateCombRelaType();
        updateCombVersion();
        addListener();
        initQTTable();
        initOrderInfoComb(null);
    }

    public static QTPanelForLink getInstance(Object selectNodeObject, boolean isDialog, Dialog parentDialog, int type1) {
        if (qtPanelForLink == null) {
            try {
                // Looks up the link type by the string form of selectNodeObject; on a VCIError the
                // trace is printed and selectedLinkType keeps whatever value it already had.
                LinkType treeNode = LinkTypeStart.getService().getLinkType(selectNodeObject.toString());
                selectedLinkType = treeNode;
            } catch (VCIError e) {
                e.printStackTrace();
            }
            qtPanelForLink = new QTPanelForLink(selectedLinkType);
        }
        // Only direct children of the root are compared, by their toString, so a matching node
        // that sits deeper is not selected; when the selection changes, the tree listener reloads
        // the table for that type.
        DefaultMutableTreeNode tree = (DefaultMutableTreeNode) linkTypeTree.getModel().getRoot();
        int length = tree.getChildCount();
        for (int i = 0; i < length; i++) {
            DefaultMutableTreeNode element = (DefaultMutableTreeNode) tree.getChildAt(i);
            if (selectNodeObject.toString().equals(element.toString())) {
                TreeNode[] path = element.getPath();
                TreePath treepath = new TreePath(path);
                linkTypeTree.setSelectionPath(treepath);
                break;
            }
        }
        // Runs even when the instance already existed, so the dialog of the latest caller is the
        // one that the 选择 button disposes.
        setParentDialog(parentDialog);
        qtPanelForLink.selectNode.setVisible(true);
        qtPanelForLink.updateUI();
        return qtPanelForLink;
    }

    private void initUI() {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout(0, 0));
        northPanel = new JPanel();
        add(northPanel, BorderLayout.NORTH);

        //左边的树节点面板
        cp_treePanel = new JPanel();


        //右边的主面板
        cp_mainPanel = new JPanel();

        //左侧分割面板
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.7;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        leftTopPanel.setLayout(new GridBagLayout());
        leftTopPanel.add(textField, gbc);
        leftTopPanel.add(sel);

        left.setLayout(new BorderLayout());
        left.add(leftTopPanel, BorderLayout.NORTH);
        left.add(new JScrollPane(cp_treePanel), BorderLayout.CENTER);
        centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, cp_mainPanel);
        // The left pane starts at one fifth of the screen width.
        centerPanel.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
        centerPanel.setOneTouchExpandable(true);
        add(centerPanel, BorderLayout.CENTER);

        sel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The search is exact and case-sensitive on the name after trimming, e.g. " lt1 "
                // matches a node named "lt1" but not one named "LT1".
                String test = textField.getText().trim();
                //遍历树查找节点
                DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
                TreeNode root = (TreeNode) model.getRoot();
                // The postorder walk visits children before their parents; nodes whose user object
                // is not a LinkTypeWrapper are skipped.
                PostorderEnumeration enumeration = new PostorderEnumeration(root);
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
                    if (!(element.getUserObject() instanceof LinkTypeWrapper)) {
                        continue;
                    }
                    LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
                    // The first match selects its path and returns, which runs the tree selection
                    // listener; the messages below appear only when nothing matched.
                    if (wrapper != null && wrapper.linkType != null && wrapper.linkType.name.equals(test)) {
                        TreeNode[] path = element.getPath();
                        TreePath treePath = new TreePath(path);
                        linkTypeTree.setSelectionPath(treePath);
                        return;
                    }
                }
                if (test.equals("")) {
                    JOptionPane.showMessageDialog(LogonApplication.frame, "请输入链接类型", "提示", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }链接类型不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
                }

            }
        });

        // Runs the same search as the 定位 button when Enter is pressed in the text field.
        textField.addActionListener(new java.awt.event.ActionListener() {//输入查询类型，回车键查找
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField text = (JTextField) e.getSource();
                String test = text.getText().trim();
                //遍历树查找节点
                DefaultTreeModel model = (DefaultTreeModel) linkTypeTree.getModel();
                TreeNode root = (TreeNode) model.getRoot();
                PostorderEnumeration enumeration = new PostorderEnumeration(root);
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
                    if (!(element.getUserObject() instanceof LinkTypeWrapper)) {
                        continue;
                    }
                    LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
                    if (wrapper != null && wrapper.linkType != null && wrapper.linkType.name.equals(test)) {
                        TreeNode[] path = element.getPath();
                        TreePath treePath = new TreePath(path);
                        linkTypeTree.setSelectionPath(treePath);
                        return;
                    }
                }
                if (test.equals("")) {
                    JOptionPane.showMessageDialog(LogonApplication.frame, "请输入链接类型", "提示", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }链接类型不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });

        btnSave = new JButton("保存");
        btnDelete = new JButton("删除");
        selectNode = new JButton("选择");

        JButton expBtn = new JButton("导出");
        expBtn.addActionListener(new ActionListener() {
            // The guide dialog is created on the first click and kept in the listener, so later
            // clicks reopen the same dialog and step panel.
            private VCICommonGuideDialog dialog = null;
            @Override
            public void actionPerformed(ActionEvent e) {
                if(dialog == null){
                    dialog = new VCICommonGuideDialog("选择链接类型查询模板导出文件",-1,-1);
                    LinkQTExpQTStep1Panel step1Panel = new LinkQTExpQTStep1Panel();
                    dialog.addStepUI(step1Panel);
                }
                dialog.setVisible(true);
            }
        });

        JButton impBtn = new JButton("导入");
        impBtn.addActionListener(new ActionListener() {
            private VCICommonGuideDialog dialog = null;
            private LinkQTImpQTStep1Panel step1Panel = null;
            @Override
            public void actionPerformed(ActionEvent e) {
                if(dialog == null){
                    dialog = new VCICommonGuideDialog("链接类型查询模板导入",-1,-1);
                    step1Panel = new LinkQTImpQTStep1Panel();
                    dialog.addStepUI(step1Panel);
                }
                // A new chooser is built on each click; its default filter is removed so that only
                // the custom filter below applies.
                JFileChooser jf = new JFileChooser();
                jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jf.removeChoosableFileFilter(jf.getFileFilter());
                jf.setFileFilter(new FileFilter() {
                    @Override
                    public String getDescription() {
                        return "文件夹";
                    }

                    @Override
                    public boolean accept(File f) {
                        // Directories stay visible so the user can navigate; files are accepted
                        // only when their name ends with ".vciqtf".
                        if(f.isDirectory() || (f.getName().endsWith(".vciqtf"))) {
                            return true;
                        }
                        return false;
                    }
                });
                jf.setDialogTitle("选择查询模板导出文件");
                int showOpenDialog = jf.showOpenDialog(LogonApplication.frame);
                // Cancel returns without opening the guide; on approval the absolute path goes to
                // the step panel, and any other result still opens the guide with the path it
                // already held.
                if(showOpenDialog == JFileChooser.CANCEL_OPTION) {
                    return;
                }
                if(showOpenDialog == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = jf.getSelectedFile();
                    String filePath = selectedFile.getAbsolutePath();
                    step1Panel.setFilePath(filePath);
                }
                dialog.setVisible(true);
            }
        });


        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(btnSave);
        northPanel.add(btnDelete);
        northPanel.add(selectNode);
        northPanel.add(expBtn);
        northPanel.add(impBtn);

        cp_treePanel.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.fill = GridBagConstraints.BOTH;
        //树
        linkTypeTree = new LinkTypeTree();
        cp_treePanel.add(linkTypeTree, g);

        cp_mainPanel.setLayout(new BorderLayout());
        // 上方面板 - 基本设置面板
        cpm_northPanel = new JPanel();
        TitledBorder tb = BorderFactory.createTitledBorder("基本设置");
        cpm_northPanel.setBorder(tb);
        cpm_northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        cp_mainPanel.add(new JScrollPane(cpm_northPanel), BorderLayout.NORTH);


        //查询方向
        rdPositive = new JRadioButton("正向");
        rdOpposite = new JRadioButton("反向");
        rdPositive.setSelected(true);
        directionGroup = new ButtonGroup();
        directionGroup.add(rdPositive);
        directionGroup.add(rdOpposite);
        cpm_northPanel.add(new JLabel("方向:"));
        cpm_northPanel.add(rdPositive);
        cpm_northPanel.add(rdOpposite);

        //业务类型
        cpm_northPanel.add(new JLabel("   "));
        cpm_northPanel.add(new JLabel("业务类型:"));
        // Initial items; the constructor's updateCombRelaType clears them and refills the list
        // from the link type, but getSelectedBtm below still sees All_TYPE selected at this point.
        combRelaType = new JComboBox();
        combRelaType.addItem(All_TYPE);
        combRelaType.addItem("btma");
        combRelaType.addItem("btmb");
        combRelaType.setPreferredSize(new Dimension(150, 23));
        cpm_northPanel.add(combRelaType);

        //查询对象的版本版次
        cpm_northPanel.add(new JLabel("   "));
        cpm_northPanel.add(new JLabel("版本版次:"));
        combVersion = new JComboBox();
        combVersion.setPreferredSize(new Dimension(150, 23));
        cpm_northPanel.add(combVersion);
        // 查询下级是否为空
        isLeafQueryCheck = new JCheckBox("查询是否有下级");
        cpm_northPanel.add(new JLabel("   "));
        cpm_northPanel.add(isLeafQueryCheck);

        //查询层次数
        cpm_northPanel.add(new JLabel("   "));
        cpm_northPanel.add(new JLabel("子节点层次数:"));
        tfLevel = new JTextField(5);
        cpm_northPanel.add(tfLevel);
        //排序信息
        cpm_northPanel.add(new JLabel("已有排序"));
        orderInfoComb = new JComboBox();
        orderInfoComb.setPreferredSize(new Dimension(200, 23));
        cpm_northPanel.add(orderInfoComb);
        orderSetBtn = new JButton("设置排序");
        cpm_northPanel.add(orderSetBtn);


        cpm_southPanel = new JPanel();
        String ltName = null;
        if (selectedLinkType != null) {
            ltName = selectedLinkType.name;
        }
        // At construction rdPositive is selected and All_TYPE is the selected business type, so
        // the panel starts with the link type's primitivesTo, or with null names when no link type
        // is set.
        cpm_centerPanel = new ConditionPanelForLink(ltName, getSelectedBtm(), getDirection());
        JSplitPane splitP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cpm_centerPanel, cpm_southPanel);
        splitP.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);
        splitP.setOneTouchExpandable(true);
        cp_mainPanel.add(splitP, BorderLayout.CENTER);

        //查询模板列表展示
        tb = BorderFactory.createTitledBorder("查询模板列表");
        cpm_southPanel.setBorder(tb);
        cpm_southPanel.setAutoscrolls(true);
        cpm_southPanel.setLayout(new BorderLayout(5, 5));
        scrollPane = new JScrollPane();
        cpm_southPanel.add(scrollPane, BorderLayout.CENTER);
        // Column 0 gets a check box editor and renderer at a fixed 30 pixels, so rows can be
        // ticked for deletion and selection.
        tableModel = new TableModelWithCheckBox(tableHeader);
        qtTable = new JXTable(tableModel);
        TableColumn column = qtTable.getColumn(0);
        column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
        column.setCellRenderer(new CheckBoxRenderer());
        column.setMaxWidth(30);
        column.setMinWidth(30);
        qtTable.setRowHeight(ROW_HEIGHT);
        qtTable.setHorizontalScrollEnabled(true); //设置可以水平滚动
        qtTable.setHighlighters(HighlighterFactory.createAlternateStriping());//设定表格背景间隔色
        qtTable.setSortable(true); //可以排序
        JTableHeader tableHeader = qtTable.getTableHeader(); //设置表头高度
        Dimension size = tableHeader.getPreferredSize();
        size.height = TABLE_HEADER_HEIGHT;
        tableHeader.setPreferredSize(size);
        scrollPane.setViewportView(qtTable);

    }

    private void addListener() {
        //方向改变后重新定义联动组件
        rdPositive.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // In a button group a switch fires both radios, one deselected and one selected,
                // so a single direction change refreshes the combos twice; the business type list
                // swaps between btmItemsTo and btmItemsFrom.
                updateCombRelaType();
                updateCombVersion();
            }
        });

        //方向改变后重新定义联动组件
        rdOpposite.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateCombRelaType();
                updateCombVersion();
            }
        });

        //链接类型树监听，选择的链接类型变化后触发事件
        linkTypeTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // No selection, or a node without a LinkTypeWrapper, leaves selectedLinkType null;
                // then the table, the business type list and the order combo are rebuilt for the
                // new choice.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
                        linkTypeTree.getLastSelectedPathComponent();
                if (selectedNode == null) {
                    selectedLinkType = null;
                }
                if (selectedNode != null && selectedNode.getUserObject() instanceof LinkTypeWrapper) {
                    selectedLinkType = ((LinkTypeWrapper) selectedNode.getUserObject()).linkType;
                } else {
                    selectedLinkType = null;
                }
                initQTTable();
                updateCombRelaType(); //改变业务类型下拉框
                initOrderInfoComb(null); //改变排序信息
            }
        });

        //选定查询关联的业务对象变化时，改变选择的对象类型并更新查询主体UI
        combRelaType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // updateCombRelaType fires this listener while it repopulates the list; with no
                // link type chosen the list stays empty, and the count check then keeps
                // selectedLinkType.name from being read.
                if (combRelaType.getItemCount() > 0) {
                    cpm_centerPanel.updateUI(selectedLinkType.name, getSelectedBtm(), getDirection());
                }
            }
        });

        //保存按钮执行保存查询模板
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving needs a chosen link type.
                if (selectedLinkType == null) {
                    JOptionPane.showMessageDialog(northPanel, "请选择业务类型和查询模板定义来创建查询模板", "请选择业务类型", JOptionPane.OK_OPTION);
                    return;
                }
                //先选择是否替换
                QueryTemplate selectedQT = getSelectedQT();
                // The selected row's id is passed to SaveQTDialog as the old name; a dispose flag
                // of 0 ends the save here.
                String oldQtName = null;
                if (selectedQT != null) {
                    oldQtName = selectedQT.getId();
                }
                SaveQTDialog dialog = new SaveQTDialog(oldQtName);
                dialog.setVisible(true);
                if (dialog.getDisposeFlag() == 0) {
                    return;
                }
                //根据界面选择要保存的方案名称，判断是否覆盖
                String qtName = dialog.getQTName();
                // isExists returns true when the service call fails, so a failed lookup also asks
                // for confirmation; YES_OPTION and OK_OPTION are both 0, so answering Yes
                // continues.
                if (isExists(qtName)) {
                    int result = JOptionPane.showConfirmDialog(northPanel, "该查询模板名已经存在,是否覆盖？", "覆盖确认", JOptionPane.YES_NO_OPTION);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                // The template body comes from the condition panel; OQTool.checkQT must return
                // exactly "OK", otherwise its text is shown as both message and title and nothing
                // is saved.
                QueryTemplate qt = cpm_centerPanel.getQT();
                String checkInfo = OQTool.checkQT(qt);
                if (!checkInfo.equals("OK")) {
                    JOptionPane.showMessageDialog(northPanel, checkInfo, checkInfo, JOptionPane.OK_OPTION);
                    return;
                }

                //基本信息
                qt.setId(qtName);//给查询模板名称赋值
                // Attaches the orders last shown in orderInfoComb, which is null when none were
                // loaded or set.
                qt.setOrderInfoList(tempOrderInfoList);
                boolean saveFlag = false;
                // The QTInfo carries the name, the link type in btmName, the current user, the
                // creation time in milliseconds since the epoch, the condition tree XML in
                // qtUIText (empty when there is no tree), the level flag and the template XML in
                // qtText.
                QTInfo qtWrapper = new QTInfo();
                qtWrapper.qtName = qt.getId();
                qtWrapper.btmName = qt.getLinkType();
                qtWrapper.creator = LogonApplication.userObject.getUserName();
                qtWrapper.createTime = System.currentTimeMillis();
                Document doc = cpm_centerPanel.getSeniorTreeDoc();
                if (doc == null) {
                    qtWrapper.qtUIText = "";
                } else {
                    qtWrapper.qtUIText = doc.asXML();
                }

                qtWrapper.levelFlag = cpm_centerPanel.getRadioFlag();
                qtWrapper.qtText = OQTool.qtTOXMl(qt).asXML();
                try {
                    // A VCIError leaves saveFlag false, so it is reported as a failed save; on
                    // success the table is reloaded from the server.
                    saveFlag = QTDClient.getService().saveQT(qtWrapper);
                } catch (VCIError e1) {
                    e1.printStackTrace();
                }
                if (saveFlag) {
                    JOptionPane.showMessageDialog(northPanel, "保存查询模板成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
                    initQTTable();
                } else {
                    JOptionPane.showMessageDialog(northPanel, "保存查询模板失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });

        //单击某一查询模板，将其内容显示
        qtTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Selecting a row loads its template into the settings and condition panel, then
                // reloads the order combo from that same template.
                updateQTInfo();
                initOrderInfoComb(null);
            }
        });

        //删除按钮执行删除选择的查询模板
        btnDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Checks only that the table has rows, not that any are ticked; deleteQTS then
                // sends just the ticked names, an empty array when none are ticked.
                int count = qtTable.getRowCount();
                if (count == 0) {
                    JOptionPane.showMessageDialog(getInstance(), "请选择查询模板！", "提示", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Custom "Yes"/"No" buttons with "No" as the default; only index 0 ("Yes")
                // proceeds, and closing the dialog returns -1, which also cancels.
                Object[] options = {"Yes", "No"};
                int option = JOptionPane.showOptionDialog(getInstance(), "确认是否删除选择的查询模板", "查询模板删除", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                if (option != 0) {
                    return;
                }

                //确定要删除的查询模板后，调用删除接口
                boolean flag = deleteQTS();
                if (flag) {
                    JOptionPane.showMessageDialog(northPanel, "删除查询模板成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
                    initQTTable();
                } else {
                    JOptionPane.showMessageDialog(northPanel, "删除查询模板失败", "删除失败", JOptionPane.INFORMATION_MESSAGE);
                }

            }
        });

        //设置排序按钮监听事件
        orderSetBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no row selected, orders are defined for the link type, the chosen business
                // type and the direction, and the dialog's result list is shown; with a row
                // selected, the dialog gets the parsed template and its order list is read back
                // afterwards. Either way the result lands only in tempOrderInfoList and is stored
                // at the next save.
                QueryTemplate qt = getSelectedQT();
                if (qt == null) {
                    //没有选择查询模板时，按选定的链接类型设定排序
                    if (selectedLinkType == null) {
                        JOptionPane.showMessageDialog(getInstance(), "请选定业务类型或查询模板设定排序", "未选中业务类型或查询模板", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    OrderSetDialog dialog = new OrderSetDialog(selectedLinkType, getSelectedBtm(), getDirection());
                    dialog.setVisible(true);
                    //复制排序结果
                    initOrderInfoComb(dialog.getTempOrderInfoList());
                } else {
                    OrderSetDialog dialog = new OrderSetDialog(qt);
                    dialog.setVisible(true);
                    //复制排序结果
                    initOrderInfoComb(qt.getOrderInfoList());
                }
            }

        });


        selectNode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Walks all rows counting ticked boxes: a second tick stops with a message, a
                // single tick records that row's name, and no tick shows a prompt. E.g. ticks on
                // rows 0 and 2 record row 0's name, then row 2 shows "只能选择一个对象！" and the dialog
                // stays open.
                int count = qtTable.getRowCount();
                int num = 0;
                for (int i = 0; i < count; i++) {
                    JCheckBox chb = (JCheckBox) qtTable.getValueAt(i, 0);
                    if (chb.isSelected()) {
                        num++;
                        if (num > 1) {
                            VCIOptionPane.showMessageDialog(null, "只能选择一个对象！");
                            return;
                        }
                        QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(i, 1)).qtWrapper;
                        String selected = qtWrapper.qtName;
                        setSelectedObjectName(selected);
                    }
                }
                if (num == 0) {
                    VCIOptionPane.showMessageDialog(null, "请选择一个对象！");
                    return;
                }
                // parentDialog is static and set by the parameterised getInstance, the only path
                // that makes this button visible.
                parentDialog.dispose();
            }
        });
    }

    /**
     * 初始化查询模板列表
     */
    private void initQTTable() {
        // removeAll drops child components of the table, not rows; the rows are controlled through
        // tableModel.setRowCount below.
        qtTable.removeAll();
        if (selectedLinkType != null) {
            QTInfo[] qtWrappers = null;
            try {
                qtWrappers = QTDClient.getService().getObjTypeQTs(selectedLinkType.name);
            } catch (VCIError e) {
                e.printStackTrace();
            }
            // On a failed fetch the method returns before touching the model, so the rows shown
            // before stay in place.
            if (qtWrappers == null) {
                return;
            }
            // The model is sized first and then filled cell by cell; initFlag is false during the
            // fill and set back to true after it.
            tableModel.setRowCount(qtWrappers.length);
            tableModel.setInitFlag(false);
            for (int i = 0; i < qtWrappers.length; i++) {
                QTInfo qtWrapper = qtWrappers[i];
                //第一列为checkbox
                JCheckBox chBox = new JCheckBox();
                tableModel.setValueAt(chBox, i, 0);
                tableModel.setValueAt(new QTWrapper_(qtWrapper), i, 1);
                tableModel.setValueAt(qtWrapper.creator, i, 2);
                // createTime is the long millisecond value that the save handler stores.
                tableModel.setValueAt(qtWrapper.createTime, i, 3);
            }
            tableModel.setInitFlag(true);
            // Reloads the settings from the selected row if the table still has one selected.
            updateQTInfo();
        } else {
            tableModel.setRowCount(0);
        }
        qtTable.updateUI();
    }

    /**
     * 判断查询模板名称是否已存在
     */
    private boolean isExists(String name) {
        // Starts as true, so a VCIError reports the name as already existing.
        boolean flag = true;
        try {
            flag = QTDClient.getService().isExistsQT(name);
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除所选择的查询模板
     */
    private boolean deleteQTS() {
        boolean flag = false;
        // Collects the qtName of every ticked row; both getValueAt calls use the same view index,
        // so sorting the table keeps each check box paired with its name.
        List<String> list = new ArrayList<String>();
        int count = qtTable.getRowCount();
        for (int i = 0; i < count; i++) {
            JCheckBox chb = (JCheckBox) qtTable.getValueAt(i, 0);
            if (chb.isSelected()) {
                QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(i, 1)).qtWrapper;
                list.add(qtWrapper.qtName);
            }
        }
        try {
            flag = QTDClient.getService().deleteQTs(list.toArray(new String[0]));
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据选择的查询模板信息，显示到查询主页面
     */
    private void updateQTInfo() {
        // getSelectedRow and getValueAt both use view coordinates, so the right template is read
        // even after the table is sorted.
        int row = qtTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper;
        try {
            // The stored qtText XML is parsed into a QueryTemplate to set the direction, level,
            // business type and version controls; a parse or service error only prints its trace,
            // and the condition panel is still updated from the QTInfo.
            QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText), qtWrapper.qtName);
            //显示查询模板基本属性
            setQTBasicUI(qt);
        } catch (VCIError e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        cpm_centerPanel.setQTUI(qtWrapper);
    }

    //根据所选择的链接类型、方向更新界面中的业务类型下拉框
    private void updateCombRelaType() {
        try {
            // The list is emptied first, so with no link type it stays empty.
            combRelaType.removeAllItems();
            if (selectedLinkType == null || selectedLinkType.equals("")) {
                return;
            }
            String[] btmNames = null;
            // The positive direction offers btmItemsTo and the opposite one btmItemsFrom, with
            // All_TYPE appended last, e.g. btmItemsTo {"a","b"} gives a, b, 所有类型; setQTBasicUI
            // skips that final entry when it matches.
            if (rdPositive.isSelected()) {
                btmNames = selectedLinkType.btmItemsTo;
            } else if (rdOpposite.isSelected()) {
                btmNames = selectedLinkType.btmItemsFrom;
            }
            if (btmNames == null || btmNames.length < 0) {
                return;
            }
            for (int i = 0; i < btmNames.length; i++) {
                combRelaType.addItem(btmNames[i]);
            }
            combRelaType.addItem(All_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These four labels match version codes 1, 2, 3 and 7 in getVersion and setQTBasicUI.
     */
    private void updateCombVersion() {
        combVersion.removeAllItems();
        combVersion.addItem("当前版本当前版次");
        combVersion.addItem("当前版本最新版次");
        combVersion.addItem("最新版本最新版次");
        combVersion.addItem("已发布的最新版本");
    }

    /**
     * Returns null when no link type or no item is selected; All_TYPE maps to primitivesTo for the
     * positive direction and primitivesFrom otherwise, and any other item is returned unchanged.
     */
    private String getSelectedBtm() {
        String btmName = null;
        if (selectedLinkType == null) {
            return btmName;
        }
        Object obj = combRelaType.getSelectedItem();
        if (obj == null) {
            return btmName;
        }
        if (obj.equals(All_TYPE)) {
            if (rdPositive.isSelected()) {
                btmName = selectedLinkType.primitivesTo;
            } else {
                btmName = selectedLinkType.primitivesFrom;
            }
        } else {
            btmName = (String) obj;
        }
        return btmName;
    }

    /**
     * Returns "positive" or "opposite", the same strings that setQTBasicUI compares
     * case-insensitively when it loads a template.
     */
    public String getDirection() {
        String direction = null;
        if (rdPositive.isSelected()) {
            direction = "positive";
        } else {
            direction = "opposite";
        }
        return direction;
    }

    /**
     * Maps the selected label to a code, e.g. "最新版本最新版次" gives 3 and "已发布的最新版本" gives 7; a label
     * that matches none gives 0.
     */
    public int getVersion() {
        int version = 0;
        String v = (String) combVersion.getSelectedItem();
        if (v.equals("当前版本当前版次")) {
            version = 1;
        } else if (v.equals("当前版本最新版次")) {
            version = 2;
        } else if (v.equals("最新版本最新版次")) {
            version = 3;
        } else if (v.equals("当前版次")) {
            version = 4;
        } else if (v.equals("当前版本")) {
            version = 5;
        } else if (v.equals("当前命名对象")) {
            version = 6;
        } else if (v.equals("已发布的最新版本")) {
            version = 7;
        }
        return version;
    }

    public boolean isQueryIsLeaf() {
        return isLeafQueryCheck.isSelected();
    }

    /**
     * An empty field means level 1, e.g. "" gives 1 and "3" gives 3; text that is not an integer,
     * including spaces alone, makes Integer.valueOf throw NumberFormatException.
     */
    public int getLevel() {
        String levelText = "1";
        if (!tfLevel.getText().equals("")) {
            levelText = tfLevel.getText();
        }
        return Integer.valueOf(levelText);
    }

    public void setQTBasicUI(QueryTemplate qt) {
        //设置方向
        String direction = qt.getDirection();
        // Setting a radio fires the direction listeners, which rebuild combRelaType for that
        // direction before the business type is matched below, so this step must come first.
        if (direction.equalsIgnoreCase("positive")) {
            rdPositive.setSelected(true);
        } else if (direction.equalsIgnoreCase("opposite")) {
            rdOpposite.setSelected(true);
        }

        if (qt.isQueryISLeaf()) {
            isLeafQueryCheck.setSelected(true);
        } else {
            isLeafQueryCheck.setSelected(false);
        }

        //设置层次
        tfLevel.setText(String.valueOf(qt.getLevel()));

        //设置业务类型
        String btmType = qt.getBtmType();
        try {
            // "*" marks a template saved for all types and selects All_TYPE; otherwise the loop
            // stops at count - 1 to skip the trailing All_TYPE entry, and when no entry matches,
            // the current selection is kept.
            if (!btmType.equals("*")) { //保存的是非所有类型的查询模板
                int count = combRelaType.getItemCount();
                for (int i = 0; i < count - 1; i++) {
                    String btName = (String) combRelaType.getItemAt(i);
                    if (btName.equals(btmType)) {
                        combRelaType.setSelectedItem(btName);
                        break;
                    }
                }
            } else {
                combRelaType.setSelectedItem(All_TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //设置版本
        int version = qt.getVersion();
        if (version == 1) {
            combVersion.setSelectedItem("当前版本当前版次");
        } else if (version == 2) {
            combVersion.setSelectedItem("当前版本最新版次");
        } else if (version == 3) {
            combVersion.setSelectedItem("最新版本最新版次");
        } else if (version == 4) {
            combVersion.setSelectedItem("当前版次");
        } else if (version == 5) {
            combVersion.setSelectedItem("当前版本");
        } else if (version == 6) {
            combVersion.setSelectedItem("当前命名对象");
        } else if (version == 7) {
            combVersion.setSelectedItem("已发布的最新版本");
        }
        cpm_northPanel.updateUI();
    }

    /**
     * 是否所有类型
     */
    public boolean isAllType() {
        // True only when the 所有类型 entry is selected.
        Object obj = combRelaType.getSelectedItem();
        if (obj != null && obj.equals(All_TYPE)) {
            return true;
        }
        return false;
    }

    //初始化组件的排序定义显示 排序对象为空调取查询数据表中的排序信息
    private void initOrderInfoComb(List<OrderInfo> orderInfoList) {
        // A null argument means the orders of the selected template are used; with no row selected
        // the combo stays empty.
        orderInfoComb.removeAllItems();
        if (orderInfoList == null) {
            QueryTemplate qt = getSelectedQT();
            if (qt != null) {
                orderInfoList = qt.getOrderInfoList();
            }
        }
        if (orderInfoList != null) {
            for (OrderInfo o : orderInfoList) {
                String orderMode = o.getOrderMode();
                // Any mode other than exactly "ASC" is shown as 降序.
                if (orderMode.equals("ASC")) {
                    orderMode = "升序";
                } else {
                    orderMode = "降序";
                }
                // Each entry reads field;mode;level, e.g. field "name", mode "ASC", level 1 gives
                // "name;升序;1".
                String orderInfo = o.getOrderField() + ";" + orderMode + ";" + o.getLevel();
                orderInfoComb.addItem(orderInfo);
            }
        }
        // The list just shown, possibly null, becomes the one that the next save writes.
        tempOrderInfoList = orderInfoList;
        orderInfoComb.updateUI();
    }

    /**
     * Parses the selected row's stored XML into a QueryTemplate on each call; returns null when no
     * row is selected or parsing fails.
     */
    public QueryTemplate getSelectedQT() {
        int row = qtTable.getSelectedRow();
        if (row < 0) {
            return null;
        }
        QTInfo qtWrapper = ((QTWrapper_) qtTable.getValueAt(row, 1)).qtWrapper;
        try {
            return OQTool.getQTByDoc(DocumentHelper.parseText(qtWrapper.qtText), qtWrapper.qtName);
        } catch (VCIError e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
