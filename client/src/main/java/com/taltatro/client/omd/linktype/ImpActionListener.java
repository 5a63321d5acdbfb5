/*
 * Imports link types from an export directory. The user must pick the file named lt.txt, and its
 * parent directory is passed first to LinkTypeProvider.getLTFromFile to read the types and then to
 * impData together with them. On success the given LinkTypeUI rebuilds its tree. A wrong file
 * name, a null list from the reader or a false impData result each end in an error dialog.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 导入链接类型(含属性、业务类型), 导入后刷新链接类型树
 */
public class ImpActionListener implements ActionListener {

	private JFileChooser fileChooser = new JFileChooser();
	private LinkTypeUI linkTypeUI;

	public ImpActionListener(LinkTypeUI linkTypeUI) {
		this.linkTypeUI = linkTypeUI;
		fileChooser.setDialogTitle("导入");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setApproveButtonText("确定");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancelling or closing the chooser returns without any change.
		int result = fileChooser.showOpenDialog(linkTypeUI);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			// 导出时写出的是lt.txt, 其余数据在同一目录下
			if (!file.getName().equals("lt.txt")) {
				JOptionPane.showMessageDialog(linkTypeUI, "请选择lt.txt进行导入", "未选择正确文件", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Both provider calls take the directory, not the chosen file.
			String dir = file.getParent();
			List<LinkType> lts = LinkTypeProvider.getInstance().getLTFromFile(dir);
			if (lts == null) {
				JOptionPane.showMessageDialog(linkTypeUI, "读取lt.txt失败", "导入失败", JOptionPane.ERROR_MESSAGE);
				return;
			}
			boolean rs = LinkTypeProvider.getInstance().impData(dir, lts.toArray(new LinkType[0]));
			if (rs) {
				JOptionPane.showMessageDialog(linkTypeUI, "导入成功", "导入成功", JOptionPane.INFORMATION_MESSAGE);
				// The tree is rebuilt only after a successful import, so a failed import leaves it
				// as it was.
				linkTypeUI.createPoolTree();
			} else {
				JOptionPane.showMessageDialog(linkTypeUI, "导入失败", "导入失败", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
