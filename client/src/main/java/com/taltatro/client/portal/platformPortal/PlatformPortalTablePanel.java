/*
 * Shows a paged table of portal views for one business or link type, with controls to add, edit,
 * delete, clone, export, import or pick entries. Rows come from MyDataProvider.getDatas, which
 * sends the selected type's name, the trimmed search text, the view type and the type flag to
 * UITools.getService(). The edit, delete, clone, import and filter handlers end by calling
 * tablePanel.refreshTableData, which runs that query again. Handlers and the provider share
 * selectTreeNodeobject, portalVIType, typeFlag and clonedestObject. The first constructor builds a
 * management panel; the second resolves a type by name and shows a 选择 button that stores the
 * picked view's name and closes parentDialog.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.portal.Formdesign.FormDesignDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 业务平台对象管理表格
 */
public class PlatformPortalTablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Table data source for this panel. Each page is fetched from the portal service, and each
	 * record becomes a row with three display columns.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<PortalVI>
	{

		/**
		 * Queries one page with the current filters. When the call throws, it returns an empty
		 * array and records a total of 0, so the table shows no rows instead of failing.
		 */
		@Override
		public PortalVI[] getDatas(int pageIndex, int pageSize)
		{
			int type = -1;
			if (portalVIType == null)
			{
				type = -1;
			}
			// The radios are still null during the first load: tablePanel() refreshes data before
			// initTablePanel creates them, hence the null checks.
			if (tableRadio != null && tableRadio.isSelected())
			{
				type = 0;
			} else if (formRadio != null && formRadio.isSelected())
			{
				type = 1;
			} else
			{
				type = -1;
			}
			String btmName = "";
			// Only BTWrapper and LinkTypeWrapper give a name. For any other object, including
			// null, btmName stays "" and is sent as such.
			if (selectTreeNodeobject instanceof BTWrapper)
			{
				btmName = ((BTWrapper) selectTreeNodeobject).bizType.name;
			} else if (selectTreeNodeobject instanceof LinkTypeWrapper)
			{
				btmName = ((LinkTypeWrapper) selectTreeNodeobject).linkType.name;
			}

			PortalVI[] res = new PortalVI[0];
			int total = 0;
			try
			{
				// 为null时传-1，表示不按此条件筛选
				short viTypeVal = -1;
				if (portalVIType != null)
				{
					viTypeVal = portalVIType.getIntVal();
				}
				short typeFlagVal = -1;
				if (typeFlag != null)
				{
					typeFlagVal = typeFlag.getIntVal();
				}
				// During the first load, searchNameText is still the field-initialized empty text
				// field, because initTablePanel replaces it only after tablePanel() returns.
				PortalService.GetPagePortalVIArrayByPageInfoResult result = UITools.getService()
						.getPagePortalVIArrayByPageInfo(btmName, searchNameText.getText().trim(),
						viTypeVal, typeFlagVal,
						pageIndex, pageSize);
				res = result.returnValue;
				total = ((int) result.total);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Stores the count reported by the service, or 0 after a failure, in the provider's
			// total, which getTotal returns to the table.
			this.total = total;
			return res;
		}

		/**
		 * Fills the three special columns by index. viType 1 shows 表单 and 0 shows 表格; any other
		 * value leaves the type cell as an empty string.
		 */
		@Override
		public VCIJTableNode<PortalVI> getNewRowNode(PortalVI dataObj)
		{
			VCIJTableNode<PortalVI> node = new VCIJTableNode<>(dataObj);
			node.setPropertyValue(getSpecialColumns()[0], dataObj.typeName);
			node.setPropertyValue(getSpecialColumns()[1], dataObj.viName);
			String type = "";
			if (dataObj.viType == 1)
			{
				type = "表单";
			} else if (dataObj.viType == 0)
			{
				type = "表格";
			}
			node.setPropertyValue(getSpecialColumns()[2], type);
			return node;
		}

		/**
		 * Splitting on commas gives exactly three headers, and the indexes 0 to 2 used in
		 * getNewRowNode and in tablePanel's width map depend on this order.
		 */
		@Override
		public String[] getSpecialColumns()
		{
			return "业务名称, 名称,类型".split(",");
		}

		@Override
		public int getTotal()
		{
			return this.total;
		}

	}

	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "add.png", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "edit.png", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", "删除", "删除", "delete.gif", null);
	private VCIJButton cloneBtn = VCISwingUtil.createVCIJButton("", "克隆", "克隆", "copy.gif");
	private VCIJButton expBtn = new VCIJButton("导出");
	private VCIJButton impBtn = new VCIJButton("导入");
	/**
	 * 选择按钮，用于直接获取选中对象
	 */
	private VCIJButton getSeletedNode = new VCIJButton("选择");
	private VCIJComboBox typeComb = new VCIJComboBox();
	private JTextField textField = null;
	/**
	 * 选中的树节点对象，可能是业务类型，也可能是链接类型
	 */
	private Object selectTreeNodeobject;
	private JRadioButton formRadio;
	private JRadioButton tableRadio;
	private ButtonGroup bg = new ButtonGroup();
	private PortalVITypeFlag typeFlag;
	private String searchValue;
	/**
	 * 选择克隆目标的按钮
	 */
	private JButton clonedestbutton;
	/**
	 * 克隆目标的具体对象
	 */
	private Object clonedestObject;

	/**
	 * 选择按钮选中对象的名称
	 */
	private String selectedObjectName;

	/**
	 * 选择按钮点击后需要关闭的对话框
	 */
	private Dialog parentDialog;

	private boolean isConditionRefresh = false;
	// 是否显示表单和表格选项按钮
	private boolean showFormTableRadioButton = true;
	// 是否显示克隆目标的相关控件
	private boolean showCloneOptButton = true;
	// 是否显示常规按钮，例如：添加，修改，删除，克隆，导出，导入等
	private boolean showSouthNormalButtons = true;

	/**
	 * 视图类型，为null时不按类型筛选
	 */
	private PortalVIType portalVIType = null;

	/**
	 * 是否在表格构建完成后加载数据
	 */
	private boolean loadDataAfterBuildCompleted = true;

	/**
	 * 边框标题
	 */
	private String borderTitle = "";

	/**
	 * Management constructor. All display options come from the caller, and the settings are
	 * stored before init() because building the UI reads them.
	 */
	public PlatformPortalTablePanel(Object object, PortalVITypeFlag typeFlag, boolean showFormTableRadioButton,
			boolean showCloneOptButton, boolean showSouthNormalButtons, PortalVIType portalVIType, String borderTitle,
			boolean loadDataAfterBuildCompleted)
	{
		this.selectTreeNodeobject = object;
		this.typeFlag = typeFlag;
		this.portalVIType = portalVIType;
		this.showFormTableRadioButton = showFormTableRadioButton;
		this.showCloneOptButton = showCloneOptButton;
		this.showSouthNormalButtons = showSouthNormalButtons;
		this.borderTitle = borderTitle;
		this.loadDataAfterBuildCompleted = loadDataAfterBuildCompleted;
		init();
		// 此处不是选择对话框，所以隐藏选择按钮
		getSeletedNode.setVisible(false);
	}

	/**
	 * 选择PortalVI时候的构造函数
	 */
	public PlatformPortalTablePanel(Object object, PortalVITypeFlag typeFlag, boolean isDialog, Dialog parentDialog,
			PortalVIType portalVIType, boolean isLinkType)
	{
		// Picker constructor. The display flags keep their defaults (all controls shown, data
		// loaded at build, empty border title), and parentDialog is kept so the select button can
		// close it.
		this.portalVIType = portalVIType;
		// 根据类型名称获取真实的业务类型或链接类型
		try
		{
			// object must be a type name String here. If the lookup throws PLException,
			// selectTreeNodeobject stays null and the table queries with an empty type name.
			if (isLinkType)
			{
				LinkTypeWrapper treeNode = new LinkTypeWrapper(LinkTypeStart.getService().getLinkType((String) object));
				this.selectTreeNodeobject = treeNode;
			} else
			{
				BTWrapper treeNode = new BTWrapper(BtmClient.getService().getBizTypeByName((String) object));
				this.selectTreeNodeobject = treeNode;
			}
		} catch (PLException e)
		{
			e.printStackTrace();
		}

		this.typeFlag = typeFlag;
		this.parentDialog = parentDialog;
		init();
		getSeletedNode.setVisible(true);
	}

	/**
	 * initComponents must run before initAction, because the listeners are attached to the radios,
	 * the search field and the clone-target button that initComponents creates.
	 */
	private void init()
	{
		// Registers this class's name on the logged-on user entity before any component is built.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		initComponents();
		initAction();
	}

	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		this.add(initTablePanel(), BorderLayout.CENTER);
		// Selecting index 0 and refreshing happens only when the combo box already has items.
		// Otherwise no extra refresh is triggered here.
		if (typeComb.getModel().getSize() > 0)
		{
			typeComb.setSelectedIndex(0);
			comboxActionPerformed();
		}
	}

	/**
	 * 业务平台中--的自定义的表格的按钮
	 */
	private List<VCIJButton> selfCustomButtons = new LinkedList<>();

	/**
	 * Clears and refills one shared list, so repeated calls never add a button twice. When
	 * showSouthNormalButtons is false the list is empty, and the select button is left out as
	 * well.
	 */
	private List<VCIJButton> getSelfCustomButtons()
	{
		selfCustomButtons.clear();
		if (this.showSouthNormalButtons)
		{
			selfCustomButtons.add(addButton);
			selfCustomButtons.add(editButton);
			selfCustomButtons.add(deleteButton);
			selfCustomButtons.add(cloneBtn);
			selfCustomButtons.add(expBtn);
			selfCustomButtons.add(impBtn);
			selfCustomButtons.add(getSeletedNode);
		}
		return selfCustomButtons;
	}

	/**
	 * These initializers run before any constructor body, so tablePanel and its provider already
	 * exist when init() builds the layout.
	 */
	MyDataProvider dataProvider = new MyDataProvider();
	VCIJTablePanel<PortalVI> tablePanel = new VCIJTablePanel<>(dataProvider);

	public VCIJTablePanel<PortalVI> getTablePanel()
	{
		return tablePanel;
	}

	/**
	 * Replacing the field does not move the component already added to the layout. Later handlers
	 * refresh whichever panel the field holds.
	 */
	public void setTablePanel(VCIJTablePanel<PortalVI> tablePanel)
	{
		this.tablePanel = tablePanel;
	}

	/**
	 * Configures and builds the shared table panel. The setTablePanelParams hook runs just before
	 * buildTablePanel, so overrides can change settings that take effect at build time.
	 */
	private VCIJPanel tablePanel()
	{
		// Widths are keyed by absolute column index, counted from the provider's first data
		// column: type name 150, view name 350, type 100.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<>();
		widthMaps.put(startIndex++, 150);
		widthMaps.put(startIndex++, 350);
		widthMaps.put(startIndex++, 100);
		tablePanel.setColumnWidthMaps(widthMaps);
		// 定制显示
		tablePanel.setPageSizeList(new int[] { 50, 100, 200, 500, 50 });
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		// Custom buttons must be set before buildTablePanel so they become part of the built
		// panel.
		tablePanel.setCustomButtons(getSelfCustomButtons());
		// 不使用分页
		tablePanel.setShowPaging(false);
		// 不显示导出
		tablePanel.setShowExport(false);
		setTablePanelParams(tablePanel);
		tablePanel.buildTablePanel();

		// When false, the table stays empty until some action or filter change calls
		// refreshTableData.
		if (loadDataAfterBuildCompleted)
		{
			tablePanel.refreshTableData();
		}

		return tablePanel;
	}

	/**
	 * Empty extension point that subclasses can override to adjust the table panel before it is
	 * built.
	 */
	protected void setTablePanelParams(VCIJTablePanel<PortalVI> tablePanel)
	{
	}

	/**
	 * Places the table in the centre and a one-row search bar in the north. Grid columns 1 to 7
	 * hold the radios, name label and field, clone-target label, read-only target field and the
	 * target button.
	 */
	private JPanel initTablePanel()
	{
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder(borderTitle));
		// The table is built and possibly loaded here, before the radios and the search field
		// below exist.
		pal.add(tablePanel(), BorderLayout.CENTER);
		JPanel searchPal = new JPanel();
		pal.add(searchPal, BorderLayout.NORTH);
		GridBagLayout gbl_searchPal = new GridBagLayout();
		gbl_searchPal.columnWidths = new int[] { 67, 48, 48, 42, 105, 0, 118, 0, 0 };
		gbl_searchPal.rowHeights = new int[] { 23, 0 };
		gbl_searchPal.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_searchPal.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		searchPal.setLayout(gbl_searchPal);

		formRadio = new JRadioButton("表单");
		GridBagConstraints gbc_formRadio = new GridBagConstraints();
		gbc_formRadio.anchor = GridBagConstraints.NORTH;
		gbc_formRadio.insets = new Insets(0, 0, 0, 5);
		gbc_formRadio.gridx = 1;
		gbc_formRadio.gridy = 0;
		searchPal.add(formRadio, gbc_formRadio);
		bg.add(formRadio);

		tableRadio = new JRadioButton("表格(先导入表单，再导入表格！)");
		GridBagConstraints gbc_tableRadio = new GridBagConstraints();
		gbc_tableRadio.anchor = GridBagConstraints.NORTH;
		gbc_tableRadio.insets = new Insets(0, 0, 0, 5);
		gbc_tableRadio.gridx = 2;
		gbc_tableRadio.gridy = 0;
		searchPal.add(tableRadio, gbc_tableRadio);
		bg.add(tableRadio);

		// Hidden radios still exist and keep their listeners, so filter and add logic can read
		// their selection state.
		if (!this.showFormTableRadioButton)
		{
			formRadio.setVisible(this.showFormTableRadioButton);
			tableRadio.setVisible(this.showFormTableRadioButton);
		}

		JLabel nameLab = new JLabel("名称");
		GridBagConstraints gbc_nameLab = new GridBagConstraints();
		gbc_nameLab.insets = new Insets(0, 0, 0, 5);
		gbc_nameLab.gridx = 3;
		gbc_nameLab.gridy = 0;
		searchPal.add(nameLab, gbc_nameLab);

		// Replaces the field-initialized text field. Only this new instance gets the document
		// listener in initAction.
		searchNameText = new JTextField();
		GridBagConstraints gbc_searchNameText = new GridBagConstraints();
		gbc_searchNameText.insets = new Insets(0, 0, 0, 5);
		gbc_searchNameText.fill = GridBagConstraints.HORIZONTAL;
		gbc_searchNameText.gridx = 4;
		gbc_searchNameText.gridy = 0;
		searchPal.add(searchNameText, gbc_searchNameText);
		searchNameText.setColumns(40);

		JLabel label = new JLabel("克隆目标");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 5;
		gbc_label.gridy = 0;
		searchPal.add(label, gbc_label);

		// Display-only field showing the chosen clone target's type name, written by the
		// clone-target button's handler.
		textField_1 = new JTextField();
		textField_1.setEditable(false);
		textField_1.setFocusable(false);
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 0, 5);
		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_1.gridx = 6;
		gbc_textField_1.gridy = 0;
		searchPal.add(textField_1, gbc_textField_1);
		textField_1.setColumns(10);

		clonedestbutton = new JButton("克隆目标");
		clonedestbutton.setToolTipText("*如果选择克隆目标，则克隆到选择的类型下，如果没有选择克隆目标，则克隆到当前类型下");
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.gridx = 7;
		gbc_button.gridy = 0;
		searchPal.add(clonedestbutton, gbc_button);

		// The clone controls are hidden only. A clonedestObject chosen earlier would still
		// redirect clones.
		if (!this.showCloneOptButton)
		{
			label.setVisible(this.showCloneOptButton);
			textField_1.setVisible(this.showCloneOptButton);
			clonedestbutton.setVisible(this.showCloneOptButton);
		}

		pal.setVisible(true);
		return pal;
	}

	private void initAction()
	{
		// Each character typed or removed triggers a new server query. changedUpdate handles
		// attribute changes, which a plain JTextField does not produce, so it does nothing.
		searchNameText.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent event)
			{
				searchValue = searchNameText.getText();
				// 标记为按条件刷新
				isConditionRefresh = true;
				tablePanel.refreshTableData();
				isConditionRefresh = false;
			}

			public void insertUpdate(DocumentEvent event)
			{
				searchValue = searchNameText.getText();
				// 标记为按条件刷新
				isConditionRefresh = true;
				tablePanel.refreshTableData();
				isConditionRefresh = false;
			}

			public void changedUpdate(DocumentEvent event)
			{
			}
		});
		// Changing the form/table choice resets to page 1 and overwrites portalVIType, which
		// getDatas sends as the view-type filter. This also replaces any type given to a
		// constructor.
		formRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				tablePanel.setPageIndex(1);
				portalVIType = PortalVIType.Form;
				tablePanel.refreshTableData();
			}
		});
		tableRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				tablePanel.setPageIndex(1);
				portalVIType = PortalVIType.Table;
				tablePanel.refreshTableData();
			}
		});
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				addButton_conform();
			}
		});
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				deleteButton_conform();
			}
		});
		// 克隆
		cloneBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cloneButton_conform();
			}
		});

		/**
		 * 导出选中的数据
		 */
		expBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<PortalVI> objList = new ArrayList<>();
				// Each selected row is fetched again by id, because the table row may not carry
				// the full record needed for export.
				int len = tablePanel.getSelectedRowIndexs().length;
				if (len == 0)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据再进行修改操作!");
					return;
				}
				int[] rows = tablePanel.getSelectedRowIndexs();
				for (int i = 0; i < len; i++)
				{
					PortalVI obj = tablePanel.getSpecialObjectByRowIndex(rows[i]);
					// 从服务端重新获取完整数据
					try
					{
						obj = UITools.getService().getPortalVIById(obj.id);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						// A row whose lookup fails is skipped, so the exported list can have fewer
						// entries than rows selected.
						continue;
					}
					objList.add(obj);
				}
				ExportExcel ee = new ExportExcel(objList);
				// The success message appears only when export returns true.
				if (ee.export())
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
				}
			}
		});

		impBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Import needs a target type. The table is refreshed whether or not the import
				// reports success.
				if (selectTreeNodeobject == null)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择一个类型!");
					return;
				}
				ImportExcel imp = new ImportExcel(selectTreeNodeobject);
				if (imp.impExcel())
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "导入成功");
				}
				tablePanel.refreshTableData();
			}
		});

		typeComb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				comboxActionPerformed();
			}
		});


		clonedestbutton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// The selection is read with getTreeObject right after setVisible returns.
				// clonedestObject is always overwritten, but the text field changes only for a
				// BTWrapper or LinkTypeWrapper result.
				UICloneDestDialog clonedestdia = new UICloneDestDialog();
				clonedestdia.setVisible(true);
				clonedestObject = clonedestdia.getTreeObject();
				// 针对node类型分别处理
				if (clonedestObject instanceof BTWrapper)
				{
					BTWrapper wrapper = (BTWrapper) clonedestObject;
					textField_1.setText(wrapper.bizType.name);
				} else if (clonedestObject instanceof LinkTypeWrapper)
				{
					LinkTypeWrapper linkTypeWrapper = (LinkTypeWrapper) clonedestObject;
					textField_1.setText(linkTypeWrapper.linkType.name);
				}

			}
		});

		/**
		 * 选择当前行，便于结合对话框使用
		 */
		getSeletedNode.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Exactly one row must be selected. Its viName is stored for the caller to read
				// with getSelectedObjectName, and then the dialog passed to the picker constructor
				// is disposed.
				int[] rows = tablePanel.getSelectedRowIndexs();
				int len = rows.length;
				if (len == 0)
				{
					VCIOptionPane.showMessageDialog(null, "请选择一个对象！");
					return;
				}
				if (len > 1)
				{
					VCIOptionPane.showMessageDialog(null, "只能对一个对象!");
					return;
				}
				PortalVI obj = tablePanel.getSpecialObjectByRowIndex(rows[0]);
				setSelectedObjectName(obj.viName);
				parentDialog.dispose();
			}
		});
	}

	/**
	 * Placeholder instances so the fields are non-null during the first data load. initTablePanel
	 * replaces both.
	 */
	private JTextField searchNameText = new JTextField();
	private JTextField textField_1 = new JTextField();

	public String getTextField()
	{
		return textField.getText().trim();
	}

	/**
	 * Refreshes the table when typeComb fires an action and when initComponents selects its first
	 * item.
	 */
	private void comboxActionPerformed()
	{
		tablePanel.refreshTableData();
	}

	/**
	 * One radio must be selected. The matching design dialog receives the current type, the type
	 * flag and this panel, and the table is refreshed after setVisible(true) returns.
	 */
	private void addButton_conform()
	{
		if (!tableRadio.isSelected() && !formRadio.isSelected())
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型");
			return;
		}
		if (formRadio.isSelected())
		{
			// 开始表单设计界面
			FormDesignDialog dt = new FormDesignDialog(selectTreeNodeobject, PortalVIType.Form, null, false, this,
					typeFlag);
			dt.setVisible(true);
		} else if (tableRadio.isSelected())
		{
			TableDialog dialog = new TableDialog(null, selectTreeNodeobject, PortalVIType.Table, false, this, typeFlag);
			dialog.setVisible(true);
		}
		tablePanel.refreshTableData();
	}

	/**
	 * Edits exactly one selected row. The full record is fetched again by id, and if that fetch
	 * fails the method returns without opening a dialog or refreshing.
	 */
	private void editButton_conform()
	{
		int[] rows = tablePanel.getSelectedRowIndexs();
		int len = rows.length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
			return;
		}
		if (len > 1)
		{
			VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
			return;
		}
		PortalVI obj = tablePanel.getSpecialObjectByRowIndex(rows[0]);
		// 从服务端重新获取完整数据
		try
		{
			obj = UITools.getService().getPortalVIById(obj.id);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		// The dialog is chosen by the fetched viType. A value that matches neither Form nor Table
		// opens nothing, and the method still refreshes.
		if (obj.viType == PortalVIType.Form.getIntVal())
		{
			FormDesignDialog dt = new FormDesignDialog(selectTreeNodeobject, PortalVIType.getByIntVal(obj.viType), obj,
					true, this, typeFlag);
			dt.setVisible(true);
		} else if (obj.viType == PortalVIType.Table.getIntVal())
		{
			TableDialog dialog = new TableDialog(obj, selectTreeNodeobject, PortalVIType.getByIntVal(obj.viType), true,
					this, typeFlag);
			dialog.setVisible(true);
		}
		tablePanel.refreshTableData();
	}

	/**
	 * Clones each selected row in turn, prompting for a new name per row. Cancelling a prompt
	 * skips only that row.
	 */
	private void cloneButton_conform()
	{
		int[] rows = tablePanel.getSelectedRowIndexs();
		int len = rows.length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
			return;
		}
		for (int i = 0; i < len; i++)
		{
			PortalVI obj = tablePanel.getSpecialObjectByRowIndex(rows[i]);
			String viName = VCIOptionPane.showInputDialog(LogonApplication.frame,
					"源文件名称为：" + obj.viName + ",请输入新名称");
			if (viName != null) // 如果没有取消的话
			{
				// For an empty name, checkViName re-prompts but returns true without handing back
				// the new input, so this method returns at once. The remaining rows are not cloned
				// and the table is not refreshed.
				boolean nameFlag = checkViName(viName, obj);
				if (nameFlag)
				{
					return;
				}
				try
				{
					// The source is fetched again in full, then given a fresh id and the new name,
					// so savePortalVI stores a new record instead of overwriting the source.
					obj = UITools.getService().getPortalVIById(obj.id);
					obj.id = ObjectUtility.getNewObjectID36();
					obj.viName = viName;
					// 选择了克隆目标时，克隆到目标类型下
					if (clonedestObject != null)
					{
						if (clonedestObject instanceof BTWrapper)
						{
							BTWrapper wrapper = (BTWrapper) clonedestObject;
							obj.typeName = wrapper.bizType.name;
						} else if (clonedestObject instanceof LinkTypeWrapper)
						{
							LinkTypeWrapper linkTypeWrapper = (LinkTypeWrapper) clonedestObject;
							obj.typeName = linkTypeWrapper.linkType.name;
						}
					}
					UITools.getService().savePortalVI(obj);
				} catch (PLException e)
				{
					e.printStackTrace();
				}
			}
		}
		tablePanel.refreshTableData();
	}

	/**
	 * Returns true when cloning should stop. A null name returns true; an empty name shows a
	 * warning and asks again, and each further empty answer is handled by the recursive call, but
	 * the name entered is discarded.
	 */
	private boolean checkViName(String viName, PortalVI obj)
	{
		while ("".equals(viName)) // 重命名不能为空
		{
			VCIOptionPane.showMessage(this, "请输入名称!");
			viName = VCIOptionPane.showInputDialog(LogonApplication.frame, "源文件名称为：" + obj.viName + ",请输入新名称");
			checkViName(viName, obj);
			return true;
		}
		if (viName == null) // 点掉窗口时也结束方法
		{
			return true;
		}
		return false;
	}

	/**
	 * Deletes the selected rows one by one after a single confirmation. The first row found to be
	 * referenced stops the loop; rows deleted before it stay deleted, and the table is not
	 * refreshed.
	 */
	private void deleteButton_conform()
	{
		int[] rows = tablePanel.getSelectedRowIndexs();
		int len = rows.length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		Object[] options =
		{ "Yes", "No" };
		// showOptionDialog returns the index of the chosen option. "Yes" is index 0, which equals
		// YES_OPTION; "No" gives 1, and closing the window gives CLOSED_OPTION (-1), so both
		// cancel.
		int option = JOptionPane.showOptionDialog(LogonApplication.frame, "确定要删除所选择的数据吗？", "删除数据",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if (option != JOptionPane.YES_OPTION)
		{
			return;
		}
		boolean flag;
		for (int row : rows)
		{
			PortalVI obj = tablePanel.getSpecialObjectByRowIndex(row);
			String name = obj.viName;
			String typeName = obj.typeName;
			String id = obj.id;
			int viType = obj.viType;
			flag = false;
			boolean formFlag = false;
			try
			{
				// 删除时判断该表单是否在表格中被引用
				if (viType == 1)
				{
					formFlag = UITools.getService().judgeDeleteButton(id, typeName);
					if (formFlag)
					{
						// row is zero-based, so the message adds one. For example, the third row
						// (index 2) is reported as 第3行.
						VCIOptionPane.showMessage(this, "第" + (row + 1) + "行表单已经在表格中被引用，请重新选择要删除的对象!");
						return;
					}
				}
				// Applies to every view type. A true result means the view is used by a UI
				// component, and deletion stops here.
				flag = UITools.getService().judgeUpdateButton(obj.viType, name, typeName);
				if (flag)
				{
					VCIOptionPane.showMessage(this, "第" + (row + 1) + "行数据已经被UI组件引用，请重新选择要删除的对象!");
					return;
				}
				UITools.getService().deletePortalVIByID(obj.id);
			} catch (PLException e)
			{
				e.printStackTrace();
			}
		}
		tablePanel.refreshTableData();
	}

	/**
	 * Holds the viName chosen with the select button, or null until one is chosen.
	 */
	public String getSelectedObjectName()
	{
		return selectedObjectName;
	}

	public void setSelectedObjectName(String selectedObjectName)
	{
		this.selectedObjectName = selectedObjectName;
	}

	public Object getSelectTreeNodeobject()
	{
		return selectTreeNodeobject;
	}

	public void setSelectTreeNodeobject(Object selectTreeNodeobject)
	{
		this.selectTreeNodeobject = selectTreeNodeobject;
	}

	public PortalVITypeFlag getTypeFlag()
	{
		return typeFlag;
	}

	public void setTypeFlag(PortalVITypeFlag typeFlag)
	{
		this.typeFlag = typeFlag;
	}

	public JRadioButton getTableRadio()
	{
		return tableRadio;
	}

	/**
	 * Only swaps the reference. The old radio stays in the layout and the button group with its
	 * listeners, while getDatas and addButton_conform read the new one.
	 */
	public void setTableRadio(JRadioButton tableRadio)
	{
		this.tableRadio = tableRadio;
	}

	public JRadioButton getFormRadio()
	{
		return formRadio;
	}

	public void setFormRadio(JRadioButton formRadio)
	{
		this.formRadio = formRadio;
	}

}
