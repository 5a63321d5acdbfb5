/*
 * Shows a modal dialog for editing the tab pages of one UI layout and the page definitions under
 * each tab. The upper table lists the tab pages fetched for the layout's plOId and disType.
 * Clicking a row loads that tab's page definitions, filtered by disType, into the lower table and
 * remembers the tab in pltabpage, which the lower buttons then use as the parent. Add, edit and
 * delete actions hand off to TabDialog, UIDesinDialog, ButtonDialog or the UITools service, then
 * reload a table. The constructor must build the widgets before it wires the listeners, loads the
 * data and shows the dialog.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Tab 与页面关系主表
 *
 */
public class TabMainDiaolg extends JDialog {
    private JButton createBtn;
    private JButton editButton;
    private JScrollPane scrollPane;
    private JTable tabTable;
    private VCIBaseTableModel tabTableModel;
    /**
     * initData and initUIData read these names back through getColumnName and use them as property
     * keys on each row node, so the header text also acts as the key.
     */
    String[] columnHeaders = new String[]{"编码", "名称", "是否启用"};
    Class[] types = new Class[]{String.class, String.class, String.class};
    private JTable uiTable;
    private VCIBaseTableModel uiTableModel;
    String[] uiTableColumnHeaders = new String[]{"编号", "名称"};
    Class[] uiTableTypes = new Class[]{String.class, String.class, String.class};
    private JButton delButton;
    private PLUILayout plpagelayoutdefination;
    private JButton uiEdit;
    private JButton button;
    private String btmName;
    /**
     * Area tag passed to ButtonDialog together with the selected page definition.
     */
    private static String buttonArea = "tab";
    private JScrollPane scrollPane_1;
    private JSplitPane splitPane;
    private JPanel panel_2;
    private JPanel panel_3;
    private JPanel panel;
    private JPanel panel_1;
    private JButton uiAdd;
    private JButton uiDel;
    private String plPageDefinationID;
    private short disType;
    /**
     * Tab page whose definitions are currently shown in the lower table; only a successful
     * initUIData sets it, so it is null until a tab row has been loaded, and the lower add and
     * edit actions use it as parent and for refreshing.
     */
    private PLTabPage pltabpage;

    /**
     * Create the dialog.
     */
    public TabMainDiaolg(final PLUILayout plpagelayoutdefination, String btmName, short disType) {
        //创建一个模态对话框。此对话框的父级是指定的 Frame
        super(LogonApplication.frame, true);
        // Stored before init because the listeners and initData read these fields.
        this.plpagelayoutdefination = plpagelayoutdefination;
        this.btmName = btmName;
        this.disType = disType;
        setBounds(100, 100, 509, 433);
        // Order matters: init creates the tables and models that actionListener and initData
        // dereference, so calling either one first would throw a NullPointerException.
        init();
        actionListener();
        initData();
        setLocationRelativeTo(null);
        // For a modal JDialog, setVisible(true) blocks until the dialog is closed, so the
        // constructor returns only after the user closes it.
        setVisible(true);

    }

    private void init() {
        getContentPane().setLayout(new BorderLayout());
        //列表显示
        tabTableModel = new VCIBaseTableModel(columnHeaders, types);
        //页面model
        uiTableModel = new VCIBaseTableModel(uiTableColumnHeaders, uiTableTypes);


        //布局
        splitPane = new JSplitPane();
        // With a vertical split the left component sits on top (the tab list) and the right
        // component sits below (the page definitions).
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        panel_2 = new JPanel();
        splitPane.setLeftComponent(panel_2);
        panel_2.setLayout(new BorderLayout(0, 0));

        scrollPane = new JScrollPane();
        panel_2.add(scrollPane);

        tabTable = new JTable();
        tabTable.setModel(tabTableModel);
        scrollPane.setViewportView(tabTable);

        panel = new JPanel();
        panel_2.add(panel, BorderLayout.SOUTH);

        createBtn = new JButton("增加");
        panel.add(createBtn);

        editButton = new JButton("修改");
        panel.add(editButton);

        delButton = new JButton("删除");
        panel.add(delButton);

        panel_3 = new JPanel();
        splitPane.setRightComponent(panel_3);
        panel_3.setLayout(new BorderLayout(0, 0));

        scrollPane_1 = new JScrollPane();
        panel_3.add(scrollPane_1);

        uiTable = new JTable();
        uiTable.setModel(uiTableModel);
        scrollPane_1.setViewportView(uiTable);

        panel_1 = new JPanel();
        panel_3.add(panel_1, BorderLayout.SOUTH);

        uiAdd = new JButton("新建");
        panel_1.add(uiAdd);

        uiEdit = new JButton("修改");
        panel_1.add(uiEdit);

        uiDel = new JButton("删除");
        panel_1.add(uiDel);

        button = new JButton("按钮设计");
        panel_1.add(button);

        // Places the divider 200 px from the top of the 433 px high dialog, giving the tab list a
        // bit less than half.
        splitPane.setDividerLocation(200);


    }

    private void actionListener() {
        tabTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click loads the definitions of the clicked tab, which also makes it the parent
                // used by the lower buttons.
                int rowIndex = tabTable.getSelectedRow();
                VCIBaseTableNode row = tabTableModel.getValueAt(rowIndex);
                PLTabPage dateModel = (PLTabPage) row.getObj();
                initUIData(dateModel);
            }
        });
        //界面添加
        uiAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passing null as the definition opens the designer for a new page under
                // pltabpage; the lower table is then reloaded from that same tab.
                new UIDesinDialog(plpagelayoutdefination, null, btmName, disType, pltabpage);
                //初始化页面数据
                initUIData(pltabpage);
            }
        });
        //界面修改
        uiEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int rowIndex = uiTable.getSelectedRow();
                //rowCount：返回选定行的数量
                int count = uiTable.getSelectedRowCount();
                // Each selection check only counts rows; when several rows are selected,
                // getSelectedRow returns the lowest index, so only that row is acted on.
                if (count == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                VCIBaseTableNode rowData = uiTableModel.getValueAt(rowIndex);
                PLPageDefination plPage = (PLPageDefination) rowData.getObj();
                //弹出页面编辑界面
                new UIDesinDialog(plpagelayoutdefination, plPage, btmName, disType, pltabpage);
                //初始化页面数据
                initUIData(pltabpage);
            }
        });

        //界面删除
        uiDel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int rowIndex = uiTable.getSelectedRow();
                //rowCount：返回选定行的数量
                int count = uiTable.getSelectedRowCount();
                if (count == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                //获取当前所选择的数据model
                VCIBaseTableNode rowData = uiTableModel.getValueAt(rowIndex);
                PLPageDefination plPage = (PLPageDefination) rowData.getObj();

                //判断是否可以删除
                boolean check = checkBtnLength(plPage);
                // true means the definition still has buttons, so the deletion is refused.
                if (check) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
                    return;
                }

                try {
                    UITools.getService().deletePLPageDefination(plPage);
                    //执行完删除操作 就刷新一下界面
                    initUIData(pltabpage);
                } catch (PLException e1) {

                    // On failure the error is only printed; no message is shown and the table is
                    // not refreshed.
                    e1.printStackTrace();
                }
            }
        });

        //添加tab页
        createBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // false with a null tab page opens TabDialog for a new tab; the tab list is
                // reloaded afterwards.
                new TabDialog(plpagelayoutdefination, false, null, disType);
                initData();
            }
        });
        //修改tab 页
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int rowIndex = tabTable.getSelectedRow();
                //rowCount：返回选定行的数量
                int count = tabTable.getSelectedRowCount();
                if (count == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                VCIBaseTableNode rowData = tabTableModel.getValueAt(rowIndex);
                PLTabPage plTabPage = (PLTabPage) rowData.getObj();
                // true with the selected tab page opens TabDialog to edit it.
                new TabDialog(plpagelayoutdefination, true, plTabPage, disType);
                initData();
            }
        });
        //删除上方tab页
        delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int rowIndex = tabTable.getSelectedRow();
                //rowCount：返回选定行的数量
                int count = tabTable.getSelectedRowCount();
                if (count == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                VCIBaseTableNode rowData = tabTableModel.getValueAt(rowIndex);
                PLTabPage plTabPage = (PLTabPage) rowData.getObj();
                // check counts every definition under the tab whatever its type, so a tab can be
                // blocked by definitions the lower table does not show for this disType.
                boolean check = check(plTabPage);
                if (check) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "包含子数据，不能删除!");
                    return;
                }
                try {
                    UITools.getService().deletePLTabPage(plTabPage);
                    VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
                } catch (PLException e1) {
                    e1.printStackTrace();
                    VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");

                }
                // Reloads the tab list after both success and failure.
                initData();
            }
        });

        //按钮设计界面
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                int rowIndex = uiTable.getSelectedRow();
                //rowCount：返回选定行的数量
                int count = uiTable.getSelectedRowCount();
                if (count == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                // A second guard that shows the same message when the lower table holds no rows.
                if (uiTableModel.list.size() == 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
                    return;
                }
                VCIBaseTableNode rowData = uiTableModel.getValueAt(rowIndex);
                PLPageDefination plPage = (PLPageDefination) rowData.getObj();
                // Reloads the tab list after the button designer, not the lower table.
                new ButtonDialog(plPage, plpagelayoutdefination, buttonArea);
                initData();
            }
        });


    }

    /**
     * 初始化tabTable数据
     */
    private void initData() {
        // The list is cleared before fetching, so if the service throws, the tab table ends up
        // empty.
        tabTableModel.list.clear();

        // Reads the model back from the table; this is the same object init installed.
        tabTableModel = (VCIBaseTableModel) tabTable.getModel();
        VCIBaseTableNode node = null;
        try {
            PLTabPage[] tabPages = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefination.plOId, disType);
            for (int i = 0; i < tabPages.length; i++) {
                node = new VCIBaseTableNode(tabPages[i]);
                node.setPropertyValueByName(tabTable.getColumnName(0), tabPages[i].plCode);
                node.setPropertyValueByName(tabTable.getColumnName(1), tabPages[i].plName);
                // plIsOpen 1 shows "启用"; any other value, for example 0, shows "未启用".
                node.setPropertyValueByName(tabTable.getColumnName(2), tabPages[i].plIsOpen == 1 ? "启用" : "未启用");
                // Row index i matches the tab page's position in the returned array.
                tabTableModel.addRow(i, node);
            }
            tabTable.setModel(tabTableModel);
            tabTable.updateUI();
        } catch (PLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前是否有子数据
     */
    private boolean check(PLTabPage dateModel) {
        boolean flag = false;
        PLPageDefination[] pdfs = null;
        try {
            // Any definition under the tab's plOId yields true; a PLException leaves the result
            // false.
            pdfs = UITools.getService().getPLPageDefinationsByPageContextOId(dateModel.plOId);
            if (pdfs.length > 0) {
                flag = true;
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 判断按钮是否可以删除
     */
    private boolean checkBtnLength(PLPageDefination vciTableModel) {
        //获取按钮集合
        boolean flag = false;
        PLTabButton[] plButtons = null;
        try {
            // The result becomes true whenever the definition has at least one button, and the
            // parameter lookup can only set true earlier in that same case; a PLException thrown
            // before that leaves it false.
            plButtons = UITools.getService().getPLTabButtonsByTableOId(vciTableModel.plOId);
            PLCommandParameter[] commonParams = null;
            for (int i = 0; i < plButtons.length; i++) {
                commonParams = UITools.getService().getPLCommandParametersByCommandOId(plButtons[i].plOId);
                if (commonParams.length > 0) {
                    flag = true;
                    break;
                }
            }
            if (plButtons.length > 0) {
                flag = true;
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 初始化uiTable 的数据
     */
    private void initUIData(PLTabPage pltabpage) {
        //先清空表格中的数据，再从服务端获取新数据
        uiTableModel.list.clear();
        VCIBaseTableNode node = null;
        try {
            PLPageDefination[] plPageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pltabpage.plOId);
            for (int j = 0; j < plPageDefinations.length; j++) {
                // Only definitions whose plType equals disType are added. For example, with
                // disType 1 and types [1, 2, 1], rows are added at indexes 0 and 2, because the
                // array index j is passed through.
                if (plPageDefinations[j].plType == disType) {
                    node = new VCIBaseTableNode(plPageDefinations[j]);
                    node.setPropertyValueByName(uiTable.getColumnName(0), plPageDefinations[j].seq);
                    node.setPropertyValueByName(uiTable.getColumnName(1), plPageDefinations[j].name);
                    //将所有的结果添加到一个集合表格中
                    uiTableModel.addRow(j, node);
                }
            }
            uiTable.setModel(uiTableModel);
            uiTable.updateUI();
            // The tab is remembered only after the load succeeds; on failure the previous tab
            // stays current while the table has already been cleared.
            this.pltabpage = pltabpage;
        } catch (PLException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
