/*
 * Vertical split pane with the process graph editor on top and the edit panel of the selected cell
 * below. The top half is a tab set: the graph component under "Design" and an XML text pane under
 * "Source". Switching to Source regenerates the XML from the BasicGraphEditor. updatePanel swaps
 * in the component stored as a cell's value. When that value is still a String, it builds the
 * component through ProcessComponentFactory and caches it back on the cell.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.BasicGraphEditor;
import com.taltatro.client.workflow.editor.EditorCreateXmlToJbpm;
import com.taltatro.client.workflow.editor.ProcessComponentFactory;
import com.taltatro.corba.common.PLException;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FlowEditor extends JSplitPane{

	private static final long serialVersionUID = 7562492732674456910L;
	private mxGraph graph = null;
	private BasicGraphEditor basicGraphEditor = null;
	private JEditorPane xmlPane;
	
	public mxGraph getGraph(){
		return graph;
	}

	/**
	 * 构造函数
	 */
	public FlowEditor(BasicGraphEditor basicGraphEditor) {
		this.basicGraphEditor = basicGraphEditor;
		mxGraphComponent graphComponent = basicGraphEditor.getGraphComponent();
		graph = graphComponent.getGraph();
		
		JTabbedPane editor = new JTabbedPane(
				JTabbedPane.BOTTOM);
		
		editor.add("Design", graphComponent);
		
		xmlPane = new JEditorPane();
		editor.add("Source", new JScrollPane(xmlPane));
		
		// The listener watches the tab model, so it fires on every tab switch and not on edits
		// inside a tab.
		editor.getModel().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				SingleSelectionModel source = (SingleSelectionModel) e.getSource();
				int selectedIndex = source.getSelectedIndex();
				freshGraphEditor(selectedIndex);
			}
		});
		
		setOrientation(JSplitPane.VERTICAL_SPLIT);
		setTopComponent(editor);
		// The bottom half starts with the root cell's value, which must therefore already be a
		// JComponent.
		mxCell cell = (mxCell) getGraph().getModel().getRoot();
		setBottomComponent( (JComponent)cell.getValue());
		
		Toolkit toolkit = Toolkit.getDefaultToolkit(); 
		Dimension screenSize = toolkit.getScreenSize(); 
		// The divider sits 280 pixels above the screen height. For example, on a 1080-pixel-high
		// screen it is placed at 800.
		setDividerLocation(screenSize.height - 280);
		setDividerSize(7);
		setOneTouchExpandable(true);
	}

	private void freshGraphEditor(int selectedIndex){
		// Index 1 is Source because the tabs were added Design first, then Source.
		if(selectedIndex == 1){
			EditorCreateXmlToJbpm getXml = new EditorCreateXmlToJbpm(basicGraphEditor);
			xmlPane.setText(getXml.getsXml());
			// Moving the caret to 0 shows the start of the freshly generated XML.
			xmlPane.setCaretPosition(0);
		}
		
	}
	public void updatePanel(Object cell) throws PLException{
		Object value = ((mxCell)cell).getValue();
		if(value instanceof JComponent){
			setBottomComponent((JComponent)value);
		}else if (value instanceof String){
			JComponent component = ProcessComponentFactory.getComponent(graph, (mxCell)cell);
			((mxCell)cell).setValue(component);
			setBottomComponent(component);
		}
		// The current divider location is read and set again after the bottom component is
		// replaced.
		int location = getDividerLocation();
		setDividerLocation(location);
	}
	

	public String getXml() {
		// Returns the pane's current text, which holds the XML from the last switch to Source plus
		// any hand edits.
		return xmlPane.getText();
	}

}
