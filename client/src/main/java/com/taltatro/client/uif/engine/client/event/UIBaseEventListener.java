/*
 * Callback base class; UIBaseEventContainer calls eventActivated on each listener registered under
 * a fired key.
 */
package com.taltatro.client.uif.engine.client.event;

import java.util.EventListener;

public abstract class UIBaseEventListener implements EventListener {

	 /*
     * 方法描述: 实现该监听器的对象执行的动作
     */
    public  abstract void eventActivated(UIEvent event);
}
