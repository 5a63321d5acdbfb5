/*
 * Base for actions that need no row selection: doAction skips selection handling and goes straight
 * to doActionDetailBySelectedObject.
 */
package com.taltatro.client.uif.actions.client;

/**
 * 抽象的操作类<br>
 * 对于执行以下行为的操作请继承此类<br>
 * 1、此操作不需要选中表格中的任何一条数据<br>
 * 2、此操作执行在区域中的当前真实数据
 */
public abstract class DoseNotSelectDataAction extends AbstractBusionessOperationAction
{
    @Override
    public boolean doAction()
    {
        return this.doActionDetailBySelectedObject();
    }
}
