/*
 * Swing panel that edits one workflow event, in one of two forms chosen once by the label. With
 * the label "类型" it builds a labelled combo box of PropertyObject choices above a
 * ProcessPropertyEditPanel. With any other label it builds only a CustomClassEditPanel, which is
 * handed this panel. Callers must use the getters and setters that match the form that was built,
 * because the children of the other form stay null.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EventPanel extends JPanel{

	private static final long serialVersionUID = 6236313628549447664L;
	private PropertyObject[] events;
	private String label;
	private ProcessPropertyEditPanel propertyPanel;
	private JComboBox eventComboBox;
	private CustomClassEditPanel customClassEditpanel;
	private String eventType = "";
	private PropertyInfo[] customInfos;

	/**
	 * Does not call initUI, so no child components exist and the label is null.
	 */
	public EventPanel() {
		super();
		
	}
	public EventPanel(String label, PropertyObject[] events,String eventType){
		super();
		this.label = label;
		this.events = events;
		this.eventType = eventType;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		// The combo box and property panel are built only in this branch. The custom class panel
		// is built only in the else branch. The label must be non-null here.
		if("类型".equals(label.toString())){
			JPanel eventPanel = new JPanel(new GridBagLayout());
			GridBagConstraints g = new GridBagConstraints();
			g.insets = new Insets(2,2,2,2);
            g.anchor = GridBagConstraints.EAST;
            g.gridx = 0;
            g.gridy = 0;
            eventPanel.add(new JLabel(label), g);
            
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1;
            g.gridx =1;
            // The combo box lists the events array in order and displays each entry through its
            // toString.
            eventComboBox = new JComboBox( events);
			eventPanel.add(eventComboBox,g);
			
			add(eventPanel, BorderLayout.NORTH);
			
			
			propertyPanel = new ProcessPropertyEditPanel();
			add(propertyPanel, BorderLayout.CENTER);
		}else{
			
			customClassEditpanel = new CustomClassEditPanel(this);
			add(customClassEditpanel, BorderLayout.NORTH);
		}
		
		
	}
	public String getEvent(){
		// Needs the "类型" form and a selected item, and returns that item's property key.
		return ((PropertyObject)eventComboBox.getSelectedItem()).getProperty();
	}
	public PropertyInfo[] getPropertyInfos(){
		return propertyPanel.getPropertyInfos();
	}
	
	public void setProcessTaskInfo(ProcessTaskInfo processTaskInfo) {
		if(processTaskInfo != null){
			// Selects the first entry whose property equals the task type. If no entry matches,
			// the current selection is left as it is.
			int itemCount = eventComboBox.getItemCount();
			for(int i=0;i<itemCount;i++){
				PropertyObject obj = (PropertyObject)eventComboBox.getItemAt(i);
				if(obj.getProperty().equals(processTaskInfo.taskType)){
					eventComboBox.setSelectedIndex(i);
					break;
				}
			}
			PropertyInfo[] taskTypeProperties = processTaskInfo.taskTypeProperties;
			// The task's properties are copied into a list because the property panel's setData
			// takes a List.
			List<PropertyInfo> result = new ArrayList<PropertyInfo>();
			for (PropertyInfo propertyInfo : taskTypeProperties) {
				result.add(propertyInfo);
			}
			propertyPanel.setData(result);
			
		}
	}
	public String getEventType() {
		return eventType ;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	public PropertyInfo[] getCustomInfos(){
		// Refreshes the cached field from the custom class panel on every call, so any earlier
		// value passed to setCustomInfos is replaced.
		customInfos = customClassEditpanel.getCustomUserInfos();
		return customInfos ;
	}
	
	public void setCustomInfos(PropertyInfo[] customInfos) {
		this.customInfos = customInfos;
		// A null array is stored in the field but leaves the panel's rows untouched.
		if(customInfos != null){
			List<PropertyInfo> result = new ArrayList<PropertyInfo>();
			for (PropertyInfo customInfo : customInfos) {
				result.add(customInfo);
			}
			customClassEditpanel.setData(result);
		}
	}
	
}
