/*
 * Edits one workflow task node of an mxGraph editor in a tabbed pane and turns the edits into
 * dom4j XML attributes and elements and into a ProcessTaskInfo. The constructor builds six tabs:
 * name, start/end/revoke events, owner, constituent, description/URL and control strategy. Loading
 * goes through the set* methods, which map stored event class names back to the type keys
 * configured under "workflow.event.type.*" (read through EventConfClientDelegate). Saving goes
 * through createAttribute and getProcessTaskInfo. The panel fields, the two user components and
 * resultMap are shared between the loading setters and the writers, so the constructor must finish
 * before any other call.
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

public class TaskPanel extends JTabbedPane implements IProcessProperty, Serializable {
	
	private static final long serialVersionUID = 4691917636318432525L;
	/**
	 * Owner-tab selection source: setAssginTaskUser reads it when writing, and setTaskOwners,
	 * setTaskRoleOwners, setTaskDeptOwners and setTaskCustOwners fill it when loading.
	 */
	private IUserComponent userComponent;
    /**
     * Constituent-tab selection source; setConstituent writes only its selected users.
     */
    private IUserComponent constituentComponent;
    private IUserComponent CCComponent;
    private mxGraph graph;
    private FlowNode node;
    private JTextField nameField;
    private JTextArea taskDesArea;
    private TaskEventPanel taskTypePropertyPanel;
    private TaskEventPanel taskInitEventPropertyPanel;
    private TaskEventPanel taskEndEventPropertyPanel;
    private EventPanel taskRevokeEventPropertyPanel;
    private PropertyEditPanel propertyEditPanel;
    private TaskDescPanel taskDescPanel;
    private TaskTreatmentPanel taskTreatmentPanel;
    private MailPanel mailPanel;
    private JPanel propertypanel;
    private CustomUserPanel customUserPanel;
    /**
     * Held only through its getter and setter; nothing else in this class reads it.
     */
    private Map<String, ArrayList<PropertyInfo>> taskeventMap;
    /**
     * Event type ("start", "end") mapped to event class, mapped to that listener's parameter list.
     * Both setResultMap and getTaskEventXml overwrite it, so after a save it holds the map of the
     * last event panel that had entries.
     */
    private Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap;

    /**
     * A flag of 1 selects the second radio and restores the panel's stored handler class, so
     * getTreatmentEventXml writes an assignment handler. Any other value selects the first radio
     * and clears the class. The flag is set first and then set again to 0 or 1, so for example 2
     * ends up stored as 0L.
     */
    public void setTaskTreatmentPanel(long flag){
        this.taskTreatmentPanel.setFlag(flag);
        if(flag == 1){
            taskTreatmentPanel.getRadio2().setSelected(true);
            taskTreatmentPanel.setAttribute(taskTreatmentPanel.string);
            taskTreatmentPanel.setFlag(1L);
        }else{
            taskTreatmentPanel.getRadio1().setSelected(true);
            taskTreatmentPanel.setAttribute("");
            taskTreatmentPanel.setFlag(0L);
        }
    }

    /**
     * 设置会签阀值
     * @param votePercent
     */
    public void setVotePercent(String votePercent){
        // Selecting the third radio is what makes getTreatmentEventXml emit the votePercent
        // attribute on save.
        taskTreatmentPanel.getRadio3().setSelected(true);
        taskTreatmentPanel.getText().setText(votePercent);
    }

    public void setTaskDescPanel(String taskDesc,String urlTextArea){
        taskDescPanel.setTaskDesArea(taskDesc);
        taskDescPanel.setUrlTextArea(urlTextArea);
    }

    /**
     * @throws PLException
     */
    public TaskPanel(mxGraph graph, FlowNode node) throws PLException {
        // Tabs are placed down the left edge of the pane.
        super(JTabbedPane.LEFT);
        this.graph = graph;
        this.node = node;
        initUI();
    }

    private void initUI() throws PLException {
        // The customUserPanel field is the owner tab's panel; the constituent tab keeps its own.
        addTab("基本属性", getGeneralPanel());
        addTab("事件", getEventPanel());
        addTab("责任人", getOwnerPanel());
        addTab("委托人", getConstituentPanel());
        addTab("业务功能",getTaskDesPanel());
        addTab("控制策略",getTaskTreatmentPanel());

        // Every insert, remove or attribute change in the name field refreshes the graph, so the
        // graph is refreshed once per keystroke.
        DocumentListener documentListener = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                updateFlow();
            }

            public void insertUpdate(DocumentEvent e) {
                updateFlow();
            }

            public void changedUpdate(DocumentEvent e) {
                updateFlow();
            }
        };

        // This line needs nameField, which getGeneralPanel creates, so it has to stay after the
        // first addTab.
        nameField.getDocument().addDocumentListener(documentListener);
    }

    private JComponent getGeneralPanel() {
        JPanel generalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.EAST;
        g.gridx = 0;
        g.gridy = 0;
        // Label in column 0, right-aligned; the field in column 1 takes all extra width through
        // weightx 1.
        generalPanel.add(new JLabel("名称："), g);

        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        g.gridx = 1;
        nameField = new JTextField();
        nameField.setText(node.getName());
        generalPanel.add(nameField, g);

        // Wrapping the grid at NORTH keeps the name row at its preferred height instead of
        // stretching over the tab.
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(generalPanel, BorderLayout.NORTH);
        // The type panel is only constructed here and is not added to resultPanel.
        // getProcessTaskInfo reads its event and properties, and setProcessTaskInfo fills it.
        taskTypePropertyPanel = new TaskEventPanel("类型", getTaskTypes(), "");

        return resultPanel;
    }

    /**
     * Builds the task-type choices from the comma list under "workflow.task.type". Each entry is
     * paired with the string stored under "workflow.task.type.<type>". There is no leading blank
     * choice, unlike getEventTypes.
     */
    private PropertyObject[] getTaskTypes() {
        String[] types = new String[0];
        try {
            // If this lookup throws PLException, types stays empty and the panel gets no choices.
            types = new EventConfClientDelegate().getStringProperty("workflow.task.type").split(",");
        } catch (PLException e) {
            e.printStackTrace();
        }
        List<PropertyObject> taskTypes = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            try {
                // A type whose own lookup fails is skipped, so the result can be shorter than the
                // configured list.
                taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.task.type." + types[i])));
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        return taskTypes.toArray(new PropertyObject[0]);
    }

    private JComponent getEventPanel() {
        JTabbedPane eventPanel = new JTabbedPane();
        // The start and end panels feed the XML through getTaskEventXml. The revoke panel is a
        // plain EventPanel and reaches the outside only through getTaskrevoke in
        // getProcessTaskInfo.
        taskInitEventPropertyPanel = new TaskEventPanel("事件", getEventTypes("start"), "start");
        taskEndEventPropertyPanel = new TaskEventPanel("事件", getEventTypes("end"), "end");
        taskRevokeEventPropertyPanel = new EventPanel("事件", getEventTypes("revoke"), "revoke");
        eventPanel.add("初始事件",taskInitEventPropertyPanel);
        eventPanel.add("完成事件",taskEndEventPropertyPanel);
        eventPanel.add("收回事件",taskRevokeEventPropertyPanel);
        return eventPanel;
    }

    /**
     * The user component class can be overridden by "com.taltatro.rmip.workflow.usercomponent" in
     * flow-custom.properties on the classpath. Any failure falls back to the default component: a
     * missing file or key, a bad class name, or a failed cast.
     */
    private JPanel getOwnerPanel() {
        JPanel ownerPanel = new JPanel(new BorderLayout());
        customUserPanel = new CustomUserPanel();
        // The default is built around the field customUserPanel. A configured class is created by
        // its no-arg constructor and sees only the edit panel passed to getUserComponent below.
        userComponent = new DefaultUserComponent(customUserPanel);

        Properties properties = new Properties();
        try {
            ClassLoader cl = TaskPanel.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("flow-custom.properties");
            properties.load(in);
            Object userProperty = properties.get("com.taltatro.rmip.workflow.usercomponent");
            Class userComponentClass = Class.forName(userProperty.toString());
            userComponent = (IUserComponent) userComponentClass.newInstance();
        } catch (Exception ex) {
            userComponent = new DefaultUserComponent(customUserPanel);
        }
        // Both default and configured components are asked for their Swing view with the same edit
        // panel, so the custom-user list stays in the field used by createAttribute and
        // getProcessTaskInfo.
        ownerPanel.add(userComponent.getUserComponent(customUserPanel.getCustomEditPanel()), BorderLayout.CENTER);
        return ownerPanel;
    }

    /**
     * Same scheme as the owner tab, keyed by "com.taltatro.rmip.workflow.constituentComponent", with
     * its own custom user panel.
     */
    private JPanel getConstituentPanel() {
        JPanel ownerPanel = new JPanel(new BorderLayout());
        // This local panel shadows the field, so constituent custom users never reach
        // createAttribute or getProcessTaskInfo.
        CustomUserPanel customUserPanel = new CustomUserPanel();
        constituentComponent = new DefaultUserComponent(customUserPanel);
        Properties properties = new Properties();
        try {
            ClassLoader cl = TaskPanel.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("flow-custom.properties");
            properties.load(in);
            Object userProperty = properties.get("com.taltatro.rmip.workflow.constituentComponent");
            Class userComponentClass = Class.forName(userProperty.toString());
            constituentComponent = (IUserComponent) userComponentClass.newInstance();
        } catch (Exception ex) {
            constituentComponent = new DefaultUserComponent(customUserPanel);
        }
        ownerPanel.add(constituentComponent.getUserComponent(customUserPanel.getCustomEditPanel()), BorderLayout.CENTER);
        return ownerPanel;
    }

    private JPanel getTaskDesPanel() throws PLException {
        taskDescPanel = new TaskDescPanel();
        return taskDescPanel;
    }

    private JPanel getTaskTreatmentPanel() {
        taskTreatmentPanel = new TaskTreatmentPanel();
        return taskTreatmentPanel;
    }

    /**
     * Called from the name listener; a subclass can override it to do more than a graph refresh.
     */
    protected void updateFlow() {
        graph.refresh();
    }

    /**
     * Returns the trimmed name, the same value createAttribute writes as "name" and
     * getProcessTaskInfo writes as taskName.
     */
    public String toString() {
        return nameField.getText().trim();
    }

    public String getNodeType() {
        return node.getType();
    }

    public void setValue(String text) {
        nameField.setText(text);
    }

    /**
     * Writes in a fixed order: name, control-strategy handler and votePercent, custom-user
     * listeners under an on element with event "start", assignee or candidate-users, constituent,
     * start listeners, end listeners, then urlPath. Two separate on elements with event "start"
     * can therefore appear under the same owner.
     */
    public void createAttribute(Element owner) {
        Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText().trim());
        owner.add(attributeName);
        getTreatmentEventXml(owner);
        getCustomUserClassXmlForRMCode(owner,this.customUserPanel, "start");
        setAssginTaskUser(owner);
        setConstituent(owner);
        getTaskEventXml(owner, taskInitEventPropertyPanel, "start");
        getTaskEventXml(owner, taskEndEventPropertyPanel, "end");
        // The URL text is trimmed first, so a URL of only spaces writes no urlPath.
        String urlText = taskDescPanel.getUrlTextArea().getText().trim();
        if(urlText!=null && !"".equals(urlText)){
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

    public Map<String, Map<String, ArrayList<PropertyInfo>>> getResultMap() {
        return resultMap;
    }

    /**
     * The whole map is stored, but only the slice for eventType is pushed, and only to the start
     * or end panel. For "revoke" or any other key the map is stored and no panel changes.
     */
    public void setResultMap(String eventType, Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap) {
        this.resultMap = resultMap;
        if ("start".equals(eventType)) {
            taskInitEventPropertyPanel.setTaskeventMap(resultMap.get("start"));
        }
        if ("end".equals(eventType)) {
            taskEndEventPropertyPanel.setTaskeventMap(resultMap.get("end"));
        }
    }

    // 生成事件元素
    // <on event="start|end">
    private void getTaskEventXml(Element owner, TaskEventPanel eventPanel, String eventType) {
        // The on element is written only when the panel has at least one selected entry; an empty
        // selection adds nothing to owner.
        PropertyInfo[] customClassInfo = eventPanel.getCustomInfos();
        if (customClassInfo.length > 0) {
            Element onElement = owner.addElement("on");
            Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
            onElement.add(startAttribute);

            // Takes the panel's current parameter map into the shared field, replacing whatever
            // setResultMap stored.
            resultMap = eventPanel.getResultMap();
            if (customClassInfo != null && customClassInfo.length > 0) {
                for (int i = 0; i < customClassInfo.length; i++) {
                    // Each selected entry is compared with every configured choice from
                    // getEventTypes. That list is fetched from the configuration again for the
                    // bound check and each index, so each pass costs several remote lookups.
                    for (int j = 0; j < getEventTypes(eventType).length; j++) {
                        String className = customClassInfo[i].property;
                        Map<String, ArrayList<PropertyInfo>> eventAndParamMap = resultMap.get(eventType);
                        String classValue = "";
                        // A selected entry holds the choice's display value. A match turns it into
                        // the type key, and the key is then resolved to a listener class under
                        // "workflow.event.type.<key>.class". A selected entry that matches no
                        // choice produces no listener.
                        if (getEventTypes(eventType)[j].getValue().equals(className)) {
                            classValue = getEventTypes(eventType)[j].getProperty();
                            String initEventClass = null;
                            try {
                                // If this lookup fails, initEventClass stays null and is still
                                // written as the class attribute.
                                initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + classValue + ".class");
                            } catch (PLException e) {
                                e.printStackTrace();
                            }
                            ArrayList<PropertyInfo> paramList = new ArrayList<>();

                            // Parameters come from the event-type slice of resultMap, keyed by the
                            // resolved class. When the map or the slice is missing, or the class
                            // has no entry, paramList ends up empty or null and the listener gets
                            // no field elements.
                            if (eventAndParamMap != null) {
                                paramList = eventAndParamMap.get(initEventClass);
                            }
                            Element listenerElement = onElement.addElement("event-listener");
                            Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", initEventClass);
                            listenerElement.add(classAttribute);
                            if (paramList != null) {
                                // Each parameter becomes one field element (name from property)
                                // holding one string element (value from value), in list order.
                                for (int k = 0; k < paramList.size(); k++) {
                                    Element fieldElement = listenerElement.addElement("field");
                                    Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", paramList.get(k).property);
                                    fieldElement.add(nameAttribute);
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

    // 生成责任人中自定义用户的事件元素
    // <on event="start|end">
    private void getCustomUserClassXmlForRMCode(Element owner, CustomUserPanel customUserPanel,String eventType) {
        // Same as getTaskEventXml for custom users. Choices come from
        // getCustomClassInfo("customUser") and are matched on getValue against each entry's
        // className. The class is resolved under
        // "workflow.event.type.customUser.<className>.class", and the entry's own value goes into
        // a single field named "param".
        CustomInfo[] customClassInfo = customUserPanel.getCustomUserInfos();
        if (customClassInfo.length > 0) {
            Element onElement = owner.addElement("on");
            Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
            onElement.add(startAttribute);
            if (customClassInfo != null && customClassInfo.length > 0) {
                String result = "";
                for (int i = 0; i < customClassInfo.length; i++) {
                    // As in getTaskEventXml, the choice list is fetched again for every check and
                    // index. An entry that matches no choice leaves the on element without that
                    // listener.
                    for (int j = 0; j < getCustomClassInfo("customUser").length; j++) {
                    String className = customClassInfo[i].className;
                    if (getCustomClassInfo("customUser")[j].getValue().equals(className)) {
                        className = getCustomClassInfo("customUser")[j].getClassName();
                        String initEventClass = null;
                        try {
                            initEventClass =
                                    new EventConfClientDelegate()
                                            .getStringProperty("workflow.event.type.customUser." + className + ".class");
                        } catch (PLException e) {
                            e.printStackTrace();
                        }
                        Element listenerElement = onElement.addElement("event-listener");
                        Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", initEventClass);
                        listenerElement.add(classAttribute);
                        // The extra flag attribute marks the listener as a custom-user class,
                        // apart from ordinary event listeners under the same kind of on element.
                        Attribute flagbute = DocumentHelper.createAttribute(owner, FlowConstants.CUSTOMUSERCLASS_flag,
                                        FlowConstants.CUSTOMUSERCLASS);
                            listenerElement.add(flagbute);
                        Element fieldElement = listenerElement.addElement("field");
                        Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "param");
                        fieldElement.add(nameAttribute);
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
     * Returns choices for the comma list under "workflow.event.type.<eventType>". A blank
     * CustomObject comes first and blank list items are skipped. Each item's second argument is
     * read under "workflow.event.type.customUser.<item>", whatever eventType is. For example, the
     * list "a, ,b" gives three objects: the blank one, a and b.
     */
    public CustomObject[] getCustomClassInfo(String eventType) {
        String[] types = new String[0];
        try {
            types =
                    new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(
                            ",");
        } catch (PLException e) {
            e.printStackTrace();
        }
        List<CustomObject> taskTypes = new ArrayList<>();
        taskTypes.add(new CustomObject("",""));
        for (int i = 0; i < types.length; i++) {
            if("".equals(types[i].trim())){
                continue;
            }
            try {
                taskTypes.add(new CustomObject(types[i],
                        new EventConfClientDelegate().getStringProperty("workflow.event.type.customUser." + types[i])));
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        return taskTypes.toArray(new CustomObject[0]);
    }

    // 生成责任人中自定义用户的事件元素
    // <on event="start|end">
    private void getCustomUserClassXml(Element owner, CustomUserPanel customUserPanel,String eventType) {
        // Unlike getCustomUserClassXmlForRMCode, this writes the on element whenever the array is
        // non-null, even if it is empty. It uses each entry's className directly as the listener
        // class, with no configuration lookup.
        CustomInfo[] customClassInfo = customUserPanel.getCustomUserInfos();
        if (null != customClassInfo) {
            Element onElement = owner.addElement("on");
            Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
            onElement.add(startAttribute);
            if (customClassInfo != null && customClassInfo.length > 0) {
                String result = "";
                for (int i = 0; i < customClassInfo.length; i++) {
                    String className = customClassInfo[i].className;
                    Element listenerElement = onElement.addElement("event-listener");
                    Attribute classAttribute = DocumentHelper.createAttribute(owner, "class", className);
                    listenerElement.add(classAttribute);
                    Attribute flagbute = DocumentHelper.createAttribute(owner, FlowConstants.CUSTOMUSERCLASS_flag,
                            FlowConstants.CUSTOMUSERCLASS);
                    listenerElement.add(flagbute);
                    Element fieldElement = listenerElement.addElement("field");
                    Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "param");
                    fieldElement.add(nameAttribute);
                    Element stringElement = fieldElement.addElement("string");
                    Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", customClassInfo[i].value);
                    stringElement.add(valueAttribute);
                }
            }
        }
    }

    private void getTreatmentEventXml(Element owner){
        // A non-empty handler class on the control-strategy panel becomes an assignment-handler
        // child element carrying that class.
        String attribute = taskTreatmentPanel.getAttribute();
        if(attribute!=null && !"".equals(attribute)){
            Element handlerElement = owner.addElement(FlowConstants.ASSIFNMENT_HANDLER);
            Attribute classAttribute = DocumentHelper.createAttribute(handlerElement, "class", attribute);
            handlerElement.add(classAttribute);
        }
        // The countersign threshold is written only when the third radio is selected. A blank
        // threshold shows an error dialog, but the attribute is still written with the blank text
        // and saving continues.
        if(taskTreatmentPanel.getRadio3().isSelected()){
            String votePercent = taskTreatmentPanel.getText().getText();
            if(StringUtils.isBlank(votePercent)){
                UIFUtils.showErrorMessage(null,new Exception("您选择的控制策略为会签，请输入会签通过的比例"));
            }
            Attribute classAttribute = DocumentHelper.createAttribute(owner, "votePercent", votePercent);
            owner.add(classAttribute);
        }
    }

    /**
     * The "workflow.UserDialog" common property picks between two encodings. When it is empty, the
     * selections are written as attributes. When it is set, the selected users go to an expression
     * assignment handler element.
     */
    private void setAssginTaskUser(Element owner) {
        List<String> users = userComponent.getSelectedUsers();
        List<String> roles = userComponent.getSelectedRoles();
        List<String> depts = userComponent.getSelectedDepts();
        String cuts = userComponent.getSelectedCust();

        StringBuilder usersb = new StringBuilder();
        StringBuilder rolesb = new StringBuilder();
        StringBuilder deptsb = new StringBuilder();

        String attribute = "";
        String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
        if(userDialogControl == null || "".equals(userDialogControl)){
            // Each non-null list adds its items joined by commas and then a semicolon, always in
            // the order users, roles, depts. For example, users [a,b], roles [r] and empty depts
            // give "a,b;r;;".
            if (users != null) {
                for (int i = 0; i < users.size(); i++) {
                    usersb.append(users.get(i));
                    if (i != users.size() - 1) {
                        usersb.append(",");
                    }
                }
                usersb.append(";");
            }
            if (roles != null) {
                for (int i = 0; i < roles.size(); i++) {
                    rolesb.append(roles.get(i));
                    if (i != roles.size() - 1) {
                        rolesb.append(",");
                    }
                }
                rolesb.append(";");
            }
            if (depts != null) {
                for (int i = 0; i < depts.size(); i++) {
                    deptsb.append(depts.get(i));
                    if (i != depts.size() - 1) {
                        deptsb.append(",");
                    }
                }
                deptsb.append(";");
            }
            String result = usersb.toString() + rolesb.toString() + deptsb.toString();
            // These tests detect "nothing selected": "" when all three lists are null, ";;;" when
            // all three are empty, and ";;" (length 2) for two empty lists and a null one.
            if(("".equals(result)) || (result.equals(";;;")) || (result.length()==2)){
                // With nothing selected, a custom assignee wins. Otherwise the task falls back to
                // the expression #{process_applicant}, the process applicant.
                if (cuts != null && !"".equals(cuts)) {
                    Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", cuts);
                    owner.add(attributeKey);
                }else {
                    Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", "#{process_applicant}");
                    owner.add(attributeKey);
                }
            }else {
                // A custom assignee still takes precedence over list selections. Only without one
                // is the encoded string written as candidate-users.
                if (cuts != null && !"".equals(cuts)) {
                    Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", cuts);
                    owner.add(attributeKey);
                }else {
                    Attribute attributeKey = DocumentHelper.createAttribute(owner, "candidate-users",result);
                    owner.add(attributeKey);
                }
            }
        }else{//弹出界面处理用户
            // In dialog mode, only a non-null empty user list falls back to the applicant
            // expression. Roles, depts and the custom assignee are not consulted in this branch.
            if(users!=null && users.size() ==0){
                Attribute attributeKey = DocumentHelper.createAttribute(owner, "assignee", "#{process_applicant}");
                owner.add(attributeKey);
            }else {
                //动态配置分发任务事件
                attribute = "com.taltatro.rmip.workflow.server.event.AssginTaskForExpression";
                // The handler receives the users as one string field named assignee.
                // Arrays.toString with its brackets stripped gives a comma-and-space list: [a, b]
                // becomes "a, b".
                Element handlerElement = owner.addElement(FlowConstants.ASSIFNMENT_HANDLER);
                Attribute classAttribute = DocumentHelper.createAttribute(handlerElement, "class", attribute);
                handlerElement.add(classAttribute);
                List<String> selectedUsers = userComponent.getSelectedUsers();
                String[] array = selectedUsers.toArray(new String[selectedUsers.size()]);
                String userSt = Arrays.toString(array);
                Element fieldElement =
                        handlerElement.addElement("field");
                Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", "assignee");
                fieldElement.add(nameAttribute);
                Element stringElement = fieldElement.addElement("string");
                Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", userSt.substring(1, userSt.length() -1 ));
                stringElement.add(valueAttribute);
            }
        }
    }

    /**
     * Only the constituent component's selected users are written, joined by commas. The attribute
     * is always added, with an empty value when no users are selected.
     */
    private void setConstituent(Element owner) {
        List<String> users = constituentComponent.getSelectedUsers();
        List<String> roles = constituentComponent.getSelectedRoles();
        List<String> depts = constituentComponent.getSelectedDepts();
        String cuts = constituentComponent.getSelectedCust();

        StringBuilder usersb = new StringBuilder();
        StringBuilder rolesb = new StringBuilder();
        StringBuilder deptsb = new StringBuilder();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                usersb.append(users.get(i));
                if (i != users.size()-1) {
                    usersb.append(",");
                }
            }
        }
        String result = usersb.toString();
        Attribute attributeKey = DocumentHelper.createAttribute(owner, "constituent", result);
          owner.add(attributeKey);
    }

    /**
     * Gathers the non-XML task data. The name comes from nameField, the type and type properties
     * from the unshown type panel, and the description and strategy flag from their tabs. Custom
     * users come from the owner tab, and revoke listeners come from getTaskrevoke.
     */
    public ProcessTaskInfo getProcessTaskInfo() {
        ProcessTaskInfo info = new ProcessTaskInfo();
        info.taskName = nameField.getText().trim();
        info.taskType = taskTypePropertyPanel.getEvent();
        info.taskDesc = taskDescPanel.getTaskDesArea();
        info.pltreatment = taskTreatmentPanel.getFlag();//控制策略标识
        info.taskTypeProperties = taskTypePropertyPanel.getTypePropertyInfos();
        // A null pop-up or revoke setting on the strategy panel is stored as the OFF constant, so
        // these info fields are never null from this method.
        info.popUserDialog = taskTreatmentPanel.getPopUserDialogONOFF()==null? FlowConstants.POPUSERDIALOG_OFF : taskTreatmentPanel.getPopUserDialogONOFF();//任务属性弹出处理用户界面ONOFF标识
        info.customUserInfos = customUserPanel.getCustomUserInfos();
        info.revoke = taskTreatmentPanel.getRevokeONOFF()==null? FlowConstants.REVOKE_OFF : taskTreatmentPanel.getRevokeONOFF();//任务属性收回选项卡ONOFF标识
        info.revokeInfos = getTaskrevoke(taskRevokeEventPropertyPanel,"revoke");
        return info;
    }

    /**
     * Rewrites each selected revoke entry into a new PropertyInfo. Its property is the stored
     * display name and its value is the listener class resolved for the matching configured type,
     * or "" when no type matches. Entries are replaced in the array returned by getCustomInfos,
     * and that same array is returned.
     */
    private PropertyInfo[] getTaskrevoke(EventPanel eventPanel,String eventType) {
        PropertyInfo[] customClassInfo = taskRevokeEventPropertyPanel.getCustomInfos();
        for (int i = 0; i < customClassInfo.length; i++) {
            PropertyInfo info = new PropertyInfo();
            info.value = "";
            // getEventTypes always returns at least its blank first choice, so this loop runs at
            // least once and property is always set.
            for (int j = 0; j < getEventTypes(eventType).length; j++) {
            String className = customClassInfo[i].property;
            String classValue = "";
            String initEventClass = "";
            if (getEventTypes(eventType)[j].getValue().equals(className)) {
                classValue = getEventTypes(eventType)[j].getProperty();
                try {
                    initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + classValue + ".class");
                } catch (PLException e) {
                    e.printStackTrace();
                }
                info.value = initEventClass;
            }
            info.property = className;
            }
            // The value is reset to "" for each entry, so a class resolved for one entry never
            // carries over to the next.
            customClassInfo[i] = info;
        }
        return customClassInfo;
    }

    private String getI18nForEvent(String key) {
        // Looks up the key in the "RMIPWorkflow" resource bundle, using this component's current
        // locale.
        return LocaleDisplay.getI18nString(key, "RMIPWorkflow", this.getLocale());
    }

  //流程图加载任务信息
    public void setProcessTaskInfo(ProcessTaskInfo processTaskInfo) {
    	//基本配置
        this.taskTypePropertyPanel.setProcessTaskInfo(processTaskInfo);
    }

    /**
     * First rewrites processTaskInfo.taskType in place from a listener class to its configured
     * type key, and only then hands the same object to the start, end or revoke panel. For any
     * other eventType only the rewrite happens.
     */
    public void setEventInfo(ProcessTaskInfo processTaskInfo,String eventType) {
        updateTaskType(processTaskInfo,eventType);
        //事件配置
        if(eventType.equals("start")){
        	//start事件
        	this.taskInitEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
        }else if (eventType.equals("end")){
        	//end事件
        	this.taskEndEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
        }else if (eventType.equals("revoke")){
        	//收回事件
        	this.taskRevokeEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
        }

    }

    /**
     * Walks the items under "workflow.event.type.<eventType>" and resolves each one to its
     * ".class" entry. The first item whose class equals taskType replaces it. If none match,
     * taskType keeps the class name. Unlike getEventTypes, items here are neither trimmed nor
     * skipped when blank.
     */
    private void updateTaskType(ProcessTaskInfo processTaskInfo,String eventType) {
        String[] types = new String[0];
        try {
            types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
        } catch (PLException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < types.length; i++) {
            String eventClass = null;
            try {
                eventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i] + ".class");
            } catch (PLException e) {
                e.printStackTrace();
            }
            // taskType must be non-null here; eventClass may be null after a failed lookup, and
            // that only means no match.
            if (processTaskInfo.taskType.equals(eventClass)) {
                processTaskInfo.taskType = types[i];
                return;
            }
        }

    }

    /**
     * Loading setters that push stored owner users into the owner component. setTaskCCs uses
     * CCComponent, and setconstituents uses the constituent component.
     */
    public void setTaskOwners(List<String> users) {
        userComponent.setSelectedUsers(users);
    }

    public void setTaskCCs(List<String> users) {
        CCComponent.setSelectedUsers(users);
    }

    public void setconstituents(List<String> users) {
        constituentComponent.setSelectedUsers(users);
    }

    /**
     * Maps stored listener class names back to display names. For each stored entry j it checks
     * every configured type, and when the type's resolved ".class" equals the stored property,
     * res[j] gets that type's display value. A later match overwrites an earlier one, and an entry
     * with no match stays null in res.
     */
    public void setCustomClassInfo(String eventType, PropertyInfo[] customInfos) {
        int length=getEventTypes(eventType).length;
        PropertyInfo[] res = new PropertyInfo[customInfos.length];
        for (int j = 0; j < customInfos.length; j++) {
            for (int i = 0; i < length; i++) {
                PropertyObject propertyObject = getEventTypes(eventType)[i];
                PropertyInfo propertyInfo = new PropertyInfo();
                String eventClass = null;
                try {
                    eventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type." + propertyObject.getProperty() + ".class");
                } catch (PLException e) {
                    e.printStackTrace();
                }
                if(eventClass != null && eventClass.equals(customInfos[j].property)){
                    propertyInfo.property = propertyObject.getValue();
                    res[j] = propertyInfo;
                }
            }
        }

        // Only start and end panels are updated. For any other eventType the mapping is computed
        // and then discarded.
        if(eventType.equals("start")){
            taskInitEventPropertyPanel.setCustomInfos(res);
        }else if (eventType.equals("end")){
            taskEndEventPropertyPanel.setCustomInfos(res);
        }

    }

    public void setCustomInfo(CustomInfo[] customInfo) {
        // Loads into the owner tab's custom user panel, the same one getProcessTaskInfo and
        // createAttribute read.
        customUserPanel.setCustomInfo(customInfo);
    }

    public void setTaskCustOwners(String cust) {
        userComponent.setSelectedCust(cust);
    }

    public void setTaskRoleOwners(List<String> roles) {
        userComponent.setSelectedRoles(roles);
    }

    public void setTaskDeptOwners(List<String> depts) {
        userComponent.setSelectedDepts(depts);
    }

    public void setPopUserDialog(String flag) {
        // flag must be non-null. Only the ON constant checks the box; every other value is stored
        // as the OFF constant.
        boolean popuserflag = flag.equals(FlowConstants.POPUSERDIALOG_ON);
        taskTreatmentPanel.getPopUserDialogCb().setSelected(popuserflag);
        if(popuserflag){
            taskTreatmentPanel.setPopUserDialogONOFF(FlowConstants.POPUSERDIALOG_ON);
        }else {
            taskTreatmentPanel.setPopUserDialogONOFF(FlowConstants.POPUSERDIALOG_OFF);
        }

    }

    public void setRevoke(String flag) {
        // Same rule as setPopUserDialog: flag must be non-null, and any value other than the ON
        // constant checks nothing and stores OFF.
        boolean revokeFlag=flag.equals(FlowConstants.REVOKE_ON);
        taskTreatmentPanel.getRevokeCb().setSelected(revokeFlag);
        if(revokeFlag){
            taskTreatmentPanel.setRevokeONOFF(FlowConstants.REVOKE_ON);
        }else {
            taskTreatmentPanel.setRevokeONOFF(FlowConstants.REVOKE_OFF);
        }
    }

    public void setRevokeInfos(String eventType,PropertyInfo[] revokeInfos) {
        // The infos go straight to the revoke panel, whatever eventType is passed.
        taskRevokeEventPropertyPanel.setCustomInfos(revokeInfos);
    }

    /**
     * Builds choices from the comma list under "workflow.event.type.<eventType>". A blank
     * PropertyObject comes first so that nothing is preselected, and blank items are skipped. Each
     * item is paired with the string under "workflow.event.type.<item>". If the list lookup
     * throws, only the blank choice is returned.
     */
    public PropertyObject[] getEventTypes(String eventType) {
        String[] types = new String[0];
        try {
            types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
        } catch (PLException e) {
            e.printStackTrace();
        }
        List<PropertyObject> taskTypes = new ArrayList<>();
        taskTypes.add(new PropertyObject("",""));
        for (int i = 0; i < types.length; i++) {
            if("".equals(types[i].trim())){
                continue;
            }
            try {
                // An item whose own lookup fails is left out, so its index no longer lines up with
                // the configured list.
                taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i])));
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        return taskTypes.toArray(new PropertyObject[0]);
    }
}
