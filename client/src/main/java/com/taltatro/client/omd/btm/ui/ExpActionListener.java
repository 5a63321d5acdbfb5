/*
 * Exports the business types selected in the BtmPanel singleton to a user-chosen directory. An
 * empty selection shows an error and stops; otherwise a directory-only chooser opens and, on
 * approval, BtmProvider.expData receives the path and types, and its boolean result picks the
 * success or failure message.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExpActionListener implements ActionListener{

	/**
	 * One chooser per listener, so its last directory carries over between exports.
	 */
	private JFileChooser fileChooser;
	
	public ExpActionListener(){
		fileChooser=new JFileChooser();
		fileChooser.setDialogTitle("导出");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		List<BizType> list = BtmPanel.getInstance().getSelectedBtms();
		
		if(list==null||list.size()<1){
			JOptionPane.showMessageDialog(BtmPanel.getInstance(), "请选中数据", "请选中数据", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.fileChooser.setApproveButtonText("导出");
		int result = this.fileChooser.showOpenDialog(BtmPanel.getInstance());
		if (result == JFileChooser.APPROVE_OPTION) {
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			BtmProvider.getInstance();
			boolean rs = BtmProvider.expData(dir,list.toArray(new BizType[0]));
			if(rs){
				JOptionPane.showMessageDialog(BtmPanel.getInstance(), "导出成功", "导出成功", JOptionPane.INFORMATION_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(BtmPanel.getInstance(), "导出失败", "导出失败", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	
		
	}

}
