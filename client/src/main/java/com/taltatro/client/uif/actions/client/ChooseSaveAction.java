/*
 * Saves the links chosen in the owning ObjectAddEditDialog; if the owner dialog is anything else,
 * it returns false without a message. The link type comes from the dialog's definition when that
 * is set, otherwise from the linktype button parameter. In add mode (typeFlag 0) it reads the
 * links that already lead from the main object and asks before skipping each picked object that is
 * already linked. It then creates one new link for each remaining object. In edit mode (typeFlag
 * 1) it reuses the first link held by the root node's ClientLOAndBOData. Each link is oriented by
 * the dialog's direction and saved one at a time, and the owner dialog closes with OK only after
 * every save succeeds.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.common.ClientLOAndBOData;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 
 * 选择并保存<p>
 * 主要用在ObjectAddEditDialog的方法中使用，ObjectAddEditDialog用来编辑业务对象的对话框<p>
 * 
 *
 */
public class ChooseSaveAction extends DoseNotSelectDataAction {

	private UIFUtils operation = new UIFUtils();

	private ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
	
	private ClientLinkObjectOperation loOperation = new ClientLinkObjectOperation();

	/**
	 * 0 添加 1 编辑
	 */
	private int operationType = 0;

	private Map<String, String> paramsMap;

	@Override
	public String getKey() {
		return "choosesave";
	}

	@Override
	public boolean checkHasRight() {
		return true;
	}

	// 选择并保存
	@Override
	public boolean doPost() {
		try {
			paramsMap = getButtonParams();
			// link对象关系
			String linkType = paramsMap.get("linktype");
			// 编辑对话框，用来编辑业务对象
			ObjectAddEditDialog oaed = null;

			// 检查是否为编辑窗口
			VCIJDialog dialog = getOwnerDialog();
			if (dialog instanceof ObjectAddEditDialog) {
				oaed = (ObjectAddEditDialog) dialog;
			}
			// 检查是否为空
			if (oaed == null)
				return false;
			
			// 重新编辑对话框中有最新的编辑的类型去编辑 如果没有则暂定从配置里获取的linkType为准
			if(oaed.getDefination().getLinkType() != null &&
					!oaed.getDefination().getLinkType().equals("")){
				linkType  = oaed.getDefination().getLinkType();
			}
			
			// 获取from的业务对象
			ClientBusinessObject from = null;
			// 获取主对象
			IDataNode sourceData = oaed.getSourceDataNode();
			// 获取fromObj 主对象的实际数据
			Object fromObj = sourceData.getMaterObject();
			// 如果是业务对象
			if (fromObj instanceof ClientBusinessObject) {
				from = (ClientBusinessObject) fromObj;
			}
			// 如果主数据是关系则获取其业务对象信息
			else if (fromObj instanceof ClientLinkObject) {
				ClientLinkObject fromLO = (ClientLinkObject) fromObj;
				// A link as the main data is replaced by the business object on its to side,
				// fetched by toOid and toBTName.
				from = getToBusinessObject(fromLO);
			}
			// 如果业务对象为空或OID为空则提示已被删除
			if (from == null || from.getBusinessObject().oid == null
					|| from.getBusinessObject().oid.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.createlinkerror.fromdelete");
				return false;
			}
			// 获取to的业务对象
			ClientBusinessObject to = null;
			// 获取选择的数据
			Object[] selectedDatas = oaed.getSelectedDatas();
			if (selectedDatas == null) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.choosesave.noselect");
				return false;
			}
			// 如果有很多个数据需要保存，则首先是将其添加到列表中
			List<ClientBusinessObject> toBoList = new ArrayList<ClientBusinessObject>();
			// 循环遍历获取列表
			for(Object obj : selectedDatas){
				DefaultTableNode dtn = (DefaultTableNode)obj;
				ClientBusinessObject cbo = (ClientBusinessObject)dtn.getMaterObject();
				// 最后添加到列表中 
				if (cbo != null && cbo.getBusinessObject().oid != null
						&& !cbo.getBusinessObject().oid.equals("")) {
					toBoList.add(cbo);
				}
			}
			
			// 读取已经存在的关系对象
			// 获取已经存在的to对象问题
			Map<String, ClientBusinessObject> existtoMap = new HashMap<String, ClientBusinessObject>();
			// A failure while reading existing links is only printed; the map then stays partial
			// or empty, and no duplicate prompt appears for the missing entries.
			try {
				// 读取已经保存的关系
				ClientLinkObject[] existClos = loOperation.readLinkObjectByFromBO(from, linkType);
				// 遍历列表添加到关系列表
				if(existClos != null && existClos.length > 0){
					for(int i=0;i<existClos.length;i++){
						// 从关系里面获取to对象的oid和类型
						String oid = existClos[i].getToOid();
						String btmName = existClos[i].getToBTMName();
						// 读取对象
						ClientBusinessObject tempto =
								boOperation.readBusinessObjectById(oid, btmName);
						// 添加对象
						if(tempto != null){
							// A link whose to-object cannot be read is left out of the map, so
							// that object is treated as not yet linked.
							existtoMap.put(oid, tempto);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 获取编辑类型 0为添加 1为编辑
			operationType = oaed.getTypeFlag();
			// 获取主树的根节点
			Object obj = this.getDataModel().getRootObject();
			// The root object must exist in both modes, even though only edit mode reads its data.
			if (obj == null)
				return false;
			IDataNode idn = (IDataNode) obj;
			// 创建为空的关系对象
			ClientLinkObject clo = null;
			// 需要保存的关系对象及其对应的to对象
			List<ClientLinkObject> cloList = new ArrayList<ClientLinkObject>();
			List<ClientBusinessObject> toList = new ArrayList<ClientBusinessObject>();

			// 保存结果
			boolean result = false;

			// 如果为0则添加否则为编辑
			if (operationType == 0) {
				// 如果没有指定关系则提示关系错误信息
				if (linkType == null || linkType.equals("")) {
					UIFUtils
							.showMessage(ClientContextVariable.getFrame(),
									"uifmodel.plm.uif.actions.syserror.configerror.nolinktype");
					return false;
				}
				// 检查列表中的对象
				if (toBoList != null && !toBoList.isEmpty()) {
					// 依次显示保存已经存在的关系，如果存在需提示
					for(int i=0;i<toBoList.size();i++){
						// 如果包含
						if(existtoMap.get(toBoList.get(i).getBusinessObject().oid) != null){
							// 提示是否要继续操作
							int confirm = VCIOptionPane.showConfirmDialog(ClientContextVariable.getFrame(),
									"对象“"+toBoList.get(i).getBusinessObject().name+
									"”已经存在，继续添加系统将会忽略“"+toBoList.get(i).getBusinessObject().name+"”！\n是否继续执行添加操作？",
									"系统提示", JOptionPane.YES_NO_OPTION);
							// 如果为否则不再继续
							if(confirm == JOptionPane.NO_OPTION){
								return false;
							}
						} else {
							// 添加到列表中
							clo = operation.createEmptyClientLinkObject(
									ClientContextVariable.getFrame(), linkType);
							
							// 添加操作下面会做设置
							clo.setFromBO(from);
							clo.setToBO(toBoList.get(i));
							to = toBoList.get(i);
							cloList.add(clo);
							toList.add(to);
						}
					}
				}
				// 选择的对象都已存在，没有要保存的关系
				if (clo == null) {
					return false;
				}
			} else if (operationType == 1) {
				// 根节点数据为关系和业务对象数据
				ClientLOAndBOData clbo = (ClientLOAndBOData) idn.getMaterObject();
				// 获取数据
				List<ClientLinkObject> loList = clbo.getLoDatas();
				if (loList.isEmpty()) {
					UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
							"uifmodel.plm.uif.actions.createloerror",
							new Exception("系统异常：没有找到link对象"));
					return false;
				}
				// 编辑的关系对象
				clo = loList.get(0);
				// 获取真实的业务数据
				to = clbo.getBOData(clo.getLinkObject().oid);
				// 设置to对象
				clo.setToBO(to);
			}
			// Edit mode leaves cloList empty, so the one edited link and its to object are added
			// here to go through the same save loop.
			if (cloList.isEmpty()) {
				cloList.add(clo);
				toList.add(to);
			}
			for (int j = 0; j < cloList.size(); j++) {
				clo = cloList.get(j);
				to = toList.get(j);
				// 指定方向
				if (oaed.isDirection()) {
					clo.setFromBO(from);
					clo.setToBO(to);
				} else {
					clo.setFromBO(to);
					clo.setToBO(from);
				}
				// 保存
				result = loOperation.saveLinkObject(new ClientBusinessObject[0],clo);
				// 如果执行结果为false 则提示执行失败
				if (!result) {
					UIFUtils.showMessage(ClientContextVariable.getFrame(),
							"uifmodel.plm.uif.actions.createlinkerror");
					return false;
				}
			}
			// 关闭对话框
			this.closeOwnerDailog(getOwnerDialog(), VCIJDialog.DialogResult.OK);
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		}
		return true;
	}

	/**
	 * 重新获取业务对象信息
	 * 
	 * @param clo
	 * @return
	 * @throws Exception
	 */
	public ClientBusinessObject getToBusinessObject(ClientLinkObject clo)
			throws Exception {
		// Fetches the to-side business object through reloadClientBusinessObject using the link's
		// toOid and toBTName; doPost treats a null result as a deleted main object.
		ClientBusinessObject cbo = null;
		String btmName = clo.getLinkObject().toBTName;
		String oid = clo.getLinkObject().toOid;
		cbo = operation.reloadClientBusinessObject(
				ClientContextVariable.getFrame(), oid, btmName);
		return cbo;
	}

}
