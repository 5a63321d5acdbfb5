/*
 * Swing panel for maintaining link types: it lists the types from the link type service in a tree,
 * shows the selected one in a read-only form, and lets the user create, modify or delete types.
 * The tree's mouse handler and linkTreeSelection copy the selected LinkType into the name and tag
 * fields, the From and To business type tables, the multiplicity radio buttons, the main-type
 * combos and the attribute table. Create and Modify unlock those widgets and set addFlag. Save
 * then reads every widget back into a LinkType and sends it to the service, rebuilds the tree and
 * returns the panel to view mode. The constructor must build the widgets before any listener is
 * attached, because every add-listener method dereferences buttons that initLinkType creates.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.omd.attribpool.toOutside.ApTableForOut;
import com.taltatro.client.omd.btm.toOutside.BtmTableForOut;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.omd.utils.LinkTypeComparator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.jdesktop.swingx.JXTable;

/**
 * A single shared instance is kept in linktypeui and handed out by getInstance. The tree, the
 * attribute table and the selection-dialog tables are replaced whenever they are rebuilt, so
 * handlers read the current widget from its field at event time rather than holding their own
 * reference.
 */
public class LinkTypeUI extends JPanel {
    //全局按钮变量
    private JButton checkButton;
    private JButton saveButton;
    private JButton cancleButton;
    private JButton btnConsistencyCheck; //一致性检查按钮
    private JButton jb1, jb2, jbutton1, jbutton2, jbutton3, jbutton4;
    //全局组件变量
    private JPanel northPanel, eastPanel2, eastPanel3, jp1;
    private JTree ltTree;
    private JRadioButton jcb1, jcb2, jcb3, jcb4;
    private JComboBox jchb1, jchb2;
    /**
     * Name of the business type most recently copied from a selection dialog. The From and To
     * dialogs both write it, so it only holds the last row taken.
     */
    private String select = null;
    private JScrollPane jsl;
    private JXTable jxt;
    private JTable jt1, jt2;
    private JPanel jp3, jp2;
    private JSplitPane splitPane3, splitPane;
    private JScrollPane jsp;
    private DefaultTableModel tableModel, tableModel1;
    private JTextField jtf1, jtf2, implClassText, shapeText;
    private JLabel jl1, jl2, jl3;
    private JTextArea jta;
    private String[] aa = {"111", "222"};
    /**
     * Set to true by Create and to false by Modify. The save handler reads it to choose between
     * validating and adding a new type and modifying the type selected in the tree. Nothing resets
     * it after saving; Save is disabled again at that point, so the flag only matters while Save
     * is enabled.
     */
    private boolean addFlag;
    private JSplitPane splitPane1, splitPane1_from_toJSplitPane;
    private String nodeName = "";
    /**
     * This same list object is handed to ApTableForOut and to the LinkList dialog, and it is
     * emptied in place. linkTreeSelection replaces it with a new list. Later handlers still see
     * the new list because they read the field when they run.
     */
    ArrayList<String> apNameList = new ArrayList<String>();//链接属性名列表
    Map<String, String> map = new HashMap<String, String>();
    private JScrollPane scrollPane = new JScrollPane();
    /**
     * Backing field for getInstance, cleared by cleanInstance.
     */
    public static LinkTypeUI linktypeui = null;
    /**
     * These fields are rebuilt from the tables on every save, so between saves they keep the
     * values of the last save.
     */
    private List<String> btmItemsFrom = null;
    private List<String> btmItemsTo = null;
    private List<String> attributes = null;
    private String biFrom = null;
    private String biTo = null;
    private String ai = null;
    private String btwNameFrom = null;
    private String btwNameTo = null;
    private String lable = null;
    private String attName = null;
    private LinkType currentLt = null;
    /**
     * Both are still null when the constructor passes them on. DefaultTableModel.setDataVector
     * turns null data into an empty model, so the From and To tables start with no rows.
     */
    Object[][] fromRows = null ,toRows = null;
    private static BizType[] btmArray = null;
    private static List<String> main_types = null;
    private JLabel jla2 = new JLabel("业务类型名");
    private JLabel jla3 = new JLabel("业务类型名");
    private JButton sel2;
    private JButton sel3;
    private JTextField fieldFrom = new JTextField(20),          //查询from业务类型数据的框
            field_to = new JTextField(20);              //查询to业务类型数据的框

    /**
     * Holds the table of the most recently opened From selection dialog. The To dialog declares a
     * local table of the same name. The document listeners below cast whatever this field holds at
     * the time they fire.
     */
    JXTable JXT;
    private JButton btnExp;
    private JButton btnImp;

    /**
     * The order of calls matters. createPoolTree fills scrollPane with the tree, and initLinkType
     * places that scroll pane and creates every button and widget. The add-listener calls, and the
     * export and import listeners, attach to buttons that exist only after initLinkType has run.
     */
    public LinkTypeUI() {
        createPoolTree();
        initLinkType(fromRows, toRows);
        addListenerDelete();
        addListenerAdd();
        addListenerSave();
        addListenerModify();
        addListenerCancle();
        addListenerConsistencyCheck();
        btnExp.addActionListener(new ExpActionListener());
        btnImp.addActionListener(new ImpActionListener(this));
    }

    /**
     * 加入from端业务类型框查询数据监听
     * 在框中动态输入信息即查询相应的数据
     */
    public void queryBtmByNameListener_from() {
        // Every insert, removal or attribute change re-runs initBtmTable with the whole current
        // text, so typing "abc" refreshes the table three times, with "a", "ab" and "abc". JXT
        // must already hold a dialog table before the first edit arrives.
        this.fieldFrom.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(fieldFrom.getText());
            }

            public void insertUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(fieldFrom.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(fieldFrom.getText());
            }
        });
    }

    /**
     * 加入to端业务类型框查询数据监听
     * 在框中动态输入信息即查询相应的数据
     */
    public void queryBtmByNameListener_to() {
        // This reads the To search field but refreshes the table currently held in JXT, in the
        // same way and at the same rate as the From listener.
        this.field_to.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(field_to.getText());
            }

            public void insertUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(field_to.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                ((BtmTableForOut) JXT).initBtmTable(field_to.getText());
            }
        });
    }

    /**
     * Drops the shared instance, so the next getInstance call constructs a fresh panel that
     * reloads its tree from the service. The old panel is not detached from any container here.
     */
    public static void cleanInstance() {
        linktypeui = null;
    }

    /**
     * Creates the panel lazily on the first call and returns the same object afterwards. Several
     * handlers use it as a dialog parent, so after cleanInstance such a call builds a new panel.
     */
    public static LinkTypeUI getInstance() {
        if (linktypeui == null) {
            linktypeui = new LinkTypeUI();
            return linktypeui;
        } else {
            return linktypeui;
        }
    }


    /**
     * Builds the whole layout. A toolbar sits on top. The left side holds the search box above the
     * tree. The right side is a vertical split: its top half holds the detail form beside the
     * From/To panel, and its bottom half holds the attribute table. Every editing widget is
     * created disabled or read-only, which is the view mode that Create or Modify unlocks.
     */
    private void initLinkType(Object[][] fromRows,Object[][] toRows) {
        jta = new JTextArea();
        jta.setPreferredSize(new Dimension(180, 50));
        jta.setBorder(BorderFactory.createEtchedBorder());

        this.setLayout(new BorderLayout(0, 0));

        // The toolbar uses a left-aligned FlowLayout, so the buttons keep the order in which they
        // are added below.
        northPanel = new JPanel();
        FlowLayout fl = (FlowLayout) northPanel.getLayout();
        fl.setAlignment(FlowLayout.LEFT);
        this.add(northPanel, BorderLayout.NORTH);

        addButton = new JButton("创建");
        modifyButton = new JButton("修改");
        deleteButton = new JButton("删除");
        checkButton = new JButton("查看");
        saveButton = new JButton("保存");
        cancleButton = new JButton("取消");
        btnConsistencyCheck = new JButton("一致性检查");
        btnConsistencyCheck.setToolTipText("检查类型与数据库中表的一致性");
        btnCreateView = new JButton("创建视图");
        btnCreateView.setToolTipText("创建链接类型查询全部To/From端业务类型的视图");
        btnExp = new JButton("导出");
        btnImp = new JButton("导入");
        northPanel.add(addButton);
        northPanel.add(modifyButton);
        northPanel.add(deleteButton);
        northPanel.add(checkButton);
        northPanel.add(saveButton);
        northPanel.add(cancleButton);
        northPanel.add(btnConsistencyCheck);
        northPanel.add(btnCreateView);
        northPanel.add(btnExp);
        northPanel.add(btnImp);

        // Save and Cancel stay disabled until Create or Modify is pressed. Each save, cancel,
        // delete or tree click disables them again.
        saveButton.setEnabled(false);
        cancleButton.setEnabled(false);

        jl1 = new JLabel("名称");
        jl2 = new JLabel("标签");
        jl3 = new JLabel("描述");

        JLabel implClassLabel = new JLabel("实现类");
        JLabel shapeLabel = new JLabel("形状");

        jtf1 = new JTextField();
        jtf1.setPreferredSize(new Dimension(180, 25));
        jtf2 = new JTextField();
        jtf2.setPreferredSize(new Dimension(180, 25));

        implClassText = new JTextField();
        implClassText.setPreferredSize(new Dimension(180, 25));
        shapeText = new JTextField();
        shapeText.setPreferredSize(new Dimension(180, 25));

        jtf1.setEditable(false);
        jtf2.setEditable(false);
        jta.setEditable(false);
        jp1 = new JPanel();
        jp1.setLayout(new GridBagLayout());
        GridBagConstraints gbc4 = new GridBagConstraints();
        gbc4.insets = new Insets(5, 5, 5, 5);
        gbc4.gridx = 0;
        gbc4.gridy = 0;
        jp1.add(jl1, gbc4);
        gbc4.gridx = 1;
        jp1.add(jtf1, gbc4);
        jtf1.setEditable(false);
        gbc4.gridx = 0;
        gbc4.gridy = 1;
        jp1.add(jl2, gbc4);
        gbc4.gridx = 1;
        jp1.add(jtf2, gbc4);
        jtf2.setEditable(false);

        gbc4.gridx = 0;
        gbc4.gridy = 2;
        jp1.add(implClassLabel, gbc4);
        gbc4.gridx = 1;
        jp1.add(implClassText, gbc4);
        implClassText.setEditable(false);

        gbc4.gridx = 0;
        gbc4.gridy = 3;
        jp1.add(shapeLabel, gbc4);
        gbc4.gridx = 1;
        jp1.add(shapeText, gbc4);
        shapeText.setEditable(false);

        gbc4.gridx = 0;
        gbc4.gridy = 4;
        jp1.add(jl3, gbc4);
        gbc4.gridx = 1;
        jp1.add(jta, gbc4);
        jta.setEditable(false);

        // fromAndToPanel has to run before the next four calls because it creates jbutton1 to
        // jbutton4, the two tables and the combos. shuXingPanel likewise creates jb1, jb2 and
        // eastPanel2 before they are used below.
        fromAndToPanel(fromRows, toRows);
        jbutton1.setEnabled(false);
        jbutton2.setEnabled(false);
        jbutton3.setEnabled(false);
        jbutton4.setEnabled(false);

        jsp = new JScrollPane();
        jsp.setViewportView(eastPanel3);
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(jp1);
        splitPane3 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,jScrollPane,jsp);
        // The divider position comes from the screen width. On a 1920-pixel-wide screen the form
        // gets 1920 / 6 = 320 pixels before the From/To panel begins.
        splitPane3.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 6);
        shuXingPanel();
        jb1.setEnabled(false);
        jb2.setEnabled(false);

        // The combos are still empty here, so a null selection simply shows nothing until Create
        // or a tree click fills them.
        jchb1.setSelectedItem(null);
        jchb2.setSelectedItem(null);
        jcb1.setSelected(false);
        jcb2.setSelected(false);
        jcb3.setSelected(false);
        jcb4.setSelected(false);
        jchb1.setEnabled(false);
        jchb2.setEnabled(false);
        jcb1.setEnabled(false);
        jcb2.setEnabled(false);
        jcb3.setEnabled(false);
        jcb4.setEnabled(false);

        JScrollPane attributeJScrollPane= new JScrollPane();

        // The attribute panel asks for half the screen width and a third of its height, which is
        // 960 by 360 on a 1920x1080 screen. Its scroll pane provides scrolling when the split
        // gives it less room.
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        eastPanel2.setPreferredSize(new Dimension(dimension.width / 2, dimension.height / 3));

        attributeJScrollPane.setViewportView(eastPanel2);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitPane3, attributeJScrollPane);
        splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height / 3);

        // textPanel and left are created by their field initializers. Those run before the
        // constructor body, so they are non-null here even though they are declared at the end of
        // the class.
        textField = new JTextField();
        sel = new JButton("定位");
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 0.7;
        gb.weighty = 0.0;
        gb.fill = GridBagConstraints.HORIZONTAL;
        textPanel.setLayout(new GridBagLayout());
        textPanel.add(textField,gb);
        textPanel.add(sel);

        left.setLayout(new BorderLayout());
        left.add(textPanel,BorderLayout.NORTH);
        left.add(scrollPane,BorderLayout.CENTER);
        sel.addActionListener(new ActionListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void actionPerformed(ActionEvent e) {
                // The text is trimmed and then compared for exact, case-sensitive equality with
                // each link type name. " partlink " therefore finds "partlink", but "PartLink"
                // does not.
                String test = textField.getText().trim();
                DefaultTreeModel model = (DefaultTreeModel) ltTree.getModel();
                // reload fires a structure change on the model, which collapses expanded nodes.
                // The postorder walk then visits children before their parents, and the first
                // matching node stops the search.
                model.reload();
                TreeNode root = (TreeNode) model.getRoot();
                PostorderEnumeration enumeration = new PostorderEnumeration(root);
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
                    if(element.getUserObject() instanceof LinkTypeWrapper) {
                        LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
                        if (wrapper != null && wrapper.linkType != null) {
                            if (wrapper.linkType.name.equals(test)){
                                TreeNode[] path = element.getPath();
                                TreePath treePath = new TreePath(path);
                                // Only the tree selection moves here. Within this class the form
                                // is refilled only by a mouse click on the tree or by Modify, so
                                // the detail panel keeps showing the previously loaded type.
                                ltTree.setSelectionPath(treePath);
                                return;
                            }
                        }
                    }
                }
                // This point is reached only when no node matched. Empty input gets a prompt to
                // enter a name; any other text, for example "abc", is reported back inside braces
                // as not found.
                if(test.equals("")){
                    JOptionPane.showMessageDialog(LogonApplication.frame,"请输入链接类型","提示",JOptionPane.INFORMATION_MESSAGE);
                }else {
                    JOptionPane.showMessageDialog(LogonApplication.frame,"{ "+test+" }链接类型不存在","提示",JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });

        // Pressing Enter in the search field runs the same search as the Locate button. It reads
        // the text from the event source, which is that same field.
        textField.addActionListener(new ActionListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextField text = (JTextField) e.getSource();
                String test = text.getText().trim();
                DefaultTreeModel model = (DefaultTreeModel) ltTree.getModel();
                model.reload();
                TreeNode root = (TreeNode) model.getRoot();
                PostorderEnumeration enumeration = new PostorderEnumeration(root);
                while (enumeration.hasMoreElements()) {
                    DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
                    if(element.getUserObject() instanceof LinkTypeWrapper) {
                        LinkTypeWrapper wrapper = (LinkTypeWrapper) element.getUserObject();
                        if (wrapper != null && wrapper.linkType != null) {
                            if (wrapper.linkType.name.equals(test)){
                                TreeNode[] path = element.getPath();
                                TreePath treePath = new TreePath(path);
                                ltTree.setSelectionPath(treePath);
                                return;
                            }
                        }
                    }
                }
                if(test.equals("")){
                    JOptionPane.showMessageDialog(LogonApplication.frame,"请输入链接类型","提示",JOptionPane.INFORMATION_MESSAGE);
                }else {
                    JOptionPane.showMessageDialog(LogonApplication.frame,"{ "+test+" }链接类型不存在","提示",JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        // The left pane (search plus tree) and the right pane split horizontally, with the divider
        // at a sixth of the screen width, as in the inner split.
        splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, splitPane);
        splitPane1.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 6);
        this.add(splitPane1, BorderLayout.CENTER);
    }

    /**
     * Create clears every form widget, tables and combos included. It then enables them for input
     * and leaves only Save and Cancel active in the toolbar.
     */
    public void addListenerAdd() {
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                addFlag = true;
                jtf1.setText("");
                jtf2.setText("");
                implClassText.setText("");
                shapeText.setText("");
                jta.setText("");

                // list5 refers to the same object as apNameList, so removeAll on itself empties
                // the list. updateShuXing then shows an empty attribute table.
                ArrayList<String> list5 = apNameList;
                apNameList.removeAll(list5);
                updateShuXing();
                // The row count is captured before the loop, and row 0 is removed that many times.
                // With three rows, row 0 is removed three times. Re-reading getRowCount against a
                // rising index would stop halfway.
                int s = jt1.getRowCount();
                for (int i = 0; i < s; i++) {
                    tableModel.removeRow(0);
                }

                int s1 = jt2.getRowCount();
                for (int i = 0; i < s1; i++) {
                    tableModel1.removeRow(0);
                }

                // The main-type combos may only offer names that are in their table. The selection
                // dialogs and the table delete buttons keep them in step from here on.
                jchb1.removeAllItems();
                jchb2.removeAllItems();
                jchb1.setEnabled(true);
                jchb2.setEnabled(true);
                jcb1.setEnabled(true);
                jcb2.setEnabled(true);
                jcb3.setEnabled(true);
                jcb4.setEnabled(true);

                // The placeholder stays in the main-type combo; a user who never chooses a main
                // type saves an empty primitivesFrom or primitivesTo.
                jchb1.addItem("请选择");
                jchb2.addItem("请选择");
                jcb1.setSelected(false);
                jcb2.setSelected(false);
                jcb3.setSelected(false);
                jcb4.setSelected(false);
                jbutton1.setEnabled(true);
                jbutton2.setEnabled(true);
                jbutton3.setEnabled(true);
                jbutton4.setEnabled(true);
                jb1.setEnabled(true);
                jb2.setEnabled(true);
                jtf1.setEditable(true);
                jtf2.setEditable(true);
                implClassText.setEditable(true);
                shapeText.setEditable(true);
                jta.setEditable(true);
                // The toolbar is locked except for Save and Cancel. A click on the tree still
                // resets the panel to view mode and drops what was typed, without the Cancel
                // prompt.
                addButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                checkButton.setEnabled(false);
                saveButton.setEnabled(true);
                cancleButton.setEnabled(true);
            }
        });
    }

    /**
     * The pattern allows only ASCII letters and spaces, and it also matches the empty string.
     * "Part Link" passes, while "part_link" and "link2" fail. check rejects empty names before it
     * gets here.
     */
    public boolean isMatchesEnglish(String name) {

        boolean isOK = true;
        if (!name.matches("[a-z A-Z]*")) {
            isOK = false;
        }

        return isOK;
    }

    /**
     * A name counts as taken when the service returns a LinkType with a non-empty name. If the
     * lookup throws PLException, the trace is printed and false is returned, so check does not
     * block the name.
     */
    public boolean used(String name) {
        boolean repeat = false;
        try {
            LinkType lt = LinkTypeStart.getService().getLinkType(name);
            if (lt != null && !lt.name.equals("")) {
                repeat = true;
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
        return repeat;
    }

    /**
     * Rules are tested in this order: non-empty, letters only, no longer than the service maximum,
     * not already used, and at least one row in both the From and To tables. The first failure
     * shows its own warning, except for a failed length lookup, which returns false silently.
     */
    public boolean check() {

        if (jtf1.getText().equals("")) {
            JOptionPane.showMessageDialog(LinkTypeUI.this, "请输入链接类型名称", "注意", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        String name = jtf1.getText();
        boolean OK = isMatchesEnglish(name);
        if (!OK) {
            JOptionPane.showMessageDialog(LinkTypeUI.this, "链接类型名称只能为英文字母", "注意", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // If the maximum length cannot be fetched, the method returns false with no message, so
        // Save leaves the panel in edit mode.
        int maxLength = 0;
        try {
            maxLength = ServiceProvider.getOMDService().getLinkTypeService().getLTNameMaxLength();
        } catch (PLException e) {
            e.printStackTrace();
            return false;
        }
        // With a maximum of 30, a 31-character name is rejected and the limit is shown in the
        // message.
        if (name.length() > maxLength) {
            JOptionPane.showMessageDialog(LinkTypeUI.this, "链接类型名长度不能超过" + maxLength, "链接类型名错误", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The duplicate lookup goes to the service with the name exactly as typed.
        String lc_name = jtf1.getText();
        boolean flag = used(lc_name);
        if (flag == true) {
            JOptionPane.showMessageDialog(LinkTypeUI.this, "该链接类型名称已经存在", "请更换", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The empty then-branch means success. Save needs at least one From type and one To type.
        if (jt1.getRowCount() >= 1 && jt2.getRowCount() >= 1) {

        } else {
            JOptionPane.showMessageDialog(LinkTypeUI.this, "From端业务类型和To端类型均不能为空!", "提醒", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Save serves both modes through addFlag. In both modes the widgets are read back into a
     * LinkType, the service is called, and the tree is rebuilt. The panel returns to view mode
     * unless validation fails or, in modify mode, nothing is selected.
     */
    public void addListenerSave() {
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                if (addFlag) {
                    if (!check()) {
                        return;
                    }
                    try {
                        LinkType linkType = new LinkType();
                        // The stored name is lowercased, so "PartLink" is saved as "partlink".
                        linkType.name = jtf1.getText().toLowerCase();
                        linkType.tag = jtf2.getText();
                        linkType.implClass = implClassText.getText();
                        linkType.shape = shapeText.getText();
                        linkType.description = jta.getText();
                        linkType.primitivesFrom = "请选择".equals(jchb1.getSelectedItem()) ? "" : (String) jchb1.getSelectedItem();
                        linkType.primitivesTo = "请选择".equals(jchb2.getSelectedItem()) ? "" : (String) jchb2.getSelectedItem();
                        // The From side's radio buttons are jcb3 ("1") and jcb4 ("N"); the To
                        // side's are jcb1 ("1") and jcb2 ("N"). For example, jcb4 with jcb1 gives
                        // "N:1", with relationFrom "N" and relationTo "1". Each group holds at
                        // most one choice, so at most one of the four branches runs. If a side has
                        // no choice, none run, and the relation fields stay as new LinkType() left
                        // them.
                        if (jcb4.isSelected() && jcb2.isSelected()) {
                            linkType.relation = "N:N";
                            linkType.relationFrom = "N";
                            linkType.relationTo = "N";
                        }
                        if (jcb4.isSelected() && jcb1.isSelected()) {
                            linkType.relation = "N:1";
                            linkType.relationFrom = "N";
                            linkType.relationTo = "1";
                        }
                        if (jcb3.isSelected() && jcb2.isSelected()) {
                            linkType.relation = "1:N";
                            linkType.relationFrom = "1";
                            linkType.relationTo = "N";
                        }
                        if (jcb3.isSelected() && jcb1.isSelected()) {
                            linkType.relation = "1:1";
                            linkType.relationFrom = "1";
                            linkType.relationTo = "1";
                        }
                        // Column 0 of each row is taken in table order, so the array keeps the
                        // order shown in the table.
                        int rowFrom = jt1.getRowCount();
                        btmItemsFrom = new ArrayList<String>();
                        for (int i = 0; i < rowFrom; i++) {
                            biFrom = new String();
                            biFrom = (String) jt1.getValueAt(i, 0);
                            btmItemsFrom.add(biFrom);
                        }
                        linkType.btmItemsFrom = btmItemsFrom.toArray(new String[0]);

                        int rowTo = jt2.getRowCount();
                        btmItemsTo = new ArrayList<String>();
                        for (int i = 0; i < rowTo; i++) {
                            biTo = new String();
                            biTo = (String) jt2.getValueAt(i, 0);
                            btmItemsTo.add(biTo);
                        }
                        linkType.btmItemsTo = btmItemsTo.toArray(new String[0]);

                        // jxt is read at save time; it is the table updateShuXing last created
                        // around apNameList.
                        int rowAttributes = jxt.getRowCount();
                        attributes = new ArrayList<String>();
                        for (int i = 0; i < rowAttributes; i++) {
                            ai = new String();
                            ai = (String) jxt.getValueAt(i, 0);
                            attributes.add(ai);
                        }
                        linkType.attributes = attributes.toArray(new String[0]);
                        // A new type records the current session user as both creator and
                        // modifier.
                        String userName = ClientSessionUtility.getCurUserName();
                        linkType.creator = userName;
                        linkType.modifier = userName;
                        // Success and failure each show a message. An exception only prints its
                        // trace, and control still falls through to the reset below.
                        boolean success = LinkTypeStart.getService().addLinkType(linkType);
                        if (!success) {
                            JOptionPane.showMessageDialog(null, "创建链接类型失败", "创建链接类型", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(null, "创建链接类型成功", "创建链接类型", JOptionPane.INFORMATION_MESSAGE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This reset runs after every add attempt that passed validation. It rebuilds
                    // the tree from the service, which drops the selection, clears every field,
                    // and disables the editing widgets. The modify, delete and cancel paths repeat
                    // the same sequence.
                    createPoolTree();
                    jtf1.setText("");
                    jtf2.setText("");
                    implClassText.setText("");
                    shapeText.setText("");
                    jta.setText("");
                    ArrayList<String> list5 = apNameList;
                    apNameList.removeAll(list5);
                    updateShuXing();
                    int s = jt1.getRowCount();
                    for (int i = 0; i < s; i++) {
                        tableModel.removeRow(0);
                    }

                    int s1 = jt2.getRowCount();
                    for (int i = 0; i < s1; i++) {
                        tableModel1.removeRow(0);
                    }
                    // The combo items stay in the disabled combos until the next Create, Modify or
                    // tree click empties them.
                    jchb1.setSelectedItem(null);
                    jchb2.setSelectedItem(null);
                    jcb1.setSelected(false);
                    jcb2.setSelected(false);
                    jcb3.setSelected(false);
                    jcb4.setSelected(false);
                    jbutton1.setEnabled(false);
                    jbutton2.setEnabled(false);
                    jbutton3.setEnabled(false);
                    jbutton4.setEnabled(false);
                    jb1.setEnabled(false);
                    jb2.setEnabled(false);
                    jchb1.setEnabled(false);
                    jchb2.setEnabled(false);
                    jcb1.setEnabled(false);
                    jcb2.setEnabled(false);
                    jcb3.setEnabled(false);
                    jcb4.setEnabled(false);
                    jtf1.setEditable(false);
                    jtf2.setEditable(false);
                    implClassText.setEditable(false);
                    shapeText.setEditable(false);
                    jta.setEditable(false);
                    addButton.setEnabled(true);
                    modifyButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    checkButton.setEnabled(true);
                    saveButton.setEnabled(false);
                    cancleButton.setEnabled(false);
                } else {
                    // The type to modify is whatever is selected in the tree when Save is pressed.
                    // Its name is never changed on this path, and jtf1 is not read.
                    LinkType selectedLT = getSelectedLT();
                    if (selectedLT != null) {
                        try {
                            // This LinkType is the object held by the tree node. It is changed in
                            // place before the service call, and the tree is rebuilt right after.
                            selectedLT.tag = jtf2.getText();
                            selectedLT.implClass = implClassText.getText();
                            selectedLT.shape = shapeText.getText();
                            selectedLT.description = jta.getText();
                            selectedLT.primitivesFrom = (String) jchb1.getSelectedItem();
                            selectedLT.primitivesTo = (String) jchb2.getSelectedItem();
                            if (jcb4.isSelected() && jcb2.isSelected()) {
                                selectedLT.relation = "N:N";
                                selectedLT.relationFrom = "N";
                                selectedLT.relationTo = "N";
                            }
                            if (jcb4.isSelected() && jcb1.isSelected()) {
                                selectedLT.relation = "N:1";
                                selectedLT.relationFrom = "N";
                                selectedLT.relationTo = "1";
                            }
                            if (jcb3.isSelected() && jcb2.isSelected()) {
                                selectedLT.relation = "1:N";
                                selectedLT.relationFrom = "1";
                                selectedLT.relationTo = "N";
                            }
                            if (jcb3.isSelected() && jcb1.isSelected()) {
                                selectedLT.relation = "1:1";
                                selectedLT.relationFrom = "1";
                                selectedLT.relationTo = "1";
                            }
                            int rowFrom = jt1.getRowCount();
                            btmItemsFrom = new ArrayList<String>();
                            for (int i = 0; i < rowFrom; i++) {
                                biFrom = new String();
                                biFrom = (String) jt1.getValueAt(i, 0);
                                btmItemsFrom.add(biFrom);
                            }
                            selectedLT.btmItemsFrom = btmItemsFrom.toArray(new String[0]);

                            int rowTo = jt2.getRowCount();
                            btmItemsTo = new ArrayList<String>();
                            for (int i = 0; i < rowTo; i++) {
                                biTo = new String();
                                biTo = (String) jt2.getValueAt(i, 0);
                                btmItemsTo.add(biTo);
                            }
                            selectedLT.btmItemsTo = btmItemsTo.toArray(new String[0]);

                            int rowAttributes = jxt.getRowCount();
                            attributes = new ArrayList<String>();
                            for (int i = 0; i < rowAttributes; i++) {
                                ai = new String();
                                ai = (String) jxt.getValueAt(i, 0);
                                attributes.add(ai);
                            }
                            // selectedLT still holds the stored attributes, so they are compared
                            // with the attributes now listed in the table.
                            LinkType editedLt = new LinkType();
                            // Only the attribute list of this object is filled; it exists solely
                            // for the comparison on the next line.
                            editedLt.attributes = attributes.toArray(new String[0]);
                            ArrayList<String> removeAbList = getRemovedApList(selectedLT, editedLt);
                            if (removeAbList.size() > 0) {
                                // If attributes were removed and the type already has instances,
                                // the removed names are appended back to the end of the list. For
                                // example, stored [a, b] and table [a, c] give removed [b] and a
                                // saved list of [a, c, b]. Added attributes are kept either way.
                                if (hasInstance(selectedLT.name)) {
                                    JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "类型已有实例, 不进行移除操作", "不能移除属性", JOptionPane.INFORMATION_MESSAGE);
                                    for (int i = 0; i < removeAbList.size(); i++) {
                                        String abName = removeAbList.get(i);
                                        attributes.add(abName);
                                    }
                                }
                            }
                            selectedLT.attributes = attributes.toArray(new String[0]);
                            // Only the modifier is updated; the creator stays as stored.
                            selectedLT.modifier = ClientSessionUtility.getCurUserName();
                            // No message follows this call, and its return value is not inspected.
                            // Only an exception produces output, which is a printed trace.
                            LinkTypeStart.getService().modifyLinkType(selectedLT);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        createPoolTree();
                        jtf1.setText("");
                        jtf2.setText("");
                        implClassText.setText("");
                        shapeText.setText("");
                        jta.setText("");
                        ArrayList<String> list5 = apNameList;
                        apNameList.removeAll(list5);
                        updateShuXing();
                        int s = jt1.getRowCount();
                        for (int i = 0; i < s; i++) {
                            tableModel.removeRow(0);
                        }

                        int s1 = jt2.getRowCount();
                        for (int i = 0; i < s1; i++) {
                            tableModel1.removeRow(0);
                        }
                        jchb1.setSelectedItem(null);
                        jchb2.setSelectedItem(null);
                        jcb1.setSelected(false);
                        jcb2.setSelected(false);
                        jcb3.setSelected(false);
                        jcb4.setSelected(false);
                        jbutton1.setEnabled(false);
                        jbutton2.setEnabled(false);
                        jbutton3.setEnabled(false);
                        jbutton4.setEnabled(false);
                        jb1.setEnabled(false);
                        jb2.setEnabled(false);
                        jtf1.setEditable(false);
                        jtf2.setEditable(false);
                        implClassText.setEditable(false);
                        shapeText.setEditable(false);
                        jta.setEditable(false);
                        jchb1.setEnabled(false);
                        jchb2.setEnabled(false);
                        jcb1.setEnabled(false);
                        jcb2.setEnabled(false);
                        jcb3.setEnabled(false);
                        jcb4.setEnabled(false);
                        addButton.setEnabled(true);
                        modifyButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        checkButton.setEnabled(true);
                        saveButton.setEnabled(false);
                        cancleButton.setEnabled(false);
                    } else {
                        // With nothing selected, Save warns and the panel stays in edit mode, so
                        // the user can select a type and save again.
                        JOptionPane.showMessageDialog(getThis(), "请选择链接类型", "请选择链接类型", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Modify clears the widgets, unlocks editing, and then reloads the selected type so its values
     * can be changed in place.
     */
    public void addListenerModify() {
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addFlag = false;
                ArrayList<String> list5 = apNameList;
                apNameList.removeAll(list5);
                updateShuXing();
                int s = jt1.getRowCount();
                for (int i = 0; i < s; i++) {
                    tableModel.removeRow(0);
                }
                int s1 = jt2.getRowCount();
                for (int i = 0; i < s1; i++) {
                    tableModel1.removeRow(0);
                }
                jchb1.removeAllItems();
                jchb2.removeAllItems();

                // linkTreeSelection empties both combos before refilling them, so this placeholder
                // does not survive. In modify mode the combos hold only the types loaded from the
                // selection.
                jchb1.addItem("请选择");
                jchb2.addItem("请选择");
                jbutton1.setEnabled(true);
                jbutton2.setEnabled(true);
                jbutton3.setEnabled(true);
                jbutton4.setEnabled(true);
                jb1.setEnabled(true);
                jb2.setEnabled(true);
                // jtf1 stays read-only, so the name cannot be changed in modify mode.
                jtf2.setEditable(true);
                jta.setEditable(true);
                jchb1.setEnabled(true);
                jchb2.setEnabled(true);
                jcb1.setEnabled(true);
                jcb2.setEnabled(true);
                jcb3.setEnabled(true);
                jcb4.setEnabled(true);

                addButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                checkButton.setEnabled(false);
                saveButton.setEnabled(true);
                cancleButton.setEnabled(true);
                implClassText.setEditable(true);
                shapeText.setEditable(true);
                // This reloads the tables, combos, radio buttons and attribute list from the tree
                // selection. With nothing selected, the form stays empty while edit mode stays on,
                // and Save then warns.
                linkTreeSelection();


            }
        });
    }

    /**
     * Delete requires a selected type, a confirmation, and no existing instances before it calls
     * the service. The panel is refreshed afterwards unless a check stopped the handler or the
     * service reported failure.
     */
    public void addListenerDelete() {
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    LinkType selectedLT = getSelectedLT();
                    if (selectedLT == null) {
                        JOptionPane.showMessageDialog(getThis(), "请选择链接类型", "请选择链接类型", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // "No" is the default option. Closing the dialog returns CLOSED_OPTION, which
                    // is not YES_OPTION, so it also cancels the delete.
                    Object[] options = { "Yes", "No" };
                    int n = JOptionPane.showOptionDialog(
                        LinkTypeUI.getInstance(),
                        "确认是否删除链接类型\"" + selectedLT.name + "\"",
                        "链接类型删除",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[1]
                        );
                    if (n != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // When hasData throws, hasInstance returns true, so deletion is refused.
                    boolean existDB = hasInstance(selectedLT.name);
                    if (existDB) {
                        JOptionPane.showMessageDialog(null, "该类型已有实例，禁止删除", "禁止删除", JOptionPane.ERROR_MESSAGE);
                        return;
                    } else {
                        boolean flag;
                        // When the service returns false, a message is shown and the handler
                        // returns before the refresh, so the tree still lists the type.
                        flag = LinkTypeStart.getService().deleteLinkType(selectedLT);
                        if (!flag) {
                            JOptionPane.showMessageDialog(null, "删除table失败", "删除table失败", JOptionPane.WARNING_MESSAGE);
                            return;
                        } else {
                            JOptionPane.showMessageDialog(null, "删除table成功", "删除table成功", JOptionPane.WARNING_MESSAGE);
                        }
                    }
                } catch (PLException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The rebuilt tree is placed in scrollPane, and updateUI refreshes the scroll
                // pane's look.
                createPoolTree();
                scrollPane.updateUI();
                jtf1.setText("");
                jtf2.setText("");
                implClassText.setText("");
                shapeText.setText("");
                jta.setText("");
                ArrayList<String> list5 = apNameList;
                apNameList.removeAll(list5);
                updateShuXing();
                int s = jt1.getRowCount();
                for (int i = 0; i < s; i++) {
                    tableModel.removeRow(0);
                }

                int s1 = jt2.getRowCount();
                for (int i = 0; i < s1; i++) {
                    tableModel1.removeRow(0);
                }
                // Unlike the save and cancel resets, delete also removes every combo item.
                jchb1.removeAllItems();
                jchb2.removeAllItems();
                jbutton1.setEnabled(false);
                jbutton2.setEnabled(false);
                jbutton3.setEnabled(false);
                jbutton4.setEnabled(false);
                jb1.setEnabled(false);
                jb2.setEnabled(false);
                jtf1.setEditable(false);
                jtf2.setEditable(false);
                implClassText.setEditable(false);
                shapeText.setEditable(false);
                jta.setEditable(false);
                jchb1.setSelectedItem(null);
                jchb2.setSelectedItem(null);
                jcb1.setSelected(false);
                jcb2.setSelected(false);
                jcb3.setSelected(false);
                jcb4.setSelected(false);
                jcb1.setEnabled(false);
                jcb2.setEnabled(false);
                jcb3.setEnabled(false);
                jcb4.setEnabled(false);
                addButton.setEnabled(true);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
                checkButton.setEnabled(true);
                saveButton.setEnabled(false);
                cancleButton.setEnabled(false);
            }
        });
    }

    /**
     * Cancel sends nothing to the service. Rebuilding the tree and clearing the widgets discards
     * every unsaved edit.
     */
    public void addListenerCancle() {
        cancleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The confirm dialog offers Yes, No and Cancel. Only Yes continues; No, Cancel and
                // closing the window all leave edit mode untouched.
                int result = JOptionPane.showConfirmDialog(null,"您确认取消吗？");
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                createPoolTree();
                jtf1.setText("");
                jtf2.setText("");
                implClassText.setText("");
                shapeText.setText("");
                jta.setText("");
                ArrayList<String> list5 = apNameList;
                apNameList.removeAll(list5);
                updateShuXing();
                int s = jt1.getRowCount();
                for (int i = 0; i < s; i++) {
                    tableModel.removeRow(0);
                }

                int s1 = jt2.getRowCount();
                for (int i = 0; i < s1; i++) {
                    tableModel1.removeRow(0);
                }
                jchb1.setSelectedItem(null);
                jchb2.setSelectedItem(null);
                jcb1.setSelected(false);
                jcb2.setSelected(false);
                jcb3.setSelected(false);
                jcb4.setSelected(false);
                jbutton1.setEnabled(false);
                jbutton2.setEnabled(false);
                jbutton3.setEnabled(false);
                jbutton4.setEnabled(false);
                jb1.setEnabled(false);
                jb2.setEnabled(false);
                jtf1.setEditable(false);
                jtf2.setEditable(false);
                implClassText.setEditable(false);
                shapeText.setEditable(false);
                jta.setEditable(false);
                jchb1.setEnabled(false);
                jchb2.setEnabled(false);
                jcb1.setEnabled(false);
                jcb2.setEnabled(false);
                jcb3.setEnabled(false);
                jcb4.setEnabled(false);

                addButton.setEnabled(true);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
                checkButton.setEnabled(true);
                saveButton.setEnabled(false);
                cancleButton.setEnabled(false);
            }
        });

    }
    /**
     * 添加  链接类型的一致性检查监听
     */
    private void addListenerConsistencyCheck() {
        // The consistency check is handled entirely by ConsistencyCheckListenerForLink. The Create
        // View button is wired here as well.
        btnConsistencyCheck.addActionListener(new ConsistencyCheckListenerForLink());
        btnCreateView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The service reports success as a boolean, and each outcome gets a message. A
                    // PLException only prints its trace and shows nothing.
                    boolean f = LinkTypeStart.getService().createView();
                    if (f) {
                        JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "创建视图成功", "消息框", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "创建视图失败", "消息框", JOptionPane.INFORMATION_MESSAGE);
                        }
                } catch (PLException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 属性面板
     */
    public JPanel shuXingPanel() {
        //属性面板按钮
        jb1 = new JButton("增加");
        jb2 = new JButton("移除");
        //属性的主要面板
        eastPanel2 = new JPanel();
        eastPanel2.setLayout(new BorderLayout());

        //左侧构件面板

        jp2 = new JPanel();
        jp2.setBorder((new EmptyBorder(5, 5, 5, 5)));
        jp2.setAutoscrolls(true);
        jp2.setLayout(new BorderLayout(5, 10));


        //右侧按钮面板
        jp3 = new JPanel();
        jp3.setLayout(new GridBagLayout());
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.insets = new Insets(5, 5, 5, 5);
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        jp3.add(jb1, gbc3);
        gbc3.gridy = 1;
        jp3.add(jb2, gbc3);
        // The table is built around apNameList, and updateShuXing replaces it whenever the list
        // changes.
        jxt = new ApTableForOut(apNameList);
        jsl = new JScrollPane();
        jsl.setViewportView(jxt);

        eastPanel2.add(jsl, BorderLayout.CENTER);
        eastPanel2.add(jp3, BorderLayout.EAST);
        /*
         * Attribute Local Zone
         * */
        jb1.addActionListener(new ActionListener() {

            // The LinkList dialog receives the current names. After setVisible returns, each
            // selected name is appended to apNameList without checking for names already present,
            // and the table is rebuilt.
            public void actionPerformed(ActionEvent arg0) {
                LinkList dialog = new LinkList(apNameList);
                dialog.setVisible(true);

                // A null selection list means nothing is added and the table is left as it was.
                if (dialog.getSelectedApNameList() == null) {
                    return;
                }
                for (int i = 0; i < dialog.getSelectedApNameList().size(); i++) {
                    String addName = dialog.getSelectedApNameList().get(i);
                    apNameList.add(addName);
                }
                updateShuXing();
            }
        });

        jb2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectRow = jxt.getSelectedRow();
                if (selectRow < 0) {
                    JOptionPane.showMessageDialog(null, "请选择要删除的属性", "没有选择属性", JOptionPane.WARNING_MESSAGE);
                } else {
                    // List.remove(Object) drops only the first equal name, so removing "a" from
                    // [a, a] leaves [a].
                    String selectFName = (String) jxt.getValueAt(selectRow, 0);
                    apNameList.remove(selectFName);
                    updateShuXing();
                }
            }
        });
        return eastPanel2;
    }

    /**
     * The table is replaced rather than refreshed. jxt then points to the new table, which Save
     * and Remove read. Any row selection is lost.
     */
    public void updateShuXing() {
        jxt = new ApTableForOut(apNameList);
        jsl.setViewportView(jxt);
    }

    /**
     * From端与To端业务类型面板
     */
    public JPanel fromAndToPanel(Object[][] fromRows,Object[][] toRows) {
        eastPanel3 = new JPanel();

        jt1 = new JTable();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = new Dimension(screenSize.width / 4, screenSize.height / 6);

        jt1.setPreferredScrollableViewportSize(size);
        // The column count and header are set first. setDataVector then installs the rows, which
        // are none when fromRows is null.
        tableModel = new DefaultTableModel();
        String[] tableHeads = {"From端类型"};
        tableModel.setColumnCount(tableHeads.length);
        tableModel.setColumnIdentifiers(tableHeads);
        tableModel.setDataVector(fromRows, tableHeads);
        jt1.setModel(tableModel);

        JScrollPane sp = new JScrollPane();
        sp.setViewportView(jt1);

        JPanel jpt2 = new JPanel();
        jpt2.setLayout(new GridBagLayout());
        GridBagConstraints gb1 = new GridBagConstraints();

        jbutton1 = new JButton("添加");
        jbutton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // The dialog table is stored in the JXT field and receives the names already in
                // the From table, as read by getBtsInTable.
                JXT = new BtmTableForOut(getBtsInTable(jt1),"");
                JDialog jdialog = new JDialog();

                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                jdialog.setSize(screenSize.width / 2, screenSize.height / 2); //此处修改业务类型表格的大小
                // Because the dialog is modal, setVisible(true) below blocks this handler until
                // the dialog is disposed.
                jdialog.setModal(true);
                jdialog.setLocationRelativeTo(null);
                jdialog.setLayout(new BorderLayout(5, 5));
                JScrollPane jslp = new JScrollPane();
                jslp.setViewportView(JXT);
                //在JDialog中加入按钮panel
                JPanel jPanel = new JPanel();
                sel2 = new JButton("查询");
                jPanel.add(jla2);
                // The same fieldFrom instance is placed into every new dialog, so text typed
                // during an earlier opening is still there.
                jPanel.add(fieldFrom);
                jPanel.add(sel2);
                sel2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        ((BtmTableForOut) JXT).initBtmTable(fieldFrom.getText());
                    }
                });
                jdialog.add(jPanel, BorderLayout.NORTH);
                jdialog.add(jslp, BorderLayout.CENTER);

                JButton jbOK = new JButton("确定");
                jbOK.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        // Column 0 of each dialog row holds a JCheckBox and column 1 holds the
                        // type name. Every checked row is appended to the end of the From table
                        // and to its combo, so two checked rows add two rows in dialog order.
                        for (int i = 0; i < JXT.getRowCount(); i++) {
                            if (((JCheckBox) JXT.getValueAt(i, 0)).isSelected()) {
                                int row = jt1.getRowCount();
                                select = (String) JXT.getValueAt(i, 1);
                                tableModel.insertRow(row, new String[]{select});
                                jchb1.addItem(select);
                            }
                        }

                        jdialog.dispose();
                    }
                });
                // Returning closes the dialog without copying anything.
                JButton jbcancle = new JButton("返回");
                jbcancle.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        jdialog.dispose();
                    }
                });

                JPanel jpane1 = new JPanel();
                jpane1.add(jbOK);
                jpane1.add(jbcancle);
                jdialog.add(jpane1, BorderLayout.SOUTH);
                jdialog.setVisible(true);
                jdialog.pack();
            }
        });

        jbutton2 = new JButton("删除");
        jbutton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // JTable has no row sorter by default, so the selected view row is also the model
                // row. The removed name is taken out of the combo too, by its first equal item.
                int row = jt1.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(null, "请选择要移除的业务类型!", "提醒", JOptionPane.WARNING_MESSAGE);
                } else {
                    String select = (String) jt1.getValueAt(row, 0);
                    tableModel.removeRow(row);
                    jchb1.removeItem(select);
                }
            }
        });
        gb1.gridx = 0;
        gb1.gridy = 0;
        jpt2.add(jbutton1, gb1);
        gb1.gridy = 1;
        jpt2.add(jbutton2, gb1);

        JPanel jpa1 = new JPanel();
        jpa1.setLayout(new BorderLayout());
        jpa1.add(sp, BorderLayout.CENTER);
        jpa1.add(jpt2, BorderLayout.EAST);

        // The To column mirrors the From column, using tableModel1, jt2 and jchb2.
        jt2 = new JTable();
        jt2.setPreferredScrollableViewportSize(size);
        tableModel1 = new DefaultTableModel();
        String[] tableHeads1 = {"To端类型"};
        tableModel1.setDataVector(toRows, tableHeads1);
        tableModel1.setColumnCount(tableHeads1.length);
        tableModel1.setColumnIdentifiers(tableHeads1);
        jt2.setModel(tableModel1);
        JScrollPane sp1 = new JScrollPane();
        sp1.setViewportView(jt2);
        JPanel jpt4 = new JPanel();
        jpt4.setLayout(new GridBagLayout());
        GridBagConstraints gb2 = new GridBagConstraints();
        jbutton3 = new JButton("添加");
        jbutton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // A local table is used here, so the JXT field keeps pointing at the From dialog's
                // table.
                final JXTable JXT = new BtmTableForOut(getBtsInTable(jt2),"");
                JDialog jdialog = new JDialog();
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                jdialog.setSize(screenSize.width / 2, screenSize.height / 2);
                jdialog.setModal(true);
                jdialog.setLocationRelativeTo(null);
                jdialog.setLayout(new BorderLayout(5, 5));
                JScrollPane jslp = new JScrollPane();
                jslp.setViewportView(JXT);
                //在JDialog中加入按钮panel
                JPanel jPanel = new JPanel();
                sel3 = new JButton("查询");
                jPanel.add(jla3);
                jPanel.add(field_to);
                jPanel.add(sel3);
                sel3.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        ((BtmTableForOut) JXT).initBtmTable(field_to.getText());
                    }
                });
                jdialog.add(jPanel, BorderLayout.NORTH);
                jdialog.add(jslp, BorderLayout.CENTER);

                JButton jbOK = new JButton("确定");
                jbOK.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        for (int i = 0; i < JXT.getRowCount(); i++) {
                            if (((JCheckBox) JXT.getValueAt(i, 0)).isSelected()) {
                                int row = jt2.getRowCount();
                                select = (String) JXT.getValueAt(i, 1);
                                tableModel1.insertRow(row, new String[]{select});
                                // Each checked row is appended to the To table and its combo, as
                                // on the From side.
                                jchb2.addItem(select);
                            }
                        }
                        jdialog.dispose();
                    }
                });
                JButton jbcancle = new JButton("返回");
                jbcancle.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        jdialog.dispose();
                    }
                });

                JPanel jpane1 = new JPanel();
                jpane1.add(jbOK);
                jpane1.add(jbcancle);
                jdialog.add(jpane1, BorderLayout.SOUTH);
                jdialog.setVisible(true);
                jdialog.pack();
            }
        });
        jbutton4 = new JButton("删除");
        jbutton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Removes the selected To row and the matching combo item, in the same way as the
                // From delete.
                int row = jt2.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(null, "请选择要移除的业务类型!", "提醒", JOptionPane.WARNING_MESSAGE);
                } else {
                    String select = (String) jt2.getValueAt(row, 0);
                    tableModel1.removeRow(row);
                    jchb2.removeItem(select);

                }
            }
        });

        gb2.gridx = 0;
        gb2.gridy = 0;
        jpt4.add(jbutton3, gb2);
        gb2.gridy = 1;
        jpt4.add(jbutton4, gb2);
        JPanel jpa2 = new JPanel();
        jpa2.setLayout(new BorderLayout());
        jpa2.add(sp1, BorderLayout.CENTER);
        jpa2.add(jpt4, BorderLayout.EAST);



        JXTable jxtab = new JXTable();
        List<String> list = new ArrayList<String>();
        int t = jxtab.getRowCount();
        for (int i = 0; i < t; i++) {
            list.add((String) jxtab.getValueAt(i, 0));
        }
        // group1 holds jcb1 and jcb2 and is placed under the To table. group2 holds jcb3 and jcb4
        // and is placed under the From table. Each group allows at most one choice, and both start
        // with none selected.
        ButtonGroup group1 = new ButtonGroup();
        ButtonGroup group2 = new ButtonGroup();
        jcb1 = new JRadioButton("1");
        jcb2 = new JRadioButton("N");
        jcb3 = new JRadioButton("1");
        jcb4 = new JRadioButton("N");
        group1.add(jcb1);
        group1.add(jcb2);
        group2.add(jcb3);
        group2.add(jcb4);

        JPanel jpa8 = new JPanel();
        jpa8.setLayout(new BorderLayout());
        jpa8.add(jcb4, BorderLayout.CENTER);
        jpa8.add(jcb3, BorderLayout.EAST);

        JPanel jpa9 = new JPanel();
        jpa9.setLayout(new BorderLayout());
        jpa9.add(jcb2, BorderLayout.CENTER);
        jpa9.add(jcb1, BorderLayout.EAST);


        // jl1 and jl2 are reused for the two main-type labels. The name and tag labels created
        // earlier stay in jp1, because the panel keeps its own reference to them.
        jl1 = new JLabel("主类型");
        jl2 = new JLabel("主类型");
        jchb1 = new JComboBox();
        jchb2 = new JComboBox();
        jchb1.setPreferredSize(new Dimension(180, 25));
        jchb2.setPreferredSize(new Dimension(180, 25));
        // jpa3 stacks the From table, the From radio buttons and the From combo. jpa4 does the
        // same for the To side. Each is wrapped in its own scroll pane below.
        JPanel jpa3 = new JPanel();
        jpa3.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        jpa3.add(jpa1, g);
        g.gridy = 1;
        jpa3.add(jpa8, g);
        g.gridy = 2;
        JPanel jpa6 = new JPanel();
        jpa6.setLayout(new BorderLayout());
        jpa6.add(jl1, BorderLayout.CENTER);
        jpa6.add(jchb1, BorderLayout.EAST);
        jpa3.add(jpa6, g);

        JPanel jpa4 = new JPanel();
        jpa4.setLayout(new GridBagLayout());
        GridBagConstraints g1 = new GridBagConstraints();
        g1.gridx = 0;
        g1.gridy = 0;
        jpa4.add(jpa2, g1);
        g1.gridy = 1;
        jpa4.add(jpa9, g1);
        g1.gridy = 2;
        JPanel jpa7 = new JPanel();
        jpa7.setLayout(new BorderLayout());
        jpa7.add(jl2, BorderLayout.CENTER);
        jpa7.add(jchb2, BorderLayout.EAST);
        jpa4.add(jpa7, g1);

        eastPanel3.setVisible(true);
        JScrollPane scrollPane_from = new JScrollPane();
        scrollPane_from.setViewportView(jpa3);
        JScrollPane scrollPane_to = new JScrollPane();
        scrollPane_to.setViewportView(jpa4);
        eastPanel3.add(scrollPane_from, BorderLayout.CENTER);
        eastPanel3.add(scrollPane_to, BorderLayout.EAST);
        return eastPanel3;
    }

    /**
     * Fills the form from the tree selection. The tables and combos are cleared first. When a
     * LinkType is selected, its scalar fields, relation, From and To types, main types and
     * attributes are copied in.
     */
    public void linkTreeSelection() {
        try {
            // Rows are removed from the front a fixed number of times, as in the other clear
            // loops, so the tables end up empty.
            int d = jt1.getRowCount();
            if (d > 0) {
                for (int d1 = 0; d1 < d; d1++) {
                    tableModel.removeRow(0);
                }
            }
            int d2 = jt2.getRowCount();
            if (d2 > 0) {
                for (int d3 = 0; d3 < d2; d3++) {
                    tableModel1.removeRow(0);
                }
            }

            // The combos are emptied before the selection check, so with nothing selected they
            // stay empty.
            jchb1.removeAllItems();
            jchb2.removeAllItems();
            Document doc = null;
            LinkType selectedLT = getSelectedLT();
            if (selectedLT != null) {
                currentLt = selectedLT;
                jtf1.setText(selectedLT.name);
                jtf2.setText(selectedLT.tag);
                implClassText.setText(selectedLT.implClass);
                shapeText.setText(selectedLT.shape);
                jta.setText(selectedLT.description);
                String relation = selectedLT.relation;
                // This is the reverse of the save mapping. For example, "1:N" selects jcb3 (From
                // "1") and jcb2 (To "N"). A relation value other than the four listed leaves the
                // radio buttons as they were.
                if (relation.equals("1:1")) {
                    jcb3.setSelected(true);
                    jcb1.setSelected(true);
                }
                if (relation.equals("1:N")) {
                    jcb3.setSelected(true);
                    jcb2.setSelected(true);
                }
                if (relation.equals("N:1")) {
                    jcb1.setSelected(true);
                    jcb4.setSelected(true);
                }
                if (relation.equals("N:N")) {
                    jcb4.setSelected(true);
                    jcb2.setSelected(true);
                }
                // Row i receives element i, so the tables keep the array order. Each name is also
                // added to its combo, and the first name added becomes the combo's selection until
                // the calls below.
                String[] biFroms = selectedLT.btmItemsFrom;
                for (int i = 0; i < biFroms.length; i++) {
                    tableModel.insertRow(i, new String[]{biFroms[i]});
                    jchb1.addItem(biFroms[i]);
                }
                String[] biTos = selectedLT.btmItemsTo;
                for (int i = 0; i < biTos.length; i++) {
                    tableModel1.insertRow(i, new String[]{biTos[i]});
                    jchb2.addItem(biTos[i]);
                }

                String primitivesFrom = selectedLT.primitivesFrom;
                String primitivesTo = selectedLT.primitivesTo;
                // For a non-editable combo, setSelectedItem selects only a value that is in the
                // list. An empty or unknown main type therefore leaves the first added type
                // selected.
                jchb1.setSelectedItem(primitivesFrom);
                jchb2.setSelectedItem(primitivesTo);


                String[] aiAttributes = selectedLT.attributes;
                // The field is replaced by a new list, and the attribute table is rebuilt around
                // that list.
                apNameList = new ArrayList<String>();
                for (int i = 0; i < aiAttributes.length; i++) {
                    apNameList.add(aiAttributes[i]);
                }
                jxt = new ApTableForOut(apNameList);
                jsl.setViewportView(jxt);
                jsl.updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Rebuilds the tree from the service on every call. Created, modified and deleted types appear
   * in it this way, and any previous selection and expansion are dropped with the old tree.
   */
  public void createPoolTree() {

        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("链接类型列表");
        try {
            LinkType[] lts = LinkTypeStart.getService().getLinkTypes();

            // Arrays.asList is backed by lts, so sorting the list sorts lts in place. The loop
            // below therefore adds nodes in the order given by LinkTypeComparator.
            List<LinkType> ltList = Arrays.asList(lts);
            Collections.sort(ltList, new LinkTypeComparator());
             if (lts != null) {
                for (LinkType lt : lts) {
                    node1.add(
                            new DefaultMutableTreeNode(new LinkTypeWrapper(lt))
                    );
                }
            }
        } catch (PLException e1) {
            e1.printStackTrace();
        }
        // A new JTree with a new mouse listener replaces the old one inside scrollPane on every
        // rebuild.
        ltTree = new JTree(node1);
        ltTree.setCellRenderer(new OmdTreeCellRenderer());
        scrollPane.setViewportView(ltTree);

        // Any click on the tree returns the panel to view mode, even during an add or modify, and
        // then loads the selected type. With the root selected, getSelectedLT gives null and the
        // form is left empty.
        ltTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseevent) {
                jbutton1.setEnabled(false);
                jbutton2.setEnabled(false);
                jbutton3.setEnabled(false);
                jbutton4.setEnabled(false);
                jb1.setEnabled(false);
                jb2.setEnabled(false);
                jtf1.setEditable(false);
                jtf2.setEditable(false);
                implClassText.setEditable(false);
                shapeText.setEditable(false);
                jta.setEditable(false);
                jchb1.setEnabled(false);
                jchb2.setEnabled(false);
                jcb1.setEnabled(false);
                jcb2.setEnabled(false);
                jcb3.setEnabled(false);
                jcb4.setEnabled(false);

                addButton.setEnabled(true);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
                checkButton.setEnabled(true);
                saveButton.setEnabled(false);
                cancleButton.setEnabled(false);
                linkTreeSelection();
            }
        });
    }


    /**
     * Reports false only when no data exists; when the service call throws it reports true.
     */
    private boolean hasInstance(String ltName)  {
        boolean flag = false;
        try {
        flag = LinkTypeStart.getService().hasData(ltName);
        } catch (PLException e) {
            e.printStackTrace();
            flag = true;
        }
        return flag;

    }

    /**
     * 获取增加的属性
     *
     * @param oldLt
     * @param newLt
     * @return
     */
    private ArrayList<String> getAddedApList(LinkType oldLt, LinkType newLt) {
        String[] oldAbInfo = oldLt.attributes;
        ArrayList<String> oldNameList = new ArrayList<String>();
        for (int i = 0; i < oldAbInfo.length; i++) {
            oldNameList.add(oldAbInfo[i]);
        }

        String[] newAbInfo = newLt.attributes;
        ArrayList<String> newNameList = new ArrayList<String>();
        for (int i = 0; i < newAbInfo.length; i++) {
            newNameList.add(newAbInfo[i]);
        }

        ArrayList<String> addedApList = new ArrayList<String>();
        Iterator<String> iterator = newNameList.iterator();
        while (iterator.hasNext()) {
            String newName = iterator.next();
            if (!oldNameList.contains(newName)) {
                addedApList.add(newName);
            }
        }
        return addedApList;
    }

    /**
     * 获取移除的属性
     *
     * @param oldLt
     * @param newLt
     * @return
     */
    private ArrayList<String> getRemovedApList(LinkType oldLt, LinkType newLt) {
        String[] oldAbInfo = oldLt.attributes;
        ArrayList<String> oldNameList = new ArrayList<String>();
        for (int i = 0; i < oldAbInfo.length; i++) {
            oldNameList.add(oldAbInfo[i]);
        }

        String[] newAbInfo = newLt.attributes;
        ArrayList<String> newNameList = new ArrayList<String>();
        for (int i = 0; i < newAbInfo.length; i++) {
            newNameList.add(newAbInfo[i]);
        }

        ArrayList<String> removedApList = new ArrayList<String>();
        Iterator<String> iterator = oldNameList.iterator();
        while (iterator.hasNext()) {
            String oldName = iterator.next();
            if (!newNameList.contains(oldName)) {
                removedApList.add(oldName);
            }
        }
        return removedApList;
    }


    /**
     * Collects column 0 of each row as strings, in row order. The selection dialogs receive this
     * list of names already in the table.
     */
    private List<String> getBtsInTable(JTable jt){
        List<String> list = new ArrayList<String>();
        for (int i = 0; i<jt.getRowCount(); i++){
            list.add((String) jt.getValueAt(i,0));
        }
        return list;
    }

    /**
     * Inside the anonymous listeners, this refers to the listener. They call getThis to get the
     * panel as the parent of their message dialogs.
     */
    public LinkTypeUI getThis() {
        return this;
    }

    /**
     * Reads the last selected tree node. Only nodes wrapping a LinkType yield one, so the root,
     * whose user object is a plain string, yields null. The returned object is the one held by the
     * node.
     */
    public LinkType getSelectedLT() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) ltTree.getLastSelectedPathComponent();
        if (node != null) {
            Object userObj = node.getUserObject();
            if (userObj instanceof LinkTypeWrapper) {
                return ((LinkTypeWrapper) userObj).linkType;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is selected, or when the single selected node does not wrap a
     * LinkType. With several paths selected, non-wrapper nodes are skipped, so the root plus two
     * link types gives a list of two.
     */
    public List<LinkType> getSelectedLTs() {
        TreePath[] selectionPaths = ltTree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0) {
            return null;
        }
        if (selectionPaths.length == 1) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPaths[0].getLastPathComponent();
            Object obj = node.getUserObject();
            if (obj instanceof LinkTypeWrapper) {
            } else {
                return null;
            }
        }
        List<LinkType> list = new ArrayList<LinkType>();
        for (TreePath path : selectionPaths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object obj = node.getUserObject();
            if (obj instanceof LinkTypeWrapper) {
                list.add(((LinkTypeWrapper) obj).linkType);
            }
        }
        return list;
    }

    // 全局按钮变量
    private JButton addButton;
    private JButton deleteButton;
    private JButton modifyButton;
    private JButton btnCreateView;
    private JPanel left = new JPanel();
    private JPanel textPanel = new JPanel();
    private JTextField textField;
    private JButton sel;

}
