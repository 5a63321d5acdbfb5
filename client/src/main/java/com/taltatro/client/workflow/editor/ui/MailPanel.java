/*
 * Builds the Swing form for a mail node in the workflow editor: name, recipients, cc, bcc, subject
 * and body fields are laid out on a grid, and the name is prefilled from the FlowNode. Editing the
 * name field refreshes the mxGraph, while the other fields are read only when createAttribute
 * writes the node into a dom4j element. The name field is shared by setValue, toString and
 * createAttribute, so all three see the same text.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.FlowNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 设置邮件接受者面板
 * 
 */
public class MailPanel extends JPanel implements IProcessProperty, Serializable {
	private static final long serialVersionUID = 1300418480939892949L;
	private JTextField nameField;

	private JTextField subjectTextField;
	private JLabel subjectLab;
	private JTextArea contentTextArea;
	private JTextField ccTextArea;
	private JLabel contentLab;
	private JTextField bccTextArea;

	private JLabel bccLab;
	private JLabel ccLab;
	private JTextField accepterTextArea;
	private JLabel accepterLab;
	private JLabel nameLab;
	/**
	 * Graph that updateFlow redraws whenever the name text changes.
	 */
	private mxGraph graph;
	/**
	 * Supplies the initial name and the type that getNodeType returns.
	 */
	private FlowNode node;

	public JTextArea getContentTextArea() {
		return contentTextArea;
	}

	/**
	 * Replacing a component here changes what createAttribute reads, but the replacement is not
	 * placed on the panel, so the original component stays on screen.
	 */
	public void setContentTextArea(JTextArea contentTextArea) {
		this.contentTextArea = contentTextArea;
	}

	public JTextField getCcTextArea() {
		return ccTextArea;
	}

	public void setCcTextArea(JTextField ccTextArea) {
		this.ccTextArea = ccTextArea;
	}

	public JTextField getSubjectTextField() {
		return subjectTextField;
	}

	public void setSubjectTextField(JTextField subjectTextField) {
		this.subjectTextField = subjectTextField;
	}

	public JTextField getBccTextArea() {
		return bccTextArea;
	}

	public void setBccTextArea(JTextField bccTextArea) {
		this.bccTextArea = bccTextArea;
	}

	public JTextField getAccepterTextArea() {
		return accepterTextArea;
	}

	public void setAccepterTextArea(JTextField accepterTextArea) {
		this.accepterTextArea = accepterTextArea;
	}

	public MailPanel(mxGraph graph, FlowNode node) {
		this.graph = graph;
		this.node = node;
		// initUI needs graph and node assigned first, because it reads the node's name and its
		// listener calls graph.refresh.
		initUI();
	}

	private void initUI() {
		this.setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		GridBagLayout northPanelLayout = new GridBagLayout();
		northPanel.setLayout(northPanelLayout);
		// Sets up eight equal-weight rows and four equal-weight columns with 7-pixel minimums. The
		// form uses only columns 0 and 1, and the body spans rows 5 to 7.
		northPanelLayout.rowWeights = new double[] { 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1 };
		northPanelLayout.rowHeights = new int[] { 7, 7, 7, 7, 7, 7, 7, 7 };
		northPanelLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
		northPanelLayout.columnWidths = new int[] { 7, 7, 7, 7 };

		// 收件人
		JScrollPane accepterJsp = new JScrollPane();
		accepterJsp.getViewport().add(accepterTextArea);
		accepterJsp.setPreferredSize(new Dimension(800, 30));

		this.add(northPanel, BorderLayout.CENTER);
		northPanel.setPreferredSize(new java.awt.Dimension(557, 238));

		nameLab = new JLabel();
		northPanel.add(nameLab, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// Each label sits in column 0 and is anchored east, so it lines up against its field in
		// column 1 on the same row.
		nameLab.setText("名称：");

		nameField = new JTextField();
		nameField.setText(node.getName());
		northPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		nameField.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		accepterLab = new JLabel();
		northPanel.add(accepterLab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		accepterLab.setText("收件人：");

		accepterTextArea = new JTextField();
		northPanel.add(accepterTextArea, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		accepterTextArea.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		ccLab = new JLabel();
		northPanel.add(ccLab, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		ccLab.setText("抄送：");

		ccTextArea = new JTextField();
		northPanel.add(ccTextArea, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		ccTextArea.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		bccLab = new JLabel();
		northPanel.add(bccLab, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		bccLab.setText("密送：");

		bccTextArea = new JTextField();
		northPanel.add(bccTextArea, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		bccTextArea.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		contentLab = new JLabel();
		northPanel.add(contentLab, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		contentLab.setText("内容：");

		contentTextArea = new JTextArea();
		contentTextArea.setLineWrap(true);
		// A gridheight of 3 with BOTH fill lets the body take rows 5 to 7, below the subject on
		// row 4, even though the body is added first. The grid position, not the add order,
		// decides placement.
		northPanel.add(contentTextArea, new GridBagConstraints(1, 5, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentTextArea.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		subjectLab = new JLabel();
		northPanel.add(subjectLab, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		subjectLab.setText("主题：");

		subjectTextField = new JTextField();
		northPanel.add(subjectTextField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		subjectTextField.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));

		// One listener handles insert, remove and attribute changes alike, so any edit to the name
		// redraws the graph.
		DocumentListener documentListener = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void insertUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void changedUpdate(DocumentEvent e) {
				updateFlow();
			}
		};

		// Only the name field is registered, so edits to the recipients, subject or body do not
		// refresh the graph.
		nameField.getDocument().addDocumentListener(documentListener);

	}

	@Override
	public String getNodeType() {

		// The type comes from the node passed to the constructor, not from any field on this
		// panel.
		return node.getType();
	}

	@Override
	public void createAttribute(Element owner) {
		// Writes the trimmed name as an attribute of owner, then appends child elements to, cc,
		// bcc, subject and text in that order. Each child is created even when its field is empty.
		// Recipient texts go untrimmed into an addresses attribute: a to field of "a;b" gives to
		// addresses="a;b". The subject and body become element text. A name of "  Notify " is
		// stored as name="Notify".
		Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText().trim());
		owner.add(attributeName);
		String accepter = accepterTextArea.getText().toString();
		Element addrElement = owner.addElement("to");
		Attribute addrAttribute = DocumentHelper.createAttribute(addrElement, "addresses", accepter);
		addrElement.add(addrAttribute);
		String cc = ccTextArea.getText().toString();
		Element ccElement = owner.addElement("cc");
		Attribute ccAttribute = DocumentHelper.createAttribute(ccElement, "addresses", cc);
		ccElement.add(ccAttribute);
		String bcc = bccTextArea.getText().toString();
		Element bccElement = owner.addElement("bcc");// 密送
		Attribute bccAttribute = DocumentHelper.createAttribute(bccElement, "addresses", bcc);
		bccElement.add(bccAttribute);
		String subject = subjectTextField.getText().toString();
		Element subjectElement = owner.addElement("subject");
		subjectElement.addText(subject);
		String content = contentTextArea.getText().toString();
		Element contentElement = owner.addElement("text");
		contentElement.addText(content);
	}

	@Override
	public void setValue(String text) {
		// setText fires the document listener, so setting the name this way also refreshes the
		// graph.
		nameField.setText(text);
	}

	/**
	 * 刷新Flow内容
	 */
	protected void updateFlow() {
		// Redraws the graph. It is called from the name field's listener on each insert, remove or
		// change event.
		graph.refresh();
	}

	@Override
	public String toString() {
		// Returns the same trimmed text that createAttribute stores as the name attribute.
		return nameField.getText().trim();
	}

}
