/*
 * Imports enum types when the action fires. It shows an open dialog and accepts only a file named
 * enum.txt. It passes that file's directory to EnumProvider, which reads the enums, and then
 * imports them all in one impData call. impData's boolean result picks the success or failure
 * message.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 导入事要激发的监听者
 */
public class ImpActionListener implements ActionListener
{
    /**
     * One chooser lives as long as the listener, so its title, mode and button text are set once
     * and its state carries over between imports.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public ImpActionListener()
    {
        fileChooser.setDialogTitle("导入");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setApproveButtonText("确定");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        int result = fileChooser.showOpenDialog(EnumManagerPanel.getInstance());
        if(result == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile().getAbsoluteFile();
            // The name check is exact and case-sensitive, so Enum.txt is rejected.
            if(!file.getName().equals("enum.txt"))
            {
                JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "请选择enum.txt进行导入", "未选择正确文件", JOptionPane.ERROR_MESSAGE);
                return;
            }
            String dir = file.getParent();
            List<EnumType> enums = EnumProvider.getInstance().getEnumsFromFile(dir);
            boolean rs = EnumProvider.getInstance().impData(enums.toArray(new EnumType[0]));
            if(rs)
            {
                JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "导入成功", "导入成功", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "导入失败", "导入失败", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
