package com.taltatro.client.workflow.editor;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.swing.util.mxSwingConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Palette of flow tools. Each tool is a label that can be dragged onto the graph component, which
 * imports the cell carried by the drag. Clicking a tool selects it and fires a "select" event
 * whose "transferable" property holds that cell.
 */
public class EditorPalette extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Background of the selected entry; the others use the panel background.
	 */
	private static final Color SELECTED_COLOR = new Color(200, 220, 245);

	private final mxEventSource eventSource = new mxEventSource(this);

	/**
	 * The entry highlighted by the last press, or null before any press.
	 */
	private JLabel selectedEntry = null;

	public EditorPalette()
	{
		setBackground(Color.WHITE);
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		setPreferredSize(new Dimension(110, 400));
	}

	/**
	 * Adds a vertex tool.
	 * @param name the label under the icon
	 * @param icon the icon
	 * @param style the cell style
	 * @param width the width of a new cell
	 * @param height the height of a new cell
	 * @param value the value of a new cell
	 */
	public void addTemplate(String name, ImageIcon icon, String style, int width, int height, Object value)
	{
		// The geometry starts at 0,0, so only the width and height matter; the drop position comes
		// from the drag.
		mxCell cell = new mxCell(value, new mxGeometry(0, 0, width, height), style);
		cell.setVertex(true);
		addTemplate(name, icon, cell);
	}

	/**
	 * Adds an edge tool; the new edge runs from the bottom left to the top right of its bounds.
	 */
	public void addEdgeTemplate(String name, ImageIcon icon, String style, int width, int height, Object value)
	{
		mxGeometry geometry = new mxGeometry(0, 0, width, height);
		geometry.setTerminalPoint(new mxPoint(0, height), true);
		geometry.setTerminalPoint(new mxPoint(width, 0), false);
		// A relative geometry means that the terminal points above are read within the template's
		// bounds.
		geometry.setRelative(true);
		mxCell cell = new mxCell(value, geometry, style);
		cell.setEdge(true);
		addTemplate(name, icon, cell);
	}

	private void addTemplate(String name, ImageIcon icon, mxCell cell)
	{
		// The bounds are a copy, so the transferable does not share the template cell's geometry
		// object.
		mxRectangle bounds = (mxGeometry) cell.getGeometry().clone();
		// One transferable per entry, holding the template cell itself, serves both clicks and
		// drags of that entry.
		final mxGraphTransferable t = new mxGraphTransferable(new Object[] { cell }, bounds);

		final JLabel entry = new JLabel(icon);
		entry.setPreferredSize(new Dimension(50, 50));
		entry.setBackground(getBackground());
		entry.setOpaque(true);
		entry.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		entry.setFont(new java.awt.Font(entry.getFont().getFamily(), java.awt.Font.PLAIN, 10));
		entry.setVerticalTextPosition(SwingConstants.BOTTOM);
		entry.setHorizontalTextPosition(SwingConstants.CENTER);
		entry.setIconTextGap(0);
		entry.setToolTipText(name);
		entry.setText(name);

		entry.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Selection happens on press, so an entry is already highlighted when a drag
				// starts from it.
				setSelectionEntry(entry, t);
			}
		});

		DragGestureListener dragGestureListener = new DragGestureListener()
		{
			public void dragGestureRecognized(DragGestureEvent e)
			{
				// An empty drag image at offset 0,0, so the graph component shows its own preview
				// rather than a copy of the label.
				e.startDrag(null, mxSwingConstants.EMPTY_IMAGE, new Point(), t, null);
			}
		};
		// Each entry gets its own drag source, and drags only copy, never move.
		DragSource dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(entry, DnDConstants.ACTION_COPY, dragGestureListener);

		add(entry);
	}

	private void setSelectionEntry(JLabel entry, mxGraphTransferable t)
	{
		// The old entry is reset before the new one is highlighted. Pressing the same entry again
		// fires the event again, with previous equal to entry.
		JLabel previous = selectedEntry;
		selectedEntry = entry;
		if (previous != null)
		{
			previous.setBackground(getBackground());
		}
		if (selectedEntry != null)
		{
			selectedEntry.setBackground(SELECTED_COLOR);
		}
		eventSource.fireEvent(new mxEventObject("select", "entry", selectedEntry, "transferable", t, "previous",
				previous));
	}

	/**
	 * Listeners register by event name; the palette fires only "select".
	 */
	public void addListener(String eventName, mxEventSource.mxIEventListener listener)
	{
		eventSource.addListener(eventName, listener);
	}
}
