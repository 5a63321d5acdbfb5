/*
 * Shows a dialog listing every query template by name and business or link type, with a text field
 * for a query field name. The constructor builds the data provider and table panel, lays the
 * dialog out through init, sizes and centres it, then shows it. OK stores the single selected
 * template and the typed text in item and attr and closes the dialog, while cancel clears item.
 * Callers read getItem and getAttr afterwards; item is null unless OK succeeded.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 查询模板查找弹出框
*/
@SuppressWarnings("all")
public class SelectorQTDialog extends VCIJDialog {
	
	/**确定按钮*/
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
	/**取消按钮*/
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");
	
	private VCIJTextField attrText = new VCIJTextField("");
	private VCIJLabel attrLable = new VCIJLabel();
	private VCIJPanel northPanel =new VCIJPanel();
	/**
	 * Set only by a successful OK; cancel resets it to null.
	 */
	private QTInfo item ;
	private String attr;

    public QTInfo getItem() {
        return item;
    }

    public void setItem(QTInfo item) {
        this.item = item;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void init() {
        this.setLayout(new BorderLayout());
        this.setTitle("选择查询模板");

        attrLable.setText("输入查询字段:");
        northPanel.add(attrLable);
        northPanel.add(attrText);
        this.add(northPanel, BorderLayout.NORTH);


        this.add(tablePanel(), BorderLayout.CENTER);
        this.initAction();
    }

    /**页面按钮容器*/
    private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
    /**
     * The provider and table panel must be assigned before init runs, because tablePanel() reads
     * both.
     */
    MyDataProvider dataProvider;
    /**表格面板*/
    VCIJTablePanel<QTInfo> tablePanel;

    public SelectorQTDialog(Component parentComponent){
        super(ClientContextVariable.getFrame(), true);
        //设置按钮状态
        this.selfCustomButtons.add(this.btnOk);
        this.selfCustomButtons.add(this.btnCancel);

        //设置数据提供器

        this.dataProvider = new MyDataProvider();

        //构建表格面板
        this.tablePanel = new VCIJTablePanel<QTInfo>(dataProvider);

        //构建界面
        this.init();
        /**窗体初始尺寸*/
        this.setSize(700,500);
        //居中显示
        this.parentComponent = parentComponent;
        this.setLocationRelativeTo(parentComponent);
        //弹窗显示
        this.setVisible(true);
    }

    /**
     * 创建表格面板
     */
    private VCIJPanel tablePanel() {

        //设置列宽度
        int startIndex = this.dataProvider.getDataColumnStartIndex();
        LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
        widthMaps.put(startIndex++, 300);
        widthMaps.put(startIndex++, 300);
        this.tablePanel.setColumnWidthMaps(widthMaps);


        this.tablePanel.setCustomButtons(this.selfCustomButtons);

        this.tablePanel.setShowPaging(true);
        this.tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        this.tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
        this.tablePanel.setShowExport(false);
        //构建表格数据
        this.tablePanel.buildTablePanel();
        this.tablePanel.refreshTableData();
        return tablePanel;
    }

    class MyDataProvider extends AbstractVCIJTableDataProvider<QTInfo> {
        /**
         * Empty until the first fetch, so getTotal reports 0 before any data is loaded.
         */
        QTInfo[] allQts = new QTInfo[0];

        @Override
        public QTInfo[] getDatas(int startIndex, int pageSize) {
            // Ignores the paging arguments and fetches the whole list each call; on VCIError the
            // previously fetched array is kept and returned.
            try {
                allQts = QTDClient.getService().getAllQTs();
            } catch (VCIError e) {
                e.printStackTrace();
            }
            return allQts;
        }

        @Override
        public VCIJTableNode<QTInfo> getNewRowNode(QTInfo QtObj) {
            VCIJTableNode<QTInfo> node = new VCIJTableNode<QTInfo>(QtObj);
            // Column values follow getSpecialColumns order: template name first, then type name.
            node.setPropertyValue(this.getSpecialColumns()[0], QtObj.qtName);
            node.setPropertyValue(this.getSpecialColumns()[1], QtObj.btmName);
            return node;
        }

        @Override
        public String[] getSpecialColumns() {
            // Splitting on the comma gives two column titles, the second keeping its leading
            // space.
            return "查询模板名称, 业务类型或链接类型".split(",");
        }

        @Override
        public int getTotal() {
            return allQts.length;
        }

    }

    /**
     * 初始化动作事件
     */
    private void initAction() {
        this.btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SelectorQTDialog.this.cancelButton_ActionPerformed(e);
            }
        });
        this.btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SelectorQTDialog.this.addButton_ActionPerformed();
            }
        });
    }

    /**
     * 确定按钮
     */
    private void addButton_ActionPerformed() {
        // Exactly one selected row is required; none or several shows a message and leaves the
        // dialog open.
        int len = tablePanel.getSelectedRowIndexs().length;
        //步骤一：判断是否存在选中项
        if (len == 0) {
            VCIOptionPane.showMessage(this, "请选择查询模板再进行操作!");
            return;
        }

        if (len > 1) {
            VCIOptionPane.showMessage(this, "一次只能选择一个查询模板进行操作");
            return;
        }
        // The query field text must be non-empty; otherwise a message is shown and item and attr
        // stay unchanged.
        if(attrText.getText()!=null&&!attrText.getText().equals("")){
            QTInfo obj =  tablePanel.getSelectedRowObjects().get(0);
            this.setItem(obj);
            this.setAttr(attrText.getText());
            this.dispose();
        }else {
            VCIOptionPane.showMessage(this, "请填写输入查询字段");
            return;
        }
    }
    /**
      * 设置父容器
      */
    private Component parentComponent = null;
    /**
     * 取消按钮
     */
    private void cancelButton_ActionPerformed(ActionEvent e) {
        // Only item is cleared; attr keeps any earlier value.
        this.item = null;
        this.dispose();
    }
}
