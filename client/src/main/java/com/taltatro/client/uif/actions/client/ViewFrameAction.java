/*
 * Opens a user-defined layout panel for the selected row in its own top-level window instead of a
 * tab. doPost reads the button parameters, and getBusinessObject turns the first selected row into
 * the shared cbo field and a node of lowercase attribute values. The resulting map drives a
 * UILayoutPanel and the window title. setSizeAndLocation sizes the window to the screen minus its
 * insets through getCurrentSizeAndSetLocation, which also moves it, and registers a resize
 * listener that reapplies that size. A null master object on the node from getBusinessObject marks
 * a failed lookup whose message is already shown.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.logon.client.VciFrame;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.omd.data.AttributeValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * 打开用户自定义界面
 * 
 *
 */
public class ViewFrameAction extends AbstractBusionessOperationAction
{
    protected UIFUtils operation = new UIFUtils();

    /**
     * Button parameters for the current doPost: type, context, oid and showname.
     */
    private Map<String, String> paramsMap = null;
    
    /**
     * Set by getBusinessObject, read by doPost for the oid placed in the value map.
     */
    protected ClientBusinessObject cbo = null;

    @Override
    public String getKey()
    {
        return "view";
    }

    @Override
    public boolean checkHasRight()
    {
        // Data right check type B is chosen before the inherited check evaluates rights.
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    public boolean doPost()
    {
        // The method returns false on success and on failure alike; problems are reported only
        // through messages.
        try
        {
            //首先获取按钮定义的参数信息
            this.paramsMap = this.getButtonParams();
            String type = this.paramsMap.get("type");//获取参数中的BO类型
            String context = this.paramsMap.get("context");//获取参数中的上下文信息
            String oidKey=paramsMap.get("oid");//获取用于获取oid的属性key
            String showName = paramsMap.get("showname");
            // Missing or empty type or context ends the action with a parameter error before any
            // lookup.
            if (type == null || type.equals("") || context == null || context.equals(""))
            {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
                return false;
            }
            // The empty string tells getBusinessObject to take the selected object itself rather
            // than query by an attribute.
            if(oidKey==null) {
            	oidKey="";
            }
          //获取前台选中的对象
            IDataNode idn = getBusinessObject(type,oidKey);
            // A node without a master object means a message was already shown.
            if(idn.getMaterObject()==null) {
            	return false;
            }
            // Attribute names are lowercase; type, context and oid then overwrite entries of the
            // same name.
            Map<String, String> map = idn.getValueMap();
            map.put("type", type);
            map.put("context", context);
            map.put("oid", cbo.getBusinessObject().oid);//保存对象的oid
            Object[] objs = this.getDataModel().getSelectObjects();
            // The last selected row becomes the panel input, while the object came from the first
            // row.
            IDataNode inputData = (IDataNode) objs[objs.length - 1];
            UILayoutPanel uipl = new com.taltatro.client.uif.engine.client.UILayoutPanel(map);
            uipl.setInputData(inputData);
            uipl.setSourceDataNode(idn);
            uipl.setDataValueMap(map);
            uipl.prep();
            uipl.initMainPanel();
            String tabName = "";
                    
            	// Window title: a showname with ${ is rendered through FreeMarkerCommon, another
            	// non-empty showname is used directly, and otherwise the object's name attribute
            	// is used.
            	if(showName != null && !showName.equals("")){
            		if(showName.indexOf("${") != -1){
                		Map<String, FreemarkerParamObject> freeMap = this.getFreemarkerParamMap(map);
                		tabName =FreeMarkerCommon.getValueByTempRule(freeMap, showName);
                	}else{
                		tabName = showName;
                	}
            	}else{
            		tabName =map.get("name");
            	}
    		// The window holds only the layout panel, placed in the centre of a BorderLayout, and
    		// is disposed on close without ending the application.
    		JFrame frame = new JFrame();
    		frame.setTitle(tabName);
    		frame.getContentPane().setLayout(new BorderLayout());
    		frame.getContentPane().add(uipl, BorderLayout.CENTER);
    		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    		// Size and position are applied before setVisible, so the window first appears at the
    		// usable screen size.
    		setSizeAndLocation(frame);
    		frame.setVisible(true);
        }
        catch (Throwable e)
        {
            // Throwable is caught so any error from lookup, panel or window building ends in an
            // error dialog.
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        }
        return false;
    }//end doPost

    /**
     * Preferred and actual size both receive the usable screen area. Placement runs through the
     * inset origin, then platform placement, then setLocationRelativeTo(null), which centres the
     * window on the screen and is the last call applied.
     */
    private void setSizeAndLocation(JFrame frame) {
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
		Dimension size = getCurrentSizeAndSetLocation(frame);
		frame.setPreferredSize(size);
		frame.setSize(size);
		Point location = new Point(insets.left, insets.top);
		frame.setLocation(location);
		frame.setLocationByPlatform(true);
		frame.setLocationRelativeTo(null);
		
		// On resize, if the source is a VciFrame whose extended state has both maximized bits set,
		// the usable-screen size is reapplied to the frame this listener was added to; with only
		// MAXIMIZED_HORIZ set the mask test fails and nothing changes.
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (e.getSource() instanceof VciFrame) {
					JFrame vf = (JFrame) e.getSource();
					int extendedState = vf.getExtendedState();
					if ((extendedState & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
					    Dimension size = getCurrentSizeAndSetLocation(frame);
						frame.setPreferredSize(size);
						frame.setSize(size);
						return;
					}
				}
			}
		
		});
	}

	/**
	 * Width and height are the screen size minus the insets on each side, e.g. a 1920x1080 screen
	 * with a 40-pixel bottom inset gives 1920x1040. Each call also moves the frame to the inset
	 * origin, here (0, 0).
	 */
	private Dimension getCurrentSizeAndSetLocation(JFrame frame) {
		Dimension d = new Dimension();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
		int top = insets.top;
		int left = insets.left;
		int right = insets.right;
		int bottom = insets.bottom;
		int width = dim.width - left - right ;
		int height = dim.height - top - bottom ;
		int x = insets.left;
		int y = insets.top;
		frame.setLocation(x, y);
		d = new Dimension(width, height);
		return d;
	}

	/**
     * 跟据前台选中的对象信息获取对应的业务对象
     * @return
     */
    protected IDataNode getBusinessObject(String type,String oidKey)
    {
        IDataNode idn = new DefaultTableNode();
        // Clearing cbo on entry means a path that runs no query leaves it null: the
        // business-object branch then shows the not-found message, and other paths end with a null
        // master object that stops doPost.
        cbo = null;
        Object[] objs = this.getDataModel().getSelectObjects();
        if (objs == null || objs.length < 1)
        {
            cbo=null;
        }
        // Only the first selected row is resolved.
        DefaultTableNode dtn = (DefaultTableNode) objs[0];
        try
        {
            if (dtn.getMaterObject() instanceof ClientBusinessObject)
            {
            	Map<String, String> valueMap = dtn.getValueMap();
            	// With an oid key, the row value under that key and the type parameter drive a
            	// fresh query; a result with an empty oid counts as not found.
            	if(!oidKey.equals("")) {
            		String oid = valueMap.get(oidKey);
                    String btmName = type;
                    if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                        cbo = UIFUtils.queryBusinessObject(oid, btmName, true);
                        if (cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                        {
                            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                                    "");
                            idn.setMasterObject(null);
                            return idn;
                        }
                    }
            	}else {
                    // Without an oid key the row's own business object is used unqueried.
                    cbo = (ClientBusinessObject) dtn.getMaterObject();
            	}
                if (cbo == null)
                {
                    UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                            dtn.getValueMap().get("name"));
                    idn.setMasterObject(null);
                    return idn;
                }
            }else if(dtn.getMaterObject() instanceof String) {
            	// A String master object is refused with the folder-root message.
            	UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.engine.folder.root.disabled");
            	idn.setMasterObject(null);
                return idn;
            }
            else if(dtn.getMaterObject() instanceof ClientLinkObject) {//处理关系面板
            	ClientLinkObject clo = (ClientLinkObject)dtn.getMaterObject();
            	Map<String, String> valueMap = dtn.getValueMap();
            	if(!oidKey.equals("")) {//存在key的处理方式
            		String oid = valueMap.get(oidKey);
                    String btmName = type;
                    if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                        cbo = UIFUtils.queryBusinessObject(oid, btmName, true);
                        if (cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                        {
                            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                                    "");
                            idn.setMasterObject(null);
                            return idn;
                        }
                    }	
            	}else {//默认关系存到的方式
            		// A link row without an oid key resolves to the object at its to end via toOid
            		// and toBTName.
            		String oid = clo.getLinkObject().toOid;  
                    String btmName = clo.getLinkObject().toBTName;
                    
                    if(oid!=null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                  	  	cbo = UIFUtils.queryBusinessObject(oid,btmName,true);
                  	  	if(cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                  	  	{
                  	  		UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "");
                  	  		idn.setMasterObject(null);
                  	  		return idn;
                  	  	}
                    }
            	}        	
            } 
            Map<String, String> boMap = this.getValueMap(cbo);
            idn.setMasterObject(cbo);
            idn.setValueMap(boMap);
            return idn;
        }
        catch (Exception e)
        {
            // Exceptions are printed and reported as a button configuration error.
            e.printStackTrace();
            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.btnconferror");
            idn.setMasterObject(null);
            return idn;
        }
    }
    
    /**
     * 获取对象的属性值
     * @param cbo
     * @return
     */
    public Map<String, String> getValueMap(ClientBusinessObject cbo)
    {
        // A new map is returned every time, empty for a null object or null attribute list.
        if (cbo == null)
        {
            return new HashMap<String, String>();
        }

        Map<String, String> valueMap = new HashMap<String, String>();
        AttributeValue[] arrts = cbo.getBusinessObject().hisAttrValList;
        if (arrts != null)
        {
            for (AttributeValue attr : arrts)
            {
                if (attr != null)
                {
                    try
                    {
                        // Names collapse to lowercase, so the later of Name and NAME wins; a
                        // failing put, e.g. for a null name, is printed and skipped.
                        valueMap.put(attr.attrName.toLowerCase(), attr.attrVal);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return valueMap;
        }
        else
        {
            return valueMap;
        }
    }
    
    /**
	 * 获取freemarker中需要用到的参数值
	 * 
	 * @return
	 */
	public Map<String, FreemarkerParamObject> getFreemarkerParamMap(Map<String, String> map) {
		// Map keys get dots replaced by Ψ while each FreemarkerParamObject keeps the original
		// name; a null input yields an empty map.
		Map<String, FreemarkerParamObject> freeMap = new HashMap<String, FreemarkerParamObject>();
		if (map == null) {
			return freeMap;
		}

		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			FreemarkerParamObject fpo = new FreemarkerParamObject();
			fpo.setName(key);
			fpo.setValue(map.get(key));
			key = key.replaceAll("\\.", "Ψ");
			freeMap.put(key, fpo);
		}
		return freeMap;
	}
}//end class
