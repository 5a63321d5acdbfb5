/*
 * Property panel for the process root node: a name field, start and end event tabs, and a global
 * property table. createAttribute writes all of these into a dom4j element. Event types come from
 * EventConfClientDelegate string properties keyed "workflow.event.type." plus a suffix, and each
 * lookup uses a new delegate. A PLException is printed, and then the entry is skipped or its value
 * left null. setCustomClassInfo maps stored listener class names back to the display values the
 * event panels show, and getTrainsitionXml maps them forward again when writing "on" elements.
 * Every edit of the name refreshes the graph.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class FlowInfoPanel extends JPanel implements IProcessProperty{

	private static final long serialVersionUID = 2861859622276207719L;
	private mxGraph graph;
	private JTextField nameField;
	private JTextField keyField;
	private EventPanel transitionInitEventPropertyPanel;
	private EventPanel transitionEndEventPropertyPanel;
	private ProcessPropertyEditPanel propertyEditPanel;
	
	public FlowInfoPanel(mxGraph graph) {
		this.graph = graph;
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three columns, where only the middle one (weight 1.0) takes extra width. The last row's
		// MIN_VALUE weight gives it the leftover height.
		gridBagLayout.columnWidths = new int[]{48, 0, 48};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JLabel lblName = new JLabel("name:");
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.anchor = GridBagConstraints.EAST;
		gbc_lblName.gridx = 0;
		gbc_lblName.gridy = 0;
		add(lblName, gbc_lblName);
		
		nameField = new JTextField();
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.insets = new Insets(0, 0, 5, 0);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		add(nameField, gbc_textField);
		
		// the key label and field are built but not shown
		JLabel lblKey = new JLabel("key:");
		GridBagConstraints gbc_lblKey = new GridBagConstraints();
		gbc_lblKey.anchor = GridBagConstraints.EAST;
		gbc_lblKey.insets = new Insets(0, 0, 5, 5);
		gbc_lblKey.gridx = 2;
		gbc_lblKey.gridy = 0;
		
		keyField = new JTextField();
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 5, 0);
		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_1.gridx = 3;
		gbc_textField_1.gridy = 0;
		
		
		GridBagConstraints gbc_eventPanel = new GridBagConstraints();
		gbc_eventPanel.fill =  GridBagConstraints.HORIZONTAL;
		gbc_eventPanel.gridx = 0;
		gbc_eventPanel.gridy = 1;
		gbc_eventPanel.weightx = 1;
		gbc_eventPanel.weighty = 3;
		gbc_eventPanel.gridwidth = 2;
		gbc_eventPanel.gridheight = 3;
		// The event tabs are placed with the inline constraints: column 0, row 1, spanning 2
		// columns and 3 rows, filling both ways with weights 1.0 and 3.0.
		add(getEventPanel(), new GridBagConstraints(0,1,2,3,1.0,3.0 ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 0, 0));
		
		GridBagConstraints gbc_propertyPanel = new GridBagConstraints();
		gbc_propertyPanel.fill =  GridBagConstraints.BOTH;
		gbc_propertyPanel.gridx = 2;
		gbc_propertyPanel.gridy = 1;
		gbc_propertyPanel.weightx =  1;
		gbc_propertyPanel.weighty = 3;
		gbc_propertyPanel.gridwidth = 2;
		gbc_propertyPanel.gridheight = 3;
		// The inline constraints put the property table at column 2, row 2, with vertical weight
		// 0.
		add(getPropertyEditPanel(), new GridBagConstraints(2,2,2,3,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 0, 0));
		
		// One listener serves all three document events, so any insertion, removal or attribute
		// change in the name redraws the graph.
		DocumentListener documentListener = new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateFlow();
				
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateFlow();
				
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateFlow();
				
			}
			
		};
		
		nameField.getDocument().addDocumentListener(documentListener);
	}

	@Override
	public void createAttribute(Element owner) {
		
			// The name attribute is written even when the trimmed text is empty, giving name="".
			Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText().trim());
			owner.add(attributeName);
			
			String key = nameField.getText().trim();
			// The key attribute is added only when the trimmed text is non-empty.
			if(key.trim().length()>0){
				Attribute attributeKey = DocumentHelper.createAttribute(owner, "key", key);
				owner.add(attributeKey);
			}

		// A "global" element is always added. Each property adds a field element named by the
		// property, holding a string child with its value; for example, two properties give two
		// field children.
		Element onElement = owner.addElement("global");
		PropertyInfo[] propertyInfos = propertyEditPanel.getPropertyInfos();
		if(propertyInfos.length > 0){
			for (int k = 0; k < propertyInfos.length; k++) {
				Element fieldElement = onElement.addElement("field");
				Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", propertyInfos[k].property);
				fieldElement.add(nameAttribute);
				Element stringElement = fieldElement.addElement("string");
				Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", propertyInfos[k].value);
				stringElement.add(valueAttribute);
			}
			
		}
		
		// The same global property array is passed to both event sections, start first and then
		// end.
		getTrainsitionXml(owner,transitionInitEventPropertyPanel,"start",propertyInfos);
		getTrainsitionXml(owner,transitionEndEventPropertyPanel,"end",propertyInfos);
		
	}

	
	@Override
	public void setValue(String text) {
		nameField.setText(text);
	}

	public void setKey(String text) {
		nameField.setText(text);
	}
	
	@Override
	public String getNodeType() {
		return "root";
	}

	protected void updateFlow() {
		graph.refresh();
		
	}

	@Override
	public String toString() {
		// name and key, the key being the name as createAttribute writes it
		return nameField.getText().trim()+","+ nameField.getText().trim();
	}
	private JComponent getEventPanel() {
		// The label "事件" is not "类型", so both event panels use the custom class form and have no
		// combo box.
		JTabbedPane eventPanel = new JTabbedPane();
		// Each call queries the event configuration; a failed lookup for the type list leaves
		// only the blank entry.
		transitionInitEventPropertyPanel = new EventPanel("事件",getEventTypes("start"),"start");
		transitionEndEventPropertyPanel = new EventPanel("事件",getEventTypes("end"),"end");
		eventPanel.add("初始事件", transitionInitEventPropertyPanel);
		eventPanel.add("完成事件", transitionEndEventPropertyPanel);
		return eventPanel;
	}
	private JComponent getPropertyEditPanel() {
		propertyEditPanel = new ProcessPropertyEditPanel();
		return propertyEditPanel;
	}
		
	private PropertyObject[] getEventTypes(String eventType) {
		// An empty default means a failed lookup of the type list yields no types.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventType).split(",");
		} catch (PLException e) {
			e.printStackTrace();			
		}
		List<PropertyObject> taskTypes = new ArrayList<>();
		// The blank entry comes first as the empty choice.
		taskTypes.add(new PropertyObject("", ""));
		for(int i=0;i<types.length;i++){
			try {
				// Each entry pairs a type key, as its property, with the string stored under that
				// key, as its value. If one type's lookup fails, only that type is skipped.
				taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type."+types[i])));
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}
	private String getI18nForEvent(String types){
		return LocaleDisplay.getI18nString(types,"RMIPWorkflow",getLocale());
	}
	
	private void getTrainsitionXml(Element owner,EventPanel eventPanel,String eventType,PropertyInfo[] propertyInfos){
		// Nothing is written for this event when the panel has no custom infos. Otherwise one "on"
		// element with event set to eventType holds the listeners.
		PropertyInfo[] customClassInfo = eventPanel.getCustomInfos(); 
		if(customClassInfo.length>0){
			Element onElement = owner.addElement("on");
			Attribute startAttribute = DocumentHelper.createAttribute(owner, "event", eventType);
			onElement.add(startAttribute);
			if(customClassInfo.length > 0){
				String result = "";
				for(int i = 0;i<customClassInfo.length;i++){
					// For each custom info, the type list is scanned for entries whose value
					// equals the info's property. The matching key k then gives the class from
					// "workflow.event.type.k.class", so a value matching two entries writes two
					// listeners.
					for(int j = 0 ;j<getEventTypes(eventType).length;j++){
						String className = customClassInfo[i].property;
						String classValue = "";
						if(getEventTypes(eventType)[j].getValue().equals(className)){
							classValue = getEventTypes(eventType)[j].getProperty();
						}
						else{
							continue;
						}
						String initEventClass = null;
						try {
							initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type."+classValue+".class");
						} catch (PLException e) {
							e.printStackTrace();	
						}
						Element listenerElement = onElement.addElement("event-listener");
						Attribute classAttribute = DocumentHelper.createAttribute(owner, "class",initEventClass);
						listenerElement.add(classAttribute);
						// Every listener gets the same global property fields, in the same
						// field/string shape as the "global" element.
						if(propertyInfos.length > 0){
							for (int k = 0; k < propertyInfos.length; k++) {
								Element fieldElement = listenerElement.addElement("field");
								Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", propertyInfos[k].property);
								fieldElement.add(nameAttribute);
								Element stringElement = fieldElement.addElement("string");
								Attribute valueAttribute = DocumentHelper.createAttribute(owner, "value", propertyInfos[k].value);
								stringElement.add(valueAttribute);
							}
							
						}
					}
					
				}
			}
		}
		
	}

	public void setEventInfo(ProcessTaskInfo processTaskInfo, String eventType) {
		// The task type is rewritten from a class name to a type key before the panels try to
		// match on it.
		updateTransitionType(processTaskInfo);
		// Event types other than "start" and "end" get only the rewrite.
		if(eventType.equals("start")){
			transitionInitEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
		}
		else if(eventType.equals("end")){
			transitionEndEventPropertyPanel.setProcessTaskInfo(processTaskInfo);
		}
		
	}

	public void setCustomClassInfo(String eventType,PropertyInfo[] customInfos) {
		// Builds a result array with the same length and order as customInfos. Each slot holds the
		// display value of the event type whose ".class" property equals that info's property. It
		// stays null when nothing matches, and when several types share a class, the last one in
		// the list wins.
		int length = getEventTypes(eventType).length;
		PropertyInfo[] res = new PropertyInfo[customInfos.length];
		for(int j=0;j<customInfos.length;j++){
			for(int i =0;i<length;i++){
				PropertyObject propertyObject = getEventTypes(eventType)[i];	
				PropertyInfo propertyInfo = new PropertyInfo();
				String eventClass = null;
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
		// Other event type strings compute the mapping but apply it to neither panel.
		if(eventType.equals("start")){
			transitionInitEventPropertyPanel.setCustomInfos(res);
		}else if(eventType.equals("end")){
			
			transitionEndEventPropertyPanel.setCustomInfos(res);
		}
	}

	public void setPropertyInfo(PropertyInfo[] customInfos) {
		// customInfos must be non-null. Its entries are copied in order into the list that setData
		// takes.
		List<PropertyInfo> data = new ArrayList<PropertyInfo>();
		for (int i = 0; i < customInfos.length; i++) {
			data.add(customInfos[i]);
			
		}
		
		propertyEditPanel.setData(data);
		
	}
	private void updateTransitionType(ProcessTaskInfo processTaskInfo) {
		// Reads the comma-separated key list under "workflow.event.type" and looks up each key's
		// class. The first class equal to the task type replaces it with the key. For example, a
		// task type equal to "workflow.event.type.k.class" becomes "k". With no match, the passed
		// object is left unchanged. The task type must be non-null.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type").split(",");
		} catch (PLException e) {
			e.printStackTrace();			
		}
		
		for(int i=0;i<types.length;i++){
			String eventClass = null;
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

}
