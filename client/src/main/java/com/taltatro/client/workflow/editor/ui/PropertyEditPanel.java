/*
 * Edits a two-column table of property name and value pairs for a workflow event and copies its
 * rows into the task event panel's map. The map key is the class name configured for the event
 * selected in the custom class table. Column 0 is edited through a combo box filled from the
 * configuration entry workflow.event.type.<paramKey>.field. Deleting rows, pressing Enter and
 * losing focus each look up the selected event, resolve its class through EventConfClientDelegate
 * and update the map. A column-1 change records that class in oldValue, and setPropertyMap writes
 * only while the class it resolves still equals it. Each of these lookups overwrites paramKey.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.editor.DblclickCellEditor;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PropertyEditPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;

	private JTable propertyTable;//参数属性表  
	private JButton addBtn;//添加按钮  
	private JButton deleteBtn;//删除按钮  
	private String paramKey;//参数键值 
	/**
	 * Optional; when null, the delete handler, the column listener and setPropertyMap all return
	 * before touching the event map.
	 */
	private TaskCustomClassEditPanel customClassEditpanel;
	private TaskEventPanel eventPanel;
	/**
	 * Class name resolved at the last column-1 change, starting as the empty string;
	 * setPropertyMap writes only while its freshly resolved class equals this value.
	 */
	private String oldValue="";
	private Map<String, ArrayList<PropertyInfo>> propertyMap = new HashMap<String, ArrayList<PropertyInfo>>();

	public PropertyEditPanel(String paramKey,TaskCustomClassEditPanel customClassEditpanel,TaskEventPanel eventPanel) {
		super();
		this.paramKey = paramKey;
		this.customClassEditpanel = customClassEditpanel;
		this.eventPanel = eventPanel;
		// initUI must run first because the listeners are attached to buttons it creates.
		initUI();
		addListener();
	}
	
	private void addListener() {
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertyTableModel model = (PropertyTableModel) propertyTable.getModel();
				model.addRow();
			}
		});
		deleteBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//点击删除更新对应的事件和类
				int[] selectedRows = propertyTable.getSelectedRows();
				PropertyTableModel model = (PropertyTableModel) propertyTable.getModel();
				// Rows are removed from the model before the map update, so the list stored below
				// holds only the remaining rows.
				model.deleteRow(selectedRows);
				if(customClassEditpanel==null){
					return;
				}
				JTable customTable = customClassEditpanel.getCustomTable(); 
				int selectedRow = customTable.getSelectedRow();
				// The first column of the selected custom class row holds the event's display
				// value, which is matched against the PropertyObject values below.
				String valueAt = (String) customTable.getValueAt(selectedRow, 0);
				PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());
				String value ="";
				// Every match overwrites value and paramKey, so with duplicate display values the
				// last match wins; with no match, value stays "" and the rows are stored under the
				// empty key.
				for (int i = 0; i < eventTypes.length; i++) {
					if(valueAt.equals(eventTypes[i].getValue())){
						try {
							value = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventTypes[i].getProperty()+".class");
						} catch (PLException e1) {
							e1.printStackTrace();
						}
						paramKey = eventTypes[i].getProperty();
					}
				}
				ArrayList<PropertyInfo> result = new ArrayList<PropertyInfo>();
				ArrayList<PropertyInfo> data = (ArrayList<PropertyInfo>) model.getData();
				for (PropertyInfo propertyInfo : data) {
					// Rows with a blank name or a blank value are dropped, so a half-filled row
					// never reaches the map.
					if(propertyInfo.property.trim().length()>0 && propertyInfo.value.trim().length() > 0 ){
						result.add(propertyInfo);
					}
				}
				// Replaces any list stored earlier for this class.
				eventPanel.getTaskeventMap().put(value, result);
			}
		});
	}

	private void initUI() {
		setLayout(new BorderLayout());
		
		add(new JScrollPane(getPropertyTable()),BorderLayout.CENTER);
		
		JPanel BtnPanel = new JPanel();
		this.add(BtnPanel,BorderLayout.EAST);
		BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));
		addBtn = new JButton("添加");
		BtnPanel.add(addBtn);
		deleteBtn = new JButton("删除");
		BtnPanel.add(deleteBtn);
		
 	}

	//参数属性表  
	private JTable getPropertyTable(){
		if(propertyTable==null){
			// Built once; later calls return the same table.
			propertyTable = new JTable(new PropertyTableModel());
			propertyTable.setRowHeight(20);
			Dimension size = propertyTable.getTableHeader().getPreferredSize();
	         size.height = 22;
	        propertyTable.getTableHeader().setPreferredSize(size);
			// The choices come from paramKey as it is when the table is built; later changes to
			// paramKey do not rebuild the combo.
			JComboBox c= new JComboBox(getParamTypes(paramKey));
			
			
			propertyTable.getColumnModel().getColumn(0).setCellEditor(new DblclickCellEditor(c,propertyTable));
			// TableColumn reports changes to its own bound properties, such as width, editor or
			// header value, so this listener runs on those changes.
			propertyTable.getColumnModel().getColumn(1).addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					//当列表有变化时,记录当前选中事件对应的类
					if(customClassEditpanel==null){
						return;
					}
					JTable customTable = customClassEditpanel.getCustomTable(); 
					int selectedRow = customTable.getSelectedRow();
					int rowCount = customTable.getRowCount();
					String valueAt = (String) customTable.getValueAt(selectedRow, 0);
					PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());
					String value ="";
					for (int i = 0; i < eventTypes.length; i++) {
						if(valueAt.equals(eventTypes[i].getValue())){
							try {
								value = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventTypes[i].getProperty()+".class");
							} catch (PLException e) {
								e.printStackTrace();
							}
							paramKey = eventTypes[i].getProperty();
						}
					}
					// Recording the class lets a later setPropertyMap call for the same event pass
					// its equality check.
					oldValue = value;
				}
			});
			//添加键盘输入按下回车后，将值存入事件对应的集合中
			propertyTable.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent event) {}
				
				
				@Override
				public void keyReleased(KeyEvent e) {
					// Enter stores the rows in the event map; other keys are ignored.
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						setPropertyMap();
					}
					
				}
				
				@Override
				public void keyPressed(KeyEvent event) {
				}
			});
			//给属性表添加焦点丢失监听
			propertyTable.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent event) {
					// Losing focus also stores the rows, so leaving the table with the mouse
					// commits them too.
					setPropertyMap();
				}
				
				@Override
				public void focusGained(FocusEvent event) {}
			});
		}
		return propertyTable;
	}
	
	
	private void setPropertyMap(){
		if(customClassEditpanel==null){
			return;
		}
		JTable customTable = customClassEditpanel.getCustomTable(); 
		int selectedRow = customTable.getSelectedRow();
		String valueAt = (String) customTable.getValueAt(selectedRow, 0);
		PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());
		String value ="";
		for (int i = 0; i < eventTypes.length; i++) {
			if(valueAt.equals(eventTypes[i].getValue())){
				try {
					value = new EventConfClientDelegate().getStringProperty("workflow.event.type."+eventTypes[i].getProperty()+".class");
				} catch (PLException e) {
					e.printStackTrace();
				}
				paramKey = eventTypes[i].getProperty();
			}
		}
		// Rows come from the property panel owned by customClassEditpanel, not from this panel's
		// table, and getPropertyInfos has already dropped blank entries from them.
		PropertyInfo[] propertyInfos = customClassEditpanel.getPropertyEditPanel().getPropertyInfos();
		int length = propertyInfos.length;
		ArrayList<PropertyInfo> taskeventPropertylist = new ArrayList<PropertyInfo>();
		if(length>0){
			for (int i = 0; i < length; i++) {
				taskeventPropertylist.add(propertyInfos[i]);
			}
		}
		// For example, if oldValue is "" and the selected event now resolves to a class name,
		// nothing is stored; only a match with the class recorded by the column listener lets the
		// write through.
		if(!Objects.equals(this.oldValue, value)){
			return;
		}
		eventPanel.getTaskeventMap().put(value, taskeventPropertylist);
	}


	/** 
	 * 根据参数键值获取参数类型  
	 * @param param 参数键值  
	 * @return 对应参数类型列表  
	 */  
	private String[] getParamTypes(String param) {
    	String types[] = null;
    	try {
    		// Splits the comma-separated field list, so an entry "a,b" yields the choices "", "a"
    		// and "b".
    		types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + param +".field").split(",");
    	} catch (PLException e) {
    		e.printStackTrace();
    	}
       
		
    	List<String> taskTypes =new ArrayList<String>();
    	// The leading empty entry gives the combo a blank choice.
    	taskTypes.add("");
    	for (int i = 0; i < types.length; i++) {
    		taskTypes.add(types[i]);
		}
        
        // Logs the selected event and each choice to standard output, only for a non-empty key.
        if ((param!=null) && (!"".equals(param))){
            System.out.println("+++++流程事件下选中事件为："+param);
            for (int i = 0; i < taskTypes.size(); i++) {
                System.out.println("=====流程事件下选中事件" + param +"的第" +i + "个参数名称为" + taskTypes.get(i));
            }
        }
        
        return taskTypes.toArray(new String[0]);
    }
	
	private String getI18nForEvent(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
	} 
	
	//获得属性表中的数据  
	public PropertyInfo[] getPropertyInfos(){
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		PropertyTableModel model = (PropertyTableModel) propertyTable.getModel();
		List<PropertyInfo> data = model.getData();
		// A null or empty model list yields an empty array.
		if(data!=null&&data.size()>0){
			for (PropertyInfo propertyInfo : data) {
				if(propertyInfo.property.trim().length()>0&&propertyInfo.value.trim().length() > 0 ){
					result.add(propertyInfo);
				}
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}
	
	  //设置表中的数据显示 
	  public void setData(List<PropertyInfo> data){
			PropertyTableModel model = (PropertyTableModel) propertyTable.getModel();
			// The model keeps the caller's list itself, so later table edits change that list
			// directly.
			model.setData(data);
	  }
	
	
	 private String getI18nString(String spCode) {
	        return ClientHelper.getI18nStringForWorkflow(getClass().getName()+"."+spCode, getLocale());
	} 


	/**
	 * 光标离开时停止表格的单元格编辑
	 * @param table
	 */
	public void cursorLeave(JTable table) {
	    // Stopping the active editor commits the value being typed into the model before it is
	    // read; any exception is printed and swallowed.
	    try {
	    	// A null table is ignored.
	    	if(table == null) return;
	        // operation when editing cell
	         if(table.isEditing()) { 
	           
	              // stop editing
	              table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing(); 
	         }
	     }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	private PropertyObject[] getEventTypes(String eventType) {
    	String types[] = null;
    	try {
    		// Each comma-separated name under workflow.event.type.<eventType> is looked up again
    		// as its own key for its display value, so "a,b" yields ("",""), ("a", value of key a)
    		// and ("b", value of key b).
    		types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventType).split(",");
    	} catch (PLException e) {
    		e.printStackTrace();
    	}
       
		
    	List<PropertyObject> taskTypes =new ArrayList<PropertyObject>();
    	taskTypes.add(new PropertyObject("",""));
    	for (int i = 0; i < types.length; i++) {
    		try {
    			// A failed lookup skips only that one entry.
    			taskTypes.add(new PropertyObject(types[i],new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i])));
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
    	
    	return taskTypes.toArray(new PropertyObject[0]);
    }

 
 
}
