/*
 * Action listener that asks the BTM service for a consistency check and, when any type needs
 * repair, opens ConsistencyCheckDialog with the findings. Each non-empty result string is split at
 * "/DML" into a type name and a DML code. If no entries remain, an information message says the
 * tables already match.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.corba.common.PLException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**业务类型检测监听
 * 
 */
public class ConsistencyCheckListener  implements ActionListener{
	
	
	
	public ConsistencyCheckListener(){
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		this.checkBtm();

	}
	
	private void checkBtm(){
		
		try{
			String[] result = BtmClient.getService().btmConsistencyCheck();
			Map<String, String> map = new HashMap<String, String>();
			for(int i=0; i<result.length; i++)
			{
				String info  = result[i];
				if(info.equals(""))
				{
					continue;
				}
				//类型 / DML
				String[] infos = info.split("/DML");
				String typeName = infos[0];
				String dml = infos[1];
				map.put(typeName, dml);
			}
			if(map.size()<1){
				JOptionPane.showMessageDialog(BtmPanel.getInstance(), "数据库中的表结构与类型一致", "无需修复" , JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ConsistencyCheckDialog dialog = new ConsistencyCheckDialog(map);
			dialog.setVisible(true);

		}catch (PLException e) {
			e.printStackTrace();
		}
		
	}

}
