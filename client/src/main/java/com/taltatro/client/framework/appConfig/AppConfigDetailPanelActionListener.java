/*
 * Turns the create, edit and delete buttons of a configuration detail panel into actions.
 * actionPerformed looks up the event's action command in a map that the constructor fills once,
 * then runs the matching task. Each task reads state from the owning panel: either its selected
 * category or its table's selected rows. Create and edit open AppConfigDetailDialog against the
 * owner. Delete sends the selected ids to AppConfigDetailClientDelegate after a Yes/No
 * confirmation. All three end by reloading the owner's table when they succeed.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JOptionPane;

public class AppConfigDetailPanelActionListener implements ActionListener {
    // 该Action所在的面板接口.
    private IConfigDetailPanel owner = null;

    // 执行动作的函数集合.
    private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

    public AppConfigDetailPanelActionListener(IConfigDetailPanel main) {
        super();
        owner = main;
        // The map is filled here, so every command that arrives after construction finds its task.
        initActionMap();
    }

    private void initActionMap() {
        actionMaps.put("create", new Runnable() {
            @Override
            public void run() {
                createAppConfigDetail();
            }
        });


        actionMaps.put("edit", new Runnable() {
            @Override
            public void run() {
                editAppConfigDetail();
            }
        });
        actionMaps.put("delete", new Runnable() {
            @Override
            public void run() {
                deleteAppConfigDetail();
            }
        });

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String key = e.getActionCommand();
        // Commands other than create, edit and delete are ignored without any message.
        if (actionMaps.containsKey(key)) {
            actionMaps.get(key).run();
        }
    }

    private void createAppConfigDetail() {
        String clsfId = owner.getConfigCategory();
        // A null or empty category id means no category is chosen, so the user is told to pick one
        // and no dialog opens.
        if (clsfId != null && !clsfId.equals("")) {
            AppConfigDetailDialog dlg = new AppConfigDetailDialog(LogonApplication.frame, owner, clsfId);
            // The table is reloaded as soon as the dialog constructor returns.
            owner.getTablePanel().refreshTableData();
        } else {
            VCIOptionPane.showMessage((VCIJPanel) owner, "请先选择分类!");
        }
    }

    private void editAppConfigDetail() {
        int[] chk = owner.getTablePanel().getSelectedRowIndexs();
        // The boxed copy is used only to count the selected rows.
        Integer[] chkSelRows = new Integer[chk.length];
        for (int i = 0; i < chk.length; i++) {
            chkSelRows[i] = new Integer(chk[i]);
        }

        int len = chkSelRows.length;
        // Editing needs exactly one selected row. Zero rows or several rows each show a localized
        // message, looked up with the owner panel's locale, and return.
        if (len == 0) {
            VCIOptionPane.showMessage((VCIJPanel) owner, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit1",
                    "RMIPFramework", ((VCIJPanel) owner).getLocale()));
            return;
        }
        if (len > 1) {
            VCIOptionPane.showMessage((VCIJPanel) owner, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2",
                    "RMIPFramework", ((VCIJPanel) owner).getLocale()));
            return;
        }

        // 获取选中的对象
        AppConfigDetailObject obj = owner.getTablePanel().getSelectedRowObjects().get(0);
        AppConfigDetailDialog dlg = new AppConfigDetailDialog(LogonApplication.frame, owner, obj);

        owner.getTablePanel().refreshTableData();
    }

    private void deleteAppConfigDetail() {
        int[] chk = owner.getTablePanel().getSelectedRowIndexs();
        Integer[] chkSelRows = new Integer[chk.length];
        for (int i = 0; i < chk.length; i++) {
            chkSelRows[i] = new Integer(chk[i]);
        }

        int len = chkSelRows.length;
        if (len == 0) {
            VCIOptionPane.showMessage((VCIJPanel) owner, "请选择要删除的对象!");
            return;
        }
        // 要删除的OID
        String[] puids = new String[len];

        // Ids are read by position, so the selected object list must hold at least as many entries
        // as there are selected indexes. For example, three selected rows fill a three-element
        // puids array.
        LinkedList<AppConfigDetailObject> list = owner.getTablePanel().getSelectedRowObjects();
        for (int i = 0; i < len; i++) {
            puids[i] = list.get(i).getId();
        }
        int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "您确定要删除选中的对象吗?");
        // Only Yes confirms; any other answer leaves the rows in place.
        if (ok == JOptionPane.YES_OPTION) {
            boolean rs = true;
            try {
                AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
                rs = delegate.deleteAppConfigDetail(puids);
            } catch (VCIException e) {
                // A failed delete shows the localized error under the default locale. It returns
                // before the refresh, so the table stays as it was.
                VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
                return;
            }
            // A false result from the delegate also skips the refresh, and no message is shown.
            if (!rs) {
                return;
            }

            owner.getTablePanel().refreshTableData();
        }

    }

}
