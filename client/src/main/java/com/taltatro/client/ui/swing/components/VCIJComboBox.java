package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * @description 下拉列表框
 */
public class VCIJComboBox extends JComboBox {

	private static final long serialVersionUID = -2532699004993221738L;

	/**
	 * All constructors funnel into the model constructor, so the default font and size are applied
	 * once whatever the item source.
	 */
	public VCIJComboBox() {
		this(new DefaultComboBoxModel());
	}

	public VCIJComboBox(Object items[]) {
		this(new DefaultComboBoxModel(items));
	}

	public VCIJComboBox(Vector<?> items) {
		this(new DefaultComboBoxModel(items));
	}

	public VCIJComboBox(ComboBoxModel aModel) {
		super(aModel);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
		this.setSize(100, 23);
	}

	@Override
	public void paint(Graphics g) {
		// The flag is drawn after normal painting so the box's own painting does not cover it.
		super.paint(g);
		if (isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	/** 给必填的控件画标识 */
	private void drawRequiredFlag(Graphics g) {
		// The 7-pixel dot starts 9 pixels from the right edge, leaving a 2-pixel margin; on a
		// 100-wide box it covers x 91 to 97.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}

	/** 是否必填 */
	private boolean required = false;

	// getter / setter
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/** 保存其他对象 */
	private Object obj = null;

	// getter / setter
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * This method will notify all listeners that a bound property has changed.
	 * 
	 * @param propertyName
	 *            the name of the property that was changed
	 * @param oldValue
	 *            the previous value of the property
	 * @param newValue
	 *            the new value of the property
	 */
	public void firePropertyChangeV2(String propertyName, Object oldValue, Object newValue) {
		// Public pass-through so outside code can fire this component's property change events.
		super.firePropertyChange(propertyName, oldValue, newValue);
	}
}
