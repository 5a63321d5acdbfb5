/*
 * Builds a Swing panel for editing the events of a workflow task, in one of two layouts chosen
 * once by the label passed to the constructor. When the label matches the literal compared in
 * initUI, the panel shows an event combo box above a type property editor. Otherwise it shows a
 * custom class table, a property editor and a save button. Each save files the edited properties
 * into taskeventMap, keyed by a class name looked up through EventConfClientDelegate, and
 * resultMap holds that same map under eventType.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Only the fields of the layout chosen in initUI are created, so each accessor works only with its
 * own layout. getEvent, getTypePropertyInfos and setProcessTaskInfo need the combo layout.
 * getPropertyInfos, getCustomInfos and setCustomInfos need the table layout. Calling an accessor
 * from the other layout dereferences a null field.
 */
public class TaskEventPanel extends JPanel {
    private static final long serialVersionUID = 6236313628549447664L;
    private PropertyObject[] events;
    private String label;
    private TypePropertyEditPanel typepropertyPanel;
    private PropertyEditPanel   propertyPanel;
    private JComboBox eventComboBox;
    private TaskCustomClassEditPanel customClassEditpanel;
    private String	eventType = "";
    private PropertyInfo[] customInfos;
    private JPanel panel;
    private JButton	save;
    private Map<String,ArrayList<PropertyInfo>> taskeventMap ;
    private Map<String,Map<String,ArrayList<PropertyInfo>>> resultMap ;

    /**
     * Skips initUI, so every component and both maps stay null and eventType stays empty.
     */
    public TaskEventPanel() {
    }

    public TaskEventPanel(String label, PropertyObject[] events,String eventType) {
        this.label = label;
        this.events = events;
        this.eventType = eventType;
        initUI();
    }

    private void initUI() {
        // Both maps are created in either layout, but only the save action of the table layout
        // fills them.
        taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
        resultMap = new HashMap<String, Map<String,ArrayList<PropertyInfo>>>();
        this.setLayout(new BorderLayout());
        if ("类型".equals(label.toString())) {
            JPanel eventPanel = new JPanel(new GridBagLayout());
            GridBagConstraints g = new GridBagConstraints();
            g.insets = new Insets(2, 2, 2, 2);
            g.anchor = GridBagConstraints.EAST;
            g.gridx = 0;
            g.gridy = 0;
            eventPanel.add(new JLabel(label), g);

            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1;
            g.gridx = 1;
            eventComboBox = new JComboBox(events);
            eventPanel.add(eventComboBox, g);

            this.add(eventPanel, BorderLayout.NORTH);
            typepropertyPanel = new TypePropertyEditPanel();
            this.add(typepropertyPanel, BorderLayout.CENTER);
        }else{
            panel = new JPanel();
            propertyPanel = new PropertyEditPanel("",customClassEditpanel, this);
            panel.add(propertyPanel);
            this.add(panel,BorderLayout.EAST);

            customClassEditpanel = new TaskCustomClassEditPanel(this,propertyPanel,panel);
            this.add(customClassEditpanel, BorderLayout.CENTER);

            JPanel bot = new JPanel();
            save = new JButton("保存");
            bot.add(save);
            this.add(bot,BorderLayout.SOUTH);

            save.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // With no row selected there are two cases. An empty table resets both maps to
                    // new instances, so maps handed out earlier by the getters are dropped rather
                    // than cleared. A non-empty table only shows a prompt.
                    int selectedRow = customClassEditpanel.getCustomTable().getSelectedRow();
                    int rowCount = customClassEditpanel.getCustomTable().getRowCount();
                    if(selectedRow == -1){
                        if(rowCount==0){
                            // 表格无数据时清空已保存的参数
                            customClassEditpanel.setCustomTable(customClassEditpanel.getCustomTable());
                            taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
                            resultMap = new HashMap<String, Map<String,ArrayList<PropertyInfo>>>();
                        }else{
                         VCIOptionPane.showMessage(LogonApplication.frame,"请选择要保存的数据！");
                        }
                        return;
                    }
                    // Column 0 of the selected row holds an event's display value, and it is
                    // matched against getValue of each event.
                    String valueAt = (String) customClassEditpanel.getCustomTable().getValueAt(selectedRow, 0);
                    String value = "";
                    for(int i =0;i<events.length;i++){
                        if(valueAt.equals(events[i].getValue())){
                            try {
                                // The key is built from the event's property, so an event whose
                                // property is x reads workflow.event.type.x.class. If no event
                                // matches, value stays empty and the properties are filed under
                                // that key. A VCIError is printed and the search continues with
                                // later events.
                                value = new EventConfClientDelegate().getStringProperty("workflow.event.type."+events[i].getProperty()+".class");
                                break;
                            } catch (VCIError en) {
                                en.printStackTrace();
                            }
                        }
                    }
                    PropertyInfo[] propertyInfos = customClassEditpanel.getPropertyEditPanel().getPropertyInfos();
                    ArrayList<PropertyInfo> arrayList = taskeventMap.get(value);
                    // A fresh list is built on each save, so saving again under the same class key
                    // replaces the earlier properties instead of appending to them.
                    arrayList = new ArrayList<PropertyInfo>();
                    int length = propertyInfos.length;
                    if(length>0){
                        for(int i =0;i<length;i++){
                            arrayList.add(propertyInfos[i]);
                        }
                    }
                    taskeventMap.put(value, arrayList);
                    // resultMap stores the same taskeventMap instance under the current eventType.
                    // Later saves into taskeventMap are therefore visible through resultMap too.
                    resultMap.put(eventType, taskeventMap);
                }
            });
        }
    }

    private String getI18nForEvent(String key) {
        return LocaleDisplay.getI18nString(key,"RMIPWorkflow",this.getLocale());
    }

    /**
     * 结果Map
     * @return
     */
    public Map<String,Map<String,ArrayList<PropertyInfo>>> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap) {
        this.resultMap = resultMap;
    }

    public Map<String,ArrayList<PropertyInfo>> getTaskeventMap() {
        return taskeventMap;
    }

    public void setTaskeventMap(Map<String, ArrayList<PropertyInfo>> taskeventMap) {
        this.taskeventMap = taskeventMap;
    }

    public String getEvent() {
        // Returns the property part of the selected PropertyObject, not its display value.
        return ((PropertyObject)eventComboBox.getSelectedItem()).getProperty();
    }

    public PropertyInfo[] getTypePropertyInfos() {
        return typepropertyPanel.getPropertyInfos();
    }

    public PropertyInfo[] getPropertyInfos() {
        return propertyPanel.getPropertyInfos();
    }

    /**
     * A null argument leaves the panel unchanged.
     */
    public void setProcessTaskInfo(ProcessTaskInfo processTaskInfo) {
        if (null != processTaskInfo) {
            int itemCount = eventComboBox.getItemCount();
            // Selects the first combo item whose property equals taskType. If none matches, the
            // current selection stays.
            for (int i = 0; i < itemCount; i++) {
                PropertyObject obj = (PropertyObject) eventComboBox.getItemAt(i);
                if (obj.getProperty().equals(processTaskInfo.taskType)) {
                    eventComboBox.setSelectedIndex(i);
                    break;
                }
            }
            PropertyInfo[] taskTypeProperties = processTaskInfo.taskTypeProperties;
            List<PropertyInfo> result = new ArrayList<PropertyInfo>();
            // A null taskTypeProperties array makes this enhanced loop throw a
            // NullPointerException.
            for (PropertyInfo propertyInfo : taskTypeProperties) {
                result.add(propertyInfo);
            }
            typepropertyPanel.setData(result);
        } else {
            return;
        }

    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Reads the current rows from the custom class panel each time, so the value stored by
     * setCustomInfos is overwritten here.
     */
    public PropertyInfo[] getCustomInfos() {
        customInfos = customClassEditpanel.getCustomUserInfos();
        return customInfos;
    }

    /**
     * 设置Table显示
     * @param customInfos
     */
    public void setCustomInfos(PropertyInfo[] customInfos) {
        this.customInfos = customInfos;
        // A null array is still stored in the field, but the table keeps whatever rows it already
        // showed.
        if(customInfos!=null){
            List<PropertyInfo> result = new ArrayList<PropertyInfo>();
            for (PropertyInfo customInfo : customInfos) {
                result.add(customInfo);
            }
            customClassEditpanel.setData(result);
        }else {
            return;
        }

    }

}
