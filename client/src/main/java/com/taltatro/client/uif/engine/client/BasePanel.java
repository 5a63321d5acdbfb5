/*
 * Builds the toolbar buttons of a region panel from the page's configured tab buttons, filtered by
 * the current user's role rights. getButtonsByTabPageId fetches rights and buttons from services,
 * sorts the buttons by plSeq and keeps the visible ones the user may use; getVCIJButton turns each
 * one into a VCIJButton wired to a ButtonActionListener, with icon and size taken from
 * configuration. addButtonsToSelf and addButtonsPanel lay the result out left to right. A right
 * value is a bit mask in which bit n grants the button whose plSeq is n. The type and context
 * given to the constructor or setters are passed to every listener.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.actions.client.BOAFactory;
import com.taltatro.client.uif.engine.client.tableArea.ButtonActionListener;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 基础Panel，继承自VCIJPanel<br>
 * 这里主要根据用户角色权限来控制各操作按钮的显隐问题
 */
public class BasePanel extends VCIJPanel {
	private static final long serialVersionUID = -160889706670945852L;
	
	/** DataModel工厂 */
    private DataModelFactory factory = null;
    /** 类型 */
    private String type = "";
    /** 上下文 */
	private String context = "";
	/** PLDefination定义 */
	private PLDefination defination;
	
	public BasePanel() {
		super();
	}
	
	/**
	 * 构造方法
	 * @param factory DataModelFactory
	 * @param type    类型
	 * @param context 上下文
	 * @param defination PLDefination
	 */
	public BasePanel(DataModelFactory factory, String type, String context, PLDefination defination) {
		super();
		this.factory = factory;
		this.type = type;
		this.context = context;
		this.defination = defination;
	}
	
	
	/** 
	 * =========================== 以下是属性的访问器SETTER/GETTER===========================
	 */
	
	/** 获取DataModel工厂  */
	public DataModelFactory getFactory() {
		return factory;
	}
	/** 设置DataModel工厂 */
	public void setFactory(DataModelFactory factory) {
		this.factory = factory;
	}
	/** 获取type */
	public String getType() {
		return type;
	}
	/** 设置type*/
	public void setType(String type) {
		this.type = type;
	}
	/** 获取上下文 */
	public String getContext() {
		return context;
	}
	/** 设置上下文 */
	public void setContext(String context) {
		this.context = context;
	}
	
	/** 获取PLDefination  */
	public PLDefination getDefination() {
		return defination;
	}
	/** 设置PLDefination */
	public void setDefination(PLDefination defination) {
		this.defination = defination;
	}

	/**
	 * 把按钮添加到本面板上
	 * @param tabId 标签页ID
	 * @param regionPanel 区域面板
	 * @return
	 */
	public VCIJPanel addButtonsToSelf(String tabId, IRegionPanel regionPanel) {
		VCIJButton[] btns = getButtonsByTabPageId(tabId, regionPanel);
		addButtonsToPanel(this, btns);
		return this;
	}
	/**
	 * 把按钮添加到传入的面板上
	 * @param tabId 标签页ID
	 * @param regionPanel 区域面板
	 * @param pal 按钮面板
	 * @return
	 */
	public VCIJPanel addButtonsPanel(String tabId, IRegionPanel regionPanel, VCIJPanel pal) {
		VCIJButton[] btns = getButtonsByTabPageId(tabId, regionPanel);
		pal = addButtonsToPanel(pal,btns);
		return pal;
	}
	/**
	 * @param pal 按钮面板
	 * @param btns 按钮
	 * @return
	 */
	private VCIJPanel addButtonsToPanel(VCIJPanel pal,VCIJButton[] btns) {
		// Replaces the target panel's layout with a leading flow layout; buttons are appended
		// after any children it already has.
		pal.setLayout(new FlowLayout(FlowLayout.LEADING));
		for (VCIJButton btn : btns) {
			pal.add(btn);
		}
		return pal;
	}
	
	/** 按按钮顺序号SEQ排序 */
	private Comparator<PLTabButton> COMPARABLE_COMAPRATOR = new Comparator<PLTabButton>() {
		@Override
		public int compare(PLTabButton o1, PLTabButton o2) {
			int res = -1;
			if(o1.plSeq < o2.plSeq)
				res = -1;
			else if(o1.plSeq == o2.plSeq)
				res = 0;
			else if(o1.plSeq > o2.plSeq)
				res = 1;
			return res;
		}
	};
	
	/** 按权限值排序 */
	private Comparator<RoleRightObject> COMPARABLE_COMAPRATOR_RRO = new Comparator<RoleRightObject>(){
		@Override
		public int compare(RoleRightObject o1, RoleRightObject o2) {
			int res = -1;
			if(o1.getRightValue() < o2.getRightValue())
				res = -1;
			else if(o1.getRightValue() == o2.getRightValue())
				res = 0;
			else if(o1.getRightValue() > o2.getRightValue())
				res = 1;
			return res;
		}
	};

	/**
	 * 获取按钮数组
	 * @param tabId    标签页ID
	 * @param regionPanel 区域面板 
	 * @return VCIJButton数组
	 */
	public VCIJButton[] getButtonsByTabPageId(String tabId,IRegionPanel regionPanel) {
		// This empty array is what the early exits return; the normal path returns the collected
		// list instead.
		VCIJButton[] btns = new VCIJButton[0];
		List<VCIJButton> btnList = new LinkedList<VCIJButton>();
		try {
			//生成一个用户角色权限的服务代理从而去初始化用户角色权限数据
			RoleRightClientDelegate delegate = new RoleRightClientDelegate();
			PLTabButton[] buttons = new PLTabButton[0];
			// The page definition's OID keys both the rights lookup and the button list.
			String pageDefId = regionPanel.getPageDefinition().plOId;
			//用来存放用户所有的操作权限
			LinkedList<Long> rightValueList = new LinkedList<Long>(); 
			//从配置中取出权限开关的值，为off时不做权限控制
			String uiRightSwith = new SystemCfgClientDelegate().getConfigValue("ui.right.swith");
			// Only "off", in any case, turns per-button checks off; any other value, including
			// null, keeps them on.
			boolean uiRightSwithIsOff ="off".equalsIgnoreCase(uiRightSwith);
			String userName = ClientSessionUtility.getCurUserName();
			// Admin, developer and root users get every button, and the switch is forced off so no
			// right bit is checked.
			if(!RightControlUtil.isAdminOrDeveloperOrRoot(userName)){
				RoleRightObject[] rights = delegate.getRoleRightByModule(pageDefId, userName,LogonApplication.currentUserRoleRights);
				//如果用户对当前模块组件，无权限则直接返回
				if(rights.length <= 0){
					return btns;
				}else{ //否则
					//取出当前模块的全部权限值
					for(RoleRightObject rro : rights){
						long rightValue = rro.getRightValue(); 
						rightValueList.add(rightValue);
					}
					//首先权限进行排序
					Arrays.sort(rights,COMPARABLE_COMAPRATOR_RRO);
					//取出最高权限
					long right = rights[rights.length - 1].getRightValue();
					if(right == 0L){//如果最高权限为0则返回为空数组
						return btns;
					}else{ //否则取原有模块下所有的按钮集合
						buttons = UITools.getService().getPLTabButtonsByTableOId(pageDefId);
					}
				}
			}else{ //系统管理员，开发者，root用户具有所有权限
				buttons = UITools.getService().getPLTabButtonsByTableOId(pageDefId);
				uiRightSwithIsOff = true; 
			}
			// 根据控制按钮顺序的SEQ字段进行排序
			Arrays.sort(buttons,COMPARABLE_COMAPRATOR);
			
			//如果传入标签页无按钮，则直接返回
			if(buttons.length < 1)
				return btns;
			for(int i =0;i < buttons.length;i ++){
				//0:显示；1:隐藏
				if(buttons[i].show.equals("0")){//要显示
					if(buttons[i].authorization.equals("0")){//需要权限
						//如果开关为关(off)则全部显示
						//或是用户拥有该按钮的权限则显示
						if(uiRightSwithIsOff || hasRight(rightValueList,buttons[i].plSeq)){
							//获取按钮对应的动作
							PLAction action = UITools.getService().getPLActionById(buttons[i].plActionOId);
							
							//生成按钮实例
							VCIJButton btn = getVCIJButton(buttons[i], regionPanel, action);
							btnList.add(btn);
						}
					}else{ //不需要权限则全部显示
						//获取按钮对应的动作
						PLAction action = UITools.getService().getPLActionById(buttons[i].plActionOId);
						
						//生成按钮实例
						VCIJButton btn = getVCIJButton(buttons[i], regionPanel, action);
						btnList.add(btn);
					}
				}
				
			}
			
		} catch (PLException e) {
			e.printStackTrace();
		} catch (VciException e) {
			e.printStackTrace();
		}
		
		return btnList.toArray(new VCIJButton[]{}) ;
	}
	
	public VCIJButton getVCIJButton(PLTabButton button,IRegionPanel regionPanel,PLAction action){
		VCIJButton  btn = new VCIJButton(button.plLabel);
		btn.setActionCommand(action.plCode);
		// The tooltip is set only for a non-empty description, so blank descriptions produce no
		// empty tooltip.
		if(button.plDesc!=null&&!"".equals(button.plDesc)){
			btn.setToolTipText(button.plDesc);
		}
		
		ButtonActionListener bal = new ButtonActionListener(getType(), getContext(), button, action,regionPanel,btn);
		
		//加载按钮图
		//数据库中按钮图片的优先级最高
		String icon = BOAFactory.getActionIcon(action.plCode);
		String iconPath = button.iconPath;
		Map<String, String> paramMap = bal.buildActionParamsMap();
		if(iconPath!=null&&!"".equals(iconPath)&&!"undefined".equals(iconPath)){
			icon = iconPath;
		}else if (paramMap.containsKey("iconPath")) {
			icon = paramMap.get("iconPath");
			if(icon == null || "".equals(icon))
				icon = BOAFactory.getActionIcon(action.plCode);
		}
		if(icon!=null&&!"".equals(icon)){
			try{
				// A failed icon load is printed, and the button is still returned without an icon.
				btn.setIcon(VCISwingUtil.createImageIcon(icon));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		btn.addActionListener(bal);
		Dimension btnSize = btn.getPreferredSize();
		// The bheight and bwidth parameters override the preferred size; an unparsable value such
		// as "abc" keeps the computed size through parseInt.
		if (paramMap.containsKey("bheight")) { // 按钮高度
			int bheight = parseInt(paramMap.get("bheight"), btnSize.height);
			btnSize.height = bheight;
		}
		if (paramMap.containsKey("bwidth")) { // 按钮宽度
			int bwidth = parseInt(paramMap.get("bwidth"), btnSize.width);
			btnSize.width = bwidth;
		}
		btn.setPreferredSize(btnSize);
		return btn;
	}
	
	/**
	 * Returns num when the value cannot be parsed, including null, which Integer.parseInt rejects
	 * with NumberFormatException.
	 */
	private int parseInt(String value, int num) {
		int tvalue = num; // default value
		try {
			tvalue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// bad value keeps default
			e.printStackTrace();
		}
		return tvalue;
	}

	/**
	 * 判断是否有操作权限的方法
	 * @param rightValueList 当前用户对于当前模块的权限集合
	 * @param operNum 按钮所对应的模块操作编号
	 * @return 是否拥有权限
	 */
	private boolean hasRight(List<Long> rightValueList,int operNum){
		boolean res = false;
		// Stops at the first right value that grants the bit; an empty list yields false.
		for(Long rightValue:rightValueList){
			res = hasRight(rightValue,operNum);
			if(res)
				break;
		}
		return res;
	}	
	
	private boolean hasRight(long rightValue,int operNum){
		boolean res = false;
		// Shifts the wanted bit down and tests it: for right 5 (binary 101), operNum 2 gives 5>>2
		// = 1, granted, and operNum 1 gives 2&1 = 0, denied. For a long, Java uses only the low
		// six bits of the shift count, so operNum 64 tests bit 0.
		long preValue = (rightValue >> operNum) & 1;
		if(preValue == 1)
			res = true;
		return res;
	}
}
