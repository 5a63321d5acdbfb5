/*
 * Exports the version rules selected in the shared panel to a directory the user picks, through
 * VersionRuleProvider. A dialog then reports success or failure.
 */
package com.taltatro.client.omd.versionrule.ui;

import com.taltatro.client.omd.provider.VersionRuleProvider;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExpActionListener implements ActionListener {
	private JFileChooser fileChooser = new JFileChooser();

	public ExpActionListener() {
		fileChooser.setDialogTitle("导出");
	}
	public void actionPerformed(ActionEvent e) {
		//获得选中的所有版本号规则
		List<VersionRule> list = VersionRulePanel.getInstance().getSelectedVRs();
		
		// With nothing selected, the user only gets an error message and no chooser opens.
		if (list!=null && list.size()>=1) {
			// The chooser picks a folder rather than a file, and the provider receives that
			// folder's absolute path.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setApproveButtonText("导出");
			int result = fileChooser.showOpenDialog(VersionRulePanel.getInstance());
			if (result == JFileChooser.APPROVE_OPTION) {
				//获得选择的目录
				String dir = fileChooser.getSelectedFile().getAbsolutePath();
				// The provider's boolean decides which message is shown.
				boolean rs = VersionRuleProvider.getInstance().expData(dir, list.toArray(new VersionRule[0]));
				if (rs){
					JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "导出成功", "导出成功", JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "导出失败", "导出失败", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}else{
			JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "请选中数据", "请选中数据", JOptionPane.ERROR_MESSAGE);
		}
	}

}
