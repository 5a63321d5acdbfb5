/*
 * Supplies the columns and the paged rows of a Swing table. The column layout comes from portal
 * definitions and the rows come from a query template. The constructor resolves the table
 * definition, the form it names and the query template, then builds maps between headers, field
 * names and column indexes that later calls read. Each page fetch builds conditions from the
 * parent node, the global context and the definition's filters. It runs the template for link
 * objects or business objects, fills reference columns with a second query and stores a total
 * count. Enum maps built during loading turn stored values into display names when cells are
 * built.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.portal.constants.QueryConditionConstants;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.DataModelProcessor;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.RowModel;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.uif.actions.client.UIFCache;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.FileChooseControlPanel;
import com.taltatro.client.uif.engine.client.controls.UserChooseControl;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BtmAndApName;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.omd.utils.ObjectTool;

import java.awt.Component;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;

/**
 * Holds per-table state shared across calls: the resolved definitions, the column maps built once
 * by loadHeaderColumns, the cached query template, enum lookup maps that grow as rows load, and
 * the total from the latest fetch.
 */
public class TablePanelDataProvider extends
		AbstractVCIJTableDataProvider<IDataNode> {

	/**
	 * The assignments must run before loadHeaderColumns, which reads the definition and factory
	 * fields; data columns are numbered from 2, so every index in fieldToColumnIndex,
	 * indexToFieldMap and indexToHeaderMap starts there.
	 */
	public TablePanelDataProvider(IRegionPanel regionPanel,
			DataModelFactory factory, String type, String context,
			PLDefination defination) {

		// Attribute definitions keyed by attribute name; getClasses and getPropertyValue read
		// their vtDataType to pick column classes and numeric conversions.
		allAttrItemMap = UIFCache.getInstance().getAllAttributeMap();
		initDataTypeToClassMap();
		this.regionPanel = regionPanel;
		this.factory = factory;
		this.type = type;
		this.context = context;
		this.defination = defination;
		loadHeaderColumns(2);
	}


	/**
	 * The link type wins when non-empty, otherwise the show type is loaded; the table definition
	 * is fetched only if not yet cached. The first PRM item supplies the form id, the
	 * comma-separated output fields, the widths and the template name. If the column map iterates
	 * oid, name, code, all three get headers, but name gets index 2 and code 3 while oid gets no
	 * index. A VCIError is printed and leaves later fields unset.
	 */
	protected void loadHeaderColumns(int index) {

		DataModelProcessor processor = new DataModelProcessor();
		try {
			this.linkType = this.defination.getLinkType();
			this.showType = this.defination.getShowType();
			this.templateId = this.defination.getTemplateId();
			if (this.linkType != null && !"".equals(this.linkType)) {
				this.typeToLoad = this.linkType;
			} else {
				this.typeToLoad = this.showType;
			}
			if (this.tableDef == null || this.tableDefPRM == null) {
				loadPortalVIAndPrm(this.typeToLoad, this.templateId);
			}
			// Reads only the first item, so the table definition must hold at least one.
			this.tableDefPRMItem = this.tableDefPRM.getPrmItemList().get(0);

			String formId = this.tableDefPRMItem.getItemInObj();

			this.tableFormDef = UITools.getService().getPortalVIById(
					formId);
			this.tableFormDefPRM = UITools
					.getPRM(this.tableFormDef.prm);
			// Custom column classes must be known before the columns are mapped, because
			// getClasses and getPropertyValue look them up by field.
			getCustomColClassType(this.tableFormDefPRM);

			String[] column = this.tableDefPRMItem.getItemOutFields()
					.split(",");

			this.columnsMap = processor.getSheetColumnMap(this.tableFormDef,
					column);
			LinkedList<String> listCols = new LinkedList<String>();
			// Fills the form item list and maps used later for file columns, custom values and
			// editability.
			calcFileColumnMap(this.tableFormDefPRM);
			int columnIndex = index;
			for (Iterator<String> it = this.columnsMap.keySet().iterator(); it
					.hasNext();) {
				String key = it.next();
				String header = this.columnsMap.get(key);

				listCols.add(header);

				this.headerToFieldMap.put(header, key);
				if ((!key.equalsIgnoreCase("oid"))
						&& (!key.equalsIgnoreCase("nameid"))
						&& (!key.equalsIgnoreCase("revisionid"))) {
					this.fieldToColumnIndex.put(key, Integer
							.valueOf(columnIndex));
					this.indexToFieldMap.put(Integer.valueOf(columnIndex),
							key);
					this.indexToHeaderMap.put(Integer.valueOf(columnIndex),
							header);
					columnIndex++;
				}
			}
			// Widths and editable columns are keyed by column index, so both steps must follow the
			// loop that assigns the indexes.
			calcFieldColumnWidthMap();

			calcEditableColumnList();
			this.headerColumns = listCols.toArray(new String[0]);
			this.queryTemplateName = this.tableDefPRMItem.getItemQtName();
			// A template name set on the definition overrides the one in the PRM item.
			if (StringUtils
					.isNotEmpty(getDefination().getQueryTemplateName())) {
				this.queryTemplateName = getDefination()
						.getQueryTemplateName();
			}
			// getQueryTemplateByName returns any template already cached in the field, so a later
			// change of name does not reload it.
			this.queryTemplate = getQueryTemplateByName(getQueryTemplateName());
			return;
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks custom-type form fields whose style holds a comma-separated part tableClassType=image,
	 * so that column is given ImageIcon. For a style "width=20,tableClassType=image" the second
	 * part splits to image and the field is mapped. Any other class type is ignored. A part with
	 * no "=" stops the scan for that item.
	 */
	public void getCustomColClassType(PRM sheetPrm) {
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String key = sheetPrm.getPrmItemList().get(i).getItemField();
			if (sheetPrm.getPrmItemList().get(i).getItemType()
					.equalsIgnoreCase("custom")) {
				String style = sheetPrm.getPrmItemList().get(i)
						.getItemStyle();
				if ((style != null) && (style.indexOf("tableClassType") >= 0)) {
					String[] styles = style.split(",");
					for (int j = 0; j < styles.length; j++) {
						if (styles[j].indexOf("tableClassType") >= 0) {
							String[] classTypes = styles[j].split("=");
							if (classTypes.length < 2) {
								break;
							}
							String classType = classTypes[1];
							if (classType.equalsIgnoreCase("image")) {
								this.columnCustomClassMap.put(key,
										ImageIcon.class);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Used with matches(), so the whole width entry must be digits: "80" passes, "+80" and " 80"
	 * do not.
	 */
	private Pattern ptnNumInteger = Pattern.compile("[0-9]+");

	/**
	 * Accepts digits with an optional fractional part, such as "80.5"; signs and exponents fail.
	 */
	private Pattern ptnNumFloat = Pattern.compile("[0-9]+(\\.[0-9]+)?");

	/**
	 * Reads the comma-separated width list that lines up one entry per output field; if the counts
	 * differ, no widths are set. "80" gives 80 and "80.7" is truncated to 80 by the int cast.
	 * Entries are not trimmed one by one, so in "80, 120" the second entry " 120" fails both
	 * patterns and is skipped. Fields without a column index, such as oid, are skipped too.
	 */
	private void calcFieldColumnWidthMap() {
		String columnWidthDef = this.tableDefPRMItem.getItemFieldWidth()
				.trim();

		if (columnWidthDef == null || "".equals(columnWidthDef)) {
			return;
		}

		String[] outFields = this.tableDefPRMItem.getItemOutFields().split(",");
		String[] widths = columnWidthDef.split(",");
		if (widths.length != outFields.length) {
			return;
		}
		for (int i = 0; i < outFields.length; i++) {
			String field = outFields[i];
			if (this.fieldToColumnIndex.containsKey(field)) {
				int fieldIndex = this.fieldToColumnIndex.get(field);
				String widthString = widths[i];
				if (ptnNumInteger.matcher(widthString).matches()) {
					int columnWidth = Integer.valueOf(widthString);
					columnWidthMap.put(fieldIndex, columnWidth);
				} else if (ptnNumFloat.matcher(widthString).matches()) {
					float columnWidth = Float.valueOf(widthString);
					columnWidthMap.put(fieldIndex, (int) columnWidth);
				}
			}
		}
	}

	/**
	 * Records the column index of every form item that has a data column and that ControlFactory
	 * reports as editable; items for oid, nameid or revisionid never appear, since they have no
	 * index.
	 */
	private void calcEditableColumnList() {
		for (PRMItem item : tableFormDefPRM.getPrmItemList()) {
			String field = item.getItemField();
			if (this.fieldToColumnIndex.containsKey(field) == false) {
				continue;
			}
			int fieldIndex = this.fieldToColumnIndex.get(field);
			boolean editable = ControlFactory.isEditable(item);
			if (editable) {
				this.editableColumnList.add(fieldIndex);
			}
		}
	}

	/**
	 * Starts from the superclass's class and column arrays, which are indexed in parallel, and
	 * overwrites entries by header name. A custom class is looked up first under the header and
	 * then under the field, because getCustomColClassType keys by field.
	 */
	@Override
	public Class<?>[] getClasses() {
		Class[] clazzes = super.getClasses();
		String[] columns = super.getColumns();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];

			// Both fixed headers are compared without regard to case.
			if (column.equalsIgnoreCase("CheckBox")) {
				clazzes[i] = Boolean.class;
			} else if (column.equalsIgnoreCase("序号")) {
				clazzes[i] = Integer.class;
			} else {
				if (this.columnCustomClassMap.get(column) != null) {
					clazzes[i] = this.columnCustomClassMap.get(column);
				} else {
					Class defaultClass = String.class;
					if (this.headerToFieldMap.containsKey(column)) {
						String field = this.headerToFieldMap.get(column);
						if (this.columnCustomClassMap.get(field) != null) {
							clazzes[i] = this.columnCustomClassMap.get(field);
						} else {
							// The last dot segment names the attribute, so "t_oid.creator" is
							// looked up as "creator"; its vtDataType is mapped through
							// dataTypeToClassMap into defaultClass.
							String[] fields = field.split("\\.");
							field = fields[(fields.length - 1)];
							if (this.allAttrItemMap.containsKey(field)) {
								String dataType = ((AttribItem) this.allAttrItemMap
										.get(field)).vtDataType;
								if (this.dataTypeToClassMap
										.containsKey(dataType)) {
									defaultClass = (Class) this.dataTypeToClassMap
											.get(dataType);
								}
							}
						}
					} else {
						// Headers not produced by loadHeaderColumns get String.
						clazzes[i] = defaultClass;
					}
				}
			}
		}
		return clazzes;
	}

	/**
	 * Maps attribute data type names to column classes; image, note and file path values are shown
	 * as text, and both date kinds map to Date.
	 */
	private void initDataTypeToClassMap() {
		this.dataTypeToClassMap.put("VTString", String.class);
		this.dataTypeToClassMap.put("VTInteger", Integer.class);
		this.dataTypeToClassMap.put("VTLong", Long.class);
		this.dataTypeToClassMap.put("VTDouble", Double.class);
		this.dataTypeToClassMap.put("VTBoolean", Boolean.class);
		this.dataTypeToClassMap.put("VTImage", String.class);
		this.dataTypeToClassMap.put("VTDate", Date.class);
		this.dataTypeToClassMap.put("VTTime", Time.class);
		this.dataTypeToClassMap.put("VTDateTime", Date.class);
		this.dataTypeToClassMap.put("VTNote", String.class);
		this.dataTypeToClassMap.put("VTFilePath", String.class);
	}

	/**
	 * Indexes every form item by field and collects those of type file, which getPropertyValue
	 * turns into file names.
	 */
	private void calcFileColumnMap(PRM prm) {
		for (PRMItem item : prm.getPrmItemList()) {
			this.tableFormPRMItemList.add(item);
			this.tableFormPRMItemMap.put(item.getItemField(), item);
			if (item.getItemType().equalsIgnoreCase("file")) {
				this.fileFieldMap.put(item.getItemField(), item);
			}
		}
	}

	/**
	 * Takes the href field list of the first item and removes every dot, so "t_oid.name" becomes
	 * "t_oidname". It is called on every page fetch, and each call appends the result again.
	 */
	private void calcHrefFieldDataStruct(PRM prm) {
		String hrefFields = prm.getPrmItemList().get(0).getItemHrefFields();
		if ((hrefFields != null) && (!hrefFields.equals(""))) {
			if (hrefFields.contains(".")) {
				hrefFields = hrefFields.replace(".", "");
			}
			if ((hrefFields != null) && (!hrefFields.equals(""))) {
				this.hrefFieldList.add(hrefFields);
			}
		}
	}

	/**
	 * The data headers from loadHeaderColumns, including oid, nameid and revisionid when the form
	 * lists them.
	 */
	@Override
	public String[] getSpecialColumns() {
		return this.headerColumns;
	}

	/**
	 * A page is always loaded relative to the region panel's current source node.
	 */
	@Override
	public IDataNode[] getDatas(int pageIndex, int pageSize) {
		return getDatasByParentDataNode(pageIndex, pageSize,
				getRegionPanel().getSourceData());
	}

	public boolean getQueryTemplateDirectory() {
		return getQueryTemplateDirectory(getQueryTemplateByName(getQueryTemplateName()));
	}

	/**
	 * "positive" gives true and "opposite" gives false; a null template, a null direction or any
	 * other text keeps the default true.
	 */
	private boolean getQueryTemplateDirectory(QueryTemplate qt) {
		boolean isForward = true;
		if ((qt != null) && (qt.getDirection() != null)) {
			if (qt.getDirection().equals("positive")) {
				isForward = true;
			} else if (qt.getDirection().equals("opposite")) {
				isForward = false;
			}
		}
		return isForward;
	}

	/**
	 * The first template found is cached in the field and returned on every later call, whatever
	 * name is passed.
	 */
	private QueryTemplate getQueryTemplateByName(String queryTemplateName) {
		if (this.queryTemplate != null) {
			return this.queryTemplate;
		}

		QueryTemplate qt = UIFUtils.getQueryTemplateByName(queryTemplateName);

		this.queryTemplate = qt;

		return qt;
	}

	/**
	 * Maps each leaf value of the template's condition to a substitute. The checks run in order:
	 * t_oid and f_oid both give the source's business object oid; oid gives the business or link
	 * oid by master object type; then a global key; then a #key# form; then a FreeMarker
	 * expression; then a key of the source value map; else the text itself. A leaf with an empty
	 * value recurses into its nested template.
	 */
	private Map<String, String> getQueryTemplateReplaceMap(QueryTemplate qt,
			IDataNode sourceData) {
		Map<String, String> map = new HashMap();
		Map<String, String> valueMap = new HashMap();
		Object masterObject = null;
		if ((sourceData != null)
				&& (!(sourceData.getMaterObject() instanceof String))) {
			masterObject = sourceData.getMaterObject();
			valueMap = sourceData.getValueMap();
		} else {
			// A null source or one whose master object is a String is replaced by a blank node, so
			// value-map lookups below find nothing and the oid branch matches neither object type.
			sourceData = new DefaultTableNode();
			sourceData.setMasterObject(new ClientBusinessObject());
			sourceData.setValueMap(new HashMap());
		}

		if (qt == null) {
			return map;
		}
		Condition cond = qt.getCondition();

		if (cond == null) {
			return map;
		}

		Map<String, String> globalConditionMap = GlobalContextParam
				.getInstance().getDefaultConditionMap();
		IRegionPanel regionPanel = getRegionPanel();

		Map<String, ConditionItem> ciMap = cond.getCIMap();
		for (Iterator<String> it2 = ciMap.keySet().iterator(); it2.hasNext();) {
			String key = it2.next();
			ConditionItem ci = ciMap.get(key);
			if (ci == null) {
				continue;
			}
			LeafInfo li = ci.getLeafInfo();

			if (li == null) {
				continue;
			}

			String replaceField = li.getValue().getOrdinaryValue();
			if ((replaceField != null) && (!replaceField.equals(""))) {
				String replacedValue = "";
				if (replaceField.equals("t_oid")) {
					replacedValue = getFromOid(sourceData);
				} else if (replaceField.equals("f_oid")) {
					replacedValue = getFromOid(sourceData);
				} else if (replaceField.equals("oid")) {
					if ((masterObject instanceof ClientBusinessObject)) {
						replacedValue = regionPanel
								.getBusinessObjectOid(sourceData);
					} else if ((masterObject instanceof ClientLinkObject)) {
						replacedValue = regionPanel
								.getLinkObjectOid(sourceData);
					}
				} else if (globalConditionMap.containsKey(replaceField)) {
					replacedValue = globalConditionMap.get(replaceField);
				} else if ((replaceField.startsWith("#"))
						&& (replaceField.endsWith("#"))) {
					// The stripped name becomes the key stored below: "#userName#" is stored as
					// "userName", with an empty value when the global map lacks that name.
					replaceField = replaceField.substring(1,
							replaceField.length() - 1);
					if (globalConditionMap.containsKey(replaceField)) {
						replacedValue = globalConditionMap.get(replaceField);
					}
				} else if (isFreemarkTemplateContent(replaceField)) {
					// Every ${key} in the expression is added to the value map before conversion,
					// so each one has a root entry, even those the node lacks.
					valueMap = appendToValueMap(replaceField, valueMap);
					Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap);
					replacedValue = FreeMarkerCommon
							.getValueByTempRule(
									rootMap,
									replaceFreemarkerField(replaceField));
				} else if (sourceData.getValueMap().containsKey(replaceField)) {
					replacedValue = sourceData.getValueMap().get(replaceField);
				} else {
					replacedValue = replaceField;
				}
				map.put(replaceField, replacedValue);
			} else {
				QueryTemplate innerQt = li.getValue().getQueryTemplate();

				map.putAll(getQueryTemplateReplaceMap(innerQt, sourceData));
			}
		}
		return map;
	}

	/**
	 * Replaces dots with underscores inside every ${...} key, so "${t_oid.name}-x" becomes
	 * "${t_oid_name}-x". This matches the key names built by convertValueMapToFPOMap.
	 * String.replace swaps every occurrence of the key text in the whole expression, not just the
	 * one inside the braces.
	 */
	private String replaceFreemarkerField(String replaceValue) {
		String src = replaceValue;
		String field = replaceValue;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";
		while (("".equals(field) == false) && (begin >= 0) && (end < len)) {
			key = field.substring(begin + 2, end);
			src = src.replace(key, key.replace(".", "_"));
			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return src;
	}

	/**
	 * Adds each ${key} of the expression to the map, mapped to its own name when absent;
	 * convertValueMapToFPOMap later swaps in the layout panel's value for such keys.
	 */
	private Map<String, String> appendToValueMap(String replaceField,
			Map<String, String> valueMap) {
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";
		while (("".equals(field) == false) && (begin >= 0) && (end < len)) {
			key = field.substring(begin + 2, end);
			if (valueMap.containsKey(key) == false) {
				valueMap.put(key, key);
			}
			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return valueMap;
	}

	/**
	 * Both fields are set only after the definition is fetched and its PRM parsed, so a thrown
	 * VCIError leaves the cache as it was.
	 */
	private void loadPortalVIAndPrm(String type, String tableName)
			throws VCIError {
		PortalVI sheet = this.factory
				.getTableDefinationByTypeAndTableName(type, tableName);
		PRM prm = UITools.getPRM(sheet.prm);

		this.tableDef = sheet;
		this.tableDefPRM = prm;
	}
	/**
	 * Re-reads the link type, show type and template id from the definition on each call. It
	 * builds the conditions, then runs the link query when a link type is set and the object query
	 * otherwise. Any exception or error is printed and shown in a dialog, and the list assigned
	 * before the try is returned, which gives an empty array.
	 */
	public IDataNode[] getDatasByParentDataNode(int pageIndex, int pageSize,
			IDataNode parentDataNode) {
		LinkedList<IDataNode> dataNodeList = new LinkedList();

		this.linkType = this.defination.getLinkType();
		this.showType = this.defination.getShowType();
		this.templateId = this.defination.getTemplateId();
		boolean isShowLinkType = (this.linkType != null)
				&& (!"".equals(this.linkType));
		try {
			String typeToLoad = "";
			if (isShowLinkType) {
				typeToLoad = this.linkType;
			} else {
				typeToLoad = this.showType;
			}
			if (this.tableDef == null || this.tableDefPRM == null) {
				loadPortalVIAndPrm(typeToLoad, this.templateId);
			}
			// Runs on every fetch, so hrefFieldList gains one more entry per page load.
			calcHrefFieldDataStruct(this.tableDefPRM);

			Map<String, String> conditionMap = getNormalConditionMap(
					this.tableDefPRM, this.showType, parentDataNode);

			// Paging values are added after the normal conditions; the two data methods remove
			// them again before counting, so the total covers every page.
			conditionMap.put(QueryConditionConstants.PAGESIZE, String.valueOf(pageSize));
			conditionMap.put(QueryConditionConstants.PAGENO, String.valueOf(pageIndex));

			DataModelProcessor processor = new DataModelProcessor();

			// Uses the template cached by loadHeaderColumns instead of looking it up again.
			QueryTemplate qt = this.queryTemplate;
			boolean isForward = getQueryTemplateDirectory(qt);

			Map<String, String> formColumnsMap = processor
					.getFormColumnMap(this.tableFormDef);
			if (isShowLinkType) {
				dataNodeList = getLinkDataList(qt, this.tableDef, processor,
						pageSize, pageIndex, conditionMap, parentDataNode,
						isForward, formColumnsMap, this.linkType);
			} else {
				dataNodeList = getObjectDataList(qt, this.tableDef, processor,
						pageSize, pageIndex, conditionMap, parentDataNode,
						isForward, formColumnsMap, this.showType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			VCIJOptionPane.showError((Component) this.regionPanel, e.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			VCIJOptionPane.showError((Component) this.regionPanel, e.toString());
		}
		return dataNodeList.toArray(new IDataNode[0]);
	}

	/**
	 * Starts from the global default condition map and adds the type and the flags from the first
	 * item's comma-separated add filter. An entry counts when it holds both the flag name and
	 * "true": "creator=true" adds the current user name, "userSecretLevel=true" adds the user's
	 * secret grade. With a parent node, its business oid and link oid are added. A non-empty oid
	 * also reads the object to add its nameoid.
	 */
	private Map<String, String> getNormalConditionMap(PRM prm, String showType,
			IDataNode parentDataNode) throws VCIError {
		String addFileter = prm.getPrmItemList().get(0).getItemAddFilter();
		String[] addFileters = addFileter.split(",");
		Map<String, String> conditionMap = GlobalContextParam.getInstance()
				.getDefaultConditionMap();

		conditionMap.put("type", showType);
		boolean creatorFlag = false;
		boolean userSecretLevelFlag = false;
		// The loop stops early once both flags are found.
		for (int i = 0; i < addFileters.length; i++) {
			String filter = addFileters[i];
			if ((filter.contains("creator")) && (filter.contains("true"))) {
				creatorFlag = true;
			}
			if ((filter.contains("userSecretLevel"))
					&& (filter.contains("true"))) {
				userSecretLevelFlag = true;
			}

			if ((creatorFlag) && (userSecretLevelFlag)) {
				break;
			}
		}
		if (creatorFlag) {
			conditionMap.put(QueryConditionConstants.CREATOR, ClientContextVariable
					.getInvocationInfo().userName);
		}

		if (userSecretLevelFlag) {
			conditionMap.put(QueryConditionConstants.USER_SECRET_LEVEL_DB,
					ClientContextVariable.getInvocationInfo().secretGrade);
		}

		String oid = "";
		IDataNode sourceData = parentDataNode;
		if (sourceData != null) {
			oid = getFromOid(sourceData);
			conditionMap.put(
					"oid",
					getRegionPanel()
							.getLinkObjectOid(sourceData));
		}
		if ((oid != null) && (!"".equals(oid))) {
			ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();

			conditionMap.put(QueryConditionConstants.TRAINSITIONOID, oid);

			// Reads the parent by its oid as the definition's show type; the result's nameoid is
			// stored for the template.
			ClientBusinessObject ccbo = operation.readBusinessObjectById(oid,
					getDefination().getShowType());
			conditionMap.put(QueryConditionConstants.NAME_OID, ccbo.getNameoid());
		}
		// Always set, as an empty string when there is no parent node.
		conditionMap.put(QueryConditionConstants.FROM_OID, oid);
		return conditionMap;
	}

	/**
	 * Returns "" for a null node without calling the region panel.
	 */
	private String getFromOid(IDataNode sourceData) {
		String oid = "";
		if (sourceData != null) {
			oid = getRegionPanel().getBusinessObjectOid(sourceData);
		}
		return oid;
	}

	/**
	 * Link rows need a usable parent node. With none, or one whose master object is a String, the
	 * method sets the total to 0 and returns an empty list without querying. Otherwise the search
	 * filters get enum names turned into stored values for the target type, and the template is
	 * run. Rows are built, custom values applied, and the unpaged count stored as the total.
	 */
	private LinkedList<IDataNode> getLinkDataList(QueryTemplate qt,
			PortalVI sheet, DataModelProcessor processor, int pageSize,
			int pageIndex, Map<String, String> conditionMap,
			IDataNode sourceData, boolean isForward,
			Map<String, String> formColumnsMap, String linkType)
			throws VCIError, DocumentException {
		Map<String, String> searchFilterMap = new LinkedHashMap();

		LinkedList<IDataNode> dataNodeList = new LinkedList();

		LinkObject[] los = new LinkObject[0];

		long start = 0L;
		long end = 0L;

		Map<String, String> replaceMap = new LinkedHashMap();
		String toType = "";
		String fromOrToOid = "";
		if ((sourceData != null)
				&& (!(sourceData.getMaterObject() instanceof String))) {
			Object objData = sourceData.getMaterObject();
			if ((objData instanceof ClientBusinessObject)) {
				fromOrToOid = ((ClientBusinessObject) objData)
						.getBusinessObject().oid;
				toType = ((ClientBusinessObject) objData).getBusinessObject().btName;

				// For a business object parent, the definition's show type overrides the object's
				// own type name.
				toType = getDefination().getShowType();
			} else if ((objData instanceof ClientLinkObject)) {
				fromOrToOid = ((ClientLinkObject) objData).getLinkObject().toOid;
				toType = ((ClientLinkObject) objData).getLinkObject().toBTName;
			}

			searchFilterMap = getNormalSearchFilterMap();
			searchFilterMap = getReplaceEnumValueMap(searchFilterMap, toType);
			replaceMap = getQueryTemplateReplaceMap(qt, sourceData);
			// Later puts win: explicit conditions override template replacements, and the panel's
			// from-data values below override both, except the oid key, which is never taken from
			// that map.
			replaceMap.putAll(conditionMap);

			if ((getRegionPanel().getFromDataMap() != null)
					&& (getRegionPanel().getFromDataMap().size() > 0)) {
				for (Map.Entry<String, String> item : getRegionPanel()
						.getFromDataMap().entrySet()) {
					if (item.getKey().equals("oid") == false) {
						replaceMap.put(item.getKey(), item.getValue());
					}
				}
			}

			// Each phase is timed and written to the client log with a fixed label.
			start = System.currentTimeMillis();
			los = processor.getLinkObjectByQueryTemplate(
					getQueryTemplateName(), replaceMap, searchFilterMap);
			end = System.currentTimeMillis();
			UIFUtils.writeClientLog("链接对象查询耗时:", start, end);

			start = System.currentTimeMillis();
			dataNodeList = getLinkDataSecondList(processor, los, isForward,
					linkType, formColumnsMap);
			end = System.currentTimeMillis();
			UIFUtils.writeClientLog("链接对象二次查询耗时:", start, end);

			getCustomValue(dataNodeList, processor, sheet);
		} else {
			this.total = 0;
			return dataNodeList;
		}
		// Paging keys are removed so the count spans all matching links, not one page.
		replaceMap.remove(QueryConditionConstants.PAGENO);
		replaceMap.remove(QueryConditionConstants.PAGESIZE);
		start = System.currentTimeMillis();
		this.total = processor.getObjectCountByTemplate(getQueryTemplateName(),
				replaceMap, searchFilterMap);
		end = System.currentTimeMillis();
		UIFUtils.writeClientLog("链接对象查询总数耗时:", start, end);

		return dataNodeList;
	}

	private LinkedList<IDataNode> getLinkDataSecondList(
			DataModelProcessor processor, LinkObject[] los, boolean isForward,
			String linkType, Map<String, String> formColumnsMap) {
		return getLinkDataSecondList_v2(processor, los, isForward, linkType,
				formColumnsMap);
	}

	/**
	 * An empty result returns at once, with no second query. Each link gets a node, a value map
	 * and an extra linkTypeName attribute. A second query fills the reference columns, and enum
	 * maps are then built for the first row's types and for reference paths reached from its keys.
	 */
	private LinkedList<IDataNode> getLinkDataSecondList_v2(
			DataModelProcessor processor, LinkObject[] los, boolean isForward,
			String linkType, Map<String, String> formColumnsMap) {
		if (los.length == 0) {
			return new LinkedList();
		}

		Map<String, List<String>> referenceKeyMap = processor
				.getReferenceCol(formColumnsMap);

		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		List<String> referenceList = new LinkedList();
		while (referenceKey.hasNext()) {
			referenceList.add(referenceKey.next());
		}

		LinkedList<IDataNode> dataNodeList = new LinkedList();
		List<String> typeNameList = new ArrayList();
		List<LinkObject> cLink = new LinkedList();

		for (int i = 0; i < los.length; i++) {
			LinkObject lo = los[i];
			String type = "";
			if (isForward) {
				type = "t_btwname";
			} else {
				type = "f_btwname";
			}
			// The opposite end's type name comes from t_btwname for forward links and from
			// f_btwname otherwise; these names feed the reference query.
			String cType = ObjectTool.getLOAttributeValue(lo, type);
			cLink.add(lo);
			typeNameList.add(cType);
			// Copying to length plus one leaves an extra slot at the end, which the new attribute
			// fills: five attributes become six, with linkTypeName at index 5.
			AttributeValue[] avs = Arrays
					.copyOfRange(lo.hisAttrValList, 0,
							lo.hisAttrValList.length + 1);

			// The attribute name is stored in lower case, as linktypename.
			AttributeValue av = new AttributeValue(
					"linkTypeName".toLowerCase(), linkType);

			avs[(avs.length - 1)] = av;

			lo.hisAttrValList = avs;
			IDataNode dataNode = new DefaultTableNode();
			ClientLinkObject clo = new ClientLinkObject();
			clo.setLinkObject(lo);
			dataNode.setMasterObject(clo);
			dataNode.setForward(isForward);
			dataNodeList.add(dataNode);
		}

		List<Map<String, String>> resMap = new LinkedList();

		Map<String, String> rowRefMap = new LinkedHashMap();

		Map<String, String> rowKeyMap = new LinkedHashMap();
		for ( LinkObject lo :cLink.toArray(new LinkObject[0])) {
			
			Map<String, String> res = CBOHelper.getLOValueMap(lo);
			resMap.add(res);
			String loOid = lo.oid;
			String refKey = "";
			if (referenceList.size() > 0) {
				refKey = referenceList.get(0);
				loOid = ObjectTool.getLOAttributeValue(lo, refKey);
			}
			// Whatever the reference value was, a forward link ends with its to oid and a backward
			// link with its from oid; the map is keyed by that oid, so links sharing a target
			// collapse to one entry.
			if (!loOid.equals(lo.toOid)) {
				loOid = lo.toOid;
			}
			if (!isForward) {
				loOid = lo.fromOid;
			}
			rowRefMap.put(loOid, refKey);
			// Each row gets a freshly generated id as key, so links sharing a target still get one
			// entry each here.
			rowKeyMap.put(ObjectUtility.getNewObjectID36(), loOid);
		}

		Map<String, String> secQueryMap = processor
				.getQueryLinkObjectCondition(linkType, rowKeyMap, rowRefMap,
						referenceKeyMap);

		RefPath[] refPaths = processor.queryReference(secQueryMap,
				typeNameList.toArray(new String[0]));

		connectSecondQueryResult(
				resMap.toArray(new LinkedHashMap[0]),
				refPaths, secQueryMap, referenceKeyMap);

		// Value maps are assigned by position; resMap and dataNodeList were both built in the
		// order of the query result, so row i gets map i.
		int curPos = 0;
		for (Map<String, String> r : resMap) {
			dataNodeList.get(curPos).setValueMap(r);
			curPos++;
		}

		if (dataNodeList.size() > 0) {
			IDataNode dataNode = dataNodeList.get(0);
			ClientLinkObject clo = (ClientLinkObject) dataNode
					.getMaterObject();

			String fromType = clo.getLinkObject().fromBTName;
			String toType = clo.getLinkObject().toBTName;
			// Enum maps are built only from the first row's from and to types and its link type.
			calcAttrEnumMapForBtmType(new String[] { fromType, toType });
			calcAttrEnumMapForLinkType(new String[] { clo.getLinkObject().ltName });
			Iterator<String> its = dataNode.getValueMap().keySet().iterator();

			while (its.hasNext()) {
				String key = its.next();

				String dotFirst = ".";
				String[] groups = key.split("\\" + dotFirst);
				// Keys with more than two dot segments are reference paths. For
				// "t_oid.owner.name", the attribute owner of the target type is resolved to its
				// referenced type. If that type had no enum map yet, one is built and also stored
				// under the path key "t_oid.owner". getPropertyValue later looks up that same key.
				// Registration under a path key happens only when the referenced type is computed
				// for the first time.
				if (groups.length > 2) {

					int dotFirstIndex = key.indexOf(dotFirst);
					int dotLastIndex = key.lastIndexOf(dotFirst);
					if ((dotLastIndex < 0) || (dotFirstIndex == dotLastIndex)) {
						continue;
					}
					try {
						String loopToType = toType;
						for (int i = 1; i < groups.length; i++) {
							String refBtmName = getReferenceBtmName(loopToType,
									groups[i]).trim();
							if ((refBtmName != null)
									&& (!"".equals(refBtmName))
									&& (this.typeAttrEnumValueToNameMap
											.containsKey(refBtmName) == false)) {
								calcAttrEnumMapForBtmType(new String[] { refBtmName });
								if (this.typeAttrEnumValueToNameMap
										.containsKey(refBtmName)) {

									HashMap<String, HashMap<String, String>> map = (HashMap) this.typeAttrEnumValueToNameMap
											.get(refBtmName);
									String newKey = "";
									for (int j = 0; j <= i; j++) {
										if (j != i) {
											newKey = newKey + groups[j] + dotFirst;
										} else {
											newKey = newKey + groups[j];
										}
									}
									this.typeAttrEnumValueToNameMap.put(newKey,
											map);
								}
							}
							loopToType = refBtmName;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return dataNodeList;
	}

	/**
	 * Finds the attribute on the given type and reads its other string as ";"-separated key=value
	 * pairs, returning the value of the btm key. For "btm=X;len=10" it returns "X"; only the key
	 * is trimmed. An unknown type, an attribute not on the type, a missing btm entry or any
	 * exception gives "".
	 */
	private String getReferenceBtmName(String type, String attrField) {
		String res = "";
		try {
			BtmItem bt = BtmClient.getService().getBtmItemByName(type);
			if (bt == null) {
				return "";
			}
			BtmAndApName btmAndApName = new BtmAndApName(bt.name,
					bt.apNameArray);

			String[] apNames;

			int length = (apNames = btmAndApName.apName).length;

			for (int i = 0; i < length; i++) {
				String attrName = apNames[i];
				if (attrName.equals(attrField)) {
					AttribItem[] ais = APClient.getService()
							.getAttribItemsByNames(new String[] { attrName });
					if (ais.length == 0) {

						return "";
					}
					AttribItem ai = ais[0];

					String[] others =ai.other.split(";");
							
					for ( String other:others) {
						
						String[] cvs = other.split("=");

						if (cvs[0].trim().equalsIgnoreCase("btm")) {
							String btmName = cvs[1];

							return btmName;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Runs each form item through the custom value logic against the rows' value maps, then runs
	 * the item named code once more. The map of form items and the list of value maps are shared
	 * by all calls.
	 */
	private void getCustomValue(LinkedList<IDataNode> dataNodeList,
			DataModelProcessor processor, PortalVI sheet) throws VCIError {
		Map<String, PRMItem> customMap = getHasCustomPRMItemMap(processor,
				sheet);

		List<Map<String, String>> datas = getDataNodeListValueMap(dataNodeList);

		for (Iterator<String> itor = customMap.keySet().iterator(); itor
				.hasNext();) {
			String key = itor.next();
			PRMItem prm = customMap.get(key);
			getCustomValue(prm, key, customMap, datas);
		}

		if (this.tableFormPRMItemMap.containsKey("code")) {
			PRMItem prm = this.tableFormPRMItemMap.get("code");
			getCustomValue(prm, prm.getItemField(), this.tableFormPRMItemMap,
					datas);
		}
	}

	private UserChooseControl ucc = null;

	/**
	 * A configured custom class takes precedence; otherwise items of the UserChoose control type
	 * go through one UserChooseControl, which is created on first use and reused.
	 */
	private void getCustomValue(PRMItem prm, String key,
			Map<String, PRMItem> customMap, List<Map<String, String>> datas)
			throws VCIError {
		String customCls = prm.getItemCustomClass();
		if ((customCls != null) && (!"".equals(customCls))) {
			executeSetCustomValue(customCls, key, customMap, datas);
		} else if (prm.getItemType().toLowerCase()
				.equals(ControlType.UserChoose.name().toLowerCase())) {
			if (this.ucc == null) {
				this.ucc = new UserChooseControl();
			}
			this.ucc.getCustomValue(key, customMap, datas);
		}
	}

	/**
	 * Returns the form item map field itself, not a copy, so the caller iterates the same items
	 * loaded by calcFileColumnMap.
	 */
	private Map<String, PRMItem> getHasCustomPRMItemMap(
			DataModelProcessor processor, PortalVI sheet) throws VCIError {
		Map<String, PRMItem> map = new HashMap();

		map = this.tableFormPRMItemMap;

		return map;
	}

	private List<Map<String, String>> getDataNodeListValueMap(
			LinkedList<IDataNode> dataNodeList) {
		List<Map<String, String>> datas = new LinkedList();
		for (int i = 0; i < dataNodeList.size(); i++) {
			datas.add(dataNodeList.get(i).getValueMap());
		}
		return datas;
	}

	/**
	 * For "a.b.C?x=1" the class a.b.C is loaded and getCustomValue receives key plus "?x=1". A "?"
	 * at position 0 is not treated as a separator. The class needs a public no-argument
	 * constructor and must implement ICustomDefine. Any failure is printed, and that item is
	 * skipped.
	 */
	private void executeSetCustomValue(String customCls, String key,
			Map<String, PRMItem> customMap, List<Map<String, String>> datas) {
		try {
			// a "?" in the class name separates optional parameters
			int paramIndex = customCls.indexOf("?");
			String param = "";
			if (paramIndex > 0) {
				param = customCls.substring(paramIndex + 1);
				customCls = customCls.substring(0, paramIndex);
			}
			Class<?> cls = Class.forName(customCls);
			ICustomDefine custom = (ICustomDefine) cls.getConstructor()
					.newInstance();

			if ((param != null) && (!"".equals(param))) {
				param = "?" + param;
			}
			custom.getCustomValue(key + param, customMap, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the link path, this always queries, with or without a parent node. Later puts win:
	 * template replacements, then explicit conditions, then the panel's from-data values, with
	 * null turned into "" and oid excluded. A folder parent adds the conditions stored on the
	 * folder to the search filters.
	 */
	private LinkedList<IDataNode> getObjectDataList(QueryTemplate qt,
			PortalVI sheet, DataModelProcessor processor, int pageSize,
			int pageIndex, Map<String, String> conditionMap,
			IDataNode sourceData, boolean isForward,
			Map<String, String> formColumnsMap, String showType)
			throws VCIError, DocumentException {
		Map<String, String> searchFilterMap = new LinkedHashMap();

		LinkedList<IDataNode> dataNodeList = new LinkedList();

		BusinessObject[] objs = new BusinessObject[0];

		long start = 0L;
		long end = 0L;

		Map<String, String> replaceMap = new LinkedHashMap();

		boolean sourceDataIsFolder = checkSourceDataIsFolder(sourceData);
		Map<String, String> folderConditionMap = getFolderConditionMap(sourceData);
		searchFilterMap = getNormalSearchFilterMap();

		searchFilterMap = getReplaceEnumValueMap(searchFilterMap, showType);
		replaceMap = getQueryTemplateReplaceMap(qt, sourceData);

		Map<String, String> newReplaceMap = new LinkedHashMap();
		newReplaceMap.putAll(replaceMap);
		newReplaceMap.putAll(conditionMap);

		if ((getRegionPanel().getFromDataMap() != null)
				&& (getRegionPanel().getFromDataMap().size() > 0)) {
			for (Map.Entry<String, String> item : getRegionPanel()
					.getFromDataMap().entrySet()) {
				if (item.getKey().equals("oid") == false) {
					String itemVal = item.getValue() == null ? "" : item
							.getValue();
					newReplaceMap.put(item.getKey(), itemVal);
				}
			}

		}

		// folderConditionMap is null for non-folders and for folders without a stored condition,
		// so only folders with one add filters.
		if ((sourceDataIsFolder) && (folderConditionMap != null)) {
			searchFilterMap.putAll(folderConditionMap);
		}

		start = System.currentTimeMillis();
		objs = processor.getBusinessObjectByQueryTemplate(
				getQueryTemplateName(), newReplaceMap, searchFilterMap);
		end = System.currentTimeMillis();
		UIFUtils.writeClientLog("业务对象查询耗时:", start, end);

		start = System.currentTimeMillis();
		dataNodeList = getObjectDataSecondList(processor, objs, isForward,
				showType, formColumnsMap);
		end = System.currentTimeMillis();
		UIFUtils.writeClientLog("业务对象二次查询耗时:", start, end);

		getCustomValue(dataNodeList, processor, sheet);

		// Paging keys are removed so the total counts every matching object.
		newReplaceMap.remove(QueryConditionConstants.PAGENO);
		newReplaceMap.remove(QueryConditionConstants.PAGESIZE);
		start = System.currentTimeMillis();
		this.total = processor.getObjectCountByTemplate(getQueryTemplateName(),
				newReplaceMap, searchFilterMap);
		end = System.currentTimeMillis();
		UIFUtils.writeClientLog("业务对象查询总数耗时:", start, end);
		return dataNodeList;
	}

	/**
	 * Collects each object's reference column values keyed by its oid, so duplicate oids keep one
	 * entry. A second query resolves the referenced columns, and its values are merged into the
	 * value maps, which are assigned to nodes by position. Enum maps are built only for the first
	 * row's type.
	 */
	private LinkedList<IDataNode> getObjectDataSecondList(
			DataModelProcessor processor, BusinessObject[] objs,
			boolean isForward, String showType,
			Map<String, String> formColumnsMap) {
		Map[] res = new LinkedHashMap[0];
		LinkedList<IDataNode> dataNodeList = new LinkedList();

		Map<String, List<String>> referenceKeyMap = processor
				.getReferenceCol(formColumnsMap);

		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		List<String> referenceList = new LinkedList();
		while (referenceKey.hasNext()) {
			referenceList.add(referenceKey.next());
		}

		Map<String, Map<String, String>> rowRefMap = new LinkedHashMap();

		int length = objs.length;
		for (int i = 0; i < length; i++) {
			BusinessObject obj = objs[i];
			String boOid = obj.oid;
			Map<String, String> refMap = new LinkedHashMap();
			for (int j = 0; j < referenceList.size(); j++) {
				String refKey = referenceList.get(j);
				String refVal = ObjectTool.getBOAttributeValue(obj, refKey);
				refMap.put(refKey, refVal);
			}
			rowRefMap.put(boOid, refMap);
			IDataNode dataNode = new DefaultTableNode();
			ClientBusinessObject cbo = new ClientBusinessObject();
			cbo.setBusinessObject(obj);
			dataNode.setMasterObject(cbo);
			dataNode.setForward(isForward);
			dataNodeList.add(dataNode);
		}
		boolean isFirst = true;

		Map<String, String> emptypMap = new HashMap();

		String ckey;
		for (Iterator<String> itor = rowRefMap.keySet().iterator(); itor
				.hasNext();) {
			String key = itor.next();
			Map<String, String> crowMap = (Map) rowRefMap.get(key);

			List<String> removeList = new ArrayList();
			for (Iterator<String> keyIterator = crowMap.keySet().iterator(); keyIterator
					.hasNext();) {
				ckey = keyIterator.next();
				String value = crowMap.get(ckey);
				// Null reference values become "" before they go into the second query condition.
				if (value == null) {
					crowMap.put(ckey, "");
				}
			}

			int len = removeList.size();
			for (int i = 0; i < len; i++) {
				if (isFirst) {
					List<String> list = (List) referenceKeyMap.get(removeList
							.get(i));

					emptypMap.put(removeList.get(i), "");
					for (int j = 0; j < list.size(); j++) {
						emptypMap.put(list.get(j), "");
					}
					referenceKeyMap.remove(removeList.get(i));
					isFirst = false;
				}
				crowMap.remove(removeList.get(i));
			}
		}

		Map<String, String> secQueryMap = processor
				.getQueryBusinessObjectCondition(showType, rowRefMap,
						referenceKeyMap);

		RefPath[] refPaths = processor.queryReference(secQueryMap, showType);

		// Value maps come back in the same order as objs, which is also the order of dataNodeList.
		res = CBOHelper.getBOValueMap(objs);

		connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);


		for (int i = 0; i < res.length; i++) {
			IDataNode dataNode = dataNodeList.get(i);
			// Every row also gets the columns collected in emptypMap, each with an empty value.
			res[i].putAll(emptypMap);

			dataNode.setValueMap(res[i]);
		}
		if (dataNodeList.size() > 0) {
			ClientBusinessObject cbo = (ClientBusinessObject) dataNodeList
					.get(0).getMaterObject();
			String fromType = cbo.getBusinessObject().btName;
			calcAttrEnumMapForBtmType(new String[] { fromType });
		}

		return dataNodeList;
	}

	/**
	 * Builds a new map that drops empty filter values and keeps the rest. When the type's enum
	 * maps exist, a display name is swapped for its stored value; the map is keyed by the last dot
	 * segment of the filter key. "t_oid.status"="Released" becomes "T_OID.status"="2" if the map
	 * holds Released to 2. Enum maps are filled only as rows load, so a first fetch with no
	 * earlier direct call translates nothing.
	 */
	private Map<String, String> getReplaceEnumValueMap(
			Map<String, String> searchFilterMap, String toType) {
		Map<String, String> mapNew = new HashMap();
		Iterator<String> its = searchFilterMap.keySet().iterator();
		while (its.hasNext()) {
			String key = its.next();
			String value = searchFilterMap.get(key);
			if ((value != null) && (!value.equals(""))) {
				String boField = key;
				if (key.lastIndexOf(".") >= 0) {
					boField = key.substring(key.lastIndexOf(".") + 1);
				}
				if (this.typeAttrEnumNameToValueMap.containsKey(toType)) {
					HashMap<String, HashMap<String, String>> fieldToEnumMap = (HashMap) this.typeAttrEnumNameToValueMap
							.get(toType);
					if (fieldToEnumMap.containsKey(boField)) {
						HashMap<String, String> enumNameToValueMap = (HashMap) fieldToEnumMap
								.get(boField);

						String enumName = value;

						if (enumNameToValueMap.containsKey(enumName)) {
							value = enumNameToValueMap.get(enumName);
						}
					}
				}
				String keyNew = key;
				// The oid prefixes are written in upper case in the outgoing keys, so "t_oid.name"
				// becomes "T_OID.name".
				if (keyNew.contains("t_oid")) {
					keyNew = keyNew.replace("t_oid", "t_oid".toUpperCase());
				}
				if (keyNew.contains("f_oid")) {
					keyNew = keyNew.replace("f_oid", "f_oid".toUpperCase());
				}
				mapNew.put(keyNew, value);
			}
		}
		return mapNew;
	}

	/**
	 * Type or reference-path key, then attribute name, then stored value to display name; read by
	 * getPropertyValue.
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> typeAttrEnumValueToNameMap = new HashMap();
	/**
	 * Same shape as the map above, but from display name to stored value; read when search filters
	 * are translated.
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> typeAttrEnumNameToValueMap = new HashMap();

	/**
	 * Fetches every link type on each call. For each requested name that matches, it maps the
	 * link's own attributes and all from and to business types.
	 */
	public void calcAttrEnumMapForLinkType(String[] linkTypes) {
		try {
			LinkType[] lts = LinkTypeStart.getService().getLinkTypes();

			for (String type : linkTypes) {
				for (LinkType lt : lts) {
					if (type.equals(lt.name)) {
						calcAttrEnumMapCommonLogic(lt.name, lt.attributes);
						calcAttrEnumMapForBtmType(lt.btmItemsFrom);
						calcAttrEnumMapForBtmType(lt.btmItemsTo);
					}
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each name is looked up through the business type service.
	 */
	public void calcAttrEnumMapForBtmType(String[] btmTypes){
		try{
			for(String type:btmTypes){
				
				BtmItem bt=BtmClient.getService().getBtmItemByName(type);
			
				// A type not found gives a null BtmItem and is skipped.
				if (bt == null) {
					continue;
				}
				calcAttrEnumMapCommonLogic(bt.name,bt.apNameArray);
				
			}
		}catch(VCIError e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * For every attribute whose other string holds enumName=X, builds value-to-name and
	 * name-to-value maps from enum X and merges them into the per-type maps. The new map is seeded
	 * with this attribute, then the existing entries are added over it, so an attribute already
	 * mapped for the type keeps its earlier map.
	 */
	private void calcAttrEnumMapCommonLogic(String type,String[] attrNames) throws VCIError{
		
		AttribItem[] arItems = APClient.getService().getAttribItemsByNames(attrNames);

	
		for (AttribItem ai : arItems) {
			String[] others = ai.other.split(";");

		
			for (  String other : others) {
				String[] cvs = other.split("=");

				if (cvs[0].trim().equalsIgnoreCase("enumName")) {
					String enumName = cvs[1].trim();

					HashMap<String, String> enumValueToName = getEnumValueOrNameMap(enumName, true);

					HashMap<String, HashMap<String, String>> fieldToEnumValuetoNameMap = new HashMap();
					fieldToEnumValuetoNameMap.put(ai.name, enumValueToName);
					if (this.typeAttrEnumValueToNameMap.containsKey(type)) {
						HashMap<String, HashMap<String, String>> mapExist = (HashMap) this.typeAttrEnumValueToNameMap
								.get(type);

						fieldToEnumValuetoNameMap.putAll(mapExist);
					}

					this.typeAttrEnumValueToNameMap.put(type, fieldToEnumValuetoNameMap);

					HashMap<String, String> enumNameToValue = getEnumValueOrNameMap(enumName, false);

					HashMap<String, HashMap<String, String>> fieldToEnumNameToValueMap = new HashMap();
					fieldToEnumNameToValueMap.put(ai.name, enumNameToValue);
					if (this.typeAttrEnumNameToValueMap.containsKey(type)) {
						HashMap<String, HashMap<String, String>> mapExist = (HashMap) this.typeAttrEnumNameToValueMap
								.get(type);
						fieldToEnumNameToValueMap.putAll(mapExist);
					}
					
					this.typeAttrEnumNameToValueMap.put(type, fieldToEnumNameToValueMap);
				}
			}
		}
	}
	/**
	 * Filled with every enum item on first use and read afterwards; if the service returns none,
	 * the next call loads again.
	 */
	private HashMap<String, EnumItem> enumItemMap = new HashMap();

	static {
		// Runs once per class load. If fetching state pools fails, the map stays empty and
		// lifecycle status values are shown as stored. In the date-time pattern the unescaped dot
		// before the fraction matches any character.
		statePoolsMap = new HashMap();

		ptnDateTimeString = Pattern
				.compile("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]+");
		try {
			StatePool[] statePools = StatePoolStart.getService()
					.getStatePools();

			int length = statePools.length;
			for (int i = 0; i < length; i++) {
				StatePool sp = statePools[i];
				TablePanelDataProvider.statePoolsMap.put(sp.name, sp);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a value-to-name or name-to-value map for the named enum's children; an unknown name
	 * or a service error gives an empty map. Duplicate keys keep the last child.
	 */
	private HashMap<String, String> getEnumValueOrNameMap(String enumName,
			boolean valueToName) {
		HashMap<String, String> map = new HashMap();
		try {
			if (this.enumItemMap.size() == 0) {
				EnumItem[] enumItems = EnumClient.getService().getEmItems("",
						1L, 1L);

				for (EnumItem ei : enumItems) {
					this.enumItemMap.put(ei.name, ei);
				}
			}
			if (this.enumItemMap.containsKey(enumName)) {
				EnumItem ei = this.enumItemMap.get(enumName);
				for (EnumChild ec : ei.children) {
					if (valueToName) {
						map.put(ec.value, ec.name);
					} else {
						map.put(ec.name, ec.value);
					}
				}
				return map;
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * True only when the master object is a business object whose type name equals folder,
	 * ignoring case.
	 */
	private boolean checkSourceDataIsFolder(IDataNode sourceData) {
		boolean res = false;
		if ((sourceData != null)
				&& ((sourceData.getMaterObject() instanceof ClientBusinessObject))) {
			ClientBusinessObject cbo = (ClientBusinessObject) sourceData
					.getMaterObject();
			if (cbo.getBtmName().equalsIgnoreCase("folder")) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Returns null unless the node is a folder with a non-blank querycondition attribute. The
	 * attribute holds comma-separated key=value pairs, and each value is resolved as a global key,
	 * then as #key#, then as a FreeMarker rule. For "a=#name#", a global value stored under name
	 * is used when present; otherwise the value stays name.
	 */
	private Map<String, String> getFolderConditionMap(IDataNode sourceData) {
		if (!checkSourceDataIsFolder(sourceData)) {
			return null;
		}

		Map<String, String> queryConditionMap = new HashMap();
		ClientBusinessObject cbo = (ClientBusinessObject) sourceData
				.getMaterObject();
		String condition = cbo.getAttributeValue("querycondition");
		if ((condition == null) || (condition.trim().length() == 0)) {
			return null;
		}
		Map<String, String> globalConditionMap = GlobalContextParam
				.getInstance().getDefaultConditionMap();
		String[] conditions = condition.split(",");
		for (int i = 0; i < conditions.length; i++) {
			String key = conditions[i].split("=")[0];
			String value = conditions[i].split("=")[1];

			if (globalConditionMap.containsKey(value)) {
				value = globalConditionMap.get(value);
			} else if ((value.startsWith("#")) && (value.endsWith("#"))) {
				value = value.substring(1, value.length() - 1);
				if (globalConditionMap.containsKey(value)) {
					value = globalConditionMap.get(value);
				}
			} else if (isFreemarkTemplateContent(value)) {
				value = getRuleValue(value, sourceData);
			}

			queryConditionMap.put(key, value);
		}
		return queryConditionMap;
	}

	private boolean isFreemarkTemplateContent(String itemValue) {
		return UIFUtils.isFreemarkTemplateContent(itemValue);
	}

	private String getRuleValue(String itemValue, IDataNode sourceData) {
		return UIFUtils.getRuleValue(itemValue, sourceData,
				getRegionPanel());
	}

	/**
	 * Builds FreeMarker root entries from the map, with dots in keys turned into underscores to
	 * match replaceFreemarkerField. A layout panel value that differs from the key itself replaces
	 * the map's value. A null value becomes "".
	 */
	private Map<String, FreemarkerParamObject> convertValueMapToFPOMap(
			Map<String, String> map) {
		Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap();
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			String value = map.get(key);
			String valueFromUILayout = getRegionPanel()
					.getBaseLayoutPanel().getValue(key);
			if (!valueFromUILayout.equals(key)) {
				value = valueFromUILayout;
			}
			if (value == null) {
				value = "";
			}
			String newKey = key.replace(".", "_");

			FreemarkerParamObject fpo = new FreemarkerParamObject(newKey, value);
			rootMap.put(newKey, fpo);
		}
		return rootMap;
	}

	/**
	 * Pairs the j-th key of secQueryMap with refPaths[j], and row i takes values[i].value. Keys
	 * that are themselves reference columns are skipped, as are rows beyond the values returned.
	 * With keys owner and owner.name, only owner.name is written, from refPaths[1]. A null
	 * refPaths array leaves the rows unchanged.
	 */
	private void connectSecondQueryResult(Map<String, String>[] res,
			RefPath[] refPaths, Map<String, String> secQueryMap,
			Map<String, List<String>> referenceKeyMap) {
		if (refPaths != null) {
			int colNum = secQueryMap.size();
			for (int i = 0; i < res.length; i++) {
				Map<String, String> rowVal = res[i];
				for (int j = 0; j < colNum; j++) {
					String key = secQueryMap.keySet().toArray(
							new String[colNum])[j];

					if ((!referenceKeyMap.containsKey(key))
							&& (refPaths[j].values.length > i)) {
						String cVal = refPaths[j].values[i].value;

						rowVal.put(secQueryMap.keySet().toArray(
								new String[colNum])[j], cVal);
					}
				}
			}
		}
	}

	/**
	 * Writes each non-empty search filter into the given map, overriding entries with the same
	 * key, and returns that same map; with no filters it comes back untouched.
	 */
	protected Map<String, String> getMergedConditionMap(
			Map<String, String> orignMap) {
		Map<String, String> normalMap = getNormalSearchFilterMap();
		if ((normalMap == null) || (normalMap.size() <= 0)) {
			return orignMap;
		}

		Iterator<String> keys = normalMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = normalMap.get(key);
			if ((value != null) && (!"".equals(value))) {
				orignMap.put(key, value);
			}
		}

		return orignMap;
	}

	/**
	 * Fills one property per data header from getPropertyValue and logs the time taken to build
	 * the row.
	 */
	@Override
	public VCIJTableNode<IDataNode> getNewRowNode(IDataNode obj) {
		VCIJTableNode<IDataNode> tableNode = new VCIJTableNode<IDataNode>(obj);
		long start = System.currentTimeMillis();

		for (String header : this.headerColumns) {
			tableNode.setPropertyValue(header, getPropertyValue(obj, header));
		}
		long end = System.currentTimeMillis();
		UIFUtils.writeClientLog("构建数据行耗时:", start, end);
		return tableNode;
	}

	/**
	 * Turns a stored string into the displayed cell value. The steps run in order: enum names,
	 * file names, trimmed date-times, image icons, lifecycle tags, then numeric conversion. Each
	 * of the earlier conversions except the image icon turns the numeric step off.
	 */
	public Object getPropertyValue(IDataNode obj, String header) {
		Map<String, String> valueMap = obj.getValueMap();

		String field = this.headerToFieldMap.get(header);
		String fieldReal = field;
		String value = valueMap.get(field);
		Object valueObject = value;
		String type = "";
		ClientLinkObject clo = null;
		ClientBusinessObject cbo = null;
		boolean numberValue = true;
		if ((obj.getMaterObject() instanceof ClientLinkObject)) {
			clo = (ClientLinkObject) obj.getMaterObject();
			String fromType = clo.getLinkObject().fromBTName;
			String toType = clo.getLinkObject().toBTName;
			// For link rows, an f_oid. or t_oid. prefix selects the from or to type, and other
			// fields use the link type. Fields with more than two segments use the path prefix as
			// type: "t_oid.owner.name" gives type "t_oid.owner" and field "name". That matches the
			// keys stored by getLinkDataSecondList_v2.
			if (field.contains("f_oid.")) {
				type = fromType;
			} else if (field.contains("t_oid.")) {
				type = toType;
			} else {
				type = clo.getLinkObject().ltName;
			}
			String[] splits = field.split("\\.");
			fieldReal = splits[(splits.length - 1)];
			if (splits.length > 2) {
				type = "";
				for (int i = 0; i <= splits.length - 2; i++) {
					if (i != splits.length - 2) {
						type = type + splits[i] + ".";
					} else {
						type = type + splits[i];
					}
				}
			}
		} else if ((obj.getMaterObject() instanceof ClientBusinessObject)) {
			cbo = (ClientBusinessObject) obj.getMaterObject();
			type = cbo.getBusinessObject().btName;
		}
		if (this.typeAttrEnumValueToNameMap.containsKey(type)) {
			HashMap<String, HashMap<String, String>> fieldToEnumMap = (HashMap) this.typeAttrEnumValueToNameMap
					.get(type);
			if (fieldToEnumMap.containsKey(fieldReal)) {
				HashMap<String, String> enumValueToNameMap = (HashMap) fieldToEnumMap
						.get(fieldReal);
				String enumValue = obj.getValueMap().get(field);
				// A value missing from the enum map is shown as stored, but numeric conversion is
				// still turned off.
				if (enumValueToNameMap.containsKey(enumValue)) {
					value = enumValueToNameMap.get(enumValue);
				}
				numberValue = false;
				valueObject = value;
			}
		}

		if (value == null) {
			value = "";
		}

		// Resets the cell to the string form, so a null value from here on is "".
		valueObject = value;
		try {
			if (this.fileFieldMap.containsKey(field)) {
				value = FileChooseControlPanel.getFileNameByFOId(value);
				valueObject = value;
				numberValue = false;
			} else if (ptnDateTimeString.matcher(value).matches()) {
				// A midnight time is dropped, leaving the date and a trailing space; any other
				// time keeps its seconds and loses the fraction after the last dot.
				if (value.contains("00:00:00.0")) {
					value = value.replace("00:00:00.0", "");
				} else {
					value = value.substring(0, value.lastIndexOf("."));
				}
				numberValue = false;
				valueObject = value;
			} else if ((this.columnCustomClassMap.containsKey(field))
					&& (ImageIcon.class.equals(this.columnCustomClassMap
							.get(field)))) {
				valueObject = VCISwingUtil.createImageIcon(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((fieldReal.equalsIgnoreCase("lcstatus"))
				&& (valueMap.containsKey(field))) {
			String lcStatus = valueMap.get(field);
			// Status names found among the state pools are shown as the pool's tag; others keep
			// the raw value.
			if (statePoolsMap.containsKey(lcStatus)) {
				value = statePoolsMap.get(lcStatus).tag;
			}

			valueObject = value;
			numberValue = false;
		}

		if ((numberValue) && (value != null) && (!"".equals(value))
				&& (this.allAttrItemMap.containsKey(field))) {
			AttribItem attrItem = (AttribItem) this.allAttrItemMap
					.get(fieldReal);
			if (attrItem.vtDataType.equals("VTInteger")) {
				valueObject = Integer.parseInt(valueObject.toString());
			} else if (attrItem.vtDataType.equals("VTLong")) {
				valueObject = Long.parseLong(valueObject.toString());
			} else if (attrItem.vtDataType.equals("VTDouble")) {
				double doubleValue = Double.valueOf(valueObject.toString())
						.doubleValue();
				// Doubles are returned as locale-formatted text without grouping separators, not
				// as Double objects.
				DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
						.getInstance();
				decimalFormat.setGroupingUsed(false);
				valueObject = decimalFormat.format(doubleValue);
			}
		}

		return valueObject;
	}

	/**
	 * The count stored by the latest fetch; 0 after a link fetch without a usable parent.
	 */
	@Override
	public int getTotal() {
		return this.total;
	}

	public DataModelFactory getFactory() {
		return this.factory;
	}

	public void setFactory(DataModelFactory factory) {
		this.factory = factory;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContext() {
		return this.context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public PLDefination getDefination() {
		return this.defination;
	}

	public void setDefination(PLDefination defination) {
		this.defination = defination;
	}

	public IRegionPanel getRegionPanel() {
		return this.regionPanel;
	}

	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
	}

	/**
	 * Search filters that every query adds to the template filters after enum translation.
	 */
	public Map<String, String> getNormalSearchFilterMap() {
		return this.normalSearchFilterMap;
	}

	public void setNormalSearchFilterMap(
			HashMap<String, String> normalSearchFilterMap) {
		this.normalSearchFilterMap = normalSearchFilterMap;
	}

	public boolean isLoadByCondition() {
		return this.loadByCondition;
	}

	public void setLoadByCondition(boolean loadByCondition) {
		this.loadByCondition = loadByCondition;
	}

	public String getFormId() {
		return this.formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public LinkedList<String> getHrefFieldList() {
		return this.hrefFieldList;
	}

	public void setHrefFieldList(LinkedList<String> hrefFieldList) {
		this.hrefFieldList = hrefFieldList;
	}

	public Map<String, Integer> getFieldToColumnIndex() {
		return this.fieldToColumnIndex;
	}

	public Map<String, String> getHeaderToFieldMap() {
		return this.headerToFieldMap;
	}

	public Map<Integer, String> getIndexToFieldMap() {
		return this.indexToFieldMap;
	}

	public void setIndexToFieldMap(Map<Integer, String> indexToFieldMap) {
		this.indexToFieldMap = indexToFieldMap;
	}

	public Map<Integer, String> getIndexToHeaderMap() {
		return this.indexToHeaderMap;
	}

	public void setIndexToHeaderMap(Map<Integer, String> indexToHeaderMap) {
		this.indexToHeaderMap = indexToHeaderMap;
	}

	public Map<String, PRMItem> getFileFieldMap() {
		return this.fileFieldMap;
	}

	public void setFileFieldMap(Map<String, PRMItem> fileFieldMap) {
		this.fileFieldMap = fileFieldMap;
	}

	public void setHeaderColumns(String[] headerColumns) {
		this.headerColumns = headerColumns;
	}

	public void setFieldToColumnIndex(Map<String, Integer> fieldToColumnIndex) {
		this.fieldToColumnIndex = fieldToColumnIndex;
	}

	public void setHeaderToFieldMap(Map<String, String> headerToFieldMap) {
		this.headerToFieldMap = headerToFieldMap;
	}

	public String[] getHeaderColumns() {
		return this.headerColumns;
	}

	public LinkedList<RowModel> getRowModelList() {
		return this.rowModelList;
	}

	private String getQueryTemplateName() {
		return this.queryTemplateName;
	}

	public QueryTemplate getQueryTemplate() {
		return this.queryTemplate;
	}

	public PortalVI getTableDef() {
		return this.tableDef;
	}

	public void setTableDef(PortalVI tableDef) {
		this.tableDef = tableDef;
	}

	public PRM getTableDefPRM() {
		return this.tableDefPRM;
	}

	public void setTableDefPRM(PRM tableDefPRM) {
		this.tableDefPRM = tableDefPRM;
	}

	public PRMItem getTableDefPRMItem() {
		return this.tableDefPRMItem;
	}

	public void setTableDefPRMItem(PRMItem tableDefPRMItem) {
		this.tableDefPRMItem = tableDefPRMItem;
	}

	public LinkedHashMap<String, Class<?>> getDataTypeToClassMap() {
		return this.dataTypeToClassMap;
	}

	public void setDataTypeToClassMap(
			LinkedHashMap<String, Class<?>> dataTypeToClassMap) {
		this.dataTypeToClassMap = dataTypeToClassMap;
	}

	public Map<String, String> getColumnsMap() {
		return this.columnsMap;
	}

	public void setColumnsMap(Map<String, String> columnsMap) {
		this.columnsMap = columnsMap;
	}

	public PortalVI getTableFormDef() {
		return this.tableFormDef;
	}

	public void setTableFormDef(PortalVI tableFormDef) {
		this.tableFormDef = tableFormDef;
	}

	public PRM getTableFormDefPRM() {
		return this.tableFormDefPRM;
	}

	public void setTableFormDefPRM(PRM tableFormDefPRM) {
		this.tableFormDefPRM = tableFormDefPRM;
	}

	public LinkedList<PRMItem> getTableFormPRMItemList() {
		return this.tableFormPRMItemList;
	}

	public void setTableFormPRMItemList(
			LinkedList<PRMItem> tableFormPRMItemList) {
		this.tableFormPRMItemList = tableFormPRMItemList;
	}

	public Map<String, PRMItem> getTableFormPRMItemMap() {
		return this.tableFormPRMItemMap;
	}

	public void setTableFormPRMItemMap(Map<String, PRMItem> tableFormPRMItemMap) {
		this.tableFormPRMItemMap = tableFormPRMItemMap;
	}

	public HashMap<String, EnumItem> getEnumItemMap() {
		return this.enumItemMap;
	}

	public void setEnumItemMap(HashMap<String, EnumItem> enumItemMap) {
		this.enumItemMap = enumItemMap;
	}

	public HashMap<Integer, Integer> getColumnWidthMap() {
		return this.columnWidthMap;
	}

	/**
	 * Replaces the same field as setColumnWidthMap.
	 */
	public void setColumnWidthMaps(HashMap<Integer, Integer> columnWidthMap) {
		this.columnWidthMap = columnWidthMap;
	}

	public void setColumnWidthMap(HashMap<Integer, Integer> columnWidthMap) {
		this.columnWidthMap = columnWidthMap;
	}

	public List<Integer> getEditableColumnList() {
		return this.editableColumnList;
	}

	public void setEditableColumnList(List<Integer> editableColumnList) {
		this.editableColumnList = editableColumnList;
	}

	private IRegionPanel regionPanel = null;

	private DataModelFactory factory = null;

	private String type = "";

	private String context = "";

	private String[] headerColumns = new String[0];

	private PLDefination defination;

	public final String T_OID = "t_oid";

	public final String F_OID = "f_oid";

	public final String OID = "oid";

	public final String LCSTATUS = "lcstatus";

	public final String TIME_STRING_EMPTY = "00:00:00.0";

	/**
	 * Assigned in the static initializer, not here.
	 */
	private static Pattern ptnDateTimeString;

	/**
	 * Shared by every instance and filled once in the static initializer, keyed by state pool
	 * name.
	 */
	private static Map<String, StatePool> statePoolsMap;
	private Map<String, String> normalSearchFilterMap = new HashMap<String, String>();
	private boolean loadByCondition = false;
	private Map<String, Integer> fieldToColumnIndex = new HashMap<String, Integer>();
	private Map<String, String> headerToFieldMap = new HashMap<String, String>();
	private Map<String, Class<?>> columnCustomClassMap = new HashMap<String, Class<?>>();
	private Map<Integer, String> indexToFieldMap = new HashMap<Integer, String>();
	private Map<Integer, String> indexToHeaderMap = new HashMap<Integer, String>();
	private LinkedList<String> hrefFieldList = new LinkedList<String>();
	private LinkedList<RowModel> rowModelList = new LinkedList<RowModel>();
	private String formId = "";
	private QueryTemplate queryTemplate = null;
	private String queryTemplateName = null;
	private PortalVI tableDef = null;
	private PRM tableDefPRM = null;
	private PRMItem tableDefPRMItem = null;
	/**
	 * Values are read as AttribItem when the data type is needed.
	 */
	protected Map<String, AttributeDef> allAttrItemMap = new HashMap<String, AttributeDef>();
	private LinkedHashMap<String, Class<?>> dataTypeToClassMap = new LinkedHashMap<String, Class<?>>();
	private Map<String, PRMItem> fileFieldMap = new HashMap<String, PRMItem>();
	private Map<String, String> columnsMap = null;
	private PortalVI tableFormDef = null;
	private PRM tableFormDefPRM = null;
	private LinkedList<PRMItem> tableFormPRMItemList = new LinkedList<PRMItem>();

	/**
	 * Column index to pixel width, filled from the first table item's width list.
	 */
	private HashMap<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
	private List<Integer> editableColumnList = new LinkedList<Integer>();
	/**
	 * Reloaded from the definition at the start of each header load and page fetch, so the
	 * setter's value lasts only until then.
	 */
	private String linkType = "";
	private String showType = "";
	private String templateId = "";
	private String typeToLoad = "";
	private Map<String, PRMItem> tableFormPRMItemMap = new HashMap<String, PRMItem>();

	public String getLinkType() {
		return this.linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getShowType() {
		return this.showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTypeToLoad() {
		return this.typeToLoad;
	}

	public void setTypeToLoad(String typeToLoad) {
		this.typeToLoad = typeToLoad;
	}
}
