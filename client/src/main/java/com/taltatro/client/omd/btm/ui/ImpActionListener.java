package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 描述:	    导入业务类型(含属性、生命周期、版本规则), 导入后刷新业务类型树
 */
public class ImpActionListener implements ActionListener {

	private JFileChooser fileChooser = new JFileChooser();
	private BtmPanel btmPanel;

	public ImpActionListener(BtmPanel btmPanel) {
		this.btmPanel = btmPanel;
		fileChooser.setDialogTitle("导入");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setApproveButtonText("确定");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int result = fileChooser.showOpenDialog(btmPanel);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			// 导出时写出的是bt.txt, 其余数据文件在同一目录下
			if (!file.getName().equals("bt.txt")) {
				JOptionPane.showMessageDialog(btmPanel, "请选择bt.txt进行导入", "未选择正确文件", JOptionPane.ERROR_MESSAGE);
				return;
			}
			String dir = file.getParent();
			List<BizType> bts = BtmProvider.getBTFromFile(dir);
			boolean rs = BtmProvider.impData(dir, bts.toArray(new BizType[0]));
			if (rs) {
				JOptionPane.showMessageDialog(btmPanel, "导入成功", "导入成功", JOptionPane.INFORMATION_MESSAGE);
				btmPanel.initBtmTree();
			} else {
				JOptionPane.showMessageDialog(btmPanel, "导入失败", "导入失败", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
