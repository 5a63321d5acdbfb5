/*
 * Contract for classes named in a form default as !fully.qualified.Name!; the returned text
 * replaces that token in the default.
 */
package com.taltatro.client.portal.form.defaultvalue;

import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;

/** 
 * @ClassName: IFormFieldDefaultValue 
 * @Description: 表单项控件的为自定义类构造默认值为接口
 */
public interface IFormFieldDefaultValue {

	public String getDefaultValue(AbstractBatchBusionessOperationAction btnInstance) throws Exception;

}
