/*
 * Turns the attribute rows of one business or link type into portal forms (PortalVI records) and,
 * optionally, page-layout contexts that open them. The caller sets the owning attribute table
 * panel, the type wrapper and the attribute list, then calls buildDialog to lay out checkboxes, a
 * prefix field, two query-template combos and an editable attribute grid. On OK a worker thread
 * behind a progress bar builds the four VIs and saves the ticked ones. It then creates the ticked
 * contexts with their tab pages, page definitions, buttons and command parameters, and asks the
 * table panel's owned panel to refresh its VIs. Every name is the prefix plus a fixed suffix.
 */
package com.taltatro.client.tool.dialog;

import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.tool.panel.BtmItemAttrTablePanel;
import com.taltatro.client.tool.panel.ControlType;
import com.taltatro.client.tool.panel.PRMItemDetailInfoPanel;
import com.taltatro.client.tool.wrapper.AttribItemWrapperEx;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 上下文/表单生成器对话框：根据属性表生成表单（PortalVI）及其上下文
 */
public class UIContexBuilderWrapperDialog extends VCIJDialog implements ActionListener {

  /**
   * Supplies the grid rows, one node per attribute wrapper, with the column set fixed by
   * getSpecialColumns. Every key written in getNewRowNode must match a header there, because
   * getPRMItemFromTableNode later reads each row back by those same header strings.
   */
  class DataProvider extends AbstractVCIJTableDataProvider<AttribItemWrapperEx> {
    int index = 1;

    @Override
    public AttribItemWrapperEx[] getDatas(int pageIndex, int pageSize) {
      index = 1;
      // Returns the whole attribute list whatever page is asked for; paging is switched off in
      // getCenterPanl, so one call fills the grid. The list must be set through
      // setAttribItemWrapper before buildDialog, because the grid is built during buildDialog.
      return UIContexBuilderWrapperDialog.this.attribItemWrapper.toArray(new AttribItemWrapperEx[0]);
    }

    /**
     * Each new row starts from the attribute's own name and label, with read-only and required
     * both "0", a single-line text control, placeholder mode "1" (shown) and every other cell
     * empty, so the user edits only what differs from these defaults.
     */
    @Override
    public VCIJTableNode<AttribItemWrapperEx> getNewRowNode(AttribItemWrapperEx obj) {
      VCIJTableNode<AttribItemWrapperEx> node = new VCIJTableNode<>(obj);
      AttribItem ai = obj.getAttribItem();
      node.setPropertyValue("使用字段", ai.name);
      node.setPropertyValue("显示名称", ai.label);
      node.setPropertyValue("只读", "0");
      node.setPropertyValue("必填", "0");
      node.setPropertyValue("显示类型", new ControlType("text", "单行文本框"));
      node.setPropertyValue("默认值", "");
      node.setPropertyValue("占位方式(显示1\\不显示0)", "1");
      node.setPropertyValue("字段表达式", "");
      node.setPropertyValue("只读选择条件", "");
      node.setPropertyValue("控制列", "");
      node.setPropertyValue("控制列的显示条件", "");
      node.setPropertyValue("脚本验证", "");
      node.setPropertyValue("提示文字", "");
      node.setPropertyValue("查询关联列", "");
      node.setPropertyValue("自定义类", "");
      node.setPropertyValue("一级参照", "");
      node.setPropertyValue("二级参照", "");
      node.setPropertyValue("参照值", "");
      node.setPropertyValue("附加属性", "");
      return node;
    }

    @Override
    public String[] getSpecialColumns() {
      // This order is the grid's column order and also the order in which getPRMItemFromTableNode
      // hands values to setPRMItemAttrValue; the fixed column indexes used in getCenterPanl for
      // widths and the combo editor depend on it.
      return new String[] { "使用字段", "显示名称", "只读", "必填", "显示类型", "默认值", "占位方式(显示1\\不显示0)", "字段表达式", "只读选择条件", "控制列",
          "控制列的显示条件", "脚本验证", "提示文字", "查询关联列", "自定义类", "一级参照", "二级参照", "参照值", "附加属性", };
    }

    @Override
    public int getTotal() {
      return 0;
    }

  }

  private static final long serialVersionUID = -185227280921216037L;
  /**
   * The dialog itself is the listener for both buttons; actionPerformed dispatches by action
   * command through actionMap, which stays empty until initActionMap runs, so clicks before
   * buildDialog do nothing.
   */
  private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "", "accept.png", this);
  private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png", this);

  /**
   * Both constructors only create a modal dialog; buildDialog must be called afterwards, once the
   * owning panel, the type wrapper and the attribute list are set, because building queries all
   * three.
   */
  public UIContexBuilderWrapperDialog(Frame frame) {
    super(frame, true);
  }

  public UIContexBuilderWrapperDialog(Dialog dialog) {
    super(dialog, true);
  }

  public void buildDialog() {
    init();
  }

  private void init() {
    // Components are added first, then the button actions are registered, then the size is set
    // before setLocationRelativeTo, which centers the dialog using its current size.
    initUI();
    initActionMap();
    initSizeAndLocation();
  }

  private void initUI() {
    setTitle("上下文/表单生成器");
    setLayout(new BorderLayout());
    add(getNorthPanel(), BorderLayout.NORTH);
    add(getWestPanel(), BorderLayout.WEST);
    add(getCenterPanl(), BorderLayout.CENTER);
    add(getEastPanel(), BorderLayout.EAST);
    add(getSouthPanel(), BorderLayout.SOUTH);
  }

  // 上下文后缀和表单后缀
  final String ADD_FORM_CONTEXT_SUFFIX = "_AddFormContext";
  final String EDIT_FORM_CONTEX_SUFFIX = "_EditFormContext";
  final String TABLE_FORM_LIST_CONTEXT_SUFFIX = "_MangementContext";
  final String ADD_FORM_SUFFIX = "_AddForm";
  final String EDIT_FORM_SUFFIX = "_EditForm";
  final String TABLE_FORM_SUFFIX = "_TableForm";
  final String TABLE_FORM_LIST_SUFFIX = "_TableList";

  /**
   * The three context checkboxes drive the four form checkboxes through checkBoxControl; the
   * table-list context controls two forms at once.
   */
  private VCIJCheckBox chkBoxAddFormCtx = new VCIJCheckBox(ADD_FORM_CONTEXT_SUFFIX, true);
  private VCIJCheckBox chkBoxEditFormCtx = new VCIJCheckBox(EDIT_FORM_CONTEX_SUFFIX, true);
  private VCIJCheckBox chkBoxTableListCtx = new VCIJCheckBox(TABLE_FORM_LIST_CONTEXT_SUFFIX, true);
  private VCIJCheckBox chkBoxAddForm = new VCIJCheckBox(ADD_FORM_SUFFIX, true);
  private VCIJCheckBox chkBoxEditForm = new VCIJCheckBox(EDIT_FORM_SUFFIX, true);
  private VCIJCheckBox chkBoxTableForm = new VCIJCheckBox(TABLE_FORM_SUFFIX, true);
  private VCIJCheckBox chkBoxTableList = new VCIJCheckBox(TABLE_FORM_LIST_SUFFIX, true);

  // 表单前缀
  private VCIJTextField txtPrefix = new VCIJTextField(true);

  /**
   * The two combos get separate models and wrapper objects from setQTNameComboBoxData, so each
   * keeps its own selection: the first feeds the PRM of the edit and table forms, the second the
   * PRM of the table list.
   */
  private VCIJComboBox comBoxEditFormQTNames = new VCIJComboBox();
  private VCIJComboBox comBoxTableFormQTNames = new VCIJComboBox();

  /**
   * Rows are placed on a GridBag grid by resetting gridx to 0 and incrementing gridy per row: row
   * 0 holds the context checkboxes, row 1 the form checkboxes, row 2 the prefix with a hint label,
   * and rows 3 and 4 the two query-template combos. Only input cells get weightX 1, so they take
   * the extra width.
   */
  private VCIJPanel getNorthPanel() {
    VCIJPanel pal = new VCIJPanel(new GridBagLayout());
    int padxy = 1;
    int anchor = GridBagConstraints.NORTHWEST;
    int fill = GridBagConstraints.BOTH;
    int gridx = 0;
    int gridy = 0;

    // 是否生成默认上下文
    pal.add(new VCIJLabel("是否生成默认上下文："), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));

    VCIJPanel rbtnPal = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
    rbtnPal.add(chkBoxAddFormCtx);
    rbtnPal.add(chkBoxEditFormCtx);
    rbtnPal.add(chkBoxTableListCtx);
    ActionListener al = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        checkBoxControl(e.getActionCommand());
      }
    };

    chkBoxAddFormCtx.addActionListener(al);
    chkBoxEditFormCtx.addActionListener(al);
    chkBoxTableListCtx.addActionListener(al);

    // Called once with an empty command so the form checkboxes reflect the starting state of the
    // context checkboxes before any click.
    checkBoxControl("");// 初始化控制
    pal.add(rbtnPal, getGBC(gridx++, gridy, 2, 1, 1, 0, anchor, fill, padxy));

    gridx = 0;
    gridy++;

    // 生成表单
    pal.add(new VCIJLabel("生成表单："), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
    VCIJPanel chkBoxPal = new VCIJPanel(new FlowLayout(FlowLayout.LEADING));
    chkBoxPal.add(chkBoxAddForm);
    chkBoxPal.add(chkBoxEditForm);
    chkBoxPal.add(chkBoxTableForm);
    chkBoxPal.add(chkBoxTableList);
    pal.add(chkBoxPal, getGBC(gridx++, gridy, 2, 1, 1, 0, anchor, fill, padxy));

    gridx = 0;
    gridy++;

    // 前缀
    pal.add(new VCIJLabel("上下文&表单前缀："), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
    pal.add(txtPrefix, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill, padxy));
    pal.add(new VCIJLabel("_Add/EditFormContext&_Add/EditForm"), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));

    // qt name
    gridx = 0;
    gridy++;
    pal.add(new VCIJLabel("EditForm使用的查询模板名称："), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
    pal.add(comBoxEditFormQTNames, getGBC(gridx++, gridy, 2, 1, 1, 0, anchor, fill, padxy));
    gridx = 0;
    gridy++;
    pal.add(new VCIJLabel("TableList使用的查询模板名称："), getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill, padxy));
    pal.add(comBoxTableFormQTNames, getGBC(gridx++, gridy, 2, 1, 1, 0, anchor, fill, padxy));

    // Filling the combos needs getBtmName, and through it the owning panel and, for business
    // types, the type wrapper; building the north panel therefore depends on both being set.
    setQTNameComboBoxData();
    return pal;
  }

  /**
   * checkbox控制：选中上下文时对应表单必须生成
   *
   * @param actionCommand
   */
  private void checkBoxControl(String actionCommand) {
    // A ticked context forces its form on and locks it, since that context's page definition names
    // the form as its template; unticking the context unlocks the form but also unticks it, so the
    // user must tick it again. The table-list context governs both the table form and the table
    // list, because the list's PRM points at the table form's id.
    chkBoxAddForm.setSelected(chkBoxAddFormCtx.isSelected());
    chkBoxAddForm.setEnabled(!chkBoxAddFormCtx.isSelected());

    chkBoxEditForm.setSelected(chkBoxEditFormCtx.isSelected());
    chkBoxEditForm.setEnabled(!chkBoxEditFormCtx.isSelected());

    chkBoxTableForm.setSelected(chkBoxTableListCtx.isSelected());
    chkBoxTableForm.setEnabled(!chkBoxTableListCtx.isSelected());

    chkBoxTableList.setSelected(chkBoxTableListCtx.isSelected());
    chkBoxTableList.setEnabled(!chkBoxTableListCtx.isSelected());

  }

  /**
   * 下拉框中显示查询模板名称的包装类
   */
  class QTWrapperEx {

    private QTInfo qTWrapper = null;

    public QTWrapperEx(QTInfo qtWrapper) {
      this.qTWrapper = qtWrapper;
    }

    public QTInfo getQTWrapper() {
      return qTWrapper;
    }

    public void setQTWrapper(QTInfo qtWrapper) {
      this.qTWrapper = qtWrapper;
    }

    /**
     * Returns the template's qtName so the combo shows names while keeping the whole QTInfo as the
     * item.
     */
    @Override
    public String toString() {
      return this.getQTWrapper().qtName;
    }

  }

  /**
   * 加载当前类型的查询模板到下拉框
   */
  private void setQTNameComboBoxData() {
    // DefaultComboBoxModel selects the first element added to an empty model, so both combos
    // default to the first template returned for the type. If the lookup throws VCIError, the
    // trace is printed and both combos get empty models, and getQTName then yields "".
    DefaultComboBoxModel model = new DefaultComboBoxModel<>();
    DefaultComboBoxModel model2 = new DefaultComboBoxModel<>();
    try {
      String btmName = getBtmName();
      QTInfo[] qts = QTDClient.getService().getObjTypeQTs(btmName);
      for (QTInfo qt : qts) {
        model.addElement(new QTWrapperEx(qt));
        model2.addElement(new QTWrapperEx(qt));
      }
    } catch (VCIError e) {
      e.printStackTrace();
    }

    comBoxEditFormQTNames.setModel(model);
    comBoxTableFormQTNames.setModel(model2);

  }

  /**
   * Returns "" when nothing is selected or the item is not a QTWrapperEx; that empty string then
   * goes into the PRM as the query template name.
   */
  private String getQTName(VCIJComboBox cbx) {
    String res = "";
    Object obj = cbx.getSelectedItem();
    if (obj != null && obj instanceof QTWrapperEx) {
      res = ((QTWrapperEx) obj).getQTWrapper().qtName;
    }
    return res;
  }

  //  ==============WEST================ 
  private VCIJPanel getWestPanel() {
    return new VCIJPanel();
  }

  //  ==============CENTER================ 
  private VCIJTablePanel<AttribItemWrapperEx> tablePanel = null;

  private VCIJPanel getCenterPanl() {
    VCIJPanel pal = new VCIJPanel(new BorderLayout());
    tablePanel = new VCIJTablePanel<>(new DataProvider());
    List<Integer> editabColumnList = new LinkedList<>();
    // Marks model columns 2 up to the header count as editable; with the 19 special columns that
    // is columns 2 to 19, 18 columns in all, while columns 0 and 1 stay read-only.
    for (int i = 2; i <= tablePanel.getDataProvider().getSpecialColumns().length; i++) {
      editabColumnList.add(i);
    }

    tablePanel.setEdiableColumnList(editabColumnList);
    tablePanel.setShowPaging(false);
    tablePanel.setShowColumnSetting(false);
    tablePanel.setCellEditable(true);

    HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    // Keys are column indexes and values are widths: columns 4, 5 and 7 get 60, column 6 gets 100,
    // and every other column gets the default of 150 set next. Reordering getSpecialColumns
    // changes which cells these indexes hit.
    map.put(4, 60);
    map.put(5, 60);
    map.put(6, 100);
    map.put(7, 60);
    tablePanel.setColumnWidthMaps(map);
    tablePanel.setColumnDefaultWidth(150);
    // buildTablePanel must run before getTable() is used below, and the editor is installed before
    // refreshTableData loads the rows.
    tablePanel.buildTablePanel();
    //下拉框选
    TableColumnModel tcm = tablePanel.getTable().getColumnModel();
    // Column 6 gets the shared control-type combo box as its editor; getPRMItemFromTableNode later
    // stores a ControlType cell through its getValue(). Because the index is fixed, it must be
    // kept in step with the order of getSpecialColumns.
    TableColumn tc = tcm.getColumn(6);
    tc.setCellEditor(new DefaultCellEditor(PRMItemDetailInfoPanel.getControlTypeComboBox()));
    tablePanel.refreshTableData();
    pal.add(tablePanel);
    return pal;
  }

  //  ==============EAST================ 
  private VCIJPanel getEastPanel() {
    return new VCIJPanel();
  }

  //  ==============SOUTH================ 
  private VCIJPanel getSouthPanel() {
    VCIJPanel pal = new VCIJPanel();
    pal.add(btnOk);
    pal.add(btnCancel);
    return pal;
  }

  private void initSizeAndLocation() {
    setSize(700, 500);
    setLocationRelativeTo(getOwner());

  }

  /**
   * 生成GridBagConstraints，边距与内部填充均为padxy
   *
   * @param x
   * @param y
   * @param width
   * @param height
   * @param weightX
   * @param weightY
   * @param anchor
   * @param fill
   * @param padxy
   * @return
   */
  private GridBagConstraints getGBC(int x, int y, int width, int height, double weightX, double weightY, int anchor, int fill, int padxy) {
    // padxy is used for all four insets and also for ipadx and ipady, so with padxy 1 every cell
    // has a one-pixel margin on each side and one pixel of internal padding each way.
    return new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
  }

  /**
   * 按钮命令与处理动作的映射
   */
  private Map<String, Runnable> actionMap = new HashMap<>();

  /**
   * 注册确定、取消按钮的处理动作
   */
  private void initActionMap() {
    // Keys are the buttons' own action commands, so actionPerformed finds them whatever those
    // strings are.
    actionMap.put(btnOk.getActionCommand(), new Runnable() {
      @Override
      public void run() {
        ok();
      }
    });

    actionMap.put(btnCancel.getActionCommand(), new Runnable() {
      @Override
      public void run() {
        cancel();
      }
    });

  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    // A command not registered in actionMap is ignored silently.
    if (actionMap.containsKey(actionCommand)) {
      actionMap.get(actionCommand).run();
    }
  }

  /**
   * (判断是否选择了一个以上表单的生成)
   *
   * @return
   */
  private boolean isSelectedAnyForm() {
    boolean res = false;
    // True when at least one of the four form checkboxes is ticked; the context checkboxes are not
    // counted, because a ticked context always ticks its form through checkBoxControl.
    res = chkBoxAddForm.isSelected() || chkBoxEditForm.isSelected() || chkBoxTableForm.isSelected() || chkBoxTableList.isSelected();
    return res;
  }

  /**
   * 检查要生成的表单名称是否都不存在，存在时提示
   *
   * @return
   */
  private boolean isCanGenerate() {
    boolean res = false;
    // Fetches the type's existing VIs once and tests each ticked form name against them, adding
    // one line per clash; an empty buffer means no clash. Example: with prefix "Part", an existing
    // "Part_EditForm" and the edit form ticked, one message is shown and false is returned, so
    // nothing is generated. Unticked forms are not checked.
    Map<String, PortalVI> viMap = getAllPortalVIMap();
    StringBuffer sb = new StringBuffer();
    sb = checkVINameIsExist(chkBoxAddForm, ADD_FORM_SUFFIX, viMap, sb);
    sb = checkVINameIsExist(chkBoxEditForm, EDIT_FORM_SUFFIX, viMap, sb);
    sb = checkVINameIsExist(chkBoxTableForm, TABLE_FORM_SUFFIX, viMap, sb);
    sb = checkVINameIsExist(chkBoxTableList, TABLE_FORM_LIST_SUFFIX, viMap, sb);
    String message = sb.toString();
    res = message.length() <= 0;
    if (!res) {
      VCIJOptionPane.showMessage(this, message);
    }
    return res;
  }

  /**
   * 检查表单名称与当前类型下已有表单名称是否重复
   *
   * @param cbx
   * @param viNameSuffix
   * @param map
   * @param sb
   */
  private StringBuffer checkVINameIsExist(VCIJCheckBox cbx, String viNameSuffix, Map<String, PortalVI> map, StringBuffer sb) {
    String viname = getVIName(viNameSuffix);
    // Uses getVIName, which trims the prefix the same way the VI names used when saving are built,
    // so the check and the save agree on each name.
    if (cbx.isSelected() && map.containsKey(viname)) {
      sb.append("\n 将生成的表单名称‘" + viname + "’在当前业务类型下已经存在！");
    }
    return sb;
  }

  /**
   * 获取当前类型下所有的表单
   *
   * @return
   */
  private Map<String, PortalVI> getAllPortalVIMap() {
    Map<String, PortalVI> map = new HashMap<>();
    try {
      // VIs are keyed by viName, so a repeated name keeps the last VI. Any failure is printed and
      // returns whatever was collected, possibly an empty map, in which case isCanGenerate reports
      // no clash.
      PortalVI[] vis = UITools.getService().getPortalVIArrayByTypeName(getBtmName());
      for (PortalVI vi : vis) {
        map.put(vi.viName, vi);
      }
      return map;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * ok
   */
  private void ok() {
    // The checks run in order: at least one form, then a non-blank prefix, then name clashes on
    // the server; each failure shows a message and returns with the dialog still open.
    if (!isSelectedAnyForm()) {
      VCIJOptionPane.showMessage(this, "请至少选择一要生成的表单！");
      return;
    }

    if ("".equals(txtPrefix.getText().trim())) {
      txtPrefix.requestFocus();
      VCIJOptionPane.showMessage(this, "前缀不能为空！");
      return;
    }

    if (!isCanGenerate()) {
      return;
    }

    //表单和上下文生成器
    final QANProcessBarFrame frame = new QANProcessBarFrame();
    // Generation runs on this thread while the progress frame is shown; the dialog closes with OK
    // only after generateForm returns normally, so a failure leaves it open with the user's input.
    // The finally block ends the progress bar on success and on failure alike.
    Thread thread = new Thread() {
      @Override
      public void run() {

        try {

          frame.setContent("");
          generateForm(frame);
          close(DialogResult.OK);
        } catch (VCIError e) {
          UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        } catch (Exception e) {
          e.printStackTrace();
          UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        } catch (Throwable e) {
          e.printStackTrace();
          VCIJOptionPane.showError(UIContexBuilderWrapperDialog.this, "创建表单或上下文时发生错误！\n" + e.getMessage());
        } finally {
          //结束进度条
          frame.setProcessBarCancel(true);
        }

      }
    };
    // This method never starts the thread itself; it hands the thread and the frame to
    // QANProcessBar.
    QANProcessBar bar = new QANProcessBar(thread, frame, frame, "表单&上下文生成器", false);
    bar.setVisible(true);
  }

  /**
   * 生成并保存选中的表单，再生成上下文
   *
   * @throws Throwable
   */
  private void generateForm(QANProcessBarFrame frame) throws Throwable {
    frame.setContent("正在生成表单");
    
    // All four VIs are created in memory with fresh ids whether ticked or not, so the table list
    // can reference the table form's id; only the ticked ones are saved below.
    PortalVI addForm= getNewFormPortalVI(getAddVIName());
    PortalVI editForm = getNewFormPortalVI(getEditVIName());
    PortalVI tableForm = getNewFormPortalVI(getTableFormVIName());
    PortalVI tableList = getNewTablePortalVI(getTableListVIName());
    
    
    // One PRM item per grid row, in row order, taken from the user-edited cells.
    List<PRMItem> prmItemList = getNewPRMItemList();
    PRM prm = new PRM();
    prm.setPrmItemList(prmItemList);
    prm.setShowCols("3");
    prm.setFormQtName("");
    // The same PRM object is serialized twice: first with an empty form query template for the add
    // form, then, after setFormQtName, for the edit and table forms, which share that second text.
    // Serializing before the change is what keeps the add form's template empty.
    String prmText = UITools.getPRMText(prm);
    
    addForm.prm = prmText;
    prm.setFormQtName(getQTName(comBoxEditFormQTNames));
    prmText = UITools.getPRMText(prm);
    editForm.prm=prmText;
    tableForm.prm = prmText;
    // The table list gets its own single-item PRM, built from the grid rows and the table form's
    // id.
    tableList.prm = UITools.getPRMText(getNewPRMItemListFormTable(tableForm));
    
    // 保存并刷新VI

    if (chkBoxAddForm.isSelected()) {
      UITools.getService().savePortalVI(addForm);
    }

    if (chkBoxEditForm.isSelected()) {
      UITools.getService().savePortalVI(editForm);
    }

    if (chkBoxTableForm.isSelected()) {
      UITools.getService().savePortalVI(tableForm);
    }

    if (chkBoxTableList.isSelected()) {
      UITools.getService().savePortalVI(tableList);
    }

    // Contexts are generated after the forms are saved, and their page definitions name those
    // forms as templates. If this step throws, nothing here removes the forms already saved.
    generateContext(frame);

    // 刷新树窗口
    getBtmItemAttrItemTablePanel().getOwnedPanel().refreshPortalVI();

  }

  /**
   * 获取新增页面portalvi名字
   *
   * @return
   */
  private String getAddVIName() {
    // All four name getters and getVIName trim the prefix before appending the suffix; with prefix
    // " Part " the add form is named "Part_AddForm".
    return txtPrefix.getText().trim() + ADD_FORM_SUFFIX;
  }

  /**
   * 获取编辑portalvi名字
   *
   * @return
   */
  private String getEditVIName() {
    return txtPrefix.getText().trim() + EDIT_FORM_SUFFIX;
  }

  /**
   * 获取Table修改的PortalVIName
   *
   * @return
   */
  private String getTableFormVIName() {
    return txtPrefix.getText().trim() + TABLE_FORM_SUFFIX;
  }

  /**
   * 获取Table列表的PortalVIName
   *
   * @return
   */
  private String getTableListVIName() {
    return txtPrefix.getText().trim() + TABLE_FORM_LIST_SUFFIX;
  }

  /**
   * 前缀加后缀组成的表单名称
   */
  private String getVIName(String suffix) {
    return txtPrefix.getText().trim() + suffix;
  }

  /**
   * 生成Table列表使用的PRM
   *
   * @return
   */
  private PRM getNewPRMItemListFormTable(PortalVI tableFormVI) {
    List<PRMItem> list = new LinkedList<>();

    StringBuffer sbFieldWidths = new StringBuffer();
    StringBuffer sbItemKeys = new StringBuffer();
    StringBuffer sbOutField = new StringBuffer();
    StringBuffer sbSeniorQueryCols = new StringBuffer();
    StringBuffer sbSeniorQueryColsCounts = new StringBuffer();

    // Walks the grid rows in order to build comma lists: each row adds a width of 250, adds its
    // name to the output fields and to the advanced-query columns with a count of 1, and only the
    // first six rows add their name to the key fields. With eight attributes a to h, the key
    // fields are "a,b,c,d,e,f" and the widths are eight 250s. Names come from the attribute
    // itself, not from the edited grid cells.
    int size = tablePanel.getTableModel().getList().size();

    for (int i = 0; i < size; i++) {
      VCIJTableNode<AttribItemWrapperEx> tableNode = tablePanel.getTableModel().getList().get(i);
      AttribItemWrapperEx aiWrapper = tableNode.getObject();
      AttribItem ai = aiWrapper.getAttribItem();

      sbFieldWidths.append("250").append(",");

      if (i < 6) {
        sbItemKeys.append(ai.name).append(",");
      }

      sbOutField.append(ai.name).append(",");
      sbSeniorQueryCols.append(ai.name).append(",");
      sbSeniorQueryColsCounts.append("1").append(",");
    }

    PRMItem prmItem = new PRMItem();
    // These list settings are constants and are not taken from the grid.
    prmItem.setItemPageSize("50,100#50");
    prmItem.setItemImgWH("50,50");
    prmItem.setItemDbl("3");
    prmItem.setItemIsNavigatorExpand("false");
    prmItem.setItemIsShowFolder("false");

    String qtName = getQTName(comBoxTableFormQTNames);
    prmItem.setItemFieldWidth(getStringBufferString(sbFieldWidths));
    prmItem.setItemKeyFields(getStringBufferString(sbItemKeys));
    prmItem.setItemOutFields(getStringBufferString(sbOutField));
    prmItem.setItemQtName(qtName);
    prmItem.setItemSeniorQueryCols(getStringBufferString(sbSeniorQueryCols));
    prmItem.setItemSeniorQueryColsCounts(getStringBufferString(sbSeniorQueryColsCounts));
    // Links the list to the table form through that form's freshly generated id, which is set even
    // when the table form is not ticked.
    prmItem.setItemInObj(tableFormVI.id);
    list.add(prmItem);
    PRM prm = new PRM();
    // The query template chosen in the TableList combo is set both on the item and on the PRM.
    prm.setFormQtName(qtName);
    prm.setPrmItemList(list);
    return prm;
  }

  /**
   * Strips one trailing comma: "a,b," becomes "a,b", and an empty buffer stays "".
   */
  private String getStringBufferString(StringBuffer sb) {
    String res = sb.toString();
    if (res.endsWith(",")) {
      res = res.substring(0, res.length() - 1);
    }
    return res;
  }

  /**
   * 生成PRMItemList
   *
   * @return
   */
  private List<PRMItem> getNewPRMItemList() {
    List<PRMItem> list = new LinkedList<>();
    // Rows are read from the table model's current list, so values the user has edited in the grid
    // are what go into the PRM.
    for (VCIJTableNode<AttribItemWrapperEx> tableNode : tablePanel.getTableModel().getList()) {
      list.add(getPRMItemFromTableNode(tableNode));
    }
    return list;
  }

  /**
   * 从Table生成一个PRMItem
   *
   * @param tableNode
   * @return
   */
  private PRMItem getPRMItemFromTableNode(VCIJTableNode<AttribItemWrapperEx> tableNode) {
    PRMItem prmItem = new PRMItem();
    String[] headers = tablePanel.getDataProvider().getSpecialColumns();
    // Each header's cell is turned into a string; a ControlType cell contributes getValue()
    // instead of its toString, and a null from getValue becomes "". The owned panel's
    // setPRMItemAttrValue maps the header text to a PRM field and returns the item to keep using.
    for (String header : headers) {
      Object objVal = tableNode.getPropertyValue(header);
      String newValue = objVal.toString();
      if (objVal instanceof ControlType) {
        newValue = ((ControlType) objVal).getValue();
      }
      if (newValue == null) {
        newValue = "";
      }
      prmItem = getBtmItemAttrItemTablePanel().getOwnedPanel().setPRMItemAttrValue(prmItem, header, newValue);
    }

    return prmItem;
  }

  /**
   * 生成Table的PortalVi
   *
   * @param suffix
   * @return
   */
  private PortalVI getNewTablePortalVI(String suffix) {
    // Builds a form VI and then sets viType to 0, the table value; the argument is the full VI
    // name, not only a suffix.
    PortalVI vi = getNewFormPortalVI(suffix);
    vi.viType = 0; // 表格
    return vi;
  }

  /**
   * 生成表单PortalVI
   *
   * @param viName
   * @return
   */
  private PortalVI getNewFormPortalVI(String viName) {
    // Uses getBtmName as the type name; for link types getNewPortalVI then sets the link type's
    // name again from the panel.
    String typeName = getBtmName();
    return getNewPortalVI(typeName, viName, true);
  }

  /**
   * 生成PortalVI
   *
   * @param typeName
   * @param viName
   * @param isForm
   * @return
   */
  private PortalVI getNewPortalVI(String typeName, String viName, boolean isForm) {
    PortalVI vi = new PortalVI();

    vi.id = ObjectUtility.getNewObjectID36();
    vi.typeName = typeName;
    vi.viName = viName;
    // For a link type the VI gets typeFlag 1 and the link type's name, so it is stored under the
    // link type rather than a business type.
    vi.viType = (short) (isForm ? 1 : 0); // 1:表单 0:表格
    vi.typeFlag = 0; // 业务类型
    if (!isBtmType()) {
      vi.typeFlag = 1; // 链接类型
      LinkTypeWrapper lt = getBtmItemAttrItemTablePanel().getLinkTypeWrapper();
      String linkType = lt.linkType.name;
      vi.typeName = linkType;
    }
    return vi;
  }

  /**
   * 当前类型下是否是BTM类型
   *
   * @return
   */
  private boolean isBtmType() {
    // Asked of the owning panel on every call, so the result follows that panel's current state.
    return getBtmItemAttrItemTablePanel().getOwnedPanel().isBtmType();
  }

  /**
   * 获取链接类型名称或业务类型名称
   *
   * @return
   */
  private String getBtmName() {
    // Business types read the name from the BTWrapper set through setBtmItemWrapper; link types
    // read it from the owning panel's LinkTypeWrapper, so the BTWrapper is needed only for
    // business types.
    String btmName = "";
    if (isBtmType()) {
      btmName = getBtmItemWrapper().bizType.name;
    } else {//linkType
      btmName = getBtmItemAttrItemTablePanel().getLinkTypeWrapper().linkType.name;
    }
    return btmName;
  }

  /**
   * 生成选中的上下文
   *
   * @throws Throwable
   */
  private void generateContext(QANProcessBarFrame frame) throws Throwable {
    // The add and edit contexts are created first so their codes can be passed to the management
    // context as the context parameter of its buttons; an unticked add or edit context passes "".
    // Example: prefix "Part" with everything ticked passes "Part_AddFormContext" and
    // "Part_EditFormContext".
    frame.setContent("正在生成上下文");
    String addContext = "";
    String editContext = "";
    if (chkBoxAddFormCtx.isSelected()) {
      PLUILayout addFormCtx = generateAddFormCtx();
      addContext = addFormCtx.plCode;
    }

    if (chkBoxEditFormCtx.isSelected()) {
      PLUILayout editFormCtx = generateEditFormCtx();
      editContext = editFormCtx.plCode;
    }

    if (chkBoxTableListCtx.isSelected()) {
      generateManagementCtx(addContext, editContext);
    }
  }

  /**
   * 生成新增页面上下文
   *
   * @return
   * @throws Throwable
   */
  private PLUILayout generateAddFormCtx() throws Throwable {
    PLUILayout pld = null;
    // Builds a layout shown as a form, one tab page, one page definition of type 2 whose
    // definition text names the add form, and save (seq 1) and cancel (seq 2) buttons. Records are
    // saved layout first, then tab page, page definition and buttons, each child carrying the oid
    // of the record above it.
    if (isBtmType()) {
      pld = getNewPagelayoutDefinition();
      pld.plIsShowForm = 1;
      pld.plCode = txtPrefix.getText() + ADD_FORM_CONTEXT_SUFFIX;
      pld.plName = pld.plCode;
      PLTabPage ptp = getNewFormTabPage("AddFormWindow", "数据添加窗口", pld.plOId);
      PLPageDefination pd = getNewPageDefinition(ptp, "数据添加");
      pd.plType = 2;
      PLDefination d = getNewAddOrEditFormDefinition();
      d.setTemplateId(getAddVIName());
      pd.plDefination = UITools.getPLDefinationText(d);
      PLTabButton btnSave = getNewAddSaveButton(pd.plOId);
      PLTabButton btnCancel = getNewCancelButton(pd.plOId);
      UITools.getService().savePLUILayout(pld);
      UITools.getService().savePLTabPage(ptp);
      UITools.getService().savePLPageDefination(pd);
      UITools.getService().savePLTabButton(btnSave);
      UITools.getService().savePLTabButton(btnCancel);
    } else {
      pld = generateAddFormCtxForLinkType();
    }
    return pld;
  }

  /**
   * Linktype类型上下文 1.上下文、上下文窗口、上下文页面、按钮、按钮参数
   *
   * @return
   * @throws Throwable
   */
  private PLUILayout generateAddFormCtxForLinkType() throws Throwable {

    // Differs from the business-type path in three ways: it relates the layout to the panel's show
    // type, it sets search target "2" plus show type and link type on the definition, and it adds
    // a choose button before save and cancel.
    String showType = getBtmItemAttrItemTablePanel().getShowType();
    String linkType = getBtmName();
    PLUILayout pld = getNewPagelayoutDefinition();
    pld.plRelatedType = showType;
    pld.plIsShowForm = 1;
    pld.plCode = txtPrefix.getText() + ADD_FORM_CONTEXT_SUFFIX;
    pld.plName = pld.plCode;

    PLTabPage ptp = getNewFormTabPage("AddFormWindow", "数据添加窗口", pld.plOId);

    PLPageDefination pd = getNewPageDefinition(ptp, "数据添加");
    pd.plType = 2;
    PLDefination d = getNewAddOrEditFormDefinition();
    d.setTemplateId(getAddVIName());
    d.setSearchTarger("2"); //表单显示LinkType包括的BTM类型
    d.setShowType(showType);
    d.setLinkType(linkType);
    pd.plDefination = UITools.getPLDefinationText(d);

    // The first argument of getNewButton is a fixed action oid stored as plActionOId, and seq sets
    // the button order from 1 to 3.
    PLTabButton btnChoose = getNewButton("3C3F9506-4DAB-47C6-383A-AC0CD76D2B21", pd.plOId, "选择", "选择", (short) 1);
    PLTabButton btnSave = getNewButton("9DB40166-8426-8EF2-3ADB-6B69E476D642", pd.plOId, "保存", "保存", (short) 2);
    PLTabButton btnCancel = getNewButton("242E9941-BA60-C52F-79C0-4146E2C333A3", pd.plOId, "取消", "取消", (short) 3);
    List<PLCommandParameter> cmdPars = new LinkedList<>();
    // The choose button is given the show type and a context text built around the show type; the
    // save button is given the link type. Command parameters are saved last, after the buttons
    // they point to.
    cmdPars.add(getNewCommandParameter(btnChoose.plOId, "type", showType));
    cmdPars.add(getNewCommandParameter(btnChoose.plOId, "context", "${在弹出窗口中选择‘" + showType + "'的上下文}"));
    cmdPars.add(getNewCommandParameter(btnSave.plOId, "linktype", linkType));
    UITools.getService().savePLUILayout(pld);
    UITools.getService().savePLTabPage(ptp);
    UITools.getService().savePLPageDefination(pd);
    UITools.getService().savePLTabButton(btnChoose);
    UITools.getService().savePLTabButton(btnSave);
    UITools.getService().savePLTabButton(btnCancel);
    for (PLCommandParameter cmdPar : cmdPars) {
      UITools.getService().savePLCommandParameter(cmdPar);
    }

    return pld;
  }

  /**
   * 生成数据修改上下文
   *
   * @return
   * @throws Throwable
   */
  private PLUILayout generateEditFormCtx() throws Throwable {
    PLUILayout pld = null;
    // Same structure as the add context, but using the edit suffix, pointing at the edit form and
    // using the edit save button.
    if (isBtmType()) {
      pld = getNewPagelayoutDefinition();
      pld.plIsShowForm = 1;
      pld.plCode = txtPrefix.getText() + EDIT_FORM_CONTEX_SUFFIX;
      pld.plName = pld.plCode;
      PLTabPage ptp = getNewFormTabPage("EditFormWindow", "数据修改窗口", pld.plOId);
      PLPageDefination pd = getNewPageDefinition(ptp, "数据修改");
      pd.plType = 2;
      PLDefination d = getNewAddOrEditFormDefinition();
      d.setTemplateId(getEditVIName());
      pd.plDefination = UITools.getPLDefinationText(d);
      PLTabButton btnSave = getNewEditSaveButton(pd.plOId);
      PLTabButton btnCancel = getNewCancelButton(pd.plOId);
      UITools.getService().savePLUILayout(pld);
      UITools.getService().savePLTabPage(ptp);
      UITools.getService().savePLPageDefination(pd);
      UITools.getService().savePLTabButton(btnSave);
      UITools.getService().savePLTabButton(btnCancel);
    } else {
      pld = generateEditFormCtxForLinkType();
    }
    return pld;
  }

  /**
   * 生成LinkType下数据修改上下文 1.上下文、上下文窗口、上下文页面、按钮
   *
   * @return
   * @throws Throwable
   */
  private PLUILayout generateEditFormCtxForLinkType() throws Throwable {

    // Mirrors the link-type add context without a choose button: save is seq 1, cancel is seq 2,
    // and no command parameters are saved.
    String showType = getBtmItemAttrItemTablePanel().getShowType();
    String linkType = getBtmName();
    PLUILayout pld = getNewPagelayoutDefinition();
    pld.plRelatedType = showType;
    pld.plIsShowForm = 1;
    pld.plCode = txtPrefix.getText() + EDIT_FORM_CONTEX_SUFFIX;
    pld.plName = pld.plCode;
    PLTabPage ptp = getNewFormTabPage("EditFormWindow", "数据修改窗口", pld.plOId);

    PLPageDefination pd = getNewPageDefinition(ptp, "数据修改");
    pd.plType = 2;
    PLDefination d = getNewAddOrEditFormDefinition();
    d.setTemplateId(getEditVIName());
    d.setSearchTarger("2");
    d.setShowType(showType);
    d.setLinkType(linkType);
    pd.plDefination = UITools.getPLDefinationText(d);

    PLTabButton btnSave = getNewButton("3C49CD14-1E14-3957-D2D7-C968E0299FAB", pd.plOId, "保存", "保存", (short) 1);
    PLTabButton btnCancel = getNewButton("242E9941-BA60-C52F-79C0-4146E2C333A3", pd.plOId, "取消", "取消", (short) 2);
    List<PLCommandParameter> cmdPars = new LinkedList<>();

    UITools.getService().savePLUILayout(pld);
    UITools.getService().savePLTabPage(ptp);
    UITools.getService().savePLPageDefination(pd);
    UITools.getService().savePLTabButton(btnSave);
    UITools.getService().savePLTabButton(btnCancel);

    return pld;
  }

  /**
   * 生成数据管理界面上下文
   *
   * @param addContext
   * @param editContext
   *
   * @return
   * @throws Throwable
   */
  private PLUILayout generateManagementCtx(String addContext, String editContext) throws Throwable {
    PLUILayout pld = null;
    // The layout shows a tab, the page definition has type 3, and the definition uses template
    // type "1" with the table list VI. The add and edit buttons each get the type name and the add
    // or edit context code; the delete button gets no parameters.
    if (isBtmType()) {
      pld = getNewPagelayoutDefinition();
      pld.plIsShowTab = 1;
      pld.plCode = txtPrefix.getText() + TABLE_FORM_LIST_CONTEXT_SUFFIX;
      pld.plName = pld.plCode;
      PLTabPage ptp = getNewFormTabPage("ManagementData", "数据管理窗口", pld.plOId);
      ptp.plAreaType = 3; //Panel
      PLPageDefination pd = getNewPageDefinition(ptp, "数据管理");
      pd.plType = 3; //Panel
      PLDefination d = getNewAddOrEditFormDefinition();
      d.setTemplateType("1");
      d.setTemplateId(getTableListVIName());
      pd.plDefination = UITools.getPLDefinationText(d);
      PLTabButton btnAdd = getNewButton("65274704-5557-231C-E3EA-0B32B9BD5A0B", pd.plOId, "添加", "添加", (short) 1);
      PLTabButton btnEdit = getNewButton("F8534EFE-130B-0CB3-D477-2AC7B19B7DC4", pd.plOId, "修改", "修改", (short) 2);
      PLTabButton btnDelete = getNewButton("2655E9F0-014B-DFEC-6F92-A6D1C51FDA19", pd.plOId, "删除", "删除", (short) 3);
      List<PLCommandParameter> cmdPars = new LinkedList<>();
      cmdPars.add(getNewCommandParameter(btnAdd.plOId, "type", getBtmName()));
      cmdPars.add(getNewCommandParameter(btnAdd.plOId, "context", addContext));
      cmdPars.add(getNewCommandParameter(btnEdit.plOId, "type", getBtmName()));
      cmdPars.add(getNewCommandParameter(btnEdit.plOId, "context", editContext));
      UITools.getService().savePLUILayout(pld);
      UITools.getService().savePLTabPage(ptp);
      UITools.getService().savePLPageDefination(pd);
      UITools.getService().savePLTabButton(btnAdd);
      UITools.getService().savePLTabButton(btnEdit);
      UITools.getService().savePLTabButton(btnDelete);
      for (PLCommandParameter cmdPar : cmdPars) {
        UITools.getService().savePLCommandParameter(cmdPar);
      }
    } else {
      pld = generateManagementCtxForLinkType(addContext, editContext);
    }
    return pld;
  }

  /**
   * 生成LinkType数据管理界面上下文
   *
   * @param addContext
   * @param editContext
   * @return
   * @throws Throwable
   */
  private PLUILayout generateManagementCtxForLinkType(String addContext, String editContext) throws Throwable {

    // The three buttons are labelled 选择添加, 新建添加 and 修改 and are held in btnAdd, btnEdit and
    // btnDelete. Each gets type (the show type), context and linktype: the first uses the add
    // context and the other two use the edit context, with needselect "false" on the second and
    // tmapping "edit" on the third.
    String showType = getBtmItemAttrItemTablePanel().getShowType();
    String linkType = getBtmName();
    PLUILayout pld = getNewPagelayoutDefinition();
    pld.plRelatedType = showType;
    pld.plIsShowTab = 1;
    pld.plCode = txtPrefix.getText() + TABLE_FORM_LIST_CONTEXT_SUFFIX;
    pld.plName = pld.plCode;
    PLTabPage ptp = getNewFormTabPage("ManagementData", "数据管理窗口", pld.plOId);
    ptp.plAreaType = 3; //Panel
    PLPageDefination pd = getNewPageDefinition(ptp, "数据管理");
    pd.plType = 3; //Panel

    PLDefination d = getNewAddOrEditFormDefinition();
    d.setTemplateType("1");
    d.setTemplateId(getTableListVIName());
    d.setSearchTarger("2");
    d.setShowType(showType);
    d.setLinkType(linkType);
    pd.plDefination = UITools.getPLDefinationText(d);

    PLTabButton btnAdd = getNewButton("D26FCC6A-E669-DEDD-5C71-B98E8F1F6CB7", pd.plOId, "选择添加", "选择添加", (short) 1);
    PLTabButton btnEdit = getNewButton("832BC4EA-159F-C817-A4A2-603528F2872F", pd.plOId, "新建添加", "新建添加", (short) 2);
    PLTabButton btnDelete = getNewButton("3690D997-0EE6-FE39-0ACB-7919C1F27680", pd.plOId, "修改", "修改", (short) 3);

    List<PLCommandParameter> cmdPars = new LinkedList<>();
    cmdPars.add(getNewCommandParameter(btnAdd.plOId, "type", showType));
    cmdPars.add(getNewCommandParameter(btnAdd.plOId, "context", addContext));
    cmdPars.add(getNewCommandParameter(btnAdd.plOId, "linktype", linkType));

    cmdPars.add(getNewCommandParameter(btnEdit.plOId, "type", showType));
    cmdPars.add(getNewCommandParameter(btnEdit.plOId, "context", editContext));
    cmdPars.add(getNewCommandParameter(btnEdit.plOId, "linktype", linkType));
    cmdPars.add(getNewCommandParameter(btnEdit.plOId, "needselect", "false"));

    cmdPars.add(getNewCommandParameter(btnDelete.plOId, "type", showType));
    cmdPars.add(getNewCommandParameter(btnDelete.plOId, "context", editContext));
    cmdPars.add(getNewCommandParameter(btnDelete.plOId, "linktype", linkType));
    cmdPars.add(getNewCommandParameter(btnDelete.plOId, "tmapping", "edit"));

    UITools.getService().savePLUILayout(pld);
    UITools.getService().savePLTabPage(ptp);
    UITools.getService().savePLPageDefination(pd);
    UITools.getService().savePLTabButton(btnAdd);
    UITools.getService().savePLTabButton(btnEdit);
    UITools.getService().savePLTabButton(btnDelete);
    for (PLCommandParameter cmdPar : cmdPars) {
      UITools.getService().savePLCommandParameter(cmdPar);
    }
    return pld;
  }

  /**
   * 生成窗口下的页面定义
   *
   * @param ptp
   * @param name
   * @return
   */
  private PLPageDefination getNewPageDefinition(PLTabPage ptp, String name) {
    // Creates a page definition under the given tab page with seq 1 and an empty description;
    // callers set plType and the definition text.
    PLPageDefination pd = new PLPageDefination();
    pd.plOId = ObjectUtility.getNewObjectID36();
    pd.plTabPageOId = ptp.plOId;
    pd.name = name;
    pd.seq = 1;
    pd.desc = "";
    return pd;
  }

  /**
   * 生成表单页面的默认定义
   *
   * @return
   */
  private PLDefination getNewAddOrEditFormDefinition() {
    // Defaults for every page definition: template type "4", search target "1", navigator "1", and
    // empty template id and event. For a link type, the link type and show type come from the
    // panel; for a business type, the show type is the type's name. Callers override the template
    // id and, where needed, the template type or search target.
    PLDefination d = new PLDefination();
    d.setTemplateType("4");
    d.setSearchTarger("1");
    d.setNavigatorType("1");
    if (!isBtmType()) {
      d.setLinkType(getBtmName());
      d.setShowType(getBtmItemAttrItemTablePanel().getShowType());
    } else {
      d.setShowType(getBtmName());
    }
    d.setTemplateId("");
    d.setEventKey("");
    d.setEventValue("");
    return d;
  }

  /**
   * 生成新的上下文
   *
   * @return
   */
  private PLUILayout getNewPagelayoutDefinition() {
    // The layout starts with the navigator, form and tab flags all 0 and is related to the type's
    // name; callers turn on one flag, and link-type callers replace the related type with the show
    // type. The current user is recorded as both creator and modifier.
    PLUILayout pld = new PLUILayout();
    String userName = getNewUserName();
    pld.plOId = ObjectUtility.getNewObjectID36();
    pld.plCreateUser = userName;
    pld.plModifyUser = userName;
    pld.plIsShowNavigator = 0;
    pld.plIsShowForm = 0;
    pld.plIsShowTab = 0;
    pld.plRelatedType = getBtmName();
    return pld;
  }

  /**
   *
   * @param pageOid
   * @return
   */
  private PLTabButton getNewAddSaveButton(String pageOid) {
    // Each save button carries its own fixed action oid, one for the add context and another in
    // getNewEditSaveButton for the edit context. getNewCancelButton uses the same cancel action
    // oid that the link-type contexts pass to getNewButton.
    return getNewButton("2AAFDEE1-B760-A0AD-6C2A-CB2C0C3407A3", pageOid, "保存", "保存", (short) 1);
  }

  /**
   *
   * @param pageOid
   * @return
   */
  private PLTabButton getNewEditSaveButton(String pageOid) {
    return getNewButton("B38BAB02-F2B2-D35A-CD12-F98248A18B33", pageOid, "保存", "保存", (short) 1);
  }

  /**
   *
   * @param pageOid
   * @return
   */
  private PLTabButton getNewCancelButton(String pageOid) {
    return getNewButton("242E9941-BA60-C52F-79C0-4146E2C333A3", pageOid, "取消", "取消", (short) 2);
  }

  /**
   * 生成PLTabButton
   *
   * @param actionOid
   * @param pageOid
   * @param label
   * @param desc
   * @param seq
   * @return
   */
  private PLTabButton getNewButton(String actionOid, String pageOid, String label, String desc, short seq) {
    // Starts from getNewTabButton, so every button belongs to the given page definition oid and
    // has area "tab" and show "0".
    PLTabButton tb = getNewTabButton(pageOid);
    tb.plActionOId = actionOid;
    tb.plLabel = label;
    tb.plDesc = desc;
    tb.plSeq = seq;
    return tb;
  }

  /**
   * 返回一个新的页面按钮
   *
   * @param pageOid
   * @return
   */
  private PLTabButton getNewTabButton(String pageOid) {
    PLTabButton tb = new PLTabButton();
    // plTableOId receives the page definition oid from every caller in this class.
    tb.plTableOId = pageOid;
    tb.plAreaType = "tab";
    tb.plOId = ObjectUtility.getNewObjectID36();
    String userName = getNewUserName();
    tb.plCreateUser = userName;
    tb.plModifyUser = userName;
    tb.show = "0";

    return tb;

  }

  /**
   * 生成按钮参数
   *
   * @param buttonOid
   * @param key
   * @param value
   * @return
   */
  private PLCommandParameter getNewCommandParameter(String buttonOid, String key, String value) {
    // Each parameter gets a new oid and points at its button through plCommandOId.
    PLCommandParameter cp = new PLCommandParameter();
    cp.plOId = ObjectUtility.getNewObjectID36();
    cp.plCommandOId = buttonOid;
    cp.plKey = key;
    cp.plValue = value;
    String userName = getNewUserName();
    cp.plCreateUser = userName;
    cp.plModifyUser = userName;
    return cp;

  }

  /**
   * 当前登录用户名
   *
   * @return
   */
  private String getNewUserName() {
    // The user name from the client's invocation info is recorded as both creator and modifier on
    // every layout, tab page, button and parameter built here.
    return ClientContextVariable.getInvocationInfo().userName;
  }

  /**
   * 新增窗口页面
   *
   * @param code
   * @param name
   * @param pageLaoutDefinitionOid
   * @return
   */
  private PLTabPage getNewFormTabPage(String code, String name, String pageLaoutDefinitionOid) {
    // The new tab page has seq 1, is open by default (plIsOpen 1) and has area type 2; the
    // management contexts change the area type to 3 after this returns.
    PLTabPage ptp = new PLTabPage();
    ptp.plOId = ObjectUtility.getNewObjectID36();
    ptp.plContextOId = pageLaoutDefinitionOid;
    String userName = getNewUserName();
    ptp.plCreateUser = userName;
    ptp.plModifyUser = userName;
    ptp.plCode = code;
    ptp.plName = name;
    ptp.plSeq = 1;
    ptp.plIsOpen = 1;
    ptp.plOpenExpression = "";
    ptp.plLabel = "";
    ptp.plDesc = "";
    ptp.plAreaType = 2;
    return ptp;
  }

  private void cancel() {
    // Cancel creates nothing; only the worker thread started from ok closes the dialog with OK.
    close(DialogResult.CANCEL);
  }

  private void close(DialogResult dialogResult) {
    this.setDialogResult(dialogResult);
    close();

  }

  private void close() {
    this.dispose();
    this.setVisible(false);
  }

  //  ==============PROPERTY================
  private BtmItemAttrTablePanel btmItemAttrItemTablePanel = null;

  /**
   * 
   * @return 返回 btmItemAttrItemTablePanel
   */
  public BtmItemAttrTablePanel getBtmItemAttrItemTablePanel() {
    // The owning panel supplies the type kind, the link type, the show type, the PRM field mapping
    // and the final refresh, and nearly every generation step calls it, so it must be set before
    // buildDialog.
    return btmItemAttrItemTablePanel;
  }

  /**
   * 
   * @param btmItemAttrItemTablePanel 设定 btmItemAttrItemTablePanel
   */
  public void setBtmItemAttrItemTablePanel(BtmItemAttrTablePanel btmItemAttrItemTablePanel) {
    this.btmItemAttrItemTablePanel = btmItemAttrItemTablePanel;
  }

  private BTWrapper btmItemWrapper = null;

  /**
   * 
   * @return 返回 btmItemWrapper
   */
  public BTWrapper getBtmItemWrapper() {
    // Read only for business types, through getBtmName.
    return btmItemWrapper;
  }

  /**
   * 
   * @param btmItemWrapper 设定 btmItemWrapper
   */
  public void setBtmItemWrapper(BTWrapper btmItemWrapper) {
    this.btmItemWrapper = btmItemWrapper;
  }

  /**
   * The attribute rows shown in the grid; DataProvider turns this list into an array each time it
   * loads, so it must be set before buildDialog.
   */
  private List<AttribItemWrapperEx> attribItemWrapper = null;

  /**
   * @return 返回 attribItemWrapper
   */
  public List<AttribItemWrapperEx> getAttribItemWrapper() {
    return attribItemWrapper;
  }

  /**
   * @param attribItemWrapper 设定 attribItemWrapper
   */
  public void setAttribItemWrapper(List<AttribItemWrapperEx> attribItemWrapper) {
    this.attribItemWrapper = attribItemWrapper;
  }

}
