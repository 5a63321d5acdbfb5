/*
 * Contract for looking up workflow users. One method resolves a user expression for a workflow
 * template and user entity into rows of strings; the other returns one user attribute value for a
 * set of attribute conditions.
 */
package com.taltatro.client.workflow.user;

import com.taltatro.client.common.objects.UserEntityObject;

import java.util.List;
import java.util.Map;

public interface WorkflowUserInterface {
	/**
	 * <li>方法说明：提供一个用户表达式 ，查询对应用户，表达式是个固定格式，在做流程设计时提供辅助编辑器
	 */
	List<String[]> getUserByExp(String userCategory,String wfTempId,UserEntityObject userEntity);
	
	/**
	 * <li>方法说明：根据用户属性条件获取指定的用户属性值；
	 * <li>参数：userAttrMap为用户属性条件，attrName为用户属性名；返回一个字符串；
	 */
	String getAttrbuteByCondition(Map<String, String> userAttrMap, String attrName);
}
