/*
 * Holds the settings of one configured column or form item as plain strings, plus one list of
 * values, all filled through setters and read back through getters. Two methods turn paired
 * settings into ordered maps. In both, itemSeniorQueryCols gives comma-separated column names, and
 * itemSeniorQueryColsCounts or itemQuerySql supplies one value for each column, matched by
 * position. Four boolean checks read single flags by comparing the trimmed text with "1" or "0".
 * Nothing is validated when a value is set, and no state is shared beyond the instance.
 */
package com.taltatro.client.portal.utility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every String field starts as "" rather than null, so each getter returns "" until its setter is
 * called. The trim-based checks at the end depend on this and throw NullPointerException if a
 * setter has stored null.
 */
public class PRMItem{
	// 字段
	private String itemField = "";
	// 对象
	private String itemOR = "";
	// 别名
	private String itemEQ = "";
	// TRIM
	private String itemTrim = "";
	// 双语
	private String itemDbl = "";
	// 到储存字段
	private String itemCut = "";
	//输入对象
	private String itemInObj = "";
	// Filter语句
	private String itemAddFilter = "";
	//导出类型扩展
	private String itemOutType = "";
	//导出个数扩展
	private String itemPageSize = "";
	// Image格式扩展
	private String itemImgWH = "";
	// HREF扩展
	private String itemOutFields = "";
	// HREF关键字
	private String itemKeyFields = "";
	// 批量处理扩展
	private String itemBat = "";
	// 字段长度
	private String itemFieldWidth = "";
	// 查询公式
	private String itemQuerySql = "";
	//高级查询中对转化下拉框的处理TXF
	private String itemTxf = "";
	// 名称
	private String itemName = "";
	// 类型
	private String itemType = "";
	// 值
	private String itemValue = "";
	// 列数
	private String itemCols = "";
	// 行数
	private String itemRows = "";
	// 样式
	private String itemStyle = "";
	// 脚本
	private String itemScript = "";
	// 提示
	private String itemTips = "";
	// 值列表
	private List<String> itemValueList = null;
	// 列表Table名称
	private String itemListTable = "";
	// 列表Text字段
	private String itemListTxt = "";
	// 列表Value字段
	private String itemListVal = "";
	//是否可编辑
	private String itemIsEditable = "";
	//是否隐藏
	private String itemIsHidden = "";
	//查询的属性名字
	private String itemQtName = "";
	//是否为必填项
	private String itemIsRequired = "";
	//是否通过http保存文件
	private String itemIsHttpSave = "";
	//http套件服务路径项
	private String itemHttpVolumnPath = "";
	//http套件路径对应的数据库字段
	private String itemHttpPathField = "";
	/**
	 * Only stored and returned here; no method in this class interprets it.
	 */
	private String itemEditCondition = "";

	//属性对应的权限表达式
	private String itemRight = "";
	//一确定类型的自定义属性
	private String itemSeniorQueryCols = "";
	//配置自定义条件个数：一般是1个，部分需要2个或多个的组合条件:日期等
	private String itemSeniorQueryColsCounts = "";
	//属性的超链接值
	private String itemHrefFields = "";
	//属性超链接配置
	private String itemHrefConf = "";
	//方案管理设置的查询时对应的引用类型的属性
	private String itemQueryRefFields = "";
	//自定义处理类，可用?附加参数
	private String itemCustomClass = "";
	//控制显示的字段名，默认为自己显示
	private String itemCtrlDisplyCol = "";
	//控制显示的字段的值，默认显示
	private String itemCtrlDisplyCondition = "";
	//可编辑控制程序
	private String itemEditableProgram = "";
	//是否 显示树形导航栏,默认是显示树形导航栏
	private String itemIsNavigatorExpand = "";
	//是否 显示文件夹，默认显示
	private String itemIsShowFolder = "";
	//文件夹名称,导航树根据此名称进行动态分级
	private String itemParentFolderName = "";
	//控制出现条件，单用于视图控件的显示
	private String itemShowExpression = "";
	/**
	 * Kept as raw text like the other settings; this class only stores and returns it.
	 */
	private String itemDateFormat = "";
	/**
	 * The getters and setters store and return values exactly as given, with no trimming, copying
	 * or checking, so a setter can replace the "" default with null.
	 */
	public String getItemRight() {
		return itemRight;
	}

	public void setItemRight(String itemRight) {
		this.itemRight = itemRight;
	}

	public String getItemQuerySql() {
		return itemQuerySql;
	}

	/**
	 * getCustomerColAndSql reads this as SQL fragments separated by ";", one for each column in
	 * itemSeniorQueryCols, in the same order.
	 */
	public void setItemQuerySql(String itemQuerySql) {
		this.itemQuerySql = itemQuerySql;
	}

	public String getItemFieldWidth() {
		return itemFieldWidth;
	}

	public void setItemFieldWidth(String itemFieldWidth) {
		this.itemFieldWidth = itemFieldWidth;
	}

	public String getItemParentFolderName() {
		return itemParentFolderName;
	}

	public void setItemParentFolderName(String itemParentFolderName) {
		this.itemParentFolderName = itemParentFolderName;
	}

	public String getItemIsShowFolder() {
		return itemIsShowFolder;
	}

	public void setItemIsShowFolder(String itemIsShowFolder) {
		this.itemIsShowFolder = itemIsShowFolder;
	}

	public String getItemIsNavigatorExpand() {
		return itemIsNavigatorExpand;
	}

	public void setItemIsNavigatorExpand(String itemIsNavigatorExpand) {
		this.itemIsNavigatorExpand = itemIsNavigatorExpand;
	}

	public String getItemField() {
		return itemField;
	}
	public void setItemField(String itemField) {
		this.itemField = itemField;
	}
	public String getItemOR() {
		return itemOR;
	}
	public void setItemOR(String itemOR) {
		this.itemOR = itemOR;
	}
	public String getItemEQ() {
		return itemEQ;
	}
	public void setItemEQ(String itemEQ) {
		this.itemEQ = itemEQ;
	}
	public String getItemTrim() {
		return itemTrim;
	}
	public void setItemTrim(String itemTrim) {
		this.itemTrim = itemTrim;
	}
	public String getItemDbl() {
		return itemDbl;
	}
	public void setItemDbl(String itemDbl) {
		this.itemDbl = itemDbl;
	}
	public String getItemCut() {
		return itemCut;
	}
	public void setItemCut(String itemCut) {
		this.itemCut = itemCut;
	}
	public String getItemInObj() {
		return itemInObj;
	}
	public void setItemInObj(String itemInObj) {
		this.itemInObj = itemInObj;
	}
	public String getItemOutType() {
		return itemOutType;
	}
	public void setItemOutType(String itemOutType) {
		this.itemOutType = itemOutType;
	}
	public String getItemPageSize() {
		return itemPageSize;
	}
	public void setItemPageSize(String itemPageSize) {
		this.itemPageSize = itemPageSize;
	}
	public String getItemImgWH() {
		return itemImgWH;
	}
	public void setItemImgWH(String itemImgWH) {
		this.itemImgWH = itemImgWH;
	}
	public String getItemOutFields() {
		return itemOutFields;
	}
	public void setItemOutFields(String itemOutFields) {
		this.itemOutFields = itemOutFields;
	}
	public String getItemKeyFields() {
		return itemKeyFields;
	}
	public void setItemKeyFields(String itemKeyFields) {
		this.itemKeyFields = itemKeyFields;
	}
	public String getItemBat() {
		return itemBat;
	}
	public void setItemBat(String itemBat) {
		this.itemBat = itemBat;
	}
	public String getItemTxf() {
		return itemTxf;
	}
	public void setItemTxf(String itemTxf) {
		this.itemTxf = itemTxf;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	/**
	 * This value is also the flag that isShow reads, which returns true only for a trimmed "1".
	 */
	public String getItemCols() {
		return itemCols;
	}
	public void setItemCols(String itemCols) {
		this.itemCols = itemCols;
	}
	public String getItemRows() {
		return itemRows;
	}
	public void setItemRows(String itemRows) {
		this.itemRows = itemRows;
	}
	/**
	 * Returns the stored reference, which is null until a list is set, so a caller that edits the
	 * list edits this item's list.
	 */
	public List<String> getItemValueList() {
		return itemValueList;
	}
	public void setItemValueList(List<String> itemValueList) {
		this.itemValueList = itemValueList;
	}
	public String getItemListTable() {
		return itemListTable;
	}
	public void setItemListTable(String itemListTable) {
		this.itemListTable = itemListTable;
	}
	public String getItemListTxt() {
		return itemListTxt;
	}
	public void setItemListTxt(String itemListTxt) {
		this.itemListTxt = itemListTxt;
	}
	public String getItemListVal() {
		return itemListVal;
	}
	public void setItemListVal(String itemListVal) {
		this.itemListVal = itemListVal;
	}
	public String getItemAddFilter() {
		return itemAddFilter;
	}
	public void setItemAddFilter(String itemAddFilter) {
		this.itemAddFilter = itemAddFilter;
	}
	public String getItemStyle() {
		return itemStyle;
	}
	public void setItemStyle(String itemStyle) {
		this.itemStyle = itemStyle;
	}
	public String getItemScript() {
		return itemScript;
	}
	public void setItemScript(String itemScript) {
		this.itemScript = itemScript;
	}
	public String getItemTips() {
		return itemTips;
	}
	public void setItemTips(String itemTips) {
		this.itemTips = itemTips;
	}
	public String getItemIsEditable() {
		return itemIsEditable;
	}
	public void setItemIsEditable(String itemIsEditable) {
		this.itemIsEditable = itemIsEditable;
	}
	public String getItemIsHidden() {
		return itemIsHidden;
	}
	public void setItemIsHidden(String itemIsHidden) {
		this.itemIsHidden = itemIsHidden;
	}
	public String getItemQtName() {
		return itemQtName;
	}
	public void setItemQtName(String itemQtName) {
		this.itemQtName = itemQtName;
	}
	public String getItemIsRequired() {
		return itemIsRequired;
	}
	public void setItemIsRequired(String itemIsRequired) {
		this.itemIsRequired = itemIsRequired;
	}
	public String getItemSeniorQueryCols() {
		return itemSeniorQueryCols;
	}

	/**
	 * Comma-separated column names. Both map-building methods below index their value lists by
	 * each name's position in this string.
	 */
	public void setItemSeniorQueryCols(String itemSeniorQueryCols) {
		this.itemSeniorQueryCols = itemSeniorQueryCols;
	}

	public String getItemSeniorQueryColsCounts() {
		return itemSeniorQueryColsCounts;
	}

	/**
	 * Comma-separated whole numbers matched by position to itemSeniorQueryCols; for example "2,1"
	 * for the columns "startDate,name".
	 */
	public void setItemSeniorQueryColsCounts(String itemSeniorQueryColsCounts) {
		this.itemSeniorQueryColsCounts = itemSeniorQueryColsCounts;
	}

	public String getItemHrefFields() {
		return itemHrefFields;
	}

	public void setItemHrefFields(String itemHrefFields) {
		this.itemHrefFields = itemHrefFields;
	}

	public String getItemHrefConf() {
		return itemHrefConf;
	}

	public void setItemHrefConf(String itemHrefConf) {
		this.itemHrefConf = itemHrefConf;
	}

	public String getItemQueryRefFields() {
		return itemQueryRefFields;
	}

	public void setItemQueryRefFields(String itemQueryRefFields) {
		this.itemQueryRefFields = itemQueryRefFields;
	}

	public String getItemCustomClass() {
		return itemCustomClass;
	}

	/**
	 * The class name may be followed by "?" and parameters. The text is stored whole and split
	 * only when the class is loaded by the table-data code.
	 */
	public void setItemCustomClass(String itemCustomClass) {
		this.itemCustomClass = itemCustomClass;
	}

	public String getItemCtrlDisplyCol() {
		return itemCtrlDisplyCol;
	}

	public void setItemCtrlDisplyCol(String itemCtrlDisplyCol) {
		this.itemCtrlDisplyCol = itemCtrlDisplyCol;
	}

	public String getItemCtrlDisplyCondition() {
		return itemCtrlDisplyCondition;
	}

	public void setItemCtrlDisplyCondition(String itemCtrlDisplyCondition) {
		this.itemCtrlDisplyCondition = itemCtrlDisplyCondition;
	}
	public String getItemIsHttpSave() {
		return itemIsHttpSave;
	}

	public void setItemIsHttpSave(String itemIsHttpSave) {
		this.itemIsHttpSave = itemIsHttpSave;
	}
	public String getItemHttpVolumnPath() {
		return itemHttpVolumnPath;
	}

	public void setItemHttpVolumnPath(String itemHttpVolumnPath) {
		this.itemHttpVolumnPath = itemHttpVolumnPath;
	}

	public String getItemHttpPathField() {
		return itemHttpPathField;
	}

	public void setItemHttpPathField(String itemHttpPathField) {
		this.itemHttpPathField = itemHttpPathField;
	}
	public String getItemEditCondition() {
		return itemEditCondition;
	}

	public void setItemEditCondition(String itemEditCondition) {
		this.itemEditCondition = itemEditCondition;
	}
	public String getItemEditableProgram() {
		return itemEditableProgram;
	}

	public void setItemEditableProgram(String itemEditableProgram) {
		this.itemEditableProgram = itemEditableProgram;
	}
	public String getItemShowExpression() {
		return itemShowExpression;
	}

	public void setItemShowExpression(String itemShowExpression) {
		this.itemShowExpression = itemShowExpression;
	}
	public String getItemDateFormat() {
		return itemDateFormat;
	}

	public void setItemDateFormat(String itemDateFormat) {
		this.itemDateFormat = itemDateFormat;
	}

	/**
	 * 获取列与使用次数的映射关系
	 */
	public Map<String,Integer> getColAndUseCountMap(){
		// If either setting is null or empty, no senior-query columns are configured, so the
		// caller gets null, not an empty map, and must check for it.
		if(itemSeniorQueryCols==null || itemSeniorQueryColsCounts==null || itemSeniorQueryCols.equals("") || itemSeniorQueryColsCounts.equals("")){
			return null;
		}else {
			// LinkedHashMap keeps the column order from itemSeniorQueryCols. A repeated column
			// name overwrites the earlier count but keeps its first position.
			Map<String,Integer> map = new LinkedHashMap<String, Integer>();
			String[] cols = itemSeniorQueryCols.split(",");
			// counts needs at least as many entries as cols, because counts[i] is read for every
			// column; extra counts are ignored. Example: cols "startDate,name" and counts "2,1"
			// give {startDate=2, name=1}.
			String[] counts = itemSeniorQueryColsCounts.split(",");
			for (int i = 0; i < cols.length; i++) {
				// The split pieces are not trimmed, so Integer.valueOf throws
				// NumberFormatException for entries such as " 1" or "x".
				int count = Integer.valueOf(counts[i]);
				map.put(cols[i],count);
			}
			return map;
		}
	}

	/**
	 * 获取列与合成SQL的映射关系
	 */
	public Map<String,String> getCustomerColAndSql(){
		// As with the counts map, null is returned when either setting is null or empty.
		if (itemSeniorQueryCols == null || itemQuerySql==null || itemSeniorQueryCols.equals("") || itemQuerySql.equals("")){
			return null;
		}else{
			Map<String,String> map = new LinkedHashMap <>();
			String[] cols = itemSeniorQueryCols.split(",");
			// Fragments are split on ";", so a single fragment cannot contain a semicolon. sqls
			// needs an entry at the position of every column.
			String[] sqls = itemQuerySql.split(";");
			for (int i = 0; i < cols.length; i++) {
				String sql = sqls[i];
				// A literal NULL, in any letter case, marks a column with no SQL, and that column
				// is left out of the map. Example: cols "a,b,c" with SQL "x>1;null;y=2" give
				// {a=x>1, c=y=2}.
				if(sql==null || sql.equalsIgnoreCase("NULL")){
					continue;
				}
				map.put(cols[i],sql);
			}
			return map;
		}
	}

	public boolean isShow(){
		// Returns true only when itemCols, trimmed, is "1"; the default "" or any other text gives
		// false.
		return "1".equalsIgnoreCase(getItemCols().trim());
	}

	public boolean isRequired(){
		// Returns true only for a trimmed "1"; an unset value gives false.
		return "1".equalsIgnoreCase(getItemIsRequired().trim());
	}


	public boolean isEditable(){
		// Returns true when the trimmed itemIsEditable is "0", so both "" and "1" give false here.
		return "0".equalsIgnoreCase(getItemIsEditable().trim());
	}


	public boolean isReadonly(){
		// Exact negation of isEditable, so an item with the default "" counts as read-only.
		return !isEditable();
	}
}
