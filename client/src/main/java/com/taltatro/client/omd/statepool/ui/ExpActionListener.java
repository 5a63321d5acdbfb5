/*
 * Handles export: it needs at least one state pool selected in the StatePoolUI singleton and asks
 * for a target directory. It passes that directory with the selected pools to
 * StatepoolProvider.expData and reports the boolean result in a message dialog.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.provider.StatepoolProvider;
import com.taltatro.corba.omd.stm.StatePool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 名称:	    ExpActionListener.java
 * 描述:	    执行导出操作
 */
public class ExpActionListener implements ActionListener
{

    /**
     * One chooser is kept per listener, so the dialog reopens at the last directory browsed.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public ExpActionListener()
    {
        fileChooser.setDialogTitle("请选择导出文件夹");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        List<StatePool> list = StatePoolUI.getInstance().getSelectedSPs();
        // A null or empty selection shows an error and stops before any chooser or export call.
        if (list == null || list.size() < 1)
        {
            JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "请选中数据", "请选中数据",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Directory-only mode is set on each click because only folders are valid export targets.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setApproveButtonText("导出");
        int result = fileChooser.showOpenDialog(StatePoolUI.getInstance());
        if (result == JFileChooser.APPROVE_OPTION)
        {
            String dir = fileChooser.getSelectedFile().getAbsolutePath();

            boolean rs = StatepoolProvider.getInstance().expData(dir, list.toArray(new StatePool[0]));
            if (rs)
            {
                JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "导出成功", "导出成功",
                        JOptionPane.INFORMATION_MESSAGE);
            } else
            {
                JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "导出失败", "导出失败",
                        JOptionPane.INFORMATION_MESSAGE);
            }

        }

    }
}
