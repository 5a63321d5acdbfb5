/*
 * Base for actions that need no selection but check data rights first when the right.switch
 * configuration is on. The object checked is the region's source data, or the first selected row
 * when the button parameter needselect is true. After the check passes, or when there is no object
 * or the switch is off, doAction continues with doActionDetailBySelectedObject.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 抽象的操作类<br>
 * 对于执行以下行为的操作请继承此类<br>
 * 1、此操作不需要选中表格中的任何一条数据<br>
 * 2、此操作执行在区域中的当前真实数据<br>
 * 3、在执行之前进行数据权限检查
 */
public abstract class DoseNotSelectDataHasRightCheckAction extends AbstractBusionessOperationAction
{
    @Override
    public boolean doAction()
    {
        String rightSwitch = ConfigUtils.getConfigValue("right.switch");
        // Only the exact lowercase value on enables the check; any other value or a missing
        // setting skips it.
        if (rightSwitch != null && rightSwitch.equals("on"))
        {
            Object obj = null;
            boolean select = false;// 不需要选择对象
            // 参数
            Map<String, String> params = getButtonParams();
            if (params.containsKey("needselect"))
            {
                String needselect = params.get("needselect");
                if (needselect.equalsIgnoreCase("true"))
                {
                    select = true;
                }
            }
            if (!select)
            {
                obj = getRegionPanel().getSourceData();
            }
            else
            {
                Object objs[] = getDataModel().getSelectObjects();
                if (objs != null && objs.length > 0)
                {
                    obj = objs[0];
                }
            }
            // With nothing to check, the action proceeds without a rights check.
            if (obj != null)
            {
                setCheckObject(obj);

                if (!checkHasRight())
                {
                    // 您没有权限进行此操作！
                    VCIJOptionPane.showMessageDialog(getParentComponent(), "您没有权限进行此操作！",
                            "提示", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
        }
        return this.doActionDetailBySelectedObject();

    }
}
