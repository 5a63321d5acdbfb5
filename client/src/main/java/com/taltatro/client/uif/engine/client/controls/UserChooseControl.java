/*
 * Custom control for choosing users; its behaviour comes from an interceptor created by reflection
 * from the item's value, or a default user-selection action class when that value is empty.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.client.custom.ICustomAttributeInteceptor;

/**
 * 用户选择控件
 */
public class UserChooseControl extends BaseCustomControl {
	
	private static final long serialVersionUID = -8097238918177976518L;
	

	public UserChooseControl(){
	}
	
	public UserChooseControl(PRMItem item) {
		super(item);
	}


	/**
	* 获得自定义属性拦截器实例，未配置类名时使用默认的用户选择动作
	* @return  
	 */
	@Override
	protected ICustomAttributeInteceptor getCustomInteceptorInstance() {
		// The class needs a public no-argument constructor. An instance that is not an
		// interceptor, or any reflection failure, yields null, with failures printing their stack
		// trace. A created interceptor is bound to this control before being returned.
		ICustomAttributeInteceptor res = null;
		String className = getPRMItem().getItemValue();
		try {
			if(className == null || "".equals(className)){
				className = "com.taltatro.client.uif.actions.client.SelectorUserAction";
			}
			Class<?> c =Class.forName(className);			
			Object obj = c.getConstructor(new Class[]{}).newInstance(new Object[]{});
			
			if(obj == null){
				return res;
			}			
			if(obj instanceof ICustomAttributeInteceptor){
				res	=(ICustomAttributeInteceptor)obj;
				res.setCustomControl(this);	
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return res;
	}

}
