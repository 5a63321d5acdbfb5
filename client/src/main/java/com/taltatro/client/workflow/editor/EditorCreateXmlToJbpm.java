/*
 * Converts the designer's graph into an XML string in the FlowConstants.XMLNS namespace. Each
 * getsXml call rebuilds the dom4j document. A root PROCESS element gets the flow-level attributes
 * from the root cell's value. Each top-level vertex whose value is an IProcessProperty of a listed
 * node type then becomes a child element. That element carries its own attributes, a "g" geometry
 * attribute and one transition child per outgoing edge. getDocument returns the document from the
 * latest getsXml call and is null before the first.
 */
package com.taltatro.client.workflow.editor;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.workflow.editor.ui.FlowEditor;
import com.taltatro.client.workflow.editor.ui.IProcessProperty;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 
 * <ul>
 * <li>EditX中生成XML文件</li>
 * </ul>
 *
 */

public class EditorCreateXmlToJbpm
{

	private FlowEditor editor = null;
	
	BasicGraphEditor designer = null;
	private mxGraph graph = null;

	private String sXml ="";
	
	Document document = null;
	
	private Object[] ocjectCells = null;

	/**
	 * checkArray matches these names case-insensitively; a vertex whose node type is not listed is
	 * left out of the XML even when its value is an IProcessProperty.
	 */
	private String[] elements = { "start", "end", "task", "transition", "decision","fork","join", FlowConstants.DECISION, "mail", "sub-process"};

	/**
	 * 
	 * @param designer
	 */
	public EditorCreateXmlToJbpm(BasicGraphEditor designer)
	{

		this.graph = designer.getGraphComponent().getGraph();
		this.editor = designer.getEditor();
		this.designer = designer;

	}

	private void createXml()
	{

		try
		{
			Object parent = graph.getDefaultParent();
			ocjectCells = graph.getChildCells(parent);
			getXmlNodeFromFlowNode(ocjectCells);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure while building, including a PLException from createAttribute, reaches
			// getsXml callers as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}

	}

	/**
	 * 将界面的控件信息变成XML的字符串
	 * @param ocjectCells
	 * @throws IOException 
	 * @throws PLException 
	 */
	private void getXmlNodeFromFlowNode(Object[] ocjectCells)
			throws IOException, PLException
	{

		document = DocumentHelper.createDocument();
		Element root = document.addElement(FlowConstants.BODYSNAME, FlowConstants.XMLNS);
		/**获取流程级信息*/
		getFlowInfo(root);

		for (Object objectCell : ocjectCells)
		{

			// Edges are skipped here because getTransition writes them as transition children of
			// their source vertex.
			if (objectCell instanceof mxCell && ((mxCell) objectCell).getValue() instanceof IProcessProperty && !((mxCell) objectCell).isEdge())
			{
				mxCell cell = (mxCell) objectCell;
				// 得到FLOWNODE （不是CELL)
				IProcessProperty object = (IProcessProperty) ((mxCell) objectCell).getValue();
				String nodeType = object.getNodeType();

				// 判断是否为节点
				if (!checkArray(elements, nodeType))
				{
					continue;
				}

				// 得到界面的控件信息变成XML的字符串,为下一步到JBPM的处理做准备
				Element flowType = root.addElement(nodeType);
				object.createAttribute(flowType);

				// 得到坐标
				getCoordinate(cell, flowType);
				// 得到连接线
				getTransition(cell, flowType);

			}
		}

		OutputFormat format = OutputFormat.createPrettyPrint();
		// Output goes to a StringWriter, so the encoding setting only changes the XML declaration,
		// not how characters are stored.
		format.setEncoding("utf-8");

		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, format);
		writer.write(document);
		writer.flush();
		
		sXml = out.toString();
	}
	
	public Document getDocument(){
		return document;
	}

	/**
	 * Assumes the root cell value is an IProcessProperty, as CustomGraphComponent's constructor
	 * sets it; any other value makes this cast throw.
	 */
	private void getFlowInfo(Element owner)throws PLException{
		mxCell cell = (mxCell)graph.getModel().getRoot();
		IProcessProperty flowInfo = (IProcessProperty)cell.getValue();
		flowInfo.createAttribute(owner);
	}
	/**
	 * 增加TRANSITION元素
	 * 
	 * @param sourceCell
	 * @param owner
	 * @throws PLException 
	 */
	private void getTransition(mxCell sourceCell, Element owner) throws PLException
	{

		// 获得线
		int edgeCount = sourceCell.getEdgeCount();
		for (int i = 0; i < edgeCount; i++)
		{
			mxCell edge = (mxCell) sourceCell.getEdgeAt(i);
			// 只获得从这个元素出发的线
			if (edge.getSource() != sourceCell)
			{
				continue;
			}
			// 得到JBPM图上要显示的字
			String edgeValue = "";
			if (edge.getValue() != null)
			{
				edgeValue = edge.getValue().toString();
				
			}
			
			mxICell target  = edge.getTarget();
			if (target == null || target.getValue() == null)
			{
				continue;
			}
			String targetLabel = target.getValue().toString();
			// The owner's element name is the node type, so only decision nodes fall back to the
			// target's label: an unlabeled edge to a node labeled "approve" gets name="approve".
			if (owner.getQName().getName().equals(FlowConstants.XMLDECISION) && edgeValue.trim().length() == 0)
			{
				// 对decision节点而言，线label为空时使用目标节点的label。
				edgeValue = targetLabel;
			}
			
			Element elementLine = owner.addElement(FlowConstants.TRANSITION);
			Attribute attributeKey;
			//防止在界面上把ARROW（箭头）删除，导致的没有名称属性值，
			if (edgeValue.trim().length()>0)
			{
				attributeKey = DocumentHelper.createAttribute(elementLine, FlowConstants.XMLNAME, edgeValue.toString());
				elementLine.add(attributeKey);
					
			}
			
			// Edge values that are components add their own attributes to the transition; plain
			// label values only supply the name.
			if (edge.getValue() instanceof IProcessProperty)
			{
				IProcessProperty object = (IProcessProperty) edge.getValue();
				object.createAttribute(elementLine);
			}
			

			
			// This equals targetLabel, so each transition names its target by the target's label
			// text in the "to" attribute.
			String targetName = target.getValue().toString();

			Attribute toAttribute = DocumentHelper.createAttribute(elementLine, FlowConstants.XMLTARGET, targetName);
			elementLine.add(toAttribute);
		}
	}

	/**
	 * 增加对xml文件中g属性进行赋值的方法
	 * 
	 * @param cell
	 * @param owner
	 */
	private void getCoordinate(mxCell cell, Element owner)
	{
		String sCoordinate = "";
		String coordinateKey = FlowConstants.XMLCOORDINATEKEY;
		// The (int) casts drop fractions: a cell at x=120.7, y=40 sized 48.9 by 48 gives
		// "120,40,48,48".
		sCoordinate += (int) cell.getGeometry().getX() + ",";
		sCoordinate += (int) cell.getGeometry().getY() + ",";
		sCoordinate += (int) cell.getGeometry().getWidth() + ",";
		sCoordinate += (int) cell.getGeometry().getHeight();
		Attribute flowAttribute = DocumentHelper.createAttribute(owner, coordinateKey, sCoordinate);
		owner.add(flowAttribute);
	}

	/**
	 * 数组中是否存在某一个字符串
	 * 
	 * @param arrString
	 * @param sElement
	 * @return
	 */
	private boolean checkArray(String[] arrString, String sElement)
	{
		for (int i = 0; i < arrString.length; i++)
		{
			if (arrString[i].equalsIgnoreCase(sElement))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得FlowEditor
	 * @return
	 */
	public FlowEditor getEditor()
	{
		return editor;
	}
	
	/**
	 * Every call rebuilds the document and string, so the result reflects the graph's current
	 * state and replaces what getDocument returns.
	 */
	public String getsXml() {
		createXml();
		return sXml;
	}
	
	private String getI18nForEvent(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow",LogonApplication.frame.getLocale());
	}

}
