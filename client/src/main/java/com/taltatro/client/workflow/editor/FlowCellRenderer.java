package com.taltatro.client.workflow.editor;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Renders a flow graph to an image (the picture deployed and exported with a process).
 */
public class FlowCellRenderer
{
	/**
	 * @param graph the graph
	 * @param cells the cells to draw, or null for the whole graph
	 * @param scale the scale
	 * @param background the background colour, or null for transparent
	 * @param antiAlias whether to smooth lines and text
	 * @param canvas the canvas that draws the cells, e.g. that of the graph component
	 * @return the image, or null when there is nothing to draw
	 */
	public static BufferedImage createBufferedImage(mxGraph graph, Object[] cells, double scale, Color background,
			boolean antiAlias, mxGraphics2DCanvas canvas)
	{
		// The null argument is the clip rectangle, so the full bounds of the chosen cells are
		// drawn.
		return mxCellRenderer.createBufferedImage(graph, cells, scale, background, antiAlias, null, canvas);
	}
}
