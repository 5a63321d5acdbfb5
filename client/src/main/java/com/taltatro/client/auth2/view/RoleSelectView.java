/*
 * A modal Swing dialog for picking roles. The left list offers the roles returned for the
 * logged-on user's user type, and the right list starts with the normal roles from the delegate.
 * The >> and << buttons, or a double-click, move the selected roles from one list to the other,
 * and the query button reloads the left list and filters it by name. initCenterContentPanel fills
 * the right list before initRole runs, because initRole leaves out of the left list any role whose
 * id is already on the right. On confirm, the chosen role names are written into parentModel and
 * the dialog is disposed.
 */
package com.taltatro.client.auth2.view;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.framework.systemConfig.stafforgmanage.UserTablePanel;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class RoleSelectView extends BaseJDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared dialog handed out by getInstance. The public constructors build separate dialogs that
	 * never touch this field.
	 */
	private static RoleSelectView instance;
	
	/**
	 * 保存信息
	 */
	private JButton conformBut = new JButton(LocaleDisplay
			.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework",
					getLocale()));
	/**
	 * 取消创建
	 */
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.cancel", "RMIPFramework", getLocale()));
	/**
	 * Builds the shared dialog on the first call only. Later calls return the same object without
	 * running init again, so both lists keep whatever state they were last left in.
	 */
	public static RoleSelectView getInstance()
	{
		if (instance == null)
		{
			instance = new RoleSelectView();
		}
		return instance;
	}
	private JList allRoleList = new JList();
	private JList choosedRoleList = new JList();
	/**
	 * Set by a field initializer, so it already holds the logged-on user's name when the
	 * constructor body calls init. initRole looks this name up to find the user type that decides
	 * which roles are offered.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private UserObject logonUserInfo;
	private JTextField searceText = new JTextField();
	private DefaultTableModel parentModel = new DefaultTableModel();
	public RoleSelectView() {
		super(LogonApplication.frame);
		this.setModal(true);
		init();
	}

	public RoleSelectView(UserTablePanel userPanel, List<UserObject> userList) {
		super(LogonApplication.frame);
		this.setModal(true);
		init();
	}
	/**
	 * initCenterContentPanel must run before initRole. It installs the DefaultListModel of normal
	 * roles on choosedRoleList, and initRole casts that model and uses it to exclude ids.
	 */
	private void init(){
		JLabel titleLabel = new JLabel();
		titleLabel.setText(LocaleDisplay.getI18nString(
				"rmip.stafforg.logal.roling", "RMIPFramework", getLocale()));
		titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformBut);
		bottomPanel.add(cancelBut);
		JPanel contentPanel = initCenterContentPanel();
		initRole();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		// These two fields are only 2 pixels high and sit above and below the content panel, so
		// they act as thin strips around it.
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		jTextField1.setPreferredSize(new Dimension(63, 2));
		jTextField2.setPreferredSize(new Dimension(63, 2));
		midPanel.add(jTextField1, BorderLayout.NORTH);
		midPanel.add(jTextField2, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(midPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(600, 450);
	}

	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// With a null layout nothing is positioned automatically, so every child added to this
		// panel needs its own setBounds.
		contentPanel.setLayout(null);
		JScrollPane jspAllRole = new JScrollPane();
		jspAllRole.getViewport().add(this.allRoleList);
		// 角色查询
		JLabel searchName = new JLabel("角色名称");
		JButton queryBtn = new JButton("查询");
		searchName.setBounds(new Rectangle(100, 10, 90, 26));
		searceText.setBounds(new Rectangle(160, 10, 180, 26));
		queryBtn.setBounds(new Rectangle(370, 10, 60, 26));
		queryBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the old model and calling initRole installs a fresh left model without
				// the chosen roles. When the query is not empty, only roles whose name contains
				// the text are kept, and the match is case-sensitive: "adm" keeps "admin" but not
				// "Admin". An empty query leaves the full reloaded list.
				DefaultListModel allListModel = (DefaultListModel) allRoleList
						.getModel();
				String queryStr = searceText.getText().trim();
				allListModel.removeAllElements();
				initRole();
				if (!"".equals(queryStr)) {
					// Reads the size of the new model that initRole just installed, not the model
					// that was cleared above.
					int size = allRoleList.getModel().getSize();
					allListModel = new DefaultListModel();
					for (int i = 0; i < size; i++) {
						RoleObject roleObject = (RoleObject) allRoleList
								.getModel().getElementAt(i);
						if (roleObject.getName().contains(queryStr)) {
							allListModel.addElement(roleObject);
						}
					}
					allRoleList.setModel(allListModel);
				}
			}
		});
		contentPanel.add(searchName);
		contentPanel.add(searceText);
		contentPanel.add(queryBtn);

		// 可选的角色
		jspAllRole.setPreferredSize(new Dimension(210, 300));
		jspAllRole.setBounds(new Rectangle(30, 50, 210, 300));
		jspAllRole.setBorder(new TitledBorder(LocaleDisplay.getI18nString(
				"rmip.stafforg.logal.rolelist", "RMIPFramework", getLocale())));
		allRoleList.setCellRenderer(new ListLabelCellRender());
		JScrollPane jspChooseRole = new JScrollPane();
		jspChooseRole.getViewport().add(this.choosedRoleList);
		jspChooseRole.setPreferredSize(new Dimension(210, 300));
		jspChooseRole.setBounds(new Rectangle(330, 50, 210, 300));
		jspChooseRole.setBorder(new TitledBorder(LocaleDisplay.getI18nString(
				"rmip.stafforg.logal.choosedrolelist", "RMIPFramework",
				getLocale())));
		choosedRoleList.setCellRenderer(new ListLabelCellRender());

		// 已选角色初始化为普通角色
		DefaultListModel selectListModel = new DefaultListModel();
		try {
			// If the fetch throws a VCIException, the error is shown and the right list starts
			// empty.
			RoleObject[] selectRoles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchNormalRoles();
			int length = selectRoles.length;
			for (int i = 0; i < length; i++) {
				selectListModel.addElement(selectRoles[i]);
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, e.getMessage());
		}
		// The add, remove and confirm paths all cast this model to DefaultListModel, so any
		// replacement model must be of that type.
		choosedRoleList.setModel(selectListModel);
		JButton addButton = new JButton(">>");
		addButton.setBounds(260, 100, 50, 25);
		JButton removeButton = new JButton("<<");
		removeButton.setBounds(260, 250, 50, 25);

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed();
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed();
			}
		});
		conformBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				conformCreate();
			}
		});
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelCreate();
			}
		});
		// A double-click on the left list does the same as >>, and a double-click on the right
		// list does the same as <<.
		allRoleList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					addButton_actionPerformed();
				}
			}
		});

		choosedRoleList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					removeButton_actionPerformed();
				}
			}
		});
		contentPanel.add(jspChooseRole);
		contentPanel.add(jspAllRole);
		contentPanel.add(addButton);
		contentPanel.add(removeButton);
		return contentPanel;
	}

	/**
	 * Fetches the user's info by name, then fetches the roles for that user type. A role is kept
	 * only if no chosen role has an equal id. Example: offered ids 1, 2, 3 with id 2 already
	 * chosen gives a left list of 1 and 3. If a VCIException is thrown, the left model stays as it
	 * was and the message is shown.
	 */
	private void initRole() {
		try {
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
			RoleObject[] roleInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchRoleInfoByType(logonUserInfo.getUserType());
			int length = roleInfo.length;
			DefaultListModel alllistModel = new DefaultListModel();
			DefaultListModel selectlistModel = (DefaultListModel) choosedRoleList
					.getModel();
			int selectLenth = selectlistModel.getSize();
			for (int i = 0; i < length; i++) {
				boolean hasSelect = false;
				for (int j = 0; j < selectLenth; j++) {
					RoleObject selectRoleInfo = (RoleObject) selectlistModel.get(j);
					if (selectRoleInfo.getId().equals(roleInfo[i].getId())) {
						hasSelect = true;
						break;
					}
				}
				if (!hasSelect) {
					alllistModel.addElement(roleInfo[i]);
				}
			}
			allRoleList.setModel(alllistModel);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, e.getMessage());
		}
	}
	
	/**
	 * 添加可选角色到已选角色，需要验证是否重复选择已有角色，并从可选角色列表中移除。
	 */
	private void addButton_actionPerformed() {
		// 选择的多个角色
		Object[] objs = allRoleList.getSelectedValues();
		// With nothing selected, only a prompt is shown and both lists stay unchanged.
		if (objs == null || objs.length == 0) {
			VCIOptionPane
					.showMessageDialog(
							this,
							LocaleDisplay
									.getI18nString(
											"rmip.stafforg.operate.toselectrole",
											"RMIPFramework", getLocale()));
			return;
		}
		int len = objs.length;
		RoleObject[] addRoleInfo = new RoleObject[len];
		for (int i = 0; i < len; i++) {
			addRoleInfo[i] = (RoleObject) objs[i];
		}
		// 先不将选择的角色加入到列表，验证是否已经存在
		DefaultListModel selectListModel = (DefaultListModel) choosedRoleList
				.getModel();
		DefaultListModel allListModel = (DefaultListModel) allRoleList
				.getModel();
		int size = selectListModel.getSize();
		// The move is all-or-nothing. If any selected id is already in the chosen list, a message
		// is shown and none of the selection is added.
		for (int i = 0; i < size; i++) {
			RoleObject entity = (RoleObject) selectListModel.getElementAt(i);
			// 如果选择的有重复，提示并返回
			for (int j = 0; j < len; j++) {
				if (entity.getId().equals(addRoleInfo[j].getId())) {
					VCIOptionPane
					.showMessageDialog(
							this,
							LocaleDisplay
									.getI18nString(
											"rmip.stafforg.operate.toreselectrole",
											"RMIPFramework", getLocale()));
					return;
				}
			}
		}
		// 如果没有重复添加，则将选中的添加并去除
		for (int i = 0; i < len; i++) {
			// Each role is appended to the chosen list and the same selected object is removed
			// from the left list.
			selectListModel.addElement(addRoleInfo[i]);
			allListModel.removeElement(addRoleInfo[i]);
		}
	}
	/**
	 * 从已经选择的角色列表中删除角色
	 * 
	 */
	private void removeButton_actionPerformed() {
		// 选择的多个角色
		Object[] objs = choosedRoleList.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane
					.showMessageDialog(
							this,
							LocaleDisplay
									.getI18nString(
											"rmip.stafforg.operate.toremoverole",
											"RMIPFramework", getLocale()));
			return;
		}
		// 删除已经选择的多个角色
		int len = objs.length;
		RoleObject[] deleteRole = new RoleObject[len];
		for (int i = 0; i < len; i++) {
			deleteRole[i] = (RoleObject) objs[i];
		}
		DefaultListModel listModel = (DefaultListModel) choosedRoleList.getModel();
		DefaultListModel allListModel = (DefaultListModel) allRoleList.getModel();
		// 要删除的角色要放到可选角色中
		for (int i = 0; i < listModel.size(); i++) {
			RoleObject entity = (RoleObject) listModel.getElementAt(i);
			for (int j = 0; j < len; j++) {
				if (entity.getId().equals(deleteRole[j].getId())) {
					listModel.removeElement(entity);
					allListModel.addElement(entity);
					i--;
					break;
				}
			}
		}
	}
	/**
	 * 将选择的角色写入父表格模型
	 */
	public void conformCreate() {
		RoleObject[] selectedRole = getSelectRoleObject();
		getParentModel().setRowCount(selectedRole.length);
		for (int i = 0; i < selectedRole.length; i++) {
			getParentModel().setValueAt(selectedRole[i].getName(), i, 0);
			getParentModel().setValueAt(selectedRole[i].getName(), i, 1);
		}
		dispose();
	}
	/**
	 * 取消创建
	 */
	public void cancelCreate() {
		// Closes the dialog without writing anything to the parent model.
		dispose();
	}
	/**
	 * 获得选择的角色列表
	 */
	private RoleObject[] getSelectRoleObject(){
		DefaultListModel listModel = (DefaultListModel) choosedRoleList.getModel();
		int size = listModel.size();
		RoleObject[] roleInfo = new RoleObject[size];
		for(int i = 0; i < size ;i++){
			roleInfo[i] = (RoleObject) listModel.get(i);
		}
		return roleInfo;
	}
	/**
	 * @return the parentModel
	 */
	public DefaultTableModel getParentModel() {
		return parentModel;
	}
	/**
	 * @param parentModel the parentModel to set
	 */
	public void setParentModel(DefaultTableModel parentModel) {
		this.parentModel = parentModel;
	}

}
