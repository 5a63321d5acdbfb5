/*
 * A Swing property panel for a subprocess node in an mxGraph workflow editor. It shows the node's
 * name and a chosen subprocess name, and writes both out as attributes on a dom4j element. The
 * constructor stores the graph and node before building the UI. The select button copies the name
 * returned by SubProcessChoiceDialog into the subprocess field. Typing in the name field refreshes
 * the graph. getSubprocessTemInfo stays null until createAttribute has run, because that method is
 * what creates the info object.
 */
package com.taltatro.client.workflow.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.client.workflow.editor.FlowNode;
import com.taltatro.client.workflow.subprocess.SubProcessChoiceDialog;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SubProcesslPanel extends JPanel implements IProcessProperty, Serializable{

	private static final long serialVersionUID = 1300418480939892949L;
	private JTextField nameField;
	private JTextField outComeTextField;
	private JLabel subProcessLab;
	private JButton subProcessButton;
	private JTextField subProcessTextField;
	private JLabel outComeLab;
	private JLabel nameLab;
	private mxGraph graph;
	private FlowNode node;
	private SubprocessTemInfo subprocessTemInfo;
	public JTextField getOutComeTextField() {
		return outComeTextField;
	}

	public void setOutComeTextField(JTextField outComeTextField) {
		this.outComeTextField = outComeTextField;
	}

	public JTextField getSubProcessTextField() {
		return subProcessTextField;
	}

	public void setSubProcessTextField(JTextField subProcessTextField) {
		this.subProcessTextField = subProcessTextField;
	}

	/**
	 * Both graph and node must be assigned before initUI, because initUI reads node.getName() to
	 * fill the name field and the document listener calls graph.refresh().
	 */
	public SubProcesslPanel(mxGraph graph,FlowNode node) {
		this.graph = graph;
		this.node = node;
		initUI();
	}
	
	private void initUI() {
		setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		GridBagLayout northPanelLayout = new GridBagLayout();
		northPanel.setLayout(northPanelLayout);
		// Four rows and four columns, each with a minimum size of 7 px and an equal weight of 0.1,
		// so any spare space is shared evenly among the cells.
		northPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1,0.1};
		northPanelLayout.rowHeights = new int[]{7, 7, 7,7};
		northPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1,0.1};
		northPanelLayout.columnWidths = new int[] {7, 7, 7,7};
		add(northPanel,BorderLayout.CENTER);
		northPanel.setPreferredSize(new java.awt.Dimension(557, 238));
		nameLab = new JLabel();
		northPanel.add(nameLab, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		nameLab.setText("名称：");
		
		nameField = new JTextField();
		nameField.setText(node.getName());
		northPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		nameField.setBorder(new LineBorder(new Color(0,0,0), 1, false));
		
		outComeLab = new JLabel();
		outComeLab.setText("流向表达式：");
		outComeTextField = new JTextField();
		outComeTextField.setText("#{result}");
		outComeTextField.setEditable(true);
		subProcessLab = new JLabel();
		northPanel.add(subProcessLab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		subProcessLab.setText("子流程：");
		subProcessTextField = new JTextField();
		northPanel.add(subProcessTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		subProcessButton = new JButton();
		northPanel.add(subProcessButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		subProcessButton.setText("选择");
		subProcessButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				// The name is read right after the dialog is constructed, so the field gets
				// whatever the dialog holds at that moment; a null result clears the field, as
				// JTextField.setText does with null.
				SubProcessChoiceDialog dialog = new SubProcessChoiceDialog();
				String subProcessName = dialog.getSubProcessName();
				subProcessTextField.setText(subProcessName);
			}
		});
		//添加文档模型监听事件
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
		// Only the name field is listened to, so editing the subprocess field by hand does not
		// refresh the graph.
		this.nameField.getDocument().addDocumentListener(documentListener);
	}
	
	@Override
	public String getNodeType() {

		return node.getType();
	}

	@Override
	public void createAttribute(Element owner) {

		// Values are trimmed before writing, so leading or trailing spaces typed in the fields
		// never reach the XML.
		Attribute attributeName = DocumentHelper.createAttribute(owner, "name", nameField.getText().trim());
		owner.add(attributeName);
		//子进程key值
		Attribute  subprocessName = DocumentHelper.createAttribute(owner, "sub-process-key", subProcessTextField.getText().trim());
		owner.add(subprocessName);
		//子进程id值
		Attribute  subprocessId = DocumentHelper.createAttribute(owner, "sub-process-id", subProcessTextField.getText().trim());
		owner.add(subprocessId);
		//赋值流向表达式
		Attribute  outComeName = DocumentHelper.createAttribute(owner, "outcome", null);
		owner.add(outComeName);
		// Each call replaces the earlier info object, so getSubprocessTemInfo reflects the field
		// values at the most recent export.
		subprocessTemInfo = new SubprocessTemInfo();
		//子流程名称
	    subprocessTemInfo.subProcessName = subProcessTextField.getText().trim();
	}
	public SubprocessTemInfo getSubprocessTemInfo() {
		return subprocessTemInfo;
	}
	@Override
	public void setValue(String text) {
		
		// Setting the text fires the name field's document listener, which also triggers a graph
		// refresh.
		nameField.setText(text);
	}
	
	/**
	 * 更新图形文本
	 */
	protected void updateFlow()
	{
		graph.refresh();
	}
	
	@Override
	public String toString() {
		// The string form matches the name attribute that createAttribute writes: the trimmed name
		// text.
		return nameField.getText().trim();
	}
}
