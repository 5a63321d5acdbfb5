/*
 * Wraps a KeyValueInfo and passes key and value access through to it.
 */
package com.taltatro.client.workflow.editor.ui;

/**
 *属性值包装器
 */
public class KeyValueInfoWrapper{
	
	private KeyValueInfo keyValue;
	
	public KeyValueInfoWrapper() {
		keyValue = new KeyValueInfo();
	}
	
	public KeyValueInfoWrapper(String key,String value) {
		keyValue = new KeyValueInfo(key,value);
	}
	
	/**
	 * The given object is stored as is, so the setters change it for every other holder as well.
	 */
	public KeyValueInfoWrapper(KeyValueInfo keyValue) {
		this.keyValue = keyValue;
	}

	public String getKey() {
		return keyValue.getKey();
	}

	public void setKey(String key) {
		keyValue.setKey(key);
	}

	public String getValue() {
		return keyValue.getValue();
	}

	public void setValue(String value) {
		keyValue.setValue(value);
	}
	
	public KeyValueInfo getKeyValue() {
		return keyValue;
	}

	@Override
	public String toString() {
		return keyValue.getValue();
	}
}
