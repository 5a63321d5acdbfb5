/*
 * Swing graph component for the workflow designer, built on mxGraph (JGraphX). The constructor
 * turns the model's root cell value into a process component and loads default-style.xml from the
 * classpath into the graph stylesheet. Dropping a single cell onto an existing cell restyles that
 * cell instead of inserting a copy. It then notifies the shared FlowDesigner, which
 * setFlowDesigner must provide first. The nested CustomGraph keeps cell values as Swing
 * components: edited labels and cloned FlowNode values are replaced by what
 * ProcessComponentFactory builds, and start nodes are left out of copying.
 */
package com.taltatro.client.workflow.editor;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.ui.IProcessProperty;
import com.taltatro.client.workflow.editor.ui.TaskPanel;
import com.taltatro.corba.common.PLException;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.io.Serializable;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class CustomGraphComponent extends mxGraphComponent
{

	private static final long serialVersionUID = 1141100263201752158L;

	/**
	 * Static, so every instance shares the designer from the latest setFlowDesigner call;
	 * importCells reads it when it restyles a drop target.
	 */
	private static FlowDesigner flowDesigner;
	
	public CustomGraphComponent() throws PLException
	{
		this(new CustomGraph());
	}

	/**
	 * 
	 * @param graph
	 */
	public CustomGraphComponent(mxGraph graph) throws PLException
	{
		super(graph);
		setToolTips(true);
	    getConnectionHandler().setHandleEnabled(false);
	    
	    // The root value becomes the flow-level component; EditorCreateXmlToJbpm.getFlowInfo later
	    // casts this value to IProcessProperty to write process attributes.
	    mxCell cell = (mxCell) getGraph().getModel().getRoot();
	    cell.setValue(ProcessComponentFactory.getComponent(graph,cell));
	    
		mxCodec codec = new mxCodec();
		// getDocument returns null when the resource cannot be found or parsed, and then
		// getDocumentElement throws here, so the constructor fails.
		Document doc = getDocument();
		codec.decode(doc.getDocumentElement(),graph.getStylesheet());

		getViewport().setOpaque(true);
		getViewport().setBackground(Color.WHITE);
	}
	
	/**
	 * 读取默认样式文件
	 * @return
	 */
	private Document getDocument()
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ClassLoader cl = CustomGraphComponent.class.getClassLoader();
			InputStream in = cl.getResourceAsStream("default-style.xml");
			return db.parse(in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	public Object[] importCells(Object[] cells, double dx, double dy, Object target, Point location)
	{
		try
		{	
			// Only a single dropped cell with a known drop point and no explicit target takes this
			// path; the target is then looked up at that point.
			if ( target == null && cells.length == 1 && location != null )
			{
				target = getCellAt(location.x, location.y);
				
				if (target instanceof mxICell && cells[0] instanceof mxICell)
				{
					mxICell targetCell = (mxICell) target;	
					mxICell dropCell = (mxICell) cells[0];
					
					// When this test holds, the target keeps its value and only takes the dropped
					// cell's style, becomes the selection and gets its editor panel refreshed;
					// returning null means nothing is inserted.
					if ( (targetCell.isVertex() == dropCell.isVertex()) || (targetCell.isEdge() == dropCell.isEdge()) )
					{
						mxIGraphModel model = graph.getModel();
						model.setStyle(target, model.getStyle(cells[0]));
						graph.setSelectionCell(target);
						flowDesigner.getEditor().updatePanel(target);
				        
						return null;
					}
				}
			}
			Object[] importCells = super.importCells(cells, dx, dy, target, location);
			
			return importCells;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure on the drop path, including a flowDesigner never set, is shown in an
			// error dialog and the method returns null, so nothing is inserted.
			JOptionPane.showMessageDialog(null,e.getMessage(),"importCells",JOptionPane.ERROR_MESSAGE);
		}
		
		return null;
	}
	
	public static class CustomGraph extends mxGraph implements Serializable
	{

		private static final long serialVersionUID = 5968783294124195597L;

		public static final NumberFormat numberFormat = NumberFormat.getInstance();

		protected Object edgeTemplate;

		/**
		 * Custom graph that defines the alternate edge style to be used when
		 * the middle control point of edges is double clicked (flipped).
		 */
		public CustomGraph()
		{
			setAlternateEdgeStyle("edgeStyle=mxEdgeStyle.ElbowConnector;elbow=vertical");
		}

		/**
		 * Sets the edge template to be used to create new edges if no custom
		 * edge style is specified.
		 */
		public void setEdgeTemplate(Object template)
		{
			edgeTemplate = template;
		}
		
		/**
		 * Overrides the method to use the currently selected edge template for
		 * new edges.
		 *
		 * @param parent
		 * @param id
		 * @param value
		 * @param source
		 * @param target
		 * @param style
		 * @return
		 */
		@Override
		public Object createEdge(Object parent, String id, Object value, Object source, Object target,  String style)
		{
			// Only the id is set on the template clone; the value, source, target and style
			// arguments are not applied on this path.
			if (edgeTemplate != null)
			{
				mxCell edge = (mxCell) cloneCells(new Object[] { edgeTemplate })[0];
				edge.setId(id);

				return edge;
			}

			return super.createEdge(parent, id, value, source, target, style);
		}

		@Override
		public void cellLabelChanged(Object cell, Object value, boolean autoSize)
		{
			// beginUpdate and endUpdate group the label change into one model update; the finally
			// block ends it and refreshes the view even when the factory throws.
			model.beginUpdate();
			try
			{
				mxCell tmpCell = (mxCell)cell;
				Object cellValue = tmpCell.getValue();
				if (cellValue instanceof IProcessProperty )
				{
					IProcessProperty flowNode = (IProcessProperty) cellValue;
					flowNode.setValue(value.toString());
				}
				else
				{
					// A value that is not yet a component is first wrapped in a FlowNode of type
					// "transition_horizontal" holding the new label, then replaced by the
					// component the factory builds for the cell.
					FlowNode flowNode = new FlowNode("transition_horizontal", value.toString());
					tmpCell.setValue(flowNode);
					tmpCell.setValue(ProcessComponentFactory.getComponent(this, tmpCell));
					
				}

				// Autosize is done by default in the base implementation
				// but is modified here to support disabling the autoresize
				if (autoSize)
				{
					cellSizeUpdated(cell, false);
				}
			}
			catch(PLException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,e.messages,"cellLabelChanged",JOptionPane.ERROR_MESSAGE);
				
			}
			finally
			{
				model.endUpdate();
				this.refresh();
			}
		}

		/**
		 * 开始节点不允许复制
		 */
		@Override
		public Object[] getCloneableCells(Object[] cells)
		{
			// Besides cells that isCellCloneable rejects, only cells whose value is a FlowNode of
			// type start are excluded.
			return mxGraphModel.filterCells(cells, new mxGraphModel.Filter()
		       	{
			         public boolean filter(Object cell)
			         {
			        	 Object cellValue = ((mxCell)cell).getValue();
			        	 boolean isStart = false;
			        	 if (cellValue != null && cellValue instanceof FlowNode )
			        	 {
			        		 if (((FlowNode)cellValue).getType().equals(FlowConstants.XMLSTART))
			        		 isStart = true;
			        	 }
			        	 
			        	 if (isCellCloneable(cell) && !isStart)
			        	 {
			        		 return true;
			        	 }
			        	 else
			        	 {
			        		 return false;
			        	 }
			        	 
			         }
		       	});
		}
		
		/**
		 * 复制后将FlowNode值替换为对应的界面组件
		 */
		@Override
		public Object[] cloneCells(Object[] cells, boolean allowInvalidEdges)
		{
			try
			{
				// Each clone whose value is still a FlowNode gets a component built by the factory
				// for that clone; other values are left as cloned.
				Object[] clones = super.cloneCells(cells, allowInvalidEdges);
				
				if (clones != null && clones.length > 0)
				{
					for (int i = 0; i < clones.length; i++)
					{
						mxCell cell = (mxCell)clones[i];
						Object value = cell.getValue();
						if (value instanceof FlowNode)
						{
							JComponent component = ProcessComponentFactory.getComponent(this, cell);
							boolean isTaskPanel = component instanceof TaskPanel;
							cell.setValue(component);
						}
							
					}
					
					return clones;
					
				}
				return clones;
			}
			catch(Exception e)
			{
				// On failure the error is shown and null is returned instead of the clones.
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,e.getMessage(),"cloneCells",JOptionPane.ERROR_MESSAGE);
			}
			
			return null;
		}

	}

	/**
	 * Although an instance method, it writes the static field, so the designer is shared by every
	 * CustomGraphComponent.
	 */
	public void setFlowDesigner(FlowDesigner flowDesigner) {
		CustomGraphComponent.flowDesigner = flowDesigner;
		
	}
	
}
