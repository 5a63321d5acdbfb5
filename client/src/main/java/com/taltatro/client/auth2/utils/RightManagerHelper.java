/*
 * Static helpers behind a rights-management screen that loads grant records for the selected
 * business type, shows them as a table of rules, and builds records back from the editing panels
 * for saving. Records are fetched through a lazily cached framework service proxy and grouped by
 * rule name, one table row per group. setRuleTableHeader then builds columns from the operation
 * codes at the end of each identifier and from the type's lifecycle transitions, and setColunmData
 * ticks the cells. Choosing a row feeds its records to the condition panel and subject list, and
 * the fill methods copy panel state into new records. Both table steps share the rule table's
 * BooleanTableModel, and the header must exist before the data, because cells are placed by
 * looking up header text.
 */
package com.taltatro.client.auth2.utils;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.auth2.model.BooleanTableModel;
import com.taltatro.client.auth2.view.AbstractUIFunclet;
import com.taltatro.client.auth2.view.OrdinaryOpPanel;
import com.taltatro.client.auth2.view.RelationAndLifeCycleOpPanel;
import com.taltatro.client.auth2.vo.OpItem;
import com.taltatro.client.auth2.vo.SelectedSubjectItem;
import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.wrapper.BtmItemWrapper;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LifeCycleProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.ui.ConditionPanel;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.framework.method.FrameworkServicePrx;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.dom4j.Document;

public class RightManagerHelper {

	/**
	 * Filled on the first successful lookup and reused afterwards; it stays null when the lookup
	 * throws, so the next call tries again.
	 */
	private static FrameworkServicePrx frameService = null;

	/**
	 * Client-property key under which addRadioListener stores, on each radio button, the row
	 * listener it registered, so the next call can drop exactly that one.
	 */
	private static final String ROW_LISTENER_KEY = "RightManagerHelper.rowListener";
	
	public static FrameworkServicePrx getFrameworkService() throws VCIError {
        // A cached proxy is returned without re-checking it, so every later caller shares the same
        // instance.
        if(frameService != null) {
            return frameService;
        }
        try {
        	frameService = ServiceProvider.getFrameService();
            return frameService;
        } 
        catch (Exception e) {
            // Any failure is logged and rethrown as a VCIError with code "1" and the original
            // message as its only entry; getRightDatas shows messages[0] from that array.
            ClientLog4j.logger.error(e.getMessage(),e);
            throw new VCIError("1",new String[]{e.getMessage()});
        }
        
    }
	
	/**
     * 取得当前选择的资源类型
     */
    public static BtmItem getResourceType(final AbstractUIFunclet funclet) {
        // Returns null when nothing is selected, when the last node's user object is not a
        // BtmItemWrapper, or when the wrapper holds no BtmItem.
        TreeSelectionModel model = funclet.getResourceTree().getSelectionModel();
        TreePath path = model.getSelectionPath();
        if (path == null)
            return null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // instanceof is false for a null user object, so the cast below never sees null.
        if (!(node.getUserObject() instanceof BtmItemWrapper))
            return null;
        BtmItemWrapper btmWrap = (BtmItemWrapper) node.getUserObject();
        if (btmWrap != null && btmWrap.btmItem != null) {
            return btmWrap.btmItem;
        } else {
            return null;
        }
    }
    
    /**
     * 取得选中资源下的所有规则数据
     * 
     * @return GrandValue[]
     */
    public static GrandValue[] getRightDatas(final String typeName) {
    	// Stays null when the query fails; the error is shown in a dialog, not rethrown, so
    	// callers must handle a null result.
    	GrandValue[] dataSets = null;
        try {
            dataSets = RightManagerHelper.getFrameworkService().queryGrand(typeName);
        } catch (Throwable ee) {
            // A VCIError shows its first message; any other Throwable shows getMessage().
            JOptionPane.showMessageDialog(LogonApplication.frame, ee instanceof VCIError ? ((VCIError) ee).messages[0] : ee.getMessage(),
                "错误提示", JOptionPane.ERROR_MESSAGE);
        }
        return dataSets;
    }
    
    /**
     * 动态加列，设置规则表格的列头，条件，最高级权限
     */
    public static void setRuleListDatas(final AbstractUIFunclet funclet, final GrandValue[] values,final String typeName) {
        // The header must be built before the data: setColunmData finds each cell's column by
        // looking up header text in the column model, so the columns have to exist first.
        BooleanTableModel ruleModel = (BooleanTableModel) funclet.getRightMainPanel().getRuleTable().getModel();
        funclet.getRightMainPanel().getRuleTable().removeAll();
        setRuleTableHeader(funclet, values,typeName);
        setColunmData(funclet, values,typeName);
        funclet.getRightMainPanel().getRuleTable().setModel(ruleModel);
    }
    
    /**
     * 给列设置值
     */
    private static void setColunmData(final AbstractUIFunclet funclet, final GrandValue[] values,final String typeName) {
    	// The model's row count is set to the number of distinct rule names, so two records named
    	// "R1" and one named "R2" give two rows.
    	BooleanTableModel ruleModel = (BooleanTableModel) funclet.getRightMainPanel().getRuleTable().getModel();
    	// 每种规则下的规则数据，key为规则名称，value为规则数组
        Map<String, List<GrandValue>> splitRuleMap = splitRuleByName(values);
        // Counts rows in the map's iteration order, which for a HashMap is not the order of the
        // input records.
        int row = 0;
        // 取得规则条数
        ruleModel.setRowCount(splitRuleMap.size());
        //取得左右关联关系列表
        LinkType[] links = null;
        //取得生命周期数据；
        LifeCycle lifeCycle = null;
        //根据资源类型name取得资源对象值；
        BtmItem btm =	null;
        // Resolves the business type, its link types in the "from" direction, and its lifecycle by
        // name. Any failure is only printed, which leaves links and lifeCycle null, so only the
        // query and business columns are mapped.
        try {
			BtmProvider.getInstance();
			btm = BtmProvider.getBtmItemByName(typeName);
			links = LinkTypeProvider.getInstance().getLinkTypeByBtmName(btm.name, "from");
			LifeCycle[] lifeCyles = LifeCycleProvider.getInstance().getLifeCyles();
			for(int m=0;m<lifeCyles.length;m++){
				if(lifeCyles[m].name.equals(btm.lifeCycle)){
					lifeCycle = lifeCyles[m];
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
        
        // Actions for the type are fetched once and reused for every rule group.
        ActionConstants act = new ActionConstants();
    	PLAction[] allActions = act.getAllPLActionEntityByType(typeName);
        Iterator<Map.Entry<String, List<GrandValue>>> iter = splitRuleMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<GrandValue>> entry = iter.next();
            List<GrandValue> rules = entry.getValue();
            // The whole group is kept on the row; the radio listener later reads the group's first
            // record as the row's condition.
            ruleModel.setConditionValue(row, rules);
            
            //获取所有规则列表的列头
            Map<String, String> actionMap = new HashMap<String, String>();
            //在列头最前面加上针对本身的查询权限
            actionMap.put("query", "查询");
            //放入对象流程列头，从对象action列表获得
            for(int i=0;i<allActions.length;i++){
            	// Only business actions map by their bare code; link actions are keyed per link
            	// below.
            	if(allActions[i].plTypeType.equals("business")){
            		actionMap.put(allActions[i].plCode, allActions[i].plName);
            	}
            }
            //放入连接query,从连接的action列表获得
            for(int j=0;links != null && j<links.length;j++){
            	for(int i=0;i<allActions.length;i++){
                	if(allActions[i].plTypeType.equals("link")){
                		// Each link action is prefixed with every link's name: for link "L" and an
                		// action with code "c" and name "N", the key is "L.c" and the header
                		// "L.N", the same form setRuleTableHeader builds.
                		actionMap.put(links[j].name+"."+allActions[i].plCode, links[j].name+"."+allActions[i].plName);
                	}
                }
            	actionMap.put(links[j].name+"."+"query", links[j].name+"."+"查询");
            }
	        // With no lifecycle the transition loop runs zero times; otherwise each transition
	        // maps "lifecycleName.connect" to itself, matching the trailing columns of the header.
	        TransitionVO[] transitions = lifeCycle !=null?lifeCycle.routes:(new TransitionVO[0] );
	        //放入生命周期actin列头
            for(int j=0;j<transitions.length;j++){
            	String name = lifeCycle.name+"."+transitions[j].connect;
            	actionMap.put(name, name);
            }
            // Every record in the group writes the same row's name and type cells again, then sets
            // its own operation's boolean cell.
            for(int j = 0; j < rules.size(); j++) {
                ruleModel.setValueAt(rules.get(j).ruleName, row, 0);
                // Rule type codes: "1" allow, "3" deny, "0" all granted; any other value is shown
                // as all denied.
                if(rules.get(j).ruleType.equals("1")){
                	ruleModel.setValueAt("允许规则", row, 1);
                }else if(rules.get(j).ruleType.equals("3")){
                	ruleModel.setValueAt("拒绝规则", row, 1);
                }else if(rules.get(j).ruleType.equals("0")){
                	ruleModel.setValueAt("全部有权", row, 1);
                }
                else{
                	ruleModel.setValueAt("全部无权", row, 1);
                }
                
                TableColumnModel  columnModel  =  funclet.getRightMainPanel().getRuleTable().getColumnModel();   
                //得到指定列的索引对应的名称
                int m = rules.get(j).identifier.lastIndexOf("_")+1;
                String op = rules.get(j).identifier.substring(m, rules.get(j).identifier.length());
                String headerName=null;
                Set<String> keys=null;
                // actionMap always holds at least the "query" entry, so keys is set before the
                // size check below.
                if(actionMap.size()>0){
                	keys = actionMap.keySet();
                }
                if(keys.size()!=0){
	                for(String key:keys){
	                	if(op.equals(key)){
	                		headerName = actionMap.get(key);
	                		break;
	                	}
	                }
                }
                
                // Stays -1 when the code has no header, and that cell is skipped. For auto-created
                // columns the identifier is the header text, so getColumnIndex matches on that
                // text.
                int columnIndex=-1;
                if(headerName!=null){
                	columnIndex = columnModel.getColumnIndex(headerName);
                }
                if(columnIndex>=0){
                	// The cell is true only when isGrand holds the byte value of '1', which is
                	// what fillOperationsInfo writes for a granted operation.
                	ruleModel.setValueAt(rules.get(j).isGrand == '1', row, columnIndex);
                }
            }
            row++;
        }
    }
    
    
    /**
     * 按规则名称将规则数据分组
     */
    private static Map<String, List<GrandValue>> splitRuleByName(final GrandValue[] values) {
    	// Groups keep the input order within each list; group order follows HashMap iteration, and
    	// an empty array gives an empty map and so zero rows.
    	Map<String, List<GrandValue>> splitRuleMap = new HashMap<String, List<GrandValue>>();
        for(int i = 0; i < values.length; i++) {
            if(splitRuleMap.get(values[i].ruleName) == null) {
                List<GrandValue> ruleOfOneName = new ArrayList<GrandValue>();
                ruleOfOneName.add(values[i]);
                splitRuleMap.put(values[i].ruleName, ruleOfOneName);
            } else {
                splitRuleMap.get(values[i].ruleName).add(values[i]);
            }
        }
        return splitRuleMap;
    }
    
    
    /**
     * 设置规则表格的列头
     * @param funclet
     */
    private static void setRuleTableHeader(final AbstractUIFunclet funclet, final GrandValue[] values,final String typeName) {
      // Collects distinct operation codes in first-seen order: identifiers "Doc_query",
      // "Doc_update", "Doc_query" give ["query", "update"].
      BooleanTableModel ruleModel = (BooleanTableModel) funclet.getRightMainPanel().getRuleTable().getModel();
        List<String> ops = new ArrayList<String>();//所有条件对象的列头
        for (int i = 0; i < values.length; i++) {
            int m = values[i].identifier.lastIndexOf("_")+1;
            //关键字段；例如修改权限代码为1_update,则下方可以根据权限代码判断针对对象还是连接权限
            String op = values[i].identifier.substring(m, values[i].identifier.length());
            
            if (!ops.contains(op)) {
                ops.add(op);
            }
        }
        
        String[] operations = ops.toArray(new String[ops.size()]);
        List<String> tableHeader = new ArrayList<String>();
        List<String> relationMetaAction = new ArrayList<String>();
        // The first two columns are fixed, and setColunmData writes them at indexes 0 and 1.
        tableHeader.add("规则名称");
        tableHeader.add("规则类型");
        
        ActionConstants act = new ActionConstants();
    	PLAction[] allActions = act.getAllPLActionEntityByType(typeName);
        
        
        // Within the action loop, the first action that satisfies any branch decides the header
        // for that code; a code that matches none adds no column.
        for(int m = 0; m < operations.length; m++) {
            //获取单个对象条件的列头
            //本身属于 meta_对象中代码，通过对象对应action列表查的中文
        	if(allActions !=null && allActions.length != 0){
        		for(int i=0;i<allActions.length;i++){
            		if(allActions[i].plCode.equals(operations[m])){
            			tableHeader.add(allActions[i].plName);
            			break;
            		}else if(operations[m].endsWith("."+allActions[i].plCode)){
            			// Keeps the link prefix and swaps the code for the action's name: "L.c"
            			// with an action of code "c" and name "N" becomes "L.N".
            			int index = operations[m].indexOf("."+allActions[i].plCode);
            			StringBuilder sb = new StringBuilder(operations[m]);
            			StringBuilder actionChina = sb.replace(index+1, operations[m].length(), allActions[i].plName);
            			tableHeader.add(actionChina.toString());
            			break;
            		//本身属于 meta_对象查询
            		}else if(operations[m].equals("query")){
            			tableHeader.add("查询");
            			break;
            		//属于 meta_对象的连接查询
            		}else if(operations[m].endsWith(".query")){
            			int index = operations[m].indexOf(".query");
            			StringBuilder sb = new StringBuilder(operations[m]);
            			StringBuilder actionChina = sb.replace(index+1, operations[m].length(), "查询");
            			tableHeader.add(actionChina.toString());
            			break;
            		}else{
            			continue;
            		}
            	}
        	}else{
        		//当前对象没有自定义action列表时候执行
        		//本身属于 meta_对象查询
        		if(operations[m].equals("query")){
        			tableHeader.add("查询");
        		}
        		//属于 meta_对象的连接查询
        		if(operations[m].endsWith(".query")){
        			int index = operations[m].indexOf(".query");
        			StringBuilder sb = new StringBuilder(operations[m]);
        			StringBuilder actionChina = sb.replace(index+1, operations[m].length(), "查询");
        			tableHeader.add(actionChina.toString());
        		}else{
        			continue;
        		}
        	}
        	
            
        }
        
        //最后加的为生命周期相关权限
        LifeCycle lifeCycle = null;
        BtmItem btm =	null;
        try {
			BtmProvider.getInstance();
			btm = BtmProvider.getBtmItemByName(typeName);
			LifeCycle[] lifeCyles = LifeCycleProvider.getInstance().getLifeCyles();
			for(int j=0;j<lifeCyles.length;j++){
				if(lifeCyles[j].name.equals(btm.lifeCycle)){
					lifeCycle = lifeCyles[j];
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
        TransitionVO[] transitions = lifeCycle!=null?lifeCycle.routes:(new TransitionVO[0]);
        for(int j=0;j<transitions.length;j++){
        	String name = lifeCycle.name+"."+transitions[j].connect;
        	tableHeader.add(name);
        }
        
        // Column order: name, type, operation columns in first-seen code order, then lifecycle
        // transitions.
        ruleModel.setColumnIdentifiers(tableHeader.toArray(new String[tableHeader.size()]));
        setPreferSizeColumnWidth(funclet);
    }
    
    /**
     * 设置规则表格的列宽为自动用列表头或单元格内容的最大宽度
     * 
     * @param funclet
     *            规则表格所在的界面
     */
    public static void setPreferSizeColumnWidth(final AbstractUIFunclet funclet) {
    	// Each column's width is the widest of its header and every cell's preferred width, plus
    	// the horizontal intercell spacing: a header of 60 with cells of 45 and 80 gives 80 plus
    	// the spacing.
    	JTable table = funclet.getRightMainPanel().getRuleTable(); 
    	
        int col;
        int row;
        TableCellRenderer renderer;
        Component comp;
        JTableHeader jtableHeader = table.getTableHeader(); // 取得列头
        TableColumnModel columnModel = table.getColumnModel(); // 取得列模型
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i); // 依次取得列
            // The header shares the table's column model, so this index equals i and serves as the
            // view column for the cell renderers and values below.
            col = jtableHeader.getColumnModel().getColumnIndex(column.getIdentifier()); // 列的索引
            renderer = jtableHeader.getDefaultRenderer(); // 取得渲染器
            comp = renderer.getTableCellRendererComponent(table, column.getIdentifier(), false, false, -1, col); // 渲染列宽
            int width = (int) comp.getPreferredSize().getWidth(); // 取得列头的宽度
            for (row = 0; row < table.getRowCount(); row++) // 渲染每一个单元格
            {
                renderer = table.getCellRenderer(row, col); // 取得渲染器
                comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
                // 渲染单元格
                int preferSize = (int) comp.getPreferredSize().getWidth(); // 取得宽度
                width = Math.max(width, preferSize); // 取宽度最大者作为列宽
            }
            // Marks the column as the one being resized so the table's layout keeps the new width
            // instead of spreading it over other columns.
            jtableHeader.setResizingColumn(column); // 设置正在重新设置大小的列宽
            column.setWidth(width + table.getIntercellSpacing().width);
        }
    }
    
    /**
     * 各条件类型值的设置
     */
    public static void setRuleConditionDatas(final AbstractUIFunclet funclet, final int selectedRow, final GrandValue value, final String typeName) {
        // A null record leaves the whole panel untouched, the rule-name field included.
        if (value == null) {
            return;
        }
        //赋给规则类型值
        funclet.getRightMainPanel().setRuleType(value.ruleType);
        //允许规则或拒绝规则时设置条件面板
        if(value.ruleType.equals("3") || value.ruleType.equals("1")){
        	// The cast throws for a panel of another class, so the instanceof test below only
        	// screens out null.
        	ConditionPanel conditonPanel = (ConditionPanel) funclet.getRightMainPanel().getRightRulePanel();
        	if (conditonPanel instanceof ConditionPanel) {
        		// The condition is loaded only when the chosen radio agrees with where the record
        		// holds text: object radio with object text, or link radio without it.
        		if ((conditonPanel.getRadioBtm().isSelected() && isBtm(funclet, value)) || (conditonPanel.getRadioLinkType().isSelected() && !isBtm(funclet, value))) {
        			conditonPanel.setQTUI(getQtWraper(value, typeName, conditonPanel));
        			conditonPanel.updateUI();
        		}
        		// Both radio buttons get a listener bound to this row, so switching between them
        		// reloads this row's condition.
        		addRadioListener(funclet, selectedRow, typeName, conditonPanel.getRadioBtm());
        		addRadioListener(funclet, selectedRow, typeName, conditonPanel.getRadioLinkType());
        	}
        }
        funclet.getRightMainPanel().getRuleNameTextField().setText(value.ruleName);
    }

    /**
     * 判断当前选中的是取btm还是linktype
     * 
     * @param value
     * @return 如果是取Btm value则返回true
     */
    private static boolean isBtm(final AbstractUIFunclet funclet, final GrandValue value) {
        // Flag 0 tests ruleText and flag 1 tests seniorRuleText; any other flag, a null record or
        // an empty text gives false. For example, flag 1 with an empty seniorRuleText gives false
        // even when ruleText is set.
        ConditionPanel conditonPanel = (ConditionPanel) funclet.getRightMainPanel().getRightRulePanel();
        int flag = conditonPanel.getRadioFlag();
        if ((flag == 0 && value != null && value.ruleText != null && !value.ruleText.equals(""))
            || (flag == 1 && value != null && value.seniorRuleText != null && !value.seniorRuleText.equals(""))) {
            return true;
        }
        return false;
    }
    
    /**
     * Re-registers the item listeners of a radio button so the new listener tied to selectedRow
     * runs together with the existing listeners.
     */
    private static void addRadioListener(final AbstractUIFunclet funclet, final int selectedRow, final String typeName, JRadioButton radioBtn) {
        // 先获取radioBtn上面的监听器并将其暂时移除，然后再将其重新添加；
        ItemListener ls[] = radioBtn.getItemListeners();
        // Listeners other than this helper's previous row listener are kept, so repeated calls for
        // different rows leave only one row listener on the button.
        List<ItemListener> oldLs = new ArrayList<ItemListener>();
        // The earlier listeners are kept aside and re-added after the new one; only the
        // row-specific listener from a previous call is dropped.
        Object prev = radioBtn.getClientProperty(ROW_LISTENER_KEY);
        for (int i = 0; i < ls.length; i++) {
            // Compared by identity with the listener stored under ROW_LISTENER_KEY.
            if (ls[i] != prev) {
                oldLs.add(ls[i]);
            }
        }
        // Every listener is removed so that the row listener below is registered before all
        // others.
        for (int j = 0; j < ls.length; j++) {
            radioBtn.removeItemListener(ls[j]);
        }
        ItemListener rowListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                try {
                    BooleanTableModel ruleModel = (BooleanTableModel) funclet.getRightMainPanel().getRuleTable()
                        .getModel();
                    // selectedRow is fixed at registration; the group's first record stands for
                    // the whole rule, as in setRuleConditionDatas.
                    GrandValue value = (GrandValue) ruleModel.getConditionValueAt(selectedRow).get(0);
                    BtmItem btm = getResourceType(funclet);
                    // Nothing is done while no resource node is selected.
                    if (btm == null || value == null) {
                        return;
                    }
                    
                    ConditionPanel conditonPanel = (ConditionPanel) funclet.getRightMainPanel().getRightRulePanel();
                    if ((conditonPanel.getRadioBtm().isSelected() && isBtm(funclet, value))
                        || (conditonPanel.getRadioLinkType().isSelected() && !isBtm(funclet, value))) {
                        conditonPanel.setQTUI(getQtWraper(value, typeName, conditonPanel));
                        conditonPanel.updateUI();
                    }
                } catch (Exception ex) {
                    // Failures such as an empty group are only printed and do not leave the
                    // listener.
                    ex.printStackTrace();
                }
            }
        };
        radioBtn.addItemListener(rowListener);
        for (int j = 0; j < oldLs.size(); j++) {
            radioBtn.addItemListener(oldLs.get(j));
        }
        // Stored so the next call can tell this listener apart from the others.
        radioBtn.putClientProperty(ROW_LISTENER_KEY, rowListener);
    }
    
    /**
     * 设置到其实的查询条件包装对象
     */
    private static QTInfo getQtWraper(final GrandValue value, final String typeName, final ConditionPanel conditonPanel) {

        // Object-side texts are used unless the panel is in link-type mode, then the link-side
        // texts; levelFlag is 1 when the chosen senior text is non-empty, otherwise 0.
        QTInfo qtWrapper = new QTInfo();
        qtWrapper.btmName = typeName;
        qtWrapper.qtName = value.ruleName;

        if (!conditonPanel.isLinkTypeSelected()) {
            qtWrapper.qtText = value.ruleText;
            qtWrapper.qtUIText = value.seniorRuleText;
            if (value.seniorRuleText != null && !value.seniorRuleText.equals("")) {
                qtWrapper.levelFlag = 1;
            } else {
                qtWrapper.levelFlag = 0;
            }
        } else {
            qtWrapper.qtText = value.lruleText;
            qtWrapper.qtUIText = value.lseniorRuleText;
            if (value.lseniorRuleText != null && !value.lseniorRuleText.equals("")) {
                qtWrapper.levelFlag = 1;
            } else {
                qtWrapper.levelFlag = 0;
            }
        }
        return qtWrapper;
    }
    
    /**
     * 将选中的授权主体值显示在右侧主体列表中
     */
    public static void setSubjectDatas(final AbstractUIFunclet funclet, final GrandValue value) {
        
        // users, roles and userGroups must be non-null comma lists; String.split drops trailing
        // empty strings, so "a,b," gives two entries, while "" gives one empty entry.
        JList selectedSubjects = funclet.getRightMainPanel().getSelectedSubjectComponent();
        // 取得该选中数据下的所有授权主体
        Object[] users = value.users.split(",");
        Object[] roles = value.roles.split(",");
        Object[] userGroups = value.userGroups.split(",");
        ListModel selectListModel = selectedSubjects.getModel();
        // A fresh model replaces the old one, so no earlier subject survives.
        selectListModel = new DefaultListModel<SelectedSubjectItem>();
        ((DefaultListModel<SelectedSubjectItem>) selectListModel).setSize(users.length + roles.length + userGroups.length);
        // The model is sized to the sum of the three lengths, and empty entries leave their slot
        // null. Users "a,b," roles "" groups "g," give size 4: users at 0 and 1, null at 2, group
        // at 3.
        for (int i = 0; i < users.length; i++) {
            // 如果选中授权主体下没有值则不往右侧的授权主体列表中添加数据
            if (users[i] == null || users[i].equals("")) {
                continue;
            }
            SelectedSubjectItem item = new SelectedSubjectItem();
            item.setCode((String) users[i]);
            item.setName((String) users[i]);
            // The type strings set here are read back by fillSubjectInfo; code and name both hold
            // the raw split value.
            item.setType("user");
            ((DefaultListModel<SelectedSubjectItem>) selectListModel).setElementAt(item, i);
        }
        for (int i = users.length; i < users.length + roles.length; i++) {
            // 如果选中授权主体下没有值则不往右侧的授权主体列表中添加数据
            if (roles[i - users.length] == null || roles[i - users.length].equals("")) {
                continue;
            }
            SelectedSubjectItem item = new SelectedSubjectItem();
            item.setCode((String) roles[i - users.length]);
            item.setName((String) roles[i - users.length]);
            item.setType("role");
            ((DefaultListModel<SelectedSubjectItem>) selectListModel).setElementAt(item, i);
        }
        for (int i = users.length + roles.length; i < users.length + roles.length + userGroups.length; i++) {
            // 如果选中授权主体下没有值则不往右侧的授权主体列表中添加数据
            if (userGroups[i - users.length - roles.length] == null
                || userGroups[i - users.length - roles.length].equals("")) {
                continue;
            }
            SelectedSubjectItem item = new SelectedSubjectItem();
            item.setCode((String) userGroups[i - users.length - roles.length]);
            item.setName((String) userGroups[i - users.length - roles.length]);
            item.setType("userGroup");
            ((DefaultListModel<SelectedSubjectItem>) selectListModel).setElementAt(item, i);
        }
        selectedSubjects.setModel(selectListModel);
        // Every index is selected, null slots included; fillSubjectInfo skips null entries.
        int[] selected = new int[users.length + roles.length + userGroups.length];
        // 选择选中数据下的授权主体
        for (int i = 0; i < users.length; i++) {
            selected[i] = i;
        }
        for (int i = users.length; i < users.length + roles.length; i++) {
            selected[i] = i;
        }
        for (int i = users.length + roles.length; i < users.length + roles.length + userGroups.length; i++) {
            selected[i] = i;
        }
        selectedSubjects.setSelectedIndices(selected);
        selectedSubjects.updateUI();
    }
    
    /**
     * 构造操作权限数据
     * 
     * @return List
     */
    public static List<GrandValue> fillOperationsInfo(final AbstractUIFunclet funclet,final String typeName) {
        // Builds one record per operation, first from the ordinary panel, then from the relation
        // and lifecycle panel.
        List<GrandValue> values = new ArrayList<GrandValue>();
        GrandValue value;
        // 获取面板操作权限数据集合
        OpItem[] ops = ((OrdinaryOpPanel) (funclet.getRightMainPanel().getOrdinaryOpPanel())).getOpObject();
        OpItem[] rlops = ((RelationAndLifeCycleOpPanel) (funclet.getRightMainPanel()
            .getRelationAndLifeCycleOpPanel())).getOpObject();
        for (OpItem op : ops) {
            value = new GrandValue();

            // The identifier is the type name, an underscore and the operation name, so "Doc" and
            // "update" give "Doc_update"; setRuleTableHeader later reads the part after the last
            // underscore.
            value.identifier = typeName + "_" + op.getName();
            value.ID = "";
            // Each op value must be a non-null Boolean, since it is unboxed here; true gives '1'
            // and false gives '0'.
            value.isGrand = (Boolean) op.getValue() ?(byte) '1' :(byte)'0' ;
            // 将转换后的数值放入性对象
            values.add(value);
        }
        for (OpItem op : rlops) {
            value = new GrandValue();
            value.identifier = typeName + "_" + op.getName();
            value.ID = "";
            value.isGrand = (Boolean) op.getValue() ?(byte) '1' :(byte)'0' ;
            values.add(value);
        }
        return values;
    }
    
    
    /**
     * 构造授权主体数据
     * 
     * @return boolean
     */
    public static boolean fillSubjectInfo(final AbstractUIFunclet funclet, final List<GrandValue> values) {
        // Selected subjects are joined per type into comma-terminated lists, "u1,u2,", and the
        // same three strings are written to every record.
        JList selectedSubjects = funclet.getRightMainPanel().getSelectedSubjectComponent();

        Object[] subjects = selectedSubjects.getSelectedValues();

        if (subjects != null && subjects.length != 0) {
            SelectedSubjectItem vec;
            StringBuffer user = new StringBuffer("");
            StringBuffer role = new StringBuffer("");
            StringBuffer userGroup = new StringBuffer("");
            for (int i = 0; i < subjects.length; i++) {
                vec = (SelectedSubjectItem) subjects[i];
                // Null entries come from the empty slots setSubjectDatas leaves in the list.
                if (vec == null) {
                    continue;
                }
                if (vec.getType().equals("user")) {
                    user.append(vec.getCode()).append(",");
                } else if (vec.getType().equals("role")) {
                    role.append(vec.getCode()).append(",");
                } else {
                    // Any type other than "user" or "role" is treated as a user group.
                    userGroup.append(vec.getCode()).append(",");
                }
            }
            for (int i = 0; i < values.size(); i++) {
                values.get(i).roles = role.length() == 0 ? "" : role.toString();
                values.get(i).users = user.length() == 0 ? "" : user.toString();
                values.get(i).userGroups = userGroup.length() == 0 ? "" : userGroup.toString();
            }
        } else {
            // With nothing selected a prompt is shown and the records are left unchanged.
            JOptionPane.showMessageDialog(LogonApplication.frame, "请选择授权主体信息", "提示", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
    
    
    
    /**
     * 构造对象权限数据
     * 
     * @return boolean
     */
    public static boolean fillObjectInfo(final AbstractUIFunclet funclet,final List<GrandValue> values) {

        // With a condition panel the query template is checked first, then the rule name;
        // otherwise only the rule name is needed and all condition texts are cleared.
        JPanel conditionPanel = funclet.getRightMainPanel().getRightRulePanel();
        QueryTemplate qt = null;
        if (conditionPanel instanceof ConditionPanel) {
            ConditionPanel conditionPane = (ConditionPanel) conditionPanel;
            qt = ((ConditionPanel) conditionPanel).getQT();
            String checkInfo = OQTool.checkQT(qt);
            // Any result other than "OK" returns false with no message from this method.
            if (!checkInfo.equals("OK")) {
                return false;
            }
            
            if(funclet.getRightMainPanel().getRuleName()!=null && !funclet.getRightMainPanel().getRuleName().equals(""))
            {
	            // The template is fetched again and stamped with the rule name as id and an empty
	            // link type before it is serialized.
	            qt = conditionPane.getQT();
	            qt.setId(funclet.getRightMainPanel().getRuleName());
	            qt.setLinkType("");
	            for (int i = 0; i < values.size(); i++) {
	            	values.get(i).ruleName = funclet.getRightMainPanel().getRuleName();
	            	values.get(i).ruleType = funclet.getRightMainPanel().getRuleType();
	                // Object mode fills ruleText and seniorRuleText and blanks the link-side
	                // fields; link mode does the reverse, so each record carries only one side's
	                // condition.
	                if (!((ConditionPanel) conditionPanel).isLinkTypeSelected()) {
	                    // 如果radionBtm被选中，则设置高级树对应的Document
	                    Document doc = conditionPane.getSeniorTreeDoc();
	                    // Without a senior tree the senior text is saved as empty, which
	                    // getQtWraper reads back as levelFlag 0.
	                    if (doc == null) {
	                        values.get(i).seniorRuleText = "";
	                    } else {
	                        values.get(i).seniorRuleText = doc.asXML();
	                    }
	                    values.get(i).ruleText = OQTool.qtTOXMl(qt).asXML();
	                    values.get(i).expToSQL = "";
	                    // 重置lruleText
	                    values.get(i).lruleText = "";
	                    values.get(i).lseniorRuleText = "";
	                    values.get(i).lexpToSQL = "";
	                } else {
	                    // 如果radionBtm未被选中，则设置左右关联树对应的Document
	                    Document doc = conditionPane.getSeniorTreeDoc();
	                    if (doc == null) {
	                        values.get(i).lseniorRuleText = "";
	                    } else {
	                        values.get(i).lseniorRuleText = doc.asXML();
	                    }
	                    values.get(i).lruleText = OQTool.qtTOXMl(qt).asXML();
	                    values.get(i).lexpToSQL = "";
	                    // 重置ruleText
	                    values.get(i).ruleText = "";
	                    values.get(i).seniorRuleText = "";
	                    values.get(i).expToSQL = "";
	                }
	            }
            }
            else{
            	JOptionPane.showMessageDialog(LogonApplication.frame, "请设置规则名称", "提示", JOptionPane.INFORMATION_MESSAGE);
            	return false;
            }
            return true;
        } else {
            // 以下为设置规则名称
        	if(funclet.getRightMainPanel().getRuleName()!=null && !funclet.getRightMainPanel().getRuleName().equals("")){
                // Rules without a condition panel are saved with every condition field blank, only
                // name and type set.
                for (int i = 0; i < values.size(); i++) {
                	values.get(i).ruleText = "";
                	values.get(i).seniorRuleText = "";
                	values.get(i).expToSQL = "";
                	values.get(i).lruleText = "";
                	values.get(i).lseniorRuleText = "";
                	values.get(i).lexpToSQL = "";
                	values.get(i).ruleName = funclet.getRightMainPanel().getRuleName();
                	values.get(i).ruleType = funclet.getRightMainPanel().getRuleType();
                }
            	return true;
        	}
        	else{
        		JOptionPane.showMessageDialog(LogonApplication.frame, "请设置规则名称", "提示", JOptionPane.INFORMATION_MESSAGE);
        		return false;
        	}
        }
    }
    
    
    /**
     * 设置普通操作权限数据
     */
    public static void setOpDatas(final AbstractUIFunclet funclet,final List<OpItem> ops) {

        // Checkboxes are matched to ops by their visible text; a null value unchecks, boxes with
        // no matching op keep their state, and when names repeat the last match wins.
        JCheckBox[] checkBoxs = ((OrdinaryOpPanel) (funclet.getRightMainPanel().getOrdinaryOpPanel())).getOpCheckBoxs();
        for (JCheckBox cb : checkBoxs) {
            for (OpItem op : ops) {
                if (cb.getText().equals(op.getName())) {
                    cb.setSelected(op.getValue() == null ? false : (Boolean) op.getValue());
                }
            }
        }
        // The same matching is applied to the relation and lifecycle panel's checkboxes.
        checkBoxs = ((RelationAndLifeCycleOpPanel) (funclet.getRightMainPanel().getRelationAndLifeCycleOpPanel()))
            .getOpCheckBoxs();
        for (JCheckBox cb : checkBoxs) {
            for (OpItem op : ops) {
                if (cb.getText().equals(op.getName())) {
                    cb.setSelected(op.getValue() == null ? false : (Boolean) op.getValue());
                }
            }
        }
    }
    
    /**
     * 主对象条件编辑的TipPanel布局
     */
    public static void initTipPanel(final QTD qtd,final AbstractUIFunclet funclet) {
        // A new dialog is made on each call; adding the shared tip panel moves it out of any
        // earlier parent.
        JDialog dialog = new JDialog();
        dialog.add(funclet.getTipPanel());
        // 如果第二次取得tipPanel的话，则先将之前的所有界面对象删除；
        funclet.getTipPanel().removeAll();
        funclet.getTipPanel().updateUI();
        funclet.getTipPanel().setAutoscrolls(true);
        funclet.getTipPanel().setLayout(new GridBagLayout());
        // One row per name: a remove button, a label, a three-choice comparison box and a value
        // field in grid columns 0 to 3.
        String[] abNames = "a,s,d,d".split(",");
        for (int i = 0; i < abNames.length; i++) {
            final JButton btnRemove;
            GridBagConstraints g = new GridBagConstraints();
            g.anchor = GridBagConstraints.WEST;
            g.gridx = 0;
            g.gridy = i;
            btnRemove = new JButton("x");
            funclet.getTipPanel().add(btnRemove, g);
            // 属性名称
            final JLabel labName = new JLabel(abNames[i]);
            g.gridx = 1;
            funclet.getTipPanel().add(labName, g);
            // 条件下拉框
            g.gridx = 2;
            final JComboBox combCons = new JComboBox();
            combCons.addItem("=");
            combCons.addItem("!=");
            combCons.addItem("鍖呭惈");
            funclet.getTipPanel().add(combCons, g);
            // 输入值输入框
            g.gridx = 3;
            // REMAINDER ends the row at the value field; gridx and gridy are set for each row, so
            // the reused constraint values do not shift later rows.
            g.gridwidth = GridBagConstraints.REMAINDER;
            final JTextField tfValue = new JTextField(10);
            funclet.getTipPanel().add(tfValue, g);

            btnRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Removes only the four components captured for this row, so the other rows
                    // stay in place.
                    funclet.getTipPanel().remove(btnRemove);
                    funclet.getTipPanel().remove(labName);
                    funclet.getTipPanel().remove(combCons);
                    funclet.getTipPanel().remove(tfValue);
                    funclet.getTipPanel().updateUI();
                }

            });
        }
        // Shown only after all rows have been built.
        dialog.setVisible(true);
    }
    
    /**
     * 清空表格数据，如果点击刷新按钮或者切换资源时
     */
    public static void clear(final AbstractUIFunclet funclet) {
        // Clears the stored rule groups as well as the rows; the columns stay until the next
        // header rebuild.
        BooleanTableModel ruleModel = (BooleanTableModel) funclet.getRightMainPanel().getRuleTable().getModel();
        ruleModel.RemoveAllConditionValue();
        ruleModel.setRowCount(0);
    }
}
