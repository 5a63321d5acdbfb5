/*
 * Contract for combo box data sources: list every entry, and return the display text for one
 * stored key.
 */
package com.taltatro.client.uif.engine.client.combobox;

import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;

/**
 * 下拉框数据源提供器接口，自定义数据源实现类需要继承AbstractComboBoxDataProvider
 */
public interface IComboBoxDataProvider {
	
	public VCIJComboBoxModelValueObject[] getDatas();
	
	public String getDataByCreateValue(String key);

}
