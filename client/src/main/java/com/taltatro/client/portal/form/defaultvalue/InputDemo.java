/*
 * Sample default-value class that returns the fixed text DefaultValue is demo! and ignores the
 * action passed in.
 */
package com.taltatro.client.portal.form.defaultvalue;

import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;

/**
 * @名称：InputDemo
 * @描述：演示用的默认值自定义类
 * 
 */
public class InputDemo implements IFormFieldDefaultValue {

	@Override
	public String getDefaultValue(AbstractBatchBusionessOperationAction btnInstance)
			throws Exception {

		return "DefaultValue is demo!";
	}

}
