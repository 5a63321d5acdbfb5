/*
 * Shows a modal dialog that puts the attributes of two tree nodes side by side, one form per node,
 * and colors each pair of values red when they differ or black when they match. The constructor
 * reads the editable flag and the display attribute list from the owner's comparer, builds both
 * panels, fills them through setData and then shows the dialog. Both panel builders share the
 * gridy row counter and fill per-name maps of definitions and components that setData and
 * textChange later read. Only right-side inputs carry document listeners, so edits there rerun
 * textChange for that attribute.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

import com.taltatro.client.uif.engine.client.compare.attribute.Attdef;
import com.taltatro.client.uif.engine.client.compare.attribute.AttrType;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.tools.CompareTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NodeAttributeCompareDialog extends JDialog
{

	private static final long serialVersionUID = -8229026473768355449L;
	private NodeCompareDialog owner;
	/**
	 * Both borders carry the same title; lBorder frames the left panel and dsBorder the right one.
	 */
	private Border lBorder = BorderFactory.createTitledBorder("系统数据");
	private Border dsBorder = BorderFactory.createTitledBorder("系统数据");
	private TreeNodeObject lTno;
	private TreeNodeObject rTno;
	/**
	 * Combined with each Attdef's own flag: an input is editable only when both are true, and the
	 * save button is added only when this is true.
	 */
	private boolean editable = false; // 是否可编辑
	private List<Attdef> attdefList;
	/**
	 * Filled only by createLPanel and keyed by attribute name; textChange reads definitions from
	 * here, so the left panel must be built before any right-side document event fires. A repeated
	 * name keeps the last definition.
	 */
	private Map<String, Attdef> attdefMap = new HashMap<String, Attdef>();
	/**
	 * Maps an attribute name to the input itself, not the scroll pane around it. setData and
	 * textChange cast by attribute type, so the component kind must match the branch used when
	 * building.
	 */
	private Map<String, Component> lPanelComp = new HashMap<String, Component>();
	private Map<String, Component> rPanelComp = new HashMap<String, Component>();

	public NodeAttributeCompareDialog(NodeCompareDialog ed, TreeNodeObject lTno, TreeNodeObject rTno)
	{
		super(ed, true);
		this.owner = ed;
		this.lTno = lTno;
		this.rTno = rTno;
		this.editable = ed.getComparer().isEditable();
		this.attdefList = ed.getComparer().getAttributes().getDisplayAttributes();
		String title = editable ? "属性编辑器" : "属性查看器";
		super.setTitle(title);
		init(); 
		this.setLocationRelativeTo(ed);
		// The dialog is modal, so setVisible(true) blocks until it is disposed, and the
		// constructor returns only after the user closes it.
		this.setVisible(true);
	}

	public void init()
	{
		setSize(600, 500);
		getContentPane();
		JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		JPanel lPanel = createLPanel();
		JPanel rPanel = createRPanel();
		JPanel bottonPanel = buttonPanel();
		// Must run after both panels are built, because it looks up components in lPanelComp and
		// rPanelComp; like the panel builders, it handles a null attdefList.
		setData();
		centerPanel.add(lPanel);
		centerPanel.add(rPanel);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(bottonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Row counter shared by both panel builders through addComponent. Each builder resets it to 0
	 * so left and right rows line up, and after n attributes it equals n, the row of the filler
	 * label.
	 */
	int gridy = 0;

	private JPanel createLPanel()
	{
		gridy = 0;
		JPanel lPanel = new JPanel();
		lPanel.setBorder(lBorder);
		lPanel.setLayout(new GridBagLayout());
		if (this.attdefList != null)
		{
			for (int i = 0; i < this.attdefList.size(); i++)
			{
				Attdef ad = this.attdefList.get(i);
				boolean tempEditabel = editable && ad.isEditable();
				// This loop is the only place attdefMap is filled.
				this.attdefMap.put(ad.getAttrName(), ad);
				JLabel label = new JLabel(ad.getAttrDisplayName());
				addComponent(lPanel, label, true, false);
				// Number and any other type that is neither String nor LongText fall to the else
				// branch and get a plain text field, which textChange relies on when it casts to
				// JTextField.
				if (ad.getAttrType() == AttrType.String)
				{
					JTextField lField = new JTextField();
					this.lPanelComp.put(ad.getAttrName(), lField);
					lField.setEditable(tempEditabel);
					addComponent(lPanel, lField, false, false);
				} else if (ad.getAttrType() == AttrType.LongText)
				{
					JTextArea areaField = new JTextArea();
					this.lPanelComp.put(ad.getAttrName(), areaField);
					areaField.setEditable(tempEditabel);
					areaField.setLineWrap(true);
					JScrollPane sp1 = new JScrollPane(areaField);
					addComponent(lPanel, sp1, false, true);
				} else
				{
					JTextField lField = new JTextField();
					this.lPanelComp.put(ad.getAttrName(), lField);
					lField.setEditable(tempEditabel);
					addComponent(lPanel, lField, false, false);
				}
			}
			// An empty label in the row after the last attribute spans both columns with weighty
			// 0.1 and soaks up spare height, so short forms stay at the top; with 3 attributes it
			// sits at row 3.
			GridBagConstraints c = getGBC(0, gridy, 2, 1, 1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 2, 5);
			lPanel.add(new JLabel(), c);
			return lPanel;
		}

		// With no attribute list the panel shows only a placeholder label and registers no
		// component.
		JLabel label = new JLabel("无数据");
		addComponent(lPanel, label, true, false);
		return lPanel;
	}

	private JPanel createRPanel()
	{
		gridy = 0;
		JPanel rPanel = new JPanel();
		rPanel.setBorder(dsBorder);
		rPanel.setLayout(new GridBagLayout());
		if (this.attdefList != null)
		{
			for (int i = 0; i < this.attdefList.size(); i++)
			{
				Attdef ad = attdefList.get(i);
				boolean tempEditabel = editable && ad.isEditable();
				JLabel label = new JLabel(ad.getAttrDisplayName());
				addComponent(rPanel, label, true, false);
				if (ad.getAttrType() == AttrType.String)
				{
					JTextField field = new JTextField();
					this.rPanelComp.put(ad.getAttrName(), field);
					field.setEditable(tempEditabel); 
					String attrName = ad.getAttrName();
					// Editing a right-side input recolors both sides of the pair. The setText
					// calls in setData also fire these events.
					field.getDocument().addDocumentListener(new DocumentListener()
					{
						@Override
						public void removeUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void insertUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void changedUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}
					});
					addComponent(rPanel, field, false, false);
				} else if (ad.getAttrType() == AttrType.LongText)
				{
					JTextArea areaField = new JTextArea();
					this.rPanelComp.put(ad.getAttrName(), areaField);
					areaField.setEditable(tempEditabel);
					String attrName = ad.getAttrName();
					areaField.getDocument().addDocumentListener(new DocumentListener()
					{
						@Override
						public void removeUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void insertUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void changedUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}
					});
					areaField.setLineWrap(true);
					JScrollPane sp1 = new JScrollPane(areaField);
					// Passing true for isLongText gives this row extra vertical weight in
					// addComponent.
					addComponent(rPanel, sp1, false, true);
				} else
				{
					JTextField field = new JTextField();
					this.rPanelComp.put(ad.getAttrName(), field);
					field.setEditable(tempEditabel); 
					String attrName = ad.getAttrName();
					field.getDocument().addDocumentListener(new DocumentListener()
					{
						@Override
						public void removeUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void insertUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}

						@Override
						public void changedUpdate(DocumentEvent e)
						{
							textChange(e, attrName);
						}
					});
					addComponent(rPanel, field, false, false);
				}
			}
			GridBagConstraints c = getGBC(0, gridy, 2, 1, 1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 2, 5);
			rPanel.add(new JLabel(), c);
			return rPanel;
		}
		JLabel label = new JLabel("无数据");
		addComponent(rPanel, label, true, false);
		return rPanel;
	}

	public JPanel buttonPanel()
	{
		// A null layout places the buttons by absolute bounds, so the preferred size set below is
		// what gives the south area its height.
		JPanel buttonPanel = new JPanel(null);
		JButton ok = new JButton("保存");
		ok.setBounds(new Rectangle(350, 5, 60, 22));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		JButton cancel = new JButton("关闭");
		cancel.setBounds(new Rectangle(420, 5, 60, 22));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		if (editable)
		{
			buttonPanel.add(ok);
		}
		buttonPanel.add(cancel);
		buttonPanel.setPreferredSize(new Dimension(600, 35));
		return buttonPanel;
	}

	private void ok()
	{
		// Saving and closing both only dispose the dialog; no field value is read back here.
		this.dispose();
	}

	private void cancel()
	{
		this.dispose();
	}

	private void setData()
	{
		if (this.attdefList == null)
			return;
		for (Attdef ad : this.attdefList)
		{
			Component lComp = lPanelComp.get(ad.getAttrName());
			Component rComp = rPanelComp.get(ad.getAttrName());
			if (ad.getAttrType() == AttrType.String)
			{
				// The left value is set before the right one, so when setting the right text fires
				// its listener, textChange compares it against an already filled left field. The
				// relation flag is passed as 1 or 0, and a null converted value shows as an empty
				// string.
				Object lValue = owner.getComparer().getAttributes().convert(ad, lTno.getAttribute(ad.getlNodeObjectAttr(), ad.islIsRelationAttr() ? 1 : 0));
				((JTextField) lComp).setText(lValue == null ? "" : lValue.toString());

				Object rValue = owner.getComparer().getAttributes().convert(ad, rTno.getAttribute(ad.getrNodeObjectAttr(), ad.isrIsRelationAttr() ? 1 : 0));
				((JTextField) rComp).setText(rValue == null ? "" : rValue.toString());
			} else if (ad.getAttrType() == AttrType.LongText)
			{
				Object lValue = owner.getComparer().getAttributes().convert(ad, lTno.getAttribute(ad.getlNodeObjectAttr(), ad.islIsRelationAttr() ? 1 : 0));
				Object rValue = owner.getComparer().getAttributes().convert(ad, rTno.getAttribute(ad.getrNodeObjectAttr(), ad.isrIsRelationAttr() ? 1 : 0));
				((JTextArea) lComp).setText(lValue == null ? "" : lValue.toString());
				((JTextArea) rComp).setText(rValue == null ? "" : rValue.toString());
				// Forces one comparison even when setting the right text raised no document event,
				// which happens when the value is empty.
				textChange(null, ad.getAttrName());
			} else
			{
				Object lValue = owner.getComparer().getAttributes().convert(ad, lTno.getAttribute(ad.getlNodeObjectAttr(), ad.islIsRelationAttr() ? 1 : 0));
				Object rValue = owner.getComparer().getAttributes().convert(ad, rTno.getAttribute(ad.getrNodeObjectAttr(), ad.isrIsRelationAttr() ? 1 : 0));
				((JTextField) lComp).setText(lValue == null ? "" : lValue.toString());
				((JTextField) rComp).setText(rValue == null ? "" : rValue.toString());
			}
		}
	}

	/**
	 * Recolors one attribute pair from the current text on both sides. attr must be a name
	 * registered by both panel builders, since the definition and both components are looked up by
	 * it.
	 */
	private void textChange(DocumentEvent e, String attr)
	{
		Attdef ad = attdefMap.get(attr);
		Component lComp = lPanelComp.get(attr);
		Component rComp = rPanelComp.get(attr);
		String lValue = "";
		String rValue = "";
		if (ad.getAttrType() == AttrType.String)
		{
			lValue = ((JTextField) lComp).getText();
			rValue = ((JTextField) rComp).getText();
		} else if (ad.getAttrType() == AttrType.LongText)
		{
			lValue = ((JTextArea) lComp).getText();
			rValue = ((JTextArea) rComp).getText();
		} else
		{
			lValue = ((JTextField) lComp).getText();
			rValue = ((JTextField) rComp).getText();
		}
		// String and LongText compare exact text, so "1.0" against "1" turns red. Number defers to
		// CompareTools.validateNumber and shows black when it returns true. Any other type falls
		// back to exact text comparison.
		if (ad.getAttrType() == AttrType.String || ad.getAttrType() == AttrType.LongText)
		{
			if (!lValue.equals(rValue))
			{
				lComp.setForeground(Color.RED);
				rComp.setForeground(Color.RED);
			} else
			{
				lComp.setForeground(Color.BLACK);
				rComp.setForeground(Color.BLACK);
			}
		} else if (ad.getAttrType() == AttrType.Number)
		{
			if (CompareTools.validateNumber(lValue, rValue))
			{
				lComp.setForeground(Color.BLACK);
				rComp.setForeground(Color.BLACK);
			} else
			{
				lComp.setForeground(Color.RED);
				rComp.setForeground(Color.RED);
			}
		} else if (!lValue.equals(rValue))
		{
			lComp.setForeground(Color.RED);
			rComp.setForeground(Color.RED);
		} else
		{
			lComp.setForeground(Color.BLACK);
			rComp.setForeground(Color.BLACK);
		}
	}

	private void addComponent(JPanel panel, Component comp, boolean isLabel, boolean isLongText)
	{
		// Labels go to column 0, right-aligned with no horizontal weight. Inputs go to column 1,
		// left-aligned with weightx 1, so they take all spare width.
		int anchor = GridBagConstraints.EAST;
		int gridx = 0;
		double weightx = 0.0;
		double weighty = 0.0;
		int gridWidth = 1;
		int gridHeight = 1;
		if (!isLabel)
		{
			gridx = 1;
			weightx = 1.0;
			weighty = 0.0;
			anchor = GridBagConstraints.WEST;
		}
		if (isLongText)
		{
			// Long text rows get weighty 3 against the filler's 0.1, so nearly all spare height
			// goes to text areas.
			weighty = 3.0;
		}
		GridBagConstraints c = getGBC(gridx, gridy, gridWidth, gridHeight, weightx, weighty, anchor, GridBagConstraints.BOTH, 2, 5);
		// Only an input advances the row, so each label and its input share one row; the
		// constraints built above already hold the old gridy.
		if (!isLabel)
			gridy++;
		panel.add(comp, c);
	}

	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int insets, int padxy)
	{
		// Uses the same inset on all four sides and the same internal padding in both directions;
		// insets 2 and padxy 5 give a 2 pixel gap and 5 extra pixels of width and height.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(insets, insets, insets, insets), padxy, padxy);
	}
}
