package com.taltatro.client.utils.excel;

import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * excel工作簿规则设置类
 */
public interface WorkboolStyleSetting {

	/**
	 * 获取cell：style的map。
	 * key 格式为 行号*列号，形如 “1*1”。
	 * style 为需要采用的规则。
	 * @return
	 */
	public LinkedHashMap<String, CellStyle> getStyleMap();

}
