/*
 * Exports the link types selected in the LinkTypeUI singleton. It checks that something is
 * selected, asks for a target directory and passes the selection as an array to
 * LinkTypeProvider.expData, then shows that call's boolean result in a dialog. The chooser is kept
 * in a field, so later exports reopen it in the directory last browsed.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 导出选中的链接类型(含属性、业务类型)到用户选择的目录
 */
public class ExpActionListener implements ActionListener {

	private JFileChooser fileChooser;

	public ExpActionListener() {
		fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("导出");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<LinkType> list = LinkTypeUI.getInstance().getSelectedLTs();
		// A null or empty selection stops here, before the directory chooser is shown.
		if (list == null || list.size() < 1) {
			JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "请选中数据", "请选中数据", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The mode and button text are set again before each showing; only a directory can be
		// picked because expData takes a directory path.
		this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.fileChooser.setApproveButtonText("导出");
		int result = this.fileChooser.showOpenDialog(LinkTypeUI.getInstance());
		if (result == JFileChooser.APPROVE_OPTION) {
			String dir = fileChooser.getSelectedFile().getAbsolutePath();
			boolean rs = LinkTypeProvider.getInstance().expData(dir, list.toArray(new LinkType[0]));
			if (rs) {
				JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "导出成功", "导出成功", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "导出失败", "导出失败", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
