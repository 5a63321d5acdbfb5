/*
 * A modal dialog for designing a form, with a DragTree built from the selected type on the left, a
 * grid design area in the middle and a settings panel on the right. Each item dropped on the
 * design area, added through the custom-widget dialog or loaded from a stored form becomes a
 * CompnentGroup in _lstCompnent, holding a label, an editor control, an AttributeDef and a
 * PRMItem. configMap pairs each label with its control. layoutComponent rebuilds the grid from
 * _lstCompnent in list order. Saving collects every group's PRMItem into a PRM, serializes it with
 * UITools.getPRMText, and saves or updates the PortalVI through UITools.getService().
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.Formdesign.object.CompnentGroup;
import com.taltatro.client.portal.Formdesign.util.CompnentUtil;
import com.taltatro.client.portal.platformPortal.CreateQueryModelDialog;
import com.taltatro.client.portal.platformPortal.PlatformPortalTablePanel;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Serves as the drop-target listener for the design area. Its drag-source callbacks are empty, so
 * the dialog itself never starts a drag.
 */
public class FormDesignDialog extends JDialog implements DropTargetListener, DragGestureListener, DragSourceListener{
	/**
	 * Set from the constructor's last argument. When true, the save button skips the name checks,
	 * and initData makes the name field read-only.
	 */
	private boolean _isBtm = false;
	private static final long serialVersionUID = 1L;
	private JPanel attrPane = new JPanel();
	private JPanel contentPanel = new JPanel();
	private JButton addModelButton;
	/**
	 * Read by dialog(): 1 takes the type name from a BTWrapper and 2 from a LinkTypeWrapper. Any
	 * other value keeps the name passed in.
	 */
	private int type1 = 0;
	private String name;
	private boolean editFlag = false;
	/**
	 * Set to 1 while Ctrl is held down on attrPane, and back to 0 after any key is released.
	 */
	private int KeyFlag = 0;
	private JPanel mainPanel = new JPanel();
	/**
	 * countX and countY are the next grid cell that addComponent uses. layoutComponent leaves them
	 * where its pass ended, and the clear button resets them to 0.
	 */
	private int countX = 0;
	private int countY = 0;
	private List<JLabel> JLabelList = new ArrayList<JLabel>();
	DragSource dragSource;
	private String titleName = null;

	static final int LINEWIDTH = 3;

	static final BasicStroke linestyle = new BasicStroke(LINEWIDTH);

	int[] coordinate;

	private JButton saveBtn;
	private JButton clearCompnent;
	private JButton deleteCompnent;
	private Component selectedComponent;
	private GridBagLayout gridBagLayout;

	int x = 0;
	int y = 0;
	int width = 100;
	int height = 20;
	private JScrollPane jScrollPane;
	private int gridBaglayoutRowCount = 0;
	AttributeDef attribItem;
	/**
	 * Name of the business or link type taken from the tree object. It is used as the PortalVI
	 * typeName, for the query-template lookup and for the attribute lookup. Being static, it is
	 * shared by every instance, and init overwrites it only when the object is one of the two
	 * wrapper types.
	 */
	private static String otName = "";

	/**
	 * Ordered list of the groups on the form. Its order sets the grid order and the order of the
	 * saved PRM items, and the position field shows a group's 1-based index in it.
	 */
	private java.util.ArrayList<CompnentGroup> _lstCompnent = new java.util.ArrayList<CompnentGroup>();
	private WidgetPanel widgetPanel;
	private Object selectTreeNodeobject;
	private PortalVI pvi;
	private PRM prm;
	private PRMItem prmItem;
	private JPanel configPanel;
	private PortalVIType portalVIType;
	/**
	 * Number of label/control pairs per grid row. It defaults to 3, the set button refuses values
	 * above 3 before laying out again, and initData loads it from the stored PRM.
	 */
	private int colCount = 3;
	private PortalVITypeFlag typeFlag;
	private PlatformPortalTablePanel platformPortalTablePanel;

	/**
	 * Delegates with isTrue set to false, so the save button runs the full name validation.
	 */
	public FormDesignDialog(Object object, PortalVIType portalVIType,
			PortalVI pvi, Boolean editFlag,
			PlatformPortalTablePanel platformPortalTablePanel,
			PortalVITypeFlag typeFlag) {
		this(object, portalVIType, pvi, editFlag, platformPortalTablePanel,
				typeFlag, false);
	}

	/**
	 * The order matters: init creates the widgets that actionListener wires up. fillQtNameCom
	 * fills the template combo before initData selects the stored template, because a non-editable
	 * JComboBox ignores setSelectedItem for an item it does not contain. titleName keeps the name
	 * loaded at open, so the save button can detect a rename.
	 */
	public FormDesignDialog(Object object, PortalVIType portalVIType,
			PortalVI pvi, Boolean editFlag,
			PlatformPortalTablePanel platformPortalTablePanel,
			PortalVITypeFlag typeFlag, boolean isTrue) {
		super(LogonApplication.frame, true);
		titleName = "表单定义";
		this.selectTreeNodeobject = object;
		this.portalVIType = portalVIType;
		this._isBtm = isTrue;
		this.pvi = pvi;
		this.typeFlag = typeFlag;
		this.editFlag = editFlag;
		this.platformPortalTablePanel = platformPortalTablePanel;
		if (pvi != null)
			titleName = pvi.viName;
		init();
		actionListener();
		fillQtNameCom();
		initData();
		this.display();

	}

	/**
	 * Builds the header bar, the split pane and the design area. createTextPanel, called here
	 * through the split pane, creates jScrollPane, which is why jScrollPane is read only after the
	 * split pane exists.
	 */
	private void init() {
		if (selectTreeNodeobject instanceof BTWrapper)
			otName = ((BTWrapper) selectTreeNodeobject).bizType.name;
		else if (selectTreeNodeobject instanceof LinkTypeWrapper)
			otName = ((LinkTypeWrapper) selectTreeNodeobject).linkType.name;
		getContentPane().setLayout(new BorderLayout());

		// Registers a drag-gesture recognizer on the dialog with this as listener.
		// dragGestureRecognized is empty, so no drag is started from here.
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);

		// Tracks Ctrl on attrPane in KeyFlag. Label clicks from addCustomComponent call
		// requestFocus on attrPane, so this listener receives the keys.
		attrPane.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent arg0) {
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				KeyFlag = 0;

			}

			@Override
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_CONTROL) {
					KeyFlag = 1;
				}
			}
		});

		// Makes attrPane accept copy or move drops, which are handled by drop().
		new DropTarget(attrPane, DnDConstants.ACTION_COPY_OR_MOVE, this);
		attrPane.setBorder(new TitledBorder("页面定义"));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				createTreePanel(), createTextPanel());
		splitPane.setDividerLocation(250);
		splitPane.setOneTouchExpandable(true);
		getContentPane().add(splitPane, BorderLayout.CENTER);

		// Gives attrPane 100 rows of at least 30 px and 5 columns of at least 1 px, each weighted
		// 0.1. rowHeights and columnWidths are minimums, so cells past these counts are sized from
		// their contents.
		gridBagLayout = new GridBagLayout();
		jScrollPane.getPreferredSize();
		gridBaglayoutRowCount = 100;
		int[] gridBaglayoutRow = new int[gridBaglayoutRowCount];
		double[] gridBaglayoutRowWeidth = new double[gridBaglayoutRowCount];
		for (int i = 0; i < gridBaglayoutRowCount; i++) {
			gridBaglayoutRow[i] = 30;
			gridBaglayoutRowWeidth[i] = 0.1;
		}
		gridBagLayout.rowWeights = gridBaglayoutRowWeidth;
		gridBagLayout.rowHeights = gridBaglayoutRow;
		gridBagLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1, 0.1 };
		gridBagLayout.columnWidths = new int[] { 1, 1, 1, 1, 1 };

		attrPane.setLayout(gridBagLayout);

		// Header row laid out along gridx 0 to 20: the name, the query template combo with its add
		// button, the column count with its set button, and the position field with its adjust
		// button.
		panel = new JPanel(new GridBagLayout());
		panelMain = new JPanel();
		panelMain.add(panel, BorderLayout.WEST);
		mainPanel.add(panelMain, BorderLayout.NORTH);

		lblNewLabel = new JLabel("名称");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.fill = GridBagConstraints.WEST;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;

		panel.add(lblNewLabel, gbc_lblNewLabel);

		viName = new JTextField();
		GridBagConstraints gbc_viName = new GridBagConstraints();
		gbc_viName.gridwidth = 4;
		gbc_viName.insets = new Insets(0, 0, 0, 5);
		gbc_viName.gridx = 1;
		gbc_viName.gridy = 0;
		gbc_viName.weightx = 0.5;
		gbc_viName.fill = GridBagConstraints.HORIZONTAL;
		viName.setColumns(40);

		panel.add(viName, gbc_viName);

		qtNameLab = new JLabel("查询模板名称");
		GridBagConstraints gbc_qtNameLab = new GridBagConstraints();
		gbc_qtNameLab.anchor = GridBagConstraints.EAST;
		gbc_qtNameLab.gridwidth = 2;
		gbc_qtNameLab.insets = new Insets(0, 0, 0, 5);
		gbc_qtNameLab.gridx = 5;
		gbc_qtNameLab.gridy = 0;
		gbc_qtNameLab.anchor = GridBagConstraints.NORTHEAST;
		panel.add(qtNameLab, gbc_qtNameLab);

		qtName = new JComboBox<String>();
		GridBagConstraints gbc_qtName = new GridBagConstraints();
		gbc_qtName.gridwidth = 3;
		gbc_qtName.insets = new Insets(0, 0, 0, 5);
		gbc_qtName.gridx = 7;
		gbc_qtName.gridy = 0;
		qtName.setPreferredSize(new Dimension(240, 23));
		panel.add(qtName, gbc_qtName);

		addModelButton = new JButton("添加");
		GridBagConstraints gbc_addModelButton = new GridBagConstraints();
		gbc_addModelButton.anchor = GridBagConstraints.WEST;
		gbc_addModelButton.insets = new Insets(0, 0, 0, 5);
		gbc_addModelButton.gridx = 10;
		gbc_addModelButton.gridy = 0;
		panel.add(addModelButton, gbc_addModelButton);

		// The add-template button is shown only when the dialog is opened for editing.
		if (!editFlag)
			addModelButton.setVisible(false);

		label = new JLabel("显示列数");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.gridwidth = 2;
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 11;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		componentDisCol = new JTextField();
		GridBagConstraints gbc_componentDisCol = new GridBagConstraints();
		gbc_componentDisCol.gridwidth = 2;
		gbc_componentDisCol.insets = new Insets(0, 0, 0, 5);
		gbc_componentDisCol.gridx = 13;
		gbc_componentDisCol.gridy = 0;
		componentDisCol.setText(colCount + "");
		componentDisCol.setColumns(10);
		panel.add(componentDisCol, gbc_componentDisCol);

		setColBtn = new JButton("设置");
		GridBagConstraints gbc_setColBtn = new GridBagConstraints();
		gbc_setColBtn.insets = new Insets(0, 0, 0, 5);
		gbc_setColBtn.gridx = 15;
		gbc_setColBtn.gridy = 0;
		panel.add(setColBtn, gbc_setColBtn);

		label_1 = new JLabel("位置");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 16;
		gbc_label_1.gridy = 0;
		panel.add(label_1, gbc_label_1);

		compIndex = new JTextField();
		GridBagConstraints gbc_compIndex = new GridBagConstraints();
		gbc_compIndex.gridwidth = 2;
		gbc_compIndex.insets = new Insets(0, 0, 0, 5);
		gbc_compIndex.gridx = 17;
		gbc_compIndex.gridy = 0;
		compIndex.setColumns(10);
		panel.add(compIndex, gbc_compIndex);

		compIndexBtn = new JButton("调整位置");
		GridBagConstraints gbc_compIndexBtn = new GridBagConstraints();
		gbc_compIndexBtn.gridwidth = 2;
		gbc_compIndexBtn.insets = new Insets(0, 0, 0, 5);
		gbc_compIndexBtn.gridx = 19;
		gbc_compIndexBtn.gridy = 0;
		panel.add(compIndexBtn, gbc_compIndexBtn);

	}

	/**
	 * Places the dialog at the top-left corner and sizes it to the full screen width and to the
	 * screen height minus the bottom screen inset of the main frame's display.
	 */
	private void display() {
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
				LogonApplication.frame.getGraphicsConfiguration());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(0, 0);
		this.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight()
				- screenInsets.bottom));
	}

	/**
	 * Wraps a DragTree for the selected object and otName in a scroll pane. The tree is the source
	 * of drops onto attrPane.
	 */
	private JPanel createTreePanel() {
		JPanel treePanel = new JPanel();

		JScrollPane js = new JScrollPane();
		DragTree tree = new DragTree(selectTreeNodeobject, otName);
		treePanel.setLayout(new BorderLayout());
		js.setViewportView(tree);
		treePanel.add(js, BorderLayout.CENTER);

		return treePanel;
	}

	/**
	 * Builds the right side of the split pane: the design area in a scroll pane, the button bar
	 * below it and the settings panel on the right. The first WidgetPanel gets prmItem and
	 * attribItem while both are still null, and labelActionListener later replaces it for each
	 * selected label.
	 */
	private JPanel createTextPanel() {

		JPanel btnPanel = new JPanel();
		saveBtn = new JButton("保存");
		clearCompnent = new JButton("清空");
		deleteCompnent = new JButton("删除组件");
		btnPanel.add(saveBtn);
		btnPanel.add(clearCompnent);
		btnPanel.add(deleteCompnent);
		addCustBtn = new JButton("添加自定义组件");
		btnPanel.add(addCustBtn);

		previewBtn = new JButton("预览");
		btnPanel.add(previewBtn);

		configPanel = new JPanel();
		configPanel.setBorder(new TitledBorder("设置"));
		configPanel.setLayout(new BorderLayout());
		widgetPanel = new WidgetPanel(prmItem, attribItem, _lstCompnent, this);
		configPanel.add(widgetPanel, BorderLayout.CENTER);

		mainPanel.setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());
		jScrollPane = new JScrollPane(attrPane);
		jScrollPane.setPreferredSize(new Dimension(800, 800));
		contentPanel.add(jScrollPane, BorderLayout.CENTER);
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		mainPanel.add(btnPanel, BorderLayout.SOUTH);
		mainPanel.add(configPanel, BorderLayout.EAST);
		return mainPanel;
	}

	/**
	 * Wires every button. It must run after init, because each button field is null until then.
	 */
	private void actionListener() {
		saveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without _isBtm, the name must be non-empty and the design area must hold
				// components. Each row of the portal table is then checked: an existing form whose
				// judgeUpdateButton flag is set may not be renamed, and no other row may already
				// use the name. For example, a new form named like an existing row shows the
				// duplicate message, and nothing is saved.
				boolean flag = false;
				if (!FormDesignDialog.this._isBtm) {
					if ((FormDesignDialog.this.viName.getText() == null)
							|| ("".equals(FormDesignDialog.this.viName
									.getText()))) {
						VCIOptionPane.showMessage(LogonApplication.frame,
								"名称不能为空！");
						return;
					}
					Component[] cs = FormDesignDialog.this.attrPane
							.getComponents();
					if ((cs == null) || (cs.length == 0)) {
						VCIOptionPane.showMessage(LogonApplication.frame,
								"页面不能为空！");
						return;
					}
					LinkedList<VCIJTableNode<PortalVI>> list = FormDesignDialog.this.platformPortalTablePanel
							.getTablePanel().getTableModel().getList();

					// With an empty table list the loop is skipped, and the form is saved without
					// a duplicate check.
					for (int i = 0; i < list.size(); i++) {
						VCIJTableNode<PortalVI> vcijTableNode = list
								.get(i);
						PortalVI object = vcijTableNode.getObject();
						// For an existing form the service call runs once per table row, and any
						// VCIError stops the save with a localized message.
						if (FormDesignDialog.this.pvi != null)
							try {
								flag = UITools
										.getService()
										.judgeUpdateButton(
												FormDesignDialog.this.typeFlag
														.getIntVal(),
												FormDesignDialog.this.pvi.viName,
												FormDesignDialog.this.pvi.typeName);
								if ((flag)
										&& (!FormDesignDialog.this.viName
												.getText().equals(
														FormDesignDialog.this.titleName))
										&& (FormDesignDialog.this.titleName != null)) {
									// A rename refused here also puts the stored name back into
									// the name field.
									VCIOptionPane
											.showMessage(
													LogonApplication.frame,
													"该表单已经被引用，不能修改名称!");
									FormDesignDialog.this.viName
											.setText(FormDesignDialog.this.pvi.viName);

									return;
								}
								// The row with the form's own id is skipped, so keeping the
								// current name is not reported as a duplicate.
								if ((!object.id.equals(FormDesignDialog.this.pvi.id))
										&& (object.viName
												.equals(FormDesignDialog.this.viName
														.getText()))) {
									VCIOptionPane.showMessage(
											LogonApplication.frame, "名称已经存在!");
									return;
								}
							} catch (VCIError e1) {
								FormDesignDialog.this
										.showMessage(LogonApplication.frame,
												new VCIException(e1.code,
														e1.messages));
								return;
							}
						else if (object.viName
								.equals(FormDesignDialog.this.viName.getText())) {
							VCIOptionPane.showMessage(LogonApplication.frame,
									"名称已经存在!");
							return;
						}
					}
					// The dialog closes only when saveForm reports success, so a failed save keeps
					// the user's work open.
					if (FormDesignDialog.this.saveForm()) {
						FormDesignDialog.this.dispose();
					}
				} else {
					// The _isBtm branch skips all name checks and reads pvi directly, so it
					// expects an existing form.
					try {
						flag = UITools
								.getService()
								.judgeUpdateButton(
										FormDesignDialog.this.typeFlag
												.getIntVal(),
										FormDesignDialog.this.pvi.viName,
										FormDesignDialog.this.pvi.typeName);
						if (FormDesignDialog.this.saveForm())
							FormDesignDialog.this.dispose();
					} catch (VCIError e1) {
						FormDesignDialog.this.showMessage(
								LogonApplication.frame, new VCIException(
										e1.code, e1.messages));
						return;
					}
				}
			}
		});
		clearCompnent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] options = { "Yes", "No" };
				// The default button is "No", and only index 0 ("Yes") goes on to clear.
				int option = JOptionPane.showOptionDialog(
						LogonApplication.frame, "确认是否清除所有组件", "表单页面定义", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[1]);
				if (option != 0)
					return;
				// Clearing resets the placement counters, the design area, the group list and the
				// label-to-control map together, so no orphan entry survives. btmAttrMap is kept.
				FormDesignDialog.this.countX = 0;
				FormDesignDialog.this.countY = 0;
				FormDesignDialog.this.attrPane.removeAll();
				FormDesignDialog.this.attrPane.updateUI();
				FormDesignDialog.this._lstCompnent.clear();
				FormDesignDialog.this.configMap.clear();
			}
		});
		deleteCompnent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a selected label can be deleted. Its mapped control is removed first, then
				// the label, then the first group whose label text matches. layoutComponent then
				// rebuilds the grid from the shortened list.
				if ((FormDesignDialog.this.selectedComponent instanceof JLabel)) {
					FormDesignDialog.this.attrPane
							.remove(FormDesignDialog.this.configMap
									.get(FormDesignDialog.this.selectedComponent));
					FormDesignDialog.this.attrPane
							.remove(FormDesignDialog.this.selectedComponent);

					FormDesignDialog.this.configMap
							.remove(FormDesignDialog.this.selectedComponent);
					for (int i = 0; i < FormDesignDialog.this._lstCompnent
							.size(); i++) {
						if ((FormDesignDialog.this._lstCompnent.get(i)
								.getjLabel() != null)
								&& (((JLabel) FormDesignDialog.this.selectedComponent)
										.getText()
										.equals(FormDesignDialog.this._lstCompnent
												.get(i).getjLabel().getText()))) {
							FormDesignDialog.this._lstCompnent.remove(i);
							break;
						}
					}
					FormDesignDialog.this.attrPane.updateUI();
					FormDesignDialog.this.attrPane.validate();
					FormDesignDialog.this.layoutComponent();
				} else {
					VCIOptionPane.showMessage(LogonApplication.frame,
							"请选择了组件名称进行删除!");
				}
			}
		});
		addCustBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The result is read after setVisible returns, and an empty attribute name means
				// nothing is added.
				CustomWidgetDialog dialog = new CustomWidgetDialog(null, null,
						FormDesignDialog.this.selectTreeNodeobject, null);
				dialog.setVisible(true);
				String arrtName = dialog.getArrtName();
				if ("".equals(arrtName)) {
					return;
				}
				CompnentGroup gg = new CompnentGroup(arrtName);
				String attrDisType = dialog.getAttrDisType();
				// addCustomComponent replaces attribItem with the btmAttrMap entry for this name,
				// which is null when the type has no such attribute.
				if (FormDesignDialog.this.attribItem == null)
					FormDesignDialog.this.attribItem = new AttributeDef();
				FormDesignDialog.this.attribItem.name = dialog.getArrtName();
				gg.setPrmItem(dialog.getPrmItem());
				FormDesignDialog.this.addCustomComponent(gg, arrtName,
						attrDisType);
				FormDesignDialog.this._lstCompnent.add(gg);
				FormDesignDialog.this.layoutComponent();
			}
		});
		previewBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds a transient PortalVI with the same PRM content saveForm would write,
				// without saving it. Groups without a PRMItem add null entries here. If getPRMText
				// throws, the preview opens without name, type name or PRM text.
				List<PRMItem> prmItemList = new ArrayList<PRMItem>();
				for (int i = 0; i < FormDesignDialog.this._lstCompnent.size(); i++) {
					prmItemList.add(FormDesignDialog.this._lstCompnent
							.get(i).getPrmItem());
				}
				PortalVI p = new PortalVI();
				p.viType = FormDesignDialog.this.portalVIType.getIntVal();
				p.typeFlag = FormDesignDialog.this.typeFlag.getIntVal();
				PRM newPrm = new PRM();
				newPrm.setShowCols(FormDesignDialog.this.componentDisCol
						.getText());
				newPrm.setFormQtName((String) FormDesignDialog.this.qtName
						.getSelectedItem());
				newPrm.setPrmItemList(prmItemList);
				String prmText;
				try {
					prmText = UITools.getPRMText(newPrm);
					p.viName = FormDesignDialog.this.viName.getText();
					p.typeName = FormDesignDialog.otName;
					p.prm = prmText;
				} catch (Throwable e1) {
					e1.printStackTrace();
				}

				PreviewDialog pd = new PreviewDialog(p,
						FormDesignDialog.this.typeFlag);
				pd.setVisible(true);
			}
		});
		setColBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Example: entering 2 lays out two label/control pairs per row. Values above 3
				// show a message and skip the relayout.
				FormDesignDialog.this.colCount = Integer
						.parseInt(FormDesignDialog.this.componentDisCol
								.getText());
				if (FormDesignDialog.this.colCount > 3) {
					VCIOptionPane
							.showMessage(LogonApplication.frame, "显示列不能超过3列！");
					return;
				}
				FormDesignDialog.this.layoutComponent();
			}
		});
		compIndexBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The entered position is 1-based, and values outside 1 to the group count are
				// ignored. The selected label's name, not its text, finds the group. Example: with
				// groups [a, b, c], selecting c and entering 1 gives [c, a, b].
				int setIndex = Integer
						.parseInt(FormDesignDialog.this.compIndex.getText());
				if (setIndex < 1 || setIndex > FormDesignDialog.this._lstCompnent.size())
					return;
				String labText = ((JLabel) FormDesignDialog.this.selectedComponent)
						.getName();
				CompnentGroup group = FormDesignDialog.this
						.getCompnentGroup(labText);
				if (group == null)
					return;
				FormDesignDialog.this._lstCompnent.remove(group);
				FormDesignDialog.this._lstCompnent.add(setIndex - 1, group);
				FormDesignDialog.this.layoutComponent();
			}
		});
		addModelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the query-model dialog for the business or link type, then takes the
				// chosen template name from getSelectedObject1 or getSelectedObject2 and hands it
				// to dialog() to refresh the combo.
				if ((FormDesignDialog.this.selectTreeNodeobject instanceof BTWrapper)) {
					String btmName = ((BTWrapper) FormDesignDialog.this.selectTreeNodeobject).bizType.name;
					CreateQueryModelDialog queryModelDialog = new CreateQueryModelDialog(
							FormDesignDialog.this,
							FormDesignDialog.this.selectTreeNodeobject,
							PortalVITypeFlag.BtmType);
					FormDesignDialog.this.name = queryModelDialog
							.getSelectedObject1();
					FormDesignDialog.this.dialog(btmName, queryModelDialog);
				} else if ((FormDesignDialog.this.selectTreeNodeobject instanceof LinkTypeWrapper)) {
					String btmName = ((LinkTypeWrapper) FormDesignDialog.this.selectTreeNodeobject).linkType.name;
					CreateQueryModelDialog queryModelDialog = new CreateQueryModelDialog(
							FormDesignDialog.this,
							FormDesignDialog.this.selectTreeNodeobject,
							PortalVITypeFlag.LinkType);
					FormDesignDialog.this.name = queryModelDialog
							.getSelectedObject2();
					FormDesignDialog.this.dialog(btmName, queryModelDialog);
				}
			}
		});
	}

	/**
	 * Runs only when a template name was chosen. It reloads the combo with the type's templates,
	 * trimmed and with no blank first entry, selects the chosen name and closes the query-model
	 * dialog. If the lookup fails, the combo stays empty and the selection cannot be made. When no
	 * name was chosen, the query-model dialog is not disposed here.
	 */
	private void dialog(String btmName, CreateQueryModelDialog queryModelDialog) {

		if (!"".equals(this.name) && (this.name != null)) {
			this.qtName.removeAllItems();
			if (this.type1 == 1)
				btmName = ((BTWrapper) this.selectTreeNodeobject).bizType.name;
			else if (this.type1 == 2)
				btmName = ((LinkTypeWrapper) this.selectTreeNodeobject).linkType.name;
			try {
				QTInfo[] qts = QTDClient.getService().getObjTypeQTs(btmName);
				for (QTInfo qt : qts)
					this.qtName.addItem(qt.qtName.trim());

			} catch (VCIError e) {
				e.printStackTrace();
			}
			this.qtName.setSelectedItem(this.name);

			queryModelDialog.dispose();
		}
	}

	/**
	 * Turns the exception into text through LocaleDisplay with the PLMUIService key in the
	 * dialog's locale, then shows it.
	 */
	public void showMessage(Component parent, VCIException exp) {
		String message = LocaleDisplay.getI18nString(exp, "PLMUIService",
				getLocale());
		VCIJOptionPane.showMessage(parent, message);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * Builds the label and control for a group from a control-type name, as stored in a PRMItem's
	 * item type. An unknown name returns before the label is mapped or made clickable. btmAttrMap
	 * is loaded on first use, and the group gets the AttributeDef matching arrtName, or null if
	 * there is none. Placement is left to the caller's layoutComponent.
	 */
	private void addCustomComponent(CompnentGroup gg, String arrtName,
			String type) {
		ControlType ctrlType = ControlType.Parse(type);
		if (ctrlType == null)
			return;
		CompnentUtil.CreateCompent(gg, ctrlType);
		JLabel label = gg.getjLabel();
		this.configMap.put(gg.getjLabel(), gg.getjCompnent());
		if (this.btmAttrMap.size() == 0)
			initBtmAttrMap();
		this.attribItem = this.btmAttrMap.get(arrtName);
		gg.setAItem(this.attribItem);

		// The click first moves focus to attrPane, so the Ctrl key listener there receives keys,
		// and then selects the label.
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				FormDesignDialog.this.attrPane.requestFocus();
				super.mouseClicked(e);

				FormDesignDialog.this.labelActionListener(e);
			}
		});
	}

	/**
	 * Moves the selection to the clicked label: it clears the old red border, marks the new one,
	 * loads the label's group by name and rebuilds the settings panel with that group's PRMItem
	 * and AttributeDef. Example: the group at index 2 shows position 3. A label without a group
	 * gives indexOf -1, which shows 0.
	 */
	private void labelActionListener(MouseEvent e) {
		if (this.selectedComponent != null) {
			((JLabel) this.selectedComponent).setBorder(null);
			this.selectedComponent = null;
		}
		Component source = (Component) e.getSource();
		this.selectedComponent = source;
		JLabel lb = (JLabel) this.selectedComponent;
		if (lb == null) {
			return;
		}
		lb.setBorder(BorderFactory.createLineBorder(Color.RED));
		CompnentGroup group = getCompnentGroup(lb.getName());
		if (group != null)
			this.prmItem = group.getPrmItem();
		else
			this.prmItem = null;
		this.attribItem = group == null ? null : group.getAItem();
		this.configPanel.remove(this.widgetPanel);
		addWidgetPanel();
		this.configPanel.updateUI();

		int index = this._lstCompnent.indexOf(group) + 1;
		this.compIndex.setText(index + "");
	}

	/**
	 * Linear search returning the first group whose field equals the given name, or null when none
	 * matches.
	 */
	private CompnentGroup getCompnentGroup(String field) {
		for (int i = 0; i < this._lstCompnent.size(); i++) {
			CompnentGroup group = this._lstCompnent.get(i);
			if (group.getField().equals(field)) {
				return group;
			}
		}

		return null;
	}

	/**
	 * Attribute name mapped to its AttributeDef for otName, filled once by initBtmAttrMap.
	 */
	private Map<String, AttributeDef> btmAttrMap = new HashMap<String, AttributeDef>();

	/**
	 * When two attributes share a name, the later one overwrites the earlier entry.
	 */
	private void initBtmAttrMap() {
		AttributeDef[] btAbItems = BtmProvider.getInstance().getBtAbItems(
				otName);
		for (AttributeDef attribItem : btAbItems)
			this.btmAttrMap.put(attribItem.name, attribItem);
	}

	private void labelKeyListener(KeyEvent e) {
	}

	private void attrPane_key(KeyEvent e) {
	}

	/**
	 * Callers remove the previous WidgetPanel first, so only one sits in the CENTER of
	 * configPanel.
	 */
	private void addWidgetPanel() {
		this.widgetPanel = new WidgetPanel(this.prmItem, this.attribItem,
				this._lstCompnent, this);
		this.configPanel.add(this.widgetPanel, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the whole grid from _lstCompnent. Each ordinary group takes two cells, label at x
	 * and control at x+1, and wraps once x passes 2*colCount-1. A text area starts a fresh row at
	 * column 0, spans 7 columns and 2 rows in a new scroll pane, and the next item starts two rows
	 * lower. Example with colCount 3 and items [a, b, note n, c]: a at (0,0)/(1,0), b at
	 * (2,0)/(3,0), n on row 1, c at (0,3)/(1,3). The final x and y are kept in countX and countY.
	 */
	public void layoutComponent() {
		this.attrPane.removeAll();
		int x = 0;
		int y = 0;
		for (int i = 0; i < this._lstCompnent.size(); i++) {
			// Checked before each item, so a text area that follows a full row also starts at
			// column 0.
			if (x > 2 * this.colCount - 1) {
				x = 0;
				y++;
			}
			CompnentGroup comp = this._lstCompnent.get(i);
			if ((comp.getjCompnent() instanceof JTextArea)) {
				if (x != 0)
					y++;
				this.attrPane.add(comp.getjLabel(), new GridBagConstraints(0,
						y, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
						0));

				JScrollPane jsp = new JScrollPane();
				jsp.getViewport().add(comp.getjCompnent());
				this.attrPane.add(jsp, new GridBagConstraints(1, y, 7, 2, 0.0D,
						0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				y += 2;
				x = 0;
			} else if (comp.getjLabel() != null) {
				this.attrPane.add(comp.getjLabel(), new GridBagConstraints(x++,
						y, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
						0));

				this.attrPane.add(
						comp.getjCompnent(),
						new GridBagConstraints(x++, y, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
		}
		this.countX = x;
		this.countY = y;
		this.attrPane.updateUI();
	}

	/**
	 * Label mapped to its editor control, used by the delete button to remove both together.
	 */
	private Map<Component, Component> configMap = new HashMap<Component, Component>();
	private JPanel panel;
	private JPanel panelMain;
	private JLabel lblNewLabel;
	private JTextField viName;
	private JButton addCustBtn;
	private JButton previewBtn;
	private JRadioButton deleteRadio;
	private JRadioButton addRadio;
	private ButtonGroup bg = new ButtonGroup();
	private JLabel label;
	private JLabel qtNameLab;
	private JTextField componentDisCol;
	private JButton setColBtn;
	private JLabel label_1;
	private JLabel label_2;
	private JTextField compIndex;
	private JTextField valueIndex;
	private JComboBox qtName;
	private JButton compIndexBtn;
	private JButton editIndexBtn;

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {

	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		try {
			DataFlavor stringFlavor = DataFlavor.stringFlavor;
			Transferable tr = e.getTransferable();
			// Only string-flavored transfers are accepted. The payload may be a tree node, an
			// AttributeDef or a plain name, and each case sets attribItem and arrtName.
			if (e.isDataFlavorSupported(stringFlavor)) {
				Object transferData = tr.getTransferData(stringFlavor);
				String arrtName = "";
				if ((transferData instanceof AttributeNode)) {
					AttributeNode anode = (AttributeNode) transferData;
					this.attribItem = anode.getAttrItem();
					arrtName = anode.getName();
				} else if ((transferData instanceof AttributeDef)) {
					this.attribItem = ((AttributeDef) transferData);
					arrtName = this.attribItem.name;
				} else if ((transferData instanceof String)) {
					arrtName = (String) transferData;
					this.attribItem = new AttributeDef();
					this.attribItem.name = arrtName;
				}
				// The drop is accepted before the duplicate check, so a duplicate returns without
				// dropComplete.
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				if (checkComponentIsExist(arrtName))
					return;
				// addComponent places the new group at countX and countY, and layoutComponent then
				// rebuilds the whole grid from the list in its final order.
				CompnentGroup gg = new CompnentGroup(arrtName);
				gg.setAItem(this.attribItem);
				addComponent(gg, arrtName);
				this.attrPane.updateUI();
				this._lstCompnent.add(gg);
				layoutComponent();
				e.dropComplete(true);
			} else {
				e.rejectDrop();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
		}
	}

	/**
	 * Maps the attribute's vtDataType to a control. For example, VTInteger and VTDouble give
	 * Number, VTNote gives TextArea, and any unlisted type gives Text. If the group has no
	 * PRMItem, one is created with the attribute name as field, the attribute label as name and
	 * the lower-cased control name as type, which ControlType.Parse reads back when a stored form
	 * is loaded. It then places the label and control directly at the current counters.
	 */
	private void addComponent(CompnentGroup gg, String arrtName) {
		int nextCountX = 0;
		String vtDataType = "";
		vtDataType = this.attribItem.vtDataType;

		ControlType ctrlType = ControlType.Text;

		if (vtDataType.equals("VTString")) {
			ctrlType = ControlType.Text;
		} else if ((vtDataType.equals("VTInteger"))
				|| (vtDataType.equals("VTDouble"))) {
			ctrlType = ControlType.Number;
		} else if (vtDataType.equals("VTNote")) {
			ctrlType = ControlType.TextArea;
		} else if ((vtDataType.equals("VTDate"))
				|| (vtDataType.equals("VTTime"))
				|| (vtDataType.equals("VTDateTime"))) {
			ctrlType = ControlType.Date;
		} else if (vtDataType.equals("canzhao")) {
			ctrlType = ControlType.TextBtn;
		} else if (vtDataType.equals("VTBoolean")) {
			ctrlType = ControlType.Checkbox;
		} else if (vtDataType.equals("VTFilePath")) {
			ctrlType = ControlType.File;
		} else {
			ctrlType = ControlType.Text;
		}

		if (gg.getPrmItem() == null) {
			PRMItem prmi = new PRMItem();
			prmi.setItemField(arrtName);
			prmi.setItemName(this.attribItem.label);
			prmi.setItemType(ctrlType.name().toLowerCase());
			prmi.setItemValueList(new ArrayList<>());

			gg.setPrmItem(prmi);
		}

		CompnentUtil.CreateCompent(gg, ctrlType);
		this.configMap.put(gg.getjLabel(), gg.getjCompnent());

		// A text area takes its own row: it moves down one row unless already at column 0, spans 7
		// columns and 2 rows, and leaves the counters at column 0 two rows lower.
		if (ctrlType == ControlType.TextArea) {
			if (this.countX != 0) {
				this.countY += 1;
			}
			this.countX = 0;
			this.attrPane.add(gg.getjLabel(), new GridBagConstraints(
					this.countX, this.countY, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			nextCountX = this.countX + 1;
			JScrollPane jsp = new JScrollPane();
			jsp.getViewport().add(gg.getjCompnent());
			this.attrPane.add(jsp, new GridBagConstraints(nextCountX,
					this.countY, 7, 2, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0,
							0), 0, 0));
			this.countX = 0;
			this.countY += 2;
		} else {
			this.attrPane.add(gg.getjLabel(), new GridBagConstraints(
					this.countX, this.countY, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			nextCountX = this.countX + 1;
			this.attrPane.add(gg.getjCompnent(), new GridBagConstraints(
					nextCountX, this.countY, 0, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}

		// Clicking the label selects it. Its key events go to labelKeyListener, whose body is
		// empty.
		gg.getjLabel().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

				FormDesignDialog.this.labelActionListener(e);
			}
		});
		gg.getjLabel().addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				FormDesignDialog.this.labelKeyListener(e);
			}

			public void keyReleased(KeyEvent e) {
				FormDesignDialog.this.labelKeyListener(e);
			}

			public void keyPressed(KeyEvent e) {
				FormDesignDialog.this.labelKeyListener(e);
			}
		});
	}

	/**
	 * Compares the trimmed text of every label in the design area with the name, and shows a
	 * message when one matches.
	 */
	private boolean checkComponentIsExist(String arrtName) {
		Component[] components = this.attrPane.getComponents();
		for (Component c : components) {
			if ((c instanceof JLabel)) {
				String labelName = ((JLabel) c).getText().toString().trim();
				if (labelName.equals(arrtName)) {
					VCIOptionPane.showMessage(LogonApplication.frame,
							"该元素已经存在，不能重复添加！");

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every group must have a PRMItem. The first one missing shows a message naming its field and
	 * stops the save. A new form gets a fresh 36-character id and its view type from portalVIType,
	 * while an existing one keeps its view type. Any Throwable is printed and returns false, and a
	 * new form's pvi goes back to null, so a retry creates a new id and calls savePortalVI rather
	 * than updatePortalVI.
	 */
	public boolean saveForm() {
		this.attrPane.getComponents();
		List<PRMItem> prmItemList = new ArrayList<PRMItem>();
		for (int i = 0; i < this._lstCompnent.size(); i++) {
			PRMItem prmItem = this._lstCompnent.get(i).getPrmItem();
			if (prmItem == null) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请先保存\""
						+ this._lstCompnent.get(i).getField() + "\"的属性设置");

				return false;
			}
			prmItemList.add(prmItem);
		}
		// Captured before pvi is assigned, so the branch below can choose between save and update.
		boolean isNew = this.pvi == null;
		if (this.pvi == null) {
			this.pvi = new PortalVI();
			this.pvi.id = ObjectUtility.getNewObjectID36();
			this.pvi.viType = this.portalVIType.getIntVal();
		} else {
			this.pvi.viType = this.pvi.viType;
		}

		this.pvi.typeFlag = this.typeFlag.getIntVal();
		PRM newPrm = new PRM();
		newPrm.setShowCols(this.componentDisCol.getText());
		newPrm.setFormQtName((String) this.qtName.getSelectedItem());
		newPrm.setPrmItemList(prmItemList);
		String prmText;
		boolean isSuccess = false;
		try {
			prmText = UITools.getPRMText(newPrm);

			this.pvi.viName = this.viName.getText();
			this.pvi.typeName = otName;
			this.pvi.prm = prmText;

			if (isNew)
				UITools.getService().savePortalVI(this.pvi);
			else {
				UITools.getService().updatePortalVI(this.pvi);
			}
			isSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
			if (isNew)
				this.pvi = null;
		}

		return isSuccess;
	}

	/**
	 * Loads an existing form: its name, its column count (3 when none is stored), its template
	 * selection and one group per stored PRMItem in stored order. Each group is rebuilt from its
	 * item type through addCustomComponent, and the grid is laid out once at the end.
	 */
	private void initData() {
		if (this.pvi == null) {
			return;
		}
		this.viName.setText(this.pvi.viName);
		if (_isBtm)
			this.viName.setEditable(false);
		String prmText = this.pvi.prm;
		this.prm = UITools.getPRM(prmText);
		this.colCount = Integer.parseInt(this.prm.getShowCols() == null ? "3"
				: this.prm.getShowCols());
		this.componentDisCol.setText(this.colCount + "");
		this.qtName.setSelectedItem(this.prm.getFormQtName());
		PRMItem[] dataObjs = this.prm.getPrmItemList().toArray(
				new PRMItem[0]);
		String arrtName = "";
		String arrtDisType = "";
		for (PRMItem obj : dataObjs) {
			CompnentGroup gg = new CompnentGroup(obj.getItemField());
			arrtName = obj.getItemField();
			arrtDisType = obj.getItemType();
			gg.setPrmItem(obj);
			addCustomComponent(gg, arrtName, arrtDisType);
			this._lstCompnent.add(gg);
		}
		layoutComponent();
	}

	/**
	 * Puts a blank first entry in the combo so that no template is selected by default, followed
	 * by the type's templates, untrimmed. A lookup failure leaves only the blank entry.
	 */
	private void fillQtNameCom() {
		this.qtName.addItem("");
		try {
			QTInfo[] qts = QTDClient.getService().getObjTypeQTs(otName);
			for (QTInfo qt : qts)
				this.qtName.addItem(qt.qtName);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}
