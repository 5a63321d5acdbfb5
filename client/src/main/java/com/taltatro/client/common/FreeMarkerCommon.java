/*
 * Renders rule strings written in FreeMarker ${...} syntax against a map of FreemarkerParamObject
 * values. getValueByTempRule is the entry point: it rewrites dotted names to underscore form and
 * lets checkDataParamers strip "#class&method&params" function segments. When such a segment is
 * found, a method is called by reflection and may supply a new value map. getRusultByTempRule then
 * registers each missing variable as its own placeholder and renders each top-level node through
 * getValByRule, after which dotted names are restored. checkDataParamers writes the static
 * CLASS_NAME, METHOD_NAME and PARAMATER_VALUE, which getDateDetail and getMethod read, so it must
 * run first.
 */
package com.taltatro.client.common;

import freemarker.core.TemplateElement;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FreeMarkerCommon{

    /**
     * Static and mutable, so every call shares it: checkDataParamers overwrites it whenever it
     * meets a valid function segment, and getDateDetail reads the latest value.
     */
    static String CLASS_NAME = "";
    static String METHOD_NAME = "";
    static String PARAMATER_VALUE = "";
    
    /**
     * Prefix joined with CLASS_NAME and a dot to form the fully qualified class name that
     * getDateDetail loads.
     */
    private static final String PACKAGENAME="com.taltatro.freemaker";
    
    //参数直接存在，定义属性返回规则和参数值之间的分割符
    public static final String SPLIT_PARAMERS="&";
    
    //参数不直接存在，需要调用方法动态获取，定义如何调用方法
    public static final String SPLIT_TODO="#";
    /**
     * 根据规则获取得到具体的值
     * @param rootMap 替换模式中的正则
     * @param attrRule 规则如果是正则则多个正则中间用逗号隔开
     * @return 正则指定的具体值
     */
    public static String  getValueByTempRule(Map<String,FreemarkerParamObject> rootMap, String attrRule){
		// 模板字符串的变量符替换成模板支持的变量符
    	
    	List<String> keys = getFreemarkExpressionKey(attrRule);
    	
    	// For a key such as "t_oid.a" the map holds both "t_oid.a" -> "t_oid_a" and "t_oid_a" ->
    	// "t_oid.a", so the same map serves the forward rewrite here and the reverse rewrite after
    	// rendering.
    	Map<String,String> map = constructExpressionMap(keys);
    	
    	for(String key : keys) {
    		if(map.keySet().contains(key)) {
    			// Dotted names become underscore names here, so they match the keys
    			// convertValueMapToFPOMap builds; left dotted, FreeMarker would read "a.b" as a
    			// lookup of b inside a.
    			attrRule = attrRule.replaceAll(key, map.get(key));
    		}
    	}
    	
    	
    	map.keySet();
    	/**************************************************/
    	//对于方法类型的转换 带？的表示方法的结果和给定的看是否一致，如果一致，显示，不一致，不显示，整个方法的说明为 ：${函数名}
    	
    	String formateAttrRule=checkDataParamers(rootMap, attrRule);
    	
    	// A function segment loses its "#class&method&params" part in checkDataParamers, so a
    	// shorter string means at least one was found. Segments with fewer than three "&" parts
    	// are left as they are, and the length does not change.
    	if(formateAttrRule.length()<attrRule.length()){
    		attrRule=formateAttrRule;
        	Object obj=getDateDetail(rootMap);
        	
        	// getDateDetail returns a plain Object on any failure, so only a Map result replaces
        	// the values; otherwise the caller's map is kept.
        	if (obj!=null && obj instanceof Map) {
        		rootMap=(Map<String, FreemarkerParamObject>) obj;
			}
        	
    	}
    	
    	
    	/**************************************************/
		// 替换
		String fremakerValue=new FreeMarkerCommon().getRusultByTempRule(rootMap,attrRule);
		
		// Any ${...} still present after rendering is a placeholder that checkAllKeyInMap inserted
		// for a missing key. Mapping it back turns "${t_oid_a}" into "${t_oid.a}", so the caller
		// sees the name as written.
		keys = getFreemarkExpressionKey(fremakerValue);
		
		for(String key : keys) {
    		if(map.keySet().contains(key)) {
    			fremakerValue = fremakerValue.replaceAll(key, map.get(key));
    		}
    	}
		
		return fremakerValue;
    }
    
    /**
     * Returns true only if there is at least one "${...}" and every one has non-blank content. For
     * "${a}b" the key is "a", the remainder "b" has no "${", and the result is true. A string with
     * no "${" leaves key null and gives false. When no "}" follows, or a "}" comes before "${",
     * substring throws and the catch turns that into false.
     */
    public static boolean isFreemarkExpression(String expression) {
    	try {	
			String field =expression;
		
			int begin = field.indexOf("${");
			int end = field.indexOf("}");
			int len = field.length();
			String key = null;
			boolean res = true;
			while (!"".equals(field) && begin >= 0 && end < len) {
				key = field.substring(begin + 2, end);
				if (key == null || key.trim().equals("")) {
					return false;
				}
				field = field.substring(end + 1);
	
				begin = field.indexOf("${");
				end = field.indexOf("}");
				len = field.length();
				res = true;
			}
			if (key == null || key.trim().equals("")) {
				return false;
			}
		
			return res;
    	} catch(Exception e) {
    		return false;
    	}
    }
    
    /**
     * 获取表达式中${}中存在的属性
     * @param expression 表达式
     * @return
     */
    public static List<String> getFreemarkExpressionKey(String expression) {
    	// Collects the text between each "${" and the next "}" in order, skipping blank keys and
    	// keeping duplicates. If substring throws because a "}" is missing or misplaced, the keys
    	// found so far are still returned.
    	List<String> list = new ArrayList<>();
    	try {
	    	String field =expression;
	        
			int begin = field.indexOf("${");
			int end = field.indexOf("}");
			int len = field.length();
			String key = null;
			while (!"".equals(field) && begin >= 0 && end < len) {
				key = field.substring(begin + 2, end);
				if (key != null && !key.trim().equals("")) {
					list.add(key);
				    
				}
				field = field.substring(end + 1);
	
				begin = field.indexOf("${");
				end = field.indexOf("}");
				len = field.length();
				
			}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
        return list;
    }
    
    /**
     * 根据key构造一个map 替换key == map.get  map.get == key
     * key:t_oid.a  map.get结果：t_oid_a
     * @param list
     * @return
     */
    public static Map<String,String> constructExpressionMap(List<String> list) {
    	Map<String,String> map = new HashMap<String,String>();
    	for(String key : list) {
    		// Keys without a dot need no rewriting, so they get no entries at all.
    		if(key.indexOf(".") < 0) {
    			continue;
    		}
    		map.put(key.replace(".", "_"), key);
    		map.put(key, key.replace(".", "_"));
    	}
    	
    	return map;
    }
    
    /**
     * @param map key 为没有替换 value ->替换后的
     * @return
     */
    public static Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String, String> map) {
    	// LinkedHashMap keeps the source map's iteration order. If two source keys collapse to the
    	// same underscore name, such as "a.b" and "a_b", the later one overwrites the earlier.
    	Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<String, FreemarkerParamObject>();
    	for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			String value = map.get(key);
			// A null value is stored as an empty string.
			if (value==null) {
				value = "";
			}
			String newKey = key.replace(".", "_");
			FreemarkerParamObject fpo = new FreemarkerParamObject(newKey, value);
			rootMap.put(newKey, fpo);
		}
    	
    	return rootMap;
    }

    /**
     * 根据规则和定义的对象获取得到规则的结果    
     * @param t 根据规则定义的模版
     * @param rootMap 替换模式中的正则
     * @param attrRule 规则
     * @param cfg 配置信息
     * @return 正则对应的具体
     */
    public String getValByRule(Template t,Map<String,FreemarkerParamObject> rootMap,String attrRule,Configuration cfg)
	{
		Writer out = new StringWriter(); 
		try {	
			// The template passed in is replaced, since attrRule is parsed as a template of its
			// own.
			t = new Template("name", new StringReader(attrRule), cfg);
			
			t.process(rootMap, out);
		
		} catch (Exception ex) {
			// If parsing or rendering fails, a fresh writer holding the raw rule text is used
			// instead, so part of the rendered output never leaks out. For example, an unparsable
			// fragment comes back exactly as given.
			out = new StringWriter(); 
			((StringWriter) out).write(attrRule);
			ex.printStackTrace();

		}
		return out.toString();
	}

    /**
     * 校验所有需要转换的key是否都存在于这个map
     * @param rootMap
     * @param attrRule
     */
    private void checkAllKeyInMap(Map<String, FreemarkerParamObject> rootMap,
    		String attrRule) {
    	String field =attrRule;
		int begin = field.indexOf("${");
		// The "}" is searched for from the "${" position, so a "}" that comes earlier in the text
		// is not taken as the closing brace.
		int end = field.indexOf("}", begin);
		int len = field.length();

		String key = "";
		while (!"".equals(field) && begin >= 0 && end >= 0 && end < len) {
			key = field.substring(begin + 2, end);
			if(!rootMap.containsKey(key)){
				// Each missing key is added to the caller's map with its own "${key}" text as the
				// value, so rendering prints the placeholder instead of failing on an undefined
				// variable.
				rootMap.put(key, new FreemarkerParamObject(key, "${"+key+"}"));
			}
			field = field.substring(end + 1);

			begin = field.indexOf("${");
			end = field.indexOf("}", begin);
			len = field.length();
		}
		
	}
    
    /**
     * 获取模版的解析结果
     * @param rootMap 容器中的属性值信息如key:value
     * @param attrRule 解析模版字符创
     * @return 根据模版字符串和值对的到制定结果
     */
	@SuppressWarnings("deprecation")
	public String getRusultByTempRule(Map<String, FreemarkerParamObject> rootMap,String attrRule)
	{
		// This must run before rendering, because it adds entries to rootMap that getValByRule
		// relies on.
		checkAllKeyInMap(rootMap, attrRule);
		
		// The no-argument Configuration constructor is deprecated, which is why the warning is
		// suppressed on this method.
		Configuration cfg = new Configuration();
		String ruleVal="";
		try {
			String result="";
			Template t = new Template("name", new StringReader(attrRule), cfg);
			TemplateElement templateElement = t.getRootTreeNode();
			
			String[] elementValue =new String[templateElement.getChildCount()];
			
			int index = 0;
			
			String emptyFlag = "";
			Map<Integer,String> connMap=new HashMap<Integer,String>();
			
			// Each top-level child of the parsed template is rendered on its own from its toString
			// source form. Children containing "${" contribute their rendered value, and literal
			// text children are copied as they are and recorded by position in connMap.
			for (@SuppressWarnings("rawtypes") Enumeration enumeration = templateElement.children();enumeration.hasMoreElements();)
			{

				Object object = enumeration.nextElement();
				String realVal=object.toString();

				String valByRule=getValByRule(t,rootMap, realVal, cfg);
				
				if(valByRule.equals("")){
					emptyFlag = "str";
				}
				
				if (realVal.contains("${"))
				{					
					result += valByRule;
					elementValue[index]=valByRule;
				}
				else{
					if(emptyFlag.equals("")){
						result += realVal;
						elementValue[index]=realVal;
						connMap.put(index, realVal);
					}else{
						emptyFlag = "";
						result += realVal;
						elementValue[index]=realVal;
						connMap.put(index, realVal);
					}
					
				}
				index++;
			}
			// If the root has no children, the loop added nothing, so the whole rule is rendered
			// in one pass instead.
			if(elementValue.length <= 0){
				result=getValByRule(t,rootMap,attrRule, cfg);
				return result;
			}
			ruleVal = getResult(elementValue, result,connMap);
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		return ruleVal;
	}
	
	/**
	 * 判断具体值开头是否有关联符
	 * @param elementValue
	 * @return
	 */
	private String getResult(String[] elementValue,String result,Map<Integer,String> connMap){
		String filetVal="";
		String ruleVal="";
		for(int k = 0; k < elementValue.length; k++){
			
			if(k== 0 && !elementValue[k].equals("") && filetVal.contains(elementValue[k])){
				if(connMap.containsKey(k+1)){
					//移除具体值和符号
					result = result.replaceFirst(elementValue[k], "").replaceFirst(connMap.get(k+1), "");
				}else{
					//移除具体值，如果之前有有符号则不移除
					result = result.replaceFirst(elementValue[k], "");
				}
				
			}else if(!(k == elementValue.length-1) && !elementValue[k].equals("") 
						&& filetVal.contains(elementValue[k])){
				int index = result.indexOf(elementValue[k]);
				String newResult = result.replaceFirst(elementValue[k], "");
				if(index == 0 && connMap.containsKey(k-1)){
					index = connMap.get(k-1).length();
				}
				if(newResult.length()>0 && connMap.containsKey(k-1)){
					result = newResult.substring(0, index-connMap.get(k-1).length())+newResult.substring(index);
				}else{
					result = newResult;
				}
				
			}else if(k == elementValue.length-1 && !elementValue[k].equals("") 
					&& filetVal.contains(elementValue[k])){
				result = result.replaceFirst(elementValue[k], "");
				
				if(result.length()>0 && connMap.containsKey(k-1)){
					result=result.substring(0, result.length()-connMap.get(k-1).length());
				}else{
					result=result.replaceFirst(elementValue[k], "");
				}
			}
		}
		ruleVal = result;
		
		
		return ruleVal;
	}
	
	
	/*********************************************************************************/
	/**************************  下面部分为方法定义的表达式格式 *****************************/
	/*********************************************************************************/
	
	
	private static String checkDataParamers(Map<String,FreemarkerParamObject> rootMap,String attrRuleParamers){
		//最后结果
		StringBuilder result=new StringBuilder();
		StringBuilder atrrValue=new StringBuilder();
		
		//单函数格式 ${函数名说明：#类名&方法名&参数1,参数2}   中文拼音
		String[] attrArrays=attrRuleParamers.split("-");
		// Segments are separated by "-" and only those containing "#" are treated as functions.
		// For "${flag?#Util&calc&0,1}", attrName is "flag", CLASS_NAME is "Util", METHOD_NAME is
		// "calc", and "flag=0,1&" is appended to atrrValue. The segment itself becomes "${flag}".
		for (int i = 0; i < attrArrays.length; i++) {
			String[] ontAttrArray=attrArrays[i].split(SPLIT_TODO);
			
			if (ontAttrArray.length>1) {
				//方法格式：${函数名}
				String attrAllName=ontAttrArray[0];
				int start=attrAllName.indexOf("${");
				int end=attrAllName.length();
				
				if(attrAllName.contains("?")){
					end=attrAllName.lastIndexOf("?");
				}
				
				//属性名称
				String attrName=attrAllName.substring(start+2,end);
				
				//类名&方法名&参数1,参数2#- ---两个# 一个#表示参数个数
				String[] classMthodPara=ontAttrArray[1].split(SPLIT_PARAMERS);
				
				if(classMthodPara.length > 2){
					CLASS_NAME=classMthodPara[0];
					METHOD_NAME=classMthodPara[1];

					String attrVal[]=classMthodPara[2].split("}");
					
					//是否可以显示
					boolean isShowSubString=true;
					// 返回参数
					atrrValue.append(attrName).append("=").append(attrVal[0]);
					atrrValue.append(SPLIT_PARAMERS);
					//底标0/1说明
					if(attrAllName.contains("?")){
						//取定义的值
						String attrValInput=rootMap.containsKey(attrName) ? rootMap.get(attrName).getValue() : "";
	
						String[] methodParams=attrVal[0].split(",");
						for (String notShowAttr : methodParams) {
							// With "?", the segment is reduced to "${name}" when the map's value
							// for name equals one of the listed parameters or is empty.
							if(attrValInput.equals(notShowAttr)||attrValInput.equals("")){
								isShowSubString=false;
								String rightAttr=attrAllName.substring(0,attrAllName.lastIndexOf("?"));
								attrArrays[i]=rightAttr+"}";
								break;
							}
						}
					}if(isShowSubString){
						// A bare "?" is dropped, since "${name?}" does not parse; text after it is kept.
						attrArrays[i]=(attrAllName.endsWith("?") ? attrAllName.substring(0, end) : attrAllName)+"}";
					}
				}
			}
			result.append(attrArrays[i]).append("-");
		}
		
		// Trailing "&" is dropped, giving for example "flag=0,1". With no function segment,
		// PARAMATER_VALUE keeps whatever an earlier call left.
		if (atrrValue.length()>1) {
			PARAMATER_VALUE = atrrValue.substring(0, atrrValue.lastIndexOf(SPLIT_PARAMERS));
		}
		
		// An empty input splits to one empty segment, so result is just "-" and an empty string is
		// returned.
		if(result.length() >1){
			return result.substring(0, result.lastIndexOf("-"));
		}else{
			return "";
		}
		
	}
	@SuppressWarnings({ "rawtypes", "unchecked"})
	private static Object getDateDetail(Map<String,FreemarkerParamObject> rootMap){
		// The default plain Object is not a Map, so any failure below leaves the caller's map in
		// use.
		Object result=new Object();
		
		try {
			Class<?> className;
			
			// The class is looked up inside com.taltatro.freemaker. It needs a public no-argument
			// constructor and a public method taking (Map, String). Any failure is printed, and a
			// plain Object is returned.
			className = Class.forName(PACKAGENAME+"."+CLASS_NAME);
	
		
			Object object=className.newInstance();
			
			Method method=getMethod(className);
			
			if(method!=null){
				result=method.invoke(object, rootMap,PARAMATER_VALUE);
			}
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Class.getMethod finds only a public method, including an inherited one, named METHOD_NAME
	 * with exactly the parameters (Map, String). When none exists, null is returned and
	 * getDateDetail skips the call.
	 */
	private static Method getMethod(Class<?> className){
		Method method=null;
		
		ArrayList<Class<?>> paramerClass=new ArrayList<Class<?>>();
		paramerClass.add(Map.class);
		paramerClass.add(String.class);
		
		try {
			//传入两个参数
			method=className.getMethod(METHOD_NAME,paramerClass.toArray(new Class[0]));
	
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return method;
	}
    
    /**
     * The template already uses the underscore names that convertValueMapToFPOMap produces from
     * the dotted keys, so no name rewriting is needed and no function segment triggers reflection.
     */
    public static void main(String args[]) {
    	String abc = "${t_oid_a}(${t_oid_b})${c}";
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("t_oid.a", "sample");
    	map.put("t_oid.b", "1972");
    	map.put("c", "c");
    	
    	boolean is = isFreemarkExpression(abc);
    	
    	if(is) {
    		Map<String, FreemarkerParamObject> ff = convertValueMapToFPOMap(map);
    		String value = getValueByTempRule(ff, abc);
    		System.out.println(value);
    	}
    	
    }
}
