/*
 * Runs the link type consistency check when an action fires, keeps each reported type with its
 * repair text, and either says no repair is needed or opens a repair dialog that lists them.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.omd.btm.ui.ConsistencyCheckDialog;
import com.taltatro.corba.common.PLException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**链接类型检测监听: 检查类型与数据库中表的一致性, 不一致时打开修复对话框
 * 
 */
public class ConsistencyCheckListenerForLink implements ActionListener {

	public ConsistencyCheckListenerForLink() {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.checkLinkType();
	}

	private void checkLinkType() {
		try {
			// 结果每项为 "类型/DML修复语句", 修复由业务类型服务的 executeRepair 完成
			String[] result = LinkTypeStart.getService().ltConsistencyCheck();
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < result.length; i++) {
				String info = result[i];
				if (info.equals("") || !info.contains("/DML")) {
					continue;
				}
				// For "T/DML" the split drops the empty trailing part and gives one part, so T
				// maps to "". A type reported twice keeps only its last text, because put
				// overwrites.
				String[] infos = info.split("/DML");
				map.put(infos[0], infos.length > 1 ? infos[1] : "");
			}
			if (map.size() < 1) {
				JOptionPane.showMessageDialog(LinkTypeUI.getInstance(), "数据库中的表结构与类型一致", "无需修复", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ConsistencyCheckDialog dialog = new ConsistencyCheckDialog(map);
			dialog.setVisible(true);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
}
