/*
 * Links the main data node to business objects picked in a ChooseBusinessObjectDialog, with one
 * link object of the configured linkType for each pick. beforePost sets where the main node comes
 * from: the single selected row when needselect is true, otherwise the region panel's source data.
 * doPost resolves that node to a business object, reloading the to-side object when the node is a
 * link. It then builds the links in the configured direction, optionally clones the picked
 * objects, and saves clones and links in one batch call. Cancelling the picker returns true with
 * no change; invalid input shows a message and returns false.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.ChooseBusinessObjectDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选取关系及数据并保存<p>
 * 		选中树根节点并选择一个对象，加上指定一个关系类型，则会在这两个对象之间增加一个
 * 		对应关系类型的关系数据记录！
 * 
 *
 */
public class ChooseReleatedObjAndSaveLinkAction extends DoseNotSelectDataHasRightCheckAction {
	/**
	 * 配置参数
	 */
	private Map<String, String> paramsMap = null;
	/**
	 * UIFUtils instance used to create empty link objects and to reload and clone business
	 * objects.
	 */
	private UIFUtils operation = new UIFUtils();
	private ClientLinkObjectOperation loOperation = new ClientLinkObjectOperation();
	/**
	 * Performs the single batch save at the end of doPost.
	 */
	private ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
	
	
	@Override
	public String getKey() {
		return "choosereleatedobjandsavelink";
	}

	
	/**
	 * Set to true only when needselect equals true, ignoring case, and never reset, so once true
	 * it stays true for this instance.
	 */
	boolean needSelect = false;
	
	@Override
	public boolean checkHasRight() {
		// The check type is set before delegating so that the inherited right check uses it.
		setDataRightCheckType("FB");
		return super.checkHasRight();
	}

	public boolean beforePost(){
		paramsMap = getButtonParams();

		// 查看是否需要选择的部分才执行这个操作
		if(paramsMap.containsKey("needselect")){
			String value = paramsMap.get("needselect");
			if(value.equalsIgnoreCase("true")){ needSelect = true; }
		}

		if(needSelect){
			// 检查操作的东西是否是选择的
			if(!isSelectedObject()){
				return false;
			}
			Object[] objs = getDataModel().getSelectObjects();
			if(objs.length > 1){
				VCIJOptionPane.showMessage(getParentComponent(), "只能选择一条数据执行创建操作！");
				return false;
			}
		}
		return true;
	}
	
	
	@SuppressWarnings("unused")
	@Override
	public boolean doPost() {
		try {
			paramsMap = getButtonParams();
			String type = paramsMap.get("type");
			String context = paramsMap.get("context");
			
			// 关系类型
			String linkType = paramsMap.get("linkType");
			String directionStr = paramsMap.get("direction");
			// When this equals true, ignoring case, the picked objects are cloned and the clones
			// go to the batch save along with the links.
			String isCloneSelectObj = paramsMap.get("isCloneSelectObj");
			// 检查配置是否完全
			if (type == null || type.equals("") || context == null
					|| context.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror","");
				return false;
			}
			// 设置link关系的方向 如果为false则从从对象向主对象（左边树向右边树）否则反过来
			boolean direction = true;
			// Any value other than false, including a missing parameter, keeps direction true.
			if (directionStr != null
					&& directionStr.trim().equalsIgnoreCase("false")) {
				direction = false;
			}
			
			// 选择树对象对话框
			ChooseBusinessObjectDialog cbd = new ChooseBusinessObjectDialog(
					ClientContextVariable.getFrame(), type, context, true, "");
			// 如果不是确定则直接返回
			if (!cbd.isOk())
				return true;
			// 获取选择的数据
			Object[] selectedDatas = cbd.getSelectedData();
			// 检查是否为空
			if (selectedDatas == null) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.choosesave.noselect");
				return false;
			}
			// 获取第一个数据为业务对象 否则提示错误信息
			DefaultTableNode dtn = (DefaultTableNode) selectedDatas[0];
			if (!(dtn.getMaterObject() instanceof ClientBusinessObject)) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.syserror.parmerror","");
				return false;
			}
			
			// 获取对象
			IDataNode sourceData = null;
			if(needSelect){
				// Only the first selected row is used; when needSelect is true, beforePost has
				// ensured there is at most one.
				sourceData = (IDataNode)getDataModel().getSelectObjects()[0];
			} else {
				sourceData = this.getRegionPanel().getSourceData();	
			}
			ClientBusinessObject from = null;
			// 获取fromObj
			Object fromObj = sourceData.getMaterObject();
			if (fromObj instanceof ClientBusinessObject) {
				from = (ClientBusinessObject) fromObj;
			}
			// 如果为关系对象则获取其业务对象
			else if (fromObj instanceof ClientLinkObject) {
				ClientLinkObject fromLO = (ClientLinkObject) fromObj;
				// A link node is replaced by the business object on its to side, fetched by toOid
				// and toBTName.
				from = getToBusinessObject(fromLO);
			}
			// 如果业务对象为空或者OID为空则提示已被删除
			if (from == null || from.getBusinessObject().oid == null
					|| from.getBusinessObject().oid.equals("")) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.createlinkerror.fromdelete");
				return false;
			}
			// 依次遍历数据
			List<ClientBusinessObject> toBoList = new ArrayList<ClientBusinessObject>();
			for(Object obj : selectedDatas){
				DefaultTableNode dtnc = (DefaultTableNode)obj;
				ClientBusinessObject cbo = (ClientBusinessObject)dtnc.getMaterObject();
				// 只添加有效的业务对象
				if (cbo != null && cbo.getBusinessObject().oid != null
						&& !cbo.getBusinessObject().oid.equals("")) {
					toBoList.add(cbo);
				}
			}
			// 创建关系对象
			ClientLinkObject[] clos = new ClientLinkObject[selectedDatas.length];
			for(int i=0;i<clos.length;i++){
				// 添加操作
				ClientLinkObject clo = operation.createEmptyClientLinkObject(
						ClientContextVariable.getFrame(), linkType);
				// 根据方向设置from和to
				if(direction){
					clo.setFromBO(from);
					clo.setToBO(toBoList.get(i));
				} else {
					clo.setFromBO(toBoList.get(i));
					clo.setToBO(from);
				}
				clos[i] = clo;
			}
			// 查看是否需要复制选择
			ClientBusinessObject[] cloneObjs = new ClientBusinessObject[0];
			if(isCloneSelectObj != null && isCloneSelectObj.equalsIgnoreCase("true")){
				cloneObjs = cloneSelectObject(toBoList);
			}
			// 执行批量创建
			boolean result = boOperation.batchSaveCreateBuinessObject(cloneObjs, clos);
			// 如果结果为false则提示
			if (!result) {
				UIFUtils.showMessage(ClientContextVariable.getFrame(),
						"uifmodel.plm.uif.actions.createlinkerror");
				return false;
			}
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * <li>需要复制对象的方法
	 * @param list
	 * @return
	 * @throws PLException
	 */
	public ClientBusinessObject[] cloneSelectObject(List<ClientBusinessObject> list) throws PLException {
		// Clones each object in list order through cloneDBBusinessObject, so cloneObjs[i] matches
		// list.get(i).
		ClientBusinessObject[] cloneObjs = new ClientBusinessObject[list.size()];
		for(int i=0;i<list.size();i++){
			cloneObjs[i] = new ClientBusinessObject();
			// 克隆对象
			cloneObjs[i] = operation.cloneDBBusinessObject(list.get(i));
		}
		return cloneObjs;
	}
	

	/**
	 * 根据关系对象获取业务对象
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
