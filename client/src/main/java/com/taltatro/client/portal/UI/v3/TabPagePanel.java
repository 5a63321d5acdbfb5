/*
 * Shows the tab pages of one UI layout and area type in a table, and lets the user add, edit,
 * delete, refresh, copy and paste them. The caller sets the layout and area type and then calls
 * buildUI, which creates the table panel; its data provider loads the pages from the UI service
 * and sorts them by sequence, and the action buttons sit inside that table panel. Each successful
 * add, edit, delete, refresh or paste goes through refreshUI, which reloads the table and then
 * notifies every registered TabPageRefreshActionListener. Copy and paste move tab page oids
 * through the system clipboard using UICopyClipboardUtil.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.TabDialog;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

public class TabPagePanel extends VCIJPanel
{
    private static final long serialVersionUID = -5793508549754292664L;

    private BizType bizType = null;
    private PLUILayout pageLayoutDefination = null;
    /**
     * Stays -1 until setAreaType is called, and is passed unchanged to the service and to the
     * dialogs.
     */
    private short areaType = -1;

    /**
     * 刷新整个UI
     */
    public void refreshUI(){
        // Passes a null event, so refresh listeners get null from this call, while button handlers
        // pass their own event.
        refreshUI(null);
    }
    /**
     *
     * 刷新表格组件
     *
     */
    private void refreshUI(ActionEvent e){
        if(tablePanel != null){
            // Clears the rows and fires the change so the view empties before refreshTableData
            // reloads through getDatas.
            tablePanel.getTableModel().clear();
            tablePanel.getTableModel().fireTableDataChanged();
            tablePanel.refreshTableData();
        }
        // Listeners are notified even when buildUI has not yet created the table panel.
        this.notifyTablePanelDataChange(e);
    }

    /**
     * 初始化UI
     */
    public void buildUI(){
        // Creates and adds a new table panel on each call, so the layout and area type should be
        // set before it loads data.
        init();
    }

    /**
     * 初始化布局并添加表格面板
     */
    private void init(){
        setLayout(new BorderLayout());
        this.add(getCenterTablePanel(), BorderLayout.CENTER);
    }

    /** TabPage比较器 */
    private Comparator<PLTabPage> tabPageComparator = new Comparator<PLTabPage>(){
        @Override
        public int compare(PLTabPage o1, PLTabPage o2) {
            // Orders pages by ascending plSeq, so sequences 3, 1, 2 are shown as 1, 2, 3.
            return new Integer(o1.plSeq).compareTo(new Integer(o2.plSeq));
        }};

    /** 数据供应器 */
    private VCIJTableDataProvider<PLTabPage> dataProvider = null;
    private VCIJTablePanel<PLTabPage> tablePanel = null;
    /**
     * 获取主视图面板
     * @return 主视图面板
     */
    private VCIJTablePanel<PLTabPage> getCenterTablePanel(){
        dataProvider = new AbstractVCIJTableDataProvider<PLTabPage>() {
            @Override
            public String[] getSpecialColumns() {
                return new String[]{"序号","编码","名称","是否启用","显示表达式","UI解析类","扩展属性","描述"};
            }

            @Override
            public int getTotal() {
                // Reflects the length of the last array fetched by getDatas.
                return total;
            }

            @Override
            public VCIJTableNode<PLTabPage> getNewRowNode(PLTabPage dataObj) {
                VCIJTableNode<PLTabPage> dataNode = new VCIJTableNode<PLTabPage>(dataObj);
                // The values must be set in the same order as the headers in getSpecialColumns,
                // because each i++ moves to the next header.
                int i = 0;
                String[] columns = getSpecialColumns();
                dataNode.setPropertyValue(columns[i++],dataObj.plSeq);
                dataNode.setPropertyValue(columns[i++],dataObj.plCode);
                dataNode.setPropertyValue(columns[i++],dataObj.plName);
                // Only plIsOpen equal to 1 shows "启用"; 0 or any other value shows "未启用".
                dataNode.setPropertyValue(columns[i++],1 == dataObj.plIsOpen ? "启用" : "未启用");
                dataNode.setPropertyValue(columns[i++],dataObj.plOpenExpression);
                dataNode.setPropertyValue(columns[i++],dataObj.plUIParser);
                dataNode.setPropertyValue(columns[i++],dataObj.plExtAttr);
                dataNode.setPropertyValue(columns[i++],dataObj.plDesc);
                return dataNode;
            }

            @Override
            public PLTabPage[] getDatas(int pageIndex, int pageSize) {
                // pageIndex and pageSize are ignored: all pages for the layout oid and area type
                // are loaded at once, which matches paging being turned off below.
                PLTabPage[] res = new PLTabPage[0];
                PLUILayout pld = getPageLayoutDefination();
                if(pld == null){
                    return res;
                }
                // On PLException res stays the empty array, so the table shows no rows and total
                // becomes 0.
                try {
                    res = UITools.getService().getTabPagesByContextIdAndType(pld.plOId,getAreaType());
                } catch (PLException e) {
                    e.printStackTrace();
                }
                total = res.length;

                //进行排序
                Arrays.sort(res, tabPageComparator);
                return res;
            }
        };
        tablePanel = new VCIJTablePanel<PLTabPage>(dataProvider);
        tablePanel.setShowRowNumber(false);
        HashMap<Integer,Integer> columnWidthMaps = new HashMap<Integer,Integer>();
        // Overrides the width of three columns by index; every other column gets the default width
        // of 150 set below.
        columnWidthMaps.put(2,40);
        columnWidthMaps.put(4,200);
        columnWidthMaps.put(5,60);
        tablePanel.setColumnWidthMaps(columnWidthMaps);
        tablePanel.setShowExport(false);
        tablePanel.setShowPaging(false);
        tablePanel.setColumnDefaultWidth(Integer.valueOf(150));
        tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        // The six buttons are instance fields set during construction, so they already exist when
        // buildUI reaches this call.
        tablePanel.setCustomButtons(Arrays.asList(btnAdd, btnEdit,btnDelete, btnRefresh,btnCopy,btnPaste));
        tablePanel.buildTablePanel();
        // Loads the first data right after the panel is built.
        tablePanel.refreshTableData();
        return tablePanel;
    }



    /**
     * Each button only forwards its event to its handler; the event source is later used by
     * getSourceButtonText in error messages.
     */
    private VCIJButton btnAdd = VCISwingUtil.createVCIJButton("add", "添加", "添加",
            "add.png", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    add_actionPerformed(e);
                }
            });
    private VCIJButton btnEdit = VCISwingUtil.createVCIJButton("edit", "修改", "修改",
            "edit.png", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    edit_actionPerformed(e);
                }
            });
    private VCIJButton btnDelete = VCISwingUtil.createVCIJButton("del", "删除", "删除",
            "delete.png", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    delete_actionPerformed(e);
                }
            });
    private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh",
            "刷新", "刷新", "sync.gif", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refresh_actionPerformed(e);
                }
            });
    private VCIJButton btnCopy = VCISwingUtil.createVCIJButton("copy",
            "复制", "复制", "copy.gif", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    copy_actionPerformed(e);
                }
            });
    private VCIJButton btnPaste = VCISwingUtil.createVCIJButton("paste",
            "粘贴", "粘贴", "paste.gif", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    paste_actionPerformed(e);
                }
            });
    private boolean isSelected(){
        // getSelectedRow returns -1 when no row is selected, so any index of 0 or more counts as a
        // selection.
        if(tablePanel.getTable().getSelectedRow() >=0){
            return true;
        }
        return false;
    }
    private void add_actionPerformed(ActionEvent e){
        try {
            // With no layout set there is no context to add a page to, so the user is told and
            // nothing opens.
            if(getPageLayoutDefination() == null){
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("请先选择UI上下文！"));
                return;
            }
            // Add passes false and no page, while edit passes true and the selected page.
            TabDialog dialog = new TabDialog(getPageLayoutDefination(),false,null,getAreaType());
            // The result is read as soon as the constructor returns; only OK refreshes the table
            // and disposes the dialog.
            if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                this.refreshUI(e);
                dialog.dispose();
            }
        } catch (Throwable ex) {
            // Catches Throwable, so runtime errors are also shown to the user together with the
            // button label and the exception text.
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", new Object[]{getSourceButtonText(e),ex.toString()}));
        }
    }

    private void edit_actionPerformed(ActionEvent e) {
        try {
            PLTabPage[] tabPages = this.tablePanel.getSelectedRowObjectsList().toArray(new PLTabPage[0]);
            // With zero rows selected, the user gets the choose-data message and no dialog opens.
            if (!this.isSelected()|| tabPages.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            // Edit works on exactly one page, so two or more selected rows get the same
            // choose-data message.
            if (tabPages.length >= 2) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            TabDialog dialog = new TabDialog(getPageLayoutDefination(),true,tabPages[0],getAreaType());
            if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                this.refreshUI(e);
                dialog.dispose();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", new Object[]{getSourceButtonText(e),ex.toString()}));
        }
    }

    private void delete_actionPerformed(ActionEvent e) {
        try {
            PLTabPage[] tabPages = this.tablePanel.getSelectedRowObjectsList().toArray(new PLTabPage[0]);
            if (!this.isSelected() || tabPages.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }

            int optRes = VCIJOptionPane.showConfirm(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.confirmDelete"));
            // Any answer other than Yes from the confirm dialog cancels the delete.
            if(optRes != VCIJOptionPane.YES_OPTION){
                return;
            }

            // All selected oids, in selection order, go to the service in a single call.
            String[] oids = new String[tabPages.length];
            for(int i=0;i<oids.length;i++){
                oids[i] = tabPages[i].plOId;
            }
            UITools.getService().deletePLTabPageByOidsForCascade(oids);
            this.refreshUI(e);
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", new Object[]{getSourceButtonText(e),ex.toString()}));
        }
    }

    private void refresh_actionPerformed(ActionEvent e) {
        this.refreshUI(e);
    }
    private void notifyTablePanelDataChange(ActionEvent e){
        // Returns the listeners added through addRefreshUIActionListener; each gets the same
        // event, which may be null.
        TabPageRefreshActionListener[] als = customEventListenerList.getListeners(TabPageRefreshActionListener.class);
        if(als == null){
            return;
        }
        for(TabPageRefreshActionListener al : als){
            al.actionPerformed(e);
        }
    }
    private EventListenerList customEventListenerList = new EventListenerList();

    public void addRefreshUIActionListener(TabPageRefreshActionListener listener){
        // EventListenerList does not remove duplicates, so a listener added twice is notified
        // twice per refresh.
        customEventListenerList.add(TabPageRefreshActionListener.class,listener);
    }

    private void copy_actionPerformed(ActionEvent e) {
        try {
            PLTabPage[] tabPages = this.tablePanel.getSelectedRowObjectsList().toArray(new PLTabPage[0]);
            if (!this.isSelected() || tabPages.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            String[] tabPageOids = new String[tabPages.length];
            for(int i=0;i<tabPageOids.length;i++){
                tabPageOids[i] = tabPages[i].plOId;
            }
            // Replaces the clipboard content with the oids, each followed by the separator
            // character.
            UICopyClipboardUtil.addStringContent(tabPageOids);
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", new Object[]{getSourceButtonText(e),ex.toString()}));
        }
    }
    private void paste_actionPerformed(ActionEvent e) {
        try {
            String[] tabPageOids = UICopyClipboardUtil.getStringContents();
            // Every oid is checked before anything is copied, so one missing page cancels the
            // whole paste.
            for(String tabPageOid : tabPageOids){
                PLTabPage tp = UITools.getService().getPLTabPageById(tabPageOid);

                if (tp == null || "".equals(tp.plOId)) {
                    VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("剪贴板中数据无效，无法执行粘贴！"));
                    return;
                }
            }
            // Copies all oids in one call into the current layout and area type.
            UITools.getService().copyTabPageToPageLayout(tabPageOids,getPageLayoutDefination(),getAreaType());
            this.refreshUI(e);
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", new Object[]{getSourceButtonText(e),ex.toString()}));
        }
    }
    private String getSourceButtonText(ActionEvent e){
        String res = "此操作";
        // A button source gives its label, for example "删除" for delete; any other source keeps the
        // default "此操作".
        if(e.getSource() instanceof VCIJButton){
            res = ((VCIJButton)e.getSource()).getText();
        }
        return res;
    }






    public BizType getBtmItem() {
        return bizType;
    }

    public void setBtmItem(BizType bizType) {
        this.bizType = bizType;
    }
    public PLUILayout getPageLayoutDefination() {
        return pageLayoutDefination;
    }

    public void setPageLayoutDefination(PLUILayout pageLayoutDefination) {
        // Setting the layout does not reload the table; refreshUI or buildUI must follow for the
        // change to show.
        this.pageLayoutDefination = pageLayoutDefination;
    }
    public short getAreaType() {
        return areaType;
    }

    public void setAreaType(short areaType) {
        this.areaType = areaType;
    }
    public VCIJTablePanel<PLTabPage> getTablePanel() {
        return tablePanel;
    }

    public void setTablePanel(VCIJTablePanel<PLTabPage> tablePanel) {
        // Changes the panel that refresh and the handlers use, but not the component init already
        // added to this panel.
        this.tablePanel = tablePanel;
    }
}
