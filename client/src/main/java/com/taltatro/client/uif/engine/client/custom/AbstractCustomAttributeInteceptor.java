/*
 * Base for attribute interceptors that are also custom controls: it passes the form item to
 * BaseCustomControl and keeps the owner that setCustomControl records. Concrete subclasses must
 * still implement the interface's save and display value methods.
 */
package com.taltatro.client.uif.engine.client.custom;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;

/**
 * 自定义控间属性拦截器抽象
 * @Description 自定义控间属性拦截器抽象
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractCustomAttributeInteceptor extends BaseCustomControl implements ICustomAttributeInteceptor {

	public AbstractCustomAttributeInteceptor() {
		super();
	}

	public AbstractCustomAttributeInteceptor(PRMItem item) {
		super(item);
	}

	/**
	 * Null until setCustomControl is called.
	 */
	private ICustomControl ownerCustomControl=null;
	
	@Override
	public ICustomControl getOwnerCustomControl() {
		return this.ownerCustomControl;
	}

	@Override
	public void setCustomControl(ICustomControl ownerCustomControl) {
		this.ownerCustomControl=ownerCustomControl;
	}

}
