/*
 * Resolves an action key to a business operation action and an icon file name. Each lookup
 * rebuilds the whole key map, so every call returns a new action instance and no state is shared
 * between calls. Unknown keys give a null action or an empty icon name. Several keys reuse other
 * classes; for example "addSave" maps to AddAction and "close" to EditAction.
 */
package com.taltatro.client.uif.actions.client;

import java.util.HashMap;

/**
 * 
 * <code>BOAFactory</code>。 <p> 描述:动作工程类 </p>
 * 
 */
public final class BOAFactory {

	/**
	 * Only this class creates an instance, to own the non-static InnerStruct objects.
	 */
	private BOAFactory() {
	}

	/**
	 * 
	 * <code>getAction</code>。 <p> 描述:根据动作关键字定义获得动作的实例 </p>
	 * 
	 * @param key 动作关键字
	 * @return BusinessOperationAction 动作输出值
	 */
	public static BusinessOperationAction getAction(String key) {
		BusinessOperationAction boa = null;
		HashMap<String, InnerStruct> map = getActionMap();
		// A key that is absent, including null, returns null, so callers must check the result.
		if (map.containsKey(key)) {
			boa = map.get(key).getAction();
		}
		return boa;
	}

	/**
	 * 
	 * <code>getActionIcon</code>。 <p> 描述:根据动作关键字定义获得动作的图标 </p>
	 * 
	 * @param key 动作关键字
	 * @return String
	 */
	public static String getActionIcon(String key) {
		String icon = "";
		HashMap<String, InnerStruct> map = getActionMap();
		if (map.containsKey(key)) {
			icon = map.get(key).getIcon();
		}
		return icon;
	}

	/**
	 * 
	 * <code>getActionMap</code>。 <p> 描述:返回动作关键字到动作及图标的映射 </p>
	 * 
	 * @return HashMap<String,InnerStruct>
	 */
	private static HashMap<String, InnerStruct> getActionMap() {
		// Needed because InnerStruct is an inner class and requires an enclosing instance.
		BOAFactory boaf = new BOAFactory();
		HashMap<String, InnerStruct> map = new HashMap<String, InnerStruct>();
		boaf.new InnerStruct(null, "");
		// 公共的动作
		map.put("add", boaf.new InnerStruct(new AddAction(), "add.png"));
		map.put("edit", boaf.new InnerStruct(new EditAction(), "edit.png"));
		map.put("del", boaf.new InnerStruct(new DeleteAction(), "delete.png"));
		map.put("remove", boaf.new InnerStruct(new RemoveAction(), "remove.gif"));
		map.put("copy", boaf.new InnerStruct(new CopyAction(), "copy.gif"));
		map.put("paste", boaf.new InnerStruct(new PasteAction(), "paste.gif"));
		map.put("cut", boaf.new InnerStruct(new CutAction(), "cut.png"));
		map.put("download", boaf.new InnerStruct(new DownloadAction(),	"download.png"));
		// 特有的动作
		map.put("rev", boaf.new InnerStruct(new RevisionAction(), "arrow_divide.png"));
		map.put("transfer", boaf.new InnerStruct(new TransferAction(), "arrow_switch.png"));
		map.put("browse", boaf.new InnerStruct(new BrowserAction(), "pause.png"));

		map.put("choose", boaf.new InnerStruct(new ChooseAction(), "add.png"));
		map.put("choosedoc", boaf.new InnerStruct(new ChooseDocAction(), "plugin.png"));

		map.put("addSave", boaf.new InnerStruct(new AddAction(),"save.png"));
		map.put("editSave", boaf.new InnerStruct(new EditAction(),"save.png"));
		map.put("CloseAddOrEditDialog", boaf.new InnerStruct(new EditAction(),"cancel.png"));
		map.put("close", boaf.new InnerStruct(new EditAction(),"cancel.png"));
		map.put("statistic", boaf.new InnerStruct(new ChooseDocAction(),"chart_bar.png"));
		map.put("import", boaf.new InnerStruct(new ChooseDocAction(),"import.png"));
		map.put("export", boaf.new InnerStruct(new ChooseDocAction(),"export.png"));

		return map;

	}

	/**
	 * Pairs one action instance with its icon file name; entries are built once per map and read
	 * through the getters.
	 */
	class InnerStruct {

		BusinessOperationAction action = null;
		String icon = "";

		public InnerStruct(BusinessOperationAction action, String icon) {
			this.action = action;
			this.icon = icon;
		}

		public BusinessOperationAction getAction() {
			return action;
		}

		public void setAction(BusinessOperationAction action) {
			this.action = action;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
