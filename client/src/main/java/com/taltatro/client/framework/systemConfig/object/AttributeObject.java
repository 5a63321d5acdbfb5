package com.taltatro.client.framework.systemConfig.object;

/**
 * Attribute definition whose flags and length are kept as strings. Instances sort and display by
 * name only, so two attributes with equal names compare as 0 even when their ids differ.
 */
public class AttributeObject implements Comparable<AttributeObject> {

	private String id = "";

	private String name = "";

	private String internalname = "";

	private String isOnly = "";

	private String desc = "";

	private String isEmpty = ""; 

 	private String isGroup = "";

 	private String isKey = "";

 	private String dataType = "";

 	private String attrRuleId = "";

    private String attLengh ="";

    private String parentId ="";

	/**
	 * Orders by name alone, so this ordering is not consistent with equals. A sorted set would
	 * drop attributes that share a name, and o.name being null throws NullPointerException.
	 */
	public int compareTo(AttributeObject o) {

		return name.compareTo(o.name);
	}
 
	/**
	 * These fields have no initializer, unlike the ones above, so they stay null until set.
	 */
	private String createTime;    
	private String createUser;   
	private String updateTime;   
	private String updateUser;   
	private String licensors;         
	private AttrRangeObject[] attrRangeObject;
	/**
	 * @return Returns the id.
	 */ 
	public String getId() {
		return id;  
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
								 
		this.id = id;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name; 
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the internalname.
	 */
	public String getInternalname() {
		return internalname;
	}

	/**
	 * @param internalname The internalname to set.
	 */
	public void setInternalname(String internalname) {
		this.internalname = internalname;
	}

	/**
	 * @return Returns the desc.
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc The desc to set.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return Returns the attrRangeObject.
	 */
	public AttrRangeObject[] getAttrRangeObject() {
		return attrRangeObject;
	}

	/**
	 * @param attrRangeObject The attrRangeObject to set.
	 */
	public void setAttrRangeObject(AttrRangeObject[] attrRangeObject) {
		this.attrRangeObject = attrRangeObject;
	}
	
	/**
	 * Returns the name so list and combo renderers show it directly. It is "" when unset.
	 */
	public String  toString(){
		
		return name;
		
	}
	


	/**
	 * @return Returns the isEmpty.
	 */
	public String getIsEmpty() {
		return isEmpty;
	}
	/**
	 * @param isEmpty The isEmpty to set.
	 */
	public void setIsEmpty(String isEmpty) {
		this.isEmpty = isEmpty;
	}
	/**
	 * @return Returns the isGroup.
	 */
	public String getIsGroup() {
		return isGroup;
	}
	/**
	 * @param isGroup The isGroup to set.
	 */
	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}
	/**
	 * @return Returns the isKey.
	 */
	public String getIsKey() {
		return isKey;
	}
	/**
	 * @param isKey The isKey to set.
	 */
	public void setIsKey(String isKey) {
		this.isKey = isKey;
	}
	/**
	 * @return Returns the dataType.
	 */
	public String getDataType() {
		return dataType;
	}
	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	/**
	 * @return Returns the attrRuleId.
	 */
	public String getAttrRuleId() {
		return attrRuleId;
	}
	/**
	 * @param attrRuleId The attrRuleId to set.
	 */
	public void setAttrRuleId(String attrRuleId) {
		this.attrRuleId = attrRuleId;
	}

	public String getIsOnly() {
		return isOnly;
	}

	public void setIsOnly(String isOnly) {
		this.isOnly = isOnly;
	}

	public String getAttLengh() {
		return attLengh;
	}

	public void setAttLengh(String attLengh) {
		this.attLengh = attLengh;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
}
