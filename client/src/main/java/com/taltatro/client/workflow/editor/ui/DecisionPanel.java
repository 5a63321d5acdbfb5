package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.FlowConstants;
import com.taltatro.client.workflow.editor.FlowNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Property panel for a decision node: its name, the condition expression (expr attribute) and
 * the decision handler class (handler child element). The outgoing transitions are named after
 * the values the expression or handler returns.
 */
public class DecisionPanel extends JPanel implements IProcessProperty {
	private static final long serialVersionUID = 1L;
	private JTextField nameField;
	private JTextField exprField;
	private JTextField handlerField;
	private mxGraph graph;
	private FlowNode node;

	/**
	 * The typed name is not written back to node; the label and the saved name are taken from this
	 * panel's text field.
	 */
	public DecisionPanel(mxGraph graph, FlowNode node) {
		this.graph = graph;
		this.node = node;
		setLayout(new GridBagLayout());

		nameField = new JTextField(node.getName());
		exprField = new JTextField();
		handlerField = new JTextField();
		addRow(0, "名称:", nameField);
		addRow(1, "表达式:", exprField);
		addRow(2, "处理类:", handlerField);

		// The node label follows the name as it is typed.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				DecisionPanel.this.graph.refresh();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				DecisionPanel.this.graph.refresh();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				DecisionPanel.this.graph.refresh();
			}
		});
	}

	/**
	 * Places the label right-aligned in column 0 and the field in column 1, which takes all extra
	 * width.
	 */
	private void addRow(int row, String label, JTextField field) {
		GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.insets = new Insets(2, 2, 2, 5);
		gbcLabel.anchor = GridBagConstraints.EAST;
		gbcLabel.gridx = 0;
		gbcLabel.gridy = row;
		add(new JLabel(label), gbcLabel);
		GridBagConstraints gbcField = new GridBagConstraints();
		gbcField.insets = new Insets(2, 2, 2, 2);
		gbcField.fill = GridBagConstraints.HORIZONTAL;
		gbcField.weightx = 1.0;
		gbcField.gridx = 1;
		gbcField.gridy = row;
		add(field, gbcField);
	}

	@Override
	public String toString() {
		// The label is trimmed, whereas createAttribute writes the name exactly as typed.
		return nameField.getText().trim();
	}

	@Override
	public String getNodeType() {
		return node.getType();
	}

	@Override
	public void createAttribute(Element owner) {
		// The name is always written, even when it is empty.
		owner.add(DocumentHelper.createAttribute(owner, "name", nameField.getText()));
		String expr = exprField.getText().trim();
		// A blank expression is left out entirely rather than written empty.
		if (expr.length() > 0) {
			owner.add(DocumentHelper.createAttribute(owner, FlowConstants.EXPRESSION, expr));
		}
		String handlerClass = handlerField.getText().trim();
		if (handlerClass.length() > 0) {
			// The handler child is added only when a class is given.
			Element handler = owner.addElement(FlowConstants.HANDLER);
			Attribute classAttribute = DocumentHelper.createAttribute(handler, "class", handlerClass);
			handler.add(classAttribute);
		}
	}

	/**
	 * Sets the condition expression; the deploy panels call it with the expr attribute of a
	 * loaded decision, after the name has come from the node.
	 */
	@Override
	public void setValue(String text) {
		exprField.setText(text);
	}

	public void setHandlerClass(String handlerClass) {
		// null is shown as an empty field.
		handlerField.setText(handlerClass == null ? "" : handlerClass);
	}
}
