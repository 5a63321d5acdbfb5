/*
 * Builds the search strip shown above a data table. It loads the table definition and the form
 * view it points to, then lays out a label and search control for each configured key field, with
 * buttons for search, advanced search and clearing. init must run after construction.
 * getSearchFormPanel fills the component maps and the two flags, and getSouthButtonPanel then
 * reads those flags to choose its buttons, so the form must be built first. Button clicks go
 * through actionPerformed, which either pushes the collected conditions into the owning
 * TablePanel's data provider and refreshes its table, or opens the advanced search dialog.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.DateControl;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.controls.TimeControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * 数据列表搜索区域面板
 * 
 */
public class TablePanelSearchAreaPanel extends JPanel implements ActionListener{

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -980328802916633426L;
	
	private String type = "";
	private String context = "";
	/**
	 * Layout template: its link type or show type picks the business type whose table definition
	 * is loaded, and its template id picks the table.
	 */
	private PLDefination defination = null;
	
	private DataModelFactory factory = null;
	private TablePanel tablePanel = null;
	
	/**
	 * Table definition, kept once loaded so getPortalDefination does not fetch it again.
	 */
	private PortalVI tableDef = null; 
	/**
	 * Parsed table settings; only the first item is read, for the key fields, the expand flag and
	 * the form view id.
	 */
	private PRM tablePrm = null; 
	
	/**
	 * Form view whose items give each field's name and control type for the search controls.
	 */
	private PortalVI formView = null; 
	private PRM formPrm = null;
	
	/**
	 * 查询普通查询按钮
	 */
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.png", this);
	/**
	 * 查询高级查询按钮 
	 */
	private VCIJButton btnSearchAdvance = VCISwingUtil.createVCIJButton("search_advance", "高级查询", "点击开始高级查询","search_advance.png", this);
	/**
	 * 清空按钮
	 */
	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear_search", "清空条件", "清空条件", "clear.gif", this);
	/**
	 * 清空并查询按钮
	 */
	private VCIJButton btnClearaAndReload = VCISwingUtil.createVCIJButton("clear_search_reload", "清空条件并重新加载", "清空后重新加载", "pagination_refresh.png", this);
	
	/**
	 * 保存控件标签数据
	 */
	private HashMap<String, VCIJLabel> ctlLblMap = new HashMap<String, VCIJLabel>();
	/**
	 * 保存控件数据
	 */
	private HashMap<String, Component> ctlComptMap = new HashMap<String, Component>();
	/**
	 * 记录是否有普通查询属性
	 */
	private boolean hasNormatSearchAttrs = true;
	/**
	 * 记录是否至少有一个高级查询属性
	 */
	private boolean hasAdvanceSearchAttrs = false;
	
	/**
	 * 	数据列表构造器
	 * @param type 项目类型
	 * @param context 上下文
	 * @param defination 页面布局模板
	 * @param factory 数据访问工厂
	 * @param tablePanel 
	 * 
	 */
	public TablePanelSearchAreaPanel(String type, String context, PLDefination defination
			, DataModelFactory factory, TablePanel tablePanel) {
		// The constructor only stores its arguments; nothing is loaded or laid out until init.
		this.type = type;
		this.context = context;
		this.defination = defination;
		this.factory = factory;
		this.tablePanel = tablePanel;
	}

	/**
	 * 	初始化面板，界面内容
	 * 
	 */
	public void init() {
		// 布局
		this.setLayout(new BorderLayout());
		// If loading fails, the centre stays empty but the buttons are still added; the flags keep
		// their defaults (normal true, advanced false), so search and both clear buttons appear.
		try {
			// 添加搜索内容
			this.add(new VCIJScrollPane(getSearchFormPanel()), BorderLayout.CENTER);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// 添加按钮
		this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * 	用户属性额外查询条件面板
	 * @return
	 * @throws Throwable 
	 * 
	 */
	private VCIJPanel getSearchFormPanel() throws Throwable {
		// 获取容器
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		
		// 获取表格定义
		tableDef = getPortalDefination();
		// 获取表格配置
		tablePrm = UITools.getPRM(tableDef.prm);
		// 从表格配置中提取 “搜索框默认是否展开”-配置项的配置值
		boolean bShowSearch = tablePrm.getPrmItemList().get(0).getItemIsNavigatorExpand().equalsIgnoreCase("true");
		// The expand flag is matched case-insensitively against "true"; any other value collapses
		// the area.
		this.tablePanel.setExpandSearchArea(bShowSearch);
		
		// 获取表单定义(表单控件视图)
		formView = factory.getFormViewById(tablePrm.getPrmItemList().get(0).getItemInObj());
		// 获取表单配置
		formPrm = UITools.getPRM(formView.prm);
		
		// 判断是否有普通搜索条件字段
		boolean hasNormanSearchAttrs = hasNormalSearchAttrs();
		// 判断是否有高级搜索条件字段
		boolean hasAdvanceSearchAttrs = hasAdvanceSearchAttrs();
		// The flags are stored before either early return so that getSouthButtonPanel, called next
		// in init, always sees them.
		this.setHasNormatSearchAttrs(hasNormanSearchAttrs);
		this.setHasAdvanceSearchAttrs(hasAdvanceSearchAttrs);
		if(!hasNormanSearchAttrs){
			// 没有普通搜索条件就直接返回此搜索区域面板（只包含下部按钮区域）
			return pal;
		}
		
		// 从表格配置中提取普通查询字段，按逗号分割
        String[] queryCols = tablePrm.getPrmItemList().get(0).getItemKeyFields().split(",");
        // split drops trailing empty strings, so the length is zero only when the value holds
        // nothing but commas.
        if(queryCols.length == 0){
        	// 没有查询字段就直接返回此搜索区域面板（只包含下部按钮区域）
        	return pal;
        }
        
        // Each field takes a label cell and a control cell, two fields per four-column row. Field
        // one puts its label at x0 and its control at x1; field two puts its label at x2, and
        // gridx reaches 3, so its control spans to the row end. gridx then passes 3, so the next
        // field starts a new row at width 1.
        int gridx = 0, gridy = 0;
        int gridwidth = 1;
        // The outer loop keeps the configured column order; a column with no matching form field
        // adds nothing.
        for(int i = 0; i < queryCols.length; i++){
        	// 找出表单里符合条件-形成此配置的字段
	        for(int j = 0; j < formPrm.getPrmItemList().size(); j++ ) {
				PRMItem prmItem = formPrm.getPrmItemList().get(j);
				String field = prmItem.getItemField();
				String name = prmItem.getItemName();
				// Column names are not trimmed, so " code" does not match the field "code".
				if(queryCols[i].equalsIgnoreCase(field)){
					// 创建JLabel
					VCIJLabel attarLabel = new VCIJLabel(name+":");
					attarLabel.setObj(prmItem);
					
					// A null control is skipped whole: no label, no map entry, and gridx stays as
					// it was.
					Component compt = ControlFactory.createControlForSearch(prmItem);
					if(compt != null){
						// 如果是生命周期状态搜索条件，需要初始化生命周期状态下拉框
						if(ControlFactory.isLCStatusAttr(field) && compt instanceof VCIJComboBox){
							// 用展示的业务类型初始化生命周期状态的模型数据
							String btmType = defination.getShowType();
							// 获取生命周期状态的下拉模型数据
							((VCIJComboBox) compt).setModel(ControlFactory.getLCStatusComboboxModel(prmItem, btmType));
						}
						
						Component comptToAdd = compt;
						// Text fields are made optional and editable so a condition can be left
						// blank whatever the form says.
						if(compt instanceof VCIJTextField){
							VCIJTextField txt = (VCIJTextField)compt;
							txt.setRequired(false);
							txt.setEditable(true);
						}
						
						// The form field name keys both maps and later becomes the key in the
						// search condition map.
						String key = field;
						ctlLblMap.put(key, attarLabel);
						ctlComptMap.put(key, compt);
						pal.add(attarLabel, this.getGBC(gridx, gridy, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHEAST,GridBagConstraints.NONE));
						if(++gridx == 3){
							gridwidth = GridBagConstraints.REMAINDER;
						}
						pal.add(comptToAdd, this.getGBC(gridx, gridy,
								gridwidth, 1, 1.0, 0.0
								, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH));
						if(++gridx > 3){
							gridx = 0;
							gridy++;
							// 归到开头，再重置为1
							gridwidth = 1;
						}
					}
					
				}
	        }
        }
        return pal;
	}

	/**
	 * 	设置并返回控件容器的控件约束
	 * @param gridx 位于第几列
	 * @param gridy 位于第几行
	 * @param gridwidth 占用宽度(几列) 此控件在X轴上占用的网格数量
	 * @param gridheight 占用高度（几行）	此控件在Y轴上占用的网格数量
	 * @param weightx	指定此x轴面板的分布，默认为 0 默认情况下，沿容器中心分布面板 控件的水平权重 占位符。
	 * @param weighty	指定此控件的 y 面板的分布。默认情况下，面板沿着容器的中心分布  控件的垂直权重 占位符。
	 * @param anchor	控制面板的布局样式。 默认值是 <BR>
	 * 						GridBagConstraints.CENTER			 中央。 NORTH | 北 NORTHEAST | 东北部 EAST | 东 SOUTHEAST | 
	 * 						东南 SOUTH | SOUTHWEST | 西南地区 WEST | 西 NORTHWEST | 西北
	 * @param fill	确定面板的垂直方向为无水平 | 控制面板约束：<BR>
	 * 					GridBagConstraints.HORIZONTAL, VERTICAL, BOTH, 和 NONE (CENTER). NONE 默认。
	 * @return
	 * 
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight
			, double weightx, double weighty, int anchor, int fill){
		// 面板的外部填塞（构件和边界之间的填塞） 
		int padxy = 2;
		// The value 2 serves as both the outer insets and the internal padding on each side.
		return new GridBagConstraints(gridx, gridy,
				gridwidth, gridheight, weightx, weighty, anchor, fill,
				new Insets(padxy, padxy, padxy, padxy),padxy, padxy);
	}
	
	/**
	 * 	返回类型对应PLDefination的配置视图
	 * @return
	 * @throws Throwable 
	 * 
	 */
	private PortalVI getPortalDefination() throws Throwable {
		// getSearchFormPanel assigns tableDef from this method, so later calls return the stored
		// value.
		if(tableDef != null){
			return tableDef;
		}
    	// 如果关联类型为空，拿展示的btm类型
    	if(defination.getLinkType() == null || "".equals(defination.getLinkType())){
    		// 通过Btm类型和模板ID来获取表格定义数据
    		tableDef = factory.getTableDefinationByTypeAndTableName(defination.getShowType(), defination.getTemplateId());
    	}else{
    		// 通过Btm类型和模板ID来获取表格定义数据
    		tableDef = factory.getTableDefinationByTypeAndTableName(defination.getLinkType(), defination.getTemplateId());
    	}
		return tableDef;
	}
	
	/**
	 * 	获取区域面板底部面板
	 * @return
	 * 
	 */
	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		
		// 判断是否有普通搜索条件字段
		boolean hasNormanSearchAttrs = this.isHasNormatSearchAttrs();
		// 判断是否有高级搜索条件字段
		boolean hasAdvanceSearhAttrs = this.isHasAdvanceSearchAttrs();
		
		// 如果有普通搜索属性字段添加普通搜索查询按钮
		if(hasNormanSearchAttrs){
			pal.add(btnSearch);	// 查询
		}
		// 如果至少有一个高级搜索属性字段添加高级搜索查询按钮
		if(hasAdvanceSearhAttrs){
			pal.add(btnSearchAdvance);	// 高级
		}
		
		// The clear buttons appear only beside at least one search button, so with neither flag
		// set the panel is empty.
		if(hasNormanSearchAttrs || hasAdvanceSearhAttrs){
			pal.add(btnClear);	// 清空条件
			pal.add(btnClearaAndReload);	// 清空条件并重新加载
		}
		
		return pal;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each command is compared with the buttons' own action commands; an unmatched command
		// does nothing.
		String actionCommand = e.getActionCommand();
		if(actionCommand.equals(btnSearch.getActionCommand())){
			// 查询
			search();
		}else if(actionCommand.equals(btnSearchAdvance.getActionCommand())){
			// 高级查询
			searchAdvance();
		}else if(actionCommand.equals(btnClear.getActionCommand())){
			// 清空
			clear(false);
		}else if(actionCommand.equals(btnClearaAndReload.getActionCommand())){
			// 清空并重新加载
			clear(true);
		}
		
	}

	/**
	 * 	普通查询
	 * 
	 */
	private void search() {
		// 设置跳转到第一页
		tablePanel.getDataTablePanel().setPageIndex(1);
		// 数据提供者设置模式为：	按条件加载
		tablePanel.getDataProvider().setLoadByCondition(true);
		// 数据提供者设置查询条件
		tablePanel.getDataProvider().setNormalSearchFilterMap(this.getSearchConditionMap(false));
		// 刷新列表数据
		tablePanel.getDataTablePanel().refreshTableData();
	}

	/**
	 * 	高级查询
	 * 
	 */
	private void searchAdvance() {
		// 创建高级搜索对话框
		TablePanalAdvanceSearchDialog ad = new TablePanalAdvanceSearchDialog(type, context, defination, factory, tablePanel);
		// A new dialog is built on each click from the same type, context and template, and init
		// runs before it is sized and shown.
		ad.init();
		
		// 设置大小
		ad.setSize(600, 400);
		// 居中显示
		ad.setLocationRelativeTo(ClientContextVariable.getFrame());
		// 显示对话框
		ad.setVisible(true);
	}

	/**
	 * 	清空普通搜索条件
	 * @param reload
	 * 
	 */
	private void clear(boolean reload) {
		// 获取清空条件
		this.getSearchConditionMap(true);
		// 取消数据提供者按条件加载模式
		tablePanel.getDataProvider().setLoadByCondition(false);
		// 清空数据提供者记录的要加载时候的条件数据
		tablePanel.getDataProvider().getNormalSearchFilterMap().clear();
		
		// Without reload the table keeps its current rows until the next load, which will no
		// longer be filtered by condition.
		if(reload){
			// 刷新列表数据
			tablePanel.getDataTablePanel().refreshTableData();
		}
		
	}

	/**
	 * 	获取查询或清空的条件
	 * @param isClearn 搜索还是清空
	 * @return
	 * 
	 */
	private HashMap<String, String> getSearchConditionMap(boolean isClearn) {
		HashMap<String, String> map = new HashMap<String, String>();

		Iterator<String> keys = ctlComptMap.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			Component compt = ctlComptMap.get(key);
			String value = "";
			// Text values have % turned into *, for example "ab%" becomes "ab*". setText writes
			// back the raw text, or empty text when clearing.
			if (JTextComponent.class.isAssignableFrom(compt.getClass())) {
				JTextComponent txtCompt = (JTextComponent) compt;
				String text = txtCompt.getText();
				if (isClearn) {
					text = "";
				}
				txtCompt.setText(text);
				// 转换通配符
				if (text.contains("%")) {
					text = text.replace("%", "*");
				}
				value = text;
			} else if (compt instanceof VCIJComboBox) {
				VCIJComboBox cbx = (VCIJComboBox) compt;
				ComboBoxModel model = cbx.getModel();
				Object selectObj = model.getSelectedItem();
				// A selection that is not a value object leaves the value "" and the combo
				// unreset; an exception from selecting index 0, as on an empty model, is only
				// printed.
				if (selectObj instanceof VCIJComboBoxModelValueObject) {
					VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) selectObj;
					value = vo.getValue();
					if(isClearn){
						// 切换到默认值
						try {
							cbx.setSelectedIndex(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if(compt instanceof ICustomControl) {
				// 自定义控件的处理
				ICustomControl ctrl = (ICustomControl) compt;
				// Custom controls give their own value; date and time controls are cleared only
				// when they hold a value.
				value = ctrl.getValue();
				// 其中日期控件如果不清空，那么就会带上系统当前时间了
				if(!"".equals(value) && isDateTimeControl(compt) && isClearn){
					((DateTimeControl) compt).clearValue();
				}
			}
			
			// 清空一律设置为""
			if(isClearn){
				// When clearing, every key still goes into the map, each with "".
				value = "";
			}
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * 	判断控件是否是日期时间型控件
	 * @param compt
	 * @return
	 * 
	 */
	private boolean isDateTimeControl(Component compt) {
		boolean res = false;
		// True for date, time and date-time controls alike.
		if(compt instanceof DateControl || compt instanceof TimeControl || compt instanceof DateTimeControl){
			res = true;
		}
		return res;
	}

	/**
	 * 	判断是否有普通的查询条件
	 * @return
	 * 
	 */
	private boolean hasNormalSearchAttrs(){
		// Returns true when any comma-separated entry is non-empty: "code,,name" gives true, while
		// "" splits to [""] and gives false.
		boolean res = true;
		
		// 从表格配置中提取 普通条件查询字段-配置项的配置值
		String[] queryCols = tablePrm.getPrmItemList().get(0).getItemKeyFields().split(",");
		int len = queryCols.length;
		if(len <= 0){
			// 键搜索字段一个都没有
			return false;
		}else{
			/**
			 * 这里排除长度为0，或者内容为“”空字符串的情况
			 */
			res = false;
			for(String queryCol : queryCols){
				if(queryCol != null && !"".equals(queryCol)){
					// 至少有一个值是有效的
					res =  true;
				}
				if(res){
					// 存在一个有效值末尾退出
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * 	判断是否至少有一个高级查询条件
	 * @return
	 * 
	 */
	private boolean hasAdvanceSearchAttrs(){
		// Starts true, so a missing table definition or settings object counts as having advanced
		// fields. Otherwise true on the first non-empty column key, and false for a null or empty
		// map.
		boolean res = true;
		if(tableDef != null){
			PRM tablePrm = UITools.getPRM(tableDef.prm);
			if(tablePrm != null){
				Map<String, Integer> asvMap = tablePrm.getPrmItemList().get(0).getColAndUseCountMap();
				if(asvMap != null && asvMap.size() >= 1){
					/**
					 * 这里排除长度为0，或者内容为“”空字符串的情况
					 */
					res = false;
					Iterator<String> its = asvMap.keySet().iterator();
					while(its.hasNext()){
						String key = its.next();
						if(key != null && !"".equals(key)){
							// 至少有一个值是有效的
							res =  true;
						}
						if(res){
							// 存在一个有效值末尾退出
							break;
						}
					}
				}else{
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * @return the hasNormatSearchAttrs
	 */
	public boolean isHasNormatSearchAttrs() {
		return hasNormatSearchAttrs;
	}

	/**
	 * @param hasNormatSearchAttrs the hasNormatSearchAttrs to set
	 */
	public void setHasNormatSearchAttrs(boolean hasNormatSearchAttrs) {
		// Set from getSearchFormPanel; getSouthButtonPanel reads it to show the search button.
		this.hasNormatSearchAttrs = hasNormatSearchAttrs;
	}

	/**
	 * @return the hasAdvanceSearchAttrs
	 */
	public boolean isHasAdvanceSearchAttrs() {
		return hasAdvanceSearchAttrs;
	}

	/**
	 * @param hasAdvanceSearchAttrs the hasAdvanceSearchAttrs to set
	 */
	public void setHasAdvanceSearchAttrs(boolean hasAdvanceSearchAttrs) {
		// Set from getSearchFormPanel; getSouthButtonPanel reads it to show the advanced search
		// button.
		this.hasAdvanceSearchAttrs = hasAdvanceSearchAttrs;
	}
	
}
