/*
 * Import action for link objects: the user picks one file, and the action passes it to
 * ImportDataTool.importLOData. The button's "type" and "linkType" parameters go with it, as does
 * the "to" end of the link object behind the region panel's source data. Results are reported the
 * same way as in the business-object import: an error message, a success dialog or a failure
 * dialog. The return value tells whether the import succeeded.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.utils.excel.ImportDataTool;
import com.taltatro.corba.omd.data.LinkObject;

import java.io.File;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 导入动作
 */
public class ImportLOAction extends DoseNotSelectDataAction {

	/**
	 * Reloaded from the button parameters on each doPost.
	 */
	private Map<String, String> paramsMap;
	
	@Override
	public String getKey() {
		return "importlo";
	}

	@Override
	public boolean doPost() {
		try {
			//选择导入的文件
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setDialogTitle("选择文件");
			int result = fileChooser.showOpenDialog(ClientContextVariable.getFrame());
			// Cancelling the chooser returns false before the source data is read.
			if(result != JFileChooser.APPROVE_OPTION) return false;
			File file = fileChooser.getSelectedFile().getAbsoluteFile();
			String fileName = file.getName();
			paramsMap = this.getButtonParams();
			String linkType = paramsMap.get("linkType");
			String type = paramsMap.get("type");
			IDataNode sourceData = this.getRegionPanel().getSourceData();
			// The source data's master object must be a ClientLinkObject; any other type throws
			// ClassCastException, which the Throwable handler below reports.
			ClientLinkObject lo = (ClientLinkObject)sourceData.getMaterObject();
			LinkObject lo_ = lo.getLinkObject();
			// The oid, type name, revision oid and name oid of the link's "to" side are passed as
			// the f_ arguments of the import.
			String f_oid = lo_.toOid;
			String f_type = lo_.toBTName;
			String f_revisionOid = lo_.toRevOid;
			String f_nameoid = lo_.toNameOid;
			Map<String,String> infoMap = ImportDataTool.importLOData(file, fileName, type, linkType, f_type, f_oid, f_revisionOid,f_nameoid,1);
			String errorInfo = infoMap.get("error");
			// An "error" entry is shown and returns false before "result" is read; a missing or
			// non-"true" result counts as failure.
			if(errorInfo != null) {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),errorInfo,errorInfo,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			boolean flag = Boolean.valueOf(infoMap.get("result"));
			if(flag)JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导入数据成功","导入数据成功",JOptionPane.INFORMATION_MESSAGE);
			else {
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导入数据失败","导入数据失败",JOptionPane.INFORMATION_MESSAGE);
			}
			return flag;
		}catch(Throwable e) {
			// Failures are reported under the same importBOerror message key as the
			// business-object import, and false is returned.
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),"uifmodel.plm.uif.actions.importBOerror",e);
		}
		return false;
	}
}
