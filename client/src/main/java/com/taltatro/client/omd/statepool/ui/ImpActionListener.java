/*
 * Handles import: the user must pick a file named sp.txt, and its parent directory is passed to
 * StatepoolProvider.getSPFromFile. The pools read there are sent to impData, and the boolean
 * result is shown in a message dialog.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.provider.StatepoolProvider;
import com.taltatro.corba.omd.stm.StatePool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 名称:	    ImpActionListener.java
 * 描述:	    执行导入操作
 */
public class ImpActionListener implements ActionListener
{

    /**
     * Configured once in the constructor; one chooser per listener keeps its last browsed
     * directory.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public ImpActionListener()
    {
        fileChooser.setDialogTitle("导入");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setApproveButtonText("确定");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int result = fileChooser.showOpenDialog(StatePoolUI.getInstance());
        if (result == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile().getAbsoluteFile();
            // The check is an exact, case-sensitive match on the file name, so a file called
            // SP.txt is rejected.
            if (!file.getName().equals("sp.txt"))
            {
                JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "请选择sp.txt进行导入", "未选择正确文件",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The provider is given the folder, not the file, so it reads the pools from that
            // directory.
            String dir = file.getParent();
            List<StatePool> sps = StatepoolProvider.getInstance().getSPFromFile(dir);
            boolean rs = StatepoolProvider.getInstance().impData(sps.toArray(new StatePool[0]));
            if (rs)
            {
                JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "导入成功", "导入成功",
                        JOptionPane.INFORMATION_MESSAGE);
            } else
            {
                JOptionPane.showMessageDialog(StatePoolUI.getInstance(), "导入失败", "导入失败",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
