/*
 * Export action: takes the life cycles selected in the LifeCyclePanel singleton, asks for a target
 * directory and passes both to LifeCycleProvider.expData, then reports success or failure in a
 * dialog. Nothing is exported when the selection is null or empty.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.provider.LifeCycleProvider;
import com.taltatro.corba.omd.lcm.LifeCycle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExpActionListener implements ActionListener {

	/**
	 * One chooser per listener, reused across clicks, so it reopens in the last directory visited.
	 */
	private JFileChooser fileChooser=new JFileChooser();
	
	public ExpActionListener() {
		
		fileChooser.setDialogTitle("导出");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		List<LifeCycle> list = LifeCyclePanel.getInstance().getSelectedLCs();
		
		if(list==null || list.size()<1) {
			JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(),  "请选中数据", "请选中数据",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setApproveButtonText("导出");
		int result=fileChooser.showOpenDialog(LifeCyclePanel.getInstance());
		if (result==JFileChooser.APPROVE_OPTION) {
			
			String dir=fileChooser.getSelectedFile().getAbsolutePath();
			
			// The selection list is copied into an array for the provider call.
			boolean rs=LifeCycleProvider.getInstance().expData(dir, list.toArray(new LifeCycle[]{}));
			
			if(rs) {
				JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(),  "导出成功", "导出成功", JOptionPane.INFORMATION_MESSAGE);
			}else {
				JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(),  "导出失败", "导出失败", JOptionPane.INFORMATION_MESSAGE);
			}
			
		}
	

	}

}
