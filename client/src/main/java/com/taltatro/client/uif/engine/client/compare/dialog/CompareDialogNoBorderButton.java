/*
 * A flat icon button with no background or focus ring that shows a gray outline while the pointer
 * hovers over it. A button built as selectable also toggles between pressed and released on each
 * click. The click flag ties the listeners together: while it is set, hovering neither adds nor
 * clears the outline, so the lowered bevel of the pressed state stays visible.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * <p>无边框按钮通用类
 *
 */
public class CompareDialogNoBorderButton extends JButton {
	
	private static final long serialVersionUID = 2467215220113221419L;
	/**
	 * True while a selectable button is pressed; setClick keeps the border in step with this flag.
	 */
	private boolean click = false;
	private boolean select = false;
	private Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	private Border roverBorder = BorderFactory.createLineBorder(Color.BLACK);
	
	public CompareDialogNoBorderButton(Icon icon) {
		this(icon, false);
	}
	
	public CompareDialogNoBorderButton(Icon icon, boolean select) {
		super(icon);
		this.select = select;
		setStyle();
	}
	
	private CompareDialogNoBorderButton(String text, Icon icon) {
		super(text,icon);
		setStyle();
	}
	
	private void setStyle() {
		setOpaque(false);
		setBorder(border);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(false);
		if(getIcon() != null) {
			// The preferred size is the icon plus 2 pixels in each dimension; for example, a 16x16
			// icon gives 18x18.
			setPreferredSize(new Dimension(getIcon().getIconWidth()+2, getIcon().getIconHeight()+2));
		}
		// Only selectable buttons toggle; the one-argument constructor and the text constructor
		// leave select false.
		if(select) {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(click) {
						setClick(false);
					} else {
						setClick(true);
					}
				}
			});
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if(!click && isEnabled()) {
					setBorder(customBorder);
				}
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if(!click) {
					setBorder(border);
				}
			}
		});
	}
	
	public boolean isClick() {
		return click;
	}
	
	public void setClick(boolean click) {
		this.click = click;
		if(click) {
			setBorder(bevelBorder);
		} else {
			setBorder(border);
		}
	}
	
	/**
	 * The hover border is a gray rectangle along the component's outermost pixel, with 1-pixel
	 * insets matching that line.
	 */
	private Border customBorder = new Border() {
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.setColor(Color.GRAY);
			g.drawRect(x, y, width-1, height-1);
		}
				
		@Override
		public Insets getBorderInsets(Component c) {
			return new Insets(1,1,1,1);
		}
				
		@Override
		public boolean isBorderOpaque() {
			return true;
		}
	};
	
}
