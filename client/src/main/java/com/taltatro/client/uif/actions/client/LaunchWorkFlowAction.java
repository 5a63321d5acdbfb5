/*
 * Starts a workflow for the objects selected in the data model. doPost first calls preLoadMessage,
 * which runs on a progress-bar thread: it reads the button parameters, checks that each selected
 * node has the configured columns and the allowed lifecycle state, collects the node oids and
 * builds a LaunchDialog. doPost then asks again while the entered process name already exists. It
 * flattens the dialog's task-to-user map into parallel arrays and picks the users of the
 * template's first task. It hands all of this to startPocess, which submits it through
 * ProcessCustomClientDelegate on a second progress-bar thread. The steps share state through
 * instance fields such as objId, boType, processType, heads, values and dialog.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.launch.LaunchDialog;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述 : 发起流程
 *
 */
public class LaunchWorkFlowAction extends AbstractBatchBusionessOperationAction {

	/**
	 * Button parameters read in preLoadMessage; the keys used are workflowStartState, header and
	 * keys.
	 */
	private Map<String, String> paramsMap = null;

	/**
	 * Column titles joined by ##; replaced by the header parameter when it is present, otherwise
	 * defaulted in preLoadMessage.
	 */
	private String headers = "";

	/**
	 * Value-map keys joined by ##, one per header title at the same position.
	 */
	private String keys = "";

	/**
	 * Set by createProcessCustomClientDelegate and used as both creator and applicant of the flow
	 * instance.
	 */
	private String loginUserName = "";

	/**
	 * Copied from boType at the end of setLaunchDialogMessage; passed to LaunchDialog and stored
	 * as the flow instance's tableName.
	 */
	private String processType = "";

	/**
	 * Business type of the last selected node processed; sent as processType and as the boType
	 * transfer entry.
	 */
	private String boType = "";

	/**
	 * Oid of each selected node, in selection order, passed to the process start.
	 */
	private String[] objId = null;

	/**
	 * Dialog rows keyed by oid, each mapping a header title to that node's value.
	 */
	private Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();

	/*
	 * 可以发起流程的生命周期状态，默认为Working
	 */
	private String workflowStartState = "Working";

	/**
	 * Titles split from headers; setLaunchDialogMessage guarantees its length equals the number of
	 * keys.
	 */
	private String[] heads = null;

	/**
	 * When true, checkDataIfInProcess rejects the whole selection.
	 */
	private boolean errorNameFlag = false;

	/**
	 * Built by preLoadMessage; doPost reads the process name, description, template and task
	 * assignments from it, and returns false unless it exists and its save flag is set.
	 */
	LaunchDialog dialog = null;

	@Override
	public String getKey() {
		return "launchworkflow";
	}

	@Override
	public boolean doPost() {
		// Validation and the dialog run first, because every later step reads the fields they
		// fill.
		preLoadMessage();
		try {
			if (dialog == null)
				return false;
			if (!dialog.isSaveFlag())
				return false;
			String processName = dialog.getProcessName();
			String processDec = dialog.getProcessDec();
			// Each time the saved name already exists, the save flag is cleared, the dialog is
			// shown again and the name is re-read; the loop stops once the flag is not set or the
			// name is unused.
			while (dialog.isSaveFlag() && checkProcessNameIsExist(dialog)) {
				dialog.setSaveFlag(false);
				dialog.setVisible(true);
				processName = dialog.getProcessName();
			}
			// Closing the reopened dialog without saving cancels the launch.
			if (!dialog.isSaveFlag())
				return false;
			Map<String, List<String>> taskAndUserMap = dialog.getTaskAndUserMap();

			String processDefinitionKey = dialog.getProcessTemplateName();// 获取模板名称

			// Flattens the map into parallel arrays in the map's iteration order: tasknames[i]
			// holds a task and taskUserNames[i] holds its users. For {review=[a,b]} this gives
			// tasknames [review] and taskUserNames [[a,b]].
			int taskIndex = 0;
			String[] tasknames = new String[taskAndUserMap.size()];
			String[][] taskUserNames = new String[taskAndUserMap.size()][];
			for (Map.Entry<String, List<String>> entrySet : taskAndUserMap.entrySet()) {
				tasknames[taskIndex] = entrySet.getKey();
				List<String> list = entrySet.getValue();

				String[] array = list.toArray(new String[] {});
				String[] userNames = new String[array.length];
				for (int userIndex = 0; userIndex < array.length; userIndex++) {
					userNames[userIndex] = array[userIndex];
				}
				taskUserNames[taskIndex] = userNames;
				taskIndex++;
			}

			String[] userName = new String[] {};

			// Creating the delegate also sets loginUserName, so it must happen before the flow
			// instance below reads that field.
			ProcessCustomClientDelegate delegate = createProcessCustomClientDelegate();
			String deploymentID = delegate.getDeploymentID(processDefinitionKey);

			ProcessTaskInfo firstProcessTask = delegate.getFirstProcessTask(deploymentID);// 获取第一个任务节点

			// userName takes the users assigned to the template's first task; if no task name
			// matches, it stays an empty array.
			for (int i = 0; i < tasknames.length; i++) {
				if (firstProcessTask.taskName.equals(tasknames[i])) {
					userName = new String[taskUserNames[i].length];
					for (int j = 0; j < taskUserNames[i].length; j++) {
						userName[j] = taskUserNames[i][j];
					}
				}
			}

			FlowInstanceInfo flowInstanceInfo = new FlowInstanceInfo(); // 流程实体对象
			flowInstanceInfo.creator = loginUserName;
			flowInstanceInfo.templatePuid = "";// 模板ID
			flowInstanceInfo.clsfOid = "";// 分类ID
			flowInstanceInfo.tableName = processType;
			flowInstanceInfo.applicant = loginUserName;// 发起人
			flowInstanceInfo.desc = processDec == null ? "" : processDec;
			flowInstanceInfo.processType = boType;

			flowInstanceInfo.templateName = "";

			flowInstanceInfo.partList = "";
			flowInstanceInfo.processName = processName == null ? "" : processName;

			// A single transfer entry carries the business type under the key boType.
			MapTransfersInfo[] mapTransfersInfos = new MapTransfersInfo[1];
			MapTransfersInfo info = new MapTransfersInfo();
			info.key = "boType";
			info.value = boType;
			mapTransfersInfos[0] = info;
			String outcome = "";
			return startPocess(delegate, processDefinitionKey, flowInstanceInfo, objId, userName, outcome, tasknames,
					taskUserNames, mapTransfersInfos);

		} catch (PLException e) {
			e.printStackTrace();
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		} catch (VciException e) {
			e.printStackTrace();
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		}
	}

	/**
	 * 描述 : 校验所选数据并显示发起流程对话框
	 */
	private void preLoadMessage() {
		// The work runs on a thread owned by a progress bar. When it throws PLException, the error
		// is shown and no new dialog is built. The finally block cancels the bar frame on every
		// exit.
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		QANProcessBar bar = new QANProcessBar(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					frame.setContent("正在校验数据......");
					Object[] objs = getDataModel().getSelectObjects();
					paramsMap = getButtonParams();
					// A non-empty workflowStartState parameter replaces the allowed state; an
					// empty or missing one keeps the current value.
					String cWorkflowStartState = paramsMap.get("workflowStartState");// 是否配置了在当前对象状态下允许启动流程
					if (cWorkflowStartState != null && !cWorkflowStartState.equals("")) {
						workflowStartState = cWorkflowStartState;// 重新设置可以发起流程的状态
					}
					if (paramsMap.containsKey("header"))
						headers = paramsMap.get("header");
					if (paramsMap.containsKey("keys"))
						keys = paramsMap.get("keys");

					// The defaults give three columns on each side, so headers and keys still
					// split to equal lengths.
					if (headers.equals(""))
						headers = "编码##代号##名称";
					if (keys.equals(""))
						keys = "code##id##name";

					// This must run before the dialog is created, because it fills processType,
					// heads and values.
					setLaunchDialogMessage(objs);
					dialog = new LaunchDialog(processType, heads, values);
				} catch (PLException e) {
					e.printStackTrace();
					frame.setProcessBarCancel(true);
					UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
					return;
				} finally {
					frame.setProcessBarCancel(true);
				}
			}

		}), (JFrame) ClientContextVariable.getFrame(), frame, "启动流程", false);
		bar.setVisible(true);
		// The dialog is shown only after the bar's setVisible returns, and only if a dialog
		// exists.
		if (dialog != null) {
			dialog.setVisible(true);
		}
	}

	private boolean startPocess(final ProcessCustomClientDelegate delegate, final String processDefinitionKey,
			final FlowInstanceInfo flowInstanceInfo, final String[] objId, final String[] userName,
			final String outcome, final String[] tasknames, final String[][] taskUserNames,
			final MapTransfersInfo[] mapTransfersInfos) {
		// A one-element array lets the worker's Runnable record success. It stays false when
		// startPocessByPLM throws, and the method returns whatever it holds once bar.setVisible
		// returns.
		final boolean[] succeeded = new boolean[1];
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		QANProcessBar bar = new QANProcessBar(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					frame.setContent("正在提交流程，请稍等...");
					// On success, the returned instance id is shown to the user.
					String processInstansId = delegate.startPocessByPLM(processDefinitionKey, flowInstanceInfo, objId,
							userName, outcome, tasknames, taskUserNames, mapTransfersInfos);
					succeeded[0] = true;
					frame.setProcessBarCancel(true);
					UIFUtils.showMessage(ClientContextVariable.getFrame(),
							"流程启动成功!\n【" + "流程执行ID:" + processInstansId + "】");
				} catch (PLException e) {
					frame.setProcessBarCancel(true);
					UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
					return;
				} finally {
					frame.setProcessBarCancel(true);
				}
			}

		}), (JFrame) ClientContextVariable.getFrame(), frame, "启动流程", false);
		bar.setVisible(true);
		return succeeded[0];
	}

	/**
	 * Validates each selected node and gathers its column values, oid, business type and lifecycle
	 * status into the fields the dialog and process start use.
	 */
	private void setLaunchDialogMessage(Object[] objs) throws PLException {
		heads = headers.split("##");
		String[] key = keys.split("##");
		// Headers and keys pair up by position, so differing counts abort with PLException.
		if (heads.length != key.length) {
			throw new PLException("plm.uif.actions.client.LaunchWorkFlowAction.headerNoEqualsKey", new String[0]);
		}
		int len = key.length;
		ArrayList<String[]> vals = new ArrayList<String[]>();
		objId = new String[objs.length];
		String boOid = "";
		String boLcstatus = "";

		StringBuffer processDataSb = new StringBuffer();

		for (int objectIndex = 0; objectIndex < objs.length; objectIndex++) {
			IDataNode idn = (IDataNode) objs[objectIndex];
			Map<String, String> valueMap = idn.getValueMap();
			String[] val = new String[len];
			String keyNotExist = "";
			// Missing keys are collected for each node; for example, absent code and id give
			// [code][id], and that node fails with one exception listing both.
			for (int i = 0; i < len; i++) {
				if (valueMap.containsKey(key[i])) {
					val[i] = valueMap.get(key[i]);
				} else {
					keyNotExist += "[" + key[i] + "]";
				}
			}

			if (!keyNotExist.equals("")) {
				throw new PLException("plm.uif.actions.client.LaunchWorkFlowAction.keyPropertyIsNull",
						new String[] { "{" + keyNotExist + "}" });
			}
			vals.add(val);
			boType = getBoType(idn);
			boOid = getBoOid(idn);
			// The previous node's status is passed in and returned unchanged when the master
			// object is neither a business object nor a link object.
			boLcstatus = getBoLcStatus(boLcstatus, idn);

			// The state comparison ignores case, and a null status counts as not allowed; each
			// rejected node is appended followed by a comma.
			if (StringUtils.isNotEmpty(workflowStartState)
					&& (boLcstatus == null || !boLcstatus.toLowerCase().equals(workflowStartState.toLowerCase()))) {
				processDataSb.append(idn.toString()).append(",");
			}
			objId[objectIndex] = boOid;

		}
		// The check runs after the loop, so the error lists all rejected nodes together.
		checkDataIfInProcess(processDataSb);

		createDatasForDialog(objId, heads, vals);

		processType = boType;

	}

	private void checkDataIfInProcess(StringBuffer processDataSb) throws PLException {
		if (errorNameFlag) {
			throw new PLException("所选数据中存在处于不能发起流程状态的数据，请重新选择！", new String[0]);
		}
		if (processDataSb != null && processDataSb.length() > 0) {
			// The substring drops the comma added after the last node, turning "A,B," into "A,B"
			// for the message.
			String mes = processDataSb.substring(0, processDataSb.length() - 1);
			throw new PLException("所选数据[ " + mes + " ]" + "的状态不能启动流程，请重新选择！", new String[0]);
		}
	}

	/**
	 * Besides building the delegate, this records the current user name in loginUserName; the user
	 * entity gets the session token as its user name and an empty module list.
	 */
	private ProcessCustomClientDelegate createProcessCustomClientDelegate() {
		UserEntityObject userEntityObject = new UserEntityObject();
		loginUserName = ClientSessionUtility.getCurUserName();
		userEntityObject.setUserName(ClientSessionUtility.getCurSession().getToken());
		userEntityObject.setModules("");
		return new ProcessCustomClientDelegate(userEntityObject);
	}

	/**
	 * Row i of vals belongs to objId[i]; an oid that appears twice keeps the values of its later
	 * row.
	 */
	private void createDatasForDialog(String[] objId, String[] headers, ArrayList<String[]> vals) {

		for (int i = 0; i < objId.length; i++) {
			Map<String, String> oneValues = new HashMap<String, String>();
			for (int j = 0; j < headers.length; j++) {
				oneValues.put(headers[j], vals.get(i)[j]);
			}
			values.put(objId[i], oneValues);
		}

	}

	/**
	 * 描述 : 根据节点获取BOType
	 */
	private String getBoType(IDataNode idn) {
		String boType = "";
		// For a link node, isForward selects the to side and otherwise the from side; any other
		// master object yields an empty string.
		if (idn.getMaterObject() instanceof ClientBusinessObject) {
			boType = ((ClientBusinessObject) idn.getMaterObject()).getBtmName();
		} else if (idn.getMaterObject() instanceof ClientLinkObject) {
			if (idn.isForward()) {
				boType = ((ClientLinkObject) idn.getMaterObject()).getToBTMName();
			} else {
				boType = ((ClientLinkObject) idn.getMaterObject()).getFromBTMName();
			}
		}
		return boType;
	}

	/**
	 * 描述 : 根据节点获取BOOid
	 */
	private String getBoOid(IDataNode idn) {
		String boOid = "";
		// Uses the same side rule as getBoType, giving an empty string for other master objects.
		if (idn.getMaterObject() instanceof ClientBusinessObject) {
			boOid = ((ClientBusinessObject) idn.getMaterObject()).getOid();
		} else if (idn.getMaterObject() instanceof ClientLinkObject) {
			if (idn.isForward()) {
				boOid = ((ClientLinkObject) idn.getMaterObject()).getToOid();
			} else {
				boOid = ((ClientLinkObject) idn.getMaterObject()).getFromOid();
			}
		}
		return boOid;
	}

	private String getBoLcStatus(String boLcstatus, IDataNode idn) {
		// A business object supplies its own status. A link node reads the status from the value
		// map under t_oid.lcstatus or f_oid.lcstatus, depending on direction, which gives null if
		// that key is absent.
		if (idn.getMaterObject() instanceof ClientBusinessObject) {
			boLcstatus = ((ClientBusinessObject) idn.getMaterObject()).getLcStatus();
		} else if (idn.getMaterObject() instanceof ClientLinkObject) {
			if (idn.isForward()) {
				boLcstatus = idn.getValueMap().get("t_oid.lcstatus");
			} else {
				boLcstatus = idn.getValueMap().get("f_oid.lcstatus");
			}
		}
		return boLcstatus;
	}

	/**
	 * 描述 : 校验定制的流程名称是否存在数据库中，如果存在，则返回true
	 * 
	 * @param dialog
	 * @return
	 * @throws PLException
	 */
	private boolean checkProcessNameIsExist(LaunchDialog dialog) throws PLException {
		// Returns false at once when the dialog was not saved, so no query runs.
		if (!dialog.isSaveFlag())
			return false;
		String processName = dialog.getProcessName();
		boolean res = false;
		// Queries workitem objects whose name matches the entered name wrapped as *name-*, so
		// Review becomes *Review-*, together with fixed workType and businesstype values. Any hit
		// counts as a duplicate and is reported to the user.
		QueryTemplate qt = new QueryTemplate();
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		qt.setVersion(3);
		qt.setBtmType("workitem");
		qt.setRightFlag(false);
		qt.setId("d");
		qt.setType("btm");
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("name", "*" + processName + "-*");
		conditions.put("workType", "2");
		conditions.put("businesstype", "5");
		Condition cond = OQTool.getCondition(conditions);
		qt.setCondition(cond);
		BusinessObject[] btmObjects = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		res = btmObjects.length > 0;
		if (res) {
			UIFUtils.showMessage(ClientContextVariable.getFrame(),
					"流程名称：‘" + processName + "’已经存在，不允许出现重复的流程名称!");
		}
		return res;
	}
}
