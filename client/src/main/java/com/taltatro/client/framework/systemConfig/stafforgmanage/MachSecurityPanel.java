/*
 * Shows a Swing panel that lists machine records with a secret-grade value, pages them from the
 * framework service, filters them, and lets the user add, edit, delete and import them. The
 * constructor registers four toolbar buttons, then init loads the grade enum into two lookup maps
 * and the combo box, builds the query row and paged table, wires the listeners and applies rights.
 * The query row stores a SearchCondition in the shared MSDataProvider, and both getTotal and
 * getDatas read it, so the row count and the rows follow the same filter. Add and edit pass a
 * MachSecurityInfo to MachSecurityDialog, while delete calls the service and import opens
 * MachSecurityImportDialog.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MachSecurityPanel extends VCIBasePanel
{

	private static final long serialVersionUID = 4519009449023058267L;
	private static final String ENUM_SECURITYGRADE = "Enumsecretgrade";
	/**
	 * The grade lookup runs both ways: enum value to display name when rendering rows, and display
	 * name to value when reading the combo selection. Both maps are filled only by
	 * initSecurityMap.
	 */
	private Map<Short, String> mapSecurityEnum = new HashMap<Short, String>();
	private Map<String, Short> mapSecurityValue = new HashMap<String, Short>();

	
	private JLabel nameLabel = new JLabel("机器名");
	private JTextField nameText = new JTextField();
	private JLabel ipLabel = new JLabel("IP地址");
	private JTextField ipText = new JTextField();
	private JLabel securityLabel = new JLabel("密级");
	private JComboBox securityCombo = new JComboBox();
	
	/**
	 * Placed only in the query row by createQueryPanel, not in selfCustomButtons, so it gets no
	 * checkRight call.
	 */
	private KJButton searchButton = new KJButton("查询", "search.png");
	
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);

	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);

	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);

	private VCIJButton importButton = VCISwingUtil.createVCIJButton("","导入","导入", "usertask.gif", null);
	
	
	/**
	 * All field initializers, including selfCustomButtons declared at the end of the class, run
	 * before this body, so the list exists when the buttons are added. It must be filled before
	 * init, because createTablePanel hands it to the table.
	 */
	public MachSecurityPanel(FunctionObject funcObj)
	{
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		selfCustomButtons.add(importButton);
		init();
	}
	/**
	 * Public so other callers can reload the table. It keeps the provider's current
	 * SearchCondition, so an active filter stays applied.
	 */
	public void refreshTableData()
	{
		tablePanel.refreshTableData();
	}
	
	private void init()
	{
		// Records the module name on the logged-in user entity before any service call below.
		// deleteButton_conform later converts this same object into the UserEntityInfo it sends.
		LogonApplication.getUserEntityObject().setModules(this.getModuleName());
		// Must run before initComponents, because createTablePanel already loads rows, and
		// getNewRowNode needs mapSecurityEnum to show grade names instead of empty cells.
		initSecurityMap();
		initComponents();
		initAction();
		checkPermission();
	}
	private void initSecurityMap()
	{
		try
		{
			// The blank first entry is not a key in mapSecurityValue, so choosing it makes
			// getSecurity return 0, the same as SearchCondition's default.
			securityCombo.addItem("");
			EnumItem item = EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
			for (EnumChild child : item.children)
			{
				securityCombo.addItem(child.name);
				// A child whose value is "3" is stored as 3 → name and name → 3. A repeated name
				// or value overwrites the earlier map entry, but the combo still lists every name.
				Short value = Short.valueOf(child.value);
				mapSecurityEnum.put(value, child.name);
				mapSecurityValue.put(child.name, value);
			}
		}
		catch (VCIError ex)
		{
			// On failure the combo keeps only the entries added before the error, so the filter
			// and the grade column fall back to blank or 0.
			ex.printStackTrace();
		}
	}
	private String getModuleName()
	{
		return "机器密级管理";
	}
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		this.add(initTablePanel(), BorderLayout.CENTER);
	}
	private void initAction()
	{
		addButton.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addButton_conform();
			}
		});
		
		editButton.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				editButton_conform();
			}
		});
		
		deleteButton.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteButton_conform();
			}
		});
		importButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ImportData();
				// Reloads as soon as the dialog constructor returns, using the current search
				// condition.
				tablePanel.refreshTableData();
			}
		});
	}
	private void searchButton_actionPerformed()
	{
		// A fresh condition replaces the provider's old one each time. An empty field gives ""
		// after trimming, which is the same as the unfiltered default.
		SearchCondition condition = new SearchCondition();
		condition.setName(nameText.getText().trim());
		condition.setIpAddress(ipText.getText().trim());
		condition.setSecurity(getSecurity());
		dataProvider.setSearchInfos(condition);
		tablePanel.refreshTableData();
	}
	/**
	 * Returns the enum value for the selected display name. It returns 0 when nothing is selected,
	 * when the blank entry is selected, or when the text is not a known grade name.
	 */
	private short getSecurity()
	{
		Object obj = securityCombo.getSelectedItem();
		if(obj == null)
		{
			return 0;
		}
		String selItem = obj.toString();
		if(mapSecurityValue.containsKey(selItem))
		{
			return mapSecurityValue.get(selItem);
		}
		return 0;
	}
	private void addButton_conform()
	{
		MachSecurityInfo obj = new MachSecurityInfo();
		// The empty object is passed with Add mode, so the dialog has no existing record to fill
		// in.
		MachSecurityDialog dlg = new MachSecurityDialog(this,obj,MachSecurityDialog.OptionType.Add);
	}
	
	private void editButton_conform()
	{
		// Editing needs exactly one row. Zero or several rows show a message and return without
		// opening the dialog.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this,"请选择需要编辑对象再进行修改操作!");
			return;
		}
		if (len > 1)
		{
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2", "RMIPFramework", getLocale()));
			return;
		}
		// The single selected row's object is passed with Edit mode, so the dialog works on the
		// listed record.
		MachSecurityInfo obj = tablePanel.getSelectedRowObjects().get(0);
		MachSecurityDialog dlg = new MachSecurityDialog(this,obj,MachSecurityDialog.OptionType.Edit);
	}
	private void deleteButton_conform()
	{
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// Collects the id of each selected row into ids in selection order; these ids are what the
		// service receives.
		String[] ids = new String[len];
		Map<String,String> map = new HashMap<String, String>();
		for (int i = 0; i < len; i++)
		{
			MachSecurityInfo obj = tablePanel.getSelectedRowObjects().get(i);

			ids[i] = obj.id;
			map.put(obj.id, obj.name);
		}
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdelrole", "RMIPFramework", getLocale()));

		if (ok == JOptionPane.YES_OPTION)
		{
			boolean rs = true;

			try
			{
				// The current user is converted and sent with the ids to the delete call.
				UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
				rs = ClientSession.getFrameworkService().deletMachSecurity(ids, userInfo);
			}
			catch (PLException ex)
			{
				// On a service exception the error is shown and the table is left as it was.
				VCIOptionPane.showError(LogonApplication.frame, ex);
				return;
			}

			// A false result also skips the refresh, so the table reloads only after a delete that
			// reports success.
			if (rs == false)
				return;

			tablePanel.refreshTableData();

		}
	}

	private void ImportData()
	{
		new MachSecurityImportDialog();
	}
	
	private void checkPermission()
	{
		// Each toolbar button is passed with its right code to the inherited checkRight, after all
		// buttons exist and are in the table.
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("IMPORT", importButton);
	}
	private JPanel initTablePanel()
	{
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("机器密级管理"));
		pal.add(createQueryPanel(),BorderLayout.NORTH);
		pal.add(createTablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}
	/**
	 * Holds one query's filter values. The defaults of "" and 0 are what the provider sends before
	 * the first search.
	 */
	public class SearchCondition
	{
		private String name = "";
		private String ipAddress = "";
		private short security=0;
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getIpAddress()
		{
			return ipAddress;
		}
		public void setIpAddress(String ipAddress)
		{
			this.ipAddress = ipAddress;
		}
		public short getSecurity()
		{
			return security;
		}
		public void setSecurity(short security)
		{
			this.security = security;
		}
	}
	/**
	 * Supplies rows and the total count to VCIJTablePanel. Both service calls read the same
	 * condition field, which setSearchInfos replaces.
	 */
	class MSDataProvider extends AbstractVCIJTableDataProvider<MachSecurityInfo>
	{
		private SearchCondition condition;

		MSDataProvider()
		{
			super();
			this.condition = new SearchCondition();
		}

		public SearchCondition getSearchInfos()
		{
			return condition;
		}

		public void setSearchInfos(SearchCondition condition)
		{
			this.condition = condition;
		}

		public MachSecurityInfo[] getDatas(int pageNo, int pageSize)
		{
			MachSecurityInfo[] infos = null;
			try
			{
				infos = ClientSession.getFrameworkService().fetchMachSecurityConditionByPage(condition.getName(),condition.getIpAddress() ,condition.getSecurity(), pageNo, pageSize);
				
			}
			catch (PLException ex)
			{
				VCIOptionPane.showError(LogonApplication.frame, ex);
				// Returns null after showing the error, so no rows are supplied for that page.
				return null;
			}
			return infos;
		}

		@SuppressWarnings("unchecked")
		@Override
		public VCIJTableNode<MachSecurityInfo> getNewRowNode(MachSecurityInfo obj)
		{
			VCIJTableNode<MachSecurityInfo> node = new VCIJTableNode(obj);
			// Uses the same getSpecialColumns array as the header, so keys match even though
			// split(",") leaves a leading space on the last three names. Index 0 holds the IP, 1
			// the name, 2 the grade and 3 the description.
			node.setPropertyValue(getSpecialColumns()[0], obj.ipAddress);
			node.setPropertyValue(getSpecialColumns()[1], obj.name);
			// A grade not in mapSecurityEnum, or any grade when enum loading failed, shows as an
			// empty cell.
			if(mapSecurityEnum.containsKey(obj.secretGrade))
			{
				node.setPropertyValue(getSpecialColumns()[2], mapSecurityEnum.get(obj.secretGrade));
			}
			else
			{
				node.setPropertyValue(getSpecialColumns()[2], "");
			}
			node.setPropertyValue(getSpecialColumns()[3], obj.desc);
			return node;
		}

		@Override
		public String[] getSpecialColumns()
		{
			return ("IP地址, 机器名称, 密级, 描述").split(",");
		}

		@Override
		public int getTotal()
		{
			
			try
			{
				// The service returns a value that is cast to int. On an exception the error is
				// shown and the total from the previous call is returned.
				this.total = (int) ClientSession.getFrameworkService().getMachSecurityTolalByCondition(condition.getName(),condition.getIpAddress(), condition.getSecurity());
			}
			catch (PLException ex)
			{
				ex.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, ex);
			}
			return total;
		}

	}
	/**
	 * Created during field initialization, before the constructor body runs, so tablePanel on the
	 * next line can receive it.
	 */
	MSDataProvider dataProvider = new MSDataProvider();

	VCIJTablePanel<MachSecurityInfo> tablePanel = new VCIJTablePanel<MachSecurityInfo>(dataProvider);

	private JPanel createQueryPanel(){
		JPanel panel = new JPanel();
		// The null layout places each component at a fixed position. The y of 7 and height of 23
		// center the controls in the 40-pixel-high row.
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(600,40));
		int x=20,y=7,width=50,height=23;
		ipLabel.setBounds(20, y, width, height);
		ipText.setBounds(70, y, 150, height);
		nameLabel.setBounds(240, y, width, height);
		nameText.setBounds(290, y, 150, height);
		securityLabel.setBounds(470, y, width, height);
		securityCombo.setBounds(520, y, 120, height);
		searchButton.setBounds(660, y, width, height);
		searchButton.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				searchButton_actionPerformed();
			}
		});
		panel.add(ipLabel);
		panel.add(ipText);
		panel.add(nameLabel);
		panel.add(nameText);
		panel.add(securityLabel);
		panel.add(securityCombo);
		panel.add(searchButton);
		return panel;
	}
	private VCIJPanel createTablePanel(){
		// Widths are keyed from the provider's first data column. If that index is 1, columns 1–4
		// get 150, 250, 100 and 400 pixels, in the order of getSpecialColumns.
		int start = dataProvider.getDataColumnStartIndex();
		int cc = start;
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		map.put(cc++, 150);
		map.put(cc++, 250);
		map.put(cc++, 100);
		map.put(cc++, 400);
		tablePanel.setColumnWidthMaps(map);
		tablePanel.setCustomButtonFlowAlign(1);
		// The list already holds the four buttons added in the constructor, so they appear in the
		// table's toolbar.
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setPageButtonFlowAlign(1);
		tablePanel.setShowExport(true);// 是否显示导出表格数据
		// The table is built before the first refresh, and that refresh loads page data with the
		// default empty condition.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}
	private List<VCIJButton> selfCustomButtons = new ArrayList<VCIJButton>();
	
}
