/*
 * Edits the custom listener entries for one task event type in a table, and shows a property
 * editor for the selected entry. Options come from EventConfClientDelegate:
 * "workflow.event.type.<eventType>" holds comma-separated keys, and each key's own property
 * supplies its display text. "workflow.event.type.<key>.class" gives the name used to look up a
 * parameter list in the event panel's taskeventMap. Clicking a row or choosing a combo item
 * rebuilds the property editor inside the host panel. It then stores the map in the event panel's
 * result map under the current event type. Delete is refused while any selected row still has
 * parameters.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * task自定义监听类面板
 */
public class TaskCustomClassEditPanel extends JPanel {


	private static final long serialVersionUID = 1300418480939892949L;
	private JTable customTable;
    private JButton addBtn;
    private JButton deleteBtn;
    private TaskEventPanel eventPanel ;
    private PropertyEditPanel propertyEditPanel;
    private JPanel panel;
    /**
     * Holds the key of the last matched event type; it is passed to each new PropertyEditPanel so
     * the editor knows which entry its parameters belong to.
     */
    private String paramKey = "";
    String clickValue = "";//点击的对应事件

    public TaskCustomClassEditPanel(TaskEventPanel eventPanel, PropertyEditPanel propertyEditPanel, JPanel panel){
    	this.eventPanel = eventPanel;
    	this.propertyEditPanel = propertyEditPanel;
    	this.panel = panel;
    	
        // initUI has to run first, because addListener attaches handlers to the buttons that
        // initUI creates.
        initUI();
        
        addListener();
    }

    private void addListener() {
    	
    	//添加按钮：表格新增一行
	  	  addBtn.addActionListener(new ActionListener() {
	  		
	  		  @Override
	  		  public void actionPerformed(ActionEvent e) {
	  			
	  			  CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
	  			  model.addRow(); 
	  		  }
	  	  });
	  	  
	  	  //删除按钮：删除表格选中行
	  	  deleteBtn.addActionListener(new ActionListener() {
	  		  @Override
	  		  public void actionPerformed(ActionEvent e) {
	  		  	
	  			  // All selected rows are checked before anything is removed, so one row with
	  			  // parameters blocks the whole delete and no row is removed.
	  			  int[] selectedRows = customTable.getSelectedRows(); 
	  			  CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
		  			 //如果已经添加了参数信息，则不允许删除
	  			  for(int k = 0; k < selectedRows.length; k++) {
	  					
	  					String valueAt = (String) customTable.getValueAt(selectedRows[k], 0);
	  					
		  		  		PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());
		  		  		// If no event type matches the row's text, value stays "" and the map
		  		  		// lookup below uses "".
		  		  		String value = "";
		  		  		for(int i=0;i < eventTypes.length; i++) {
		  					
		  					if(valueAt.equals(eventTypes[i].getValue())) {
		  						
		  						try {
		  							value = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventTypes[i].getProperty() + ".class");
		  						} catch (PLException en) {
		  							en.printStackTrace();
		  						}
		  					}
		  					}
		  					//属性信息
		  				 Map<String, ArrayList<PropertyInfo>> taskeventMap = eventPanel.getTaskeventMap();
		  				ArrayList<PropertyInfo> arrayList = taskeventMap.get(value);
		  				if(arrayList != null && arrayList.size() > 0) {
		  					
		  					VCIOptionPane.showMessage(LogonApplication.frame, "请先删除关联的参数属性！");
		  					return;
		  				}
	  			  }
	  			
	  			  model.deleteRow(selectedRows);
	  			  
	  		  }
	  	  });
	
    }
    
    /**
     * Commits any cell edit in progress, so the model holds the typed value before it is read. A
     * null table is ignored, and failures are printed and swallowed. stopCellEditing may refuse,
     * in which case editing simply continues.
     */
    public void cursorLeave(JTable table) { 
		
		   try { 
		
		    if(table==null) return; 
		
		    if(table.isEditing()){//如果当前单元格正在被编辑 
		
		     table.getCellEditor(table.getEditingRow(),table.getEditingColumn()).stopCellEditing(); 
		
		    } 
		
		   }catch(Exception ex) { 
		
		    ex.printStackTrace(); 
		
		   } 
		
    }
    
    private void initUI() {
        setLayout(new BorderLayout());

        // getCustomProperty creates the table here, so customTable is non-null before addListener
        // and setData use it.
        add(new JScrollPane(getCustomProperty()), BorderLayout.CENTER);

        JPanel BtnPanel = new JPanel();
        add(BtnPanel, BorderLayout.EAST);
        BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));
        addBtn = new JButton("添加");
        BtnPanel.add(addBtn);
        deleteBtn = new JButton("删除");
        BtnPanel.add(deleteBtn);
    }

    private JTable getCustomProperty() {
        // The table is built only once; later calls return the same instance.
        if (customTable == null) {
        	//表格初始化
            customTable = new JTable(new CustomClassTableModel());
            customTable.setRowHeight(20); // 设置行高
            Dimension size = customTable.getTableHeader().getPreferredSize();
            size.height = 22;
            customTable.getTableHeader().setPreferredSize(size);
            
            // The options are fetched once, when the table is built, for the event type current at
            // that moment; the first option is a blank entry.
            JComboBox<PropertyObject> c = new JComboBox<PropertyObject>(getEventTypes(eventPanel.getEventType()));
            c.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	PropertyObject selectedItem = (PropertyObject) c.getSelectedItem();
                    paramKey = selectedItem.getProperty();
                    setEventAndParam();
                }
            });
            customTable.getColumnModel().getColumn(0).setCellEditor(new DblclickCellEditor(c, customTable));
            
            // Any click on the table, including on the already selected row, rebuilds the property
            // editor for the selected row.
            customTable.addMouseListener(new MouseAdapter(){
              	 public void mouseClicked(MouseEvent e)
              {
            	 super.mouseClicked(e);
              	 TaskCustomClassEditPanel.this.setEventAndParam();
              }
              	});
    }
    return customTable;
}
   		
    //根据选中的事件行刷新参数属性面板
    private void setEventAndParam() {
    	Map<String, ArrayList<PropertyInfo>> taskeventMap = this.eventPanel.getTaskeventMap();
    	int selectedRow = customTable.getSelectedRow(); 
		String valueAt = (String) customTable.getValueAt(selectedRow, 0);

		PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());
		
		String value = "";
		// The row stores display text, so it is mapped back to its key. For example, with
		// "workflow.event.type.<eventType>" = "k1,k2" and "workflow.event.type.k2" = "Notify", a
		// row showing "Notify" matches k2. value then becomes the "workflow.event.type.k2.class"
		// property, and paramKey becomes k2.
		for(int i=0;i < eventTypes.length; i++) {
			
			if(valueAt.equals(eventTypes[i].getValue())) {
				System.out.println("---获取时间的配置值--eventTypes.property：" + eventTypes[i].getProperty());
				System.out.println("---获取时间的配置值--eventTypes.value：" + eventTypes[i].getValue());
				try {
					value = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventTypes[i].getProperty() + ".class");
				} catch (PLException e) {
					e.printStackTrace();
				}
				paramKey = eventTypes[i].getProperty();
			}
		}
			//属性信息
			ArrayList<PropertyInfo> arrayList = taskeventMap.get(value);
			// A new editor is created on every refresh and replaces the field, and it gets data
			// only when the map holds a list for that class name.
			propertyEditPanel = new PropertyEditPanel(paramKey, this, eventPanel);
			if(arrayList != null){
			      propertyEditPanel.setData(arrayList);
			 }
		  // The host panel is cleared before adding, so it only ever shows the current editor;
		  // updateUI makes the change visible.
		  panel.removeAll();
	      panel.add(propertyEditPanel);
	      panel.updateUI();
	      // The same map object is put back under the current event type, so edits made through
	      // the editor are also visible in the result map.
	      eventPanel.getResultMap().put(eventPanel.getEventType(),taskeventMap);
    }
    
    //获取自定义监听类型
    private PropertyObject[] getEventTypes(String eventType) {
    	  String[] types = new String[0];
          try {
              // If this lookup throws, types stays empty and only the blank entry is listed.
              types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventType).split(",");
          } catch (PLException e) {
              e.printStackTrace();
          }  

          List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
          // The blank entry is listed first so the combo can show no selection. A key whose own
          // lookup throws is skipped, so failed lookups shorten the list without stopping it.
          taskTypes.add(new PropertyObject("", ""));
          for(int i=0;i<types.length;i++) {
          try {
              taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type."+types[i])));
          } catch (PLException e) {
              e.printStackTrace();
          }
         }
          return taskTypes.toArray(new PropertyObject[0]);

    }

    private String getI18nForEvent(String key) {
        return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
    }

    /**
     * Rows that are null or have a blank property are dropped; the remaining rows keep their table
     * order.
     */
    public PropertyInfo[] getCustomUserInfos() {
    	List<PropertyInfo> result = new ArrayList<PropertyInfo>();
        CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
        List<PropertyInfo> data = model.getData();
        if (data != null && data.size() > 0) {
        	for (PropertyInfo customInfo : data) {
                if (customInfo != null && customInfo.property.trim().length() > 0) {
                    result.add(customInfo);
                }
            }
        }
        return result.toArray(new PropertyInfo[0]);
    }
    
    /**
     * The model is filled first, because setInitTaskEventTableValue reads row 0 from the table;
     * row 0 is then selected to match the editor being shown.
     */
    public void setData(List<PropertyInfo> customInfos){
    	 //Task自定义监听Table赋值
    	CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
    	model.setData(customInfos);
    	//Task事件监听数据初始化
    	setInitTaskEventTableValue();
        if (customTable.getRowCount() > 0) {
            customTable.setRowSelectionInterval(0, 0);
        }
    }
    
    /**
     * Task事件监听初始化
     */
    private void setInitTaskEventTableValue() {
    	Map<String, ArrayList<PropertyInfo>> taskeventMap = this.eventPanel.getTaskeventMap();
    	String valueAt = "";
    	// With an empty table, valueAt stays "", no event type matches, and the lookup below uses
    	// "".
    	if(customTable.getRowCount() > 0){	
    			valueAt = (String) customTable.getValueAt(0, 0);
    	} 
    	PropertyObject[] eventTypes = getEventTypes(eventPanel.getEventType());

    	String value = "";
    	ArrayList<PropertyInfo> arrayList = null;
    	 if(eventTypes != null) {
    		 for(int i=0;i < eventTypes.length; i++) {
    			 if(valueAt != null && !"".equals(valueAt)) {
 	    			 if(valueAt.equals(eventTypes[i].getValue())) {
 	    				try {
 	    					value = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventTypes[i].getProperty() + ".class");
 	    				} catch (PLException e) {
 	    					e.printStackTrace();
 	    				}
 	    				paramKey = eventTypes[i].getProperty();
 	    			 }
    			 }
    		 }
    		   if(taskeventMap != null) {
    			    arrayList = taskeventMap.get(value);
    		   }
    	}
		if(arrayList != null){
		      // Unlike setEventAndParam, this reuses the current editor instead of creating one,
		      // so the paramKey found above is not passed to it.
		      propertyEditPanel.setData(arrayList);
		}
		customTable.setRowSelectionAllowed(true);
		panel.removeAll();
		panel.add(propertyEditPanel);
		panel.updateUI();
		// Registers the map under the current event type, the same as setEventAndParam does after
		// a row click.
		eventPanel.getResultMap().put(eventPanel.getEventType(),taskeventMap);
    }
    
    /**
     * 获取本地语言
     * @param spCode
     * @return
     */
    private String getI18nString(String spCode){
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, getLocale());
    }

	public JTable getCustomTable() {
		return customTable;
	}

	public void setCustomTable(JTable customTable) {
		this.customTable = customTable;
	}

	public PropertyEditPanel getPropertyEditPanel() {
		return propertyEditPanel;
	}

	public void setPropertyEditPanel(PropertyEditPanel propertyEditPanel) {
		this.propertyEditPanel = propertyEditPanel;
	}
}
