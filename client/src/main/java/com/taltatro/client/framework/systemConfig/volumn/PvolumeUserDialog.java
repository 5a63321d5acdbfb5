/*
 * Lets a user set which users belong to one file cabinet, using two lists: users who may be added
 * on the left and current members on the right. initCenterContentPanel fills the member list from
 * the server, and only then does initUser fill the left list, leaving out anyone already a member.
 * The >> and << buttons move users between the two list models, and the search button rebuilds and
 * filters the left list. OK sends the ids of every user in the member list to savePvolume and
 * closes the dialog, while Cancel closes it without saving.
 */
package com.taltatro.client.framework.systemConfig.volumn;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRenderForRightRole;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.UserInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 
 * 功能说明：文件柜成员设置界面 
 *
 */
public class PvolumeUserDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * 确定按钮
	 */
	private JButton conformBut = new JButton(LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.conform", "RMIPFramework", this.getLocale()));
	/**
	 * 取消按钮
	 */
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.cancel", "RMIPFramework", this.getLocale()));
	private JList allUserList = new JList();// 未分配文件柜用户列表
	private JList choosedUserList = new JList();// 已分配文件柜用户列表
	/**
	 * Read once when the dialog is built, so its user type decides which users are listed, fetched
	 * and allowed to be moved.
	 */
	private UserObject logonUserInfo = LogonApplication.getUserObject();
	private PvolumeObject pvolumeObj;
	private JTextField searceText = new JTextField();					//查询输入框
	/**
	 * 说明：用于设置文件柜成员 <br>
	 * @param pvolumeObject 文件柜
	 */
	public PvolumeUserDialog(PvolumeObject pvolumeObject) {
		// Modal, so the caller blocks until OK or Cancel disposes the dialog.
		super(LogonApplication.frame);
		pvolumeObj = pvolumeObject;
		this.setModal(true);
		this.init();
	}

	/**
	 * 
	 * 说明：界面初始化 <br>
	 */
	private void init() {
		// 定义界面要显示的一些组件
		JLabel titleLabel = new JLabel();// 标题标签
		titleLabel.setText("文件柜添加成员");
		BundleImage bundleImage = new BundleImage();

		titleLabel.setIcon(bundleImage.createImageIcon("pvolume.gif"));// 设置标题的不同图标

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(this.conformBut);
		bottomPanel.add(this.cancelBut);

		// 创建中心面板
		JPanel contentPanel = this.initCenterContentPanel();
		// Must run after initCenterContentPanel, which installs the DefaultListModel on
		// choosedUserList that initUser casts to and reads to leave out existing members.
		this.initUser();
		 JPanel midPanel = new JPanel();
		 midPanel.setLayout(new BorderLayout());
		 // fd1 and fd2 are only 63x2 fields placed above and below the lists, giving a thin strip
		 // of space in the middle panel.
		 JTextField fd1 = new JTextField();
		 JTextField fd2 = new JTextField();
		 fd1.setPreferredSize(new Dimension(63, 2));
		 fd2.setPreferredSize(new Dimension(63, 2));
		 midPanel.add(fd1, BorderLayout.NORTH);
		 midPanel.add(fd2, BorderLayout.SOUTH);
		 midPanel.add(contentPanel, BorderLayout.CENTER);

		// 设置布局管理器
		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		// 初始化窗体大小
		this.initDialogSize(600, 450);
	}
	/**
	 * Members of this cabinet of the logon user's own type; set once in initCenterContentPanel.
	 */
	private UserObject[] selectUserObjs = null;
	/**
	 * Members of this cabinet of the other user type; they go into the member list at load time,
	 * so OK saves them too unless they are removed.
	 */
	private UserObject[] selectUserObj2 = null;
	/**
	 * 
	 * 说明：主体界面创建 <br>
	 * @return 返回主体界面的JPanel<br>
	 */
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// A null layout places each component by the absolute bounds set below.
		contentPanel.setLayout(null);
		
		// 文件柜外成员列表
		JScrollPane jspAllRole = new JScrollPane();
		jspAllRole.getViewport().add(allUserList);
		JLabel s1 = new JLabel("文件柜人员");
		JButton s2 = new JButton("查询");
		s1.setBounds(new Rectangle(100, 10, 90, 26));
		searceText.setBounds(new Rectangle(160, 10, 180, 26));
		s2.setBounds(new Rectangle(370, 10, 60, 26));
		// 设置查询按钮事件
		s2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the old model and calling initUser installs a fresh model from the
				// server, so each search starts from the full list and not from the last filtered
				// one.
				DefaultListModel alllistModel = (DefaultListModel) allUserList.getModel();
				String queryStr = searceText.getText().trim();
				alllistModel.removeAllElements();
				initUser();
				// With an empty query the left list just stays as initUser rebuilt it; otherwise a
				// new model keeps only users whose true name or user name contains the text, with
				// a case-sensitive match from String.contains.
				if (!"".equals(queryStr)) {
					int size = allUserList.getModel().getSize();
					alllistModel = new DefaultListModel();
					for (int i = 0; i < size; i++) {
						UserObject userObj = (UserObject) allUserList.getModel().getElementAt(i);
						if (userObj.getTrueName().contains(queryStr) || userObj.getUserName().contains(queryStr)) {
							alllistModel.addElement(userObj);
						}
					}
					allUserList.setModel(alllistModel);
				}
			}
		});

		contentPanel.add(s1);
		contentPanel.add(searceText);
		contentPanel.add(s2);

		jspAllRole.setPreferredSize(new Dimension(210, 300));
		jspAllRole.setBounds(new Rectangle(30, 50, 210, 300));
		jspAllRole.setBorder(new TitledBorder("文件柜外成员"));
		allUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
		// 文件柜内成员列表

		JScrollPane jspChooseRole = new JScrollPane();
		jspChooseRole.getViewport().add(choosedUserList);
		jspChooseRole.setPreferredSize(new Dimension(210, 300));
		jspChooseRole.setBounds(new Rectangle(330, 50, 210, 300));
		jspChooseRole.setBorder(new TitledBorder("文件柜内成员"));
		choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
		// 初始化已选择的列表 
		DefaultListModel selectListModel = new DefaultListModel();

		// 取得该文件柜内的成员
		String pvolumeId = pvolumeObj.getId();
		short userType = logonUserInfo.getUserType();
		try {
			selectUserObjs = new RightManagementClientDelegate().fetchUserInfoByPvolumeId(pvolumeId,userType);
			// 同时取出该文件柜内另一类用户，一并显示在文件柜内成员中
			for(int i = 0;i<3;i++){
				if(userType == (short)0){
					selectUserObj2 = new RightManagementClientDelegate().fetchUserInfoByPvolumeId(pvolumeId,(short)1);
				}else if(userType == (short)1){
					selectUserObj2 = new RightManagementClientDelegate().fetchUserInfoByPvolumeId(pvolumeId,(short)0);
				}else{
					selectUserObj2 = new RightManagementClientDelegate().fetchUserInfoByPvolumeId(pvolumeId,(short)3);
				}
			}
			// Each branch comes to the sum of the two lengths; with 2 own-type members and 3 of
			// the other type it is 5.
			int selectUserlength = 0;
			if(selectUserObjs.length == 0){
				selectUserlength = selectUserObj2.length;
			}else if(selectUserObj2.length == 0){
				selectUserlength = selectUserObjs.length;
			}else{
				selectUserlength = selectUserObjs.length + selectUserObj2.length;
			}
			
			if(selectUserlength != 0){
				for (int i = 0; i <selectUserlength; i++) {
					// Indices below the first array's length take from selectUserObjs and the rest
					// from selectUserObj2; in the 2 + 3 example, i = 2 to 4 read selectUserObj2[0]
					// to [2].
					if(i < selectUserObjs.length){
						selectListModel.addElement(selectUserObjs[i]);
					}else{
						selectListModel.addElement(selectUserObj2[i-selectUserObjs.length]);
					}
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		
		choosedUserList.setModel(selectListModel);

		JButton addButton = new JButton(">>");
		addButton.setBounds(260, 100, 50, 25);
		JButton removeButton = new JButton("<<");
		removeButton.setBounds(260, 250, 50, 25);

		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed();
			}
		});
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed();
			}
		});
		// 给确定和取消按钮设置动作
		conformBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				conformCreate();
			}
		});

		cancelBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelCreate();
			}
		});
		contentPanel.add(jspChooseRole);
		contentPanel.add(jspAllRole);
		contentPanel.add(addButton);
		contentPanel.add(removeButton);
		// Users of type 2 may view the members but cannot change them, as both move buttons are
		// off; OK still saves the list as shown.
		if (LogonApplication.getUserObject().getUserType() == 2) {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
		return contentPanel;
	}

	/**
	 * 说明：只有比当前用户低一级且未被选择的用户，才放到可选择的列表当中 <br>
	 */
	private void initUser() {
		try {
			// Fetches users of the logon user's type, yet the filter below keeps only users whose
			// type is one higher, so the query result is narrowed on the client.
			UserObject[] userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchUserInfoByType(logonUserInfo.getUserType());
			int length = userInfo.length;
			DefaultListModel alllistModel = new DefaultListModel();
			DefaultListModel selectlistModel = (DefaultListModel) choosedUserList.getModel();
			int selectLenth = selectlistModel.getSize();
			for (int i = 0; i < length; i++) {
				// Users with status 1 are never offered.
				if (userInfo[i].getStatus() != 1) {
					boolean hasSelect = false;
					for (int j = 0; j < selectLenth; j++) {
						UserObject selectUserInfo = (UserObject) selectlistModel.get(j);
						// 判断用户是否已经被选择了
						if (selectUserInfo.getId().equals(userInfo[i].getId())) {
							hasSelect = true;
							break;
						}
					}
					// 如果没被选择选择，放入到可以选择的用户当中
					int userType = logonUserInfo.getUserType();
					// Example: a logon user of type 0 sees only type 1 users who are not yet
					// members.
					if (!hasSelect && userInfo[i].getUserType() == userType + 1) {
						alllistModel.addElement(userInfo[i]);
					}
				}
			}
			allUserList.setModel(alllistModel);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * 
	 * 说明：向文件柜内成员列表中添加用户 <br>
	 */
	private void addButton_actionPerformed() {
		Object[] objs = allUserList.getSelectedValues();
		try {
			if (objs == null || objs.length == 0) {
				VCIOptionPane.showMessageDialog(this, "请选择要增加的成员!");
				return;
			}
			int len = objs.length;
			UserObject[] addUserInfo = new UserObject[len];
			for (int i = 0; i < len; i++) {
				addUserInfo[i] = (UserObject) objs[i];
			}
			// Checks the selection against the members of every cabinet, this one included,
			// fetched with the logon user's type; any id match rejects the whole selection before
			// anything is moved.
			PvolumeInfo[] pvolumeInfos = ServiceProvider.getFrameService().getAllPvolumes();
			for (PvolumeInfo pvolumeInfo : pvolumeInfos) {
				UserInfo[] userInfos = ServiceProvider.getFrameService().fetchUserInfoByPvolumeId(pvolumeInfo.id,
						logonUserInfo.getUserType());
				for (UserInfo userInfo : userInfos) {
					for (UserObject addUser : addUserInfo) {
						if (addUser.getId().equals(userInfo.id)) {
							VCIOptionPane.showMessageDialog(this, "该用户已被分配文件柜,请重新选择分配用户！");
							return;
						}
					}
				}
			}
			DefaultListModel selectListModel = (DefaultListModel) choosedUserList.getModel();
			DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
			// 如果已经存在，提示重新选择
			int size = selectListModel.getSize();
			// A second check against the member list on screen, which also holds users added in
			// this session and not yet saved.
			for (int i = 0; i < size; i++) {
				UserObject entity = (UserObject) selectListModel.getElementAt(i);
				for (int j = 0; j < len; j++) {
					if (entity.getId().equals(addUserInfo[j].getId())) {
						VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
						return;
					}
				}
			}
			// 将选择的增加
			for (int i = 0; i < len; i++) {
				selectListModel.addElement(addUserInfo[i]);
				// removeElement uses equals, so removal from the left list works because these are
				// the same objects that list holds.
				allListModel.removeElement(addUserInfo[i]);
			}
		} catch (VCIError err) {
			err.printStackTrace();
		}
	}

	/**
	 * 说明：文件柜内成员列表中删除操作 <br>
	 */
	private void removeButton_actionPerformed() {
		Object[] objs = choosedUserList.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择要移除的成员!");
			return;
		}

		int len = objs.length;
		UserObject[] deleteUser = new UserObject[len];
		for (int i = 0; i < len; i++) {
			deleteUser[i] = (UserObject) objs[i];
		}

		DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
		DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
		// The type check runs inside the scan, so the method stops with a message as soon as the
		// inner loop reaches a selected user whose type is not exactly one above the logon user's;
		// removals made before that point stay.
		for (int i = 0; i < listModel.size(); i++) {
			UserObject entity = (UserObject) listModel.getElementAt(i);
			for (int j = 0; j < len; j++) {
				// 只能移除比自己低一级的用户
				int typeDifference = deleteUser[j].getUserType() - logonUserInfo.getUserType();
				if(typeDifference != 1){
					VCIOptionPane.showMessageDialog(this, "该用户没有权限移除，请选择其它用户！");
					return;
				}
				if (entity.getId().equals(deleteUser[j].getId())) {
					listModel.removeElement(entity);
					allListModel.addElement(entity);
					// Removing the element shifts later ones down one place, so i is stepped back
					// to read the element that now sits at this index.
					i--;
					break;
				}
			}

		}
	}

	/**
	 * 
	 * 说明：已选择的用户 <br>
	 * @return 返回已选择的用户<br>
	 */
	public UserObject[] getSelectedUserObj() {
		// Copies the member list model in display order; an empty list gives an empty array.
		DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
		int size = listModel.size();
		UserObject[] userInfo = new UserObject[size];
		for (int i = 0; i < size; i++) {
			userInfo[i] = (UserObject) listModel.get(i);
		}
		return userInfo;
	}

	/**
	 * 说明：确定保存文件柜成员 <br>
	 */
	public void conformCreate() {
		// 文件柜ID
		String pvolumId = pvolumeObj.getId();
		// 将选择的用户提交至数据库
		UserObject[] selectedUserObj = this.getSelectedUserObj();
		// 已选用户与另一类文件柜成员一并保存
		int arrayLength = selectedUserObj.length;
		String[] userIds = new String[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// arrayLength equals selectedUserObj.length, so each id comes from the member list,
			// which already includes the other-type members loaded at start.
			if(i < selectedUserObj.length){
				userIds[i] = selectedUserObj[i].getId();
			}else{
				userIds[i] = selectUserObj2[i-selectedUserObj.length].getId();
			}
		}
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).savePvolume(pvolumId, userIds);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		this.dispose();
	}

	/**
	 * 说明：取消按钮方法 <br>
	 */
	public void cancelCreate() {
		// Discards any moves made in the lists, since nothing is sent to the server.
		this.dispose();
	}
}
