/*
 * A Swing panel for managing the UI layout records (PLUILayout) of one business type: a
 * searchable, paged table on the left and three region tabs on the right that show the selected
 * layout's navigation, control and operation areas. The table's data provider asks the portal
 * service for one page of layouts by type name and the two search fields, filters that page
 * locally and sorts it by code. Toolbar handlers open dialogs or call the service, and most of
 * them reload the table afterwards through refreshUI. Selecting a row rebuilds the tab set with
 * only the regions that the layout flags as shown.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.CloneDialog;
import com.taltatro.client.portal.UI.ExpDialog;
import com.taltatro.client.portal.UI.ImportExcel;
import com.taltatro.client.portal.UI.UIContextDialog;
import com.taltatro.client.portal.UI.dialog.VCIGrandUIDialog;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.client.ui.swing.components.VCIJTabbedPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * buildUI must run before any other method, because the split pane and the table panel are created
 * only there and stay null until then.
 */
public class UIContextDataPanel extends VCIJPanel {
    private static final long serialVersionUID = 3650977100724911396L;
    /**
     * The name of this type is the query key in getDatas; while it is null the table loads no
     * rows.
     */
    private BizType bizType = null;
    /**
     * Only the grant action reads this, to pass its function object to the grant dialog, so it
     * must be set before that button is used.
     */
    private VCIBasePanel ownedModulePanel = null;

    /**
     * Resets the panel completely, search text included; it is the reload step after a successful
     * add, edit, delete, clone or import and behind the clear button.
     */
    public void refreshUI() {
        clearAndRefresh(true);
    }

    /**
     * The selection and the model are cleared before the reload, so the region tabs never keep a
     * stale layout. The page goes back to 1 because the result count may shrink. The refresh
     * button passes false, so its reload keeps the current search filters.
     */
    protected void clearAndRefresh(boolean clearSearchText) {
        if (clearSearchText) {
            clearSearchText();
        }
        clearTableTable();
        clearRegionTable();
        tablePanel.setPageIndex(1);
        tablePanel.refreshTableData();
    }

    protected void clearSearchText() {
        txtName.setText("");
        txtCode.setText("");
    }

    /**
     * The selection is cleared before the rows are removed, so the selection listener sees row -1
     * and returns early instead of reading a row from a model that is being emptied.
     */
    protected void clearTableTable() {
        tablePanel.getTable().getSelectionModel().clearSelection();
        tablePanel.getTableModel().clear();
        tablePanel.getTableModel().fireTableDataChanged();
    }

    /**
     * Empties each region panel and detaches its layout; the tabbed pane itself is not rebuilt, so
     * the tabs left by the last selection stay but show nothing.
     */
    protected void clearRegionTable() {
        navRegionPanel.clearUI();
        ctlRegionPanel.clearUI();
        optRegionPanel.clearUI();
        navRegionPanel.setPageLayoutDefination(null);
        ctlRegionPanel.setPageLayoutDefination(null);
        optRegionPanel.setPageLayoutDefination(null);
    }


    public void buildUI() {
        init();
    }

    private VCIJSplitPane jspLeftToRight = null;
    private VCIJTabbedPane tab = new VCIJTabbedPane();
    private RegionDataPanel navRegionPanel = new RegionDataPanel();
    private RegionDataPanel ctlRegionPanel = new RegionDataPanel();
    private RegionDataPanel optRegionPanel = new RegionDataPanel();

    private void init() {
        this.setLayout(new BorderLayout());
        // The divider starts 600 px from the left, which sets the initial width of the table side;
        // one-touch expansion lets the user collapse either side.
        jspLeftToRight = new VCIJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        jspLeftToRight.setDividerSize(6);
        jspLeftToRight.setContinuousLayout(true);
        jspLeftToRight.setOneTouchExpandable(true);
        jspLeftToRight.setDividerLocation(600);
        jspLeftToRight.setLeftComponent(getWestPanel());
        jspLeftToRight.setRightComponent(getEastTabPanel());
        this.add(jspLeftToRight, BorderLayout.CENTER);

    }

    private VCIJPanel getWestPanel() {
        VCIJPanel pal = new VCIJPanel(new BorderLayout());
        pal.add(getNorthPanel(), BorderLayout.NORTH);
        pal.add(getContextTablePanel(), BorderLayout.CENTER);
        return pal;
    }

    /**
     * All three region panels are built with no layout and are added as tabs at first;
     * context_valueChange later removes them and adds back only the regions that a layout flags as
     * shown.
     */
    private VCIJTabbedPane getEastTabPanel() {
        navRegionPanel.setPageLayoutDefination(null);
        //UI区域类型(1:导航区;2:控制区;3:操作区;)
        navRegionPanel.setAreaType((short) 1);
        navRegionPanel.buildUI();
        ctlRegionPanel.setPageLayoutDefination(null);
        ctlRegionPanel.setAreaType((short) 2);
        ctlRegionPanel.buildUI();
        optRegionPanel.setPageLayoutDefination(null);
        optRegionPanel.setAreaType((short) 3);
        optRegionPanel.buildUI();
        tab.add("导航区", navRegionPanel);
        tab.add("控制区", ctlRegionPanel);
        tab.add("操作区", optRegionPanel);
        return tab;
    }

    /**
     * The buttons are created during field initialisation; each listener calls its handler method
     * only when the button is clicked.
     */
    private VCIJButton btnAdd = VCISwingUtil.createVCIJButton("add", "添加", "添加", "add.png", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            add_actionPerformed(e);
        }
    });
    private VCIJButton btnEdit = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            edit_actionPerformed(e);
        }
    });
    private VCIJButton btnDelete = VCISwingUtil.createVCIJButton("del", "删除", "删除", "delete.png", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            delete_actionPerformed(e);
        }
    });

    private List<PLUILayout> getMultiSelectedPLDs() {
        List<PLUILayout> list = new ArrayList<PLUILayout>();
        list = tablePanel.getSelectedRowObjectsList();
        return list;
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, so this is true as soon as any row is
     * selected.
     */
    private boolean isSelected() {
        if (tablePanel.getTable().getSelectedRow() >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Opens UIContextDialog in add mode (false flag, no layout) for the current type and reloads
     * only when the result is OK. Any Throwable, runtime errors included, is printed and reported
     * together with the clicked button's text.
     */
    private void add_actionPerformed(ActionEvent e) {
        try {
            UIContextDialog dialog = new UIContextDialog(getBtmItem(), false, null);
            if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                refreshUI();
                dialog.dispose();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }
    }

    /**
     * A new layout needs exactly one selected row: zero rows gives the "choose data" message and
     * two or more give the "only one" message. The single layout is then passed in edit mode (true
     * flag).
     */
    private void edit_actionPerformed(ActionEvent e) {
        try {
            PLUILayout[] pageDefs = tablePanel.getSelectedRowObjectsList().toArray(new PLUILayout[0]);
            if (!isSelected() || pageDefs.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                        UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            if (pageDefs.length >= 2) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.onlyChooseOneDataToSomeOpt"));
                return;
            }
            UIContextDialog dialog = new UIContextDialog(getBtmItem(), true, pageDefs[0]);
            if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
                refreshUI();
                dialog.dispose();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }

    }

    /**
     * Collects the plOId of every selected layout, so three selected rows become one array of
     * three ids sent in a single cascade delete call. Any answer other than OK in the confirmation
     * aborts before the service is called.
     */
    private void delete_actionPerformed(ActionEvent e) {
        try {
            PLUILayout[] pageLayouts = getMultiSelectedPLDs().toArray(new PLUILayout[0]);
            if (!isSelected() || pageLayouts.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            int optRes = VCIJOptionPane.showConfirm(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.confirmDelete"));
            if (optRes != JOptionPane.OK_OPTION) {
                return;
            }
            String[] oids = new String[pageLayouts.length];
            for (int i = 0; i < oids.length; i++) {
                oids[i] = pageLayouts[i].plOId;
            }
            UITools.getService().deletePLUILayoutByOidsForCascade(oids);
            refreshUI();
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }
    }

    /**
     * Needs exactly one selected layout, as edit does, and reloads after the clone dialog's
     * setVisible returns, whatever the user did in it.
     */
    private void clone_actionPerformed(ActionEvent e) {
        try {
            PLUILayout[] contextsx = getMultiSelectedPLDs().toArray(new PLUILayout[0]);
            if (!isSelected() || contextsx.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                        UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            if (contextsx.length >= 2) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.onlyChooseOneDataToSomeOpt"));
                return;
            }
            CloneDialog dialog = new CloneDialog(null, contextsx[0]);
            dialog.setVisible(true);
            refreshUI();
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }
    }

    /**
     * Accepts one or more selected layouts and does not reload, since exporting changes nothing in
     * the table.
     */
    private void export_actionPerformed(ActionEvent e) {
        try {
            PLUILayout[] contextsx = getMultiSelectedPLDs().toArray(new PLUILayout[0]);
            if (!isSelected() || contextsx.length == 0) {
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
                return;
            }
            ExpDialog dialog = new ExpDialog(getBtmItem(), contextsx);
            dialog.setVisible(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }
    }

    /**
     * The reload and the success message happen only when impExcel returns true; a false result
     * returns silently.
     */
    private void import_actionPerformed(ActionEvent e) {
        try {
            ImportExcel imp = new ImportExcel(getBtmItem());
            if (imp.impExcel()) {
                refreshUI();
                VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "导入成功!");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(),
                    UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError",
                            getSourceButtonText(e), ex.toString()));
        }
    }

    /**
     * Building the grant dialog runs in a worker thread driven by QANProcessBar, while a progress
     * frame shows a wait message. The same selected array is passed to the dialog twice. The
     * finally block sets the cancel flag on the progress bar even if the dialog constructor
     * throws.
     */
    private void grant_actionPerformed(ActionEvent e) {
        PLUILayout[] contextsx = getMultiSelectedPLDs().toArray(new PLUILayout[0]);
        if (!isSelected() || contextsx.length == 0) {
            VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
            return;
        }
        QANProcessBarFrame frame = new QANProcessBarFrame();
        QANProcessBar bar = new QANProcessBar(new Thread() {
            public void run() {
                try {
                    frame.setContent("正在构建UI授权界面，请稍等...");
                    VCIGrandUIDialog dialog = new VCIGrandUIDialog(getBtmItem(), getOwnedModulePanel().getFuncObj(), contextsx, contextsx);
                    frame.setContent("");
                    frame.setProcessBarCancel(true);
                    dialog.setLocationAndSize();
                } finally {
                    frame.setProcessBarCancel(true);
                }
            }
        }, (JFrame) LogonApplication.frame, frame, "", false);

        // The same title is set on both the progress frame and the bar before the bar is shown.
        String title = "UI授权";
        frame.setTitle(title);
        bar.setTitle(title);
        bar.setVisible(true);
    }

    /**
     * Gives the button label for error messages and falls back to a fixed phrase when the event
     * did not come from a VCIJButton.
     */
    private String getSourceButtonText(ActionEvent e) {
        String res = "此操作";
        if (e.getSource() instanceof VCIJButton) {
            res = ((VCIJButton) e.getSource()).getText();
        }
        return res;
    }

    /**
     * Unlike the clear button, refresh passes false, so the search fields are kept while the page
     * is reset to 1 and reloaded.
     */
    private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh", "刷新", "刷新", "sync.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            clearAndRefresh(false);
        }
    });
    private VCIJButton btnClone = VCISwingUtil.createVCIJButton("clone", "克隆", "克隆", "copy.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            clone_actionPerformed(e);
        }
    });
    private VCIJButton btnExport = VCISwingUtil.createVCIJButton("export", "导出", "导出", "export.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            export_actionPerformed(e);
        }
    });
    private VCIJButton btnImport = VCISwingUtil.createVCIJButton("import", "导入", "导入", "import.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            import_actionPerformed(e);
        }
    });
    private VCIJButton btnGrant = VCISwingUtil.createVCIJButton("grant", "授权", "授权", "group_key.png", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            grant_actionPerformed(e);
        }
    });
 
    /**
     * The search row sits at the top and the two button rows sit below it, inside a scroll pane.
     */
    private VCIJPanel getNorthPanel() {
        VCIJPanel pal = new VCIJPanel(new BorderLayout());
        pal.add(new VCIJScrollPane(getWestNorthBtnPanel()), BorderLayout.SOUTH);
        pal.add(getWestNorthSearchPanel(), BorderLayout.NORTH);
        return pal;
    }

    private VCIJLabel lblName = new VCIJLabel("名称");
    private VCIJTextField txtName = new VCIJTextField("");
    private VCIJLabel lblCode = new VCIJLabel("UI上下文");
    private VCIJTextField txtCode = new VCIJTextField("");
    /**
     * Reloads using the current search fields and the current page index, which is not reset to 1
     * here.
     */
    private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            tablePanel.refreshTableData();
        }
    });
    private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空", "清空查询条件", "clear.gif", new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            refreshUI();
        }
    });

    /**
     * A single grid row holding label, field, label, field, search and clear; only the two text
     * fields have weightx 1, so they share any extra width equally.
     */
    private VCIJPanel getWestNorthSearchPanel() {
        VCIJPanel pal = new VCIJPanel(new GridBagLayout());
        pal.add(lblName, getGBC(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, 1));
        pal.add(txtName, getGBC(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1));
        pal.add(lblCode, getGBC(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, 1));
        pal.add(txtCode, getGBC(3, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1));
        pal.add(btnSearch, getGBC(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, 1));
        pal.add(btnClear, getGBC(5, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, 1));
        return pal;
    }

    /**
     * Two centred rows of four buttons each; the preferred size fixes the height at 55 and leaves
     * the width to the surrounding layout.
     */
    private VCIJPanel getWestNorthBtnPanel() {
        VCIJPanel pal1 = new VCIJPanel();
        pal1.add(btnAdd);
        pal1.add(btnEdit);
        pal1.add(btnDelete);
        pal1.add(btnRefresh);
        VCIJPanel pal2 = new VCIJPanel();
        pal2.add(btnClone);
        pal2.add(btnExport);
        pal2.add(btnImport);
        pal2.add(btnGrant);
        VCIJPanel panel = new VCIJPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.anchor = GridBagConstraints.CENTER;
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 1;
        g.fill = GridBagConstraints.NONE;
        panel.add(pal1, g);
        g.gridy = 1;
        panel.add(pal2, g);
        panel.setPreferredSize(new Dimension(0, 55));
        return panel;
    }

    /**
     * padxy is used both as the inset on all four sides and as the internal padding, so a value of
     * 1 gives a 1 px margin and 1 px of extra width and height.
     */
    private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy) {
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
    }

    /**
     * Orders layouts by plCode in natural String order; it sorts each fetched page after local
     * filtering.
     */
    private Comparator<PLUILayout> pageLayoutComparator = new Comparator<PLUILayout>() {
        public int compare(PLUILayout o1, PLUILayout o2) {
            return o1.plCode.compareTo(o2.plCode);
        }

    };

    /**
     * The table panel and its provider are both created in getContextTablePanel and stay null
     * until buildUI runs.
     */
    private VCIJTablePanel<PLUILayout> tablePanel = null;
    private VCIJTableDataProvider<PLUILayout> dataProvider = null;

    private VCIJTablePanel<PLUILayout> getContextTablePanel() {
        dataProvider = new AbstractVCIJTableDataProvider<PLUILayout>() {

            // getNewRowNode fills these columns by position in the same order, so any change to
            // this array needs the matching change there.
            public String[] getSpecialColumns() {
                return new String[]{"名称", "UI上下文", "导航区", "控制区", "操作区"};
            }

            // Reports the total kept in the provider's field, which getDatas sets from the service
            // result for paging.
            public int getTotal() {
                return total;
            }

            // A flag value of 1 gives "shown" and any other value gives "not shown", for each of
            // the three region columns.
            public VCIJTableNode<PLUILayout> getNewRowNode(PLUILayout dataObj) {
                VCIJTableNode<PLUILayout> nodeOjb = new VCIJTableNode<PLUILayout>(dataObj);
                int i = 0;
                String[] columns = getSpecialColumns();
                nodeOjb.setPropertyValue(columns[i++], dataObj.plName);
                nodeOjb.setPropertyValue(columns[i++], dataObj.plCode);
                nodeOjb.setPropertyValue(columns[i++], dataObj.plIsShowNavigator == 1 ? "显示" : "不显示");
                nodeOjb.setPropertyValue(columns[i++], dataObj.plIsShowForm == 1 ? "显示" : "不显示");
                nodeOjb.setPropertyValue(columns[i++], dataObj.plIsShowTab == 1 ? "显示" : "不显示");
                return nodeOjb;
            }

            // With no business type the method returns an empty array and leaves the previous
            // total. A PLException is printed and leaves an empty array with a total of 0. Both
            // search texts go to the service and are then also applied locally by
            // getSearchFilterData.
            public PLUILayout[] getDatas(int pageIndex, int pageSize) {
                PLUILayout[] res = new PLUILayout[0];
                if (getBtmItem() == null) {
                    return res;
                }
                int total = 0;
                try {
                    PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult result = UITools.getService()
                            .getPLUILayoutsByRelatedTypeAndQueryInfo(getBtmItem().name,
                                    txtName.getText().trim(), txtCode.getText().trim(), pageIndex, pageSize);
                    // The service's total is cast to int before it is used for paging.
                    total = (int) result.total;
                    res = result.returnValue;
                    res = getSearchFilterData(res);
                } catch (PLException e) {
                    e.printStackTrace();
                }
                this.total = total;
                Arrays.sort(res, pageLayoutComparator);
                return res;
            }
        };
        tablePanel = new VCIJTablePanel<PLUILayout>(dataProvider);
        tablePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        tablePanel.setShowExport(false);
        tablePanel.setColumnDefaultWidth(new Integer(200));
        // Any header that contains the character 区 (the three region columns) gets a width of 60;
        // every other column keeps the default width of 200.
        String[] cols = dataProvider.getColumns();
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < cols.length; i++) {
            String col = cols[i];
            if (col.contains("区")) {
                map.put(i, 60);
            }
        }
        tablePanel.setColumnWidthMaps(map);
        // The panel is built first and then loaded, so the first page is fetched during buildUI
        // with whatever type is set at that moment.
        tablePanel.buildTablePanel();
        tablePanel.refreshTableData();
        tablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The selection listener acts only once the selection has stopped adjusting, so
                // the region tabs are refreshed for the final selection, however it was made.
                if (e.getValueIsAdjusting()) return;
                context_valueChange();
                // Setting the divider to its current location again keeps the split where the user
                // left it after the tab contents are replaced.
                int location = jspLeftToRight.getDividerLocation();
                jspLeftToRight.setDividerLocation(location);
            }
        });
        return tablePanel;
    }

    /**
     * True when either field is non-empty after trimming; whitespace alone counts as empty.
     */
    private boolean hasSearchText() {
        if (txtName.getText().trim().length() == 0
                && txtCode.getText().trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * A layout is kept when the name field is non-empty and its plName contains that text, or when
     * the code field is non-empty and its plCode contains that text. With both fields filled, a
     * layout matching either one is kept; for example, a name of "a" and an empty code keep every
     * layout whose name contains "a".
     */
    private PLUILayout[] getSearchFilterData(PLUILayout[] plds) {
        if (!hasSearchText()) {
            return plds;
        }
        List<PLUILayout> res = new ArrayList<PLUILayout>();
        for (PLUILayout pld : plds) {
            String name = txtName.getText().trim();
            String code = txtCode.getText().trim();
            if ((!"".equals(name)) && (pld.plName.contains(name))
                    || (!"".equals(code)) && (pld.plCode.contains(code))) {
                res.add(pld);
            }
        }

        return res.toArray(new PLUILayout[0]);
    }

    /**
     * Uses the first selected row. The tabbed pane is emptied and the flagged regions are added
     * back in the order navigation, control, operation, so a layout with all three flags other
     * than 1 leaves no tabs.
     */
    private void context_valueChange() {
        int row = tablePanel.getTable().getSelectedRow();
        if (row < 0) {
            return;
        }
        PLUILayout pld = tablePanel.getSpecialObjectByRowIndex(row);
        tab.removeAll();
        if (pld.plIsShowNavigator == 1) {
            refreshRegion(pld, navRegionPanel, "导航区");
        }
        if (pld.plIsShowForm == 1) {
            refreshRegion(pld, ctlRegionPanel, "控制区");
        }
        if (pld.plIsShowTab == 1) {
            refreshRegion(pld, optRegionPanel, "操作区");
        }
        tab.updateUI();
    }

    /**
     * The type and the layout are passed in before refreshUI, so the region panel loads its data
     * for this layout before it becomes a tab.
     */
    private void refreshRegion(PLUILayout pld, RegionDataPanel regionPanel, String title) {
        regionPanel.setBtmItem(getBtmItem());
        regionPanel.setPageLayoutDefination(pld);
        regionPanel.refreshUI();
        regionPanel.updateUI();
        tab.addTab(title, regionPanel);
    }

    public BizType getBtmItem() {
        return bizType;
    }

    /**
     * Only stores the type and does not reload; a caller changing the type should call refreshUI
     * afterwards so the table shows that type's layouts.
     */
    public void setBtmItem(BizType bizType) {
        this.bizType = bizType;
    }


    public VCIBasePanel getOwnedModulePanel() {
        return ownedModulePanel;
    }

    public void setOwnedModulePanel(VCIBasePanel ownedModulePanel) {
        this.ownedModulePanel = ownedModulePanel;
    }
}
