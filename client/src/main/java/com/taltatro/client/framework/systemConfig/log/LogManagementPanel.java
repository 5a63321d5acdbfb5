/*
 * Shows a filterable, paged table of operation log records, with filter widgets across the top and
 * the table below. Every count and page fetch by the inner data provider calls getSQL, which turns
 * the current widget values into a WHERE-style condition string (no leading WHERE) and passes it
 * to the log delegate, so each refresh reflects the widgets as they are at that moment. The user
 * drop-down is filled once, at construction, according to the logged-in account name, and getSQL
 * also uses that name to limit whose records appear. The detail button opens a dialog with the raw
 * result text of the single selected row.
 */
package com.taltatro.client.framework.systemConfig.log;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.LogObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.log.delegate.LogManagementClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.util.JAutoCompleteComboBox;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.ui.date.PopupCalendarMethod;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.log.LogType;
import com.taltatro.corba.common.VCIError;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * 日志管理主页面
 */
public class LogManagementPanel extends VCIJPanel {

	private static final long serialVersionUID = -5588255327255334689L;

	/**
	 * Passed as the title argument to every error dialog in this panel.
	 */
	private String FILENAME = "RMIPFramework";

	/**
	 * Adapts the log delegate to the table's paging, and on each call overwrites the shared
	 * querySql field with a freshly built condition.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<LogObject> {

		@Override
		public LogObject[] getDatas(int pageCount, int pageSize) {
			// On a VCIException this shows an error and returns null, not this empty array.
			LogObject[] logInfos = new LogObject[0];
			try {
				querySql = getSQL();
				logInfos = logDel.getLogListByContion(pageCount, pageSize, querySql);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, FILENAME, e);
				return null;
			}
			return logInfos;
		}

		@Override
		public VCIJTableNode<LogObject> getNewRowNode(LogObject dataObj) {
			// Fills the columns in the index order of getSpecialColumns and derives the last two
			// from the result text. For example, "操作失败:abc" starts with "操作" and is longer than 4
			// characters, so the result column is "操作失败" and the description becomes "abc" after
			// dropping the first five characters. A plain "操作成功" is not longer than 4, so the
			// default result stays and the text is shown unchanged.
			VCIJTableNode<LogObject> node = new VCIJTableNode<LogObject>(dataObj);

			node.setPropertyValue(getSpecialColumns()[0], dataObj.getUsername());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getTruename());
			node.setPropertyValue(getSpecialColumns()[2], dataObj.getUserIp());
			node.setPropertyValue(getSpecialColumns()[3], dataObj.getModule());
			node.setPropertyValue(getSpecialColumns()[4], dataObj.getType());
			node.setPropertyValue(getSpecialColumns()[5], dataObj.getDate());

			String result = "操作成功";
			String memo = dataObj.getResult();
			if (StringUtils.isNotBlank(memo)) {
				boolean hasResult = false;
				// The "操作", "登入" and "登出" prefixes cannot overlap, so at most one of these two
				// checks sets the result.
				if (memo.startsWith("操作") && memo.length() > 4) {
					result = memo.substring(0, 4);
					hasResult = true;
				}
				if ((memo.startsWith("登入") || memo.startsWith("登出")) && memo.length() > 4) {
					result = memo.substring(0, 4);
					hasResult = true;
				}
				// Five characters are dropped: the four-character status plus one separator. Text
				// with no recognised prefix is left whole.
				if (memo.length() > 5 && hasResult) {
					memo = memo.substring(5);
				}

			}
			node.setPropertyValue(getSpecialColumns()[6], result);
			node.setPropertyValue(getSpecialColumns()[7], memo);

			return node;
		}

		@Override
		public String[] getSpecialColumns() {
			// Splitting on commas without trimming keeps the leading spaces in two of the eight
			// names. getNewRowNode reads these by index, so the order here must match the order
			// used there.
			return "用户名,姓名, 用户ip,模块,操作,时间,操作结果, 描述".split(",");
		}

		@Override
		public int getTotal() {
			// Rebuilds the condition so the row count and the page fetch use the same filters.
			querySql = getSQL();
			try {
				// If this call fails, the error is shown and the total from the previous call is
				// returned.
				total = (int) logDel.getSumLogRows(querySql);
			} catch (VCIException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, FILENAME, e);
			}
			return total;
		}

	}

	// 标签
	private String DATE_START = LocaleDisplay.getI18nString("rmip.framework.log.startDate", "RMIPFramework", getLocale());
	private String TO = LocaleDisplay.getI18nString("rmip.framework.log.to", "RMIPFramework", getLocale());

	private String CREATE = LocaleDisplay.getI18nString("rmip.framework.log.create", "RMIPFramework", getLocale());

	private String UPDATE = LocaleDisplay.getI18nString("rmip.framework.log.update", "RMIPFramework", getLocale());

	private String DELETE = LocaleDisplay.getI18nString("rmip.framework.log.delete", "RMIPFramework", getLocale());

	private String OPERATEUSER = LocaleDisplay.getI18nString("rmip.framework.log.operateUser", "RMIPFramework", getLocale());

	private String QUERY = LocaleDisplay.getI18nString("rmip.framework.log.query", "RMIPFramework", getLocale());
	private String EXPORT = LocaleDisplay.getI18nString("rmip.framework.log.export", "RMIPFramework", getLocale());

	private String LOGMANAGE = LocaleDisplay.getI18nString("rmip.framework.logManagementModel", "RMIPFramework",
			getLocale());
	private String OPERATE_TYPE = LocaleDisplay.getI18nString("rmip.framework.log.operateType", "RMIPFramework",
			getLocale());

	// 日志时间段
	private JLabel dateLabelStart = new JLabel(DATE_START);
	private JLabel dateLabelTo = new JLabel(TO);
	protected VCIJComboBox startDateBox = new VCIJComboBox();
	protected VCIJComboBox endDateBox = new VCIJComboBox();
	/**
	 * Each calendar button writes the picked date into the combo box it was created with.
	 */
	private JButton startDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", startDateBox);
	private JButton endDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", endDateBox);

	// 操作类型
	private JCheckBox create = new JCheckBox(CREATE);
	private JCheckBox modify = new JCheckBox(UPDATE);
	private JCheckBox delete = new JCheckBox(DELETE);

	// 操作用户
	private JLabel userLabel = new JLabel(OPERATEUSER);
	protected JAutoCompleteComboBox userCombox = new JAutoCompleteComboBox();

	// IP
	private JLabel ipLabel = new JLabel("用户IP：");
	protected JTextField ipText = new JTextField();

	// 操作类型
	private JLabel operateTypeLabel = new JLabel(OPERATE_TYPE);
	protected JTextField typeText = new JTextField();

	/**
	 * Must be declared before queryBtn and exportBtn, because their initializers take this
	 * listener and fields initialise in declaration order.
	 */
	private LogManagementPanelActionListener logActionListener = new LogManagementPanelActionListener(this);
	// 查询按钮
	private VCIJButton queryBtn = VCISwingUtil.createVCIJButton("query", QUERY, QUERY, "search.png", logActionListener);

	private VCIJButton exportBtn = VCISwingUtil.createVCIJButton("export", EXPORT, EXPORT, "export.gif",
			logActionListener);
	VCIJButton queryDetail = new VCIJButton("查看详细信息", VCISwingUtil.createImageIcon("search.png"));

	/**
	 * Holds the last condition built by the data provider.
	 */
	private String querySql = "";
	// 日志管理Delegate
	LogManagementClientDelegate logDel = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());
	// 日志保存周期设置
	protected final String LOG_SAVE_PERIOD = "logSavePeriod";
	/**
	 * x, y, width and height act as a scratch layout cursor that initTopLeft overwrites. hspan is
	 * the horizontal gap between widgets.
	 */
	private int x = 10;
	private int y = 20;
	private int width = 50;
	private int height = 25;
	private int vspan = 5;
	private int hspan = 5;
	private VCIBasePanel vciBasePanel = null;
	/**
	 * Passed to the table's toolbar. The constructor fills it before init builds the table.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();// 表格上的自定义按钮


	private LogType logType = null;
	public LogType getLogType() {
		return logType;
	}
	public void setLogType(LogType logType) {
		this.logType = logType;
	}

	/**
	 * In getSqlByRole, true selects the "in" form of the role filter and false the "not in" form.
	 */
	private boolean isManagerQuery = false;
	public boolean isManagerQuery() {
		return isManagerQuery;
	}
	public void setManagerQuery(boolean isManagerQuery) {
		this.isManagerQuery = isManagerQuery;
	}

	/**
	 * Must come before tablePanel, which receives it at construction.
	 */
	protected MyDataProvider dataProvider = new MyDataProvider();
	protected VCIJTablePanel<LogObject> tablePanel = new VCIJTablePanel<LogObject>(dataProvider);

	private static final String SYSTEM_ADMIN_ROLE = "系统管理员";
	private static final String SEC_ADMIN_ROLE = "安全管理员";
	private static final String AUDIT_ADMIN_ROLE = "审计管理员";

	/**
	 * The buttons and logType must be set before init. Inside init, tablePanel() hands over the
	 * button list and calls refreshTableData, and that call already runs getSQL, which reads
	 * logType.
	 */
	public LogManagementPanel(VCIBasePanel vciBasePanel, LogType logType, boolean isManagerQuery) {
		selfCustomButtons.add(exportBtn);
		selfCustomButtons.add(queryDetail);
		this.vciBasePanel = vciBasePanel;
		this.logType = logType;
		this.isManagerQuery = isManagerQuery;
		init();
	}

	/**
	 * 表格面板
	 * 
	 * @return
	 */
	private VCIJPanel tablePanel() {
		// Eight width entries, keyed by table column index; the last key gets the widest column.
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(2, 150);
		widthMaps.put(3, 150);
		widthMaps.put(4, 150);
		widthMaps.put(5, 150);
		widthMaps.put(6, 150);
		widthMaps.put(7, 150);
		widthMaps.put(8, 150);
		widthMaps.put(9, 350);
		tablePanel.setColumnWidthMaps(widthMaps);

		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// Built after all the settings above, since they shape the build. The refresh then runs
		// the first query with the filters still empty.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	/**
	 * 初始化界面页面
	 */
	private void init() {
		// Order matters. The filter widgets and the user list are set up before tablePanel(),
		// because its first refresh reads them.
		JPanel palMain = new JPanel();
		palMain.setLayout(new BorderLayout());
		palMain.setBorder(new TitledBorder(LOGMANAGE));
		// 查询面板
		JPanel palTop = new JPanel();
		initTop(palTop);
		// 操作员列表
		initComboBox();
		initAction();
		palMain.add(palTop, BorderLayout.NORTH);
		// 日志内容表面板
		palMain.add(tablePanel(), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(palMain, BorderLayout.CENTER);
	}



	private void initAction() {
		queryDetail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				queryDetai_Method();
			}
		});
	}

	/**
	 * Requires exactly one selected row. The dialog shows the full result text, including the
	 * status prefix that the table's description column drops.
	 */
	private void queryDetai_Method() {
		int select = tablePanel.getSelectedRowIndexs().length;
		if (select == 0) {
			VCIOptionPane.showMessage(this, "请选择要查看的数据!");
			return;
		}
		if (select > 1) {
			VCIOptionPane.showMessage(this, "请选择单条数据进行查看!");
			return;
		}
		LinkedList<LogObject> list = tablePanel.getSelectedRowObjects();
		LogObject dataObj = list.getFirst();
		new DetailDialog(dataObj.getResult());

	}

	/**
	 * 初始化查询条件页面
	 * 
	 * @param palTop
	 */
	private void initTop(JPanel palTop) {
		// 查询条件面板
		JPanel palLeft = new JPanel();
		// Uses a null layout, so each child stays at the bounds that initTopLeft gives it.
		palLeft.setLayout(null);
		palLeft.setPreferredSize(new Dimension(700, 200));
		initTopLeft(palLeft);

		palTop.setLayout(new GridLayout());
		palTop.setPreferredSize(new Dimension(900, 50));
		palTop.add(palLeft, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 10, 0), 0, 0));
	}

	/**
	 * 初始化查询条件控件
	 * 
	 * @param palLeft
	 */
	private void initTopLeft(JPanel palLeft) {
		// Places each widget to the right of the one before by adding its width plus hspan. The
		// label at x=20 with width 80 puts the start box at 105. The start box (width 120) puts
		// its button at 230, then "to" at 260, the end box at 290 and its button at 415.
		x = 20;
		y = 10;
		width = 80;
		height = 25;
		dateLabelStart.setBounds(x, y, width, height);

		x += dateLabelStart.getBounds().width + hspan;
		y = 10;
		width = 120;
		height = 25;
		startDateBox.setBounds(x, y, width, height);

		x += startDateBox.getBounds().width + hspan;
		y = 10;
		width = 25;
		height = 25;
		startDateButton.setBounds(x, y, width, height);

		x += startDateButton.getBounds().width + hspan;
		y = 10;
		width = 25;
		height = 25;
		dateLabelTo.setBounds(x, y, width, height);

		x += dateLabelTo.getBounds().width + hspan;
		y = 10;
		width = 120;
		height = 25;
		endDateBox.setBounds(x, y, width, height);

		x += endDateBox.getBounds().width + hspan;
		y = 10;
		width = 25;
		height = 25;
		endDateButton.setBounds(x, y, width, height);

		// Jumps to a fixed x for the second group instead of continuing from the date row. This
		// gives user box 545, IP label 745, IP field 810, type label 940, type field 1025 and the
		// query button 1130.
		x = 460;
		y = 10;
		width = 60;
		height = 25;
		userLabel.setBounds(x, y, width, height);

		x += userLabel.getBounds().width + hspan + 20;
		width = 180;
		userCombox.setBounds(x, y, width, height);
		// Being editable lets the user type a name or a pattern with "*", in which case getSQL
		// receives a String instead of a UserObject.
		userCombox.setEditable(true);

		x += userCombox.getBounds().width + hspan + 15;
		width = 60;
		ipLabel.setBounds(x, y, width, height);

		x += ipLabel.getBounds().width + hspan;
		width = 105;
		ipText.setBounds(x, y, width, height);

		x += ipText.getBounds().width + hspan + 20;
		width = 80;
		operateTypeLabel.setBounds(x, y, width, height);

		x += operateTypeLabel.getBounds().width + hspan;
		width = 100;
		typeText.setBounds(x, y, width, height);

		x += typeText.getBounds().width + hspan;
		width = 80;
		queryBtn.setBounds(x, y, width, height);

		palLeft.add(dateLabelStart);
		palLeft.add(startDateBox);
		palLeft.add(startDateButton);
		palLeft.add(dateLabelTo);
		palLeft.add(endDateBox);
		palLeft.add(endDateButton);
		palLeft.add(userLabel);
		palLeft.add(userCombox);
		palLeft.add(ipLabel);
		palLeft.add(ipText);
		palLeft.add(operateTypeLabel);
		palLeft.add(typeText);
		palLeft.add(queryBtn);
	}

	/**
	 * 初始化查询下拉列表
	 */
	protected void initComboBox() {
		initUser();
	}

	/**
	 * 初始化用户下拉列表
	 */
	protected void initUser() {
		UserObject[] users = getUserObjects();
		setUserObjectToComboBox(users);

	}

	/**
	 * Chooses the list by the logged-in account name. secAdmin gets auditAdmin plus every user
	 * whose plusertype is 2. auditAdmin gets secAdmin and sysAdmin. Anyone else, sysAdmin
	 * included, gets an empty list. Errors are printed and whatever was gathered is kept; each
	 * group is sorted on its own, not the combined list.
	 */
	protected UserObject[] getUserObjects() {
		List<UserObject> users = new ArrayList<UserObject>();

		if ("secAdmin".equals(ClientContextVariable.getInvocationInfo().userName)) {
			try {
				users.addAll(getUsersByUserNames(Arrays.asList("auditAdmin")));
				users.addAll(getUsersByUserNames(getUserNameByUserType(2)));
			} catch (VCIException e) {
				e.printStackTrace();
			} catch (VCIError e) {
				e.printStackTrace();
			}
		} else if ("auditAdmin".equals(ClientContextVariable.getInvocationInfo().userName)) {

			try {
				users.addAll(getUsersByUserNames(Arrays.asList("secAdmin", "sysAdmin")));
			} catch (VCIException e) {
				e.printStackTrace();
			}
		} else if ("sysAdmin".equals(ClientContextVariable.getInvocationInfo().userName)) {

		}

		return users.toArray(new UserObject[users.size()]);
	}

	/**
	 * Fetches the users one by one, then sorts them by user name.
	 */
	private List<UserObject> getUsersByUserNames(List<String> userNames) throws VCIException {
		List<UserObject> userList = new ArrayList<UserObject>();
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		for (String userName : userNames) {
			userList.add(rmcd.fetchUserInfoByName(userName));
		}

		Collections.sort(userList, new Comparator<UserObject>() {

			@Override
			public int compare(UserObject o1, UserObject o2) {
				return o1.getUserName().compareTo(o2.getUserName());
			}
		});

		return userList;
	}

	/**
	 * Reads the user table directly and keeps only the first column of each row.
	 */
	private List<String> getUserNameByUserType(int userType) throws VCIError {
		List<String> userNames = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder("select plusername,pltruename from pluser u where u.plusertype = ")
				.append(String.valueOf(userType));

		String sql = sqlBuilder.toString();
		String[][] queryResult = QTClient.getService().queryBySqlWithoutKey(sql);

		for (String[] vals : queryResult) {
			userNames.add(vals[0]);

		}
		return userNames;
	}

	/**
	 * Appends the members of each named role to the given users without removing duplicates. Any
	 * failure silently ends the loop, returning what was collected so far.
	 */
	private UserObject[] wrapperAdminUser(UserObject[] users, List<String> adminRoleList) {
		List<UserObject> userObjList = new ArrayList<UserObject>();
		Collections.addAll(userObjList, users);
		RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		try {
			for (String roleName : adminRoleList) {
				RoleObject role = del.fetchRoleByName(roleName);
				UserObject[] tempUsers = del.fetchUsersByRoleId(role.getId());
				for (UserObject user : tempUsers) {
					userObjList.add(user);
				}
			}
		}
		catch (Throwable throwable) {
		}

		return userObjList.toArray(new UserObject[0]);
	}

	/**
	 * Returns true only if the current user's name is among the role's members. Any failure yields
	 * false.
	 */
	private boolean isAdminByRoleName(String roleName) {
		boolean isAuditUser = false;
		try {
			RightManagementClientDelegate del = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());
			RoleObject role = del.fetchRoleByName(roleName);
			UserObject[] auditUsers = del.fetchUsersByRoleId(role.getId());
			for (UserObject user : auditUsers) {
				if (user.getUserName().equals(LogonApplication.getUserObject().getUserName())) {
					isAuditUser = true;
					break;
				}
			}
		}
		catch (Throwable throwable) {
		}

		return isAuditUser;
	}

	protected void setUserObjectToComboBox(UserObject[] users) {
		for (UserObject obj : users) {
			userCombox.addItem(obj);
		}
		// Leaves nothing selected, so getSQL adds no user condition until the user picks or types
		// one.
		userCombox.setSelectedIndex(-1);
	}

	/**
	 * 获得前台查询的sql语句
	 * 
	 * @return
	 */
	public String getSQL() {
		// String.valueOf turns an empty selection into "null", which is why the date checks below
		// also compare against "null".
		String startDate = String.valueOf(startDateBox.getSelectedItem());
		String endDate = String.valueOf(endDateBox.getSelectedItem());
		StringBuffer sql = new StringBuffer("");

		// 取日志保存周期
		int period = getPeriod(LOG_SAVE_PERIOD);
		// A period of 0 means no retention limit; getPeriod also returns 0 when the lookup fails.
		if (period != 0) {
			// Limits results to the last period months; a period of 6 gives
			// add_months(to_date(sysdate),-6).
			sql.append(" to_date(PLDATE) >= add_months(to_date(sysdate),").append(-period).append(")");

		}

		/**
		 * 起始日期
		 */
		if (!startDate.trim().equals("") && !startDate.equals("null") && startDate != null) {
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			// Single quotes are doubled so a typed value stays inside the SQL string literal.
			sql.append(" to_date(PLDATE) >= to_date('").append(startDate.trim().replace("'", "''")).append("','yyyy-MM-dd') ");

		}

		/**
		 * 截止日期
		 */
		if (!endDate.trim().equals("") && !endDate.equals("null") && endDate != null) {
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}

			// trunc drops the time of day, so records from any time on the end date still match.
			sql.append(" trunc(PLDATE) <= to_date('").append(endDate.trim().replace("'", "''")).append("','yyyy-MM-dd')");
		}

		/**
		 * 日志类型,登录登出操作查询
		 */
		if (getLogType() == LogType.Login) {
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			sql.append("PLLOGTYPE in ('").append(getLogTypeString(LogType.Login)).append("','")
					.append(getLogTypeString(LogType.Logout)).append("')");
		}
		/**
		 * 日志类型,授权操作查询
		 */
		else if (getLogType() == LogType.GrantPrivileges) {
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			sql.append("PLLOGTYPE in('").append(getLogTypeString(LogType.GrantPrivileges)).append("')");
		}
		/**
		 * 日志类型,一般操作查询
		 */
		else if (getLogType() == LogType.GeneralOperation) {
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			sql.append("PLLOGTYPE in('").append(getLogTypeString(LogType.GeneralOperation)).append("')");
		}

		// The selection is a UserObject when picked from the list and a String when typed.
		if (userCombox.getSelectedItem() != null && !userCombox.getSelectedItem().equals("")) {
			String userName = "";
			Object obj = userCombox.getSelectedItem();
			if (obj instanceof UserObject) {
				UserObject user = (UserObject) obj;
				userName = user.getUserName();
			} else {// 手工输入时下拉框返回的是String
				userName = (String) obj;
			}
			if (!userName.trim().equals("")) {
				if (!sql.toString().equals("")) {
					sql.append(" and ");
				}
				// "*" becomes the SQL "%" wildcard, so "ab*" yields PLUSER like 'ab%'. Without "*"
				// the match is exact.
				if (userName.contains("*")) {
					userName = userName.trim().replaceAll("\\*", "%");
					sql.append(" PLUSER like '").append(userName.trim().replace("'", "''")).append("'");
				}
				else {
					sql.append(" PLUSER = '").append(userName.trim().replace("'", "''")).append("'");
				}
			}
		}

		if (!ipText.getText().trim().equals("")) {
			String ip = ipText.getText().trim();
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			if (ip.trim().contains("*")) {
				ip = ip.trim().replaceAll("\\*", "%");
				sql.append(" PLIP like '").append(ip.trim().replace("'", "''")).append("'");
			}
			else {
				sql.append(" PLIP = '").append(ip.trim().replace("'", "''")).append("'");
			}
		}

		// The operation-type text is always a contains match, wrapped in "%" on both sides.
		if (StringUtils.isNotBlank(typeText.getText())) {
			String typeValue = typeText.getText().replace("'", "''");
			if (!sql.toString().equals("")) {
				sql.append(" and ");
			}
			sql.append(" pltype like '%").append(typeValue).append("%'");
		}
		// The exclusions below are always appended, so the result is never empty. With no filters
		// set, it starts directly with the PLUSER conditions.
		if (!sql.toString().equals("")) {
			sql.append(" and ");
		}
		sql.append(" PLUSER !='admin' and  PLUSER !='developer' ");
		// Hides the current user's own records. secAdmin also does not see sysAdmin, and
		// auditAdmin sees only secAdmin and sysAdmin.
		sql.append(" and pluser != '").append(ClientContextVariable.getInvocationInfo().userName).append("' ");
		if ("secAdmin".equals(ClientContextVariable.getInvocationInfo().userName)) {
			sql.append(" and pluser != 'sysAdmin' ");
		} else if ("auditAdmin".equals(ClientContextVariable.getInvocationInfo().userName)) {
			sql.append(" and pluser in ('secAdmin', 'sysAdmin')");
		}

		return sql.toString();
	}

	/*
	 * 查得所有的系统管理员的数据
	 */
	protected String getSqlByRole() {

		RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		StringBuilder roleNameString = new StringBuilder();
		try {
			RoleObject[] roleObj = del.fetchRoleInfoByRoleType(1);

			StringBuilder userString = new StringBuilder();
			for (int k = 0; k < roleObj.length; k++) {
				RoleObject obj = roleObj[k];
				userString.append(" '");
				userString.append(obj.getName());
				userString.append("' ");
				if (k < roleObj.length - 1) {
					userString.append(" ,");
				}
			}
			if (("").equals(userString.toString())) {
				return "";
			} else {
				if (isManagerQuery()) {
					roleNameString.append("PLROLENAME in ( ");
				} else {
					roleNameString.append("PLROLENAME not in ( ");
				}

				roleNameString.append(userString.toString());
				roleNameString.append(" ) ");
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, FILENAME, e);
		}
		return roleNameString.toString();
	}

	/**
	 * Maps a LogType to the label stored in PLLOGTYPE. Any unmapped value gives "".
	 */
	protected String getLogTypeString(LogType logType) {
		String res = "";
		if (logType == LogType.Login) {
			res = "登录";
		} else if (logType == LogType.Logout) {
			res = "登出";
		} else if (logType == LogType.GrantPrivileges) {
			res = "授权";
		} else if (logType == LogType.GeneralOperation) {
			res = "一般操作";
		} else if (logType == LogType.Integration) {
			res = "集成应用";
		}
		return res;
	}



	/**
	 * Any VCIException is shown and treated as 0, so getSQL adds no retention condition. Because
	 * getSQL runs on every count and page fetch, a failing lookup shows this dialog again each
	 * time.
	 */
	protected int getPeriod(String type) {
		int curPeriod = 0;
		// 取得日志周期
		try {
			curPeriod = logDel.getCurPeriod(type);

		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, FILENAME, e);
			curPeriod = 0;
		}
		return curPeriod;
	}

}
