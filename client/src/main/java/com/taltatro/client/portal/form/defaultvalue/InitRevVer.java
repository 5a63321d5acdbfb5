/*
 * Default-value class whose result is the fixed text A.1, so
 * !com.taltatro.client.portal.form.defaultvalue.InitRevVer! in a default resolves to A.1 when the
 * call succeeds.
 */
package com.taltatro.client.portal.form.defaultvalue;

import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;

/**
 * @名称：InitRevVer 
 * @描述：修订版本默认值，取值A.1
 */
public class InitRevVer implements IFormFieldDefaultValue {

	@Override
	public String getDefaultValue(AbstractBatchBusionessOperationAction btnInstance) throws Exception {
		
		String bizTypeName = btnInstance.getButtonParams().get("type");
		
		return "A.1";
	}

}
