/*
 * Property panel for a flow start or end node: one name field bound to a FlowNode and written out
 * as a "name" attribute through IProcessProperty. Every insertion, removal or attribute change in
 * the field refreshes the graph. It also builds start and end EventPanels from event
 * configuration. getTrainsitionXml copies an event panel's custom class info into static fields
 * that every instance shares.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.editor.FlowNode;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class StartEndPanel extends JPanel implements IProcessProperty {
	private static final long serialVersionUID = 1724948299848339422L;
	private JTextField nameField;
	private mxGraph graph;
	private FlowNode node;
	private EventPanel transitionInitEventPropertyPanel ;
	private EventPanel transitionEndEventPropertyPanel ;

	/**
	 * Static, so one value is shared by every StartEndPanel; it holds whichever panel's custom
	 * class info was recorded last.
	 */
	public static PropertyInfo[] transmTrainsitionInfo;
	public static String transTrainsitionEnevtType_Start ;
	public static String transTrainsitionEnevtType_End ;

	public StartEndPanel(mxGraph graph, FlowNode node) {
		this.graph = graph;
		this.node = node;

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// 名称标签
		JLabel lblNewLabel = new JLabel("名称:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		add(lblNewLabel, gbc_lblNewLabel);

		// 名称文本框
		nameField = new JTextField();
		// Starts from the node's stored name; the listener is added afterwards, so this initial
		// text triggers no refresh.
		nameField.setText(node.getName());
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		add(nameField, gbc_textField);

		DocumentListener documentListener = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateFlow();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateFlow();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateFlow();
			}
		};
		// Each edit refreshes the graph immediately, so the drawn node can follow the typed text.
		nameField.getDocument().addDocumentListener(documentListener);
	}

	protected void updateFlow() {
		graph.refresh();
	}

	@Override
	public String toString() {
		// Trimmed, unlike createAttribute, which writes the raw text.
		return nameField.getText().trim();
	}

	@Override
	public String getNodeType() {
		return node.getType();
	}

	@Override
	public void createAttribute(Element owner) {
		// Writes the untrimmed field text.
		Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText());
		owner.add(attributeName);
	}

	@Override
	public void setValue(String text) {
		// Setting the text fires the document listener, so the graph refreshes as well.
		this.nameField.setText(text);
	}

	private JComponent getEventPanel() {
		JTabbedPane eventPanel = new JTabbedPane();
		// Both tabs use the same "事件" title; their event lists come from the configuration keys
		// workflow.event.type.start and workflow.event.type.end.
		transitionInitEventPropertyPanel = new EventPanel("事件", getEventTypes("start"), "start");
		transitionEndEventPropertyPanel = new EventPanel("事件", getEventTypes("end"), "end");

		eventPanel.add("初始事件", transitionInitEventPropertyPanel);
		eventPanel.add("完成事件", transitionEndEventPropertyPanel);
		return eventPanel;
	}

	private PropertyObject[] getEventTypes(String eventType) {
		String types[] = null;
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventType).split(",");
		} catch (PLException e) {
			e.printStackTrace();
		}

		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		// As in PropertyEditPanel.getEventTypes, an empty entry comes first, then each configured
		// name is resolved to its display value.
		taskTypes.add(new PropertyObject("", ""));
		for (int i = 0; i < types.length; i++) {
			try {
				taskTypes.add(new PropertyObject(types[i],
						new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i])));
			} catch (PLException e) {
				e.printStackTrace();
			}
		}

		return taskTypes.toArray(new PropertyObject[0]);
	}

	private String getI18nForEvent(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
	}

	/**
	 * 记录事件面板中的自定义类信息及事件类型
	 */
	private void getTrainsitionXml(Element owner, EventPanel eventPanel, String eventType) {
		PropertyInfo[] customClassInfo = eventPanel.getCustomInfos();
		// Nothing is recorded when the panel has no custom info, so earlier static values stay.
		// transmTrainsitionInfo is shared by start and end, so a later call overwrites whatever
		// the other recorded.
		if (customClassInfo.length > 0) {
			if ("start".equals(eventType)) {
				transTrainsitionEnevtType_Start = eventType;
			}
			if ("end".equals(eventType)) {
				transTrainsitionEnevtType_End = eventType;
			}
			transmTrainsitionInfo = customClassInfo;
		}
	}
}
