/*
 * Changes the owner of the business objects selected in the data model, and can extend the change
 * to their linked children. doPost shows a modal ChangeOwnerDialog. doPostProcessBar then runs
 * updateObjectOwner on a worker thread behind a progress frame. updateObjectOwner gathers the
 * selected objects into a map keyed by oid, boCascadeProcess and getChildCBOS add children found
 * by a link query, and executeUpdateOwner sends one batch request that pairs each object with the
 * new owner. Button configuration values read through getButtonParamBy decide whether the cascade
 * checkbox is offered and shape the link query.
 */
package com.taltatro.client.uif.actions.client.chageowner;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.constants.QueryConditionConstants;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.data.BOAndLO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 修改所有者<br/>
 * 如果勾选了级联更改子对象的所有者，则使用链接查询条件查询出所选数据的子数据，
 * 子数据中与所选数据重复的、以及所有者不是当前用户的将被忽略。<br/>
 * 属性配置：<br/>
 * 1.级联子对象（button.cascade）:<br/>
 * 为true时在对话框中显示级联更改子对象所有者的复选框<br/>
 * 2.查询方向（button.direction）:<br/>
 * positive：正向。opposite：反向。未配置时为正向<br/>
 * 3.链接类型（QueryConditionConstants.LO_TYPE）:<br/>
 * 链接类型，标准配置，链接的Type。<br/>
 * 4.源类型(button.fromType)<br/>
 * 5.目标类型(button.toType)<br/>
 */
public class ChangeOwnerAction extends AbstractBatchBusionessOperationAction {

	/**
	 * Button config key; isCascade treats it as on only when its value equals CASCADE_VALUE,
	 * ignoring case.
	 */
	public static final String CASCADE_KEY="cascade";
	
	public static final String CASCADE_VALUE="true";
	
	/**
	 * Button config key for the link query direction; getChildCBOS falls back to
	 * DIRECTION_POSITIVE when it is unset.
	 */
	public static final String DIRECTION_KEY="direction";
	
	public static final String DIRECTION_POSITIVE="positive";
	
	public static final String DIRECTION_OPPOSITE="opposite";

	public static final String LINK_TYPE = QueryConditionConstants.LO_TYPE;

	public static final String FROM_TYPE="fromType";

	public static final String TO_TYPE="toType";


	@Override
	public String getKey() {
		return "changeowner";
	}
	/**
	 * Only decides whether the dialog offers the cascade checkbox; doPost then takes the real
	 * choice from the checkbox. "TRUE" and "True" enable it, while any other value or no value
	 * disables it.
	 */
	protected boolean isCascade() {
		boolean res = false;
		String cfgVal=getButtonParamBy(CASCADE_KEY);
		if(cfgVal!=null && CASCADE_VALUE.equalsIgnoreCase(cfgVal)) {
			res=true;
		}
		return res;
	}

	protected String getDirection() {
		return getButtonParamBy(DIRECTION_KEY);
	}

	protected String getLinkType() {
		return getButtonParamBy(LINK_TYPE);
	}

	protected String getFromType() {
		return getButtonParamBy(FROM_TYPE);
	}

	protected String getToType() {
		return getButtonParamBy(TO_TYPE);
	}

	/**
	 * Reads the first value (index 0) of a button configuration parameter and maps null to "".
	 * Getters built on it therefore never return null, and getChildCBOS can test for an unset
	 * direction with "".equals.
	 */
	protected String getButtonParamBy(String key){
		String configValue=getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, key, 0);
		String res = "";
		if(configValue==null || "".equalsIgnoreCase(configValue)) {
			return res;
		}

		return configValue;
	}

	@Override
	public boolean checkHasRight() {
		// Sets the data right check type to "B" before delegating, so the superclass check runs
		// with it.
		setDataRightCheckType("B");
		return super.checkHasRight();
	}

	@Override
	public boolean doPost() {
		// The selection is captured before the modal dialog opens.
		Object[] objs=this.getDataModel().getSelectObjects();
		boolean cascade = isCascade();

		// buildDialog must come after setShowCascadeCheckbox, because the checkbox is added only
		// while the panel is built.
		ChangeOwnerDialog cod = new ChangeOwnerDialog();
		cod.setShowCascadeCheckbox(cascade);
		cod.buildDialog();
		cod.setSize(350,250);
		cod.setLocationRelativeTo(ClientContextVariable.getFrame());
		cod.setVisible(true);
		VCIJDialog.DialogResult dialogResult= cod.getDialogResult();
		if(dialogResult.equals(VCIJDialog.DialogResult.CANCEL)) {
			return false;
		}
		// Replaces the config value with the checkbox state; a checkbox that was never shown stays
		// unchecked, so this is false.
		cascade = cod.isCascade();
		return doPostProcessBar(objs, cod.getNewOwner(), cascade);
	}
	
	protected boolean doPostProcessBar(final Object[] objs, final String newOwner, final boolean cascade){
		
		// A one-element array lets the anonymous thread hand its result back, since captured
		// locals must be final. The method returns whatever the array holds once bar.setVisible
		// returns, and the catch block sets false if the update threw.
		final boolean[] results = new boolean[1];
		final QANProcessBarFrame frame = new QANProcessBarFrame();

		Thread t = new Thread() {
			@Override
			public void run() {
				frame.setContent("正在执行修改所有者,请稍等......");
				try {
					results[0]=updateObjectOwner(objs, newOwner, cascade, frame);
				} catch (Exception e) {
					UIFUtils.showErrorMessage(null, e);
					results[0] = false;
					return;
				} finally {
					// Runs on both success and failure, so the progress frame is always flagged as
					// finished.
					frame.setProcessBarCancel(true);
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame,
				"修改所有者", false);
		bar.setVisible(true);
		return results[0];
	}
	
	protected boolean updateObjectOwner(Object[] objs, String newOwner, boolean isCascade,QANProcessBarFrame frame){
		LinkedList<ClientBusinessObject> cboList = new LinkedList<>();
		StringBuffer sbNames = new StringBuffer();
		// A LinkedHashMap keyed by oid means a business object reached twice, directly and through
		// a link row, is changed only once, and iteration keeps selection order. Cascaded children
		// are appended to this same map.
		HashMap<String,ClientBusinessObject> selectedCBOMap = new LinkedHashMap<>();
		HashMap<String,ClientLinkObject> selectedCLOMap = new HashMap<>();
		for (Object obj : objs) {
			if (!(obj instanceof IDataNode)) {
				continue;
			}
			IDataNode data = (IDataNode) obj;
			ClientBusinessObject cbo=null;
			// For a row whose master is a link object, the business object the node exposes is
			// used, and the link is recorded under its own oid.
			if(data.getMaterObject() instanceof ClientBusinessObject){
				cbo = (ClientBusinessObject) data.getMaterObject();
			}
			else if(data.getMaterObject() instanceof ClientLinkObject){
				ClientLinkObject clo = (ClientLinkObject) data.getMaterObject();
				cbo = data.getClientBusinessObject();
				selectedCLOMap.put( clo.getOid(), clo);
			}

			cboList.add(cbo);
			// The success message names only directly selected rows, one per line, duplicates
			// included; cascaded children are not listed.
			sbNames.append(cbo.getBusinessObject().name).append("\n");

			selectedCBOMap.put(cbo.getOid(), cbo);
		}
		// 进行级联的执行， 是否执行级联由对话框中的勾选决定
		boCascadeProcess(selectedCBOMap, isCascade, newOwner, frame);
		frame.setContent("正在设置数据的所有者");
		List<ClientBusinessObject> changeCBOList = new LinkedList<>();
		List<UserObject> newOwnerList = new LinkedList<>();
		// Builds two parallel lists of equal length, so entry i of newOwnerList is the owner for
		// entry i of changeCBOList; every entry carries the same user name.
		Iterator<String> its= selectedCBOMap.keySet().iterator();
		while(its.hasNext()){
			String oid=its.next();
			ClientBusinessObject cbo = selectedCBOMap.get(oid);
			changeCBOList.add(cbo);
			UserObject userObj = new UserObject();
			userObj.setUserName(newOwner);
			newOwnerList.add(userObj);
		}
		frame.setContent("正在执行修改所有者");
		boolean updateRes = executeUpdateOwner(changeCBOList,
				                               newOwnerList);
		if(updateRes){
			UIFUtils.showMessage(this.getParentComponent(), "uifmodel.plm.uif.actions.changeownersuccessmsg", sbNames.toString());
		}
		return updateRes;
	}
	protected void loCascadeProcess(HashMap<String,ClientBusinessObject> selectedCBOMap, boolean isCascade, String newOwner,QANProcessBarFrame frame){
		if(!isCascade){
			return ;
		}

	}
	
	protected void boCascadeProcess(HashMap<String,ClientBusinessObject> selectedCBOMap, boolean isCascade, String newOwner,QANProcessBarFrame frame){
		if(!isCascade){
			return ;
		}
		String direction=getDirection(),linkType=getLinkType(),fromType=getFromType(),toType=getToType();
		// Iterates over a copy of the keys because getChildCBOS inserts into selectedCBOMap during
		// the loop. Only objects present before the cascade are queried; children added here are
		// not queried again.
		Iterator<String> its= new ArrayList<String>(selectedCBOMap.keySet()).iterator();
		while(its.hasNext()){
			String oid=its.next();
			ClientBusinessObject cbo = selectedCBOMap.get(oid);
			frame.setContent("正在查询 ‘"+cbo.getName()+"’ 的子数据");
			getChildCBOS(selectedCBOMap, cbo,cbo.getOid(),direction,linkType,fromType,toType,frame);
		}
	}
	
	/**
	 * Builds a link query from the object whose f_oid is oid, following linkType in the given
	 * direction toward toType objects, with all attributes, level -1 and the rights flag off. The
	 * template's XML goes to the query service, and the matches are filtered into selectedCBOMap.
	 */
	protected void getChildCBOS(HashMap<String,ClientBusinessObject> selectedCBOMap, ClientBusinessObject cbo, String oid, String direction, String linkType, String fromType, String toType, QANProcessBarFrame frame){
		QueryTemplate queryTemplate = new QueryTemplate();
		queryTemplate.setId("id") ;
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		queryTemplate.setClauseList(clauseList);
		queryTemplate.setLinkType(linkType);
		queryTemplate.setBtmType(toType);
		queryTemplate.setRightFlag(false);
		queryTemplate.setType("link");;
		// getButtonParamBy yields "" for an unset direction, so "" means positive here.
		if("".equals(direction)){
			direction=DIRECTION_POSITIVE;
		}
		queryTemplate.setDirection(direction);
		queryTemplate.setLevel(-1);
		Map<String,String> conditionMap = new HashMap<String,String>();
		conditionMap.put("f_oid", oid);
		queryTemplate.setCondition(OQTool.getCondition(conditionMap));
		try {
			BOAndLO[] blos = QTClient.getService().getBOAndLOS(queryTemplate.getId(), OQTool.qtTOXMl(queryTemplate).asXML(), cbo.getOid());
			frame.setContent("查询到 ‘"+cbo.getName()+"’共计有 "+blos.length+" 条子件");
			filterOnwerNotEqualsCurrentUser(selectedCBOMap, cbo,blos,frame);
		} catch (PLException e) {
			// A query failure only prints the stack trace; this object's children are left out and
			// the owner change still goes ahead for the rest.
			e.printStackTrace();
		}
	}
	

	
	/**
	* 过滤 blos 集合中，出现重复的，以及，
	* 出现所有者不等于 当前登录的用户名的数据，其余的加入 selectedCBOMap
	* @param selectedCBOMap
	* @param cbo
	* @param blos
	* @param frame
	 */
	private void filterOnwerNotEqualsCurrentUser(HashMap<String,ClientBusinessObject> selectedCBOMap, ClientBusinessObject cbo, BOAndLO[] blos, QANProcessBarFrame frame){
		String currentUserName = ClientSessionUtility.getCurUserName();
		frame.setContent("正在过滤 ‘"+cbo.getName()+"’的子件中与选择的数据重复、以及所有者不是当前用户‘"+currentUserName+"’的数据");
		for(BOAndLO blo:blos) {
			// Skipping oids already in the map stops selected objects, and children reached from
			// several parents, from being added twice. A child is kept only when its owner equals
			// the logged-in user name exactly, case included.
			if(selectedCBOMap.containsKey(blo.bo.oid)){
				continue;
			}
			if(!currentUserName.equals(blo.bo.owner)){
				continue;
			}
			// Wraps the returned BO in a new ClientBusinessObject so it can join the batch
			// alongside the selected objects.
			ClientBusinessObject cboChild = new ClientBusinessObject();
			cboChild.setBusinessObject(blo.bo);
			selectedCBOMap.put(blo.bo.oid, cboChild);
		}
	}


	/**
	 * Passes both lists to the batch call as arrays in the same order. A PLException is shown to
	 * the user and yields false, the same result as an update that returns false.
	 */
	protected boolean executeUpdateOwner(List<ClientBusinessObject> cboList, List<UserObject> newOwnerList){
		boolean updateRes = false;
		try {
			updateRes=new ClientBusinessObjectOperation().batchChangeBusinessObjectOwner(
					cboList.toArray(new ClientBusinessObject[0]),
					newOwnerList.toArray(new UserObject[0]));
		} catch (PLException e) {
			UIFUtils.showErrorMessage(this.getParentComponent(), e);  
		}
		return updateRes;
	}

}
