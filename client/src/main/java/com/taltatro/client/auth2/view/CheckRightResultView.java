/*
 * Modal dialog that shows, as one row of checkboxes, which operations a chosen user, that user's
 * roles and group may perform on a business object. For user types 0 and 1 the user combo lists
 * the users the server returns; otherwise it holds only the logged-in user. Changing the user
 * reloads the role and group combos. Both refresh and edits in the object field build a CheckValue
 * from the combos, the type selected in the funclet's tree and the object id. The CheckValue goes
 * to checkRight, and the table is rebuilt from the colon- and comma-separated reply.
 */
package com.taltatro.client.auth2.view;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.auth2.action.QueryAction;
import com.taltatro.client.auth2.component.RefTextField;
import com.taltatro.client.auth2.model.BooleanTableModel;
import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.auth2.vo.OpItem;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.BusinessObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class CheckRightResultView extends BaseJDialog {

	private static final long serialVersionUID = 2310057621717549497L;
	/**
	 * 单例
	 */
	private static CheckRightResultView instance;
	/**
	 * 表头的高度
	 */
	private final int TABLE_HEADER_HEIGHT = 25;
	/**
	 * 每一行操作权限中的高度
	 */
	private final int ROW_HEIGHT = 30;

	/**
	 * Its model is replaced by a new one-row BooleanTableModel on every check.
	 */
	private JXTable OPTable = new JXTable();// 存放操作
	private BusinessObject businessObject;

	/**
	 * Used only as the user panel's preferred width, where 0 falls back to 450.
	 */
	private int length = 0;
	/**
	 * 用户信息面板，显示用户、角色和用户组
	 */
	private JPanel userPanel = new JPanel();

	private JPanel objectPanel = new JPanel();
	private JComboBox userCombbox = new JComboBox();
	private JComboBox roleCombbox = new JComboBox();
	private JComboBox userGroupCombbox = new JComboBox();
	private RefTextField objectTextField = new RefTextField(15);
	private JScrollPane opPanel = new JScrollPane();
	/**
	 * Reference button action of the object field; each check points it at the funclet and this
	 * dialog.
	 */
	private QueryAction query = new QueryAction("查询业务对象");
	private BtmItem resourceType;

	/**
	 * Shared remote delegate for role and department lookups; user lists use a separate delegate
	 * built from the logged-in user's entity object.
	 */
	private RightManagementClientDelegate dao = new RightManagementClientDelegate();
	private AbstractUIFunclet funclet;

	/**
	 * Lazily creates the single instance; the constructor is private, so this is the only way to
	 * get one.
	 */
	public static CheckRightResultView getInstance() {
		if (instance == null) {
			instance = new CheckRightResultView();
		}
		return instance;
	}
	/**
	 * Reloads the subject combos and reruns the check with the current object field contents.
	 */
	public void refresh(){
		initData();
	}
	public BusinessObject getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(BusinessObject businessObject) {
		this.businessObject = businessObject;
	}

	private CheckRightResultView() {
		super(LogonApplication.frame);
		setTitle("查看授权结果");
		setModal(true);
		this.initUI();
	}
	/**
	 * 添加业务对象组件的文档监听事件
	 */
	private void initObjectListener() {
		// Insertions and attribute changes in the object field, and pressing Enter in it, each
		// rerun the check for the new text.
		objectTextField.getText().getDocument()
				.addDocumentListener(new DocumentListener() {

					@Override
					public void removeUpdate(DocumentEvent e) {

					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						textValueChange();
					}

					@Override
					public void changedUpdate(DocumentEvent e) {
						textValueChange();
					}
				});
		objectTextField.getText().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				textValueChange();
			}
		});

	}

	/**
	 * 当textField文本框里面的值将要改变的时候，应该更新查询条件
	 */
	private void textValueChange() {

		// Builds the same query as initData() but keeps the current subject selection and leaves
		// paramValues unset.
		CheckValue params = new CheckValue();
		// 设置查询信息，账户，角色，用户组，操作名称，操作对象
		params.users = this.getString(this.userCombbox);
		params.roles = this.getString(roleCombbox);
		params.userGroups = this.getString(userGroupCombbox);
		// An empty field falls back to a fixed default object id; the type name comes from the
		// tree selection, not from the field text.
		params.businesstype = this.getResourceType(objectTextField.getText()
				.getText().trim().equals("") ? "22385E82-485C-549D-E2F4-91278E9E0A76"
				: objectTextField.getText().getText().trim());// 从类型树获取业务对象类型
		// The operation names to check; the reply decides which columns the table gets.
		params.opname = "query,add,edit,remove,choose,choosedoc,cpdoc,pastedoc,imp,analyze,exp,rev,transfer,del,imp,ptop.add ,ptop.del,ptop.mody,lc.begin,lc.end";
		params.objectmoid = "";
		params.objectroid = "";
		params.objectoid = objectTextField.getText().getText().trim().equals("") ? "22385E82-485C-549D-E2F4-91278E9E0A76"
				: objectTextField.getText().getText().trim();
		this.initData(params);
	}

	/**
	 * 初始化主题下拉框
	 */
	private void initSubjectDatas() {
		// 获取当前用户信息
		UserObject uo = LogonApplication.userObject;
		// 判断用户类型，管理员可以选择用户，普通用户只显示自己
		switch (uo.getUserType()) {
		// 如果是管理员，则查询人员信息
		case 0:
		// Case 0 falls through, so types 0 and 1 both list users fetched with
		// fetchUserInfoByType(1); if that fetch throws, the combo is left empty.
		case 1:
			UserObject[] userInfos = null;
			try {
				// 获取服务端的用户信息
				userInfos = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject())
						.fetchUserInfoByType(1);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(LogonApplication.frame,
						"查询用户信息出错\n" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}

			// 初始化下拉框
			initCombobox(userCombbox, userInfos);
			break;
		// 如果是普通用户，则将当前用户显示在界面上
		case 2:
			addSubjectData(uo, dao);
			break;
		// Any other type is treated like type 2, showing only the logged-in user.
		default:
			addSubjectData(uo, dao);
			break;
		}
	}

	/**
	 * 添加用户下拉框的事件，当更改用户的时候，对应的角色和用户组都要发生更改
	 */
	private void addUserComboboxListener() {
		// Fires on each selection change, including the first item initCombobox adds, so roles and
		// group follow the selected user.
		userCombbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 获取当前的用户
				UserObject uo = (UserObject) userCombbox.getSelectedItem();
				if (uo != null) {
					initRoleAndUserGroupCombobox(uo, dao);
				}

			}
		});
	}

	private void initRoleAndUserGroupCombobox(UserObject uo,
			RightManagementClientDelegate dao) {
		if (uo == null)
			return;
		RoleObject[] roleObjects = null;
		DeptObject depObject = null;
		try {
			// If the role lookup throws, the error is shown and roleObjects stays null, which
			// leaves the role combo empty.
			roleObjects = dao.fetchRoleInfoByUserId(uo.getId());
			depObject = dao.fetchDeptByUserId(uo.getId());
		} catch (VCIException e) {
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"查询信息出错\n" + e.getMessage(), "提示",
					JOptionPane.ERROR_MESSAGE);
		}
		// 初始化下拉框
		initCombobox(roleCombbox, roleObjects);
		// The user has a single department, so it is wrapped in a one-element array.
		initCombobox(userGroupCombbox, new Object[] { depObject });
	}

	/**
	 * 初始化下拉框
	 * 
	 * @param combobox
	 *            需要初始化的下拉框
	 * @param datas
	 *            每一项数据的值
	 */
	private void initCombobox(JComboBox combobox, Object[] datas) {
		// 初始化下拉框的值
		DefaultComboBoxModel model = (DefaultComboBoxModel) combobox.getModel();
		// Clearing first means null or empty data leaves the combo empty rather than holding stale
		// items.
		model.removeAllElements();
		if (datas == null || datas.length == 0) {
			return;
		}
		for (Object o : datas) {
			combobox.addItem(o);
		}
	}

	/**
	 * 添加赋权主体数据，把当前登录的数据显示在主题面板中
	 * 
	 * @param uo
	 *            需要展示的用户对象
	 * @param dao
	 *            远程调用类
	 */
	private void addSubjectData(UserObject uo,
			RightManagementClientDelegate dao) {
		// 获取当前的用户
		initCombobox(userCombbox, new Object[] { uo });

		initRoleAndUserGroupCombobox(uo, dao);
	}

	/**
	 * 根据下拉框的对象来获取下拉框的数据值，如果是用户对象，则只取用户名
	 */
	private String getString(JComboBox combobox) {
		// For a UserObject only the selected user's name is sent. Other combos join every item's
		// toString with commas, e.g. items A and B give "A,B", and an empty combo gives "".
		StringBuffer sb = new StringBuffer();
		if (combobox.getItemCount() == 0) {
			return "";
		}
		// 判断当前的对象是不是用户对象
		Object eachItem;
		eachItem = combobox.getSelectedItem();
		if (eachItem instanceof UserObject) {
			sb.append(((UserObject) eachItem).getUserName());
			return sb.toString();
		}
		for (int i = 0; i < combobox.getItemCount(); i++) {
			Object item = combobox.getItemAt(i);
			sb.append(item);
			sb.append(",");
		}
		return sb.substring(0, sb.lastIndexOf(","));
	}

	/**
	 * 鉴权并为JTable添加列
	 * 
	 * @param params 鉴权条件
	 */
	private void initData(CheckValue params) {
		List<OpItem> opitems = new ArrayList<OpItem>();
		try {

			// The reply is split on ":" into "name,value" pairs; e.g. "query,1:add,0" gives
			// columns query and add with values true and false. Empty segments are skipped.
			String where = RightManagerHelper.getFrameworkService()
					.checkRight(params);
			String[] ops = where.split(":");
			for (String s : ops) {
				if (s == null || s.equals("")) {
					continue;
				}
				OpItem item = new OpItem();
				String[] op = s.split(",");
				item.setName(op[0]);
				item.setValue(op[1]);
				opitems.add(item);
			}
		} catch (Exception e) {
			// On failure the error is shown and the table is still rebuilt from the items parsed
			// so far, possibly with no columns.
			e.printStackTrace();
			JOptionPane.showMessageDialog(LogonApplication.frame,
					"鉴权出错\n" + e.getLocalizedMessage(), "提示",
					JOptionPane.ERROR_MESSAGE);
		}
		List<String> tableHeader = new ArrayList<String>();
		for (int m = 0; m < opitems.size(); m++) {
			tableHeader.add(opitems.get(m).getName());
		}
		BooleanTableModel booleanModel = new BooleanTableModel();
		booleanModel.setColumnCount(tableHeader.size());// 设置列数
		booleanModel.setColumnIdentifiers(tableHeader
				.toArray(new String[tableHeader.size()]));
		// The column count and identifiers are applied again after the model is attached.
		getOPTable().setModel(booleanModel);// 必须在设置数据模型后才可以设置其他属性
		booleanModel.setColumnCount(tableHeader.size());// 设置列数
		booleanModel.setColumnIdentifiers(tableHeader
				.toArray(new String[tableHeader.size()]));

		// 使表格的每一项都充满表格，无需拖动查看
		JTable table = getOPTable();
		TableColumnModel columnModel = table.getColumnModel();
		double maxWidth = 0;
		// Renders each header cell and keeps the largest preferred width.
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			TableCellRenderer cellRenderer = column.getHeaderRenderer();
			if (cellRenderer == null) {
				cellRenderer = table.getDefaultRenderer(columnModel
						.getColumn(i).getClass());
			}
			Object headerValue = column.getHeaderValue();
			Component columnComp = cellRenderer.getTableCellRendererComponent(
					table, headerValue, false, false, 0, i);
			maxWidth = Math.max(maxWidth, columnComp.getPreferredSize()
					.getWidth());
		}

		JTableHeader jtableHeader = table.getTableHeader();
		Dimension size = jtableHeader.getPreferredSize();
		// The header's preferred width becomes that largest single-column width; its height keeps
		// the 25 set in initUI.
		size.width = (int) maxWidth;
		jtableHeader.setPreferredSize(size);
		// One row only: a cell is true only when its operation's value is exactly "1".
		booleanModel.setRowCount(1);
		for (int n = 0; n < opitems.size(); n++) {
			booleanModel.setValueAt(opitems.get(n).getValue().equals("1"), 0, n);
		}
		// Each check links the object field's query action to the current funclet and this dialog.
		query.setFunclet(getFunclet());
		query.setUiContainer(this);
		this.refreshUI();
	}

	private void initData() {
		// Refilling the subjects first resets the user, role and group combos before the check
		// runs.
		this.initSubjectDatas();
		CheckValue params = new CheckValue();
		// 设置查询信息，账户，角色，用户组，操作名称，操作对象
		params.users = this.getString(userCombbox);
		params.roles = this.getString(roleCombbox);
		params.userGroups = this.getString(userGroupCombbox);
		params.paramValues = "";
		params.businesstype = this.getResourceType(objectTextField.getText()
				.getText().trim().equals("") ? "22385E82-485C-549D-E2F4-91278E9E0A76"
				: objectTextField.getText().getText().trim());// 从类型树获取业务对象类型
		params.opname = "query,add,edit,remove,choose,choosedoc,cpdoc,pastedoc,imp,analyze,exp,rev,transfer,del,imp,ptop.add ,ptop.del,ptop.mody,lc.begin,lc.end";
		params.objectmoid = "";
		params.objectroid = "";
		params.objectoid = objectTextField.getText().getText().trim().equals("") ? "22385E82-485C-549D-E2F4-91278E9E0A76"
				: objectTextField.getText().getText().trim();
		this.initData(params);
	}

	/**
	 * 当所有的内容显示在当前的UI中的时候，需要更新所有的组件
	 */
	private void refreshUI() {
		// Dialog width follows the result pane's preferred width plus 20 pixels, with a fixed
		// height of 450. The user panel then matches that width at 60 high, and the result pane is
		// fixed at 120 high.
		this.initDialogSize(opPanel.getPreferredSize().width + 20, 450);
		userPanel.setPreferredSize(new Dimension(opPanel.getPreferredSize().width, 60));
		opPanel.setPreferredSize(new Dimension(opPanel.getPreferredSize().width, 120));
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		JPanel mainPanel = new JPanel();// 整体面板
		GridBagConstraints g_mpnl = new GridBagConstraints();// 栅格
		g_mpnl.insets = new Insets(5, 5, 5, 5);
		g_mpnl.anchor = GridBagConstraints.EAST;
		g_mpnl.gridx = 0;
		g_mpnl.gridy = 0;
		JLabel userLable = new JLabel("  用户：");
		userPanel.add(userLable, g_mpnl);// 用户标签
		g_mpnl.gridx = 1;
		userPanel.add(userCombbox, g_mpnl);// 用户下拉框

		g_mpnl.anchor = GridBagConstraints.CENTER;
		g_mpnl.gridx = 2;
		JLabel roleLable = new JLabel("  角色：");
		userPanel.add(roleLable, g_mpnl);// 用户角色标签
		g_mpnl.gridx = 3;
		userPanel.add(roleCombbox, g_mpnl);// 用户角色下拉框

		JLabel usergLable = new JLabel("  用户组：");
		g_mpnl.anchor = GridBagConstraints.WEST;
		g_mpnl.gridx = 4;
		userPanel.add(usergLable, g_mpnl);// 用户组标签
		g_mpnl.gridx = 5;
		userPanel.add(userGroupCombbox, g_mpnl);// 用户组下拉框
		userPanel.setBorder(BorderFactory.createTitledBorder("用户信息"));// 设置面板名称
		userPanel.setLayout(new GridBagLayout());
		// While length is 0 the panel is 450 wide and 300 high; refreshUI resizes it after each
		// check.
		userPanel.setPreferredSize(
				new Dimension(length == 0 ? 450 : length, 300));// 设置面板大小
		addUserComboboxListener();

		objectTextField.setLable("  业务对象：");
		objectPanel.add(objectTextField);// 业务对象显示面板
		objectTextField.setParent(objectPanel);// 业务对象组件
		objectTextField.setRefButton(query);// 查询按钮
		objectTextField.updateUI();
		initObjectListener();

		JPanel OpMainPanel = new JPanel();// 操作主面板
		OpMainPanel.setLayout(new BorderLayout());// 设置布局方式为边界布局
		JPanel actionPanel = new JPanel();// 操作面板
		actionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));// 设置右对齐
		// 操作按钮容器
		OpMainPanel.add(opPanel, BorderLayout.NORTH);
		OpMainPanel.add(actionPanel, BorderLayout.CENTER);
		opPanel.setBorder(BorderFactory.createTitledBorder("  授权结果："));// 设置操作权限的名称

		// 初始化操作表格
		getOPTable().setRowHeight(ROW_HEIGHT);
		getOPTable().setHorizontalScrollEnabled(true);
		getOPTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		getOPTable().setHighlighters(
				new Highlighter[] { HighlighterFactory.createAlternateStriping() });
		getOPTable().setDragEnabled(false);
		JTableHeader tableHeader = getOPTable().getTableHeader();

		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		size.width = 25;
		tableHeader.setPreferredSize(size);
		opPanel.setViewportView(getOPTable());
		// The initial size is 600 by 450 until the first check calls refreshUI.
		this.initDialogSize(600,450);

		mainPanel.add(objectPanel, BorderLayout.NORTH);
		mainPanel.add(userPanel, BorderLayout.CENTER);
		mainPanel.add(OpMainPanel, BorderLayout.SOUTH);

		this.add(mainPanel);
	}

	/**
	 * 获取操作权限的表格
	 * 
	 * @return
	 */
	public JXTable getOPTable() {
		return OPTable;
	}

	public void setOPTable(JXTable oPTable) {
		OPTable = oPTable;
	}

	/**
	 * 选择业务类型
	 * 
	 * @param objectId
	 * @return
	 */
	private String getResourceType(String objectId) {

		// 获取接口类型
		if (this.getResourceType() == null) {
			// Without a selected type the user is prompted and "" is sent as the business type.
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择类型树信息",
					"提示", JOptionPane.INFORMATION_MESSAGE);
			return "";
		}
		// When no type is selected, the message is shown and an empty type name is returned.
		return this.getResourceType().name;
	}

	/**
	 * 从类型树中获取业务对象的类型
	 * 
	 * @return
	 */
	public BtmItem getResourceType() {
		// Reads the selection from the funclet's resource tree on every call.
		return RightManagerHelper.getResourceType(funclet);
	}

	public void setResourceType(BtmItem resourceType) {
		this.resourceType = resourceType;
	}

	public JTextField getObjectTextField() {
		// Returns the text field inside the RefTextField, the one the document and action
		// listeners watch.
		return objectTextField.getText();
	}

	public AbstractUIFunclet getFunclet() {
		return funclet;
	}

	public void setFunclet(AbstractUIFunclet funclet) {
		this.funclet = funclet;
	}

}
