/*
 * Holds one volume record with plain getters and setters. The string fields start as empty strings
 * rather than null, while type defaults to 0 and isvalid to false.
 */
package com.taltatro.client.framework.systemConfig.volumn.object;

/**
 * 卷对象
 */
public class PvolumeObject {
	private String id = "";
	private String name = "";
	private String host = "";
	private String service = "";
	private short type;
	private String path = "";
	private boolean isvalid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(boolean isvalid) {
		this.isvalid = isvalid;
	}

	/**
	 * 列表、下拉框及表格中显示名称
	 */
	public String toString() {
		// Returns only the name, which is empty by default, so a list, combo box or table cell
		// shows this item by its name alone.
		return name;
	}
}
