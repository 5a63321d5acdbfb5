/*
 * Imports version rules from a file the user picks. The file must be named vr.txt, and its folder
 * is handed to VersionRuleProvider to read the rules. Those rules are then sent for import, and
 * the outcome is shown in a dialog.
 */
package com.taltatro.client.omd.versionrule.ui;

import com.taltatro.client.omd.provider.VersionRuleProvider;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImpActionListener implements ActionListener {
	private JFileChooser fileChooser = new JFileChooser();
	public ImpActionListener() {
		fileChooser.setDialogTitle("导入");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setApproveButtonText("确定");
	}
	public void actionPerformed(ActionEvent e) {
		int result = fileChooser.showOpenDialog(VersionRulePanel.getInstance());
		if (result == JFileChooser.APPROVE_OPTION) {
			//获得选择的文件
			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			// The name check is exact, so any other file is rejected before anything is read, even
			// one that differs only in case, such as VR.txt.
			if (!file.getName().equals("vr.txt")) {
				JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "请选择vr.txt进行导入", "未选择正确文件", JOptionPane.ERROR_MESSAGE);
				return;
			}
			//获取文件所在目录
			String dir = file.getParent();
			//从文件读取版本号规则
			List<VersionRule> vrs = VersionRuleProvider.getInstance().getVRsFromFile(dir);
			boolean rs = VersionRuleProvider.getInstance().impData(vrs.toArray(new VersionRule[0]));
			if (rs){
				JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "导入成功", "导入成功", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(VersionRulePanel.getInstance(), "导入失败", "导入失败", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

}
