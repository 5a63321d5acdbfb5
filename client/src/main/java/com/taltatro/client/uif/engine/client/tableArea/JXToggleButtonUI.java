/*
 * Paints toolbar buttons flat. installUI turns off the default fill, border and focus ring and
 * turns on rollover tracking. paint draws its own rounded background only while the model reports
 * rollover, pressed or selected, and then lets the base class draw the icon and text on top.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * <p>类名称：JXToggleButtonUI </p>
 * <p>描述：工具栏按钮的显示：平时无边框、透明，鼠标移上时显示浅色圆角背景，按下时颜色加深</p>
 */
public class JXToggleButtonUI extends BasicButtonUI
{
    private static final Color ROLLOVER_COLOR = new Color(220, 232, 246);
    private static final Color PRESSED_COLOR = new Color(190, 210, 235);
    private static final Color BORDER_COLOR = new Color(150, 180, 215);

    /**
     * Returns a new delegate on every call, which is the factory form that Swing's UI lookup
     * calls.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new JXToggleButtonUI();
    }

    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        AbstractButton button = (AbstractButton) c;
        // Without rollover enabled the model never reports isRollover, so the hover background
        // would not appear.
        button.setRolloverEnabled(true);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        if (model.isPressed() || model.isSelected() || model.isRollover())
        {
            // The painting works on a copy of the graphics so that the antialiasing hint and
            // colour do not carry into super.paint; the copy is disposed afterwards.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(model.isPressed() || model.isSelected() ? PRESSED_COLOR : ROLLOVER_COLOR);
            // Width and height minus one keep the outline inside the component bounds; 6 is the
            // arc size of the corners.
            g2.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 6, 6);
            g2.setColor(BORDER_COLOR);
            g2.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 6, 6);
            g2.dispose();
        }
        super.paint(g, c);
    }
}
