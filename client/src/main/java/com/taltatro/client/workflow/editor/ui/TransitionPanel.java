/*
 * Edits one edge of a workflow graph as a tab pane with its tabs on the left: a name field, a
 * TaskEventPanel for choosing transition event listeners, and a description panel holding a URL.
 * Typing in the name field refreshes the mxGraph so the graph is redrawn, and toString returns the
 * trimmed name. Event choices come from EventConfClientDelegate properties of the form
 * workflow.event.type.<key> and are cached in a static map shared by every instance. On save,
 * createAttribute first snapshots the event panel's selection, then writes it into the given dom4j
 * element as event-listener children with parameters, plus an optional urlPath attribute.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.editor.FlowNode;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class TransitionPanel extends JTabbedPane implements
		IProcessProperty {

	private static final long serialVersionUID = 1724948299848339422L;

	private JTextField nameField;

	private mxGraph graph;

	private FlowNode node;

	private TaskEventPanel transitionInitEventPropertyPanel;

	private EventPanel transitionEndEventPropertyPanel;

	/**
	 * Holds the event panel's selected listeners; filled by getTrainsitionXml inside
	 * createAttribute and read right after by createTransitionEventXml, so it stays null until the
	 * first save.
	 */
	public PropertyInfo[] transmTrainsitionInfo_start;

	public PropertyInfo[] transmTrainsitionInfo_end;

	public String transTrainsitionEnevtType_Start;

	public String transTrainsitionEnevtType_End;

	private TrainsitionDescPanel trainsitionDescPanel;

	/**
	 * Cache keyed by event group (only "trainsition" in this class); an entry is stored only after
	 * every lookup for that group succeeds, so a failed load is retried on the next call.
	 */
	private static Map<String, PropertyObject[]> eventTypes = new HashMap<String, PropertyObject[]>();

	private Map<String, ArrayList<PropertyInfo>> taskeventMap;

	/**
	 * Map from event group to (listener class -> parameter rows), stored by setResultMap.
	 */
	private Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap;

	public TransitionPanel(mxGraph graph, FlowNode node)
			throws PLException {
		super(SwingConstants.LEFT);
		this.graph = graph;
		this.node = node;
		// getGeneralPanel creates nameField, so it must run before the listener is attached to
		// nameField's document below.
		addTab("基本属性", getGeneralPanel(node));
		addTab("事件", getEventPanel());
		addTab("业务功能",getTaskDesPanel());

		// Insert, remove and attribute changes all call updateFlow, so the graph is redrawn on
		// every keystroke.
		DocumentListener listener = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				TransitionPanel.this.updateFlow();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				TransitionPanel.this.updateFlow();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				TransitionPanel.this.updateFlow();
			}
		};
		nameField.getDocument().addDocumentListener(listener);
	}

	/**
	 * Builds a one-row grid: the label in column 0 anchored right, the text field in column 1
	 * filling the row; only column 1 has weight 1.0, so it takes all extra width. Placing the grid
	 * in a BorderLayout NORTH slot keeps the row at the top instead of centred.
	 */
	private JComponent getGeneralPanel(FlowNode node) {
		JPanel generalPanel = new JPanel(new GridBagLayout());
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[3];
		gridBagLayout.rowHeights = new int[2];
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		generalPanel.setLayout(gridBagLayout);

		JLabel lblNewLabel = new JLabel("名称:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		generalPanel.add(lblNewLabel, gbc_lblNewLabel);

		nameField = new JTextField();
		nameField.setText(node.getName());

		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		generalPanel.add(nameField, gbc_textField);

		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(generalPanel, BorderLayout.NORTH);

		return resultPanel;
	}

	/**
	 * 快捷说明
	 * 
	 * @return
	 */
	private JPanel getTaskDesPanel() {
		trainsitionDescPanel = new TrainsitionDescPanel();
		return trainsitionDescPanel;
	}

	protected void updateFlow() {
		graph.refresh();
	}

	@Override
	public String toString() {
		return nameField.getText().trim();
	}

	@Override
	public String getNodeType() {
		return node.getType();
	}

	@Override
	public void createAttribute(Element element) throws PLException {
		// This call must come first: it sets transmTrainsitionInfo_start, which the next call
		// turns into event-listener elements.
		getTrainsitionXml(element, transitionInitEventPropertyPanel,
				"trainsition");
		// 边的初始事件
		createTransitionEventXml(element, 
				transmTrainsitionInfo_start,
				"take");

		String text = trainsitionDescPanel
				.getUrlTextArea().getText().trim();
		
		// An empty description only skips the urlPath attribute; listener elements written above
		// remain.
		if(text==null || "".equals(text)){
			return ;
		}
		
		Attribute attribute = DocumentHelper.createAttribute(element,"urlPath",text);
		element.add(attribute);
	}
	
	public void setValue(String name) {
		nameField.setText(name);
	}

	/**
	 * 初始化事件
	 * 
	 * @return
	 * @throws PLException
	 */
	private JComponent getEventPanel() throws PLException {
		// The choices come from getEventTypes, so a configuration failure there propagates out of
		// the constructor as a PLException.
		transitionInitEventPropertyPanel = new TaskEventPanel(
				"事件",
				getEventTypes("trainsition"),
				"trainsition");
		return transitionInitEventPropertyPanel;

	}

	/**
	 * 得到事件类型的数据
	 * 
	 * @return 事件类型的数组
	 * @throws PLException
	 */
	private PropertyObject[] getEventTypes(String eventType)
			throws PLException {
		// 如果已存在缓存中,则直接从缓存中获取数据
		if (eventTypes.get(eventType) != null) {
			// Cache hit: every later call for the same group, from any instance, returns the
			// stored array without contacting the delegate.
			return eventTypes.get(eventType);
		}
		// On a cache miss, the property workflow.event.type.<eventType> is a comma-separated list
		// of type keys, and each key's own property supplies its name. For example a list "a,b"
		// yields three entries: a blank one, then ("a", value of workflow.event.type.a) and ("b",
		// value of workflow.event.type.b). Any failed lookup is printed and rethrown before the
		// cache is written.
		String[] types = null;
		try {
			types = new EventConfClientDelegate().getStringProperty(
					"workflow.event.type." + eventType).split(",");
		} catch (PLException e) {
			e.printStackTrace();
			throw e;
		}
		// 需要显示的值
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		// Leading blank entry so the chooser can show no selection.
		taskTypes.add(new PropertyObject("", ""));
		// 循环得到事件名称
		for (int i = 0; i < types.length; i++) {
			try {
			taskTypes.add(new PropertyObject(types[i],
									new EventConfClientDelegate()
									.getStringProperty("workflow.event.type."
											+ types[i])));
			} catch (PLException e) {
				e.printStackTrace();
				throw e;
			}
		}
		// The cache and the caller each get their own array from separate toArray calls.
		eventTypes.put(eventType, taskTypes
				.toArray(new PropertyObject[0]));
		return taskTypes
				.toArray(new PropertyObject[0]);
	}

	private String getI18nForEvent(String name) {
		return LocaleDisplay.getI18nString(name, "RMIPWorkflow", getLocale());
	}

	private void getTrainsitionXml(Element node,
			TaskEventPanel eventPanel, String eventType) {
		PropertyInfo[] customClassInfo = eventPanel
				.getCustomInfos();
		// 如果不存在事件,则将该任务节点下的事件删除
		if (customClassInfo.length > 0) {
			// An empty selection leaves a zero-length array, so no event-listener element is
			// written.
			transmTrainsitionInfo_start = customClassInfo;
		} else {
			transmTrainsitionInfo_start = new PropertyInfo[0];
		}
	}

	public void setEventInfo(ProcessTaskInfo processTaskInfo,
			String eventType) {
		// Runs before the hand-off so the panel receives the type key rather than the listener
		// class name.
		updateTransitionType(processTaskInfo);
		transitionInitEventPropertyPanel
				.setProcessTaskInfo(processTaskInfo);
	}

	/**
	 * 描述:将自定义事件的类名转换为事件名称后设置到事件面板
	 * 
	 * @throws PLException
	 */
	public void setCustomClassInfo(String eventType,
			PropertyInfo[] customInfos) throws PLException {
		// Turns stored listener class names back into display names: for each incoming entry it
		// checks every transition type, looks up workflow.event.type.<key>.class and, on a match,
		// puts that type's name into a new PropertyInfo at the same index. Entries with no match
		// stay null in res, and a later matching type overwrites an earlier one. Example: an entry
		// holding the class configured for key "a" becomes an entry holding a's name.
		int length = getEventTypes("trainsition").length;
		PropertyInfo[] res = new PropertyInfo[customInfos.length];
		for (int j = 0; j < customInfos.length; j++) {
			for (int i = 0; i < length; i++) {
				PropertyObject propertyObject = getEventTypes("trainsition")[i];
				PropertyInfo propertyInfo = new PropertyInfo();
				String eventClass = null;
				try {
					eventClass = new EventConfClientDelegate()
							.getStringProperty("workflow.event.type."
									+ propertyObject.getProperty() + ".class");
				} catch (PLException e) {
					e.printStackTrace();
				}
				// If the lookup failed, eventClass is null here and this type is skipped.
				if (eventClass != null && eventClass.equals(customInfos[j].property)) {
					propertyInfo.property = propertyObject.getValue();
					res[j] = propertyInfo;
				}
			}
		}
		transitionInitEventPropertyPanel.setCustomInfos(res);
	}

	/**
	 * 描述:查找对应名称的任务类型名称
	 * 
	 * @param processTaskInfo
	 */
	private void updateTransitionType(ProcessTaskInfo processTaskInfo) {
		// Reads the general workflow.event.type list; if that lookup fails the list stays empty
		// and taskType is left unchanged.
		String[] types = new String[0];
		try {
			types = new EventConfClientDelegate().getStringProperty(
					"workflow.event.type").split(",");
		} catch (PLException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < types.length; i++) {
			String eventClass = null;
			try {
				eventClass = new EventConfClientDelegate()
						.getStringProperty("workflow.event.type." + types[i]
								+ ".class");
			} catch (PLException e) {
				e.printStackTrace();
			}
			// The first type whose .class value equals taskType wins; taskType must be non-null
			// here.
			if (processTaskInfo.taskType.equals(eventClass)) {
				processTaskInfo.taskType = types[i];
				break;
			}
		}
	}

	/**
	 * 边初始事件
	 * 
	 * @param node
	 */
	private void createTransitionEventXml(Element node, PropertyInfo[] info,
			String eventType) throws PLException{
		// For each selected entry, every type whose name equals the entry's property is resolved
		// to its listener class C and written as <event-listener class="C"><field name="p"><string
		// value="v"/></field>...</event-listener>, the p/v rows coming from the event panel's
		// result map under "trainsition", then C. A null array writes nothing.
		String result = "";
		if (info == null) { return ;}
		PropertyObject[] propertyObject = getEventTypes("trainsition");
		for (int k = 0; k < info.length; k++) {
			for (int j = 0; j < propertyObject.length; j++) {
				String className = info[k].property;
				String classValue = "";
				if (propertyObject[j].getValue().equals(className)) {
					classValue = propertyObject[j].getProperty();
					Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap = transitionInitEventPropertyPanel
							.getResultMap();
					
					Map<String, ArrayList<PropertyInfo>> eventAndParamMap = resultMap
							.get("trainsition");
					String initEventClass = null;
					try {
						initEventClass = new EventConfClientDelegate()
								.getStringProperty("workflow.event.type."
										+ classValue + ".class");
					} catch (PLException e) {
						e.printStackTrace();
						// Rethrowing leaves any listeners already appended in the element.
						throw e;
					}
					ArrayList<PropertyInfo> paramList = new ArrayList<PropertyInfo>();
					// No map for the group keeps the empty list; a map without this class gives
					// null; in both cases the listener is written with no fields.
					if (eventAndParamMap != null) {
						paramList = eventAndParamMap.get(initEventClass);
					}
					Element createElement = node.addElement("event-listener");
					Attribute attribute = DocumentHelper.createAttribute(node,
							"class", initEventClass);
					createElement.add(attribute);

					if (paramList != null) {
						for (int p = 0; p < paramList.size(); p++) {
							Element field = createElement.addElement("field");
							Attribute attribute2 = DocumentHelper
									.createAttribute(node, "name",
											paramList.get(p).property);
							field.add(attribute2);
							Element string = field.addElement("string");
							Attribute attribute3 = DocumentHelper
									.createAttribute(node, "value",
											paramList.get(p).value);
							string.add(attribute3);
						}
					}
				}
			}
		}
	}

	public Map<String, ArrayList<PropertyInfo>> getTaskeventMap() {
		return taskeventMap;
	}

	public void setTaskeventMap(
			Map<String, ArrayList<PropertyInfo>> taskeventMap) {
		this.taskeventMap = taskeventMap;
	}

	public Map<String, Map<String, ArrayList<PropertyInfo>>> getResultMap() {
		return resultMap;
	}

	/**
	 * resultMap must be non-null; only its "trainsition" entry is pushed to the event panel.
	 */
	public void setResultMap(String eventType, Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap) {
		this.resultMap = resultMap;
		transitionInitEventPropertyPanel.setTaskeventMap(resultMap.get("trainsition"));
	}

	/**
	 * This text is read back in createAttribute as the urlPath attribute.
	 */
	public void setTrainsitionDescPanel(String urlTextArea) {
		trainsitionDescPanel.setUrlTextArea(urlTextArea);
		
	}

}
