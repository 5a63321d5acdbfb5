/*
 * Shows a read-only text field that opens a modal chooser dialog on mouse clicks while the control
 * is enabled and editable. The dialog holds a layout panel built from the item's list table and
 * style string. The style string is split into a context and reference parameters in refParamsMap;
 * those parameters later decide which region of the panel supplies the selection and which field
 * is saved. Confirming takes a single selected row or tree node and turns it into a value map. It
 * then stores "saved value,shown text" through setValue and fires REF_OBJECT_CHANGED with that
 * map. The dialog must have been opened before ok, cancel or close run, since they use its field.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * 参照对象选择控件
 */
public class RefObjChooseControl extends AbstractCustomControl{
	
	private static final long serialVersionUID = 4501645055912094463L;
	
	/**
	 * Property name fired after a selection is stored; the event's new value is the selected
	 * object's attribute map.
	 */
	public static final String REF_OBJECT_CHANGED = "REF_OBJECT_CHANGED";

	/**
	 * Search icon drawn at the bottom-right of the text field and reused as the chooser dialog's
	 * icon.
	 */
	private final Image img= VCISwingUtil.createImageIcon("search.png").getImage();

	public RefObjChooseControl(PRMItem item) {
		super(item);	
		// The control counts as editable only when the item's editable flag is anything other than
		// "1"; init and the click handler read this field, so it is set before init runs.
		this.editable = !item.getItemIsEditable().equals("1");
		init();
		this.setEditable(editable);	
		if(editable){
			txt.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		
	}

	/**
	 * Lower-cased reference parameters from the item style other than context, such as dataregion
	 * and datafield; cleared and refilled each time the dialog panel is built.
	 */
	private HashMap<String,String> refParamsMap = new HashMap<String,String>();
	/**
	 * Never typed into directly; it paints the icon and the required marker and opens the chooser
	 * on mouse clicks.
	 */
	private final VCIJTextField txt = new VCIJTextField("") {
		
		@Override
		public void paintComponent(Graphics g) {	
			super.paintComponent(g);
			 Graphics2D g2 = (Graphics2D) g;
			 if (img != null) { 
				 
				 // Anchors the icon to the field's bottom-right corner at the icon's natural size.
				 g2.drawImage(img, getWidth() - img.getWidth(null), getHeight() - img.getHeight(null), img.getWidth(null), img.getHeight(null), null);
			 }
			 
			 drawRequiredFlag(g);
			 
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			// Opening needs both the Swing enabled state and the control's own editable flag.
			if (isEnabled() && editable) {
				if(isClickImage(e)){
					showRefObjChooseDialog();
				}
			}
		}
		
		private boolean isClickImage(MouseEvent e){
			boolean res = false;
			int imgWidth= img.getWidth(null);
			int imgHeight= img.getHeight(null);
			
			
			int width = getWidth();
			int height = getHeight();
			
			int pointX=e.getX();
			int pointY= e.getY();
			if(width - imgWidth < pointX&& pointX< width){
				if (height-imgHeight <pointY &&pointY< height){
					res = true;
				}
			}			
			res = true;
			return res;
		}
	};
	
	// 初始化布局
	private void init(){
		this.setLayout(new GridBagLayout());
		
		add(txt,getGBC(0,0,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.BOTH,0));
		// Text only changes through setValue, so the user cannot enter a value by hand.
		txt.setEditable(false);
		
		if(editable) {
			txt.setBackground(Color.WHITE);				
		}
	}
	/**
	 * A new dialog is created on every open; close and ok report errors against whichever one was
	 * opened last.
	 */
	private RefObjChooseDailog dialog = null;
	private void showRefObjChooseDialog(){
		
		
		// The dialog is built and shown later on the Swing event thread; being modal, setVisible
		// blocks there until ok or cancel hides it.
		VCISwingUtil.invokeLater(new Runnable() {
			
			public void run() {
				dialog = new RefObjChooseDailog();
				dialog.init();
				dialog.setSize(700, 500);
				dialog.setLocationRelativeTo(ClientContextVariable.getFrame());
				dialog.setVisible(true);
			}
		}, 0);
		
		
	}
	
	/**
	 * Panel inside the current dialog; ok reads the selection from one of its regions.
	 */
	private UILayoutPanel uipl =null;
	
	/**
	 * 参照对象选择对话框
	 */
	private class RefObjChooseDailog extends VCIJDialog{

		public RefObjChooseDailog() {			
			super(ClientContextVariable.getFrame(),true);		
		}

		public void init(){
			
			this.setTitle("参照对象选择");
			this.setIconImage(img);
			this.setLayout(new BorderLayout());
			this.add(getCenterDataPanel(),BorderLayout.CENTER);	
			this.add(getSouthButtonPanel(),BorderLayout.SOUTH);
			this.repaint();
			this.validate();
			this.update(this.getGraphics());		
		}
	}
	
	private UILayoutPanel getCenterDataPanel(){
		PRMItem item = getPRMItem();
		String type = item.getItemListTable();
		String context = item.getItemStyle();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("type", type);
		// 样式为以分号分隔的 key=value 参数，其中 context 为上下文，其余存入参照参数
		refParamsMap.clear();
				
		// Example: a style of context=main;dataRegion=2;dataField=unitRef gives context main and
		// refParamsMap {dataregion=2, datafield=unitref}, since parameter values are lower-cased
		// too. A single segment with no '=' is taken whole as the context, and other segments
		// without '=' are dropped.
		String paramItem[] = context.split(";");		
		if(paramItem.length==1&&!context.contains("=")){
			map.put("context", paramItem[0]);
		}else{
			for(int i=0;i<paramItem.length;i++){
				String[] params = paramItem[i].split("=",2);			
				// The key test ignores case, so Context= and CONTEXT= also set the context, and
				// its value keeps its case.
				if(params[0].trim().toLowerCase().equalsIgnoreCase("context")){			
					map.put("context", params[1].trim());
				}else if(params.length==2){
					refParamsMap.put(params[0].toLowerCase().trim(),params[1].toLowerCase().trim());
				}
			}
			
		}
		
		map.put("oid", map.get("oid"));
		map.put("fromType", type);
		map.put("fromContext", context);
		map.put("fromObjectId", map.get("oid"));
		// The chooser table is asked to allow one selected row at a time.
		map.put("tableRowSelectType", "singleSelect");		
		uipl = getUILayoutPanel(map);		
		uipl.repaint();
		uipl.validate();
		uipl.updateUI();
		
		return uipl;
	}

	
	
	
	/**
	 * @param map
	 * @return
	 */
	private UILayoutPanel getUILayoutPanel(HashMap<String,String> map) {
		// Values asked of the chooser panel come from the enclosing add/edit panel's data model
		// when one exists, so the reference lookup can depend on fields of the object being
		// edited.
		UILayoutPanel uipl = new UILayoutPanel(map){

			private static final long serialVersionUID = 7167045011920499526L;
			
			/**
			* 根据数据模型取值
			* @param key  
			* @return  
			* @see com.taltatro.client.uif.engine.client.UILayoutPanel#getValue(java.lang.String)
			 */
			@Override
			public String getValue(String key) {
				String value = super.getValue(key);
				
				ObjectAddEditPanel compt = getOwnedObjectAddEditPanel();
				
				if(compt != null && compt.getRegionPanel() != null
						&&compt.getRegionPanel().getBaseLayoutPanel() != null){ //数据从上层数据模型取值
					value = compt.getRegionPanel().getBaseLayoutPanel().getValue(key);					
				}

				return value;
			}
		};
		
		
		// Runs only inside an add/edit dialog; its input node is always passed on, its source node
		// only when that node's business object type name is not folder.
		ObjectAddEditDialog oaed = getOwnedObjectAddEditDialog();
		if(oaed != null){
			// 源数据为文件夹时不传递源数据节点
			boolean SDIsNull = true;
			if(oaed.getSourceDataNode() != null && oaed.getSourceDataNode().getClientBusinessObject() != null
					&& oaed.getSourceDataNode().getClientBusinessObject().getBusinessObject()!=null
					&& oaed.getSourceDataNode().getClientBusinessObject().getBusinessObject().btName!=null 
					&& oaed.getSourceDataNode().getClientBusinessObject().getBusinessObject().btName.equals("folder")){
				SDIsNull = false;
			}
			if(SDIsNull == true){
				uipl.setSourceDataNode(oaed.getSourceDataNode());
			}	
			uipl.setInputData(oaed.getInputDataNode());
		}				
		// The value map, prep and initMainPanel are applied in this order before the panel is
		// handed back.
		uipl.setDataValueMap(map);
		uipl.prep();
		uipl.initMainPanel();
		return uipl;
	}
	
	private ObjectAddEditPanel getOwnedObjectAddEditPanel(){

		ObjectAddEditPanel res =null;
		
		
		// Walks up the container chain from the parent component; the nearest add/edit panel wins,
		// and null comes back when no ancestor is one.
		for(Component compt = getParentComponent(); compt != null;
			compt = compt.getParent()){
			if(compt instanceof ObjectAddEditPanel){
				res = (ObjectAddEditPanel)compt;
				break;
			}
		}		
		return res;
	}
	
	/**
	* 获得所属的对象新增/编辑对话框
	* @return  
	 */
	private ObjectAddEditDialog getOwnedObjectAddEditDialog(){

		ObjectAddEditDialog res =null;
		
		
		// Same ancestor walk, looking for the enclosing add/edit dialog.
		for(Component compt = getParentComponent(); compt != null;
			compt = compt.getParent()){
			if(compt instanceof ObjectAddEditDialog){
				res = (ObjectAddEditDialog)compt;
				break;
			}
		}		
		return res;
	}
	private VCIJPanel getSouthButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		
		VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
		VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");
		btnOk.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ok();
				
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				cancel();
				
			}
		});
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}
	
	/**
	* 确定选择
	 */
	private void ok(){
		Component compt = uipl.getMainDataPanel();		
		
		// Each digit test overrides the one before, so the lowest digit named wins: dataregion 3,2
		// picks the main data panel and 1,3 picks the navigator. A non-empty value with no such
		// digit keeps 1, the navigator.
		String dataRegion = refParamsMap.get("dataregion");
		int reginoIndex = 1;
		if(dataRegion != null && !dataRegion.equals("")){
			if(dataRegion.contains("3"))
				reginoIndex = 3;
			if(dataRegion.contains("2"))
				reginoIndex = 2;
			if(dataRegion.contains("1"))
				reginoIndex = 1;
			
			
			switch (reginoIndex) {
			case 1:
				compt = uipl.getNavigatorPanel();
				break;
			case 2:
				compt = uipl.getMainDataPanel();
				break;
			case 3:
				compt = uipl.getTabPanel();
				break;	
			}
		} else if(compt == null){//当dataRegion未指定时，默认为2区域，当2区域为空时，指向3区域，如还为空时，指向1区域
			compt = uipl.getTabPanel();
			if(compt == null){
				compt = uipl.getNavigatorPanel();				
			}			
		}		
		
		Object[] objs = null;
		// Only table and tree panels yield a selection; any other component leaves objs null,
		// which ends in the select-first error.
		if(compt instanceof TablePanel){
			TablePanel tablePanel = (TablePanel)compt;
			objs = tablePanel.getTablePanelModel().getSelectObjects();
		}else if(compt instanceof TreePanel){
			TreePanel treePanel = (TreePanel)compt;
			objs  = treePanel.getDataModel().getSelectObjects();
			if(objs!=null&&objs.length>0){
				if(objs[0] instanceof IDataNode){
					// A tree node whose master object is a plain string is treated as the root and
					// rejected.
					if(((IDataNode)objs[0]).getMaterObject() instanceof java.lang.String){
						UIFUtils.showMessage(ClientContextVariable.getFrame(),"不能选择根节点");
						return;
					}
				}
			}
		}
		
		Map<String, String> valueMap = new HashMap<String,String>();
		if(objs != null && objs.length > 0){
			if(objs.length > 1){
				VCIJOptionPane.showError(dialog, "一次只能选择一条数据！");
				return;
			}
			if(objs[0] instanceof IDataNode){
				IDataNode dataNode = (IDataNode)objs[0];
				valueMap = dataNode.getValueMap();
				
				// A node with no value map gets attributes from its link object or business
				// object; any other master object type leaves the empty map.
				if(valueMap == null || valueMap.size() == 0){//值映射为空时从主对象取值
					Object obj = dataNode.getMaterObject();
					if(obj instanceof ClientLinkObject){
						valueMap = CBOHelper.getLOValueMap(((ClientLinkObject)obj).getLinkObject());
					}else if(obj instanceof ClientBusinessObject){
						valueMap = CBOHelper.getBOValueMap(((ClientBusinessObject)obj).getBusinessObject());
					}
				}				
				
			}
			setChooseRecObjToControl(valueMap);			
		}else{
			VCIJOptionPane.showError(dialog, "请先选择数据！");
			return;
		}
	}
	
	
	private void setChooseRecObjToControl(Map refObjValMap ){		
		PRMItem item=getPRMItem();
		Map<String,String> map = refObjValMap;
		// datafield names the key in the selected map whose value is saved, and it defaults to
		// oid.
		String datafield=refParamsMap.get("datafield");
		if(datafield!=null&&!datafield.equalsIgnoreCase(""))
		{
			datafield=datafield.toLowerCase().trim();
		}else
		{
			datafield="oid";
		}
		String saveId=getNOtNullString(map.get(datafield));

		String showString="";
		// t_oid, f_oid or a dotted path counts as a link reference. Its shown text is the map
		// entry named by the item's list value, or that name itself when the entry is missing.
		if(datafield.equals("t_oid")||datafield.equals("f_oid")||datafield.contains("."))//链接参照
		{
			showString=map.get(item.getItemListVal());
			if(showString==null)showString=item.getItemListVal();
		}else
		{
			//通过参照的业务类型读取对象，获得展示字段
			showString=getShowString(datafield,saveId,item.getItemListVal());
			
		}
		// Example: saved value 42 and text Alpha give "42,Alpha"; since setValue splits on every
		// comma, a shown text containing commas displays only up to its first comma.
		String newVal=""+saveId+","+showString+"";
		setValue(newVal);
		
		// The dialog is hidden before listeners hear of the change; with a null old value the
		// event is always delivered.
		close(VCIJDialog.DialogResult.OK);
		firePropertyChange(REF_OBJECT_CHANGED,null,refObjValMap);
	}
	
	/**
	 * Takes the reference type from refAtrrName's attribute definition. When that is empty, it
	 * uses the item field's definition instead, keeping only the last dotted segment, so
	 * unitRef.name becomes name. The object with that oid and type is read and its refObjAttrName
	 * attribute returned; no type or a PLException yields an empty string.
	 */
	private String getShowString(String refAtrrName,String Oid,String refObjAttrName)
	{
		try{
			
			AttributeDef attributeDef=ApProvider.getAbItemByName(refAtrrName);
			OtherInfo otherInfo=OtherInfo.getOtherInfoByText(attributeDef.other);
			String refTypeName=otherInfo.getRefTypeName();
			// 字段可能存在多级关联（如 unitRef.name），取最后一级属性名
			if(refTypeName==null||refTypeName.trim().equals("")){
				PRMItem item=getPRMItem();
				String itemField=item.getItemField();
				if(itemField.indexOf(".")>0)
				{
					String[] strs=itemField.split("\\.");
					itemField=strs[strs.length-1];
				}
				
				attributeDef=ApProvider.getAbItemByName(itemField);
				otherInfo=OtherInfo.getOtherInfoByText(attributeDef.other);
				refTypeName=otherInfo.getRefTypeName();
			}
			
			
			BusinessObject refBO=null;
			if(refTypeName!=null&&!"".equals(refTypeName))
			{
				refBO=ServiceProvider.getBOFService().readBusinessObject(Oid, refTypeName);
			}else
			{
				return "";
			}
			ClientBusinessObject helper=new ClientBusinessObject();
			helper.setBusinessObject(refBO);
			return helper.getAttributeValue(refObjAttrName);
			
		}catch(PLException ex)
		{
			ex.printStackTrace();
			return "";
		}
	}
	private String getNOtNullString(String string)
	{
		if(string==null)
		{
			return "";
		}
		return string;
	}
	/**
	 * Lets outside code fire a property change with a map value through this control.
	 */
	public void firePropertyChangeManual(String propertyName,
			String oldValue, Map<String, String> newValue){
		super.firePropertyChange(propertyName, oldValue, newValue);;
	}
	
	/**
	* 取消选择
	 */
	private void cancel(){
		close(VCIJDialog.DialogResult.CANCEL);
	}
	
	private void close(VCIJDialog.DialogResult dialogRes){
		dialog.setDialogResult(dialogRes);
		dialog.setVisible(false);		
	}
	
	private String key = "";

	
	public String getKey() {
		return key;
	}

	
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Saved part of the last value given to setValue, not the displayed text.
	 */
	private String value = "";	

	
	public String getValue() {
		return value;
	}

	/**
	* 值格式为 “保存值,显示值”
	* @param value
	* @see com.taltatro.client.uif.engine.client.controls.AbstractCustomControl#setValue(java.lang.String)
	 */
	@Override	
	public void setValue(String value) {
		// Null or empty input leaves both the saved value and the shown text unchanged; "42,Alpha"
		// saves 42 and shows Alpha, and "42" alone keeps the old text.
		if(value == null||"".equals(value)){
			return;
		}
		String[] values = value.split(",");
		if(values == null || values.length <1){
			return;
		}
		this.value = values[0];
		if(values.length >= 2){
			txt.setText(values[1]);
		}
	}

	/**
	 * Read by the constructor, init and the click handler; setEditable changes only this flag, not
	 * the text field's look.
	 */
	private boolean editable = true;
	@Override
	public void setEditable(boolean editable) {
		this.editable=editable;
	}


	@Override	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEditable(enabled);
		txt.setEnabled(enabled);
	}
	
}
