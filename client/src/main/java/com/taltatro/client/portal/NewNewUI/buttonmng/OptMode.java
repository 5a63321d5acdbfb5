/*
 * Lists the three button operation modes, each with a name, a label and an int value, and finds a
 * mode by any of those keys with a linear, case-insensitive scan.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.common.portal.enums.GetByType;

/**
 * 操作按钮类型
 */
public enum OptMode
{
	View("View", "View", 0),
	/**
	 * Its name is "Table", so getByName("Add") finds nothing while getByName("table") returns Add.
	 */
	Add("Table", "表格", 1),
	Update("Update", "Update", 2);
	
	private String name = "";
	private String label = "";
	private int intVal = 1;
	
	private OptMode(String name ,String label, int intVal){
		this.name = name;
		this.label = label;
		this.intVal = intVal;
	}
	/**
	 * @功能：根据传入的name匹配相应的枚举对象
	 * @param name
	 * @return
	 */
	public static OptMode getByName(String name){
		return getByType(GetByType.Name, name);
	}
	/**
	 * @功能：根据传入的label匹配相应的枚举对象
	 * @param label
	 * @return
	 */
	public static OptMode getByLabel(String label){
		return getByType(GetByType.Label, label);
	}
	/**
	 * @功能：根据传入的value匹配相应的枚举对象
	 * @param intVal
	 * @return
	 */
	public static OptMode getByIntVal(int intVal){
		// Compares as text, so 2 becomes "2" and matches Update.
		return getByType(GetByType.IntVal, String.valueOf(intVal));
	}
	/**
	 * @功能：根据传入的类型和值匹配相应的枚举对象
	 * @param type
	 * @param val
	 * @return
	 */
	public static OptMode getByType(GetByType type ,String val){
		OptMode[] alls = OptMode.getAll();
		OptMode res = null;
		for(OptMode obj : alls){
			if(type == GetByType.Name){
				if(obj.getName().equalsIgnoreCase(val)){
					res = obj;
					break;
				}
			}
			else if(type == GetByType.Label){
				if(obj.getLabel().equalsIgnoreCase(val)){
					res = obj;
					break;
				}
			}
			else if(type ==GetByType.IntVal){
				if(String.valueOf(obj.getIntVal()).equalsIgnoreCase(val)){
					res = obj;
					break;
				}
			}
		}
		// Null when no constant matches or the type is not one of the three handled.
		return res;
	}
	/**
	 * @功能：得到本枚举类的所有OptMode对象
	 * @return
	 */
    public static OptMode[]  getAll(){
		return OptMode.values();
	}
    
	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared, so these setters change the value every later lookup and caller
	 * sees.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIntVal() {
		return intVal;
	}

	public void setIntVal(int intVal) {
		this.intVal = intVal;
	}
}
