/*
 * Single-line text field with a fixed font, border and preferred size, mouse-driven highlighting
 * and an optional right-click menu. Constructors end in one of two setup methods, which differ
 * only in whether a panel is handed to the menu so pastes can spread over several fields.
 * Highlighting follows the same click, focus and exit sequence as the text area but is skipped
 * while the field is not editable, enabled and visible. A required field gets a small red dot
 * painted in its top-right corner.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * <p>
 * Description: 此JTextField重新定义了右键弹出窗口，可以实现使用个性化的外观显示右键弹出窗口菜单。
 * 另外此类中定义了当前文本框是否是必填项。
 * </p>
 * 
 */
public class VCIJTextField extends JTextField implements MouseListener {
	private static final long serialVersionUID = 2046222954902184262L;

	public VCIJTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		customConstructor();
	}
	
	/**
	 * The flag is set before the setup method runs, so passing false stops the popup menu from
	 * being registered.
	 */
	public VCIJTextField(Document doc, String text, int columns,
			boolean isSupportRightClick) {
		super(doc, text, columns);
		this.setSupportRightClick(isSupportRightClick);
		customConstructor();
	}
	
	private VCIJPanel pal = null;
	/**
	 * Goes through the panel-aware setup, so a registered menu splits pasted text across the
	 * panel's fields from this one onward.
	 */
	public VCIJTextField(Document doc, String text, int columns, VCIJPanel pal) {
		super(doc, text, columns);
		customConstructor(pal);
	}

	public VCIJTextField(int columns) {
		this(null, null, columns);
	}
	
	public VCIJTextField(String text, boolean isSupportRightClick) {
		this(null, text, 0, isSupportRightClick);
	}

	public VCIJTextField(String text, int columns) {
		this(null, text, columns);
	}

	public VCIJTextField(String text) {
		this(null, text, 0);
	}

	/**
	 * The right-click flag keeps its default true on this path, so the menu is always registered
	 * with the panel here.
	 */
	public VCIJTextField(VCIJPanel pal, boolean required) {
		this(null, "", 0, pal);
		setRequired(required);
	}

	public VCIJTextField(boolean required) {
		this("");
		setRequired(required);
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_SONTTI_PLAN_13);  
		setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_DEFAULT);
		// Fixes the preferred size at 100 by 23 pixels whatever the column count.
		setPreferredSize(new Dimension(100, 23));
		addMouseListener(this);
		// Field initialisers run before this method, so the flag already holds its default or the
		// value set by the constructor.
		if(isSupportRightClick()){
			// A null panel gives a menu that pastes into this field alone.
			VCIJTextContextMenu.register(this, null);
		}
	}

	private void customConstructor(VCIJPanel pal) {
		setFont(VCISwingUtil.FONT_SONTTI_PLAN_13);
		setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_DEFAULT);
		setPreferredSize(new Dimension(100, 23));
		addMouseListener(this);
		if(isSupportRightClick()){
			VCIJTextContextMenu.register(this, pal);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A read-only, disabled or hidden field ignores the click and keeps its current look.
		if (!canResponse()) {
			return;
		}
		// 鼠标点击后，切换为点击状态的背景色和边框
		hasFocus = true;
		setBackground(VCISwingUtil.JTEXT_FIELD_MOUSE_CLICK_BACKGROUND_COLOR);
		setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_CLICKED);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!canResponse()) {
			return;
		}
		// 鼠标移上后，切换为移入状态的边框
		setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_ENTERED);
	}

	public void processFocusEvent(FocusEvent event) {
		// Normal focus handling runs even when the field cannot respond; only the styling reset is
		// skipped.
		super.processFocusEvent(event);
		if (!canResponse()) {
			return;
		}
		// 编辑框失去焦点时的事件处理
		if (hasFocus) {
			hasFocus = false;
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_EXITED);
			setBackground(VCISwingUtil.JTEXT_FIELD_MOUSE_EXITED_BACKGROUND_COLOR);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (!canResponse()) {
			return;
		}
		if (hasFocus) {
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_ENTERED);
		} else {
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_EXITED);
		}
	}

	/**
	 * 定义当前文本框是否是必填项。当定义为必填项时将会在文本框的右上角绘制一个小红圆点
	 */
	private boolean required = false;

	/**
	 * 获取当前文本框是否是必填项
	 * 
	 * @return
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * 设置当前文本框是否是必填项
	 * 
	 * @param required
	 *            : 是否是必填项
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * 绘制当前组件
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (isRequired()) {
			drawRequiredFlag(g);
		}
	}

	/**
	 * 在当前文本框的右侧绘制一个红色小圆点，表示当前文本框是必填项。
	 * 
	 * @param g
	 *            : 绘制的容器环境变量
	 */
	private void drawRequiredFlag(Graphics g) {
		// With a width of 100, the 7-pixel dot spans x 91 to 98, one pixel below the top edge.
		int x = getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);// 在当前窗口的右上角绘制一个直径为7的小圆点
	}

	/**
	 * @return 是否可响应鼠标点击事件
	 */
	private boolean canResponse() {
		// All three conditions must hold; failing any one makes every mouse and focus styling
		// handler return early.
		if (this.isEditable() && this.isEnabled() && this.isVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * Set by a click and cleared by the next focus event, so it marks the clicked highlight and
	 * not the actual keyboard focus.
	 */
	private boolean hasFocus = false;
	/**
	 * 设置自定义组件的相关数据信息
	 */
	private Object obj = null;

	/**
	 * 获取自定义组件的相关数据信息
	 * 
	 * @return obj
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
	/**
	 * @return the isSupportRightClick
	 */
	public boolean isSupportRightClick() {
		return isSupportRightClick;
	}
	
	// 是否支持右键支持
	private boolean isSupportRightClick = true;
	/**
	 * @param isSupportRightClick the isSupportRightClick to set
	 */
	public void setSupportRightClick(boolean isSupportRightClick) {
		this.isSupportRightClick = isSupportRightClick;
	}
}
