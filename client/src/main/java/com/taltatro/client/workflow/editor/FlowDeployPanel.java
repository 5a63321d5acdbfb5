/*
 * Validates a workflow diagram drawn in an mxGraph-based designer and sends it to the server as
 * process XML, encoded graph XML, a PNG snapshot and per-task settings. It also rebuilds a diagram
 * from stored or imported XML. deployFlow runs the name and duplicate checks over the graph's
 * top-level cells, then builds the payload and calls the process delegate. setProcessDefinition
 * decodes the graph XML into the designer's model. updateGraph then walks the process XML,
 * swapping each matching cell's value for a property panel through parseJpdl. After that it fills
 * two maps keyed "source->transition->target" that updateEdge reads to configure edges.
 * jbpmDeploymentId and importObjectXmlDoc decide whether task details come from the server or from
 * the imported object XML.
 */
package com.taltatro.client.workflow.editor;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.editor.ui.DecisionPanel;
import com.taltatro.client.workflow.editor.ui.FlowInfoPanel;
import com.taltatro.client.workflow.editor.ui.IProcessProperty;
import com.taltatro.client.workflow.editor.ui.MailPanel;
import com.taltatro.client.workflow.editor.ui.PropertyObject;
import com.taltatro.client.workflow.editor.ui.StartEndPanel;
import com.taltatro.client.workflow.editor.ui.SubProcesslPanel;
import com.taltatro.client.workflow.editor.ui.TaskPanel;
import com.taltatro.client.workflow.editor.ui.TransitionPanel;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Node;

/**
 * 流程图部属组建
 *
 */
public class FlowDeployPanel extends JPanel {
	
	private static final long serialVersionUID = -2304467530018557819L;

    /** 
     * 设计器
     */
	private BasicGraphEditor designer;

	/**
	 * Category whose id is sent with every deploy or update, so setFlowCategory must be called
	 * before the deploy button is used, or flowCategory.getId() dereferences null.
	 */
	private ProcessCategoryObject flowCategory;
    
	/**
	 * Definition being edited; updateGraph copies its name and key onto the root cell, so it must
	 * be set before updateGraph runs, which both setProcessDefinition overloads do first.
	 */
	private ProcessDefinitionObject processDefinition;
	/**
	 * 路径分隔符，linux和windows不一致
	 */
	private String fileSeparator = System.getProperty("file.separator");
	//当前路由下的监听元素
	private List<Element> trainsitionXmllist=null;
	/**
	 * Set only by setProcessDefinition(pd); when it is non-empty, parseJpdl loads task info,
	 * descriptions and revoke settings from the server instead of from importObjectXmlDoc.
	 */
	private String jbpmDeploymentId;
	/**
	 * Edit-mode switch stored by isEdit; while false, deployFlow also asks the server whether the
	 * name or key is already taken.
	 */
	private boolean flag = false;
	private ProcessTaskInfo importProcessTaskInfo;
	private TaskDescCObject[] importTaskDescCObjects=null;
	/**
	 * Parsed object XML from the byte-array setProcessDefinition overload; parseJpdl reads task
	 * settings from its ProcessTaskInfo elements when no deployment id is set.
	 */
	private Document importObjectXmlDoc=null;

	/**
	 *构造函数
	 *
	 * @param basicGraphEditor 流程图设计器
	 */
	public FlowDeployPanel(BasicGraphEditor basicGraphEditor) {
		// Left-aligned flow layout with two-pixel horizontal and vertical gaps, so the single
		// button sits at the panel's top-left.
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		
		this.designer = basicGraphEditor;
		JButton deployBtn = new JButton("部署");
		// Swing calls this listener on the event dispatch thread, so validation, the server round
		// trip and the result dialogs all block the UI until deployFlow returns.
		deployBtn.addActionListener(new ActionListener() {
		    @Override
            public void actionPerformed(ActionEvent e) {
		        deployFlow();
		    }
        });
		add(deployBtn);
		
		// Creating the panel makes sure the ".flow" folder exists under the user's home directory
		// before any deploy can run.
		checkDeployDir();
	}

	/**
	 * Stores the argument in flag and returns it unchanged; deployFlow passes the current flag, so
	 * isEdit(flag) acts as a read that leaves the state as it was, while isEdit(true) switches
	 * later deploys into edit mode.
	 */
	public boolean isEdit(boolean flag)
{
	this.flag=flag;
	return flag;
}

	/**
	 * 部属流程
	 */
	private void deployFlow() {

		// Checks run in a fixed order and the first failure shows its message and returns before
		// any XML, image or server call is made: empty name, name/key uniqueness (new flows only),
		// duplicate task, join, fork and decision names, then edge names clashing with node names.
		if (processNameIsEmpty()) {
			JOptionPane.showMessageDialog(this, "流程名不能为空，请确认");
			return;
		}
		
		// Existing definitions keep their name and key, so the server-side uniqueness check is
		// skipped in edit mode; checkKey returns true when the pair is already in use.
		if(!isEdit(flag))
		{
			if (checkKey()) {
				JOptionPane.showMessageDialog(this, "流程名或key名称已存在，请确认");
				return;
			}
		}
	
			
		if (!checkTask()) {
			JOptionPane.showMessageDialog(this, "流程任务不能重名，请确认");
			return;
		}
		if (!checkJoin()) {
			JOptionPane.showMessageDialog(this, "合并节点不能重名，请确认");
			return;
		}
		if (!checkFork()) {
			JOptionPane.showMessageDialog(this, "分支节点不能重名，请确认");
			return;
		}
		if (!checkDecision()) {
			JOptionPane.showMessageDialog(this, "判断节点不能重名，请确认");
			return;
		}
		if(!checkEdge()){
			JOptionPane.showMessageDialog(this, "路由名称和节点名称重名，请确认");
			return ;
		}
		// The jBPM process XML is generated from the current designer contents; deploying sends it
		// together with the designer's own graph XML so the drawing can later be restored exactly.
		EditorCreateXmlToJbpm getXml=new EditorCreateXmlToJbpm(designer);
		String jbpmXml=getXml.getsXml();
		
		// mxCodec encodes the whole graph model, including cell geometry and styles, into a DOM
		// node, and mxUtils turns it into the text that setProcessDefinition later decodes back
		// into the model.
		mxCodec codec = new mxCodec();
		mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();
		Node encode = codec.encode(model);
		String graphXml = mxUtils.getXml(encode);
		mxGraphComponent graphComponent = designer.getGraphComponent();

		BufferedImage image;
		try {
			mxGraph graph = designer.getGraphComponent().getGraph();
			// Renders the entire graph at scale 1 on a fixed background colour, using the
			// component's anti-alias setting and canvas, then encodes it as PNG bytes for the
			// server.
			image = FlowCellRenderer.createBufferedImage(graph, null, 1, Color.decode("#FFFBFF"),
					graphComponent.isAntiAlias(), graphComponent.getCanvas());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", baos);
			byte[] jbpmImage = baos.toByteArray();

			// Only top-level task vertices whose value is a TaskPanel contribute; a diagram
			// without tasks sends an empty array.
			ProcessTaskInfo[] processTaskInfos = getTaskPropertyByGraph();

			// The delegate is built with the logged-on user so the deploy is attributed to that
			// user; it returns true only when the server accepts the process.
			boolean result = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).deployProcess(
					jbpmImage, jbpmXml, graphXml, flowCategory.getId(), processTaskInfos);
			// Sub-process links are saved after the deploy call whatever its result, each carrying
			// the parent flow name set in getSubprocessTemInfoByGraph.
			SubprocessTemInfo[] subprocessTemInfos = getSubprocessTemInfoByGraph();
			if (null != subprocessTemInfos && subprocessTemInfos.length > 0) {
				new ProcessCustomClientDelegate().saveSubProcess(subprocessTemInfos);
			}
			if (result == true) {
				JOptionPane.showMessageDialog(this, "流程部署成功");
				// On success the container three levels above the designer is hidden, closing the
				// editor view that holds this panel.
				designer.getParent().getParent().getParent().setVisible(false);
			} else {
				JOptionPane.showMessageDialog(this, "流程部署失败");
			}
		} catch (Exception e) {
			// Any exception from rendering, encoding or the remote calls ends here, prints its
			// stack trace and shows the same failure message as a false result.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "流程部署失败");
		}

	}
/**
 * 更新流程
 */
	private void updateFlow() {
		
		// Runs the same validation and packaging as deployFlow but calls updateProcess with
		// jbpmDeploymentId so the server replaces an existing deployment instead of creating one.
		if (processNameIsEmpty()) {
			JOptionPane.showMessageDialog(this, "流程名不能为空，请确认");
			return;
		}
		
		if(!isEdit(flag))
		{
			if (checkKey()) {
				JOptionPane.showMessageDialog(this, "流程名或key名称已存在，请确认");
				return;
			}
		}

		if (!checkTask()) {
			JOptionPane.showMessageDialog(this, "流程任务不能重名，请确认");
			return;
		}
		if (!checkJoin()) {
			JOptionPane.showMessageDialog(this, "合并节点不能重名，请确认");
			return;
		}
		if (!checkFork()) {
			JOptionPane.showMessageDialog(this, "分支节点不能重名，请确认");
			return;
		}
		if (!checkDecision()) {
			JOptionPane.showMessageDialog(this, "判断节点不能重名，请确认");
			return;
		}
		if(!checkEdge()){
			JOptionPane.showMessageDialog(this, "路由名称和节点名称重名，请确认");
			return ;
		}
		EditorCreateXmlToJbpm getXml=new EditorCreateXmlToJbpm(designer);
		String jbpmXml=getXml.getsXml();
		
		mxCodec codec = new mxCodec();
		mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();
		Node encode = codec.encode(model);
		String graphXml = mxUtils.getXml(encode);
		mxGraphComponent graphComponent = designer.getGraphComponent();

		BufferedImage image;
		try {
			mxGraph graph = designer.getGraphComponent().getGraph();
			image = FlowCellRenderer.createBufferedImage(graph, null, 1, Color.decode("#FFFBFF"),
					graphComponent.isAntiAlias(), graphComponent.getCanvas());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", baos);
			byte[] jbpmImage = baos.toByteArray();

			ProcessTaskInfo[] processTaskInfos = getTaskPropertyByGraph();

			// jbpmDeploymentId is only filled by setProcessDefinition(pd); after the byte-array
			// overload or on a fresh panel it stays null when passed here.
			boolean result = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).updateProcess(
					jbpmImage, jbpmXml, graphXml, flowCategory.getId(), processTaskInfos, jbpmDeploymentId);
			SubprocessTemInfo[] subprocessTemInfos = getSubprocessTemInfoByGraph();
			if (null != subprocessTemInfos && subprocessTemInfos.length > 0) {
				new ProcessCustomClientDelegate().saveSubProcess(subprocessTemInfos);
			}
			if (result == true) {
				JOptionPane.showMessageDialog(this, "流程部署成功");
				designer.getParent().getParent().getParent().setVisible(false);
			} else {
				JOptionPane.showMessageDialog(this, "流程部署失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "流程部署失败");
		}

	}
    /**
     * 检查key
     *
     * @return
     */
	private boolean checkKey(){
		// Reads the flow name and key from the root cell's value string, which is expected to read
		// "name,key".
		mxGraph graph = designer.getGraphComponent().getGraph();
		
		mxCell rootCell = (mxCell) graph.getModel().getRoot();
		String nameAndkey = rootCell.getValue().toString().trim();
		String[] splieKey = nameAndkey.split(",");
		String keyValue = "";
		String name = "";
		// Only an exact two-part value reaches the server; "Leave,leaveKey" asks about name
		// "Leave" and key "leaveKey", while "Leave" alone or a value with extra commas returns
		// false, which lets deployment continue.
		if (splieKey.length == 2) {
			name = splieKey[0];
			keyValue = splieKey[1];
			try {
				// True means the server already has that name or key; a PLException is printed and
				// falls through to false.
				return  new ProcessCustomClientDelegate().checkKey(name,keyValue);
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 流程名是否为空
	 * 
	 * @return
	 */
	private boolean processNameIsEmpty() {
	    
	    // Takes the name as the part of the root value before the first comma.
	    mxGraph graph = designer.getGraphComponent().getGraph();

	    mxCell rootCell = (mxCell) graph.getModel().getRoot();
	    String nameAndkey = rootCell.getValue().toString().trim();
	    // String.split drops trailing empty strings, so a value of just "," gives zero parts and
	    // counts as empty, while an empty value gives one empty part.
	    String[] splieKey = nameAndkey.split(",");
	    if (splieKey.length == 0) {
	        return true;
	    }
	    else {
	        // ",key" splits into "" and "key", so a key without a name is also rejected.
	        if (splieKey[0] == null || "".equals(splieKey[0])) {
	            return true;
	        }
        }
	    
        return false;
    }

    /**
     * 检查流程任务
     * 
     * @return
     */
	private boolean checkTask() {
		// getChildCells on the default parent returns only the top-level vertices and edges, so
		// cells nested inside groups are not checked.
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		List<String> taskNames = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				// The style must equal "task" exactly; a vertex whose style string carries extra
				// entries is not treated as a task here.
				if (!cell.isEdge() && cell.getStyle().equals("task")) {
					String taskName = cell.getValue().toString();
					// Names are compared by the value's toString, so two tasks both shown as
					// "Approve" fail the check at the second one.
					if (taskNames.contains(taskName)) {
						return false;
					} else {
						taskNames.add(taskName);
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查合并节点
	 * 
	 * @return
	 */
	private boolean checkJoin() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		List<String> joins = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				// Same duplicate scan as checkTask, restricted to vertices whose style is exactly
				// "join".
				if (!cell.isEdge() && cell.getStyle().equals("join")) {
					String joinName = cell.getValue().toString();
					if (joins.contains(joinName)) {
						return false;
					} else {
						joins.add(joinName);
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查分至节点
	 * 
	 * @return
	 */
	private boolean checkFork() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		List<String> forks = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				// Same duplicate scan as checkTask, restricted to vertices whose style is exactly
				// "fork".
				if (!cell.isEdge() && cell.getStyle().equals("fork")) {
					String forkName = cell.getValue().toString();
					if (forks.contains(forkName)) {
						return false;
					} else {
						forks.add(forkName);
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查判断节点
	 * 
	 * @return
	 */
	private boolean checkDecision() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		List<String> forks = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				// Same duplicate scan, restricted to vertices styled with FlowConstants.DECISION;
				// the list name forks is reused from checkFork.
				if (!cell.isEdge() && cell.getStyle().equals(FlowConstants.DECISION)) {
					String forkName = cell.getValue().toString();
					if (forks.contains(forkName)) {
						return false;
					} else {
						forks.add(forkName);
					}
				}
			}
		}
		return true;
	}
	/**
	 * 判断路由的值为空
	 * 
	 * @return
	 */
	private boolean isNullEdge() {
		// Returns false as soon as any top-level edge has an empty label, and true when every edge
		// has text or there are no edges.
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (cell.isEdge()) {
					String edgeName = cell.getValue().toString();
					if (("".equals(edgeName))){
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * 判断路由名字与节点和节点的名字是否重复
	 * @return
	 */
	private boolean checkEdge(){
		// Splits top-level cells into vertex names and edge names; a cell with a null value is
		// recorded as "".
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);

		List<String> nodes = new ArrayList<String>();//节点名字
		List<String> edges= new ArrayList<String>();//路由名字

		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				String eleValues = "";
				if (cell.getValue() != null) {
					eleValues = cell.getValue().toString();
				}
				// Each cell lands in exactly one of the two lists, since a cell is either an edge
				// or not.
				if (!cell.isEdge()) {
					nodes.add(eleValues);
				}
				if (cell.isEdge()) {
					edges.add(eleValues);
				}
			}
		}


		// Any name shared by a vertex and an edge fails the check; for example a task "approve"
		// with an outgoing edge also labelled "approve" returns false, and so does an unlabelled
		// edge when some vertex has an empty name.
		for(String node : nodes){
			for(String edge : edges){
				if(node.equals(edge)){
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * 根据流程图获取流程任务属性
	 * 
	 * @return
	 */
	private ProcessTaskInfo[] getTaskPropertyByGraph() {
		// Collects the ProcessTaskInfo held by each task panel so the deploy call can store
		// per-task settings.
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);


		List<ProcessTaskInfo> list = new ArrayList<ProcessTaskInfo>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				// The value must implement IProcessProperty and report node type "task"; such
				// values are cast straight to TaskPanel, so any other class reporting "task" would
				// fail the cast.
				if (cell.getValue() != null && cell.getValue() instanceof IProcessProperty && !cell.isEdge()) {
					IProcessProperty object = (IProcessProperty) cell.getValue();
					String nodeType = object.getNodeType();

					if (nodeType.equals("task")) {
						TaskPanel task = (TaskPanel) object;
						list.add(task.getProcessTaskInfo());
					}
				}
			}
		}
		return list.toArray(new ProcessTaskInfo[0]);
	}

    /**
     * 获住子流程任务属性
     * 
     * @return
     */
    private SubprocessTemInfo[] getSubprocessTemInfoByGraph() {
        // Gathers sub-process link records from vertices reporting node type "sub-process"; the
        // instanceof test also skips cells with a null value.
        mxGraph graph = designer.getGraphComponent().getGraph();
        Object parent = graph.getDefaultParent();
        Object[] ocjectCells = graph.getChildCells(parent);

        List<SubprocessTemInfo> list = new ArrayList<SubprocessTemInfo>();
        for (Object objectCell : ocjectCells) {
            if (objectCell instanceof mxCell) {
                mxCell cell = (mxCell) objectCell;
                if (cell.getValue() instanceof IProcessProperty && !cell.isEdge()) {
                    IProcessProperty object = (IProcessProperty) cell.getValue();
                    String nodeType = object.getNodeType();

                    if (nodeType.equals("sub-process")) {
                        SubProcesslPanel spp = (SubProcesslPanel) object;
                        // The parent flow name is the root value's text before the first comma,
                        // matching the name used by processNameIsEmpty and checkKey.
                        mxCell rootCell = (mxCell) graph.getModel().getRoot();
                        String nameAndkey = rootCell.getValue().toString().trim();
                        String[] splieKey = nameAndkey.split(",");
                        // parentTemName is set on the object returned by getSubprocessTemInfo, and
                        // the following call's result is the one added to the list.
                        spp.getSubprocessTemInfo().parentTemName = splieKey[0];
                        list.add(spp.getSubprocessTemInfo());
                    }
                }
            }
        }
        // An empty array is returned when there are no sub-process vertices; deployFlow then skips
        // saveSubProcess.
        return list.toArray(new SubprocessTemInfo[0]);
    }

	/**
	 * 设置部署目录
	 */
	private void checkDeployDir() {
		// file.separator keeps the path valid on both Windows and Unix, e.g. home + "/" + ".flow".
		String path = System.getProperty("user.home") + fileSeparator + ".flow";
		File deployDir = new File(path);
		if (!deployDir.exists()) {
			// mkdir creates only the last folder and its boolean result is not checked, so a
			// failure here is silent.
			deployDir.mkdir();
		}
	}

	/**
	 * Must be called before deploying; the category id is read directly in deployFlow and
	 * updateFlow.
	 */
	public void setFlowCategory(ProcessCategoryObject flowCategory) {
		this.flowCategory = flowCategory;
	}

	/**
	 * 设置流程定义
	 *
	 * @param pd 流程定义对象
	 * @throws Exception 
	 */
	public void setProcessDefinition(ProcessDefinitionObject pd) throws Exception {
	    // Loading order matters: the stored graph XML is decoded into the live model first, then
	    // the process XML is parsed and updateGraph looks up each decoded vertex by name and
	    // replaces its value with a panel.
	    try {
	        processDefinition = pd;
	        jbpmDeploymentId = pd.getJbpmDeploymentId();
	        // The deployment id doubles as the lookup key for both stored documents and stays in
	        // the field for later task lookups in parseJpdl.
	        byte[] graphXml = new ProcessCustomClientDelegate().getProcessGraphXml(jbpmDeploymentId);
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // 不解析外部实体
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setExpandEntityReferences(false);
	        DocumentBuilder docBuilder = factory.newDocumentBuilder();
	        InputStream gin = new ByteArrayInputStream(graphXml);
	        org.w3c.dom.Document document = docBuilder.parse(gin);
	        mxCodec codec = new mxCodec(document);
	        // Decoding writes into the designer's existing model object, so the designer's
	        // listeners and component keep working with the loaded diagram.
	        codec.decode(document.getDocumentElement(), designer.getGraphComponent().getGraph().getModel());

	        byte[] processXml = new ProcessCustomClientDelegate().getProcessXml(jbpmDeploymentId);

	        InputStream in = new ByteArrayInputStream(processXml);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
	        SAXReader saxr = new SAXReader();
	        saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	        // The process XML is read as UTF-8 with external entity resolution turned off, the
	        // same as the DOM parser above.
	        Document doc = saxr.read(reader);
	        updateGraph(doc);
	        // Clearing the modified flag and undo history afterwards keeps the load itself from
	        // appearing as unsaved edits or as undo steps.
	        resetDesigner(designer);
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	        // The exception is printed and rethrown so the caller can report the failed load.
	        throw e;
	    }
	}
	public void setProcessDefinition(byte[] graphXml,byte[] processXml,ProcessDefinitionObject pd,byte[] objectXml) throws Exception {
		try {
			// Builds the diagram from bytes supplied by the caller without any server call;
			// jbpmDeploymentId is left as it was, which on a new panel is null, so parseJpdl falls
			// back to the import XML.
			processDefinition = pd;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			InputStream gin = new ByteArrayInputStream(graphXml);
			org.w3c.dom.Document document = docBuilder.parse(gin);
			mxCodec codec = new mxCodec(document);
			// The graph XML goes through the same entity-restricted DOM parser and mxCodec decode
			// as the other overload.
			codec.decode(document.getDocumentElement(), designer.getGraphComponent().getGraph().getModel());

			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			Document doc = saxr.read(reader);
			// The third document holds per-task settings keyed by task name, read later through
			// getImportTaskInfoEle.
			InputStream objectXmlIn = new ByteArrayInputStream(objectXml);
			BufferedReader objectXmlReader = new BufferedReader(new InputStreamReader(objectXmlIn, "utf-8"));
			SAXReader objectXmlSaxr = new SAXReader();
			objectXmlSaxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			objectXmlSaxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document objectXmlDoc = objectXmlSaxr.read(objectXmlReader);
			// Must be stored before updateGraph, because parseJpdl reads importObjectXmlDoc while
			// converting task vertices.
			this.importObjectXmlDoc=objectXmlDoc;
			updateGraph(doc);


			resetDesigner(designer);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void resetDesigner(BasicGraphEditor designer) {
		// Marks the freshly loaded diagram as unmodified and empties the undo history.
		designer.setModified(false);
		designer.getUndoManager().clear();
	}

	/**
	 * 更新流程图
	 *
	 * @param doc
	 * @throws Exception 
	 */
	private void updateGraph(Document doc) throws Exception {
		// Wraps every value change in one beginUpdate/endUpdate pair so the model fires a single
		// change event for the whole load.
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		graph.getModel().beginUpdate();

		try {
			Element root = doc.getRootElement();

			// The root cell's value is replaced by a FlowInfoPanel holding the definition's name
			// and key; later checks read this value through toString.
			mxCell rootCell = (mxCell) graph.getModel().getRoot();
			FlowInfoPanel flowInfo = new FlowInfoPanel(graph);
			flowInfo.setValue(processDefinition.getName());
			flowInfo.setKey(processDefinition.getKey());
			rootCell.setValue(flowInfo);

			// Each direct child of the process root is handled by element name: "global" fills
			// process properties, "on" registers process events, and anything else is treated as a
			// node and sent to parseJpdl.
			for (Iterator<?> children = root.elementIterator(); children.hasNext();) {

				Element next = (Element) children.next();
				String cellType = next.getName();

				if (cellType.equals("global")) {
					ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
					List<PropertyInfo> processTypeProperties = new ArrayList<PropertyInfo>();

					// Each "field" child becomes one PropertyInfo named by its name attribute; if
					// a field has several "string" children, the last value wins, and a field
					// without one keeps a null value.
					for (Iterator<?> fields = next.elementIterator(); fields.hasNext();) {
						Element fieldElement = (Element) fields.next();
						if (fieldElement.getName().equals("field")) {

							PropertyInfo propertyInfo = new PropertyInfo();
							propertyInfo.property = fieldElement.attributeValue("name");

							for (Iterator<?> values = fieldElement.elementIterator(); values.hasNext();) {

								Element stringElement = (Element) values.next();
								if (stringElement.getName().equals("string")) {
									propertyInfo.value = stringElement.attributeValue("value");
								}
							}
							processTypeProperties.add(propertyInfo);
						}
					}

					// The collected properties go onto the flow info panel; the surrounding
					// ProcessTaskInfo only serves as a holder for the array.
					processTaskInfo.taskTypeProperties = processTypeProperties.toArray(new PropertyInfo[0]);
					flowInfo.setPropertyInfo(processTaskInfo.taskTypeProperties);
					continue;
				}
				if (cellType.equalsIgnoreCase("on")) {
					if (next.getName().equalsIgnoreCase("on")) {
						setProcessEvent(flowInfo, next);
					}
				}else{
					// parseJpdl expects a decoded vertex whose text equals the element's name
					// attribute.
					parseJpdl(next, graph, parent);

				}
			}

            //收集路由的监听和url，再更新边
			trainsitionElInfo(root);

            // Edges are converted only after all vertices, since source and target names are read
            // from the vertex panels and the listener maps must already be filled by
            // trainsitionElInfo.
            updateEdge(graph);


		} catch ( Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// endUpdate in finally closes the model update even when parsing throws, so the model
			// is not left inside an open update.
			graph.getModel().endUpdate();
		}
	}

	/**
	 * 更新边
	 *
	 * @param graph
	 */

	private void updateEdge(mxGraph graph) throws PLException {
		// Turns each plain-text edge label into a TransitionPanel and attaches its listeners and
		// URL path from the maps built by trainsitionElInfo.
		Object parent = graph.getDefaultParent();
		Object[] cells = graph.getChildCells(parent);
		int trainsitionXmlInfoIndex = 0;

		for (int i = 0; i < cells.length; i++) {
			if (cells[i] instanceof mxCell) {
				mxCell cell = (mxCell) cells[i];

				// Only edges whose value is still a String are converted, so running this twice
				// does not rewrap edges that already hold panels.
				if (cell.isEdge() && (cell.getValue() instanceof String)) {
					// An edge with no style is given "transition_horizontal" so the component
					// factory has a style to build from.
					String style = (cell.getStyle() == null ? "" : cell.getStyle()).trim();
					if (style.length() == 0) {
						style = "transition_horizontal";
					}

					// The label is first wrapped in a FlowNode because the factory builds the
					// component from the cell's current value; the component then replaces it.
					FlowNode flowNode = new FlowNode(style, (String) cell.getValue());
					cell.setValue(flowNode);

					JComponent component = ProcessComponentFactory.getComponent(graph, cell);
					cell.setValue(component);
					
					mxICell source = cell.getSource();
					mxICell target = cell.getTarget();
					// Edges missing a source or target keep the new panel but get no listeners or
					// URL path.
					if(source!=null&&target!=null){

					Object value = source.getValue();
					Object value2 = target.getValue();

					// Names come from each end cell's value toString; for example start "start1",
					// edge "submit" and task "approve" give the key "start1->submit->approve".
					String sourceName = value == null ? "" : value.toString();
					String targetName = value2 == null ? "" : value2.toString();

					if (value instanceof StartEndPanel) {
						sourceName = ((StartEndPanel) value).toString();
					}
					if (value2 instanceof StartEndPanel) {
						targetName = ((StartEndPanel) value2).toString();
					}
					if (value instanceof TaskPanel) {
						sourceName = ((TaskPanel) value).toString();
					}
					if (value2 instanceof TaskPanel) {
						targetName = ((TaskPanel) value2).toString();
					}
					String fromto=sourceName+"->"+flowNode.getName()+"->"+targetName;
					System.out.println("setTrainstion=="+fromto);
					// Keys must be built exactly as in trainsitionElInfo,
					// "source->transition->target"; sourceName and targetName are the names of
					// the end cells.
					List<Element> elements = trainsitonMap.get(fromto);
					// The factory's component for an edge is cast to TransitionPanel, so edge
					// styles must map to that panel type.
					TransitionPanel transitionPanel = (TransitionPanel)component;
					if (null != elements && elements != null) {
						setTransitionEvent(transitionPanel, elements);
					}
					// When no urlPath was recorded for this key, the map returns null and that
					// null is passed to the panel.
					transitionPanel.setTrainsitionDescPanel(trainsitionUrlMap.get(fromto));
				}
			}
		}
	}
}
    /**
     * Listener elements per transition keyed "source->transition->target", filled by
     * trainsitionElInfo and read by updateEdge; trainsitionElInfo only puts entries, so keys from
     * an earlier load remain unless overwritten.
     */
    private Map<String,List<Element>> trainsitonMap = new HashMap<String, List<Element>>();
	/**
	 * urlPath attribute text per transition, using the same key format as trainsitonMap.
	 */
	private Map<String,String> trainsitionUrlMap = new HashMap<String, String>();//xml的url路径
	/**
	 *按"起点->路由->终点"收集路由的监听元素和url路径
	 * @param root
	 * @return
	 */
	private List<Element> trainsitionElInfo(Element root){
	    // Walks every child of the process root, taking the node name from start, task, end, fork,
	    // join and decision elements; for other element types name keeps the value from the
	    // previous element.
	    String name = "";
		for (Iterator<?> children = root.elementIterator(); children.hasNext();) {
            String fromTo = "";
			// A fresh list is made per root child and again per nested child, so each transition's
			// listeners end up in their own list.
			trainsitionXmllist =new ArrayList<Element>();
			Element next = (Element) children.next();
			System.out.println("next.getName()="+next.getName());
			if (next.getName().equalsIgnoreCase("start")) {
                name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
            } else if (next.getName().equalsIgnoreCase("task")) {
				name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			}else if (next.getName().equalsIgnoreCase("end")) {
                name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
            }
			else if (next.getName().equalsIgnoreCase("fork")) {
				name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
            }else if (next.getName().equalsIgnoreCase("join")) {
				name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
            }else if (next.getName().equalsIgnoreCase(FlowConstants.DECISION)) {
				name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
            }
			// Only children named "transition" are examined; their "to" attribute supplies the
			// target part of the key.
			for (Iterator<?> trainsitionIt = next.elementIterator(); trainsitionIt.hasNext();) {
				trainsitionXmllist=new ArrayList<Element>();
				Element trainsitionNext = (Element) trainsitionIt.next();
				if (trainsitionNext.getName().equalsIgnoreCase("transition")) {
					Attribute attribute = trainsitionNext.attribute("urlPath");
					// The URL is stored only when the transition has a urlPath attribute; missing
					// name or to attributes become "" in the key, e.g. "approve->->end".
					if(attribute!=null){
						String transitionName = trainsitionNext.attribute("name") == null ? "" : trainsitionNext.attribute("name").getValue();
						String to = trainsitionNext.attribute("to") == null ? "" : trainsitionNext.attribute("to").getValue();
						String trainsitionUrlfromTo = name + "->" + transitionName + "->" + to;
						trainsitionUrlMap.put(trainsitionUrlfromTo, attribute.getText());
					}
					// Every child element of the transition, whatever its tag, is appended to the
					// list and the same list is put under the key on each pass, so the final entry
					// holds all of them in document order.
					for (Iterator<?> trainsitonElIt = trainsitionNext.elementIterator(); trainsitonElIt.hasNext();) {
						Element trainsitioListener = (Element) trainsitonElIt.next();
						String transitionName = trainsitionNext.attribute("name") == null ? "" : trainsitionNext.attribute("name").getValue();
						String to = trainsitionNext.attribute("to") == null ? "" : trainsitionNext.attribute("to").getValue();
                            fromTo = name + "->" + transitionName + "->" + to;
                            System.out.println("getTrainstion=="+fromTo+"/////Listener=="+trainsitioListener);
                            trainsitionXmllist.add(trainsitioListener);
						trainsitonMap.put(fromTo, trainsitionXmllist);
					}
				}
			}
		}
		// Returns the list from the last nested child processed, which is also left in
		// trainsitionXmllist; updateGraph does not use the return value.
		return trainsitionXmllist;
	}
	/**
	 *
	 * @param graph
	 * @param name
	 * @return
	 */
	private mxCell getCell(mxGraph graph, String name) {
		// Finds the first top-level vertex whose value text equals name, returning null when name
		// is null or nothing matches.
		if(name!=null){
			Object parent = graph.getDefaultParent();
			Object[] cells = graph.getChildCells(parent);
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] instanceof mxCell) {
					mxCell cell = (mxCell) cells[i];
					// Edges are skipped, so an edge label equal to a node name cannot be returned;
					// checkEdge rejects such clashes at deploy time.
					if ((!cell.isEdge()) && name.equals(cell.getValue().toString())) {
						return cell;
					}
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * 取导入对象XML中与任务名对应的ProcessTaskInfo元素
	 */
	static Element getImportTaskInfoEle(Document importObjectXmlDoc, String taskName) {
		// Scans the ProcessTaskInfo children of the root and returns the first whose taskName
		// attribute equals taskName, or null when none does.
		for (Iterator<?> it = importObjectXmlDoc.getRootElement().elementIterator("ProcessTaskInfo"); it.hasNext();) {
			Element ele = (Element) it.next();
			if (taskName.equals(ele.attributeValue("taskName"))) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * 解析流程图数据
	 *
	 * @param element
	 * @param graph
	 * @param parent
	 */
	private void parseJpdl(Element element, mxGraph graph, Object parent) throws PLException {
		
		// The element's tag, such as "task" or "decision", selects the panel type built for the
		// matching vertex.
		String cellType = element.getName(); 
		// The FlowNode carries the type and the cell's current name so the component factory can
		// build the right panel for the cell.
		FlowNode flowNode = new FlowNode(cellType);

		String cellName = element.attributeValue("name");

		// The vertex is found by the element's name attribute, so the decoded graph must contain a
		// top-level vertex whose text equals that name.
		mxCell cell = getCell(graph, cellName);

		Object value = cell.getValue();
		if (value != null) {
			flowNode.setName(value.toString());
		}
		cell.setValue(flowNode);

		// Start, end, fork and join elements need only the panel; they carry no further settings
		// here.
		if (cellType.equalsIgnoreCase("start") || cellType.equalsIgnoreCase("end")
				|| cellType.equalsIgnoreCase("fork") || cellType.equalsIgnoreCase("join")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			
			cell.setValue(component);

		}else if (cellType.equalsIgnoreCase("task")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			TaskPanel task = (TaskPanel) component;

			try {
                // With a deployment id the task's settings come from the server by deployment id
                // and task name; otherwise they are read from the import XML when one was given,
                // and are left as the panel's defaults when neither exists.
                if (this.jbpmDeploymentId != null && !"".equals(this.jbpmDeploymentId)) {
                    ProcessTaskInfo processTaskInfo = new ProcessCustomClientDelegate().findById(jbpmDeploymentId,
                        task.toString());
                    task.setProcessTaskInfo(processTaskInfo);
                }
                else {
                    if (this.importObjectXmlDoc != null) {
                        ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
                        Element processTaskInfoEle = getImportTaskInfoEle(this.importObjectXmlDoc, task.toString());
                        if (null != processTaskInfoEle) {
                            // Each of these attributes is read directly, so a ProcessTaskInfo
                            // element must carry all of them, and pltreatment must be an integer
                            // string.
                            processTaskInfo.id = (processTaskInfoEle.attribute("id")).getValue();
                            processTaskInfo.deploymentId = (processTaskInfoEle.attribute("deploymentId")).getValue();
                            processTaskInfo.taskName = (processTaskInfoEle.attribute("taskName")).getValue();
                            processTaskInfo.taskType = (processTaskInfoEle.attribute("taskType")).getValue();
                            processTaskInfo.taskDesc = (processTaskInfoEle.attribute("taskDesc")).getValue();
                            processTaskInfo.pltreatment = Integer.parseInt((processTaskInfoEle.attribute("pltreatment")).getValue());
                            processTaskInfo.popUserDialog = (processTaskInfoEle.attribute("popUserDialog")).getValue();
                        }

                        // When no ProcessTaskInfo element matches the task name, the PropertyInfo
                        // and CustomInfo lists are empty and the task gets zero-length arrays.
                        List<Element> propertyInfoEle = null == processTaskInfoEle ? new ArrayList<Element>()
                            : processTaskInfoEle.elements("PropertyInfo");
                        PropertyInfo[] taskTypeProperties = null;
                        if (null != propertyInfoEle) {
                            taskTypeProperties = new PropertyInfo[propertyInfoEle.size()];
                            Iterator<Element> iter = propertyInfoEle.iterator();
                            int i = 0;
                            while (iter.hasNext()) {
                                PropertyInfo p = new PropertyInfo();
                                Element next = iter.next();
                                p.property = (next.attribute("property")).getValue() == null ? "" : (next
                                    .attribute("property")).getValue();
                                p.value = (next.attribute("value")).getValue() == null ? "" : (next
                                    .attribute("value")).getValue();
                                taskTypeProperties[i] = p;
                                i++;
                            }
                        }
                        processTaskInfo.taskTypeProperties = (null == taskTypeProperties) ? new PropertyInfo[0]
                            : taskTypeProperties;

                        // CustomInfo children are converted the same way: className and value,
                        // with a null value stored as "".
                        List<Element> customInfoEle = null == processTaskInfoEle ? new ArrayList<Element>()
                            : processTaskInfoEle.elements("CustomInfo");
                        CustomInfo[] customUserInfos = null;
                        if (null != customInfoEle) {
                            customUserInfos = new CustomInfo[customInfoEle.size()];
                            Iterator<Element> iter = customInfoEle.iterator();
                            int i = 0;
                            while (iter.hasNext()) {
                                CustomInfo p = new CustomInfo();
                                Element next = iter.next();
                                p.className = (next.attribute("className")).getValue() == null ? "" : (next
                                    .attribute("className")).getValue();
                                p.value = (next.attribute("value")).getValue() == null ? "" : (next
                                    .attribute("value")).getValue();
                                customUserInfos[i] = p;
                                i++;
                            }
                        }
                        processTaskInfo.customUserInfos = (null == customUserInfos) ? new CustomInfo[0] : customUserInfos;
                        task.setProcessTaskInfo(processTaskInfo);
                       
                    }
                }
            }
            catch (PLException e) {
                e.printStackTrace();
            }

            // 获取流程用户dialog配置信息
            String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
            // When the workflow.UserDialog setting is empty or missing, owners come from the
            // assignee or candidate-users attributes; otherwise they come from the assignment
            // handler element.
            if (null == userDialogControl || "".equals(userDialogControl)) {
                Attribute attribute = element.attribute("assignee");  
                if (null!=attribute) {
                    String userName = attribute.getValue();
                    // An assignee of "#{process_applicant}" is not stored as a fixed owner, so the
                    // task panel keeps its default owners.
                    if (!userName.equals("#{process_applicant}")) {
                        List<String> users = new ArrayList<String>();
                        users.add(userName);
                        task.setTaskOwners(users);
                    }
                } else {
                    Attribute usersAttribute = element.attribute("candidate-users");
                    if (null!=usersAttribute) {
                        String userName = usersAttribute.getValue();
                        // candidate-users is split on ";" into users, roles and departments by
                        // position: "u1;r1;d1" sets owners [u1], roles [r1] and departments [d1];
                        // each part stays one string, and four or more parts set nothing.
                        String[] splits = userName.split(";");
                        if (splits.length == 1) {
                            task.setTaskOwners(Arrays.asList(splits[0]));
                        } else if (splits.length == 2) {
                            task.setTaskOwners(Arrays.asList(splits[0]));
                            task.setTaskRoleOwners(Arrays.asList(splits[1]));
                        }else if (splits.length == 3) {
                            task.setTaskOwners(Arrays.asList(splits[0]));
                            task.setTaskRoleOwners(Arrays.asList(splits[1]));
                            task.setTaskDeptOwners(Arrays.asList(splits[2]));
                        }
                    }
                }

            } else {
                Element eventElement = element.element(FlowConstants.ASSIFNMENT_HANDLER);
                if (null != eventElement) {
                    // Each "string" value under any "field" of the handler replaces the owner list
                    // with a one-item list, so the last one in document order wins.
                    for (Iterator<?> fields = eventElement.elementIterator(); fields.hasNext();) {
                        Element fieldElement = (Element) fields.next();
                        if (fieldElement.getName().equals("field")) {
                            for (Iterator<?> values = fieldElement.elementIterator(); values.hasNext();) {
                                Element stringElement = (Element) values.next();
                                if (stringElement.getName().equals("string")) {
                                    List<String> users = new ArrayList<String>();
                                    String userName = stringElement.attributeValue("value");
                                    users.add(userName);
                                    task.setTaskOwners(users);
                                }
                            }
                        }
                    }
                }
            }
            
            // constituent is split on commas, so "a,b" gives the list [a, b].
            Attribute constituentAttr=element.attribute("constituent");
            System.out.println("constituentAttr ==" + constituentAttr);
            if(null!=constituentAttr){
                String userName = constituentAttr.getValue();
                System.out.println("constituentAttr::userName==" + userName);
                String[] splits = userName.split(",");
                task.setconstituents(Arrays.asList(splits));
            }
                
                // urlText defaults to "" and is passed to setTaskDescPanel in both description
                // branches below.
                Attribute urlPathattribute = element.attribute("urlPath");
			String urlText ="";
				if(null!=urlPathattribute){
					urlText = urlPathattribute.getValue();
			}

            // Server descriptors each become one CustomInfo; description, treatment flag and popup
            // flag keep the values of the last descriptor, and with no descriptors they stay "", 0
            // and "".
            if (null != this.jbpmDeploymentId && !"".equals(this.jbpmDeploymentId)) {
                TaskDescCObject[] taskDescCObject = new ProcessCustomClientDelegate(
                    LogonApplication.getUserEntityObject()).getTaskDescList(jbpmDeploymentId, task.toString());
                String desc = "";
                long flag = 0;
                String popuserdialogflag = "";
                CustomInfo[] custominfos = new CustomInfo[taskDescCObject.length];
                for (int i = 0; i < taskDescCObject.length; i++) {
                    CustomInfo info = new CustomInfo();
                    flag = taskDescCObject[i].getPltreatment();
                    popuserdialogflag = taskDescCObject[i].getPopUserDialog();
                    desc = taskDescCObject[i].getPltaskdesc();
                    flag = taskDescCObject[i].getPltreatment();
                    info.className = taskDescCObject[i].getPlcustomclassname() == null ? ""
                        : taskDescCObject[i].getPlcustomclassname();
                    info.value = taskDescCObject[i].getPlcustomparam() == null ? "" : taskDescCObject[i]
                        .getPlcustomparam();
                    custominfos[i] = info;
                }
                task.setCustomInfo(custominfos);
                task.setTaskTreatmentPanel(flag);

				// votePercent is applied only in the server branch and only when the attribute is
				// present and not blank.
				Attribute votePercentAT = element.attribute("votePercent");
				String votePercent="";
				if (null != votePercentAT) {
					votePercent = votePercentAT.getValue();
					if(StringUtils.isNotBlank(votePercent)){
						task.setVotePercent(votePercent);
					}
				}

                task.setPopUserDialog(popuserdialogflag);
                task.setTaskDescPanel(desc, urlText);
            }
            else {
                // The import branch reads the same fields from TaskDescCObject children of the
                // matching ProcessTaskInfo element; when none matches, empty arrays and the
                // default values are applied.
                if (this.importObjectXmlDoc != null) {
                    String desc = "";
                    int flag = 0;
                    String popuserdialogflag = "";
                    Element root = this.importObjectXmlDoc.getRootElement();

                    Element taskInfoEle = getImportTaskInfoEle(this.importObjectXmlDoc, task.toString());
                    List<Element> taskDescCObjectEle = null == taskInfoEle ? new ArrayList<Element>()
                        : taskInfoEle.elements("TaskDescCObject");
                    if (null != taskDescCObjectEle) {
                        CustomInfo[] custominfos = new CustomInfo[taskDescCObjectEle.size()];
                        Iterator<Element> iter = taskDescCObjectEle.iterator();
                        int i = 0;
                        while (iter.hasNext()) {
                            CustomInfo info = new CustomInfo();
                            Element next = iter.next();
                            desc = next.attribute("pltaskdesc").getValue() == null ? "" : next.attribute(
                                "pltaskdesc").getValue();
                            // pltreatment must be an integer string here; the last element's value
                            // is the one passed to setTaskTreatmentPanel.
                            flag = Integer.parseInt(next.attribute("pltreatment").getValue());
                            popuserdialogflag = next.attribute("popUserDialog").getValue() == null ? ""
                                : next.attribute("popUserDialog").getValue();
                            info.className = next.attribute("plcustomclassname").getValue() == null ? ""
                                : next.attribute("plcustomclassname").getValue();
                            info.value = next.attribute("plcustomparam").getValue() == null ? "" : next
                                .attribute("plcustomparam").getValue();
                            custominfos[i] = info;
                            i++;
                        }
                        task.setCustomInfo(custominfos);
                        task.setTaskTreatmentPanel(flag);

                        task.setPopUserDialog(popuserdialogflag);
                        task.setTaskDescPanel(desc, urlText);
                    }
                }
            }

            // Revoke settings come only from the server; each record's class name is matched
            // against the task's "revoke" event types to recover which event it belongs to.
            if (null != this.jbpmDeploymentId && !"".equals(this.jbpmDeploymentId)) {
                TaskRevokeCObject[] taskRevokeCObject = new ProcessCustomClientDelegate(
                    LogonApplication.getUserEntityObject()).getTaskRevokeList(jbpmDeploymentId, task.toString());
                TaskRevokeInfo[] revokeInfos = new TaskRevokeInfo[taskRevokeCObject.length];
                String revokeFlag = "";
                PropertyInfo[] propertyInfos = new PropertyInfo[taskRevokeCObject.length];
                for (int i = 0; i < taskRevokeCObject.length; i++) {
                    // The revoke flag of the last record is the one applied to the task.
                    revokeFlag = taskRevokeCObject[i].getPlrevoke();

                    TaskRevokeInfo info = new TaskRevokeInfo();
                    PropertyInfo propertyInfo = new PropertyInfo();

                    info.className = taskRevokeCObject[i].getPlclassname();
                    info.deploymentId = taskRevokeCObject[i].getPljbpmdeploymentid();
                    info.taskName = taskRevokeCObject[i].getPltask();
                    info.id = taskRevokeCObject[i].getId();

                    PropertyObject[] eventTypes = task.getEventTypes("revoke");
                    for (int p = 0; p < eventTypes.length; p++) {
                        String className = taskRevokeCObject[i].getPlclassname();
                        String classValue = "";
                        String initEventClass = "";
                        classValue = eventTypes[p].getProperty();
                        try {
                            // Each event type maps to a class through the configuration key
                            // "workflow.event.type.<property>.class"; if the lookup throws,
                            // initEventClass stays "" and matches nothing.
                            initEventClass = new EventConfClientDelegate()
                                .getStringProperty("workflow.event.type." + classValue + ".class");
                        }
                        catch (PLException e) {
                            e.printStackTrace();
                        }
                        // On a match the event type's value and class are stored; a record that
                        // matches no event type keeps an empty PropertyInfo in its slot.
                        if (initEventClass.equals(className)) {
                            propertyInfo.property = eventTypes[p].getValue();
                            propertyInfo.value = initEventClass;
                        }
                    }

                    revokeInfos[i] = info;
                    propertyInfos[i] = propertyInfo;
                }
                task.setRevoke(revokeFlag);
                task.setRevokeInfos("revoke", propertyInfos);
            }

			// Each "on" child of the task is passed to setTaskEvent, which keys the task's
			// listeners by that element's event attribute.
			for (Iterator<?> children = element.elementIterator(); children.hasNext();) {
				Element next = (Element) children.next();
				if (next.getName().equalsIgnoreCase("on")) {
					setTaskEvent(task, next);
				}
			}
		} else if (cellType.equalsIgnoreCase("decision")) {
			// For a decision the last handler child's class wins, and a non-empty expression
			// attribute is set as the panel value.
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);

			DecisionPanel decisionPanel = (DecisionPanel) component;

			for (Iterator<?> children = element.elementIterator(); children.hasNext();) {
				Element next = (Element) children.next();
				if (next.getName().equalsIgnoreCase(FlowConstants.HANDLER)) {
					String handlerClass = next.attributeValue("class");
					decisionPanel.setHandlerClass(handlerClass);
				}
			}
			Attribute attribute = element.attribute(FlowConstants.EXPRESSION);
			if (attribute != null && attribute.getValue() != null && !"".equals(attribute.getValue())) {
				decisionPanel.setValue(attribute.getValue());
			}

		} else if (cellType.equalsIgnoreCase("mail")) {

			// Mail elements fill the recipient areas from the addresses attribute of to, cc and
			// bcc, and the subject and body from trimmed element text.
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			MailPanel mailPanel = (MailPanel) component;


			for (Iterator<?> children = element.elementIterator(); children.hasNext();) {
				Element next = (Element) children.next();
				if (next.getName().equalsIgnoreCase("to")) {
					String address = next.attributeValue("addresses");
					mailPanel.getAccepterTextArea().setText(address);
				}
				else if (next.getName().equalsIgnoreCase("cc")) {
					String address = next.attributeValue("addresses");
					mailPanel.getCcTextArea().setText(address);
				}
				else if (next.getName().equalsIgnoreCase("bcc")) {
					String address = next.attributeValue("addresses");
					mailPanel.getBccTextArea().setText(address);
				}
				else if (next.getName().equalsIgnoreCase("subject")) {
					String subject = next.getTextTrim();
					mailPanel.getSubjectTextField().setText(subject);
				}
				else if (next.getName().equalsIgnoreCase("text")) {
					String content = next.getTextTrim();
					mailPanel.getContentTextArea().setText(content);
				}
			}
		} else if (cellType.equalsIgnoreCase("sub-process")) {
			// Sub-process elements must carry a sub-process-key attribute; the outcome field is
			// always set to "#{result}".
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);

			SubProcesslPanel subProcesslPanel = (SubProcesslPanel) component;
			Attribute attribute = element.attribute("sub-process-key");
			subProcesslPanel.getSubProcessTextField().setText(attribute.getText().toString());
			subProcesslPanel.getOutComeTextField().setText("#{result}");

		}

	}

	private void setProcessEvent(FlowInfoPanel flowInfoPanel, Element taskElement) {
		// Collects the class of every child of an "on" element and registers them on the flow info
		// panel under that element's event attribute.
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();
		
		String eventType = taskElement.attributeValue("event");
		String eventClass = "";
		String taskType = eventClass;
		ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
		processTaskInfo.taskType = taskType;

		for (Iterator<?> children = taskElement.elementIterator(); children.hasNext();) {
			Element next = (Element) children.next();
			eventClass = next.attributeValue("class");
			PropertyInfo customClassInfo = new PropertyInfo();
			customClassInfo.property = eventClass;
			customClassInfos.add(customClassInfo);
			
		}
		flowInfoPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
	}

	/**
	 * 设置任务事件
	 *
	 * @param taskPanel
	 * @param taskElement
	 */
	private void setTaskEvent(TaskPanel taskPanel, Element taskElement) {
		// Builds the task's listener settings for one "on" element: the list of listener classes,
		// plus a map from event type to a map from class to its field name/value pairs.
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();

		String eventType = taskElement.attributeValue("event");
		String eventClass = "";
		Map<String,ArrayList<PropertyInfo>> taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
		Map<String,Map<String,ArrayList<PropertyInfo>>> resultMap = new HashMap<String, Map<String,ArrayList<PropertyInfo>>>();
		ArrayList<PropertyInfo> taskeventPropertylist = new ArrayList<PropertyInfo>();
		for (Iterator<?> children = taskElement.elementIterator(); children.hasNext();) {
			// Each listener gets its own field list; taskeventMap keeps growing across listeners,
			// so all classes end up under the one event type.
			taskeventPropertylist=new ArrayList<PropertyInfo>();
			Element next = (Element) children.next();
			eventClass = next.attributeValue("class");

			PropertyInfo taskEventClassInfo = new PropertyInfo();
			taskEventClassInfo.property = eventClass;
			customClassInfos.add(taskEventClassInfo);


			// A field named "x" with one string child "1" under class A gives taskeventMap {A:
			// [x=1]}; non-field children are ignored.
			for (Iterator<?> fields = next.elementIterator(); fields.hasNext();) {

				PropertyInfo propertyInfo = new PropertyInfo();
				Element fieldElement = (Element) fields.next();

			if (fieldElement.getName().equals("field")) {

				propertyInfo.property = fieldElement.attributeValue("name");

			for (Iterator<?> values = fieldElement.elementIterator(); values.hasNext();) {

				Element stringElement = (Element) values.next();
				if (stringElement.getName().equals("string")) {
					propertyInfo.value = stringElement.attributeValue("value");
				}
				// The field's PropertyInfo is appended once per child element of the field, so a
				// field with two child elements appears twice in the list.
				taskeventPropertylist.add(propertyInfo);
				taskeventMap.put(eventClass,taskeventPropertylist);
			}
		}
	}
			// resultMap is re-put and pushed to the panel after each listener, so the last call
			// carries every listener's fields.
			resultMap.put(eventType,taskeventMap);
	taskPanel.setResultMap(eventType,resultMap);
}
	// The class list is registered under the same event type as the field map.
	taskPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
}

	private void setCustomuserClass(TaskPanel taskPanel, Element taskElement) {
		// Only for "start" events: collects listener classes flagged as custom user classes, then
		// pairs them with field values into CustomInfo objects for the task.
		List<CustomInfo> customUserInfos = new ArrayList<CustomInfo>();
		List<CustomInfo> rescustomUserInfos = new ArrayList<CustomInfo>();

		String eventType = taskElement.attributeValue("event");
		String eventClass = "";
		String flag = "";
		
		// 只针对start事件
		if ("start".equals(eventType)) {
			for (Iterator<?> children = taskElement.elementIterator(); children.hasNext();) {

				CustomInfo customClassInfo = new CustomInfo();
				Element next = (Element)children.next();

				eventClass = next.attributeValue("class");
				// flag is overwritten per child, so the check below sees only the last child's
				// flag.
				flag = next.attributeValue(FlowConstants.CUSTOMUSERCLASS_flag);
				// flag为自定义用户类标识时记录该类
				if (FlowConstants.CUSTOMUSERCLASS.equals(flag)) {

					customClassInfo.className = eventClass;

					customUserInfos.add(customClassInfo);
				}

			}

			if (null != flag && !"".equals(flag)) {
				// Field values are read from the "event-listener" child of the on element.
				Element eventElement = taskElement.element("event-listener");

				for (Iterator<?> children = eventElement.elementIterator(); children.hasNext();) {
					CustomInfo customClassInfo = new CustomInfo();
					Element fieldElement = (Element) children.next();
					if (fieldElement.getName().equals("field")) {
						for (Iterator<?> values = fieldElement.elementIterator(); values.hasNext();) {
							Element stringElement = (Element) values.next();
							if (stringElement.getName().equals("string")) {
								customClassInfo.value = stringElement.attributeValue("value");
							}
							// customClassInfo2 refers to the same object, so one CustomInfo is
							// added once for each child of the field.
							CustomInfo customClassInfo2 = customClassInfo;

							customUserInfos.add(customClassInfo2);
						}
					}
				}

				// Entries are consumed two at a time: className from one entry and value from the
				// next, so [A, v1] becomes one CustomInfo {A, v1}.
				for (int i = 0; i < customUserInfos.size(); i++) {

					CustomInfo rescustomInfo = new CustomInfo();
					rescustomInfo.className = customUserInfos.get(i).className;
					i++;
					rescustomInfo.value = customUserInfos.get(i).value;

					rescustomUserInfos.add(rescustomInfo);
				}
				taskPanel.setCustomInfo(rescustomUserInfos.toArray(new CustomInfo[0]));
			}
		}
	}

	/**
	 * 设置路径事件
	 *
	 * @param transitionPanel
	 * @param transitionElements
	 */
	private void setTransitionEvent(TransitionPanel transitionPanel, List<Element> transitionElements) throws PLException {
		// Applies one transition's listener elements to its panel, the same way setTaskEvent does
		// for tasks, under the fixed event type "trainsition".
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();
		
		String eventType = "trainsition";
		String eventClass = "";
		Map<String,ArrayList<PropertyInfo>> taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
		Map<String,Map<String,ArrayList<PropertyInfo>>> resultMap = new HashMap<String, Map<String,ArrayList<PropertyInfo>>>();
		ArrayList<PropertyInfo> taskeventPropertylist = new ArrayList<PropertyInfo>();
		// Each listener gets a fresh field list while taskeventMap and resultMap accumulate across
		// the whole list.
		for (int i = 0; i <transitionElements.size(); i++) {
			taskeventPropertylist=new ArrayList<PropertyInfo>();
			eventClass = transitionElements.get(i).attributeValue("class");
			PropertyInfo customClassInfo = new PropertyInfo();
			customClassInfo.property = eventClass;
			customClassInfos.add(customClassInfo);


			for (Iterator<?> fields = transitionElements.get(i).elementIterator(); fields.hasNext();) {
				PropertyInfo propertyInfo = new PropertyInfo();
				Element fieldElement = (Element) fields.next();
				
				if (fieldElement.getName().equals("field")) {

					propertyInfo.property = fieldElement.attributeValue("name");

					for (Iterator<?> values = fieldElement.elementIterator(); values.hasNext();) {

						Element stringElement = (Element) values.next();
						if (stringElement.getName().equals("string")) {
							propertyInfo.value = stringElement.attributeValue("value");
						}
						taskeventPropertylist.add(propertyInfo);
						taskeventMap.put(eventClass,taskeventPropertylist);
					}
				}

			}
			resultMap.put(eventType,taskeventMap);
			// The panel receives the growing result map after each listener, so the last call
			// carries every listener's fields.
			transitionPanel.setResultMap(eventType,resultMap);
		}
		// Listener classes are registered once after the loop, in list order.
		transitionPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
	}


	private String getI18nForEvent(String key) {
		// Looks up key in the "RMIPWorkflow" resource bundle using this panel's locale.
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale() );
	}

}
