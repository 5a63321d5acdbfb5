/*
 * Text area that sets the default font, listens to its own mouse events and attaches a right-click
 * menu when built. Clicking switches it to a highlighted background and border, and a flag set by
 * the click lets the next focus event restore the plain look. When marked required, paint adds a
 * small red dot in the top-right corner over the normal drawing.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * <p>
 * Description: 此JTextArea重新定义了右键弹出窗口，可以实现使用个性化的外观显示右键弹出窗口菜单。
 * 另外此类中定义了当前文本框是否是必填项。
 * </p>
 *
 */
public class VCIJTextArea extends JTextArea implements MouseListener {

	private static final long serialVersionUID = 2642791569725874464L;

	public VCIJTextArea(boolean required) {
		this("", required);
	}

	/**
	 * The required flag is set after the full constructor chain has run, so the component is fully
	 * initialised before the first paint can read it.
	 */
	public VCIJTextArea(String text, boolean required) {
		this(text);
		setRequired(required);
	}

	public VCIJTextArea() {
		this("");
	}

	/**
	 * A null Document lets JTextArea create its default document; zero rows and columns leave the
	 * size to the text and layout.
	 */
	public VCIJTextArea(String text) {
		this(null, text, 0, 0);
	}

	public VCIJTextArea(Document doc) {
		this(doc, null, 0, 0);
	}

	public VCIJTextArea(int rows, int columns) {
		this(null, null, rows, columns);
	}

	public VCIJTextArea(String text, int rows, int columns) {
		this(null, text, rows, columns);
	}

	public VCIJTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
		// The area is its own listener, so the overridden mouse methods below drive its border and
		// background.
		addMouseListener(this);
		// Each call attaches one more popup menu through its own click listener, so the menu lives
		// as long as the component.
		VCIJTextContextMenu.register(this);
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
		// The dot is drawn after the normal painting so it sits on top of the text and border.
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
		// With a width of 200, x is 191, so the 7-pixel dot spans 191 to 198 and leaves a 2-pixel
		// margin on the right.
		int x = getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);// 在当前窗口的右上角绘制一个直径为7的小圆点
	}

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
	 * Set only by a mouse click and cleared on the next focus event of either kind, so it marks a
	 * clicked-and-highlighted state, not the real keyboard focus.
	 */
	private boolean hasFocus = false;

	@Override
	public void mouseClicked(MouseEvent e) {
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
		// 鼠标移上后，切换为移入状态的边框
		setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_ENTERED);
	}

	@Override
	public void processFocusEvent(FocusEvent event) {
		// The parent call comes first so focus listeners and normal focus handling still run
		// before the styling reset.
		super.processFocusEvent(event);
		// 编辑框失去焦点时的事件处理
		if (hasFocus) {
			hasFocus = false;
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_EXITED);
			setBackground(VCISwingUtil
					.JTEXT_FIELD_MOUSE_EXITED_BACKGROUND_COLOR);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// While the clicked state is active, leaving the area keeps the hover border instead of
		// falling back to the plain one.
		if (hasFocus) {
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_ENTERED);
		} else {
			setBorder(VCISwingUtil.JTEXT_FIELD_BORDER_MOUSE_EXITED);
		}
	}
}
