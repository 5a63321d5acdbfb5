/*
 * Base Swing panel for layout screens, holding the configuration they are built from (type,
 * context, url and a parameter map) and the data nodes passed between screens; the source,
 * selected and input nodes are plain fields with accessors. Subclasses build the UI through prep
 * and initMainPanel, reload the right side through the reinitRightPanel overloads, and answer key
 * lookups through getObject and getValue. getBusinessObjectType derives a type name from a node's
 * master object, and showMessage shows a localized exception message.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * 领域层的UI Panel,这类Panel 的固定格式,如Bill界面,表A和表B, 对象列表和对象修订等等 主要通过接口IDataModel,
 * 来联系每个区域面板.进行数据刷新 和状态刷新
 * <p/>
 * 设计上, 可以是 通过filter 来展现二级树图,也可以直接展现用户自定义结构, 如果 直接展现用户定义结构,不需要存在子节点
 *
 */
public abstract class UIBaseLayoutPanel extends JPanel {

	private static final long serialVersionUID = -889811444944434818L;
	protected String type;//对象类型，实例或者关系
    
    protected String context;//配置上下文，根据真正的使用方式，这里可能是方案、数据文档和模板文件之类的东西
    
    protected Map<String,String> paramters;//传给框架参数信息
   
    protected String url;//请求路径
    
    protected IDataNode sourceDataNode = null;//获取父界面选中的源数据。
    
    protected IDataNode selectDataNode = null;
    
    /**
     * A null parameter map is replaced by an empty HashMap, so paramters is never null after
     * either constructor.
     */
    public UIBaseLayoutPanel(String url,Map<String,String> parameters){
    	this.url= url;
    	if(parameters==null){
    		parameters=new HashMap<String,String>();
    	}
    	this.paramters = parameters;
    }

    /**
     * Leaves url null until setUrl is called.
     */
    public UIBaseLayoutPanel(Map<String,String> parameters){
    	if(parameters==null){
    		parameters=new HashMap<String,String>();
    	}
    	this.paramters = parameters;
    }
    
    /**
     * 初始化UI,创建UI相关信息
     */
    public abstract boolean prep();
    
	/**
	 * 初始化构件UI
	 */
	public abstract void initMainPanel();

    /**
     * 重置右侧数据
     *
     * @param dataNode
     */
    public abstract void reinitRightPanel(IDataNode dataNode);

    public abstract void reinitRightPanel(IDataNode dataNode, String context);

    public abstract void reinitRightPanel(IDataNode dataNode, String context, String otherContext);

    
    public IDataNode getSourceDataNode() {
		return sourceDataNode;
	}

	public void setSourceDataNode(IDataNode sourceDataNode) {
		this.sourceDataNode = sourceDataNode;
	}

	public IDataNode getSelectDataNode() {
		return selectDataNode;
	}

	public void setSelectDataNode(IDataNode selectDataNode) {
		this.selectDataNode = selectDataNode;
	}

	/**
     * 获取对象类型
     *
     * @param dataNode
     * @return
     */
    public String getBusinessObjectType(IDataNode dataNode) {
        // Stays the empty string when the master object is neither a business object nor a link
        // object; dataNode itself must be non-null.
        String boType = "";
        if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
            boType = ((ClientBusinessObject) dataNode.getMaterObject()).getBtmName();
        } else if (dataNode.getMaterObject() instanceof ClientLinkObject) {
            // For a link, a forward node yields the type at the link's to side and a backward node
            // the type at its from side.
            if (dataNode.isForward()) {
                boType = ((ClientLinkObject) dataNode.getMaterObject()).getToBTMName();
            } else {
                boType = ((ClientLinkObject) dataNode.getMaterObject()).getFromBTMName();
            }

        }
        return boType;
    }

    public void showMessage(Component parent, VciException exp) {
        // Resolves the exception text with the UIFModelAction resource group and this panel's
        // locale before showing it in a message dialog.
        String message = LocaleDisplay.getI18nString(exp, "UIFModelAction", getLocale());
        VCIJOptionPane.showMessage(parent, message);
    }
    
    private IDataNode inputData = null;
    
    /**
     * 获取传人的领域数据
     * @return
     */
	public IDataNode getInputData() {
		return inputData;
	}

	public void setInputData(IDataNode inputData) {
		this.inputData = inputData;
	}

	public abstract  Object  getObject(String keyName);

	public abstract  String getValue(String keyName);
	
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
