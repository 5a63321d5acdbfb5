/*
 * Import action: the user picks one file, and the action passes it to ImportDataTool.importBOData
 * with the button's "type" parameter. It then shows a dialog for the error, success or failure,
 * and returns whether the import succeeded.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.utils.excel.ImportDataTool;

import java.io.File;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 导入动作
 */
public class ImportBOAction extends DoseNotSelectDataAction {

	/**
	 * Reloaded from the button parameters on each doPost.
	 */
	private Map<String, String> paramsMap;
	
	@Override
	public String getKey() {
		return "importbo";
	}

	@Override
	public boolean doPost() {
		try {
			//选择导入的文件
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setDialogTitle("选择文件");
			int result = fileChooser.showOpenDialog(ClientContextVariable.getFrame());
			// Cancelling the chooser returns false before any import runs.
			if(result != JFileChooser.APPROVE_OPTION) return false;
			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			String fileName = file.getName();
			paramsMap = this.getButtonParams();
			String type = paramsMap.get("type");
			Map<String,String> infoMap = ImportDataTool.importBOData(file, fileName, type,1);
			String errorInfo = infoMap.get("error");
			// An "error" entry wins: it is shown and false is returned without looking at
			// "result".
			if(errorInfo != null) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),errorInfo,errorInfo,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			// Boolean.valueOf counts a missing "result", or anything other than "true" in any
			// case, as failure.
			boolean flag = Boolean.valueOf(infoMap.get("result"));
			if(flag)JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导入数据成功","导入数据成功",JOptionPane.INFORMATION_MESSAGE);
			else {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导入数据失败","导入数据失败",JOptionPane.INFORMATION_MESSAGE);
			}
			return flag;
		}catch(Throwable e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),"uifmodel.plm.uif.actions.importBOerror",e);
		}
		return false;
	}
}
