/*
 * Lists, in a table, the attributes a form can be built from, and opens
 * UIContexBuilderWrapperDialog for the selected rows when the buildForm button is clicked. Each
 * load goes through DataProvider.getDatas to getAttrItems, which clears map and rebuilds the whole
 * list. For a business type it adds that type's fixed and custom attributes and follows references
 * recursively. For a link type it adds the link's own attributes plus the direct attributes of its
 * from and to types, prefixed f_oid. and t_oid. The isBtm flag and the matching wrapper must be
 * set before a load; a null wrapper gives an empty table.
 */
package com.taltatro.client.tool.panel;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.tool.FormAttrSettingPanel;
import com.taltatro.client.tool.dialog.UIContexBuilderWrapperDialog;
import com.taltatro.client.tool.wrapper.AttribItemWrapperEx;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.btm.BtmAndApName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BtmItemAttrTablePanel extends VCIJPanel implements ActionListener {
	private static final long serialVersionUID = 4485213175457227347L;

	class DataProvider extends AbstractVCIJTableDataProvider<AttribItemWrapperEx> {
		@Override
		public String[] getSpecialColumns() {
			// split keeps the tab-only last entry because it is not empty, so there are eleven
			// column names; getNewRowNode fills only the first ten.
			return "业务类型,名称,标签,描述,数据类型,参照类型,允许为空,长度,枚举类型,其它,\t\t\t\t"
					.split(",");
		}
		
		public int getTotal() {
			// total is assigned by getDatas, so this reflects the most recent load.
			return total;
		}

		public AttribItemWrapperEx[] getDatas(final int start, final int limit) {
			// start and limit are not used: every call rebuilds and returns all attributes at
			// once.
			AttribItemWrapperEx[] res = getAttrItems();
			total = res.length;
			return res;
		}

		public VCIJTableNode<AttribItemWrapperEx> getNewRowNode(AttribItemWrapperEx obj) {
			VCIJTableNode<AttribItemWrapperEx> node = new VCIJTableNode<AttribItemWrapperEx>(obj);
			int i = 0;
			String[] names = getSpecialColumns();
			AttributeDef ai = obj.getAttribItem();
			// Values follow the order of the column names, with i stepping one column per call, so
			// reordering either side shifts every later column.
			node.setPropertyValue(names[i++], obj.getOwnedType());
			node.setPropertyValue(names[i++], ai.name);
			node.setPropertyValue(names[i++], ai.label);
			node.setPropertyValue(names[i++], ai.description);
			node.setPropertyValue(names[i++], ai.vtDataType);
			
			node.setPropertyValue(names[i++], obj.getRefBtmType());
			node.setPropertyValue(names[i++], obj.getAllowNull());
			node.setPropertyValue(names[i++], obj.getLength());
			node.setPropertyValue(names[i++], obj.getEnumName());
			node.setPropertyValue(names[i++], ai.other);
			return node;
		}
	}
	/**是否业务类型*/
	private boolean isBtm = false;
	/**业务类型*/
	private BTWrapper bTWrapper = null;
	/**链接类型*/
	private LinkTypeWrapper linkTypeWrapper = null;
	
	/**
	 * Attributes gathered in the current load, keyed by owning type, a dot and the possibly
	 * prefixed attribute name; cleared at the start of each load.
	 */
	private Map<String, AttribItemWrapperEx> map = new LinkedHashMap<String, AttribItemWrapperEx>();
	/** Business types on the current reference path. */
	private Set<String> refPath = new HashSet<String>();
	/**获取列表*/
	private AttribItemWrapperEx[] getAttrItems() {
		map.clear();
		AttribItemWrapperEx[] res = new AttribItemWrapperEx[0];
		try {
			// contains is overridden to look up map rather than compare items, so an item counts
			// as present only once its key is in map, and duplicates are judged by that key.
			List<AttribItemWrapperEx> list = new LinkedList<AttribItemWrapperEx>(){
				private static final long serialVersionUID = 6917342504818179154L;

				public boolean contains(Object o) {
					AttribItemWrapperEx aiwe =(AttribItemWrapperEx) o;
					return map.containsKey(aiwe.getOwnedType() + "." + aiwe.abItem.name);
				}
				
			};
			BTWrapper biw = null;
			if(isBtm){
				biw = getBtmItemWrapper();
				if (biw == null){
					return res;
				}
				
				String btmName = biw.bizType.name;
				addBtmItemToList(btmName, "", list, true);
			}else{
				LinkTypeWrapper ltwe = getLinkTypeWrapper();
				//判断链接类型是否为空
				if (ltwe == null){
					return res;
				}
				//获取链接类型的自定义属性
				addLinkTypeAttrToList(ltwe.linkType.name, ltwe.linkType.attributes, list);
				// From and to types are added without recursion, so only their direct attributes
				// appear, each behind its prefix, such as f_oid.id.
				addLinkTypeBtmToList("f_oid.", ltwe.linkType.btmItemsFrom, list);
				addLinkTypeBtmToList("t_oid.", ltwe.linkType.btmItemsTo, list);
			}
			
			
			res = list.toArray(res);
			Arrays.sort(res, new Comparator<AttribItemWrapperEx>() {
				@Override
				public int compare(AttribItemWrapperEx o1, AttribItemWrapperEx o2) {
					return o1.getPingYing().compareTo(o2.getPingYing());
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	
	private void addLinkTypeAttrToList(String linkType, String[] attrs, List<AttribItemWrapperEx> list) throws PLException{
		
		// Link attributes go into list only and are not keyed in map; each name costs one lookup
		// on the attribute service.
		for (String attr : attrs) {
			AttributeDef ai = APClient.getService().getAttributeDefByName(attr);
			AttribItemWrapperEx aiwe = new AttribItemWrapperEx(linkType, ai);
			list.add(aiwe);
		}
	}
	private void addLinkTypeBtmToList(String refPrefix, String[] btmNames, List<AttribItemWrapperEx> list) throws PLException{
		
		for (String btmName : btmNames) {
			addBtmItemToList(btmName, refPrefix, list, false);
		}
	}
	/**
	 * Adds synthetic id, name and description string attributes behind refPrefix, ahead of the
	 * type's own attributes. With prefix owner. they become owner.id, owner.name and
	 * owner.description. Any whose key is already in map is skipped.
	 */
	private void addFixedCommonAttrToList(String btmName, String refPrefix,List<AttribItemWrapperEx> list ){
		//为每个业务类型添加标准属性ID、名称、描述
		AttributeDef attributeDef = new AttributeDef();
		attributeDef.name = refPrefix + "id";
		attributeDef.label = "编号";
		attributeDef.vtDataType = "VTString";
		AttribItemWrapperEx id = new AttribItemWrapperEx(btmName, attributeDef);
		if(!list.contains(id)){
			list.add(id);
			map.put(btmName + "." + id.abItem.name, id);
		}
		attributeDef = new AttributeDef();
		attributeDef.name = refPrefix + "name";
		attributeDef.label = "名称";
		attributeDef.vtDataType = "VTString";
		AttribItemWrapperEx name = new AttribItemWrapperEx(btmName, attributeDef);
		if(!list.contains(name)){
			list.add(name);
			map.put(btmName + "." + name.abItem.name, name);
		}
		attributeDef = new AttributeDef();
		attributeDef.name = refPrefix + "description";
		attributeDef.label = "描述";
		attributeDef.vtDataType = "VTString";
		AttribItemWrapperEx desc = new AttribItemWrapperEx(btmName, attributeDef);
		if(!list.contains(desc)){
			list.add(desc);
			map.put(btmName + "." + desc.abItem.name, desc);
		}
	}
	
	/**
	 * Adds the fixed attributes, then the custom ones, with each name rewritten with refPrefix
	 * before the duplicate check. When recurrsion is true it descends into referenced types, using
	 * the attribute's full name plus a dot as the new prefix. Prefixes chain: if A.owner refers to
	 * B and B.dept refers to C, C's id appears as owner.dept.id, keyed C.owner.dept.id.
	 */
	private void addBtmItemToList(String btmName, String refPrefix, List<AttribItemWrapperEx> list, boolean recurrsion) throws PLException{
		//获取业务类型
		BizType bt = BtmClient.getService().getBizTypeByName(btmName);
		BtmAndApName ban = new BtmAndApName(bt.name, bt.apNameArray);
		//获取业务类型的自定义属性
		AttributeDef[] ais = APClient.getService().getAttributeDefsByNames(ban.apName);
		
		addFixedCommonAttrToList(btmName, refPrefix, list);
		for (int i = 0; i < ais.length; i++) {
			AttributeDef ai = ais[i];
			AttribItemWrapperEx aiw = new AttribItemWrapperEx(btmName, ai);
			aiw.abItem.name = refPrefix + aiw.abItem.name;
			// A reference is only followed when its attribute was newly added, so an already seen
			// key never triggers a second descent.
			if(!list.contains(aiw)){
				list.add(aiw);
				map.put(btmName + "." + aiw.abItem.name, aiw);
				if(recurrsion){
					// Follows a reference to another business type by appending this attribute's
					// name to the prefix. For example, attribute "owner" referencing type B adds
					// B's id as "owner.id". A reference to the type itself, or to a type already on the
					// current reference path, is not followed.
					if(!"".equals(aiw.getRefBtmType()) && !btmName.equals(aiw.getRefBtmType()) && !refPath.contains(aiw.getRefBtmType())){
						// btmName stays in refPath only while its references are followed. The
						// finally removes it even if a service call throws, so sibling branches
						// can still reach the same type. If A.owner refers to B and B.parent
						// refers to A, refPath holds A while B is processed, so parent is skipped.
						refPath.add(btmName);
						try {
							addBtmItemToList(aiw.getRefBtmType(), aiw.abItem.name + ".", list, recurrsion);
						} finally {
							refPath.remove(btmName);
						}
					}
				}
			}
		}
	}
	
	/**-----------------------table-----------------------------*/

	/** 属性项目添加 */
	public BtmItemAttrTablePanel(FormAttrSettingPanel ownedPanel) {
		super();
		this.ownedPanel = ownedPanel;
		// The action map is filled before the buildForm button is created with this panel as its
		// listener.
		initActionMap();
		setLayout(new BorderLayout());

		tablePanel = new VCIJTablePanel<AttribItemWrapperEx>(
				new DataProvider());
		tablePanel.setShowColumnSetting(false);
		tablePanel.setColumnDefaultWidth(150);
		List<VCIJButton> custombButtons = new LinkedList<VCIJButton>();
		custombButtons.add(VCISwingUtil.createVCIJButton("buildForm", "生成表单", "生成表单", "wand.png", this));
		tablePanel.setCustomButtons(custombButtons);

		tablePanel.buildTablePanel();
		add(tablePanel, BorderLayout.CENTER);
	}

	private VCIJTablePanel<AttribItemWrapperEx> tablePanel = null;

	public VCIJTablePanel<AttribItemWrapperEx> getTablePanel() {
		return tablePanel;
	}

	public void setTablePanel(VCIJTablePanel<AttribItemWrapperEx> tablePanel) {
		this.tablePanel = tablePanel;
	}

	

	private void showBuildForm() {
		VCISwingUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				showDialog();				
			}
		}, 0);
	}
	
	
	/**
	 * Business type picked by showDialog for a link type form; showDialog updates it only for link
	 * types, before building the dialog.
	 */
	private String showType = "";
	
	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	private void showDialog(){
		List<AttribItemWrapperEx> list = getOwnedPanel().getBtmItemAttrTablePanel().getTablePanel().getSelectedRowObjectsList();
		if (list.size() <=0){
			VCIJOptionPane.showMessage(getOwnedPanel(),"请至少选择一个属性！");
			return;
		}
		//链接类型先弹出确定业务类型
		if(!getOwnedPanel().isBtmType()){
			/**验证是否是合理的业务类型*/
			String showType = getShowType(list);
			setShowType(showType);
			if(showType == null || "".equals(showType)){
				VCIJOptionPane.showMessage(getOwnedPanel(),"当是生成链接类型表单&上下文时，必须选择业务（且只能选择一个）！");
				return;
			}
		}
		
		UIContexBuilderWrapperDialog dialog = new UIContexBuilderWrapperDialog(
				ClientContextVariable.getFrame());
		dialog.setBtmItemAttrItemTablePanel(this);
		dialog.setBtmItemWrapper(getOwnedPanel().getSelectedBtm());
		dialog.setAttribItemWrapper(list);
		
		dialog.buildDialog();
		dialog.setVisible(true);
	}
	
	/**
	 * Returns the single business type owning the selected rows, skipping rows owned by the link
	 * type itself, or an empty string when there is none or more than one. For link L, rows owned
	 * by L, B and B give B; L, B and C give an empty string. The local map hides the field.
	 */
	private String getShowType(List<AttribItemWrapperEx> list){
		String showType = "";
		String linkType = getLinkTypeWrapper().linkType.name;
		Map<String, AttribItemWrapperEx> map = new HashMap<String, AttribItemWrapperEx>();
		for(AttribItemWrapperEx aiwe:list){
			String name = aiwe.getOwnedType();
			if(name.equals(linkType)){
				continue;
			}
			if(!map.containsKey(name)){
				map.put(name, aiwe);
				showType = name;
			}
			if(map.size()>1){
				showType = "";
				break;
			}
		}
		return showType;
	}

	// -------------------------- 事件相应 -------------------------//
	/** 事件映射 */
	private Map<String, Runnable> actionMap = new HashMap<String, Runnable>();

	/** 初始化事件映射Map */
	private void initActionMap() {
		actionMap.put("buildForm", new Runnable() {
			@Override
			public void run() {
				showBuildForm();
			}
		});

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionMap.containsKey(actionCommand)) {
			actionMap.get(actionCommand).run();
		}
	}

	
	
	/**
	 * @return isBtm 是否业务类型
	 */
	public boolean isBtm() {
		return isBtm;
	}

	/**
	 * @param isBtm 是否业务类型
	 */
	public void setBtm(boolean isBtm) {
		// Chooses the branch getAttrItems takes: the business type wrapper when true, the link
		// type wrapper when false.
		this.isBtm = isBtm;
	}

	/**
	 * @return bTWrapper 业务类型
	 */
	public BTWrapper getBtmItemWrapper() {
		return bTWrapper;
	}

	/**
	 * @param bTWrapper 业务类型
	 */
	public void setBtmItemWrapper(BTWrapper bTWrapper) {
		this.bTWrapper = bTWrapper;
	}

	
	private FormAttrSettingPanel ownedPanel = null;
	public FormAttrSettingPanel getOwnedPanel() {
		return ownedPanel;
	}

	public void setOwnedPanel(FormAttrSettingPanel ownedPanel) {
		this.ownedPanel = ownedPanel;
	}

	public LinkTypeWrapper getLinkTypeWrapper() {
		return linkTypeWrapper;
	}

	public void setLinkTypeWrapper(LinkTypeWrapper linkTypeWrapper) {
		this.linkTypeWrapper = linkTypeWrapper;
	}

}
