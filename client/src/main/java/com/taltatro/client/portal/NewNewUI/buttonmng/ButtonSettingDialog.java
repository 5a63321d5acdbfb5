/*
 * Runs a modal Swing dialog for maintaining the button definitions of one page definition. The
 * tree on the left is rebuilt from a fresh service download after each change and nests buttons by
 * parent OID; the ButtonInfoPanel on the right shows or edits the selected button. The toolbar
 * switches a shared mode flag between View, Add and Update, and tree selection, save and cancel
 * read that flag to decide which controls are enabled and whether the service saves or updates.
 * Copy puts a button OID on the system clipboard; paste and copy-to-other clone that button with
 * its command parameters and save the clones on a process-bar thread.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.common.portal.utils.PortalUtil;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述__按钮定义配置
 * <p>
 */
public class ButtonSettingDialog extends JDialog {

	private static final long serialVersionUID = -7532763453642444087L;

	/** dialog 属性 */
	private JDialog owner;
	/**
	 * Toolbar strip built by getButtonPanel and placed above the split pane by init.
	 */
	private JPanel buttonPanel;

	/**
	 * The left side holds the button tree and the right side the settings form.
	 */
	private JSplitPane mainSplitPane;

	/** 按钮树 */
	private JPanel buttonTreePanel;
	/**
	 * The root node holds a String label and every other node holds a ClientPLTabButton; the
	 * handlers tell the root apart by that user-object type.
	 */
	private JTree buttonTree;

	/** 按钮树 panel 控制按钮 */
	private JButton createButtonBtn;
	private JButton editButtonBtn;
	private JButton deleteButtonBtn;
	private JButton saveBtn;
	private JButton cancelBtn;
	private JButton joinBtn;
	private JButton exitBtn;
	/**
	 * These five flags are read only while getButtonPanel builds the toolbar, which happens inside
	 * the constructor, so changing them afterwards does not change the toolbar.
	 */
	private boolean showCopyButton = true; // 是否显示复制按钮
	private boolean showPasteButton = true; // 是否显示粘贴按钮
	private boolean showPasteToOther = true; // 是否显示复制到其它组件的按钮
	private boolean showJoinBtn = true; // 是否显示调整为下级按钮按钮
	private boolean showExitBtn = true; // 是否显示调整为上级按钮按钮

	/**
	 * Copies only the selected button's OID; the action is guarded by isCanContinue, so the button
	 * itself is never disabled.
	 */
	private VCIJButton btnCopy = VCISwingUtil.createVCIJButton("copy", "复制", "复制", "copy.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			copy();
		}
	});

	private VCIJButton btnPaste = VCISwingUtil.createVCIJButton("past", "粘贴", "粘贴", "paste.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			paste();
		}
	});

	private VCIJButton btnCopyToOther = VCISwingUtil.createVCIJButton("copyToOther", "复制到其它组件", "复制到其它组件", "copy.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			copyToOther();
		}
	});

	/**
	 * Added to the toolbar after the built-in buttons, in list order, and like the flags above it
	 * is read only during getButtonPanel.
	 */
	private List<JButton> otherCustomButtons = new ArrayList<JButton>();

	/** 右侧按钮设置 panel */
	private JPanel settingsPanel;
	/**
	 * Null when the root is selected or nothing is selected; set by buttonTreeSelectionListener
	 * and read by the edit, delete, save, join and exit handlers.
	 */
	protected PLTabButton selectedTabButton;
	/**
	 * Previous sibling of the selected node, used as the new parent by joinBtnListener; null when
	 * the node has no previous sibling.
	 */
	protected PLTabButton selectedBrotherTabButton;

	private PLPageDefination plPageDefination;
	private PLUILayout plpagelayoutdefination;
	/**
	 * Copied into plAreaType of every button saved through saveBtnListener.
	 */
	protected String buttonArea = "";

	/**
	 * Current form mode; View keeps the form read-only, while Add and Update lock the tree until
	 * save or cancel.
	 */
	protected OptMode flag = OptMode.View;

	private Frame ownerFrame = null;

	/**
	 * Leaves every component field null, so init must run before any method that touches the tree
	 * or the form.
	 */
	public ButtonSettingDialog() {

	}

	/**
	 * Builds the dialog and shows it modally; the constructor does not return until the dialog is
	 * closed.
	 */
	public ButtonSettingDialog(Frame ownerFrame, PLPageDefination plpagedefination, PLUILayout plpagelayoutdefination,
			String buttonArea) {
		super(ownerFrame, "配置按钮", true);
		this.ownerFrame = ownerFrame;
		ButtonSettingDialog_(plpagedefination, plpagelayoutdefination, buttonArea);
	}

	public ButtonSettingDialog(JDialog owner, PLPageDefination plpagedefination, PLUILayout plpagelayoutdefination,
			String buttonArea) {
		super(owner, "配置按钮", true);
		this.owner = owner;
		ButtonSettingDialog_(plpagedefination, plpagelayoutdefination, buttonArea);
	}

	/**
	 * Shared constructor body: it stores the page, layout and area, builds the UI, loads the
	 * root's children and then shows the dialog. Because the dialog is modal, setVisible(true)
	 * blocks here until it is closed.
	 */
	protected void ButtonSettingDialog_(PLPageDefination plpagedefination, PLUILayout plpagelayoutdefination,
			String buttonArea) {

		this.plPageDefination = plpagedefination;
		this.plpagelayoutdefination = plpagelayoutdefination;

		this.buttonArea = buttonArea;
		// init ignores its panel argument, so null is passed.
		init(null);
		// 当前组件下的按钮
		refreshTreeNode(buttonTree.getPathForRow(0));

		// For the frame-owned constructor owner stays null, so the dialog is centred on the screen
		// rather than on a parent dialog.
		setLocationRelativeTo(owner);
		setResizable(true);
		setVisible(true);
	}

	/**
	 * Lays out the toolbar to the north and the split pane in the centre, with a 900x600 starting
	 * size and the divider at 250 pixels, then fills the root node from the service. The tree and
	 * settings panel must exist before they are added to the split pane.
	 */
	protected void init(JPanel pal) {
		setSize(900, 600);

		getButtonPanel();
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainSplitPane.setDividerSize(7);
		mainSplitPane.setContinuousLayout(true);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerLocation(250);
		getButtonTreePanel();
		getSettingsPanel();
		mainSplitPane.add(buttonTreePanel, JSplitPane.LEFT);
		mainSplitPane.add(settingsPanel, JSplitPane.RIGHT);
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(7, 7, 7, 7));
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(mainSplitPane, BorderLayout.CENTER);
		this.getContentPane().add(panel);
		// 当前组件下的按钮
		refreshTreeNode(buttonTree.getPathForRow(0));
	}

	/**
	 * @interface 描述__获取 buttonPanel 按钮
	 */
	private void getButtonPanel() {
		// Left-aligned with 10-pixel gaps; the row is wrapped in a scroll pane at the end, so a
		// toolbar wider than the dialog scrolls instead of being clipped.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(10);
		JPanel palBtns = new JPanel();
		palBtns = new JPanel(flowLayout);
		createButtonBtn = new JButton("添加");
		createButtonBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addButtonBtnListener();
			}
		});

		editButtonBtn = new JButton("修改");
		// Edit, delete, save and cancel start disabled; the selection, add, edit and cancel
		// handlers switch them as the mode and the selection change.
		editButtonBtn.setEnabled(false);
		editButtonBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editButtonBtnListener();
			}
		});
		deleteButtonBtn = new JButton("删除");
		deleteButtonBtn.setEnabled(false);
		deleteButtonBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButtonBtnListener();
			}
		});

		saveBtn = new JButton("保存");
		saveBtn.setEnabled(false);
		saveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveBtnListener();
			}
		});

		cancelBtn = new JButton("取消");
		cancelBtn.setEnabled(false);
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelBtnListener();
			}
		});

		joinBtn = new JButton("调整为下级按钮");
		// Join and exit are never disabled; their handlers check the selection themselves.
		joinBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				joinBtnListener();
			}
		});
		exitBtn = new JButton("调整为上级按钮");
		exitBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				exitBtnListener();
			}
		});

		palBtns.add(createButtonBtn);
		palBtns.add(editButtonBtn);
		palBtns.add(deleteButtonBtn);
		palBtns.add(saveBtn);
		palBtns.add(cancelBtn);
		// Optional buttons are appended only when their flag is set, after the five fixed buttons.
		if (isShowJoinBtn()) {
			palBtns.add(joinBtn);
		}
		if (isShowExitBtn()) {
			palBtns.add(exitBtn);
		}
		if (isShowCopyButton()) {
			palBtns.add(btnCopy);
		}
		if (isShowPasteButton()) {
			palBtns.add(btnPaste);
		}
		if (isShowPasteToOther()) {
			palBtns.add(btnCopyToOther);
		}

		List<JButton> othBtns = this.getOtherCustomButtons();
		// A subclass or caller may have replaced the list with null through the setter, so null is
		// skipped.
		if (othBtns != null) {
			for (JButton btn : othBtns) {
				palBtns.add(btn);
			}
		}
		buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JScrollPane(palBtns), BorderLayout.CENTER);
	}

	/**
	 * @interface 描述__调整为上级按钮按钮事件
	 */
	private void exitBtnListener() {

		// Moves the selected button to the top level by clearing its parent OID. For example, a
		// button B under A gets plParentOid "" and reappears as a direct child of the root once
		// the tree is rebuilt.
		PLTabButton plTabButton = this.selectedTabButton;
		if (plTabButton == null) {
			return;
		}
		// The object held by the tree node is changed in place before the remote call; a false
		// result returns without rebuilding the tree.
		plTabButton.plParentOid = "";
		try {
			boolean success = UITools.getService().updatePLTabButton(plTabButton);
			if (!success) {
				JOptionPane.showMessageDialog(this, "撤销失败！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		// Row 0 is the root, so the whole tree is rebuilt, because the button's new position is
		// directly under the root.
		TreePath selectedPath = buttonTree.getPathForRow(0);
		refreshTreeNode(selectedPath);
	}

	/**
	 * @interface 描述__关联按钮
	 */
	private void joinBtnListener() {
		// Makes the selected button a child of its previous sibling. For root children A, B and C
		// with C selected, C's plParentOid becomes B's OID and C is shown under B after the
		// refresh. When the node has no previous sibling nothing happens.
		PLTabButton plTabButton = this.selectedTabButton;
		if (this.selectedBrotherTabButton != null) {
			// OIDs are compared ignoring case so that a button never becomes its own parent.
			if (!plTabButton.plOId.equalsIgnoreCase(this.selectedBrotherTabButton.plOId)) {
				plTabButton.plParentOid = this.selectedBrotherTabButton.plOId;
				try {
					boolean success = UITools.getService().updatePLTabButton(plTabButton);
					if (!success) {
						JOptionPane.showMessageDialog(this, "修改失败！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
						return;
					}

				} catch (PLException e) {
					e.printStackTrace();
				}
				// Both the old and the new position lie under the selected node's parent, so
				// rebuilding that parent is enough.
				TreePath selectedPath = buttonTree.getSelectionPath();
				TreePath parentPath = selectedPath.getParentPath();
				refreshTreeNode(parentPath);
			}
		}
		return;
	}

	/**
	 * Root label: the page definition's name, or a fixed label when there is no page definition.
	 */
	protected String getRootNodeShowLable() {
		return plPageDefination != null ? plPageDefination.name : "按钮定义";
	}

	/**
	 * @interface 描述__获取 buttonTreePanel 按钮树
	 */
	private void getButtonTreePanel() {
		buttonTreePanel = new JPanel(new BorderLayout());
		DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(getRootNodeShowLable());
		DefaultTreeModel dtml = new DefaultTreeModel(dmtn);
		buttonTree = new JTree(dtml);
		// Single selection lets the selection listener work with one path only.
		buttonTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		buttonTree.setCellRenderer(new TabButtonTreeRenderer());
		// Every selection change, whether from the user or from code, goes through
		// buttonTreeSelectionListener, which also acts on the current mode.
		buttonTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				buttonTreeSelectionListener(e.getPath());
			}
		});

		// 展开或折叠时选中该节点
		buttonTree.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// Selecting on expand or collapse fires the selection listener, so the form
				// follows the node that was toggled.
				buttonTree.setSelectionPath(event.getPath());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				buttonTree.setSelectionPath(event.getPath());
			}
		});
		// 添加鼠标监听器 单击时选中树节点
		buttonTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks are ignored while the tree is disabled during Add or Update; a click on
				// empty space leaves the selection unchanged.
				if (buttonTree.isEnabled()) {
					int x = e.getX();
					int y = e.getY();
					TreePath pathForLocation = buttonTree.getPathForLocation(x, y);
					if (pathForLocation == null) {
						return;
					}
					buttonTree.setSelectionPath(pathForLocation);
					e.getButton();
				}
			}
		});

		JScrollPane buttonTreeScrollPane = new JScrollPane(buttonTree);
		buttonTreeScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		buttonTreePanel.add(buttonTreeScrollPane, BorderLayout.CENTER);
	}

	/**
	 * @interface 描述__刷新Tree节点数据
	 */
	protected void refreshTreeNode(TreePath selectedPath) {

		// Downloads every button of the page, then rebuilds only the subtree below the node at the
		// given path. A null path or a failed download leaves the tree untouched.
		if (selectedPath == null) {
			return;
		}
		PLTabButton[] buttons = downloadTabButton();
		if (buttons == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		DefaultTreeModel dtml = (DefaultTreeModel) buttonTree.getModel();
		this.refreshTreeNode(node, dtml, buttons);

	}

	/**
	 * @interface 描述__刷新Tree节点数据
	 */
	private void refreshTreeNode(DefaultMutableTreeNode parent, DefaultTreeModel dtml, PLTabButton[] buttons) {
		// Rebuilds the tree recursively. The root counts as OID "", so top-level buttons are those
		// with an empty parent OID. For example, A(parent "") and B(parent A's OID) give root → A
		// → B, and siblings keep the order of the downloaded array.
		parent.removeAllChildren();
		String poid = "";
		Object userObject = parent.getUserObject();
		if (userObject instanceof ClientPLTabButton) {
			ClientPLTabButton cptb = (ClientPLTabButton) userObject;
			poid = cptb.getPtb().plOId;
		}
		for (PLTabButton ptb : buttons) {
			// A button whose parent OID matches no downloaded button is shown nowhere in the tree.
			if (ptb.plParentOid.equals(poid)) {
				ClientPLTabButton cptb = new ClientPLTabButton(ptb);
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cptb);
				dtml.insertNodeInto(child, parent, parent.getChildCount());
				refreshTreeNode(child, dtml, buttons);
			}
		}
		// reload notifies the model's listeners that the subtree changed, which also collapses the
		// rebuilt descendants.
		dtml.reload(parent);
		buttonTree.updateUI();
	}

	protected PLTabButton[] downloadTabButton() {
		PLTabButton[] buttons;

		try {
			// Buttons are fetched by the page definition's OID. Any exception is shown and null is
			// returned, so callers skip the refresh.
			buttons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
		} catch (Exception e) {
		    e.printStackTrace();
			JOptionPane.showMessageDialog(this, "加载页签区域按钮配置信息异常："+e.getMessage(), "系统提示", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return buttons;
	}

	/**
	 * @interface 描述__按钮树 选中按钮后触发的事件
	 */
	protected void buttonTreeSelectionListener(TreePath selectedPath) {
		// Reset on every selection so that join never uses the sibling of an earlier selection.
		selectedBrotherTabButton = null;
		if (selectedPath == null)
			selectedTabButton = null;
		else {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			// Records the previous sibling as the target for "调整为下级按钮". When the node has no
			// previous sibling, no target is kept.
			DefaultMutableTreeNode nodeBrother = node.getPreviousSibling();
			Object userObject = node.getUserObject();
			if (nodeBrother != null) {
				Object userObjectBrother = nodeBrother.getUserObject();
				// Only the root holds a String, and the root has no siblings, so a previous
				// sibling always holds a ClientPLTabButton.
				selectedBrotherTabButton = ((ClientPLTabButton) userObjectBrother).getPtb();
			}
			if (userObject instanceof String) {
				selectedTabButton = null;
			} else {
				selectedTabButton = ((ClientPLTabButton) userObject).getPtb();
			}

		}

		if (flag == OptMode.View) {
			if (selectedTabButton == null) {
				createButtonBtn.setEnabled(true);
				editButtonBtn.setEnabled(false);
				deleteButtonBtn.setEnabled(false);
			} else {
				createButtonBtn.setEnabled(true);
				editButtonBtn.setEnabled(true);
				deleteButtonBtn.setEnabled(true);
			}
			refreshSettingsPanel();
		} else if (flag == OptMode.Add) {
			addButtonBtnListener();
		} else if (flag == OptMode.Update) {
			// In Update mode, selecting the root shows a message and drops back to View.
			if (selectedTabButton == null) {
				JOptionPane.showMessageDialog(this, "不能修改根节点信息", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				cancelBtnListener();
			} else {
				editButtonBtnListener();
			}
		}

	}

	/**
	 * Created once in getSettingsPanel and reused for every selection; its parameter table is read
	 * during save.
	 */
	protected ButtonInfoPanel btnInfoPanel = null;

	public ButtonInfoPanel getBtnInfoPanel() {
		return btnInfoPanel;
	}

	/**
	 * @interface 描述__设置panel
	 */
	private void getSettingsPanel() {
		btnInfoPanel = new ButtonInfoPanel(this, null);
		btnInfoPanel.buildPanel();
		settingsPanel = btnInfoPanel;
	}

	/**
	 * @interface 描述__刷新panel
	 */
	private void refreshSettingsPanel() {
		// Pushes the selected button, or null for the root, into the form and makes the form
		// editable in every mode except View.
		btnInfoPanel.setTabButton(selectedTabButton);
		btnInfoPanel.setControlEnable((flag != OptMode.View));
		int location = mainSplitPane.getDividerLocation();
		mainSplitPane.setDividerLocation(location);
	}

	/**
	 * @interface 描述__添加按钮事件
	 */
	protected void addButtonBtnListener() {
		// 设置form操作模式
		btnInfoPanel.setOptMode(OptMode.Add);
		// The flag must be set before refreshSettingsPanel, which reads it to decide whether the
		// form is editable.
		flag = OptMode.Add;
		refreshSettingsPanel();

		// Disabling the tree keeps the selection fixed while the form is being edited.
		setAddEditButtonEnable();
		btnInfoPanel.getParamTablePanel().setEditable(true);
		btnInfoPanel.getParamTablePanel().setShowButton(true);
	}

	/**
	 * @interface 描述__修改按钮事件
	 */
	protected void editButtonBtnListener() {
		btnInfoPanel.setOptMode(OptMode.Update);
		flag = OptMode.Update;
		refreshSettingsPanel();

		setAddEditButtonEnable();
		btnInfoPanel.getParamTablePanel().setEditable(true);
		btnInfoPanel.getParamTablePanel().setShowButton(true);
	}

	/**
	 * @interface 描述__设置添加修改控制按钮
	 */
	private void setAddEditButtonEnable() {
		// Only save and cancel stay usable while editing; cancelBtnListener restores the other
		// buttons.
		createButtonBtn.setEnabled(false);
		editButtonBtn.setEnabled(false);
		deleteButtonBtn.setEnabled(false);

		saveBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		buttonTree.setEnabled(false);
	}

	/**
	 * @interface 描述__删除按钮事件
	 */
	protected void deleteButtonBtnListener() {
		try {
			// The parent path is taken before the delete, so the parent can still be rebuilt and
			// selected after the node is gone.
			TreePath selectedPath = buttonTree.getSelectionPath();
			TreePath parentPath = null;
			if (selectedPath != null) {
				parentPath = selectedPath.getParentPath();
			}
			if (selectedTabButton == null) {

				JOptionPane.showMessageDialog(this, "根节点不能删除！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			Object[] options = { "Yes", "No" };
			// "No" is the default option, and closing the prompt returns CLOSED_OPTION, which is
			// treated like "No".
			int option = JOptionPane.showOptionDialog(this, "确认是否删除按钮\"" + selectedTabButton.plLabel + "\"", "按钮定义删除",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			// A false result is reported as the button having children. On success the parent is
			// rebuilt and selected, which moves the form to the parent through the selection
			// listener.
			boolean success = UITools.getService().deletePLTabButton(selectedTabButton);

			if (!success) {
				JOptionPane.showMessageDialog(this, "该有子级按钮，不能删除！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				JOptionPane.showMessageDialog(this, "删除成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				if (parentPath != null) {
					refreshTreeNode(parentPath);
					buttonTree.setSelectionPath(parentPath);
				}

			}

		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "执行删除操作时发生异常："+e.getMessage(), "系统提示", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * @interface 描述__保存按钮事件
	 */
	public void saveBtnListener() {

		// Validates the parameter table, fills a button from the form, checks its number range,
		// saves or updates it, replaces its parameters, refreshes the tree and returns to View.
		// Any early return leaves the dialog in its current Add or Update mode.
		String btnParamValidate = getBtnInfoPanel().getParamTablePanel().geCheckRes();
		// A non-blank message from the parameter table means validation failed; null or blank
		// means it passed.
		if (btnParamValidate != null && btnParamValidate.trim().length() != 0) {
			JOptionPane.showMessageDialog(this, btnParamValidate, "系统提示", JOptionPane.ERROR_MESSAGE);
			return;
		}

		PLTabButton plTabButton = null;
		if (flag == OptMode.Add) {
			plTabButton = new PLTabButton();
			// Add builds a new button with a fresh OID, while Update edits the selected button
			// object in place.
			plTabButton.plOId = ObjectUtility.getNewObjectID36();
		} else {
			plTabButton = selectedTabButton;
			plTabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
		}

		// Copies the form's values onto the button before the range check below reads plSeq.
		plTabButton = getBtnInfoPanel().getFillVaueButton(plTabButton);

		if (plPageDefination != null) {
			plTabButton.plTableOId = plPageDefination.plOId;
		}

		// 判断按钮编号的范围不能超出：1-63
		if (plTabButton.plSeq < 1 || plTabButton.plSeq > 63) {

			// For example, plSeq 0 or 64 is rejected here before any remote call, while 1 and 63
			// pass.
			JOptionPane.showMessageDialog(this, "按序号超出范围，请修改，按钮【编号】只能在【1-63】范围内。", "系统提示", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (flag == OptMode.Add) {
			plTabButton.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
		}
		plTabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
		plTabButton.plAreaType = this.buttonArea;

		try {
			if (flag == OptMode.Add) {
				// The service reports a duplicate number within the page by returning false.
				boolean success = UITools.getService().savePLTabButton(plTabButton);
				if (!success) {
					JOptionPane.showMessageDialog(this, "编号重复，编号已经在当前页签下存在！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			} else if (flag == OptMode.Update) {
				boolean success = UITools.getService().updatePLTabButton(plTabButton);
				if (!success) {
					JOptionPane.showMessageDialog(this, "修改失败！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存按钮信息时发生异常："+e.getMessage(), "系统提示", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// 删除按钮参数表中的有关参数
		if (flag == OptMode.Update) {
			try {
				// Parameters are replaced as a whole: the old rows are deleted here and the
				// table's current rows are inserted below.
				UITools.getService().deletePLCommandParameterByTabButtonId(plTabButton.plOId);
			} catch (PLException e) {
				e.printStackTrace();
			}
		}

		// 获取按钮参数
		LinkedHashMap<String, String> buttonParams = getBtnInfoPanel().getParamTablePanel().getButtonParams();
		if (!buttonParams.isEmpty()) {

			Iterator<Map.Entry<String, String>> iterator = buttonParams.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				// For example, {"a":"1","b":""} leaves only "a"; an entry with an empty key or an
				// empty value is never saved.
				if (StringUtils.isEmpty(next.getKey()) || StringUtils.isEmpty(next.getValue())) {
					iterator.remove();
				}
			}
		}

		if (!buttonParams.isEmpty()) {
			Iterator<Map.Entry<String, String>> kvItor = buttonParams.entrySet().iterator();
			while (kvItor.hasNext()) {
				Map.Entry<String, String> next = kvItor.next();
				// Each parameter gets its own new OID and is linked to the button through
				// plCommandOId. They are saved one at a time, and the first failure returns before
				// the tree refresh and before cancelling back to View.
				PLCommandParameter plCommandParameter = new PLCommandParameter();
				plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
				plCommandParameter.plCommandOId = plTabButton.plOId;
				plCommandParameter.plKey = next.getKey();
				plCommandParameter.plValue = next.getValue();
				plCommandParameter.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				plCommandParameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().savePLCommandParameter(plCommandParameter);
				} catch (PLException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, "保存按钮信息时发生异常："+e.getMessage(), "系统提示", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
		if (flag == OptMode.Add) {
			// 重新加载Tree数据
			TreePath selectedPath = buttonTree.getSelectionPath();
			// Add rebuilds the node that was selected and then selects the child whose OID matches
			// the new button.
			refreshTreeNode(selectedPath);
			selectChildPath(selectedPath, plTabButton.plOId);
		} else {
			// Update rebuilds the parent of the edited node, so a changed label or order shows
			// among its siblings.
			TreePath selectedPath = buttonTree.getSelectionPath();
			if (selectedPath != null) {
				TreePath parentPath = selectedPath.getParentPath();
				refreshTreeNode(parentPath);
			}
		}
		// Returns to View mode; the tree is then re-enabled.
		cancelBtnListener();

		buttonTree.setEnabled(true);
	}

	/**
	 * @interface 描述__取消按钮事件
	 */
	protected void cancelBtnListener() {

		// Resets to View, reloads the form read-only and hides the parameter-table buttons. Edit
		// and delete are re-enabled only when a button, not the root, is selected.
		flag = OptMode.View;
		btnInfoPanel.setOptMode(flag);
		refreshSettingsPanel();
		createButtonBtn.setEnabled(true);
		if (selectedTabButton != null) {
			editButtonBtn.setEnabled(true);
			deleteButtonBtn.setEnabled(true);
		}

		saveBtn.setEnabled(false);
		cancelBtn.setEnabled(false);

		flag = OptMode.View;
		buttonTree.setEnabled(true);

		btnInfoPanel.getParamTablePanel().setEditable(false);
		btnInfoPanel.getParamTablePanel().setShowButton(false);

	}

	/**
	 * @interface 描述__选中节点
	 */
	protected void selectChildPath(TreePath parentPath, String ploid) {
		// Expands the parent and selects the child with the given OID. Since the reload has
		// collapsed the children, child i sits at the parent's row + i + 1. For example, a parent
		// on row 2 with the match at index 1 selects row 4.
		if (parentPath == null) {
			return;
		}
		buttonTree.expandPath(parentPath);
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
		int childCount = parentNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
			ClientPLTabButton cptb = (ClientPLTabButton) childNode.getUserObject();
			PLTabButton ptb = cptb.getPtb();
			if (ploid.equals(ptb.plOId)) {
				int row = buttonTree.getRowForPath(parentPath);
				buttonTree.setSelectionRow(row + i + 1);
				break;
			}
		}

	}

	/**
	 * Returns "" for null and the trimmed text otherwise.
	 */
	public String getNotNullString(String str) {
		if (str == null) {
			return "";
		}
		return str.trim();
	}

	/**
	 * True when a node is selected and, unless allowRoot is set, that node is not the root.
	 */
	private boolean checkSelectedIsButtonNode(boolean allowRoot) {
		TreePath selectedPath = buttonTree.getSelectionPath();
		if (selectedPath == null) {
			return false;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		if (!allowRoot && node.isRoot()) {
			return false;
		}

		return true;
	}

	/**
	 * Shows a prompt and returns false when checkSelectedIsButtonNode fails.
	 */
	private boolean isCanContinue(boolean allowRoot) {

		// 请先选择有效的按钮！
		if (!checkSelectedIsButtonNode(allowRoot)) {
			VCIJOptionPane.showMessage(this, "请先选择有效的按钮！");
			return false;
		}
		return true;
	}

	/**
	 * The root cannot be copied. Only the OID goes to the clipboard; paste re-reads the button and
	 * its parameters from the service.
	 */
	private void copy() {

		if (!isCanContinue(false)) {
			return;
		}

		TreePath selectedPath = buttonTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		ClientPLTabButton btn = (ClientPLTabButton) node.getUserObject();
		String tabBtnOid = btn.getPtb().plOId;

		// 发送到剪切板
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(tabBtnOid), null);
	};

	/**
	 * The root is allowed as the target, in which case the copy is placed at the top level.
	 * Clipboard content without a string flavour is ignored without a message.
	 */
	private void paste() {

		if (!isCanContinue(true)) {
			return;
		}

		try {
			Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				Object obj = trans.getTransferData(DataFlavor.stringFlavor);
				if (obj instanceof String) {
					String tabBtnOid = (String) obj;
					pasteTabBtnToNewCompt(tabBtnOid);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

			VCIJOptionPane.showError(this, "从剪切模板中提取数据时发生错误！\n" + e.getMessage());
		}

	};

	/** 执行粘贴 */
	private void pasteTabBtnToNewCompt(String tabBtnOid) {

		try {
			// 复制的是否为有效按钮？
			PLTabButton btn = UITools.getService().getPLTabButtonById(tabBtnOid);
			// An empty plOId from the service is treated as "no such button".
			if ("".equals(btn.plOId)) {
				VCIJOptionPane.showMessage(this, "按钮无效，无法执行粘贴！");
				return;
			}

			// 加入到当前选中节点下及设置属性：组件 OID
			addButtonToTree(btn);

		} catch (PLException e) {
			e.printStackTrace();
			VCIJOptionPane.showError(this, "根据oid查询按钮时发生错误！\n" + e.getMessage());
		}

	}

	/** 添加按钮到树上 */
	private void addButtonToTree(PLTabButton btnSrc) {

		// The parent OID is "" when the root is selected and the selected button's OID otherwise.
		// The copy always goes to the current page, and afterwards the whole tree is rebuilt from
		// row 0.
		String parentOid = "";

		TreePath selectedPath = buttonTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		if (node.getUserObject() instanceof String) {
			parentOid = "";
		} else if (node.getUserObject() instanceof ClientPLTabButton) {
			ClientPLTabButton btnSelected = (ClientPLTabButton) node.getUserObject();
			parentOid = btnSelected.getPtb().plOId;
		}

		// 保存按钮
		doPasteDet(btnSrc, parentOid, new String[] { plPageDefination.plOId }, true);
		refreshTreeNode(buttonTree.getPathForRow(0));
	}

	/**
	 * Loads the source button's parameters once, builds one clone of the button and its parameters
	 * for each target component, and saves all of them in a single call.
	 */
	private void doPasteDet(final PLTabButton btnSrc, String btnParentOid, String[] targetComptOids,
			boolean showSuccessMessage) {

		// 执行粘贴
		// 查询按钮参数
		PLCommandParameter[] cmdParSrcs = new PLCommandParameter[0];
		try {
			cmdParSrcs = UITools.getService().getPLCommandParametersByCommandOId(btnSrc.plOId);
		} catch (PLException e) {
			e.printStackTrace();
			VCIJOptionPane.showError(this, "查询按钮参数时发生错误！\n" + e.getMessage());
			return;
		}

		List<PLTabButton> newBtns = new LinkedList<PLTabButton>();
		List<PLCommandParameter> newBtnParams = new LinkedList<PLCommandParameter>();

		for (String comptOid : targetComptOids) {

			doPastDetToCompt(btnSrc, cmdParSrcs, btnParentOid, comptOid, newBtns, newBtnParams);
		}

		// 保存复制后新建的Button和参数值
		doSaveNewPLTabButtonAndParams(newBtns, newBtnParams, this, showSuccessMessage);
	}

	/**
	 * Runs the save on a thread driven by a process bar. setProcessBarCancel(true) in finally
	 * closes the bar on success and on failure.
	 */
	private void doSaveNewPLTabButtonAndParams(//
			final List<PLTabButton> newBtns, //
			final List<PLCommandParameter> newBtnParams, //
			final Component messageOwnerCompt, //
			final boolean showSuccessMessage) {

		final QANProcessBarFrame frame = new QANProcessBarFrame();
		final QANProcessBar bar = new QANProcessBar(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					frame.setContent("正在保存按钮，请稍候...");
					// Buttons and parameters are sent to the service together in one call.
					UITools.getService().savePLTabButtonAndParams(
							newBtns.toArray(new PLTabButton[0]),
							newBtnParams.toArray(new PLCommandParameter[0]));
					frame.setProcessBarCancel(true);

					if (showSuccessMessage) {
						VCIJOptionPane.showMessage(messageOwnerCompt, "保存按钮成功！");
					}
				} catch (PLException e) {
					e.printStackTrace();

					frame.setProcessBarCancel(true);
					VCIJOptionPane.showError(messageOwnerCompt, "保存按钮（包含按钮参数）时发生错误！\n" + e.getMessage());
				} finally {

					frame.setProcessBarCancel(true);
				}
			}
		}), this, frame, false);

		bar.setTitle("保存按钮");
		frame.setTitle(bar.getTitle());
		bar.setVisible(true);

	}

	/**
	 * Clones the source button and its parameters into the shared result lists. Each cloned
	 * parameter's plCommandOId points at the cloned button's OID. Parent and table OIDs are set
	 * after cloning and override the source's values.
	 */
	private void doPastDetToCompt(PLTabButton btnSrc, PLCommandParameter[] cmdParamsSrc, String btnParentOid,
			String targetComptOid, List<PLTabButton> newBtns, List<PLCommandParameter> newBtnParams) {
		// 执行复制
		PLTabButton btn = PortalUtil.getInstance().clonePLTabButton(btnSrc);
		// 保存复制后新建的Button
		newBtns.add(btn);

		for (int i = 0; i < cmdParamsSrc.length; i++) {

			PLCommandParameter newParam = PortalUtil.getInstance().clonePLCommandParameter(cmdParamsSrc[i]);
			newParam.plCommandOId = btn.plOId;
			newBtnParams.add(newParam);
		}

		btn.plParentOid = btnParentOid;
		btn.plTableOId = targetComptOid;

	}

	/**
	 * Opens the target picker and proceeds only on OK. Every chosen component gets a top-level
	 * copy with an empty parent OID; the root cannot be the source.
	 */
	private void copyToOther() {

		if (!isCanContinue(false)) {
			return;
		}

		ButtonCopyToOtherComptDialog dlg = new ButtonCopyToOtherComptDialog(this);

		dlg.buildDialog();

		dlg.setVisible(true);

		VCIJDialog.DialogResult dlgRes = dlg.getDialogResult();
		if (dlgRes == VCIJDialog.DialogResult.OK) {

			List<String> targetComptOids = dlg.getTargetComptOidList();

			PLTabButton btnSrc = this.getSelectedPLTabButton();

			doPasteDet(btnSrc, "", //
					targetComptOids.toArray(new String[0]), true);
		}
	}

	/**
	 * Returns the selected button, or null when nothing or only the root is selected.
	 */
	private PLTabButton getSelectedPLTabButton() {
		TreePath selectedPath = buttonTree.getSelectionPath();
		if (selectedPath == null) {
			return null;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		if (node.getUserObject() instanceof ClientPLTabButton) {
			ClientPLTabButton btnSelected = (ClientPLTabButton) node.getUserObject();
			return btnSelected.getPtb();
		}

		return null;
	}

	public boolean isShowCopyButton() {
		return showCopyButton;
	}

	public void setShowCopyButton(boolean showCopyButton) {
		this.showCopyButton = showCopyButton;
	}

	public boolean isShowPasteButton() {
		return showPasteButton;
	}

	public void setShowPasteButton(boolean showPasteButton) {
		this.showPasteButton = showPasteButton;
	}

	public boolean isShowPasteToOther() {
		return showPasteToOther;
	}

	public void setShowPasteToOther(boolean showPasteToOther) {
		this.showPasteToOther = showPasteToOther;
	}

	public boolean isShowJoinBtn() {
		return showJoinBtn;
	}

	public void setShowJoinBtn(boolean showJoinBtn) {
		this.showJoinBtn = showJoinBtn;
	}

	public boolean isShowExitBtn() {
		return showExitBtn;
	}

	public void setShowExitBtn(boolean showExitBtn) {
		this.showExitBtn = showExitBtn;
	}

	/**
	 * Returns the field's list itself; toolbar buttons are taken from it only while the toolbar is
	 * built.
	 */
	public List<JButton> getOtherCustomButtons() {
		return otherCustomButtons;
	}

	public void setOtherCustomButtons(List<JButton> otherCustomButtons) {
		this.otherCustomButtons = otherCustomButtons;
	}

	/**
	 * buttonTree
	 * @return the buttonTree
	 */
	public JTree getButtonTree() {
		return buttonTree;
	}

}
