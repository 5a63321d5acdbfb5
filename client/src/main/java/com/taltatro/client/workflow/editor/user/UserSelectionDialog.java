/*
 * Modal Swing dialog for picking workflow participants of three kinds (users, roles and
 * departments) from an organisation tree that loads lazily into three pick lists. Each radio
 * button rebuilds the tree under a single placeholder node of its kind and swaps the matching list
 * into the right pane. Expanding a node fetches its children through
 * RightManagementClientDelegate. Tree listeners record the current node in transmitTreeObject,
 * which single-node adds read. On OK the three list models are copied into the result lists that
 * callers read through the getters; the setters can preload them.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <code>UserSelectionDialog</code> 参与者选择窗口
 */
public class UserSelectionDialog extends VCIJDialog {
	private static final long serialVersionUID = 1L;
	private UserObject userInfo;
	/**
	 * Logon user name captured once at construction; each init*Tree call looks this user up again
	 * by it.
	 */
	private String userName=LogonApplication.getUserEntityObject().getUserName();
	private VCIBaseTree rightManagementTree;
    /**
     * Holds the tree node last selected, expanded or double-clicked; single-node adds, including
     * ">>" with no selection, read it from here.
     */
    private TransmitTreeObject transmitTreeObject=new TransmitTreeObject();
    private VCIBaseTreeModel treeModel;

    private JList list;
    private DefaultListModel listModel;

    private JList userList;
    private JList roleList;
    private JList deptList;
    private DefaultListModel userListModel;
    private DefaultListModel roleListModel;
    private DefaultListModel deptListModel;
    
    /**
     * Result lists returned by the getters; the OK handler rebuilds them from the three pick-list
     * models.
     */
    private List<UserObject> userObjectlist = new ArrayList<UserObject>();
    private List<RoleObject> roleObjectlist = new ArrayList<RoleObject>();
    private List<DeptObject> deptObjectlist = new ArrayList<DeptObject>();

    private KJButton okBtn = new KJButton(getI18nString("btnOk"), "ok.gif");
    private KJButton cancelBtn = new KJButton(getI18nString("btnCancel"), "cancel.gif");
    
    private JRadioButton userButton=new JRadioButton("成员");
	private JRadioButton roleButton=new JRadioButton("角色");
	private JRadioButton departButton=new JRadioButton("部门");
	
	/**
	 * Right-hand pane; the radio handlers switch its view between userList, roleList and deptList
	 * so it shows the list matching radioChoseFlag.
	 */
	JScrollPane scrollPane_1 = new JScrollPane();
	/**
	 * 参与者类型选择按钮标记user/role/depart
	 */
	private String radioChoseFlag="user";
	
	/**
	 * <code>UserSelectionDialog</code> 窗口构造函数
	 */
	public UserSelectionDialog () {
		    super(LogonApplication.frame, true);
		    
			final JPanel panel = new JPanel();
			final JPanel topPanel = new JPanel();
			ButtonGroup bgroup=new ButtonGroup();
			bgroup.add(userButton);
			bgroup.add(roleButton);
			bgroup.add(departButton);
			// The user kind starts selected, matching the initUserTree call and the initial
			// userList view further down and the initial value of radioChoseFlag.
			userButton.setSelected(true);
			topPanel.add(userButton);
			topPanel.add(roleButton);
			topPanel.add(departButton);
			getContentPane().add(topPanel, BorderLayout.NORTH);
			getContentPane().add(panel, BorderLayout.CENTER);
			panel.setLayout(new BorderLayout(0, 0));

			final JPanel panel_3 = new JPanel();
			panel.add(panel_3, BorderLayout.SOUTH);
			panel_3.add(okBtn);
			okBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0){
					// Reads all three lists, not just the visible one, so picks made under each
					// kind are all returned; when all three are empty it shows a prompt and keeps
					// the dialog open.
					int userSize=userList.getModel().getSize();
					int roleSize=roleList.getModel().getSize();
					int deptSize=deptList.getModel().getSize();
					if(userSize==0&&roleSize==0&&deptSize==0){
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择信息！");
						return;
					}else{
						
					// Result lists are cleared and refilled in place, so a list passed in through
					// a setter is the same object that receives the result; the instanceof checks
					// keep only entries of each list's own kind.
					userObjectlist.clear();
					for(int i=0;i<userSize;i++){
						Object object=userListModel.get(i);
						if(object instanceof UserObject){
							UserObject selectUserObject=(UserObject)object;
							userObjectlist.add(selectUserObject);
						}
						
					}
					roleObjectlist.clear();
					for(int i=0;i<roleSize;i++){
						Object object=roleListModel.get(i);
						if(object instanceof RoleObject){
							RoleObject selectRoleObject=(RoleObject)object;
							roleObjectlist.add(selectRoleObject);
						}
						
					}
					deptObjectlist.clear();
					for(int i=0;i<deptSize;i++){
						Object object=deptListModel.get(i);
						if(object instanceof DeptObject){
							DeptObject selectDeptObject=(DeptObject)object;
							deptObjectlist.add(selectDeptObject);
						}
						
					}
					// Callers should read the getters only when the dialog result is OK.
					setDialogResult(DialogResult.OK);
				    UserSelectionDialog.this.dispose();
					}
				}
			});
			
		    cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// Cancel drops the three list models and leaves the result lists untouched, so
					// the getters return what they held before the dialog opened: empty unless a
					// setter was called.
					userListModel=null;
					roleListModel=null;
					deptListModel=null;
					setDialogResult(DialogResult.CANCEL);
					UserSelectionDialog.this.dispose();
				}
			});
		    panel_3.add(cancelBtn);

			final JPanel panel_1 = new JPanel();
			panel.add(panel_1, BorderLayout.CENTER);
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			
			panel_1.setLayout(gbl_panel_1);
			
		
			JPanel panel_2 = new JPanel();
			// Three columns on one row: the tree at gridx 0, the >> and << buttons at 1 and the
			// pick list at 2; the two side panes fill their cells while the button column keeps
			// its natural size.
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.weighty = 1.0;
			gbc_panel_2.weightx = 1.0;
			gbc_panel_2.insets = new Insets(0, 0, 0, 5);
			gbc_panel_2.fill = GridBagConstraints.BOTH;
			gbc_panel_2.gridx = 0;
			gbc_panel_2.gridy = 0;
			panel_1.add(panel_2, gbc_panel_2);
			panel_2.setLayout(new BorderLayout(0, 0));
			
			// Shared preferred size for the tree pane and the pick-list pane.
			Dimension listDim=new Dimension(300,400);
			
			final JScrollPane scrollPane = new JScrollPane();
			panel_2.add(scrollPane);
			scrollPane.setPreferredSize(listDim);

			

			// The top node carries the string "root" rather than a user, role or department
			// object, so the add path ignores it by type; only its children are rebuilt by the
			// radio buttons.
			final VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
	                LocaleDisplay.getI18nString(
					"rmip.stafforg.menu.staffOrg", //$NON-NLS-1$
	                "RMIPFramework", this.getLocale()), "root"); //$NON-NLS-1$
			treeModel = new VCIBaseTreeModel(rootNode);
			initUserTree(rootNode, "root");
			
			userButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent e){
					// Each radio switch discards everything below the root, including children
					// already loaded, and adds a fresh placeholder of the new kind; reload() makes
					// the tree redraw. Entries already in the pick lists are kept.
					rootNode.removeAllChildren();
					initUserTree(rootNode, "root");
					treeModel.reload();
					radioChoseFlag="user";
					scrollPane_1.setViewportView(userList);
				}
			});
			roleButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent e){
					rootNode.removeAllChildren();
					initTree(rootNode, "root");
					treeModel.reload();
					radioChoseFlag="role";
					scrollPane_1.setViewportView(roleList);
				}
			});
			departButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(final ActionEvent e){
					rootNode.removeAllChildren();
					initDepartTree(rootNode, "root");
					treeModel.reload();
					radioChoseFlag="depart";
					scrollPane_1.setViewportView(deptList);
				}
			});

			rightManagementTree = new VCIBaseTree(
					treeModel, new RightManagementTreeCellRenderer());
			scrollPane.setViewportView(rightManagementTree);

			
			JPanel panel_5 = new JPanel();
			GridBagConstraints gbc_panel_5 = new GridBagConstraints();
			gbc_panel_5.weightx = 1.0;
			gbc_panel_5.weighty = 1.0;
			gbc_panel_5.insets = new Insets(0, 0, 0, 5);
			gbc_panel_5.fill = GridBagConstraints.NONE;
			gbc_panel_5.gridx = 1;
			gbc_panel_5.gridy = 0;
			panel_1.add(panel_5, gbc_panel_5);
			panel_5.setLayout(new BorderLayout(0, 0));
			JButton rightChose = new JButton(">>");
			panel_5.add(rightChose,BorderLayout.NORTH);
			JButton liftRight = new JButton("<<");
			panel_5.add(liftRight);
			
			
			
			

			JPanel panel_4 = new JPanel();
			GridBagConstraints gbc_panel_4 = new GridBagConstraints();
			gbc_panel_4.weightx = 1.0;
			gbc_panel_4.weighty = 1.0;
			gbc_panel_4.insets = new Insets(0, 0, 0, 5);
			gbc_panel_4.fill = GridBagConstraints.BOTH;
			gbc_panel_4.gridx = 2;
			gbc_panel_4.gridy = 0;
			panel_1.add(panel_4, gbc_panel_4);
			panel_4.setLayout(new BorderLayout(0, 0));

			panel_4.add(scrollPane_1);


			listModel = new DefaultListModel();
	        list = new JList(listModel);
	        list.setBackground(Color.WHITE);
	        
	        userListModel=new DefaultListModel();
	        roleListModel=new DefaultListModel();
	        deptListModel=new DefaultListModel();
	        userList=new JList(userListModel);
	        roleList=new JList(roleListModel);
	        deptList=new JList(deptListModel);
	        // userList is shown first, matching the initially selected user radio button.
	        scrollPane_1.setViewportView(userList);
	        scrollPane_1.setPreferredSize(listDim);
	        
	        rightChose.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// Batch mode adds every selected tree node; when nothing is selected it falls
					// back to the current node.
					addToUserListFromTreeNode(true);
				}
	        	
	        });
	        
	        liftRight.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// Batch mode removes every selected entry of the list for the current kind.
					removeUserFromUserList(true);
				}
	        	
	        });
	        
			// A double-click removes a single entry, the first selected one, from the list of the
			// current kind.
			userList.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					if (e.getClickCount() != 2) {
						return;
					}
					removeUserFromUserList(false);
				}
			});
			roleList.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					if (e.getClickCount() != 2) {
						return;
					}
					removeUserFromUserList(false);
				}
			});
			deptList.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					if (e.getClickCount() != 2) {
						return;
					}
					removeUserFromUserList(false);
				}
			});
			// init() attaches listeners to rightManagementTree, so it must run after the tree is
			// built above.
			this.init();
			this.pack();
	    }
	
	
	
	
	  /**
	   * Works on the pick list that matches radioChoseFlag, which is also the list shown on the
	   * right. Batch mode removes every selected value; otherwise only getSelectedValue(), the
	   * first selected, is removed. With nothing selected the single case passes null, which
	   * DefaultListModel.removeElement matches to no entry, so nothing changes.
	   */
	  private void removeUserFromUserList(boolean batch){
		if(radioChoseFlag.equals("user")){
            Object[] selectedIndices=userList.getSelectedValues();
            if(!batch){
            	selectedIndices=new Object[]{userList.getSelectedValue()};
            }
           for (int i = 0; i < selectedIndices.length; i++) {
        	   userListModel.removeElement(selectedIndices[i]);
			}
		}
		   if(radioChoseFlag.equals("role")){
            Object[] selectedIndices=roleList.getSelectedValues();
            if(!batch){
            	selectedIndices=new Object[]{roleList.getSelectedValue()};
            }
           for (int i = 0; i < selectedIndices.length; i++) {
        	   roleListModel.removeElement(selectedIndices[i]);
			}
		}
		 if(radioChoseFlag.equals("depart")){
            Object[] selectedIndices=deptList.getSelectedValues();
            if(!batch){
            	selectedIndices=new Object[]{deptList.getSelectedValue()};
            }
           for (int i = 0; i < selectedIndices.length; i++) {
        	   deptListModel.removeElement(selectedIndices[i]);
			}
		}
            
	  }

	   /**
	    * Batch mode with a selection takes the last component of each selected path; otherwise it
	    * uses the single node held in transmitTreeObject, which may be null and is then skipped.
	    * Each node goes to the list of its object's type, skipping placeholders with id "root" and
	    * ids already listed. Example: ">>" with nothing selected, right after expanding the
	    * departments placeholder, uses that placeholder and adds nothing; after expanding a real
	    * department it adds that department.
	    */
	   private void addToUserListFromTreeNode(boolean batch){
		   LinkedList<VCIBaseTreeNode> nodeList=new LinkedList<VCIBaseTreeNode>();
		   TreePath[] paths=rightManagementTree.getSelectionPaths();
		   if(batch&&paths!=null){
		   for(TreePath path:paths){
			   nodeList.add((VCIBaseTreeNode)path.getLastPathComponent());
		   }
		   }else{nodeList.add(transmitTreeObject.getCurrentTreeNode());}
		   for (VCIBaseTreeNode selectNode : nodeList) {
		   if (selectNode == null) {
	            continue;
	        }
		   Object object = selectNode.getObj();
		   if (object instanceof UserObject) {
	            UserObject user = (UserObject) object;
	            // The synthetic current-user entry has id "currentUser", so it passes this check
	            // and can be picked like any user.
	            if ("root".equals(user.getId())) {
	                continue;
	            }
	            if(checkUserIdAdded(user)){continue;}
	            userListModel.addElement(object);
	        }
		   if (object instanceof RoleObject) {
	            RoleObject role = (RoleObject) object;
	            if ("root".equals(role.getId())) {
	                continue;
	            }
	            if(checkRoleIdAdded(role)){continue;}
	            roleListModel.addElement(object);
	        }
		   if (object instanceof DeptObject) {
	            DeptObject dept = (DeptObject) object;
	            if ("root".equals(dept.getId())) {
	                continue;
	            }
	            if(checkDeptIdAdded(dept)){continue;}
	            deptListModel.addElement(object);
	        }
	        
	        
		}
	

	}

	/**
	 * Linear scan by id that returns true on the first entry whose id equals obj's. Example: list
	 * ids [u1, u2] with obj u2 stops at index 1 with true; an empty list returns false. The role
	 * and department checks below work the same way.
	 */
	private boolean checkUserIdAdded(UserObject obj) {
	    boolean res = false;
	    int size=userListModel.getSize();
	    for (int i = 0; i < size;i++) {
	    	if(userListModel.get(i) instanceof UserObject){
	       res=obj.getId().equals(((UserObject)userListModel.get(i)).getId());
	       if(res)return res;
	    	}
	    }
	    return res;
	}
	private boolean checkRoleIdAdded(RoleObject obj) {
	    boolean res = false;
	    int size=roleListModel.getSize();
	    for (int i = 0; i < size;i++) {
	    	if(roleListModel.get(i) instanceof RoleObject){
	       res=obj.getId().equals(((RoleObject)roleListModel.get(i)).getId());
	       if(res)return res;
	    	}
	    }
	    return res;
	}
	private boolean checkDeptIdAdded(DeptObject obj) {
	    boolean res = false;
	    int size=deptListModel.getSize();
	    for (int i = 0; i < size;i++) {
	    	if(deptListModel.get(i) instanceof DeptObject){
	       res=obj.getId().equals(((DeptObject)deptListModel.get(i)).getId());
	       if(res)return res;
	    	}
	    }
	    return res;
	}
	
	/**
	 * Wires the tree's mouse, selection and expansion listeners, then shares the model and tree
	 * with transmitTreeObject.
	 */
	private void init() {
		rightManagementTree.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					return;
				}
				TreePath path = rightManagementTree.
						getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}
				if (path != null
						&& !(path.getLastPathComponent() instanceof VCIBaseTreeNode)) {
					return;
				}
				VCIBaseTreeNode clickedNode = (VCIBaseTreeNode) path.getLastPathComponent();
				// Level 0 is the root and level 1 the kind placeholder, so only users, roles and
				// departments at level 2 or deeper can be added by double-click.
				if (clickedNode.getLevel() < 2) {
					return;
				}
				transmitTreeObject.setCurrentTreeNode(clickedNode);
				addToUserListFromTreeNode(false);
			}
		});

		// Every selection change updates the current node used by single-node adds.
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath treePath = e.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.
						getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);
			}
		});

		rightManagementTree.addTreeExpansionListener(new TreeExpansionListener(){
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.
						getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);

				Object object = selectNode.getObj();

				// Children load only on a node's first expansion: the flag is set first, then any
				// existing children are removed before the fetch inserts fresh ones.
				if (!selectNode.isExpand()) {
					selectNode.setExpand(true);
					transmitTreeObject.getCurrentTreeNode().removeAllChildren();

					if (object instanceof UserObject) {
						UserObject user = (UserObject) object;
						// Only the staff placeholder loads users; a user node itself fetches
						// nothing.
						if (user.getId().equals("root")) {
							try {
								RightManagementClientDelegate delegate =
										new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
								UserObject[] userInfos = delegate.fetchUserInfo();

								// A synthetic entry with user name "#CURRENTUSER#", labelled as
								// the current logged-on user, is inserted first, followed by every
								// user returned by fetchUserInfo.
								UserObject currentUser = new UserObject();
								currentUser.setId("currentUser");
								currentUser.setUserName("#CURRENTUSER#");
								currentUser.setTrueName("当前登录用户");
								treeModel.insertNodeInto(new VCIBaseTreeNode(
										currentUser.toString(), currentUser), selectNode,
										selectNode.getChildCount());
								for (UserObject userObject : userInfos) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(
											userObject.toString(), userObject),
											selectNode, selectNode.getChildCount());
								}
							}
							catch (VciException e) {
								// On failure the trace is printed and the node is left with no
								// children.
								e.printStackTrace();
								return;
							}

						}
					}
					if (object instanceof RoleObject) {
						RoleObject role = (RoleObject) object;
						if (role.getId().equals("root")) {
							try {
								RightManagementClientDelegate delegate =
										new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
								RoleObject[] roleInfos = delegate.fetchRoleInfo();

								for (RoleObject roleObject : roleInfos) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(
											roleObject.getName(), roleObject),
											selectNode, selectNode.getChildCount());
								}
							}
							catch (VciException e) {
								e.printStackTrace();
								return;
							}

						}
					}
					// Departments form a hierarchy: the placeholder loads the top-level
					// departments and any other department loads its children by its own id, so
					// each level is fetched when it is first expanded.
					if (object instanceof DeptObject){
						try {
							DeptObject[] DeptInfos = null;
							if (((DeptObject)object).getId().equals("root")) {
								RightManagementClientDelegate delegate = new
										RightManagementClientDelegate(LogonApplication.getUserEntityObject());
								DeptInfos = delegate.fetchDepartmentInfo();
							}
							else {
								RightManagementClientDelegate delegate = new
										RightManagementClientDelegate(LogonApplication.getUserEntityObject());
								DeptInfos = delegate.fetchDepartmentInfoByParentId( ( (
										DeptObject) object).getId());
							}
							// A null result leaves the node without children.
							if (DeptInfos != null) {
								int len = DeptInfos.length;
								for (int i = 0; i < len; i++) {
									treeModel.insertNodeInto(
											new VCIBaseTreeNode(DeptInfos[i].getName(),
											DeptInfos[i]), selectNode,
											selectNode.getChildCount());
								}
							}
						}
						catch (VciException e) {
							e.printStackTrace();
							return;
						}

					}
				}
			}
			public void treeCollapsed(TreeExpansionEvent arg0) {
			}

		});
        transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(rightManagementTree);
	}



		/**
		 * Adds the staff placeholder, a UserObject with id "root" that the expansion listener keys
		 * on. The logged-on user is looked up first; if that lookup fails the method returns
		 * before adding the node, leaving the root childless.
		 */
		private void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		try {
			RightManagementClientDelegate delegate =
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			userInfo = delegate.fetchUserInfoByName(userName);
		}
		catch (VciException e) {
			e.printStackTrace();
			return;
		}
		UserObject userObject = new UserObject();
		userObject.setId("root");
		VCIBaseTreeNode userNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.staff", //$NON-NLS-1$
				"RMIPFramework", this.getLocale())
				, userObject);
		rootNode.add(userNode);

	}
	/**
	 * Same pattern as initUserTree, but the placeholder is a RoleObject, so expanding it loads
	 * roles.
	 */
	private void initTree(VCIBaseTreeNode rootNode, String puid) {
		try {
			RightManagementClientDelegate delegate =
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			userInfo = delegate.fetchUserInfoByName(userName);
		}
		catch (VciException e) {
			e.printStackTrace();
			return;
		}
		RoleObject roleObject = new RoleObject();
		roleObject.setId("root");
		VCIBaseTreeNode roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.role", //$NON-NLS-1$
				"RMIPFramework", this.getLocale())
				, roleObject);
		rootNode.add(roleNode);
	}
	
	/**
	 * Same pattern with a DeptObject placeholder, whose expansion loads the top-level departments.
	 */
	private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		try {
			RightManagementClientDelegate delegate =
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			userInfo = delegate.fetchUserInfoByName(userName);
		}
		catch (VciException e) {
			e.printStackTrace();
			return;
		}
		DeptObject rootDepartment = new DeptObject();
		rootDepartment.setId("root");

		VCIBaseTreeNode departmentNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.department", //$NON-NLS-1$
				"RMIPFramework", this.getLocale())
				, rootDepartment);
		rootNode.add(departmentNode);

	}
	
	 /**
	  * Workflow resource keys are prefixed with this class name, e.g. "btnOk" becomes
	  * "com.taltatro.client.workflow.editor.user.UserSelectionDialog.btnOk".
	  */
	 private String getI18nString(final String spCode) {
			return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode,
					this.getLocale());
	    }
	 
	 /**
	  * Filled only when OK is pressed; read it after checking the dialog result.
	  */
	 public List<UserObject> getUserObjectlist() {
		return userObjectlist;
	}
	public List<RoleObject> getRoleObjectlist() {
		return roleObjectlist;
	}
	public List<DeptObject> getDeptObjectlist() {
		return deptObjectlist;
	}
	/**
	 * Preloads the user pick list and makes the given list the result holder that OK later clears
	 * and refills. It needs userListModel, so call it before the dialog is shown, never after
	 * Cancel.
	 */
	public void setUserObjectlist(List<UserObject> userObjectlist) {
		this.userObjectlist = userObjectlist;
		userListModel.removeAllElements();
		for(UserObject obj:userObjectlist){
			userListModel.addElement(obj);
		}
		userList.setModel(userListModel);
	}
	/**
	 * Same as setUserObjectlist, for the role pick list and result.
	 */
	public void setRoleObjectlist(List<RoleObject> roleObjectlist) {
		this.roleObjectlist = roleObjectlist;
		roleListModel.removeAllElements();
		for(RoleObject obj:roleObjectlist){
			roleListModel.addElement(obj);
		}
		roleList.setModel(roleListModel);
	}
	/**
	 * Same as setUserObjectlist, for the department pick list and result.
	 */
	public void setDeptObjectlist(List<DeptObject> deptObjectlist) {
		this.deptObjectlist = deptObjectlist;
		deptListModel.removeAllElements();
		for(DeptObject obj:deptObjectlist){
			deptListModel.addElement(obj);
		}
		deptList.setModel(deptListModel);
	}
	 
}
