/*
 * Swing tabbed editor for a workflow task node, with six tabs for the name, start/end/revoke
 * events, owner, constituent, business function and control strategy. The constructor builds every
 * sub-panel through initUI, so all setters and writers rely on those fields already existing. When
 * an existing task is loaded, setProcessTaskInfo, setEventInfo, setCustomClassInfo and the user
 * setters push the saved values into the sub-panels. When it is saved, createAttribute writes the
 * task's attributes and child elements onto a dom4j element, and getProcessTaskInfo gathers the
 * same state into a ProcessTaskInfo. Event and task type lists are read from
 * EventConfClientDelegate string properties again on every lookup.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.editor.FlowConstants;
import com.taltatro.client.workflow.editor.FlowNode;
import com.taltatro.client.workflow.editor.user.CustomObject;
import com.taltatro.client.workflow.editor.user.CustomUserPanel;
import com.taltatro.client.workflow.editor.user.DefaultUserComponent;
import com.taltatro.client.workflow.editor.user.IUserComponent;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 任务节点属性编辑面板
 * 
 */
public class TaskNewPanel extends JTabbedPane implements IProcessProperty,Serializable
{
	
	private static final long serialVersionUID = 4691917636318432525L;
	/**
	 * Owner picker, read by setAssginTaskUser and filled by the setTaskUser* setters. It is a
	 * DefaultUserComponent unless flow-custom.properties names another class.
	 */
	private IUserComponent userComponent;
	/**
	 * Constituent picker, built by getConstituentPanel, read by setConstituent and filled by
	 * setconstituents.
	 */
	private IUserComponent constituentComponent;
	private IUserComponent CCComponent;
	/**
	 * Graph that is redrawn after each edit of the name field.
	 */
	private mxGraph graph;
	/**
	 * Node being edited; it supplies the initial name and the value returned by getNodeType.
	 */
	private FlowNode node;
	// 基本属性面板
	private JTextField nameField;
	private JTextArea taskDesArea;	
	/**
	 * Created in getGeneralPanel from getTaskTypes; getProcessTaskInfo reads the task type and
	 * type properties from it, and setProcessTaskInfo fills it.
	 */
	private TaskEventPanel taskTypePropertyPanel;
	private TaskEventPanel taskInitEventPropertyPanel;
	private TaskEventPanel taskEndEventPropertyPanel;
	/**
	 * The revoke panel is an EventPanel rather than a TaskEventPanel; it feeds only
	 * getProcessTaskInfo through getTaskrevoke and never reaches the XML written by
	 * createAttribute.
	 */
	private EventPanel taskRevokeEventPropertyPanel;

	
	// 属性编辑面板
	private PropertyEditPanel propertyEditPanel;
	private TaskDescPanel taskDescPanel;
	private TaskTreatmentPanel taskTreatmentPanel;
	//添加邮件配置信息表格列表
	private MailPanel mailPanel;
	
	private JPanel propertypanel;
	//自定义的用户
	private CustomUserPanel customUserPanel;
	
	//存放事件的map集合
	private Map<String, ArrayList<PropertyInfo>> taskeventMap;
	
	/**
	 * Parameters keyed first by event type ("start", "end") and then by listener class name.
	 * getTaskEventXml replaces it with the result map of the panel it is serialising.
	 */
	private Map<String,Map<String, ArrayList<PropertyInfo>>> resultMap;
	
	/**
	 * Flag 1 selects the second radio and restores the panel's stored string as the handler class;
	 * any other value selects the first radio and clears it, so getTreatmentEventXml writes no
	 * assignment handler. The later setFlag calls leave the flag at 1 or 0, so a flag of 2 ends as
	 * 0.
	 */
	public void setTaskTreatmentPanel(long flag) {
		this.taskTreatmentPanel.setFlag(flag);
		if(flag == 1){
			this.taskTreatmentPanel.getRadio2().setSelected(true);
			this.taskTreatmentPanel.setAttribute(this.taskTreatmentPanel.string);
			this.taskTreatmentPanel.setFlag(1);
		}else{
			this.taskTreatmentPanel.getRadio1().setSelected(true);
			this.taskTreatmentPanel.setAttribute("");
			this.taskTreatmentPanel.setFlag(0);
		}
	}
	
	/**
	 * Selecting the third radio makes getTreatmentEventXml write the text as the votePercent
	 * attribute.
	 */
	public void setVotePercent(String votePercent) {
		this.taskTreatmentPanel.getRadio3().setSelected(true);
		this.taskTreatmentPanel.getText().setText(votePercent);
	}
	/**
	 * 设置任务描述信息
	 * 
	 * @param taskDesc
	 */
	public void setTaskDescPanel(String taskDesc, String urlTextArea) {
		this.taskDescPanel.setTaskDesArea(taskDesc);
		this.taskDescPanel.setUrlTextArea(urlTextArea);
	}

	/**
	 * @param graph
	 * @param node
	 */
	public TaskNewPanel(mxGraph graph, FlowNode node) throws PLException
	{
		// Tabs sit along the bottom edge; initUI must run before any other method because every
		// sub-panel field is assigned there.
		super(JTabbedPane.BOTTOM);
		this.graph = graph;
		this.node = node;
		initUI();
	}

	/**
	 * Tab order is fixed by these calls. The listener is attached last because nameField only
	 * exists once getGeneralPanel has run.
	 */
	private void initUI() throws PLException
	{
		addTab("基本属性", getGeneralPanel());
		addTab("事件", getEventPanel());
		addTab("责任人", getOwnerPanel());
		addTab("委托人", getConstituentPanel());
		addTab("业务功能", getTaskDesPanel());
		addTab("控制策略", getTaskTreatmentPanel());
		// All three document callbacks refresh the graph, so inserts, removals and attribute
		// changes in the name all cause a redraw.
		DocumentListener docListener = new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				updateFlow();
			}

			public void insertUpdate(DocumentEvent e)
			{
				updateFlow();
			}

			public void changedUpdate(DocumentEvent e)
			{
				updateFlow();
			}
		};
		nameField.getDocument().addDocumentListener(docListener);
	}

	private JComponent getGeneralPanel()
	{
		// One grid row: the label is anchored east in column 0, and the field in column 1 takes
		// all extra width (weightx 1, horizontal fill).
		JPanel nameN = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(2, 2, 2, 2);
		g.anchor = GridBagConstraints.EAST;
		g.gridx = 0;
		g.gridy = 0;
		nameN.add(new JLabel("名称："), g);
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		g.gridx = 1;
		nameField = new JTextField();
		// The field starts from the node's current name; later edits go through setValue or
		// typing.
		nameField.setText(node.getName());
		nameN.add(nameField, g);

		JPanel panel = new JPanel(new BorderLayout());
		// Placed at NORTH, so the name row keeps its preferred height instead of stretching.
		panel.add(nameN, BorderLayout.NORTH);

		// 任务类型
		taskTypePropertyPanel = new TaskEventPanel("类型",getTaskTypes(),"");
		return panel;
	}

	/**
	 * 返回任务类型信息
	 * 
	 * @return
	 */
	private PropertyObject[] getTaskTypes(){
		// Reads the comma-separated keys under "workflow.task.type". Each key's label comes from
		// "workflow.task.type.<key>", so "a,b" yields two entries. Unlike getEventTypes there is
		// no leading blank entry and blank keys are not skipped.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.task.type").split(",");
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		
		// If the type list lookup failed, types stays empty and no type is listed.
		for ( int i = 0; i < types.length; i++ ) {
			try {
				// A failed label lookup drops only that key; the rest are still listed.
				taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.task.type." + types[i])));
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}
	
	/**
	 * 返回属性面板
	 * 
	 * @return
	 */
	private JComponent getEventPanel()
	{
		// Start and end events use TaskEventPanel and revoke uses EventPanel. Each list comes from
		// getEventTypes, so each begins with a blank choice.
		JTabbedPane eventPanel = new JTabbedPane();
		taskInitEventPropertyPanel = new TaskEventPanel("事件",getEventTypes("start"),"start");
		taskEndEventPropertyPanel = new TaskEventPanel("事件",getEventTypes("end"),"end");
		taskRevokeEventPropertyPanel = new EventPanel("事件", getEventTypes("revoke"),"revoke");
		eventPanel.add("初始事件", taskInitEventPropertyPanel);
		eventPanel.add("完成事件", taskEndEventPropertyPanel);
		eventPanel.add("收回事件", taskRevokeEventPropertyPanel);
		
		return eventPanel;
	}
	

	/**
	 * <p>
	 * 功能描述：责任人组件面板<br>
	 * 条件：map集合
	 * </p>
	 * 
	 * @return
	 */
	private JPanel getOwnerPanel()
	{
		
		//初始化默认的责任人组件
		JPanel panel = new JPanel(new BorderLayout());
		// 用户面板
		customUserPanel = new CustomUserPanel();
		// The default is built first and replaced only if the configured class loads. The field
		// customUserPanel created here is the one later read by createAttribute and
		// getProcessTaskInfo.
		userComponent = new DefaultUserComponent(customUserPanel);
		//在此处添加自定义程序
		
		Properties properties = new Properties();
		try{
			ClassLoader cl = TaskNewPanel.class.getClassLoader();
			InputStream in = cl.getResourceAsStream("flow-custom.properties");
			// If flow-custom.properties is not on the classpath the stream is null and load
			// throws, which lands in the fallback below.
			properties.load(in);
			Object userProperty = properties.get("com.taltatro.rmip.workflow.usercomponent");
			// A missing key makes toString fail on null, which also falls back to the default
			// component.
			Class userComponentClass = Class.forName(userProperty.toString());
			//调用无参构造函数，创建并实例化对象
			userComponent =  (IUserComponent) userComponentClass.newInstance();
		}catch(Exception ex){
			// Any failure, including a missing file, missing key, unknown class or failed cast,
			// rebuilds the default on the same customUserPanel.
			userComponent = new DefaultUserComponent(customUserPanel);
		}

		panel.add(userComponent.getUserComponent(customUserPanel.getCustomEditPanel()), BorderLayout.CENTER);


		return panel;
	}
	
	/**
	 * <p>
	 * 功能描述：委托人组件面板<br>
	 * 条件：map集合
	 * </p>
	 * 
	 * @return
	 */
	private JPanel getConstituentPanel()
	{
		//初始化默认的委托人组件
		JPanel panel = new JPanel(new BorderLayout());
		// 用户面板
		CustomUserPanel customUserPanel = new CustomUserPanel();
		// This local CustomUserPanel shadows the field, so the owner tab's panel stays the one
		// used when saving. The load-and-fallback steps match getOwnerPanel but use the
		// constituentComponent key.
		constituentComponent = new DefaultUserComponent(customUserPanel);
		//在此处添加自定义程序
		
		Properties properties = new Properties();
		try{
			ClassLoader cl = TaskNewPanel.class.getClassLoader();
			InputStream in = cl.getResourceAsStream("flow-custom.properties");
			properties.load(in);
			Object userProperty = properties.get("com.taltatro.rmip.workflow.constituentComponent");
			Class userComponentClass = Class.forName(userProperty.toString());
			//调用无参构造函数，创建并实例化对象
			constituentComponent =  (IUserComponent) userComponentClass.newInstance();
		}catch(Exception ex){
			constituentComponent = new DefaultUserComponent(customUserPanel);
		}

		panel.add(constituentComponent.getUserComponent(customUserPanel.getCustomEditPanel()), BorderLayout.CENTER);


		return panel;
	}

	/**
	 * 返回任务描述面板
	 * @return panel
	 * @throws PLException 
	 */
	private JPanel getTaskDesPanel() throws PLException
	{
		// Kept in a field so setTaskDescPanel, createAttribute and getProcessTaskInfo can reach
		// the description and URL areas.
		taskDescPanel = new TaskDescPanel();
		return taskDescPanel;
	}

	/**
	 * 返回任务控制策略面板
	 * @return panel
	 */
	private JPanel getTaskTreatmentPanel() 
	{
		// Kept in a field because the control strategy setters and getTreatmentEventXml all work
		// on this panel.
		taskTreatmentPanel = new TaskTreatmentPanel();
		return taskTreatmentPanel;
	}

	/**
	 * 更新节点名称
	 */
	protected void updateFlow()
	{

		// Only redraws the graph; the node's stored name is not changed here.
		graph.refresh();

	}

	// ****************************************************************//
	/**
	 * 重写toString方法，当按TAB时获得节点名称
	 * 
	 * @return
	 */
	public String toString()
	{
		// Returns the trimmed name, the same value createAttribute writes as the name attribute.
		return nameField.getText().trim();
	}

	/**
	 * 返回此节点的类型
	 * 
	 * @return
	 */
	public String getNodeType()
	{

		return node.getType();
	}

	/**
	 * 设置节点名称
	 * 
	 * @param text
	 */
	public void setValue(String text)
	{
		nameField.setText(text);
	}
	/**
	 * 设置初始化事件xml参数
	 * @param owner
	 */
	public void createAttribute(Element owner) {
		// Write order: name, control handler or votePercent, custom-user listeners under an "on"
		// element for "start", then owner attributes, the constituent attribute, and the start and
		// end listeners. A task with both custom users and start events therefore gets two "on"
		// elements for "start".
		Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText().trim());
		owner.add(attributeName);
		getTreatmentEventXml(owner);
		getCustomUserClassXmlForRMCode(owner, customUserPanel, "start");
		setAssginTaskUser(owner);
		setConstituent(owner);
		//获取初始化事件
		getTaskEventXml(owner, taskInitEventPropertyPanel, "start");
		//获取完成事件
		getTaskEventXml(owner, taskEndEventPropertyPanel, "end");
		//业务功能
		String urlText = this.taskDescPanel.getUrlTextArea().getText().trim();
		// urlPath is written only when the trimmed URL text is non-empty.
		if (urlText!=null && !"".equals(urlText)) {
			Attribute attributeKey = DocumentHelper.createAttribute(owner, "urlPath", urlText);
			owner.add(attributeKey);
		}
	}

	public Map<String, ArrayList<PropertyInfo>> getTaskeventMap() {
		return taskeventMap;
	}

	public void setTaskeventMap(Map<String, ArrayList<PropertyInfo>> taskeventMap) {
		this.taskeventMap = taskeventMap;
	}

	public Map<String,Map<String, ArrayList<PropertyInfo>>> getResultMap() {
		return resultMap;
	}
	
	/**
	 * The whole map is stored, but only the entry for the given type is passed on. "start" and
	 * "end" go to their panels; any other type is only stored.
	 */
	public void setResultMap(String eventType,
			Map<String,Map<String, ArrayList<PropertyInfo>>> resultMap) {
		this.resultMap = resultMap;
		if("start".equals(eventType)){
			taskInitEventPropertyPanel.setTaskeventMap(resultMap.get("start"));
		}
		if("end".equals(eventType)){
			taskEndEventPropertyPanel.setTaskeventMap(resultMap.get("end"));
		}
	}

	/**
	 * 生成任务事件的xml
	 * @param owner
	 * @param eventPanel
	 * @param eventType
	 */
	private void getTaskEventXml(Element owner,TaskEventPanel eventPanel,String eventType)
	{
		// Nothing is written when the panel has no selections. For each selection, every type from
		// getEventTypes is compared by getValue(), and a match resolves the listener class from
		// "workflow.event.type.<getProperty()>.class". The listener gets one field/string pair per
		// parameter held in resultMap under that event type and class. Each getEventTypes call
		// queries the delegate again.
		PropertyInfo[] customClassInfo = eventPanel.getCustomInfos();
		if(customClassInfo.length > 0){
			Element onElement = owner.addElement("on");
			Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
			onElement.add(startAttribute);
			resultMap = eventPanel.getResultMap();
			if(customClassInfo!=null && customClassInfo.length >0){
				for(int i =0;i<customClassInfo.length;i++){
					for (int j = 0; j < getEventTypes(eventType).length; j++) {
						String className = customClassInfo[i].property;
						Map<String, ArrayList<PropertyInfo>> eventAndParamMap = resultMap.get(eventType);
						String classValue = "";
						if(this.getEventTypes(eventType)[j].getValue().equals(className)){
							classValue = this.getEventTypes(eventType)[j].getProperty();
							
							String initEventClass = null;
							try {
								// If the lookup throws, initEventClass stays null, so no parameter
								// list is found for it.
								initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + classValue + ".class");
							} catch (PLException e1) {
								e1.printStackTrace();
							}
							ArrayList<PropertyInfo> paramList = new ArrayList<PropertyInfo>();
							if(eventAndParamMap !=null){
								// A class with no entry in the map gives null here, which the null
								// check below turns into a listener with no fields.
								paramList = eventAndParamMap.get(initEventClass);	
							}
							//1.创建事件监听
							Element listenerElement = onElement.addElement("event-listener");
							Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", initEventClass);
							listenerElement.add(classAttribute);
							if(paramList != null ){
								for (int k = 0; k < paramList.size(); k++) {
									//2.创建field,获取属性名
									Element fieldElement = listenerElement.addElement("field");
									Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", paramList.get(k).property);
									fieldElement.add(nameAttribute);
									
									//3.创建string,获取值
									Element stringElement = fieldElement.addElement("string");
									Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", paramList.get(k).value);
									stringElement.add(valueAttribute);
								}
							}	
						}
					}
				}
			}
		}
		
	}

	/**
	 * 获取用于执行处理事件的自定义类
	 * @param owner
	 * @param customUserPanel
	 * @param eventType
	 */
	private void getCustomUserClassXmlForRMCode(Element owner,CustomUserPanel customUserPanel ,String eventType){
		// Nothing is written when no custom users are chosen. Each chosen entry's className is
		// matched against getCustomClassInfo("customUser") by getValue(). A match resolves the
		// listener from "workflow.event.type.customUser.<getClassName()>.class". It is marked with
		// the custom-user flag attribute and carries one field named "param" holding the entry's
		// value.
		CustomInfo[] customClassInfo = customUserPanel.getCustomUserInfos();
		if(customClassInfo.length > 0){
			Element onElement = owner.addElement("on");
			Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
			onElement.add(startAttribute);
			if(customClassInfo!=null && customClassInfo.length >0){
				String result = "";
				for(int i =0;i<customClassInfo.length;i++){
					for (int j = 0; j < getCustomClassInfo("customUser").length; j++) {
						// Re-read on each pass over j, so the reassignment after a match does not
						// affect later comparisons.
						String className = customClassInfo[i].className;					
						if(this.getCustomClassInfo("customUser")[j].getValue().equals(className)){
							className = this.getCustomClassInfo("customUser")[j].getClassName();
							
							String initEventClass = null;
							try {
								initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type."+"customUser."+className+ ".class");
							} catch (PLException e1) {
								e1.printStackTrace();
							}
							
							//创建事件监听
							Element listenerElement = onElement.addElement("event-listener");
							Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", initEventClass);
							listenerElement.add(classAttribute);
							//标记为自定义用户类
							Attribute flagbute = DocumentHelper.createAttribute(owner, FlowConstants.CUSTOMUSERCLASS_flag, FlowConstants.CUSTOMUSERCLASS);
							listenerElement.add(flagbute);

							//创建field,获取属性名
							Element fieldElement = listenerElement.addElement("field");
							Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "param");
							fieldElement.add(nameAttribute);
							
							//创建string,获取值
							Element stringElement = fieldElement.addElement("string");
							Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", customClassInfo[i].value);
							stringElement.add(valueAttribute);
						}
					}		
				}
			}
		}
	}
	
	/**
	 * 获取指定用户的用于xml解析的class文件
	 * @param eventType
	 * @return
	 */
	public CustomObject[] getCustomClassInfo(String eventType)
	{
		// Same shape as getEventTypes, but labels come from
		// "workflow.event.type.customUser.<key>". The array always starts with a blank
		// CustomObject and blank keys are skipped. "x,,y" gives three entries: the blank one, x
		// and y. If the key list lookup fails, only the blank entry is returned.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		
		List<CustomObject> taskTypes = new ArrayList<CustomObject>();
		taskTypes.add(new CustomObject("", ""));
		for ( int i = 0; i < types.length; i++ ) {
			//添加类名
			if(!"".equals(types[i].trim())){
				try {
					taskTypes.add(new CustomObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type."+"customUser." + types[i])));
				} catch (PLException e) {
					e.printStackTrace();
				}	
			}
		}
		return taskTypes.toArray(new CustomObject[0]);
	}
	
	/**
	 * 获取用于执行处理事件的自定义类
	 * @param owner
	 * @param customUserPanel
	 * @param eventType
	 */
	private void getCustomUserClassXml(Element owner,CustomUserPanel customUserPanel ,String eventType){
		CustomInfo[] customClassInfo = customUserPanel.getCustomUserInfos();
		if(customClassInfo !=null){
			Element onElement = owner.addElement("on");
			Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
			onElement.add(startAttribute);
			if(customClassInfo!=null && customClassInfo.length >0){
				String result = "";
				for(int i =0;i<customClassInfo.length;i++){
					
					//1.创建事件监听
					String className = customClassInfo[i].className;
					Element listenerElement = onElement.addElement("event-listener");
					Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", className);
					listenerElement.add(classAttribute);
					//标记为自定义用户类
					Attribute flagbute = DocumentHelper.createAttribute(owner, FlowConstants.CUSTOMUSERCLASS_flag, FlowConstants.CUSTOMUSERCLASS);
					listenerElement.add(flagbute);

					//2.创建field,获取属性名
					Element fieldElement = listenerElement.addElement("field");
					Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "param");
					fieldElement.add(nameAttribute);
					
					//3.创建string,获取值
					Element stringElement = fieldElement.addElement("string");
					Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", customClassInfo[i].value);
					stringElement.add(valueAttribute);
				}
			}
		}
	}
	
	
	/**
	 * 获取任务的控制事件
	 * @param owner
	 */
	private void getTreatmentEventXml(Element owner)
	{
		// A non-empty handler class set through the second radio becomes an assignment-handler
		// child with that class.
		String attribute = this.taskTreatmentPanel.getAttribute();
		if(attribute != null&& !"".equals(attribute)){
			Element handlerElement = owner.addElement(FlowConstants.ASSIFNMENT_HANDLER);
			Attribute classAttribute = DocumentHelper.createAttribute(handlerElement, "class", attribute);
			handlerElement.add(classAttribute);
		}
		if(this.taskTreatmentPanel.getRadio3().isSelected()){
			String votePercent = this.taskTreatmentPanel.getText().getText();
			// A blank ratio shows an error dialog, after which the attribute is still written with
			// the field's text.
			if(StringUtils.isBlank(votePercent)){
				UIFUtils.showErrorMessage(null, new Exception("您选择的控制策略为会签，请输入会签通过的比例"));
			}
			Attribute classAttribute = DocumentHelper.createAttribute(owner, "votePercent", votePercent);
			owner.add(classAttribute);
		}
		
	}
	
	/**
	 * 设置责任人
	 * @param owner
	 */
	private void setAssginTaskUser(Element owner)
	{
		// With "workflow.UserDialog" set, an empty department list makes the process applicant the
		// assignee. Any other list, including null, writes the AssginTaskForExpression handler
		// with the selected users. Without that setting the five selection lists are joined into
		// candidate-users, unless cuts is non-empty, in which case cuts becomes the assignee.
		String cuts = userComponent.getSelectedCust();
		List<String> userDepartment = userComponent.getSelectedUserDepartment();
		List<String> userRole = userComponent.getSelectedUserRole();
		List<String> userOrg = userComponent.getSelectedUserOrg();
		List<String> userLine = userComponent.getSelectedUserLine();
		List<String> deptAndUser = userComponent.getSelectedDeptAddUser();
		StringBuilder userDepartmentsb = new StringBuilder();
		StringBuilder userRolesb = new StringBuilder();
		StringBuilder userOrgsb = new StringBuilder();
		StringBuilder userLinesb = new StringBuilder();
		StringBuilder deptAndUsersb = new StringBuilder();
		String attribute = "";
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		//判断用户配置中是否有选择对话框控制事件
		if(userDialogControl!=null && !"".equals(userDialogControl)){
			//添加责任人判断默认是创建者的责任人
			if(userDepartment!=null && userDepartment.size() == 0 ){
				//获取默认创建者的属性
				Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", "#{process_applicant}");
				owner.add(attributeKey);
			}else{
				attribute = "com.taltatro.rmip.workflow.server.event.AssginTaskForExpression";
				Element handlerElement = owner.addElement(FlowConstants.ASSIFNMENT_HANDLER);
				
				Attribute classAttribute = DocumentHelper.createAttribute(handlerElement, "class", attribute);
				handlerElement.add(classAttribute);
				
				List<String> selectedUsers = userComponent.getSelectedUsers();
				String[] array = selectedUsers.toArray(new String[]{});
				// Arrays.toString gives "[u1, u2]"; dropping the first and last characters stores
				// "u1, u2", and no users gives "".
				String userSt = Arrays.toString(array);
				Element fieldElement = handlerElement.addElement("field");
				Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "assignee");
				fieldElement.add(nameAttribute);
				Element stringElement = fieldElement.addElement("string");
				Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", userSt.substring(1,userSt.length()-1));
				stringElement.add(valueAttribute);
			}
			
		}else{
			// Each non-null list adds its items joined by commas plus a closing ';', so
			// departments [d1,d2] with empty roles give "d1,d2;;". Null lists add nothing.
			if(userDepartment !=null){
				for ( int i = 0; i < userDepartment.size(); i++ ) {
					userDepartmentsb.append(userDepartment.get(i));
					if (i != userDepartment.size() - 1) {
						userDepartmentsb.append(",");
					}
				}
				userDepartmentsb.append(";");
			}
			if(userRole!=null){
				for ( int i = 0; i < userRole.size(); i++ ) {
					userRolesb.append(userRole.get(i));
					if (i != userRole.size() - 1) {
						userRolesb.append(",");
					}
				}
				userRolesb.append(";");
			}
			if(userOrg!=null){
				for ( int i = 0; i < userOrg.size(); i++ ) {
					userOrgsb.append(userOrg.get(i));
					if (i != userOrg.size() - 1) {
						userOrgsb.append(",");
					}
				}
				userOrgsb.append(";");
			}
			if(userLine!=null){
				for ( int i = 0; i < userLine.size(); i++ ) {
					userLinesb.append(userLine.get(i));
					if (i != userLine.size() - 1) {
						userLinesb.append(",");
					}
				}
				userLinesb.append(";");
			}
			if(deptAndUser!=null){
				for ( int i = 0; i < deptAndUser.size(); i++ ) {
					deptAndUsersb.append(deptAndUser.get(i));
					if (i != deptAndUser.size() - 1) {
						deptAndUsersb.append(",");
					}
				}
				deptAndUsersb.append(";");
			}
			String result =  userDepartmentsb.toString() + userRolesb.toString()+ userOrgsb.toString()
					+userLinesb.toString() + deptAndUsersb.toString();
			// An empty result or one of exactly two characters, such as ";;" from two empty lists,
			// is treated as no selection and falls through to the applicant default.
			if(!"".equals(result) && result.length()!=2)
			{
				//选择公司
				if(cuts!=null &&!("".equals(cuts))){
					Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", cuts);
					owner.add(attributeKey);
				}else{
					Attribute attributeKey = DocumentHelper.createAttribute(owner, "candidate-users", result);
					owner.add(attributeKey);
				}
				
	
			}else{
				//选择公司
				if(cuts!=null&&!("".equals(cuts))){
					Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", cuts);
					owner.add(attributeKey);
				}else{
					//获取默认创建者的属性
					Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", "#{process_applicant}");
					owner.add(attributeKey);
				}
			}
		}
		
	}
	
	/**
	 * 设置委托人
	 * @param owner
	 */
	private void setConstituent(Element owner)
	{
		// Only the selected users are written, joined by commas, so [a,b] gives "a,b". The
		// attribute is written even when empty, as "".
		List<String> users = constituentComponent.getSelectedUsers();
		List<String> roles = constituentComponent.getSelectedRoles();
		List<String> depts = constituentComponent.getSelectedDepts();
		String cuts = constituentComponent.getSelectedCust();
		
		StringBuilder usersb = new StringBuilder();
		StringBuilder rolessb = new StringBuilder();
		StringBuilder deptssb = new StringBuilder();
		
		if ( users != null ) {
			for ( int i = 0; i < users.size(); i++ ) {
				usersb.append(users.get(i));
				if (i != users.size() - 1) {
					usersb.append(",");
				}
			}
		}			
		String result =  usersb.toString();
		Attribute attributeKey = DocumentHelper.createAttribute(owner, "constituent", result);
		owner.add(attributeKey);
	}
	
	/**
	 * <p>
	 * 功能描述：获取任务节点相关信息<br>
	 * 添加配置信息后调用次方法
	 * </p>
	 * 
	 * @return
	 */
	public ProcessTaskInfo getProcessTaskInfo()
	{
		// Null popup and revoke switches default to the OFF constants. customUserInfos comes from
		// the owner tab's custom user panel.
		ProcessTaskInfo info = new ProcessTaskInfo();
		info.taskName = this.nameField.getText().trim();
		info.taskType = this.taskTypePropertyPanel.getEvent();
		info.taskDesc = this.taskDescPanel.getTaskDesArea();//添加任务描述
		info.pltreatment = this.taskTreatmentPanel.getFlag();
		info.taskTypeProperties = this.taskTypePropertyPanel.getTypePropertyInfos();
		info.popUserDialog = this.taskTreatmentPanel.getPopUserDialogONOFF()== null?FlowConstants.POPUSERDIALOG_OFF:this.taskTreatmentPanel.getPopUserDialogONOFF();
		
		info.customUserInfos = this.customUserPanel.getCustomUserInfos();

		info.revoke = this.taskTreatmentPanel.getRevokeONOFF()== null?FlowConstants.REVOKE_OFF:this.taskTreatmentPanel.getRevokeONOFF();
		info.revokeInfos = getTaskrevoke(taskRevokeEventPropertyPanel, "revoke");
		return info;
	}
	
	/**
	 * 获取收回事件信息
	 * @param eventPanel
	 * @param eventType
	 * @return
	 */
	private PropertyInfo[] getTaskrevoke(EventPanel eventPanel,String eventType){
		// Each selected revoke entry is replaced by a new PropertyInfo. Its property is the
		// selected label and its value is the listener class from
		// "workflow.event.type.<getProperty()>.class" for the matching type. Selecting label "X"
		// whose type key is k gives property "X" with the value stored under
		// "workflow.event.type.k.class". Because getEventTypes always returns at least its blank
		// entry, property is set for every entry.
		PropertyInfo[]  customClassInfo = taskRevokeEventPropertyPanel.getCustomInfos();
		for (int i = 0; i < customClassInfo.length; i++) {
			PropertyInfo info = new PropertyInfo();
			info.value = "";
			for (int j = 0; j < getEventTypes(eventType).length; j++) {
				String className = customClassInfo[i].property;
				String classValue = "";
				String initEventClass = "";
				if(this.getEventTypes(eventType)[j].getValue().equals(className)){
					classValue = getEventTypes(eventType)[j].getProperty();
					try {
						initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + classValue + ".class");
					} catch (PLException e1) {
						e1.printStackTrace();
					}
					info.value = initEventClass;
				}
				// The value is only taken from the matching type; without a match it stays empty.
				info.property = className;
			}
			customClassInfo[i] = info;
		}
		return customClassInfo;
	}
	
	/**
	 * 获取国际化
	 * @param key
	 * @return
	 */
	private String getI18nForEvent(String key){

		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
	}
	
	
	/**
	 * <p>
	 * 功能描述：设置任务节点相关信息<br>
	 * 添加配置信息后调用次方法
	 * </p>
	 */
	public void setProcessTaskInfo(ProcessTaskInfo processTaskInfo)
	{
		// Only the task type panel is filled here; events and users have their own setters.
		this.taskTypePropertyPanel.setProcessTaskInfo(processTaskInfo);
	}
	
	/**
	 * 根据事件类型设置处理任务信息
	 * @param processTaskInfo
	 * @param eventType
	 */
	public void setEventInfo(ProcessTaskInfo processTaskInfo,String eventType) {
		// The stored taskType is first converted from a listener class back to its type key, and
		// the same object is then passed to the panel for this event type. Types other than
		// "start", "end" and "revoke" only get the conversion.
		updateTaskType(processTaskInfo,eventType);
		if(eventType.equals("start")){
			taskInitEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
		}else if(eventType.equals("end")){
			taskEndEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
		}else if(eventType.equals("revoke")){
			taskRevokeEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
		}
	}
	
	/**
	 * 验证任务类型
	 * @param processTaskInfo
	 * @param eventType
	 */
	private void updateTaskType(ProcessTaskInfo processTaskInfo,String eventType){
		// Changes processTaskInfo in place. The first key whose "workflow.event.type.<key>.class"
		// equals taskType replaces it, so a stored class configured under key k becomes "k". With
		// no match, taskType is left as it was.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		for ( int i = 0; i < types.length; i++ ) {
			String eventClass =null;
			try {
				eventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type."+types[i]+".class");
			} catch (PLException e) {
				e.printStackTrace();
			}
			if(processTaskInfo.taskType.equals(eventClass)){
				processTaskInfo.taskType = types[i];
				break;
			}
		}
	}

	/**
	 * 设置抄送人(修改时)
	 * @param users
	 */
	public void setTaskCCs(List<String> users){
		CCComponent.setSelectedUsers(users);
	}
	//设置流程委托人(修改时)
	public void setconstituents(List<String> users){
		// Fills the constituent picker, which setConstituent later reads back when saving.
		constituentComponent.setSelectedUsers(users);
	}
	/**
	 * 根据事件类型设置自定义的执行类型
	 * @param eventType
	 * @param customInfos
	 */
	public void setCustomClassInfo(String eventType,PropertyInfo[] customInfos) {
		// Reverses the save mapping: each stored listener class is turned back into the label of
		// the type whose .class property equals it, so the panel can show it as selected. res
		// keeps the input length, and entries that match no type stay null. Only "start" and "end"
		// panels receive the result.
		int length = getEventTypes(eventType).length;
		PropertyInfo[] res = new PropertyInfo[customInfos.length];
		for ( int j = 0; j < customInfos.length; j++ ) {
			for(int i =0;i<length;i++){
				PropertyObject propertyObject = this.getEventTypes(eventType)[i];
				PropertyInfo propertyInfo = new PropertyInfo();
				String eventClass =null;
				try {
					eventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type."+propertyObject.getProperty()+".class");
				} catch (PLException e) {
					e.printStackTrace();
				}
				// If the lookup failed, eventClass is null here and this type is skipped.
				if(eventClass != null && eventClass.equals(customInfos[j].property)){
					propertyInfo.property = propertyObject.getValue();
					res[j] = propertyInfo;
				}
			}
		}
		if(eventType.equals("start")){
			taskInitEventPropertyPanel.setCustomInfos(res);
		}else if(eventType.equals("end")){
			taskEndEventPropertyPanel.setCustomInfos(res);
		}
	}
	
	/**
	 * 设置自定义流程解析的类，在主题类型为定制类型时需要设置
	 * @param customInfo
	 */
	public void setCustomInfo(CustomInfo[] customInfo) {
		// Fills the owner tab's custom user panel, which feeds both getCustomUserClassXmlForRMCode
		// and getProcessTaskInfo.
		customUserPanel.setCustomInfo(customInfo);
	}
	
	/**
	 * 设置流程的委派信息(修改时)
	 * @param cust
	 */
	public void setTaskCustOwners(String cust){
		// Sets cuts on the owner picker; a non-empty value makes setAssginTaskUser write it as the
		// assignee.
		userComponent.setSelectedCust(cust);
	}
	
	/**
	 * Fills the department list, which decides between the applicant default and the handler when
	 * "workflow.UserDialog" is set.
	 */
	public void setTaskUserDepartment(List<String> depts){
		userComponent.setSelectedUserDepartment(depts);
	}
	public void setTaskUserRole(List<String> depts){
		userComponent.setSelectedUserRole(depts);
	}
	/**
	 * Goes to setSelectedUserDept, not to the department list that setAssginTaskUser reads.
	 */
	public void setTaskUserDept(List<String> depts){
		userComponent.setSelectedUserDept(depts);
	}
	public void setTaskUserLine(List<String> depts){
		userComponent.setSelectedUserLine(depts);
	}
	/**
	 * Fills the list that becomes the last ';' segment of candidate-users.
	 */
	public void setTaskDeptAndUser(List<String> depts){
		userComponent.setSelectedDeptAndUser(depts);
	}
	
	/**
	 * 设置是否弹出流程对话框
	 * @param flag
	 */
	public void setPopUserDialog(String flag){
		// Any value other than POPUSERDIALOG_ON, known or not, clears the checkbox and stores OFF;
		// a null flag throws NullPointerException.
		boolean popuserflag = flag.equals(FlowConstants.POPUSERDIALOG_ON);
		this.taskTreatmentPanel.getPopUserDialogCb().setSelected(popuserflag);
		if(popuserflag){
			this.taskTreatmentPanel.setPopUserDialogONOFF(FlowConstants.POPUSERDIALOG_ON);
		}else{
			this.taskTreatmentPanel.setPopUserDialogONOFF(FlowConstants.POPUSERDIALOG_OFF);
		}
	}

	/**
	 * 设置是否可以收回的标记
	 * @param flag
	 */
	public void setRevoke(String flag){
		// As with the popup flag, anything but REVOKE_ON clears the checkbox and stores OFF.
		boolean revokeFlag = flag.equals(FlowConstants.REVOKE_ON);
		this.taskTreatmentPanel.getRevokeCb().setSelected(revokeFlag);
		if(revokeFlag){
			this.taskTreatmentPanel.setRevokeONOFF(FlowConstants.REVOKE_ON);
		}else{
			this.taskTreatmentPanel.setRevokeONOFF(FlowConstants.REVOKE_OFF);
		}
	}
	
	/**
	 * 设置收回事件
	 * @param eventType
	 * @param revokeInfos
	 */
	public void setRevokeInfos(String eventType,PropertyInfo[] revokeInfos){
		// The infos are passed as given, without the class-to-label mapping that
		// setCustomClassInfo applies.
		taskRevokeEventPropertyPanel.setCustomInfos(revokeInfos);
	}
	
	/**
	 * Returns a blank choice followed by one entry per non-blank key in the comma list under
	 * "workflow.event.type.<eventType>". Each entry's label comes from
	 * "workflow.event.type.<key>", so "a,,b" gives three entries. A failed list lookup leaves only
	 * the blank choice, and a failed label lookup drops that key. Each call makes one delegate
	 * query plus one per key.
	 */
	public PropertyObject[] getEventTypes(String eventType){
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		taskTypes.add(new PropertyObject("", ""));
		for ( int i = 0; i < types.length; i++ ) {
			//添加类名
			if(!"".equals(types[i].trim())){
				try {
					taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i])));
				} catch (PLException e) {
					e.printStackTrace();
				}	
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}
}
