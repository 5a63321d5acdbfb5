package com.taltatro.client.uif.engine.client.combobox;

import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComboBoxDataProvider implements IComboBoxDataProvider {
	
	private String param = "";
	
	public AbstractComboBoxDataProvider(){
		this("");
	}
	
	public AbstractComboBoxDataProvider(String param){
		this.param = param;
	}

	/**
	 * <return>数据源</return>
	 * @see com.taltatro.client.uif.engine.client.combobox.IComboBoxDataProvider#getDatas()
	 */
	@Override
	public abstract VCIJComboBoxModelValueObject[] getDatas();
	
	@Override
	public abstract String getDataByCreateValue(String key);

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	/**
	 * 解析参数
	 * @return Map<String, String> 参数
	 */
	protected Map<String, String> getParamKeyValueMap(){
		String paramValue = this.getParam();
		Map<String, String> map = new HashMap<String, String>();
		String paramSplit = "&";
		// Without an "&", the whole string is stored under the key "param", even when it has the
		// form "btmname=part".
		if(!this.param.contains(paramSplit)){
			map.put("param", paramValue);
		}else{
			// split takes a regular expression; "&" and "=" match literally, so
			// "BtmName=part&name=x" gives {btmname=part, name=x}.
			String[] paramGrups = this.param.split(paramSplit);
			for (String param : paramGrups) {
				String[] pvs = param.split("=");
				if(pvs.length >= 2){
					// Only the key is lowercased, so callers must look keys up in lower case;
					// values keep their case, and a repeated key keeps its last value.
					map.put(pvs[0].toLowerCase(), pvs[1]);//TODO key是否小写
				}else{
					// A group with no "=" or an empty value has at most one element, so its key
					// is stored with an empty value.
					if(pvs.length > 0){
						map.put(pvs[0], "");
					}
				}
			}
		}
		return map;
	}
	
}
