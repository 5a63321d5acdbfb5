/*
 * Exports the enums selected in the shared EnumManagerPanel to a directory the user picks. If
 * nothing is selected it shows a message and stops. Otherwise it opens a directory-only chooser
 * relabelled for export, passes the absolute path and the enums to EnumProvider.expData, and
 * reports its boolean result. Cancelling the chooser does nothing.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExpActionListener implements ActionListener {

	/**
	 * One chooser is kept per listener, so it reopens in the directory that was last browsed.
	 */
	private  JFileChooser fileChooser=new JFileChooser();
	public ExpActionListener(){
		fileChooser.setDialogTitle("导出");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setApproveButtonText("导出");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		EnumType[] enums = EnumManagerPanel.getInstance().getSelectedEnums();
		if(enums == null || enums.length == 0){
			JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "请选中数据","请选中数据", JOptionPane.ERROR_MESSAGE);
			return ;
		}
		int result = fileChooser.showOpenDialog(EnumManagerPanel.getInstance());
		if(result == JFileChooser.APPROVE_OPTION){
			
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			boolean rs = EnumProvider.getInstance().expData(dir, enums);
			if(rs){
				JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "导出成功","导出成功", JOptionPane.INFORMATION_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(EnumManagerPanel.getInstance(), "导出失败","导出失败", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
