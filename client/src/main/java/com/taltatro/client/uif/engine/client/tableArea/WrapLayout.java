/*
 * A flow layout whose preferred and minimum sizes match the rows it will actually wrap into.
 * layoutSize repeats FlowLayout's wrapping against the width of the target, or of its nearest
 * ancestor that has a width, and addRow folds each finished row into the running size. FlowLayout
 * still does the placement itself.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * <p>类名称：WrapLayout </p>
 * <p>描述：流式布局，一行放不下时换行，并按换行后的实际行数报告首选高度（FlowLayout只按一行计算）</p>
 */
public class WrapLayout extends FlowLayout
{
    private static final long serialVersionUID = 1L;

    public WrapLayout(int align)
    {
        super(align);
    }

    @Override
    public Dimension preferredLayoutSize(Container target)
    {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target)
    {
        Dimension minimum = layoutSize(target, false);
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    /**
     * 按容器当前宽度模拟换行，累计各行高度
     */
    private Dimension layoutSize(Container target, boolean preferred)
    {
        // Holding the tree lock keeps the component list and the sizes steady while they are
        // measured, as AWT layout managers do.
        synchronized (target.getTreeLock())
        {
            // 容器还没有宽度时（首次布局）按不限宽计算，即一行
            int targetWidth = target.getSize().width;
            Container container = target;
            // The target has width 0 before its first layout, so the code climbs to the first
            // ancestor that has a width; if none has one, MAX_VALUE puts every component in one
            // row.
            while (container.getSize().width == 0 && container.getParent() != null)
            {
                container = container.getParent();
            }
            targetWidth = container.getSize().width;
            if (targetWidth == 0)
            {
                targetWidth = Integer.MAX_VALUE;
            }

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            // Insets and one gap on each side lie outside the rows: with insets of 5 and 5 and
            // hgap 5, a 300-pixel container leaves 280 for components.
            int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
            int maxWidth = targetWidth - horizontalInsetsAndGap;

            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            int nmembers = target.getComponentCount();
            for (int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);
                if (!m.isVisible())
                {
                    continue;
                }
                Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
                // With maxWidth 280, hgap 5 and three components 100 wide, the row grows to 100
                // and then 205, and 205 + 100 > 280 sends the third to a new row; this test does
                // not count the gap.
                if (rowWidth + d.width > maxWidth)
                {
                    addRow(dim, rowWidth, rowHeight);
                    rowWidth = 0;
                    rowHeight = 0;
                }
                if (rowWidth != 0)
                {
                    rowWidth += hgap;
                }
                rowWidth += d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // The loop never closes the last row, so it is added here.
            addRow(dim, rowWidth, rowHeight);

            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + vgap * 2;

            // 在滚动面板中时留出余量，避免宽度变化时反复出现滚动条
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            if (scrollPane != null && target.isValid())
            {
                dim.width -= (hgap + 1);
            }
            return dim;
        }
    }

    private void addRow(Dimension dim, int rowWidth, int rowHeight)
    {
        dim.width = Math.max(dim.width, rowWidth);
        // Vertical gaps go only between rows, so the first row adds none: rows of 30 and 25 with
        // vgap 5 give a height of 60.
        if (dim.height > 0)
        {
            dim.height += getVgap();
        }
        dim.height += rowHeight;
    }
}
