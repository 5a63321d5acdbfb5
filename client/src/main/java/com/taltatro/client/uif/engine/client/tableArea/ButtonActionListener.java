/*
 * Handles a click on a configured button by creating, through reflection, the action class named
 * in the PLAction's plCSClass and running it. actionPerformed checks the client session first and
 * starts a relogin instead if the session has expired. invoke builds a parameter map from the
 * button and action oids plus the command parameters fetched for the button. It hands that map to
 * the action, republishes it as global client context variables, and gives the action the button,
 * the action, and the region panel's definition, component panel and data model. It then calls
 * doAction. The created action is kept in boa so that a later setOwnerDialog also reaches it.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.ClientSession;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>类名称：ButtonActionListener </p>
 */
public class ButtonActionListener implements ActionListener
{
    private String type = "";
    private String context = "";
	private PLTabButton button = null;
	private PLAction action = null;
    private IRegionPanel regionPanel = null;
    /**
     * Holds the action from the latest click; each invoke replaces it, and it is null before the
     * first click or after a failed creation.
     */
    private BusinessOperationAction boa = null;
    /**
     * Passed to each new action in invoke; it stays null unless setOwnerDialog is called.
     */
    private VCIJDialog ownerDialog = null;
    private Component buttonComponent = null;
	
    
	public ButtonActionListener(String type,String context,PLTabButton button, PLAction action,IRegionPanel regionPanel,Component buttonComponent)
    {
		this.type = type;
		this.context = context;
		this.button = button;
		this.action = action;
        this.regionPanel = regionPanel;
        this.buttonComponent = buttonComponent;
	}
	
	/**
	 * 通过参数actionClass生成BusinessOperationAction类的实例对象。
	 * <p>如果创建失败，则将返回null。</p>
	 * <p>通过这个函数可以统一处理BusinessOperationAction的实例。一方面，需要使用哪个子类的Action对象时，通过设定plCSclass列即可。
	 * 另一方面，可以统一的规范Action的内容。</p>
	 * @param actionClass   生成指定action对象的类名
	 * @return  实例化指定类名后的对象
	 */
	private BusinessOperationAction createBusinessOperationActionInstance(String actionClass)
	{
		// Returns null for a null or empty class name, for any caught reflection failure (after
		// printing the stack trace), and for an instance of the wrong type.
		BusinessOperationAction boa = null;
		if(actionClass == null || "".equals(actionClass))
		{
			return null;
		}
		
		try 
		{
			Class cls = Class.forName(actionClass);
			
			Constructor construct = null;
		
			// The class needs a public no-argument constructor; without one, NoSuchMethodException
			// is caught and null is returned.
			construct = cls.getConstructor();
		
			
			Object obj = construct.newInstance();
			// Both types are required because invoke casts to
			// AbstractBatchBusionessOperationAction to call doAction.
			if(obj instanceof BusinessOperationAction && obj instanceof AbstractBatchBusionessOperationAction)
			{
				boa = (BusinessOperationAction)obj;
			}
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (InstantiationException e)
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return boa;
	}

	public void actionPerformed(ActionEvent e)
    {
		// When the session has expired, the click is dropped after relogin, so the user has to
		// click again.
		boolean isExpired = ClientSession.checkExpired();
    	if(isExpired)
    	{
    		ClientSession.relogin();
    		return;
    	}
    	invoke(e);
	}
    
    
	/**
	 * 执行按钮上的 Action 类，执行前将按钮上的参数装入 buttonParams 的 map 中
	 * @param e
	 */
	private void invoke(ActionEvent e)
    {
		String key = this.getAction().plCode;
		String actionClass = this.getAction().plCSClass;
		
		boa = createBusinessOperationActionInstance(actionClass);
		if(boa!=null){
			boa.setButtonComponent( buttonComponent);
			boa.setOwnerDialog(ownerDialog);
			
			// 将Action执行的参数存入到boa的buttonParams中
			HashMap<String,String> paramsMap = buildActionParamsMap();
			boa.setButtonParams(paramsMap);
			
			// 将按钮参数放入客户端的全局参数环境
            ClientContextVariable.cleanOtherGlobalVariable();
			Iterator<String> itor = paramsMap.keySet().iterator();
			while (itor.hasNext()) 
			{
				String cKey = itor.next();
				String cValue = paramsMap.get(cKey);
				// Null values are stored as empty strings in the globals, while the map given to
				// the action keeps them null.
				cValue = (cValue==null)?"":cValue;
				ClientContextVariable.putGlobalVariable(cKey, cValue);
			}

			boa.setButton(this.getButton());
			boa.setAction(this.getAction());
            // The region panel must be set, because it supplies the definition, the component
            // panel and the data model.
            boa.setDefination(this.getRegionPanel().getDefination());
            boa.setRegionPanel(this.regionPanel);
			boa.setParentComponent(this.getRegionPanel().getComponentPanel());
            boa.setDataModel(this.regionPanel.getDataModel());
			((AbstractBatchBusionessOperationAction) boa).doAction();
		}else{
			 // Covers every case where creation returned null: an empty class name, a reflection
			 // failure or a class of the wrong type.
			 VCIJOptionPane.showError(ClientContextVariable.getFrame()," 未能根据  "+actionClass+" 创建出对应的 Action 实例");
		}
		
	}

	/**
	 * 构造执行Action时携带的参数。
	 * @return
	 */
	public HashMap<String, String> buildActionParamsMap() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The two oids are put first, so a command parameter with the same key overwrites them;
		// for example, a parameter keyed "buttonOid" replaces the button's oid.
		paramsMap.put("buttonOid", this.getButton().plOId);
		paramsMap.put("actionOid", this.getAction().plOId);
		
		try 
		{
			// The button's oid is used as the command oid when looking up its parameters.
			PLCommandParameter[] parameters = UITools.getService().getPLCommandParametersByCommandOId(this.getButton().plOId);
			for (PLCommandParameter cp : parameters) 
			{
				String key = cp.plKey;
				String value = cp.plValue;
				paramsMap.put(key,value);
			}
			
		} catch (PLException e1) 
		{
			// If the lookup fails, the map still holds the two oids.
			e1.printStackTrace();
		}
		return paramsMap;
	}
    
	public PLTabButton getButton()
    {
		return button;
	}
	public void setButton(PLTabButton button)
    {
		this.button = button;
	}
	public PLAction getAction() {
		return action;
	}
	public void setAction(PLAction action) {
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public IRegionPanel getRegionPanel() {
		return regionPanel;
	}

	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
	}

	public BusinessOperationAction getBoa() {
		return boa;
	}

	public void setBoa(BusinessOperationAction boa) {
		this.boa = boa;
	}

	public VCIJDialog getOwnerDialog() {
		return ownerDialog;
	}

	public void setOwnerDialog(VCIJDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
		// Also updates the action created by an earlier click; actions created later get the
		// dialog in invoke.
		if(boa != null){
			boa.setOwnerDialog(ownerDialog);
		}
	}

	public Component getButtonComponent()
    {
		return buttonComponent;
	}

	public void setButtonComponent(Component buttonComponent)
    {
		this.buttonComponent = buttonComponent;
	}
}
