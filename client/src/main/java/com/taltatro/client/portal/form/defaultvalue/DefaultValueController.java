/*
 * Fills the controls of an add/edit form with configured default values. Each item's configured
 * text passes through three stages in a fixed order: global variables and current-time tokens,
 * then !class! tokens resolved by IFormFieldDefaultValue classes, then ${...} FreeMarker templates
 * fed from the data node and the form's own fields. The final text is written into the control
 * according to its type and collected in the returned field-to-value map.
 */
package com.taltatro.client.portal.form.defaultvalue;

import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.DateControl;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.RefObjChooseControl;
import com.taltatro.client.uif.engine.client.controls.TimeControl;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.text.JTextComponent;

public class DefaultValueController {

	/**
	 * Supplies the item, control and layout lookups that every method here reads, so setFormPanel
	 * must be called before any default is resolved.
	 */
	private ObjectAddEditPanel objectAddEditPanel;
	
	public void setFormPanel(ObjectAddEditPanel objectAddEditPanel) {
		this.objectAddEditPanel = objectAddEditPanel;
	}

	public ObjectAddEditPanel getFormPanel() {
		return objectAddEditPanel;
	}
	
	/**
	 * Each stage reads the previous stage's output, so a global variable may expand into !class!
	 * or ${...} tokens that the later stages still resolve. Fields missing either a PRMItem or a
	 * control are skipped.
	 */
	@SuppressWarnings("deprecation")
	public Map<String,String> setUIFormFieldDefaultValue(AbstractBatchBusionessOperationAction sourceBtm, IDataNode iDataNode) {

		Map<String,String> setDefValCompMap = new HashMap<String,String>();

		Iterator<String> it = this.getFormPanel().getItemMap().keySet().iterator();
		String field = null;
		PRMItem item = null;
		Component compt = null;
		
		while (it.hasNext()) {
			
			field = it.next();
			item = this.getFormPanel().getItemMap().get(field);
			compt = this.getFormPanel().getCtrlComptMap().get(field);
			if (item == null || compt == null)
				continue;
			
			String itemStyleValue = item.getItemStyle();
			String itemValue = item.getItemValue();

			// Nothing is set or returned for a field that has neither a configured value nor an
			// item style.
			if ((itemValue == null || "".equals(itemValue)) && (itemStyleValue == null || "".equals(itemStyleValue)))
				continue;
			
			// 配置默认值从全局变量和自定义类中生成值
			String defaultValue = this.revieseExpressByGloableVariable(itemValue);

			defaultValue = this.revieseExpressByCustomClass(defaultValue, sourceBtm);
			
			defaultValue = this.revieseExpressByFreemarker(defaultValue, iDataNode);

			// An item style keeps the field even when the result is null or blank, so such a value
			// is still pushed to the control.
			if ((defaultValue == null || defaultValue.trim().equals("")) && (itemStyleValue == null || "".equals(itemStyleValue)))
				continue;
			
			setDefValCompMap.put(field, defaultValue);

			// Controls of other types receive nothing, although the field is already in the
			// returned map.
			if (compt instanceof JTextComponent) {
				JTextComponent txt = (JTextComponent) compt;
				txt.setText(defaultValue);
			} else if (compt instanceof VCIJComboBox) {
				VCIJComboBox cbx = (VCIJComboBox) compt;
				getFormPanel().setComboxDefaultValue(item, cbx, defaultValue);
			} else if (compt instanceof RefObjChooseControl) {
				RefObjChooseControl roc = (RefObjChooseControl) compt;
				getFormPanel().setRocDefaultValue(item, roc, defaultValue);
			} else if (compt instanceof DateControl) {
				DateControl dtc = (DateControl) compt;
				dtc.setValue(defaultValue);
			} else if (compt instanceof TimeControl) {
				TimeControl dtc = (TimeControl) compt;
				dtc.setValue(defaultValue);
			} else if (compt instanceof DateTimeControl) {
				DateTimeControl dtc = (DateTimeControl) compt;
				dtc.setValue(defaultValue);
				String itemStyleName = item.getItemStyle();
				if (itemStyleName != null) {
					dtc.setItemStyle(itemStyleName);
				}
			} else if (compt instanceof BaseCustomControl) {
				BaseCustomControl bcc = (BaseCustomControl) compt;
				// Here the default is read as a user name: for user u1 with true name User One,
				// the value becomes u1##VCI##User One(u1). An unknown user leaves the control
				// unchanged.
				UserObject userObj = this.getFormPanel().getUserObjectByName(defaultValue);
				if (userObj != null) {
					String value = userObj.getUserName() + "##VCI##" + userObj.getTrueName() + "(" + userObj.getUserName()
							+ ")";
					bcc.setValue(value);
				}
			}
		}
		
		return setDefValCompMap;
	}
	
	// 针对配置了freemarke表达式的默认值进行解析
	private String revieseExpressByFreemarker(String expression, IDataNode iDataNode) {
		
		// Placeholder names missing from the data node's values are read from the form's layout
		// panel; a lookup that returns the name itself counts as no value and is stored as empty.
		String defaultValue = expression;
		
		// 如果不是freemark命令，不做处理
		if (!this.isFreemarkExpression(defaultValue))
			return defaultValue;
		
		Map<String, String> valueMap = null;
		if (iDataNode != null && iDataNode.getValueMap() != null) {
			valueMap = iDataNode.getValueMap();
		} else {
			valueMap = new HashMap<String, String>();
		}
		
		String rule = expression;
		// 把默认值中的变量对应数据填入valueMap
		int start = rule.indexOf("${");
		int end = rule.indexOf("}");
		boolean allFieldExistInMap = true;
		// Walks placeholders left to right: for "${a}-${b}" the first pass takes a and leaves
		// "-${b}", and the second takes b. It stops once either mark is missing or a } comes
		// before the next ${.
		while(start >= 0 && end >= 0 && start < end && end < rule.length()) {
			String fieldRule = rule.substring(start + 2, end);
			rule = rule.substring(end + 1);
			if (!valueMap.containsKey(fieldRule)) {
				String tempValue = this.getFormPanel().getRegionPanel().getBaseLayoutPanel().getValue(fieldRule);
				if (tempValue.equals(fieldRule)) {
					tempValue = "";
				}
				valueMap.put(fieldRule, tempValue);
				allFieldExistInMap = false;
			}
			
			start = rule.indexOf("${");
			end = rule.indexOf("}");
		}
		Map<String, FreemarkerParamObject> rootMap = this.getFormPanel().convertValueMapToFPOMap(valueMap);
		allFieldExistInMap = true;
		if (allFieldExistInMap) {
			// The whole template, text and placeholders alike, is rendered with every dot turned
			// into an underscore, so ${a.b} becomes ${a_b}.
			defaultValue = FreeMarkerCommon.getValueByTempRule(rootMap, expression.replace(".", "_"));
		}

		return defaultValue;
	}
	
	// 判断是否是freemarker的表达式 ${xxxx} 
	private boolean isFreemarkExpression(String expression) {
		// True only when at least one ${...} is found and every one has a non-blank name: "${a}
		// ${b}" is true, "${ }" is false. Null input, or marks in the wrong order, make a call
		// throw, which also yields false.
		try {
			boolean res = true;
			String field = expression;
			int begin = field.indexOf("${"); // 字段名前缀
			int end = field.indexOf("}"); // 字段名后缀
			int len = field.length();
			String key = null;
			while (!"".equals(field) && begin >= 0 && end < len) {
				key = field.substring(begin + 2, end);
				if (key == null || key.trim().equals(""))
					return false;

				field = field.substring(end + 1);
				begin = field.indexOf("${"); // 字段名前缀
				end = field.indexOf("}"); // 字段名后缀
				len = field.length();
				res = true;
			}

			if (key == null || key.trim().equals("")) {
				return false;
			}

			return res;
		} catch (Exception e) {
			return false;
		}
	}

	// 针对配置了全局变量名的默认值进行解析，结果为全局变量的值
	private String revieseExpressByGloableVariable(String express) {

		// A value wrapped in # marks, or given bare, names a global variable: "#X#" and "X" both
		// give X's value. An unknown name keeps the text as it was, marks included. The three
		// #CURRENT...# tokens are then replaced wherever they appear.
		if (express == null)
			return express;

		String rtnExpress = express;
		Map<String, String> map = ClientContextVariable.getGlobalKeyValues();
		if(express.startsWith("#") && express.endsWith("#")){
			
			express = express.substring(1);
			express = express.substring(0, express.length() - 1);
			
		}
		if(map.containsKey(express)){
			rtnExpress = map.get(express);
		}
		
		// 增加当前时间，特殊处理
		if(rtnExpress.indexOf("#CURRENTTIME#") > -1){
			rtnExpress = rtnExpress.replaceAll("#CURRENTTIME#", DefaultValueInnerFunction.getInstance().getCurrentTime());
		}
		
		if(rtnExpress.indexOf("#CURRENTDATE#") > -1){
			rtnExpress = rtnExpress.replaceAll("#CURRENTDATE#", DefaultValueInnerFunction.getInstance().getCurrentDate());
		}
		
		if(rtnExpress.indexOf("#CURRENTDATETIME#") > -1){
			rtnExpress = rtnExpress.replaceAll("#CURRENTDATETIME#", DefaultValueInnerFunction.getInstance().getCurrentDateTime());
		}
		
		return rtnExpress;
	}
	
	// 针对配置了自定义类命令的默认值，结果表达式替换成自定义类生成的值
	private String revieseExpressByCustomClass(String defaultValueExpress, AbstractBatchBusionessOperationAction sourceBtm) {
		// When no source action is given, no class is run and each token turns into its class
		// name, so "!p.A!" becomes "p.A".
		String rtnDefaultValueExpress = defaultValueExpress;
		
		// 获取默认值表达式里的所有自定义类表达式
		Map<String, String> customClassExpress = this.getCustomClassExpress(defaultValueExpress, sourceBtm);
		
		if (customClassExpress == null || customClassExpress.size() <= 0)
			return rtnDefaultValueExpress;
		
		// 表达式替换成自定义类生成的值
		Iterator<Map.Entry<String, String>> it = customClassExpress.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> item = it.next();
			// The token is matched as a regular expression, while quoteReplacement keeps any $ or
			// \ in the generated text literal.
			rtnDefaultValueExpress = rtnDefaultValueExpress.replaceAll(item.getKey(), Matcher.quoteReplacement(item.getValue()));
		}
		
		return rtnDefaultValueExpress;
	}
	
	// 获取默认值表达式里的所有自定义类表达式
	@SuppressWarnings("deprecation")
	private Map<String, String> getCustomClassExpress(String defaultValueExpress, AbstractBatchBusionessOperationAction sourceBtm) {

		// Maps each "!name!" token to name by scanning pairs of ! marks, so "!p.A!-!p.B!" gives
		// !p.A! and !p.B!; each named class then replaces its name with its result. Any exception
		// outside the per-class handlers stops the work and returns the map as it stands, such as
		// a lone ! or a class that is not an IFormFieldDefaultValue.
		Map<String, String> customClassExpress = new HashMap<String, String>();

		try {
			String field = defaultValueExpress;
			int begin = field.indexOf("!"); // 字段名前缀
			String tempStr = field.replaceFirst("!", "~");
			int end = tempStr.indexOf("!"); // 字段名后缀
			int len = field.length();
			String key = null;
			while (!"".equals(field) && begin >= 0 && end < len) {

				key = field.substring(begin + 1, end);
				if (key != null && !key.trim().equals("")) {
					if (!customClassExpress.containsKey("!" + key + "!")) {
						customClassExpress.put("!" + key + "!", key);
					}
				}

				field = field.substring(end + 1);
				begin = field.indexOf("!"); // 字段名前缀
				tempStr = field.replaceFirst("!", "~");
				end = tempStr.indexOf("!");
				len = field.length();
			}

			if (sourceBtm == null)
				return customClassExpress;

			// 生成自定义默认值
			Iterator<Map.Entry<String, String>> it = customClassExpress.entrySet().iterator();
			String classExpress = null;
			while (it.hasNext()) {
				Map.Entry<String, String> item = it.next();
				classExpress = item.getValue();

				Object instance = null;
				IFormFieldDefaultValue instanceObject = null;
				try {
					// The class needs a public no-argument constructor; when loading or
					// construction fails, the trace is printed and the token keeps its class name.
					instance = Class.forName(classExpress).newInstance();
					instanceObject = (IFormFieldDefaultValue) instance;
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}

				if (instanceObject == null)
					continue;

				String defaultValue = "";
				try {
					// A thrown exception leaves the value as "", so the token is removed; a null
					// result keeps the class name.
					defaultValue = instanceObject.getDefaultValue(sourceBtm);
				} catch (Exception e) {

				}

				if (defaultValue != null) {
					item.setValue(defaultValue);
				}
			}
		} catch (Exception e) {

		}

		return customClassExpress;
	}
}
