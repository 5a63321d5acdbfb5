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
import com.taltatro.client.workflow.editor.ui.TaskNewPanel;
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
 * 流程部署面板, 负责流程的加载与部署
 */
public class FlowDeployNewPanel extends JPanel {
	private static final long serialVersionUID = -2304467530018557819L;
	
	/**
	 * 本图形编辑器
	 */
	private BasicGraphEditor designer;

	/**
	 * 流程分类对象
	 */
	private ProcessCategoryObject flowCategory;
	
	/**
	 * 流程的详细信息
	 */
	private ProcessDefinitionObject processDefinition;
	
	/**
	 * 导入流程导出的文件包
	 */
	private ProcessTaskInfo importProcessTaskInfo;
	
	/**
	 * 导入流程导出的多维配置信息
	 */
	private TaskDescCObject[] importTaskDescCObjects;
	
	/**
	 * 导入流程导出的多维配置信息
	 */
	private Document importObjectXmlDoc;
	
	
	/**
	 * 文件路径分隔符
	 */
	private String fileSeparator = System.getProperty("file.separator");

	private List<Element> trainsitionXmllist = null;

	private String jbpmDeploymentId;

	private boolean flag = false;

	/**
	 * 构造函数, 按指定的图形编辑器, 创建部署按钮
	 * 
	 * @param designer
	 *            图形编辑器
	 */
	public FlowDeployNewPanel(BasicGraphEditor designer) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.designer = designer;

		JButton deployBtn = new JButton("部署");
		deployBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deployFlow();
			}
		});

		add(deployBtn);

		checkDeployDir(); // 检查临时目录是否存在
	}

	/**
	 * Sets the flag and returns it. deployFlow passes the current flag in, so the call only reads
	 * it back.
	 */
	public boolean isEdit(boolean flag) {
		this.flag = flag;
		return flag;
	}

	/**
	 * 部署流程定义
	 */
	private void deployFlow() {
		if (processNameIsEmpty()) {
			JOptionPane.showMessageDialog(this, "流程名不能为空，请确认");
			return;
		}


		// The name/key uniqueness check runs only when the panel is not flagged as editing, so
		// redeploying an edited definition may keep its existing key.
		if (!isEdit(flag)) {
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
		// Rejects any edge whose label equals a node label, whatever the node type.
		if (!checkEdge()) {
			JOptionPane.showMessageDialog(this, "路由名称和节点名称重名，请确认");
			return;
		}

		// Three payloads are built from the current graph: the jBPM definition XML, the mxGraph
		// model XML that the editor reloads, and a PNG snapshot.
		EditorCreateXmlToJbpm getXml = new EditorCreateXmlToJbpm(designer);
		String jbpmXml = getXml.getsXml();
		// 创建编码器
		mxCodec codec = new mxCodec();
		// 获得流程图的模型
		mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();
		// 将模型编码为xml节点
		Node encode = codec.encode(model);
		// 将mxGraphModel装换为xml字符
		String graphXml = mxUtils.getXml(encode);
		mxGraphComponent graphComponent = designer.getGraphComponent();

		try {
			// 生成流程图片
			mxGraph graph = this.designer.getGraphComponent().getGraph();

			// Scale 1 on a fixed background colour. The PNG bytes are sent along with the
			// definition.
			BufferedImage image = FlowCellRenderer.createBufferedImage(graph, null, 1,
					Color.decode("#FFFBFF"), graphComponent.isAntiAlias(),
					graphComponent.getCanvas());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", baos);
			byte[] jbpmImage = baos.toByteArray();

			ProcessTaskInfo[] processTaskInfos = getTaskPropertyByGraph();
			boolean result = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
					.deployProcess(jbpmImage, jbpmXml, graphXml, flowCategory.getId(), processTaskInfos);
			// Sub-process templates are saved after deployProcess, whatever result it returns. If
			// that save throws, the failure dialog appears even when the deploy itself succeeded.
			SubprocessTemInfo[] subprocessTemInfos =getSubprocessTemInfoByGraph();
			if(subprocessTemInfos!=null&&subprocessTemInfos.length>0){
				new ProcessCustomClientDelegate().saveSubProcess(subprocessTemInfos);
			}

			if (result) {
				JOptionPane.showMessageDialog(this, "流程部署成功");
				// Climbs three container levels to hide the window holding the editor.
				designer.getParent().getParent().getParent().setVisible(false);

			} else {
				JOptionPane.showMessageDialog(this, "流程部署失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "流程部署失败");
		}
	}
	
	private boolean checkKey(){
		mxGraph graph = designer.getGraphComponent().getGraph();
		mxCell rootCell = (mxCell) graph.getModel().getRoot();
		Object nameValue=rootCell.getValue();
		String nameAndkey=nameValue.toString().trim();
		// The root text is expected to be "name,key". Any other number of parts skips the server
		// check and reports no conflict.
		String[] splieKey=nameAndkey.split(",");
		String keyValue="";
		String name="";
		if(splieKey.length==2){
			name=splieKey[0];
			keyValue=splieKey[1];
		}else{
			return false;
		}
		try {
			return new ProcessCustomClientDelegate().checkKey(name, keyValue);
		}catch (PLException e) {
			e.printStackTrace();	
		}
		// A server error is treated as "no conflict", so the deploy goes ahead.
		return false;
		
		
	}

	private boolean processNameIsEmpty() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		mxCell rootCell = (mxCell) graph.getModel().getRoot();
		Object nameValue=rootCell.getValue();
		String nameAndkey=nameValue.toString().trim();
		String[] splieKey=nameAndkey.split(",");
		// split always returns at least one element for a non-empty string. A blank name gives
		// [""], which the next check catches.
		if (splieKey.length == 0) {
			return true;
		} 
		if(splieKey[0] == null||"".equals(splieKey[0])){
			return true;
		}
		return false;
	}



	private boolean checkTask() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<String> taskNames = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (!cell.isEdge()) {
					// A null style would throw here; every vertex in the default layer needs a
					// style.
					if (cell.getStyle().equals("task")) {
						Object cellValue = cell.getValue();
						String taskName = cellValue.toString();
						if (taskNames.contains(taskName)) {
							return false;
						} else {
							taskNames.add(taskName);
						}
					}
				}
			}
		}
		return true;
	}

	private boolean checkJoin() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<String> joins = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (!cell.isEdge()) {
					if (cell.getStyle().equals("join")) {
						Object cellValue = cell.getValue();
						String joinName = cellValue.toString();
						if (joins.contains(joinName)) {
							return false;
						} else {
							joins.add(joinName);
						}
					}
				}
			}
		}
		return true;
	}

	private boolean checkFork() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<String> forks = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (!cell.isEdge()) {
					if (cell.getStyle().equals("fork")) {
						Object cellValue = cell.getValue();
						String forkName = cellValue.toString();
						if (forks.contains(forkName)) {
							return false;
						} else {
							forks.add(forkName);
						}
					}
				}
			}
		}
		return true;
	}

	private boolean checkDecision() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<String> forks = new ArrayList<String>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (!cell.isEdge()) {
					if (cell.getStyle().equals(FlowConstants.DECISION)) {
						Object cellValue = cell.getValue();
						String forkName = cellValue.toString();
						if (forks.contains(forkName)) {
							return false;
						} else {
							forks.add(forkName);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断边名称是否为空
	 * 
	 * @return 存在名称为空的边时返回false
	 */
	private boolean isNullEdge() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				if (cell.isEdge()) {
					Object cellValue = cell.getValue();
					String edgeName = cellValue.toString();
					if ("".equals(edgeName)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断路由名称是否与节点重名
	 * 
	 * @return 存在重名时返回false
	 */
	private boolean checkEdge() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<String> nodes = new ArrayList<String>();
		List<String> edges = new ArrayList<String>();

		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				Object cellValue = cell.getValue();
				String eleValues = cellValue.toString();
				if (!cell.isEdge()) {
					nodes.add(eleValues);
				} else {
					edges.add(eleValues);
				}
			}
		}
		for (String node : nodes) {
			for (String edge : edges) {
				if (node.equals(edge)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 从图形中获取任务属性
	 * 
	 * @return 各任务节点的属性信息
	 */
	private ProcessTaskInfo[] getTaskPropertyByGraph() {
		mxGraph graph = this.designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<ProcessTaskInfo> list = new ArrayList<ProcessTaskInfo>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				Object cellValue = cell.getValue();
				if ((cellValue instanceof IProcessProperty) && (!cell.isEdge())) {
					IProcessProperty object = (IProcessProperty) cellValue;
					String nodeType = object.getNodeType();
					if(nodeType.equals("task")){
						TaskNewPanel task = (TaskNewPanel)object;
						list.add(task.getProcessTaskInfo());
					}
				}
			}
		}
		return list.toArray(new ProcessTaskInfo[0]);
	}


	private SubprocessTemInfo[] getSubprocessTemInfoByGraph() {
		mxGraph graph = designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		Object[] ocjectCells = graph.getChildCells(parent);
		List<SubprocessTemInfo> list = new ArrayList<SubprocessTemInfo>();
		for (Object objectCell : ocjectCells) {
			if (objectCell instanceof mxCell) {
				mxCell cell = (mxCell) objectCell;
				Object cellValue = cell.getValue();
				if ((cellValue instanceof IProcessProperty) && (!cell.isEdge())) {
					IProcessProperty object = (IProcessProperty) cellValue;
					String nodeType = object.getNodeType();
					if(nodeType.equals("sub-process")){
						SubProcesslPanel spp = (SubProcesslPanel)object;

						mxCell rootCell = (mxCell) graph.getModel().getRoot();
						Object nameValue=rootCell.getValue();
						String nameAndkey=nameValue.toString().trim();
						String[] splieKey=nameAndkey.split(",");
						// The parent template name is the process name part of the root "name,key"
						// text.
						spp.getSubprocessTemInfo().parentTemName=splieKey[0];
						list.add(spp.getSubprocessTemInfo());
					}
				}
			}
		}
		return list.toArray(new SubprocessTemInfo[0]);
	}

	/**
	 * 检查临时文件的存放目录是否存在
	 */
	private void checkDeployDir() {
		String path = System.getProperty("user.home") + this.fileSeparator + ".flow";
		File deployDir = new File(path);
		if (!deployDir.exists()) {
			// Creates only the last directory level under the user home; any failure is ignored.
			deployDir.mkdir();
		}
	}


	/**
	 * 设置流程分类
	 * 
	 * @param flowCategory
	 *            流程分类
	 */
	public void setFlowCategory(ProcessCategoryObject flowCategory) {
		this.flowCategory = flowCategory;
	}

	/**
	 * 设置流程的信息
	 * 
	 * @param pd
	 *            流程定义
	 */
	public void setProcessDefinition(ProcessDefinitionObject pd) throws Exception  {
		// Loads a deployed definition from the server by its jBPM deployment id. The stored graph
		// XML is decoded first, because updateGraph finds cells by the names decoded here.
		try {
			this.processDefinition = pd;
			jbpmDeploymentId = pd.getJbpmDeploymentId();

			// 处理graph xml数据
			byte[] graphXml = new ProcessCustomClientDelegate().getProcessGraphXml(jbpmDeploymentId);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// DOCTYPE declarations are rejected, so the stored XML cannot pull in external
			// entities.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			InputStream gin = new ByteArrayInputStream(graphXml);
			org.w3c.dom.Document document = docBuilder.parse(gin);
			mxCodec codec = new mxCodec(document);
			codec.decode(document.getDocumentElement(), this.designer.getGraphComponent().getGraph().getModel());

			// 读取流程定义xml并更新图形
			byte[] processXml = new ProcessCustomClientDelegate().getProcessXml(jbpmDeploymentId);
			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = saxr.read(reader);
			updateGraph(doc);

			// After loading, the editor reads as unmodified with no undo history, so the load
			// itself cannot be undone.
			resetDesigner(this.designer);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;			
		}
	}
	
	/**
	 * Import variant: the three byte arrays come from an exported package instead of the server.
	 * jbpmDeploymentId is not set here, so task details come from the object XML.
	 */
	public void setProcessDefinition(byte[] graphXml, byte[] processXml, ProcessDefinitionObject pd, byte[] objectXml) throws Exception  {
		try {
			
			this.processDefinition = pd;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			InputStream gin = new ByteArrayInputStream(graphXml);
			org.w3c.dom.Document document = docBuilder.parse(gin);
			mxCodec codec = new mxCodec(document);
			codec.decode(document.getDocumentElement(), this.designer.getGraphComponent().getGraph().getModel());

			// 读取流程定义xml并更新图形
			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = saxr.read(reader);

			InputStream objectXmlIn = new ByteArrayInputStream(objectXml);
			BufferedReader objectXmlReader = new BufferedReader(new InputStreamReader(objectXmlIn, "utf-8"));
			SAXReader objectXmlSaxr = new SAXReader();
			objectXmlSaxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document objectXmlDoc = objectXmlSaxr.read(objectXmlReader);
			// Must be set before updateGraph, because parseJpdl reads it when no deployment id is
			// present.
			importObjectXmlDoc = objectXmlDoc;

			updateGraph(doc);
			

			resetDesigner(this.designer);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;			
		}
	}

	private void resetDesigner(BasicGraphEditor editor) {
		editor.setModified(false);
		editor.getUndoManager().clear();
	}

	/**
	 * 更新图形
	 * 
	 * @param doc
	 *            xml文件
	 */
	@SuppressWarnings("unchecked")
	private void updateGraph(Document doc) throws Exception {
		mxGraph graph = this.designer.getGraphComponent().getGraph();
		Object parent = graph.getDefaultParent();
		// Grouped in one model update so all cell value changes land as a single change. endUpdate
		// in the finally block runs even when parsing throws.
		graph.getModel().beginUpdate();
		try {
			Element root = doc.getRootElement();
			mxCell rootCell = (mxCell) graph.getModel().getRoot();
			FlowInfoPanel flowInfo = new FlowInfoPanel(graph);
			flowInfo.setValue(processDefinition.getName());
			flowInfo.setKey(processDefinition.getKey());
			// The root cell value carries the name and key. The checks in deployFlow read it back
			// by splitting its text on ",".
			rootCell.setValue(flowInfo);

			
			Iterator<?> rootIterator = root.elementIterator();

			while (rootIterator.hasNext()) {
				Element next = (Element) rootIterator.next();
				String cellType = next.getName();
				if (cellType.equals("global")) {
					ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
					List<PropertyInfo> processTypeProperties = new ArrayList<PropertyInfo>();
					Iterator<?> nextIterator = next.elementIterator();

					while (nextIterator.hasNext()) {
						Element fieldElement = (Element) nextIterator.next();
						if (fieldElement.getName().equals("field")) {
							PropertyInfo propertyInfo = new PropertyInfo();
							propertyInfo.property = fieldElement.attributeValue("name");
							Iterator<?> fieldIterator = fieldElement.elementIterator();
							while (fieldIterator.hasNext()) {
								Element stringElement = (Element) fieldIterator.next();
								if (stringElement.getName().equals("string")) {
									propertyInfo.value = stringElement.attributeValue("value");
								}
							}
							processTypeProperties.add(propertyInfo);
						}
					}
					processTaskInfo.taskTypeProperties = processTypeProperties.toArray(new PropertyInfo[0]);
					flowInfo.setPropertyInfo(processTaskInfo.taskTypeProperties);
				} else {
					// An "on" element at the top level holds process events; every other
					// non-global element is treated as a graph node.
					if (cellType.equalsIgnoreCase("on")) {
						if (next.getName().equalsIgnoreCase("on")) {
							setProcessEvent(flowInfo, next);
						}
					} else {
						parseJpdl(next, graph, parent);
					}
				}
			}
			
			//处理trainsition描述
			trainsitionElInfo(root);

	

			// 边处理
			updateEdge(graph);

		} catch (Exception e) {
			e.printStackTrace();	
			throw e;
		} finally {
			graph.getModel().endUpdate();
		}
	}

	/**
	 * 边的屬性赋值
	 * 
	 * @param graph
	 * @throws PLException 
	 */
	private void updateEdge(mxGraph graph) throws PLException {
		Object parent = graph.getDefaultParent();
		Object[] cells = graph.getChildCells(parent);
		int trainsitionXmlInfoIndex =0;
		for (int i = 0; i < cells.length; i++) {
			// 判断是否是边
			if (cells[i] instanceof mxCell) {
				mxCell cell = (mxCell) cells[i];
				if (cell.isEdge()) {

					Object obj = cell.getValue();
					if (obj instanceof String) {
						String style = cell.getStyle() == null ? "" : cell.getStyle();
						style = style.trim();

						// 设置路由默认样式
						if (style.length() == 0) {
							style = "transition_horizontal";
						}
						FlowNode flowNode = new FlowNode(style, (String) obj);
						cell.setValue(flowNode);
						JComponent component = ProcessComponentFactory.getComponent(graph, cell);
						cell.setValue(component);
						mxICell source = cell.getSource();
						mxICell target = cell.getTarget();
						Object value = source.getValue();
						Object value2 = target.getValue();

					    String sourceName=value == null ? "" : value.toString();
					    String targetName=value2 == null ? "" : value2.toString();
						if(value instanceof StartEndPanel){
							StartEndPanel sp =(StartEndPanel)value;
							 sourceName = sp.toString();
						}

						if(value2 instanceof StartEndPanel){
							StartEndPanel sp2 =(StartEndPanel)value2;
							targetName = sp2.toString();
						}

						if(value instanceof TaskNewPanel){
							TaskNewPanel sp1 =(TaskNewPanel)value;
							 sourceName = sp1.toString();
						}

						if(value2 instanceof TaskNewPanel){
							TaskNewPanel sp2 =(TaskNewPanel)value2;
							targetName = sp2.toString();
						}
						String fromto=sourceName+"->"+flowNode.getName()+"->"+targetName;
						System.out.println("setTrainstion=="+fromto);
						// This key must match the one built in trainsitionElInfo, or the edge gets
						// no listeners. Names come from the source and target cell values. For
						// example, "start1->to task1->task1".
						List<Element> elements = trainsitonMap.get(fromto);
						TransitionPanel transitionPanel = (TransitionPanel)component;

							if (elements != null) {

								if (elements != null) {
									setTransitionEvent(transitionPanel, elements);
								}
							}


							transitionPanel.setTrainsitionDescPanel(trainsitionUrlMap.get(fromto));



					}
				}
			}
		}
	}

	/**
	 * Keyed by "source->transition->target"; filled by trainsitionElInfo and read by updateEdge,
	 * so both must build the key the same way.
	 */
	private Map<String, List<Element>> trainsitonMap=new HashMap<String, List<Element>>();

	private Map<String, String> trainsitionUrlMap=new HashMap<String, String>();
	
	/**
	 * Scans the top-level nodes of the definition XML and records transition listeners and urlPath
	 * values under from->name->to keys. The value it returns is only the list of the last child it
	 * saw.
	 */
	private List<Element> trainsitionElInfo(Element root) {
		String name = "";
		Iterator<?> nodeIterator = root.elementIterator();
		while (nodeIterator.hasNext()) {
			String fromTo = "";
			trainsitionXmllist = new ArrayList<Element>();

			Element next = (Element) nodeIterator.next();
			System.out.println("next.getName()=" + next.getName());
			if (next.getName().equalsIgnoreCase("start")) {
				name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			} else if (next.getName().equalsIgnoreCase("task")) {
					 name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			} else if (next.getName().equalsIgnoreCase("end")) {
					name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			} else if (next.getName().equalsIgnoreCase("fork")) {
					name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			} else if (next.getName().equalsIgnoreCase("join")) {
					name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			} else if (next.getName().equalsIgnoreCase(FlowConstants.DECISION)) {
					name = next.attribute("name") == null ? "" : next.attribute("name").getValue();
			}

			Iterator<?> trainsitionIt = next.elementIterator();
			while (trainsitionIt.hasNext()) {
				// A new list for each child of the node, so listeners of one transition don't leak
				// into another transition's entry.
				trainsitionXmllist = new ArrayList<Element>();
				Element trainsitionNext = (Element) trainsitionIt.next();
					if(trainsitionNext.getName().equalsIgnoreCase("transition")){
						Attribute attribute = trainsitionNext.attribute("urlPath");
						if (attribute != null) {
							String transitionName = trainsitionNext.attribute("name") == null ? "" : trainsitionNext.attribute("name").getValue();
							String to = trainsitionNext.attribute("to") == null ? "" : trainsitionNext.attribute("to").getValue();
							// The key is the owning node's name, then the transition name, then
							// the "to" target, joined by "->". A missing attribute becomes an
							// empty string, which keeps the key shape fixed.
							String trainsitionUrlfromTo=name + "->" + transitionName + "->" + to;
							trainsitionUrlMap.put(trainsitionUrlfromTo,attribute.getText());
						}
                        Iterator<?> trainsitonElIt = trainsitionNext.elementIterator();
                        while (trainsitonElIt.hasNext()) {
                            Element trainsitioListener = (Element) trainsitonElIt.next();
                            String transitionName = trainsitionNext.attribute("name") == null ? "" : trainsitionNext.attribute("name").getValue();
							String to = trainsitionNext.attribute("to") == null ? "" : trainsitionNext.attribute("to").getValue();
							fromTo = name + "->" +  transitionName + "->" + to;
							System.out.println("getTrainstion==" + fromTo + "/////Listener==" + trainsitioListener);
							// Every child element of the transition is collected as a listener.
							// The map entry points at the shared list, so later children of the
							// same transition extend that entry.
							trainsitionXmllist.add(trainsitioListener);
							trainsitonMap.put(fromTo, trainsitionXmllist);
						}

					}

				}
			}
		return trainsitionXmllist;

	}

	/**
	 * Finds the first non-edge cell whose text equals name. A null name returns null.
	 */
	private mxCell getCell(mxGraph graph, String name) {
		if (name == null) {
			return null;
		}
		Object parent = graph.getDefaultParent();
		Object[] cells = graph.getChildCells(parent);
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] instanceof mxCell) {
				mxCell cell = (mxCell) cells[i];
				if (!cell.isEdge()) {
					if (name.equals(cell.getValue().toString())) {
						return cell;
					}
				}
			}
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void parseJpdl(Element element, mxGraph graph, Object parent) throws PLException {

		String cellType = element.getName();
		// The cell keeps its displayed name and is rewrapped first as a FlowNode, then as the
		// type-specific panel component.
		FlowNode flowNode = new FlowNode(cellType);
		String cellName = element.attributeValue("name");

		// Every jPDL node is expected to have a same-named cell in the decoded graph; if none is
		// found, getValue below throws.
		mxCell cell = this.getCell(graph, cellName);

		Object value = cell.getValue();
		if (value != null) {
			flowNode.setName(value.toString());
		}
		cell.setValue(flowNode);

		if (cellType.equalsIgnoreCase("start") || cellType.equalsIgnoreCase("end")
				|| cellType.equalsIgnoreCase("fork") || cellType.equalsIgnoreCase("join")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
		} else if (cellType.equalsIgnoreCase("task")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			// 拿到现在的task属性内容
			TaskNewPanel taskPanel = (TaskNewPanel) component;
			try {
				// A deployment id means the task info is fetched from the server. Otherwise the
				// imported object XML is used; its ProcessTaskInfo element of the same task name is
				// read.
				if (jbpmDeploymentId != null && !"".equals(jbpmDeploymentId)) {
					ProcessTaskInfo processTaskInfo = new ProcessCustomClientDelegate().findById(jbpmDeploymentId, taskPanel.toString());
					taskPanel.setProcessTaskInfo(processTaskInfo);
				} else if(importObjectXmlDoc != null) {
					ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
					Element processTaskInfoEle = FlowDeployPanel.getImportTaskInfoEle(importObjectXmlDoc, taskPanel.toString());
					
					if(processTaskInfoEle != null) {
						processTaskInfo.id = processTaskInfoEle.attribute("id").getValue();
						processTaskInfo.deploymentId = processTaskInfoEle.attribute("deploymentId").getValue();
						processTaskInfo.taskName = processTaskInfoEle.attribute("taskName").getValue();
						processTaskInfo.taskType = processTaskInfoEle.attribute("taskType").getValue();
						processTaskInfo.taskDesc = processTaskInfoEle.attribute("taskDesc").getValue();
						// Throws if the attribute is missing or not an integer.
						processTaskInfo.pltreatment = Integer.parseInt(processTaskInfoEle.attribute("pltreatment").getValue());
						processTaskInfo.popUserDialog = processTaskInfoEle.attribute("popUserDialog").getValue();
					}
					
					List<Element> propertyInfoEle = processTaskInfoEle == null ? new ArrayList<Element>() : processTaskInfoEle.elements("PropertyInfo");
					
					PropertyInfo[] taskTypeProperties =null;
					if(propertyInfoEle != null) {
						taskTypeProperties =new PropertyInfo[propertyInfoEle.size()];
						Iterator<Element> iter = propertyInfoEle.iterator();
						int i = 0;
						while(iter.hasNext()) {
							PropertyInfo p = new PropertyInfo();
							Element next = iter.next();
							p.property = (next.attribute("property").getValue() == null ? "" : next.attribute("property").getValue());
							p.value = next.attribute("value").getValue() == null ? "" : next.attribute("value").getValue();
							taskTypeProperties[i] = p;
							i++;
						}
					}
					// An empty array stands in for null, so consumers always get an array.
					processTaskInfo.taskTypeProperties = (taskTypeProperties==null)?new PropertyInfo[0]:taskTypeProperties;
					
					List<Element> customInfoEle = processTaskInfoEle == null ? new ArrayList<Element>() : processTaskInfoEle.elements("CustomInfo");
					CustomInfo[] customUserInfos = null;
					if(customInfoEle != null) {
						customUserInfos = new CustomInfo[customInfoEle.size()];
						Iterator<Element> iter = customInfoEle.iterator();
						int i = 0;
						while(iter.hasNext()) {
							CustomInfo p = new CustomInfo();
							Element next = iter.next();
							p.className = next.attribute("className").getValue() == null ? "" : next.attribute("className").getValue();
							p.value = next.attribute("value").getValue() == null ? "" : next.attribute("value").getValue();
							customUserInfos[i] = p;
							i++;
						}
					}
					
					processTaskInfo.customUserInfos = customUserInfos == null ? new CustomInfo[0] : customUserInfos;
					
					taskPanel.setProcessTaskInfo(processTaskInfo);
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
			String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
			if (userDialogControl != null && !"".equals(userDialogControl)) {
				Element eventElement = element.element(FlowConstants.ASSIFNMENT_HANDLER);
				if (eventElement != null) {
					Iterator<?> eventIterator = eventElement.elementIterator();
					while (eventIterator.hasNext()) {
						Element fieldElement = (Element) eventIterator.next();
						if (fieldElement.getName().equals("field")) {
							Iterator<?> fieldIterator = fieldElement.elementIterator();
							while (fieldIterator.hasNext()) {
								Element stringElement = (Element) fieldIterator.next();
								if (stringElement.getName().equals("string")) {
									List<String> users = new ArrayList<String>();
									String userName = stringElement.attributeValue("value");
									users.add(userName);
								}
							}
						}
					}
				}
			} else {

				// 如果里面本身有user 属性的话
				Attribute attribute = element.attribute("assignee");
				if (attribute != null) {
					String userName = attribute.getValue();

					// The applicant placeholder is not treated as a fixed assignee.
					if (!userName.equals("#{process_applicant}")) {
						List<String> users = new ArrayList<String>();
						users.add(userName);
						taskPanel.setTaskCustOwners(userName);
					}
				} else {
					Attribute usersAttribute = element.attribute("candidate-users");
					if (usersAttribute != null) {
						String userName = usersAttribute.getValue();
						String str = userName;
						int count = 1;
						// candidate-users holds ";"-separated slots in a fixed order: 1 user
						// department, 2 role, 3 dept, 4 line, 5 dept-and-user. Only slots followed
						// by a ";" are read. For example, "d1;;r1;" sets department to d1 and dept
						// to r1 and skips the empty role slot.
						while (str.indexOf(";") > -1) {
							String ele = str.substring(0, str.indexOf(";"));
							str = str.substring(str.indexOf(";") + 1);
							if (count == 1 && !"".equals(ele)) {
								taskPanel.setTaskUserDepartment(Arrays.asList(ele));
							}
							if (count == 2 && !"".equals(ele)) {
								taskPanel.setTaskUserRole(Arrays.asList(ele));
							}
							if (count == 3 && !"".equals(ele)) {
								taskPanel.setTaskUserDept(Arrays.asList(ele));
							}
							if (count == 4 && !"".equals(ele)) {
								taskPanel.setTaskUserLine(Arrays.asList(ele));
							}
							if (count == 5 && !"".equals(ele)) {
								taskPanel.setTaskDeptAndUser(Arrays.asList(ele));
							}
							count++;
						}

					}
				}

			}

			Attribute constituentAttr = element.attribute("constituent");
			System.out.println("constituentAttr ==" + constituentAttr);
			if (constituentAttr != null) {
				String userName = constituentAttr.getValue();
				System.out.println("constituentAttr::userName==" + userName);
				// constituent is a ","-separated list; each part becomes one entry.
				String[] splits = userName.split(",");
				taskPanel.setconstituents(Arrays.asList(splits));
			}


			// 判定是任务描述,先取地址
			Attribute urlPathattribute = element.attribute("urlPath");
			String urlText="";
			if (urlPathattribute != null) {
				urlText = urlPathattribute.getValue();
			}

			if (jbpmDeploymentId != null && !"".equals(jbpmDeploymentId)) {
				TaskDescCObject[] taskDescCObject = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskDescList(jbpmDeploymentId, taskPanel.toString());
				String desc = "";
				long flag =  0l;
				String popuserdialogflag = "";
				CustomInfo[] custominfos = new CustomInfo[taskDescCObject.length];
				// Each server row adds one custom class entry. The treatment flag, dialog flag and
				// description all keep the last row's values.
				for (int i = 0; i < taskDescCObject.length; i++) {
					CustomInfo info = new CustomInfo();
					//判定属性
					flag = taskDescCObject[i].getPltreatment();
					popuserdialogflag= taskDescCObject[i].getPopUserDialog();
					//判定是任务描述,直接取值
					desc=taskDescCObject[i].getPltaskdesc();
					flag = taskDescCObject[i].getPltreatment();
					info.className = taskDescCObject[i].getPlcustomclassname() == null ? "" : taskDescCObject[i].getPlcustomclassname();
					info.value = taskDescCObject[i].getPlcustomparam() == null ? "" : taskDescCObject[i].getPlcustomparam();
					custominfos[i] = info;
				}

				taskPanel.setCustomInfo(custominfos);
				taskPanel.setTaskTreatmentPanel(flag);
				Attribute votePercentAT = element.attribute("votePercent");
				if(votePercentAT!=null){
					String votePercent=votePercentAT.getValue();
					if(StringUtils.isNotBlank(votePercent)){
						taskPanel.setVotePercent(votePercent);
					}
				}
				taskPanel.setPopUserDialog(popuserdialogflag);
				taskPanel.setTaskDescPanel(desc, urlText);
			} else if(importObjectXmlDoc != null) {
				String desc = "";
				int flag = 0;
				String popuserdialogflag = "";
				
				Element taskInfoEle = FlowDeployPanel.getImportTaskInfoEle(importObjectXmlDoc, taskPanel.toString());
				List<Element> taskDescCObjectEle = taskInfoEle == null ? new ArrayList<Element>() : taskInfoEle.elements("TaskDescCObject");
				
				CustomInfo[] custominfos = null;
				if(taskDescCObjectEle != null) {
					custominfos = new CustomInfo[taskDescCObjectEle.size()];
					Iterator<Element> iter = taskDescCObjectEle.iterator();
					int i = 0;
					while(iter.hasNext()) {
						CustomInfo info = new CustomInfo();
						Element next = iter.next();
						//判定是任务描述,直接取值
						desc = next.attribute("pltaskdesc").getValue()==null?"":next.attribute("pltaskdesc").getValue();
						//判定属性
						flag = Integer.parseInt(next.attribute("pltreatment").getValue());
						popuserdialogflag = next.attribute("popUserDialog").getValue()==null?"":next.attribute("popUserDialog").getValue();
						
						info.className = next.attribute("plcustomclassname").getValue() == null ? "" : next.attribute("plcustomclassname").getValue();
						info.value = next.attribute("plcustomparam").getValue() == null ? "" : next.attribute("plcustomparam").getValue();
						custominfos[i] = info;
						i++;
					}

					taskPanel.setCustomInfo(custominfos);
					taskPanel.setTaskTreatmentPanel(flag);
					taskPanel.setPopUserDialog(popuserdialogflag);
					taskPanel.setTaskDescPanel(desc, urlText);
				
				}
				
			}
			if(jbpmDeploymentId != null && !"".equals(jbpmDeploymentId)) {
				TaskRevokeCObject[] taskRevokeCObject = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskRevokeList(jbpmDeploymentId, taskPanel.toString());
				TaskRevokeInfo[] revokeInfos = new TaskRevokeInfo[taskRevokeCObject.length];
				String revokeFlag = "";
				PropertyInfo[] propertyInfos = new PropertyInfo[taskRevokeCObject.length];
				// revokeFlag keeps the last row's value. For each row, propertyInfo holds the
				// revoke event type whose configured class equals the row's class name.
				for(int i=0; i<taskRevokeCObject.length; i++) {
					revokeFlag = taskRevokeCObject[i].getPlrevoke();
					TaskRevokeInfo info = new TaskRevokeInfo();
					PropertyInfo propertyInfo = new PropertyInfo();
					info.className = taskRevokeCObject[i].getPlclassname();
					info.deploymentId = taskRevokeCObject[i].getPljbpmdeploymentid();
					info.taskName = taskRevokeCObject[i].getPltask();
					info.id = taskRevokeCObject[i].getId();
					
					PropertyObject[] eventTypes = taskPanel.getEventTypes("revoke");
					
					for(int p=0; p<eventTypes.length; p++) {
						String className = taskRevokeCObject[i].getPlclassname();
						String classValue = "";
						String initEventClass = "";
						classValue = eventTypes[p].getProperty();
						try {
							initEventClass = new EventConfClientDelegate().getStringProperty("workflow.event.type."+classValue+".class");
						} catch (PLException e) {
							e.printStackTrace();
						}
						// initEventClass stays "" when the config lookup fails, so a failed lookup
						// only matches an empty class name.
						if(initEventClass.equals(className)) {
							propertyInfo.property = eventTypes[p].getValue();
							propertyInfo.value = initEventClass;
						}
					}
					revokeInfos[i] = info;
					propertyInfos[i] = propertyInfo;
				}
				taskPanel.setRevoke(revokeFlag);
				taskPanel.setRevokeInfos("revoke", propertyInfos);
			}
			Iterator<?> elementIterator = element.elementIterator();
			while (elementIterator.hasNext()) {
				Element next = (Element) elementIterator.next();
				if (next.getName().equalsIgnoreCase("on")) {
					setTaskEvent(taskPanel, next);
				}
			}
		} else if (cellType.equalsIgnoreCase("decision")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			DecisionPanel decisionPanel = (DecisionPanel) component;
			Iterator<?> elementIterator = element.elementIterator();
			while (elementIterator.hasNext()) {
				Element next = (Element) elementIterator.next();
				if (next.getName().equalsIgnoreCase(FlowConstants.HANDLER)) {
					String handlerClass = next.attributeValue("class");
					decisionPanel.setHandlerClass(handlerClass);
				}
			}
			Attribute attribute = element.attribute(FlowConstants.EXPRESSION);
			if (attribute != null) {
				if (attribute.getValue() != null && !"".equals(attribute.getValue())) {
					decisionPanel.setValue(attribute.getValue());
				}
			}
		} else if (cellType.equalsIgnoreCase("mail")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			MailPanel mailPanel = (MailPanel) component;
			Iterator<?> elementIterator = element.elementIterator();
			while (elementIterator.hasNext()) {
				Element next = (Element) elementIterator.next();
				if (next.getName().equalsIgnoreCase("to")) {
					String address = next.attributeValue("addresses");
					mailPanel.getAccepterTextArea().setText(address);
				} else if (next.getName().equalsIgnoreCase("cc")) {
					String address = next.attributeValue("addresses");
					mailPanel.getCcTextArea().setText(address);
				} else if (next.getName().equalsIgnoreCase("bcc")) {
					String address = next.attributeValue("addresses");
					mailPanel.getBccTextArea().setText(address);
				} else if (next.getName().equalsIgnoreCase("subject")) {
					String subject = next.getTextTrim();
					mailPanel.getSubjectTextField().setText(subject);
				} else if (next.getName().equalsIgnoreCase("text")) {
					String content = next.getTextTrim();
					mailPanel.getContentTextArea().setText(content);
				}
			}
		} else if (cellType.equalsIgnoreCase("sub-process")) {
			JComponent component = ProcessComponentFactory.getComponent(graph, cell);
			cell.setValue(component);
			SubProcesslPanel subProcesslPanel = (SubProcesslPanel) component;
			Attribute attribute = element.attribute("sub-process-key");
			// sub-process-key is required here; without it this line throws.
			subProcesslPanel.getSubProcessTextField().setText(attribute.getText().toString());
			// The outcome expression is always reset to "#{result}", whatever the XML holds.
			subProcesslPanel.getOutComeTextField().setText("#{result}");
		}
	}
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setProcessEvent(FlowInfoPanel flowInfoPanel, Element taskElement) {
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();
		String eventType = taskElement.attributeValue("event");

		String taskType = "";
		ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
		processTaskInfo.taskType = taskType;
		Iterator<?> elementIterator = taskElement.elementIterator();
		while (elementIterator.hasNext()) {
			Element next = (Element) elementIterator.next();
			String className = next.attributeValue("class");
			PropertyInfo customClassInfo = new PropertyInfo();
			customClassInfo.property = className;
			customClassInfos.add(customClassInfo);
		}
		flowInfoPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setTaskEvent(TaskNewPanel taskPanel, Element taskElement) {
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();
		String eventType = taskElement.attributeValue("event");
		// 任务事件上的属性信息参数设置
		String className = "";

		Map<String, ArrayList<PropertyInfo>> taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
		Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap = new HashMap<String, Map<String, ArrayList<PropertyInfo>>>();

		ArrayList<PropertyInfo> taskeventPropertylist = new ArrayList<PropertyInfo>();
		Iterator<?> elementIterator = taskElement.elementIterator();
		while (elementIterator.hasNext()) {
			taskeventPropertylist = new ArrayList<PropertyInfo>();
			Element next = (Element) elementIterator.next();
			className = next.attributeValue("class");
			PropertyInfo taskEventClassInfo = new PropertyInfo();
			taskEventClassInfo.property = className;
			customClassInfos.add(taskEventClassInfo);

			Iterator<?> nextIterator = next.elementIterator();

			while (nextIterator.hasNext()) {

				PropertyInfo propertyInfo = new PropertyInfo();
				Element fieldElement = (Element) nextIterator.next();
				if (fieldElement.getName().equals("field")) {
					propertyInfo.property = fieldElement.attributeValue("name");
					Iterator<?> fieldIterator = fieldElement.elementIterator();
					while (fieldIterator.hasNext()) {
						Element stringElement = (Element) fieldIterator.next();
						if (stringElement.getName().equals("string")) {

							propertyInfo.value = stringElement.attributeValue("value");
						}

						// Added once for each child of the field element, so a field with several
						// children repeats the same entry.
						taskeventPropertylist.add(propertyInfo);
						taskeventMap.put(className, taskeventPropertylist);
					}

				}

			}

			resultMap.put(eventType, taskeventMap);
			taskPanel.setResultMap(eventType, resultMap);
		}
		taskPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setCustomuserClass(TaskNewPanel taskPanel, Element taskElement) {
		List<CustomInfo> customUserInfos = new ArrayList<CustomInfo>();
		List<CustomInfo> rescustomUserInfos = new ArrayList<CustomInfo>();
		String eventType = taskElement.attributeValue("event");
		String className = "";
		String flag = "";
		if ("start".equals(eventType)) {
			// 如果配置了自定义用户类
			Iterator<?> elementIterator = taskElement.elementIterator();
			while (elementIterator.hasNext()) {
				CustomInfo customClassInfo = new CustomInfo();
				Element next = (Element) elementIterator.next();
				className = next.attributeValue("class");
				flag = next.attributeValue(FlowConstants.CUSTOMUSERCLASS_flag);
				if (FlowConstants.CUSTOMUSERCLASS.equals(flag)) {
					customClassInfo.className = className;
					customUserInfos.add(customClassInfo);
				}
			}
			if (flag != null && !"".equals(flag)) {
				Element eventElement = taskElement.element("event-listener");
				Iterator<?> listenerIterator = eventElement.elementIterator();
				while (listenerIterator.hasNext()) {
					CustomInfo customClassInfo = new CustomInfo();
					Element fieldElement = (Element) listenerIterator.next();
					if (fieldElement.getName().equals("field")) {
						Iterator<?> fieldIterator = fieldElement.elementIterator();
						while (fieldIterator.hasNext()) {
							Element stringElement = (Element) fieldIterator.next();
							if (stringElement.getName().equals("string")) {
								customClassInfo.value = stringElement.attributeValue("value");
							}
							customUserInfos.add(customClassInfo);
						}
					}
				}

				for (int i = 0; i < customUserInfos.size(); i++) {
					CustomInfo rescustomInfo = new CustomInfo();
					rescustomInfo.className = customUserInfos.get(i).className;
					// Steps over the value entry of the pair; an odd-sized list throws at the next
					// get.
					i++;
					rescustomInfo.value = customUserInfos.get(i).value;
					rescustomUserInfos.add(rescustomInfo);
				}

				taskPanel.setCustomInfo(rescustomUserInfos.toArray(new CustomInfo[0]));
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setTransitionEvent(TransitionPanel transitionPanel, List<Element> transitionElements) throws PLException {
		List<PropertyInfo> customClassInfos = new ArrayList<PropertyInfo>();
		String eventType = "trainsition";

		String className = "";

		Map<String, ArrayList<PropertyInfo>> taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
		Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap = new HashMap<String, Map<String, ArrayList<PropertyInfo>>>();

		ArrayList<PropertyInfo> taskeventPropertylist = new ArrayList<PropertyInfo>();
		for (int i = 0; i < transitionElements.size(); i++) {
			taskeventPropertylist = new ArrayList<PropertyInfo>();
			className = transitionElements.get(i).attributeValue("class");
			PropertyInfo customClassInfo = new PropertyInfo();
			customClassInfo.property = className;
			customClassInfos.add(customClassInfo);

			Iterator<?> elementIterator = transitionElements.get(i).elementIterator();

			while (elementIterator.hasNext()) {

				PropertyInfo propertyInfo = new PropertyInfo();
				Element fieldElement = (Element) elementIterator.next();
				if (fieldElement.getName().equals("field")) {
					propertyInfo.property = fieldElement.attributeValue("name");
					Iterator<?> fieldIterator = fieldElement.elementIterator();
					while (fieldIterator.hasNext()) {
						Element stringElement = (Element) fieldIterator.next();
						if (stringElement.getName().equals("string")) {
							propertyInfo.value = stringElement.attributeValue("value");
						}

						taskeventPropertylist.add(propertyInfo);
						taskeventMap.put(className, taskeventPropertylist);
					}

				}

			}

			resultMap.put(eventType, taskeventMap);
			transitionPanel.setResultMap(eventType, resultMap);

		}
		transitionPanel.setCustomClassInfo(eventType, customClassInfos.toArray(new PropertyInfo[0]));
	}

	private String getI18nForEvent(String key) {
		// The keys are looked up in the "RMIPWorkflow" resource under this panel's locale.
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
	}

}
