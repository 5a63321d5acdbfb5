/*
 * Builds and runs a Swing dialog that creates or edits one page definition belonging to a tab
 * page. The top panel holds the shared fields: name, sequence number, description, UI parser text,
 * extension attributes, template type and navigator type. The center swaps in one lazily built
 * BaseComptPanel per template type, and the bottom holds a ClickEventInfoPanel event list plus OK
 * and Cancel. Callers set the tab page and, when editing, an existing page definition, then call
 * buildDialog, which lays out the UI and loads the stored values. On OK the fields are validated,
 * merged into a PLDefination, serialized into the page definition's text, and then saved or
 * updated through the service.
 */
package com.taltatro.client.portal.UI.v3.comptdesign;

import com.taltatro.client.portal.UI.ClickEventInfoPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.CustomComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.FormComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.SubUIComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.TableComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.TreeComptPanel;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.TreeTableComptPanel;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.enums.ComponentType;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UIComptDesignDialog extends VCIJDialog
{
    private static final long serialVersionUID = -1149485725224247322L;
    
    /**
     * Title, width and height are returned by the overridden getters below, which
     * setLocationAndSize uses to size the dialog: 750 by 700 unless they are changed before
     * buildDialog.
     */
    private String                   title                    = "页面设计窗口";
    private int                      width                    = 750;
    private int                      height                   = 700;
    /**
     * Component the dialog is placed relative to. Left null, setLocationRelativeTo centers the
     * dialog on the screen.
     */
    private Component                relativeToCompt          = null;
    
    //  业务数据。
    private PLTabPage                tabPage                  = null;
    /**
     * Null means OK creates a new definition; non-null means this one is loaded into the UI and
     * updated in place. tabPage above supplies the owner id for a new definition and the sibling
     * list for the duplicate check, so it must be set before OK is pressed.
     */
    private PLPageDefination         pageDefination           = null;
    
    //  全局UI
    private VCIJLabel                lblName                  = new VCIJLabel("名称");
    /**
     * These initial text field instances are replaced in getNorthNormalInfoPanel. The ones created
     * there are the ones the dialog shows, loads and reads.
     */
    private VCIJTextField            txtName                  = new VCIJTextField(true);
    
    private VCIJLabel                lblSeq                   = new VCIJLabel("编号");
    private VCIJIntegerTextField     txtSeq                   = new VCIJIntegerTextField("");
    
    private VCIJLabel                lblDesc                  = new VCIJLabel("描述");
    private VCIJTextArea             txtDesc                  = new VCIJTextArea(false);
    
    private VCIJLabel                lblUIParser              = new VCIJLabel("UI解析类型");
    private VCIJTextArea             txtUIParser              = new VCIJTextArea(false);
    /**
     * HTML tooltip for the UI parser area, describing the semicolon-separated name:value groups
     * the field expects; the note below does the same for extension attributes.
     */
    private final String             lblUIParserNoteContent   = "<html><p color='red'>示例：java_cs:xxx;java_bs:xxx;net_cs:xxx;net_bs:xxx;mobile_cs:xx;mobile_bs:xxx;</p><p color='blue'>1、用英文半角分号;分隔各组值；（这里结尾的是中文字符的分号）</p><p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p><p color='blue'>3、其中的xxx是各种解析类的完整类型名称（完全限定名）；</p><p color='blue'>4、输入时，不要敲回车换行；</p><p><br/></p></html>";
    
    private VCIJLabel                lblExtAttrs              = new VCIJLabel("扩展属性");
    private VCIJTextArea             txtExtAttrs              = new VCIJTextArea(false);
    private final String             lblExtAttrNoteContent    = "<html><p color='red'>示例：ext1:xx;ext2;ext3:xx;ext4:xxx;extn:xxx;</p><p color='blue'>1、用英文半角分号;分隔各组值；</p><p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p><p color='blue'>3、可以定义任意组，但总字符长度不得超过4000；</p><p color='blue'>4、输入时，不要敲回车换行；</p><p><br/></p></html>";
    
    private VCIJLabel                lblComptType             = new VCIJLabel("模板类型");
    private ButtonGroup              rbtnComptTypeGroup       = new ButtonGroup();
    private VCIJRadioButton          rbtnComptTypeTable       = new VCIJRadioButton("Table(表格)");
    private VCIJRadioButton          rbtnComptTypeCustom      = new VCIJRadioButton("Custom(自定义模板)");
    private VCIJRadioButton          rbtnComptTypeTreeTable   = new VCIJRadioButton("TreeTable(树表)");
    private VCIJRadioButton          rbtnComptTypeForm        = new VCIJRadioButton("Form(表单)");
    private VCIJRadioButton          rbtnComptTypeTree        = new VCIJRadioButton("Tree(树)");
    private VCIJRadioButton          rbtnComptTypeUI          = new VCIJRadioButton("UILayout(UI定义)");
    
    private VCIJLabel                lblShowType              = new VCIJLabel("显示类型");
    private ButtonGroup              rbtnShowTypeGroup        = new ButtonGroup();
    private VCIJRadioButton          rbtnShowTypeNotShow      = new VCIJRadioButton("不显示");
    private VCIJRadioButton          rbtnShowTypeShowRole     = new VCIJRadioButton("显示角色");
    private VCIJRadioButton          rbtnShowTypeShowFolder   = new VCIJRadioButton("显示Folder");
    
    /**
     * Replaced by getCenterDynamicContentPanel. The instance created there is the one in the
     * dialog layout and the one changeDyanmicContentPanel fills.
     */
    private VCIJPanel                dynamicContentPanel      = new VCIJPanel(new BorderLayout());
    
    // 下面会根据组件类型来动态显示。
    private TableComptPanel          tableComptPanel          = null;
    /**
     * Each type panel field is set the first time its type is chosen, by initComptPanelToMap, and
     * stays null until then.
     */
    private CustomComptPanel        customComptPanel        = null;
    private TreeTableComptPanel      treeTableComptPanel      = null;
    private FormComptPanel           formComptPanel           = null;
    private TreeComptPanel           treeComptPanel           = null;
    private SubUIComptPanel          subUIComptPanel          = null;
    
    //  保证第一次选中类型后初始化一次，后面就是动态换主体面板。
    private Map<ComponentType, BaseComptPanel> uiComptPanelMap         = new HashMap<ComponentType, BaseComptPanel>();
    
    /**
     * Links each ComponentType to its radio button so initDataToUI can select a stored type. The
     * reverse link is the obj set on each button in initComptTypeRbtnActionListener.
     */
    private Map<ComponentType, VCIJRadioButton> comptTypeToRbtnMap      = new HashMap<ComponentType, VCIJRadioButton>();
    
    //  保存事件信息
    private ClickEventInfoPanel eventInfoPanel = null;
    
    /**
     * Both buttons are built in field initializers, so they exist before getSouthButtonPanel adds
     * them. Their listeners only delegate to the private handlers below.
     */
    private VCIJButton               btnOk                    = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png", new ActionListener()
                                                                      {
                                                                          public void actionPerformed(ActionEvent e)
                                                                          {
                                                                              btnOk_actionPerformed(e);
                                                                          }
                                                                      });
    
    private VCIJButton               btnCancel                = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png", new ActionListener()
                                                                      {
                                                                          public void actionPerformed(ActionEvent e)
                                                                          {
                                                                              btnCancel_actionPerformed(e);
                                                                          }
                                                                      });
    
    /**
     * Only forwards to the superclass; nothing is built until buildDialog is called.
     */
    public UIComptDesignDialog(Dialog ownerDialog, boolean modal)
    {
        super(ownerDialog, modal);
    }
    
    public UIComptDesignDialog(Frame ownerFrame, boolean modal)
    {
        super(ownerFrame, modal);
    }
    
    /**
     * Call setTabPage and, for editing, setPageDefination before this.
     */
    public void buildDialog()
    {
        // init must come before initDataToUI, because the latter writes into the text fields and
        // the event list that init creates.
        init();
        
        initDataToUI();
    }
    
    private void init()
    {
        setLayout(new BorderLayout());
        getContentPane().setLayout(new BorderLayout());
        
        // Fills the type-to-button map that initDataToUI uses to select the stored template type.
        initComptTypeToRbtnMap();
        
        add(getNorthNormalInfoPanel(), BorderLayout.NORTH);
        add(getCenterDynamicContentPanel(), BorderLayout.CENTER);
        add(getSouthButtonPanel(), BorderLayout.SOUTH);
        
        // Selecting Table and firing its listener shows the Table panel by default. This must
        // follow the north panel, which attaches the listeners, and the center panel, whose field
        // is replaced when it is created; otherwise the click would do nothing or would fill a
        // panel that is not on screen. The Table panel is loaded from pageDefination, so that must
        // already be set.
        rbtnComptTypeTable.setSelected(true);
        rbtnComptTypeTable.doClick();
        
        // Runs after all parts are added. The size comes from the width and height fields.
        setLocationAndSize();
    }
    
    private void initComptTypeToRbtnMap()
    {
        comptTypeToRbtnMap.put(ComponentType.Table, rbtnComptTypeTable);
        comptTypeToRbtnMap.put(ComponentType.Custom, rbtnComptTypeCustom);
        comptTypeToRbtnMap.put(ComponentType.TreeTable, rbtnComptTypeTreeTable);
        comptTypeToRbtnMap.put(ComponentType.Form, rbtnComptTypeForm);
        comptTypeToRbtnMap.put(ComponentType.Tree, rbtnComptTypeTree);
        comptTypeToRbtnMap.put(ComponentType.UILayout, rbtnComptTypeUI);
    }
    
    private void initDataToUI()
    {
        if (getPageDefination() == null)
            return;
        
        PLPageDefination pd = getPageDefination();
        PLDefination d = null;
        try
        {
            // If parsing fails, d stays null, and the fields, template type and events below are
            // skipped.
            d = UITools.getPLDefination(pd.plDefination);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        // Name, sequence and description come straight from the page definition, so they are
        // filled even when the definition text fails to parse.
        txtName.setText(pd.name);
        txtSeq.setText(String.valueOf(pd.seq));
        txtDesc.setText(pd.desc);
        
        if (d != null)
        {
            txtUIParser.setText(d.getUiParser());
            txtExtAttrs.setText(d.getExtAttr());
            
            // 恢复导航类型的选中状态
            if ("1".equals(d.getNavigatorType()))
            {
                // The show-type group's selection is read back by setUIValueToObject when saving.
                // "1", "2" and "3" select not shown, role and folder; any other value keeps the
                // not-shown default set in getNorthNormalInfoPanel.
                rbtnShowTypeNotShow.setSelected(true);
                rbtnShowTypeNotShow.doClick();
            }
            else if ("2".equals(d.getNavigatorType()))
            {
                rbtnShowTypeShowRole.setSelected(true);
                rbtnShowTypeShowRole.doClick();
            }
            else if ("3".equals(d.getNavigatorType()))
            {
                rbtnShowTypeShowFolder.setSelected(true);
                rbtnShowTypeShowFolder.doClick();
            }
        }
        
        // When d is null the definition text could not be parsed into a PLDefination, so the
        // template type and events keep their defaults. getTemplateType must hold an integer string, otherwise
        // Integer.valueOf throws NumberFormatException. A type with no radio button in
        // comptTypeToRbtnMap leaves the Table panel chosen in init() selected.
        if (d == null)
            return;
        ComponentType comptType = ComponentType.getByVal(Integer.valueOf(d.getTemplateType()));
        if (comptTypeToRbtnMap.containsKey(comptType))
        {
            // doClick fires the shared template listener, which builds or reuses that type's panel
            // and loads this page definition into it. If the stored type is Table, the listener
            // returns early because init already showed and loaded Table.
            VCIJRadioButton rbtn = comptTypeToRbtnMap.get(comptType);
            rbtn.setSelected(true);
            rbtn.doClick();
        }
        
        // 初始化事件信息
        initEventData(d);
    }
    
    /**
     * 初始化事件信息
     * @param d
     */
    private void initEventData(PLDefination d)
    {
        // 初始化事件信息
        String eventKey = d.getEventKey();
        // eventKey and eventValue are parallel comma-separated lists: the i-th key owns the i-th
        // value group, and values inside a group are separated by semicolons. For eventKey
        // "click,dblclick" and eventValue "a;b,c", the list gets "click:a", "click:b" and
        // "dblclick:c". Both getters must return non-null text, and the value text needs at least
        // as many comma groups as the key text.
        String eventKeySplit[] = eventKey.split(",");
        
        String eventValue = d.getEventValue();
        String eventValueSplit[] = eventValue.split(",");
        
        String listValue = "";
        for (int i = 0; i < eventKeySplit.length; i++)
        {
            String eventValueSplits[] = eventValueSplit[i].split(";");
            for (int j = 0; j < eventValueSplits.length; j++)
            {
                // Empty keys add nothing to the list. Splitting an empty eventKey gives one empty
                // key, so a definition without events leaves the list empty.
                if (!"".equals(eventKeySplit[i]))
                {
                    listValue = eventKeySplit[i] + ":" + eventValueSplits[j];
                    eventInfoPanel.getListModel().addElement(listValue);
                }
            }
        }
    }
    
    /**
     * 初始化顶部通用信息面板
     */
    private VCIJPanel getNorthNormalInfoPanel()
    {
        // 顶部通用的组件信息：名称、序号、描述、UI Parser、扩展属性、模板类型、显示类型
        VCIJPanel pal = new VCIJPanel();
        // Columns 1 to 4 alternate label and editor. Name and sequence sit in rows 0 and 1 on the
        // left, and the description area spans rows 0 and 1 on the right. Parser and extension
        // attributes share row 3, template types take rows 5 and 6, and show types take row 7.
        // Rows 2 and 4 hold nothing, so GridBagLayout gives them no height.
        pal.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        pal.setLayout(gbl_contentPanel);
        
        // 1-描述：name：占1行（2格），2格
        GridBagConstraints gbc_label_9 = new GridBagConstraints();
        gbc_label_9.insets = new Insets(0, 0, 0, 0);
        gbc_label_9.gridx = 1;
        gbc_label_9.gridy = 0;
        pal.add(lblName, gbc_label_9);
        
        // Replaces the field's initial instance. initDataToUI and the save path work on this one,
        // which is why buildDialog loads data only after init.
        txtName = new VCIJTextField(true);
        GridBagConstraints gbc_nameTxt = new GridBagConstraints();
        gbc_nameTxt.insets = new Insets(0, 0, 0, 0);
        gbc_nameTxt.fill = GridBagConstraints.BOTH;
        gbc_nameTxt.gridx = 2;
        gbc_nameTxt.gridy = 0;
        pal.add(txtName, gbc_nameTxt);
        
        //2-描述：seq：占1行（2格），1格
        GridBagConstraints gbc_label_11 = new GridBagConstraints();
        gbc_label_11.insets = new Insets(1, 0, 0, 0);
        gbc_label_11.gridx = 1;
        gbc_label_11.gridy = 1;
        pal.add(lblSeq, gbc_label_11);
        
        // setRequired makes checkRequiredIsOk reject an empty sequence on save.
        txtSeq = new VCIJIntegerTextField("");
        txtSeq.setRequired(true);
        GridBagConstraints gbc_seqTxt = new GridBagConstraints();
        gbc_seqTxt.insets = new Insets(1, 0, 0, 0);
        gbc_seqTxt.fill = GridBagConstraints.BOTH;
        gbc_seqTxt.gridx = 2;
        //  占1格
        gbc_seqTxt.gridy = 1;
        gbc_seqTxt.weightx = 1;
        pal.add(txtSeq, gbc_seqTxt);
        
        //3-描述：desc（多行说明），占2行，描述占2格
        GridBagConstraints gbc_label_10 = new GridBagConstraints();
        gbc_label_10.insets = new Insets(0, 0, 0, 0);
        gbc_label_10.gridx = 3;
        gbc_label_10.gridy = 0;
        pal.add(this.lblDesc, gbc_label_10);
        
        // 3-1 | 描述文本框
        VCIJScrollPane scrollPane = new VCIJScrollPane();
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        // gridheight 2 lets the description area span both the name row and the sequence row.
        gbc_scrollPane.gridheight = 2;
        gbc_scrollPane.insets = new Insets(0, 0, 0, 0);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 4;
        gbc_scrollPane.gridy = 0;
        gbc_scrollPane.weightx = 1;
        pal.add(scrollPane, gbc_scrollPane);
        
        txtDesc = new VCIJTextArea();
        // 设置成2行
        txtDesc.setRows(2);
        // 按单词边界换行
        txtDesc.setWrapStyleWord(true);
        // 设置自动换行
        txtDesc.setLineWrap(true);
        scrollPane.setViewportView(txtDesc);
        
        //4-描述：UIParser：占1行（2格），占2格
        gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.insets = new Insets(1, 0, 0, 0);
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 3;
        pal.add(this.lblUIParser, gbc_scrollPane);
        
        // 4-1 |描述UIParser文本框，占1行（2格）
        scrollPane = new VCIJScrollPane();
        gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.insets = new Insets(1, 0, 0, 0);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 2;
        gbc_scrollPane.gridy = 3;
        pal.add(scrollPane, gbc_scrollPane);
        
        txtUIParser = new VCIJTextArea();
        // 设置成2行
        txtUIParser.setRows(2);
        // 按单词边界换行
        txtUIParser.setWrapStyleWord(true);
        // 设置自动换行
        txtUIParser.setLineWrap(true);
        txtUIParser.setToolTipText(this.lblUIParserNoteContent);
        scrollPane.setViewportView(txtUIParser);
        
        //4-描述：扩展属性：占1行（2格），占2格
        GridBagConstraints gbc_label_3 = new GridBagConstraints();
        gbc_label_3.insets = new Insets(0, 0, 0, 0);
        gbc_label_3.gridx = 3;
        gbc_label_3.gridy = 3;
        pal.add(this.lblExtAttrs, gbc_label_3);
        
        // 4-1 | 描述扩展属性文本框，占1行（2格）
        scrollPane = new VCIJScrollPane();
        gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 4;
        gbc_scrollPane.gridy = 3;
        // GridBagLayout uses the largest weightx in a column, so column 4 gets weight 4 and column
        // 2 gets weight 1 from the sequence field. Extra width is therefore split 1 to 4 between
        // them.
        gbc_scrollPane.weightx = 4;
        pal.add(scrollPane, gbc_scrollPane);
        
        txtExtAttrs = new VCIJTextArea();
        // 设置成2行
        txtExtAttrs.setRows(2);
        // 按单词边界换行
        txtExtAttrs.setWrapStyleWord(true);
        // 设置自动换行
        txtExtAttrs.setLineWrap(true);
        txtExtAttrs.setToolTipText(this.lblExtAttrNoteContent);
        scrollPane.setViewportView(txtExtAttrs);
        
        //5-描述：模板类型选择
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(0, 0, 0, 0);
        gbc_label.gridx = 1;
        gbc_label.gridy = 5;
        pal.add(this.lblComptType, gbc_label);
        
        //5-1 |模板类型板块一，占1行（2个格子）
        VCIJPanel panel = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));
        // gridwidth 2 lets each row of template buttons span columns 2 and 3.
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(0, 0, 0, 0);
        gbc_panel.gridwidth = 2;
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 2;
        gbc_panel.gridy = 5;
        pal.add(panel, gbc_panel);// 占2格
        
        //三个放入
        panel.add(this.rbtnComptTypeTable);
        panel.add(this.rbtnComptTypeCustom);
        panel.add(this.rbtnComptTypeTreeTable);
        
        //5-2 |模板类型板块二，占1行（2个格子）
        VCIJPanel panel2 = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));
        GridBagConstraints gbc_panel2 = new GridBagConstraints();
        gbc_panel2.insets = new Insets(0, 0, 0, 0);
        gbc_panel2.gridwidth = 2;
        gbc_panel2.fill = GridBagConstraints.BOTH;
        gbc_panel2.gridx = 2;
        gbc_panel2.gridy = 6;
        pal.add(panel2, gbc_panel2);// 占2格
        
        //三个放入
        panel2.add(this.rbtnComptTypeForm);
        panel2.add(this.rbtnComptTypeTree);
        panel2.add(this.rbtnComptTypeUI);
        
        // All six template buttons share one group, so at most one is selected at a time.
        rbtnComptTypeGroup.add(this.rbtnComptTypeTable);
        rbtnComptTypeGroup.add(this.rbtnComptTypeCustom);
        rbtnComptTypeGroup.add(this.rbtnComptTypeTreeTable);
        rbtnComptTypeGroup.add(this.rbtnComptTypeForm);
        rbtnComptTypeGroup.add(this.rbtnComptTypeTree);
        rbtnComptTypeGroup.add(this.rbtnComptTypeUI);
        // 每个RadioBox的动作事件
        initComptTypeRbtnActionListener();
        
        //6-描述：显示类型
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.insets = new Insets(0, 0, 0, 0);
        gbc_label_2.gridx = 1;
        gbc_label_2.gridy = 7;
        pal.add(this.lblShowType, gbc_label_2);
        
        // 6-1 |显示类型面板，占1行（2格）
        VCIJPanel panel_1 = new VCIJPanel();
        // The cast relies on VCIJPanel's default layout being a FlowLayout.
        FlowLayout flowLayout = (FlowLayout)panel_1.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.gridwidth = 2;
        gbc_panel_1.fill = GridBagConstraints.BOTH;
        gbc_panel_1.gridx = 2;
        gbc_panel_1.gridy = 7;
        pal.add(panel_1, gbc_panel_1);
        
        // Not shown is the default, which setUIValueToObject saves as "1" unless another show type
        // is chosen.
        rbtnShowTypeNotShow.setSelected(true);
        panel_1.add(this.rbtnShowTypeNotShow);
        rbtnShowTypeGroup.add(this.rbtnShowTypeNotShow);
        
        panel_1.add(this.rbtnShowTypeShowRole);
        rbtnShowTypeGroup.add(this.rbtnShowTypeShowRole);
        
        panel_1.add(this.rbtnShowTypeShowFolder);
        rbtnShowTypeGroup.add(this.rbtnShowTypeShowFolder);
        return pal;
    }
    
    /**
     * 绑定监听事件
     */
    private void initComptTypeRbtnActionListener()
    {
        // One listener serves all six template buttons. The handler tells them apart by the
        // ComponentType stored on each button with setObj.
        ActionListener al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rbtnComptType_actionPerformed(e);
            }
        };
        
        rbtnComptTypeTable.setObj(ComponentType.Table);
        rbtnComptTypeCustom.setObj(ComponentType.Custom);
        rbtnComptTypeTreeTable.setObj(ComponentType.TreeTable);
        rbtnComptTypeForm.setObj(ComponentType.Form);
        rbtnComptTypeTree.setObj(ComponentType.Tree);
        rbtnComptTypeUI.setObj(ComponentType.UILayout);
        
        rbtnComptTypeTable.addActionListener(al);
        rbtnComptTypeCustom.addActionListener(al);
        rbtnComptTypeTreeTable.addActionListener(al);
        rbtnComptTypeForm.addActionListener(al);
        rbtnComptTypeTree.addActionListener(al);
        rbtnComptTypeUI.addActionListener(al);
    }
    
    private ComponentType lastComponentType = null;
    private BaseComptPanel lastComptPanel = null;
    
    /**
     * 组件类型主界面切换。
     */
    private void rbtnComptType_actionPerformed(ActionEvent e)
    {
        // The source is always one of the six template buttons, since only they get this listener.
        VCIJRadioButton rbtn = (VCIJRadioButton) e.getSource();
        ComponentType comptType = (ComponentType) rbtn.getObj();
        //  当两次都选择同一个类型时，不做切换操作。
        if ((lastComponentType != null) && (comptType.getIntVal() == (lastComponentType.getIntVal())))
            return;
        
        // Clicking the already active type returns before this point, so its panel is neither
        // rebuilt nor reloaded. lastComponentType is later saved as the template type.
        lastComponentType = comptType;
        
        // 改变body主面板
        changeDyanmicContentPanel(comptType);
    }
    
    /**
     * 切换组件的主面板
     * @param comptType
     */
    private void changeDyanmicContentPanel(ComponentType comptType)
    {
        // The initial tableComptPanel value is always overwritten below: a cached panel is reused,
        // or else a new one is built and cached.
        BaseComptPanel comptPanel = tableComptPanel;
        
        if (uiComptPanelMap.containsKey(comptType))
            comptPanel = uiComptPanelMap.get(comptType);
        else
            comptPanel = initComptPanelToMap(comptType);
        
        //隐藏上一个面板的弹出对话框
        if (lastComptPanel != null)
            this.lastComptPanel.hidePopupDialog();
        // The panel kept here is the one OK validates and asks for type-specific attributes, so
        // only the last shown type is saved.
        this.lastComptPanel = comptPanel;
        
        // Only one type panel is in the center at a time. removeAll takes the previous one out of
        // the layout, but it stays cached in uiComptPanelMap.
        dynamicContentPanel.removeAll();
        dynamicContentPanel.add(comptPanel, BorderLayout.CENTER);
        //  更新显示各自组件面板的数据。
        try
        {
            // Runs on every switch, not just the first, and loads the page definition into the
            // panel; the definition is null for a new one. A failure is printed and the panel is
            // still shown.
            comptPanel.setDataToUI(getPageDefination());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        // Refreshes the center panel and the content pane so the swapped-in panel appears.
        dynamicContentPanel.updateUI();
        if (this.getContentPane() instanceof JPanel)
            ((JPanel) this.getContentPane()).updateUI();
    }
    
    /**
     * 初始化各种组件面板到Map
     * @param comptType
     * @return
     */
    private BaseComptPanel initComptPanelToMap(ComponentType comptType)
    {
        // comptType must be one of the six types handled below. Each is built once with this
        // dialog as its owner, cached in uiComptPanelMap and stored in its own field.
        BaseComptPanel res = null;
        if (ComponentType.Table.getIntVal() == comptType.getIntVal())
        {
            tableComptPanel = new TableComptPanel(this);
            res = tableComptPanel;
            uiComptPanelMap.put(ComponentType.Table, tableComptPanel);
        }
        else if (ComponentType.Custom.getIntVal() == comptType.getIntVal())
        {
            customComptPanel = new CustomComptPanel(this);
            res = customComptPanel;
            uiComptPanelMap.put(ComponentType.Custom, customComptPanel);
        }
        else if (ComponentType.TreeTable.getIntVal() == comptType.getIntVal())
        {
            treeTableComptPanel = new TreeTableComptPanel(this);
            res = treeTableComptPanel;
            uiComptPanelMap.put(ComponentType.TreeTable, treeTableComptPanel);
        }
        else if (ComponentType.Form.getIntVal() == comptType.getIntVal())
        {
            formComptPanel = new FormComptPanel(this);
            res = formComptPanel;
            uiComptPanelMap.put(ComponentType.Form, formComptPanel);
        }
        else if (ComponentType.Tree.getIntVal() == comptType.getIntVal())
        {
            treeComptPanel = new TreeComptPanel(this);
            res = treeComptPanel;
            uiComptPanelMap.put(ComponentType.Tree, treeComptPanel);
        }
        else if (ComponentType.UILayout.getIntVal() == comptType.getIntVal())
        {
            subUIComptPanel = new SubUIComptPanel(this);
            res = subUIComptPanel;
            uiComptPanelMap.put(ComponentType.UILayout, subUIComptPanel);
        }
        
        // Reached only for newly created panels, so each panel's build and listener setup run
        // once; cached panels skip this.
        res.buildPanel();
        res.initActionListener();
        
        return res;
    }
    
    /**
     * 各个组件的主体panel，根据组件模板类型动态加载。
     * @return
     */
    private VCIJPanel getCenterDynamicContentPanel()
    {
        // Creates a fresh panel and stores it in the field, replacing the one from the field
        // initializer, so it must run before any type panel is added.
        dynamicContentPanel = new VCIJPanel(new BorderLayout());
        return dynamicContentPanel;
    }
    
    /**
     * 底部两个按钮（确定与取消）以及中间的触发事件编辑列表
     * @return
     */
    private VCIJPanel getSouthButtonPanel()
    {
        // 居中为事件信息面板，底部为按钮，需要new 两个panel，分别承载
        VCIJPanel palRes = new VCIJPanel(new BorderLayout());
        VCIJPanel pal = new VCIJPanel();
        pal.add(btnOk);
        pal.add(btnCancel);
        
        // 事件信息面板
        eventInfoPanel = new ClickEventInfoPanel();
        // eventInfoPanel is created only here, so initEventData and setEventDataToPLDefination
        // need init to have run.
        palRes.add(eventInfoPanel, BorderLayout.CENTER);
        
        palRes.add(pal, BorderLayout.SOUTH);
        return palRes;
    }
    
    private void setLocationAndSize()
    {
        setTitle(getTitle());
        // getWidth and getHeight are overridden to return the fields, so this is 750 by 700 by
        // default.
        setSize(getWidth(), getHeight());
        setLocationRelativeTo(getRelativeToCompt());
    }
    
    /**
     * 点击了确定按钮
     */
    private void btnOk_actionPerformed(ActionEvent e)
    {
        // Steps run in order, and any failed check returns with the dialog still open. They are:
        // required fields; copying the shared fields into pd and d, which must come first because
        // the duplicate check compares pd.name and pd.seq; duplicate name or sequence; and the
        // active type panel's own checks. After that, the panel's attributes and then the events
        // are written into d.
        try
        {
            // Edit mode applies when a page definition was supplied. Its stored text is parsed,
            // and the same pd object is updated, so the assignments below change it even if a
            // later check stops the save.
            PLPageDefination pd = getPageDefination();
            PLDefination d = null;
            boolean isEdit = pd != null;
            if (isEdit)
            {
                d = UITools.getPLDefination(pd.plDefination);
            }
            else
            {
                // A new page definition gets the tab page's id as its owner and a freshly
                // generated object id.
                pd = new PLPageDefination();
                d = new PLDefination();
                pd.plTabPageOId = getTabPage().plOId;
                pd.plOId = ObjectUtility.getNewObjectID36();
            }
            
            // 基本信息检查：主要是名称、序号必填检查，保存时检查
            if (!baseInfoIsOk(pd, isEdit))
                return;
            
            // 将界面上的基本信息设置到对象
            setUIValueToObject(pd, d);
            
            // 主要是检查名称、序号是否重复
            if (!newPLDefinationIsOk(pd, isEdit))
                return;
            
            // 获取到最后的组件
            BaseComptPanel comptPanel = getLastComptPanel();
            // 检查此组件特有的属性是否必填
            if (!comptPanel.checkInputIsOk())
                return;
            
            //执行此保存当前对象的属性
            d = comptPanel.getNewPLDefination(d);
            // 保存事件信息
            d = setEventDataToPLDefination(d);
            
            // The whole definition is stored as text in pd; initDataToUI parses the same text back
            // with UITools.getPLDefination.
            pd.plDefination = UITools.getPLDefinationText(d);
            
            boolean res = false;
            if (isEdit)
            {
                res = UITools.getService().updatePLPageDefination(pd);
            }
            else
            {
                res = UITools.getService().savePLPageDefination(pd);
            }
            
            // Only a true result closes the dialog with OK. On false or an exception the dialog
            // stays open, and exceptions, including a sequence that does not fit a short, are only
            // printed.
            if (res)
            {
                close(DialogResult.OK);
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * 基本信息检查：主要是名称、序号必填检查，保存时检查
     * @param pd
     * @param isEdit
     * @return
     * @throws PLException
     */
    private boolean baseInfoIsOk(PLPageDefination pd, boolean isEdit) throws PLException
    {
        boolean res = false;
        
        // Name is checked before sequence and the first failure returns, so at most one message is
        // shown per click.
        if (!checkRequiredIsOk(lblName, txtName))
            return false;
        if (!checkRequiredIsOk(lblSeq, txtSeq))
            return false;
        
        res = true;
        return res;
    }
    
    /**
     * 检查是否必填项
     * @param lbl
     * @param txt
     * @return
     */
    private boolean checkRequiredIsOk(VCIJLabel lbl, VCIJTextField txt)
    {
        boolean res = false;
        String text = txt.getText();
        
        // Only completely empty text fails, and only for a field marked required. The text is not
        // trimmed here, so spaces alone pass.
        if ("".equals(text) && txt.isRequired())
        {
            txt.requestFocus();
            VCIJOptionPane.showMessage(this, lbl.getText() + " 不能为空！");
            res = false;
        }
        else
            res = true;
        
        return res;
    }
    
    /**
     * 检查名称、序号是否重复
     * @param pd
     * @param isEdit
     * @return
     * @throws PLException
     */
    private boolean newPLDefinationIsOk(PLPageDefination pd, boolean isEdit) throws PLException
    {
        boolean res = false;
        boolean nameExist = false;
        boolean seqExist = false;
        
        // All definitions under the same tab page are fetched from the service on every check.
        PLPageDefination[] pds = UITools.getService().getPLPageDefinationsByPageContextOId(getTabPage().plOId);
        for (PLPageDefination pdGet : pds)
        {
            //  检查同一个Section下名称都不能重复；检查当前Section下Seq是否有重复
            if (!isEdit)
            {
                // A name match is recorded before the sequence is looked at, so a sibling with the
                // same name and sequence reports only the name. Example: with a sibling named A at
                // sequence 1, a new B at 1 is a duplicate sequence, and A at 2 is a duplicate
                // name.
                if (pd.name.equals(pdGet.name))
                {
                    nameExist = true;
                }
                else
                {
                    if (pd.seq == pdGet.seq)
                    {
                        seqExist = true;
                    }
                }
            }
            else
            {
                // When editing, the definition's own stored copy is skipped by object id, so
                // saving an unchanged name and sequence is allowed.
                if (!pd.plOId.equals(pdGet.plOId))
                {
                    if (pd.name.equals(pdGet.name))
                    {
                        nameExist = true;
                    }
                    else
                    {
                        if (pd.seq == pdGet.seq)
                        {
                            seqExist = true;
                        }
                    }
                }
            }
            
            // The scan stops at the first conflict, and a name conflict is reported before a
            // sequence conflict.
            if (nameExist || seqExist)
                break;
        }
        
        if (nameExist)
        {
            txtName.requestFocus();
            VCIJOptionPane.showMessage(this, lblName.getText() + " 已经存在！");
            return false;
        }
        else if (seqExist)
        {
            txtSeq.requestFocus();
            VCIJOptionPane.showMessage(this, lblSeq.getText() + " 已经存在！");
            return false;
        }
        else
            res = true;
        
        return res;
    }
    
    /**
     * 将事件信息列表组装为事件Key与事件Value，设置到页面定义中。
     */
    private PLDefination setEventDataToPLDefination(PLDefination d)
    {
        // Each list entry is "key:value". Entries are grouped by key into comma-separated keys and
        // matching comma-separated groups of semicolon-separated values, the reverse of
        // initEventData. Example: "click:a", "dblclick:c" and "click:b" give keys click and
        // dblclick with values "a;b" and "c".
        DefaultListModel listModel = eventInfoPanel.getListModel();
        int size = listModel.getSize();
        // 用来保存事件类型
        List<String> keyList = new ArrayList<String>();
        // 用来保存事件名称同属性
        Map<String, String> keyMap = new HashMap<String, String>();
        // 收集事件类型
        for (int i = 0; i < size; i++)
        {
            String elementAt = (String) listModel.getElementAt(i);
            // Each entry must contain a colon. The text before the first colon is the key, and
            // fetchEventValue keeps only the part between the first colon and any second colon as
            // the value.
            String split[] = elementAt.split(":");
            if (!keyList.contains(split[0]))
            {
                keyList.add(split[0]);
            }
        }
        // 拼装属性值
        fetchEventValue(listModel, size, keyList, keyMap);
        
        // 组装事件信息并设置页面定义中
        String eventKey = "";
        String eventValue = "";
        // keyMap is a HashMap, so keys come out in its iteration order rather than list order.
        // Each key and its value are appended in the same step, so position i in both strings
        // still match.
        for (Map.Entry<String, String> es : keyMap.entrySet())
        {
            String key = es.getKey();
            String value = es.getValue();
            eventKey += key + ",";
            eventValue += value + ",";
        }
        // The trailing comma is cut from both strings. An empty list sets both to empty text,
        // which initEventData reads back as no events.
        if (eventKey != null && !"".equals(eventKey))
        {
            d.setEventKey(eventKey.substring(0, eventKey.length() - 1));
            d.setEventValue(eventValue.substring(0, eventValue.length() - 1));
        }
        else
        {
            d.setEventKey("");
            d.setEventValue("");
        }
        return d;
    }
    
    /**
     * 拼装属性值
     * @param listModel
     * @param size
     * @param keyList
     * @param keyMap
     */
    private void fetchEventValue(DefaultListModel listModel, int size, List<String> keyList, Map<String, String> keyMap)
    {
        // For each distinct key, every list entry is scanned again and its values are joined with
        // semicolons. The joined text ends with a semicolon, which is cut off before storing.
        for (int j = 0; j < keyList.size(); j++)
        {
            String eventValue = "";
            String eventKey = keyList.get(j);
            for (int i = 0; i < size; i++)
            {
                String elementAt = (String) listModel.getElementAt(i);
                String split[] = elementAt.split(":");
                if (eventKey.equals(split[0]))
                {
                    eventValue += split[1] + ";";
                }
            }
            keyMap.put(eventKey, eventValue.substring(0, eventValue.length() - 1));
        }
    }
    
    private BaseComptPanel getLastComptPanel()
    {
        // Set by the first type switch in init, so it is non-null once buildDialog has run.
        return lastComptPanel;
    }
    
    /**
     * 当前基本共用属性的信息Set到所定义对象。
     * @param pd
     * @param d
     */
    private void setUIValueToObject(PLPageDefination pd, PLDefination d)
    {
        // Name and description are trimmed before saving, and d.setName gets the same trimmed name
        // as pd.
        pd.name = txtName.getText().trim();
        // Short.valueOf throws NumberFormatException for text outside -32768 to 32767.
        // btnOk_actionPerformed catches it and prints it without closing the dialog.
        pd.seq = Short.valueOf(txtSeq.getText().trim());
        pd.desc = txtDesc.getText().trim();
        
        d.setName(txtName.getText().trim());
        d.setUiParser(txtUIParser.getText().trim());
        d.setExtAttr(txtExtAttrs.getText().trim());
        // Records the last selected template type, which initDataToUI later maps back to a radio
        // button.
        d.setTemplateType(String.valueOf(lastComponentType.getIntVal()));
        // Navigator codes match initDataToUI: "2" is role, "3" is folder, and "1" covers not shown
        // or no selection.
        if (rbtnShowTypeShowRole.isSelected())
            d.setNavigatorType("2");
        else if (rbtnShowTypeShowFolder.isSelected())
            d.setNavigatorType("3");
        else
            d.setNavigatorType("1");
    }
    
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        // Closes with CANCEL without saving anything.
        close(DialogResult.CANCEL);
    }
    
    private void close(DialogResult dialogRes)
    {
        // The result is set before the dialog is hidden, and dispose then releases the window's
        // resources.
        this.setDialogResult(dialogRes);
        this.setVisible(false);
        this.dispose();
    }
    
    public String getTitle()
    {
        // Overrides the dialog's title getter to return the stored field, which setLocationAndSize
        // reads.
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public int getWidth()
    {
        // Overrides Component.getWidth, so it returns the configured width rather than the
        // on-screen width; getHeight below works the same way.
        return width;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public void setHeight(int height)
    {
        this.height = height;
    }
    
    public Component getRelativeToCompt()
    {
        return relativeToCompt;
    }
    
    public void setRelativeToCompt(Component relativeToCompt)
    {
        this.relativeToCompt = relativeToCompt;
    }
    
    public PLTabPage getTabPage()
    {
        // Read on OK, both for a new definition's owner id and for the duplicate check.
        return tabPage;
    }
    
    public void setTabPage(PLTabPage tabPage)
    {
        this.tabPage = tabPage;
    }
    
    public PLPageDefination getPageDefination()
    {
        // Read during buildDialog and on every type switch, so it must be set before buildDialog.
        return pageDefination;
    }
    
    public void setPageDefination(PLPageDefination pageDefination)
    {
        this.pageDefination = pageDefination;
    }
    
}
