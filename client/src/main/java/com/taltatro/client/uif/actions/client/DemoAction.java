/*
 * Demonstration action that works on the data model's root object rather than on a selection. When
 * the root is a data node wrapping a business object, it writes the current time in milliseconds
 * into the object's name attribute and into the node's value map. It then refreshes the model's
 * cache so the new name is shown.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

/**
 * 标准操作按钮操作<br/>
 */
public class DemoAction extends DoseNotSelectDataAction
{
    /**
     * 返回操作名称
     */
    @Override
    public String getKey()
    {
        return "demo";
    }

    /**
     * 在根对象上进行此操作
     */
    @Override
    public boolean doPost()
    {
        Object obj = getDataModel().getRootObject();
        System.out.println(obj);
        if (obj instanceof IDataNode)
        {
            IDataNode dataNode = (IDataNode) obj;
            obj = dataNode.getMaterObject();
            if (obj instanceof ClientBusinessObject)
            { // 只修改业务对象的 name 属性值
                ClientBusinessObject cbo = (ClientBusinessObject) obj;
                try
                {
                    String value = String.valueOf(System.currentTimeMillis());
                    // If setting the attribute throws, the value map is left unchanged and the
                    // error is shown.
                    cbo.setAttributeValue("name", value);
                    dataNode.getValueMap().put("name", value);
                }
                catch (PLException e)
                {
                    e.printStackTrace();
                    VCIJOptionPane.showError(getParentComponent(),
                            "测试设置 name 属性值发生错误!\n" + e.toString());
                }
                // 刷新此属性值显示
                getDataModel().refreshCache(cbo);
            }
        }
        // Always returns false, whatever happened above.
        return false;
    }
}
