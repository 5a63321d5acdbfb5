/*
 * Import action: lets the user pick a file and accepts it only if its name is exactly lc.txt. It
 * then reads life cycles from that file's directory with getLCFromFile, hands the directory and
 * the resulting array to impData, and shows the boolean result in a dialog.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.provider.LifeCycleProvider;
import com.taltatro.corba.omd.lcm.LifeCycle;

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

	@Override
	public void actionPerformed(ActionEvent e) {

		int result = fileChooser.showOpenDialog(LifeCyclePanel.getInstance());

		if (result == JFileChooser.APPROVE_OPTION) {

			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			// The name check is case-sensitive, so any other file, e.g. LC.TXT, stops with an
			// error.
			if (!file.getName().equals("lc.txt")) {
				JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(), "请选择lc.txt进行导入", "未选择正确文件",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The provider works on the containing directory, not on the file itself.
			String dir = file.getParent();

			List<LifeCycle> lcs = LifeCycleProvider.getInstance().getLCFromFile(dir);

			boolean rs = LifeCycleProvider.getInstance().impData(dir, lcs.toArray(new LifeCycle[] {}));

			if (rs) {
				JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(), "导入成功", "导入成功",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(LifeCyclePanel.getInstance(), "导入失败", "导入失败",
						JOptionPane.INFORMATION_MESSAGE);
			}

		}

	}

}
