/*
 * Swing panel for managing version rules. The left side is a tree of the rules fetched from
 * VRClientStart.getService(); the right side is a form for viewing, creating or editing one rule.
 * Clicking a tree node calls treeSelection to unwrap the VersionRuleWrapper, and addVersionrule1
 * then fills the shared text fields. Create and modify switch into an edit state that disables
 * browsing and enables save/cancel. Save then calls add or modify on the service according to
 * modifyFlag and rebuilds the tree with createTree. Both form builders reuse the same field
 * instances, so editability and installed documents carry over between forms.
 */
package com.taltatro.client.omd.versionrule.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.client.omd.versionrule.delegate.VersionRuleClientDelegate;
import com.taltatro.client.omd.versionrule.itf.InterVer;
import com.taltatro.client.omd.versionrule.pubimpl.InterVerManager;
import com.taltatro.client.omd.versionrule.util.VersionRuleWrapper;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;

public class VersionRulePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	String no1 = null;
	String no2 = null;
	String no3 = null;
	String no4 = null;
	String no5 = null;
	String no6 = null;
	String no7 = null;
	/**
	 * Holds the most recently built form panel; addVerpanel and addVersionrule1 each replace it
	 * with a fresh panel.
	 */
	private VersionRule versionRule = null;
	// 定义控件
	private JTextField jtf1 = new JTextField(40);
	private JTextField jtf2 = new JTextField(40);
	private JTextField jtf3 = new JTextField(40);
	private JTextField jtf4 = new JTextField(40);
	private JTextField jtf5 = new JTextField(40);
	private JTextField jtf6 = new JTextField(40);
	private JTextField jtf7 = new JTextField(40);
	private JLabel jl1 = new JLabel("名称");
	private JLabel jl2 = new JLabel("标签");
	private JLabel jl3 = new JLabel("跳跃字符");
	private JLabel jl4 = new JLabel("初始值");
	private JLabel jl5 = new JLabel("步长");
	private JLabel jl6 = new JLabel("前缀");
	private JLabel jl7 = new JLabel("后缀");
	private JLabel jl8 = new JLabel("描述");
	
	private JLabel jl11 = new JLabel("名称（不能为空）");
	private JLabel jl22 = new JLabel("标签（对名称的解释）");
	private JLabel jl33 = new JLabel("跳跃字符（以逗号分隔）");
	private JLabel jl44 = new JLabel("初始值（不能为空）");
	private JLabel jl55 = new JLabel("步长（不能为空）");
	private JLabel jl66 = new JLabel("前缀（可以为空）");
	private JLabel jl77 = new JLabel("后缀（可以为空）");
	private JLabel jl88 = new JLabel("描述（可以为空）");
	
	private JTextField textField = new JTextField();
	private JButton sel = new JButton("定位");
	private JTextArea jta = new JTextArea(3, 40);
	
	private JPanel jp;

	/**
	 * createTree runs first so scrollPane already shows a tree when initUI places it. initUI must
	 * run before any button call, because it creates the buttons and every later line would
	 * otherwise dereference null.
	 */
	public VersionRulePanel()
	{
		createTree();
		initUI();
		// Starts in browse state: nothing is being edited, so save and cancel stay off until
		// create or modify is pressed.
		this.saveButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		addListeneradd();
		addListenermodify();
		addListenerdelete();
		addListenersave();
		addListenercancel();
		addListenner();
		btnExp.addActionListener(new ExpActionListener());
		btnImp.addActionListener(new ImpActionListener());
	}
	
	private void addListenercancel()
	{
		this.cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				
				// Only a Yes answer leaves edit mode and clears the
				// form.
				int i = JOptionPane.showConfirmDialog(null,
						"您确定要执行取消操作吗？");
				if (i != JOptionPane.YES_OPTION)
				{
					return;
				}
				// Together these restore the browse state: add, modify, delete, check and the tree
				// are enabled again, and save and cancel are disabled.
				buttonManager();
				buttonManager1();
				mainJPanel.removeAll();
				mainJPanel.updateUI();
			}
		});
	}
	
	private void addListenersave()
	{
		this.saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Name, initial value and step are the required fields. The check runs before
				// buttonManager, so a rejected save keeps the panel in edit state with its input
				// intact.
				if (jtf1.getText().equals("") || jtf3.getText().equals("") || jtf4.getText().equals(""))
				{
					JOptionPane.showMessageDialog(null, "请检查输入的数据，将数据补充完整！");
					return;
				}
				
				buttonManager();
				String name = jtf1.getText();
				if (modifyFlag)
				{
					// The tree is disabled while editing, so this still returns the rule selected
					// when modify was pressed. treeSelection also makes every field read-only as a
					// side effect.
					VersionRule seletedVR = treeSelection();
					if (seletedVR == null)
					{
						JOptionPane.showMessageDialog(getThis(), "请选择版本规则!", "请选择版本规则", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The name is not copied back, so a modify keeps the rule's name; only the
					// other fields and the modifier change.
					seletedVR.tag = jtf7.getText();
					seletedVR.jumpCharacter = jtf2.getText();
					seletedVR.initialValue = jtf3.getText();
					seletedVR.stepLength = jtf4.getText();
					seletedVR.prefixion = jtf5.getText();
					seletedVR.suffix = jtf6.getText();
					seletedVR.description = jta.getText();
					String userName = ClientSessionUtility.getCurUserName();
					seletedVR.modifier = userName;
					try
					{
						// The service reports failure with false rather than an exception; both
						// cases show the same failure dialog and leave the form as it is.
						if (!VRClientStart.getService().modifyVersionRule(seletedVR))
						{
							JOptionPane.showMessageDialog(getThis(), "保存失败!", "保存失败", JOptionPane.ERROR_MESSAGE);
							return;
						}
						else
						{
							JOptionPane.showMessageDialog(getThis(), "保存成功!", "保存成功",
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
					catch (PLException e1)
					{
						e1.printStackTrace();
						JOptionPane.showMessageDialog(getThis(), "保存失败!", "保存失败", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				else
				{
					try
					{
						// A rule returned with a non-empty name is taken to mean the name already
						// exists. The add only continues when the returned name is empty.
						VersionRule vr = VRClientStart.getService().getVersionRule(name);
						if (!vr.name.equals(""))
						{
							JOptionPane.showMessageDialog(getThis(), "名称重复请更换名称!", "名称重复", JOptionPane.WARNING_MESSAGE);
							return;
						}
						VersionRule newVR = new VersionRule();
						newVR.name = jtf1.getText();
						newVR.tag = jtf7.getText();
						newVR.jumpCharacter = jtf2.getText();
						newVR.initialValue = jtf3.getText();
						newVR.stepLength = jtf4.getText();
						newVR.prefixion = jtf5.getText();
						newVR.suffix = jtf6.getText();
						newVR.description = jta.getText();
						String userName = ClientSessionUtility.getCurUserName();
						// A new rule records the current user as both creator and modifier; a
						// modify only updates the modifier.
						newVR.creator = userName;
						newVR.modifier = userName;
						if (!VRClientStart.getService().addVersionRule(newVR))
						{
							JOptionPane.showMessageDialog(getThis(), "保存失败!", "保存失败", JOptionPane.ERROR_MESSAGE);
							return;
						}
						else
						{
							JOptionPane.showMessageDialog(getThis(), "保存成功!", "保存成功",
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
					catch (PLException e1)
					{
						e1.printStackTrace();
						JOptionPane.showMessageDialog(getThis(), "保存失败!", "保存失败", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// Rebuilds the tree from the service so the saved rule appears. createTree has
				// already put the new tree into scrollPane, so re-adding the pane to the west
				// panel is enough to show it.
				createTree();
				westJPanel.add(scrollPane, BorderLayout.CENTER);
				westJPanel.updateUI();
				buttonManager1();
				mainJPanel.removeAll();
				mainJPanel.updateUI();
			}
		});
	}
	
	private void addListenermodify()
	{
		final HashMap<String, String> map = new HashMap<String, String>();
		this.modifyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int i = JOptionPane.showConfirmDialog(null,
						"您确定要执行修改操作吗？");
				
				if (mainJPanel == null)
				{
					return;
				}
				// Tells the save listener to call modifyVersionRule on the selected rule instead
				// of addVersionRule.
				modifyFlag = true;
				
				// treeSelection leaves all fields read-only, so the editability set below must
				// come after this call to take effect.
				VersionRule versionRule = treeSelection();
				if (versionRule == null)
				{
					JOptionPane.showMessageDialog(getThis(), "请选择版本规则!", "请选择版本规则", JOptionPane.ERROR_MESSAGE);
					return;
				}
				ArrayList<InterVer> interVerList = InterVerManager.getInstance().getInterVerList();
				
				if (interVerList != null && interVerList.size() != 0)
				{
					Iterator i1 = interVerList.iterator();
					while (i1.hasNext())
					{
						InterVer interVer = (InterVer) i1.next();
						// The first InterVer that uses the rule stops the loop, so any use
						// decides it. A rule in use has its jump character, initial value,
						// step, prefix and suffix locked.
						ArrayList<String> usedNameList = interVer.getUsedNameList(versionRule.name);
						if (usedNameList == null || usedNameList.size() <= 0)
						{
							jtf2.setEditable(true);
							jtf3.setEditable(true);
							jtf4.setEditable(true);
							jtf5.setEditable(true);
							jtf6.setEditable(true);
						}
						else
						{
							jtf2.setEditable(false);
							jtf3.setEditable(false);
							jtf4.setEditable(false);
							jtf5.setEditable(false);
							jtf6.setEditable(false);
							break;
						}
					}
				}
				else
				{
					jtf1.setEditable(true);
				}
				
				// The name stays read-only when modifying because it identifies the rule and save
				// never writes it back. Tag and description can always be edited.
				jtf1.setEditable(false);
				jtf7.setEditable(true);
				jta.setEditable(true);
				
				addButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				checkButton.setEnabled(false);
				// Disabling the tree stops the selection from changing mid-edit, which save
				// depends on when it reads treeSelection again.
				tree.setEnabled(false);
				mainJPanel.removeAll();
				mainJPanel.add(addVersionrule1(versionRule), BorderLayout.CENTER);
				mainJPanel.updateUI();
				saveButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});
	}
	
	private String nodeName = null;
	private String ssss = "";
	private String associated = "";
	private int count = 0;
	private VersionRuleClientDelegate versionRuleClientDelegate = null;
	
	private void addListenerdelete()
	{
		this.deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Only a leaf can be deleted, which keeps the root label node out. Without a
				// selection, getLastSelectedPathComponent returns null.
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				
				if (selectedNode == null || !selectedNode.isLeaf())
				{
					JOptionPane.showMessageDialog(null, "请先选中要删除的项");
					return;
				}
				
				Object[] options = { "Yes", "No" };
				// Option 0 is "Yes", and "No" is preselected. Choosing No or closing the dialog
				// (which returns CLOSED_OPTION) gives a non-zero value and aborts.
				int n = JOptionPane.showOptionDialog(VersionRulePanel.getInstance(), "确认是否删除版本规则\"" + selectedNode.toString() + "\"", "版本规则删除",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (n != 0)
				{
					return;
				}
				nodeName = selectedNode.toString();
				
				try
				{
					// Every InterVer registered with InterVerManager is asked for the names it
					// uses with this rule; any non-empty answer blocks the delete before the
					// service is called.
					ArrayList<InterVer> interVerList = InterVerManager.getInstance().getInterVerList();
					Iterator i = interVerList.iterator();
					while (i.hasNext())
					{
						InterVer interVer = (InterVer) i.next();
						ArrayList<String> usedNameList = interVer.getUsedNameList(nodeName);
						if (usedNameList != null && usedNameList.size() > 0)
						{
							JOptionPane.showMessageDialog(null, "该版本已被使用不允许删除");
							return;
						}
					}
					
					VersionRule seletedVR = treeSelection();
					if (seletedVR != null)
					{
						try
						{
							if (VRClientStart.getService().deleteVersionRule(seletedVR))
							{
								JOptionPane.showMessageDialog(getThis(), "删除成功!", "删除成功",
										JOptionPane.INFORMATION_MESSAGE);
							}
							else
							{
								JOptionPane.showMessageDialog(getThis(), "删除失败!", "删除失败",
										JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						catch (PLException e1)
						{
							e1.printStackTrace();
						}
					}
					else
					{
						JOptionPane.showMessageDialog(getThis(), "请选择版本规则!", "请选择版本规则", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Reached after a successful delete and also after a caught exception. The tree is
				// reloaded from the service and the panel returns to browse state with an empty
				// form.
				createTree();
				scrollPane.setViewportView(tree);
				
				westJPanel.add(scrollPane, BorderLayout.CENTER);
				westJPanel.updateUI();
				buttonManager();
				buttonManager1();
				mainJPanel.removeAll();
				mainJPanel.updateUI();
				createTree();
				westJPanel.updateUI();
				centerJPanel.updateUI();
			}
		});
	}
	
	/**
	 * Lazily created shared instance; cleanInstance drops it, so the next getInstance builds a new
	 * panel with a fresh tree from the service.
	 */
	private static VersionRulePanel attribpanel = null;
	
	public static void cleanInstance()
	{
		attribpanel = null;
	}
	
	public static VersionRulePanel getInstance()
	{
		if (attribpanel == null)
		{
			attribpanel = new VersionRulePanel();
		}
		return attribpanel;
	}
	
	/**
	 * Returns the rule behind the last selected tree node, or null when nothing is selected, the
	 * root is selected, or an exception occurs. Every call first makes all form fields read-only,
	 * so callers that need editable fields must set editability afterwards.
	 */
	public VersionRule treeSelection()
	{
		try
		{
			jtf1.setEditable(false);
			jtf2.setEditable(false);
			jtf3.setEditable(false);
			jtf4.setEditable(false);
			jtf5.setEditable(false);
			jtf6.setEditable(false);
			jtf7.setEditable(false);
			jta.setEditable(false);
			Document doc = null;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null)
			{
				return null;
			}
			// The root node's user object is a String label, so selecting it yields null here.
			if (!(node.getUserObject() instanceof VersionRuleWrapper))
			{
				return null;
			}
			VersionRuleWrapper vrWrapper = (VersionRuleWrapper) node.getUserObject();
			return vrWrapper.getVR();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Rebuilds the whole tree: one root label plus one leaf per rule, in the order the service
	 * returns them. If the service call throws, the stack trace is printed and the tree shows only
	 * the root.
	 */
	public void createTree()
	{
		DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("版本规则");
		try
		{
			String versionrulename = "";
			VersionRule[] vrs = VRClientStart.getService().getVersionRules();
			for (VersionRule vr : vrs)
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(new VersionRuleWrapper(vr));
				node1.add(node);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// A new JTree replaces the old one on each call, so the old selection and listeners are
		// dropped. That is why the mouse listener is attached again here each time.
		tree = new JTree(node1);
		tree.setCellRenderer(new OmdTreeCellRenderer());
		scrollPane.setViewportView(tree);
		tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// Any click, on the root or a rule, clears the form. Only a click that selects a
				// rule refills it, read-only, because treeSelection locks the fields.
				VersionRule versionRule = treeSelection();
				westJPanel.removeAll();
				westJPanel.add(scrollPane);
				westJPanel.updateUI();
				
				mainJPanel.removeAll();
				if (versionRule != null)
				{
					mainJPanel.add(addVersionrule1(versionRule), BorderLayout.CENTER);
				}
				mainJPanel.updateUI();
			}
		});
	}
	
	private JPanel mainJPanel;
	private JPanel centerJPanel;
	private JPanel left = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	private JPanel westTopJPanel;
	private JPanel westJPanel = new JPanel();
	private JScrollPane west_scrollPane = new JScrollPane();
	private JScrollPane main_scrollPane = new JScrollPane();
	
	private JTree tree;
	
	/**
	 * Lays out the button bar at the top and, in the center, a two-column grid: a search row above
	 * the tree on the left, and the form on the right inside a scroll pane.
	 */
	private void initUI()
	{
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		// 北 添加 按钮
		northJPanel = new JPanel();
		FlowLayout fl = (FlowLayout) northJPanel.getLayout();
		fl.setAlignment(FlowLayout.CENTER);
		JScrollPane northJScrollPane = new JScrollPane();
		northJScrollPane.setViewportView(northJPanel);
		
		this.add(northJPanel, BorderLayout.PAGE_START);
		
		addButton = new JButton("创建");
		modifyButton = new JButton("修改");
		deleteButton = new JButton("删除");
		checkButton = new JButton("查看使用范围");
		saveButton = new JButton("保存");
		cancelButton = new JButton("取消");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");

		northJPanel.add(this.addButton);
		northJPanel.add(this.modifyButton);
		northJPanel.add(this.deleteButton);
		northJPanel.add(this.checkButton);
		northJPanel.add(this.saveButton);
		northJPanel.add(this.cancelButton);
		northJPanel.add(this.btnExp);
		northJPanel.add(this.btnImp);
		
		// 中
		centerJPanel = new JPanel();
		centerJPanel.setLayout(new GridBagLayout());
		this.westJPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		this.westJPanel.setAutoscrolls(true);
		// gbc is reused for the form column below. The tree column has weightx 1 and the form
		// column weightx 4, so the form gets about four fifths of any extra width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		centerJPanel.add(left, gbc);
		
		// The search text field takes horizontal space with weightx 0.7; the locate button after
		// it uses default constraints and keeps its preferred size.
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 0.7d;
		gb.weighty = 0d;
		gb.fill = GridBagConstraints.HORIZONTAL;
		
		westTopJPanel = new JPanel();
		westTopJPanel.setLayout(new GridBagLayout());
		westTopJPanel.add(textField, gb);
		westTopJPanel.add(sel);
		sel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Finds a rule whose name equals the trimmed text exactly and selects its node.
				// Selecting a path programmatically does not go through the mouse listener, so the
				// form on the right is not refilled.
				String test = textField.getText().trim();
				DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());
				// reload fires a structure change on the whole model before the walk, so the tree
				// redraws from the root.
				model.reload();
				TreeNode root = (TreeNode) model.getRoot();
				// The postorder walk visits the leaves before the root; the root holds a String
				// and is skipped. The first matching name wins.
				PostorderEnumeration post = new PostorderEnumeration(root);
				while (post.hasMoreElements())
				{
					DefaultMutableTreeNode ele = (DefaultMutableTreeNode) post.nextElement();
					if (ele.getUserObject() instanceof VersionRuleWrapper)
					{
						VersionRuleWrapper vrWrapper = (VersionRuleWrapper) ele.getUserObject();
						if (vrWrapper != null && vrWrapper.getVR() != null)
						{
							if (vrWrapper.getVR().name.equals(test))
							{
								TreeNode[] path = ele.getPath();
								TreePath path_ = new TreePath(path);
								tree.setSelectionPath(path_);
								return;
							}
						}
					}
				}
				// Reached only when no node matched. Empty input gets a prompt to enter a rule,
				// while any other text is reported as an unknown rule.
				if (test.equals(""))
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入版本规则", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }版本规则不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		// Same search as the locate button, triggered when Enter is pressed in the search field.
		textField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JTextField text = (JTextField) e.getSource();
				String test = text.getText().trim();
				DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());
				model.reload();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration post = new PostorderEnumeration(root);
				while (post.hasMoreElements())
				{
					DefaultMutableTreeNode ele = (DefaultMutableTreeNode) post.nextElement();
					if (ele.getUserObject() instanceof VersionRuleWrapper)
					{
						VersionRuleWrapper vrWrapper = (VersionRuleWrapper) ele.getUserObject();
						if (vrWrapper != null && vrWrapper.getVR() != null)
						{
							if (vrWrapper.getVR().name.equals(test))
							{
								TreeNode[] path = ele.getPath();
								TreePath path_ = new TreePath(path);
								tree.setSelectionPath(path_);
								return;
							}
						}
					}
				}
				if (test.equals(""))
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入版本规则", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ " + test + " }版本规则不存在", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		westJPanel.setLayout(new BorderLayout(5, 5));
		westJPanel.add(scrollPane, BorderLayout.CENTER);
		
		left.setLayout(new BorderLayout(5, 5));
		left.add(this.westTopJPanel, BorderLayout.NORTH);
		left.add(westJPanel, BorderLayout.CENTER);
		
		mainJPanel = new JPanel();
		gbc.gridx = 1;
		gbc.weightx = 4;
		JScrollPane mainsJScrollPane = new JScrollPane();
		mainJPanel.setLayout(new BorderLayout(5, 5));
		mainsJScrollPane.setViewportView(mainJPanel);
		centerJPanel.add(mainsJScrollPane, gbc);
		
		JScrollPane scrollPane_center = new JScrollPane();
		scrollPane_center.setViewportView(centerJPanel);
		this.add(scrollPane_center, BorderLayout.CENTER);
	}
	
	private JButton addButton = null;
	private JButton modifyButton = null;
	private JButton deleteButton = null;
	private JButton checkButton = null;
	private JButton saveButton = null;
	private JButton cancelButton = null;
	private JPanel northJPanel = null;
	
	private boolean modifyFlag = false;
	
	private void addListeneradd()
	{
		this.addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (mainJPanel == null)
				{
					return;
				}
				modifyFlag = false;
				jtf1.setEditable(true);
				jtf2.setEditable(true);
				jtf3.setEditable(true);
				jtf4.setEditable(true);
				jtf5.setEditable(true);
				jtf6.setEditable(true);
				jtf7.setEditable(true);
				jta.setEditable(true);
				
				addButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				checkButton.setEnabled(false);
				tree.setEnabled(false);
				mainJPanel.removeAll();
				mainJPanel.add(addVerpanel(), BorderLayout.CENTER);
				mainJPanel.updateUI();
				saveButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});
	}
	
	/**
	 * Builds an empty creation form with the "required/optional" labels, clears the shared fields,
	 * and installs validation on them. Focus listeners are added on every call, and new documents
	 * replace the field contents, so these rules also apply when an existing rule is shown later.
	 */
	public JPanel addVerpanel()
	{
		jp = new JPanel();
		jp.setBackground(Color.WHITE);
		jp.setLayout(new BorderLayout(0, 0));
		// nodeName keeps the last value set by addVersionrule1 or the delete listener, so the
		// border title shows the most recently selected rule's text.
		jp.setBorder(BorderFactory.createTitledBorder(nodeName));
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		jp.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(15, 10, 5, 10);
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		jp.add(jl11, g);
		
		jtf1.setText("");

		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.gridx = 1;
		g1.gridy = 0;
		jtf1.updateUI();

		jp.add(jtf1, g1);
		g.gridx = 0;
		g.gridy = 1;
		jp.add(jl22, g);
		g.gridx = 1;
		g.gridy = 1;

		jtf7.setText("");

		jp.add(jtf7, g);
		g.gridx = 0;
		g.gridy = 2;
		jp.add(jl33, g);
		g.gridx = 1;
		g.gridy = 2;

		jtf2.setText("");
		
		jp.add(jtf2, g);
		g.gridx = 0;
		g.gridy = 3;
		jp.add(jl44, g);
		g.gridx = 1;
		g.gridy = 3;

		jtf3.setText("");
	
		jp.add(jtf3, g);
		g.gridx = 0;
		g.gridy = 4;
		jp.add(jl55, g);
		g.gridx = 1;
		g.gridy = 4;

		jtf4.setText("");
	
		jp.add(jtf4, g);
		g.gridx = 0;
		g.gridy = 5;
		jp.add(jl66, g);
		g.gridx = 1;
		g.gridy = 5;

		jtf5.setText("");
	
		jp.add(jtf5, g);
		g.gridx = 0;
		g.gridy = 6;
		jp.add(jl77, g);
		g.gridx = 1;
		g.gridy = 6;

		jtf6.setText("");

		jp.add(jtf6, g);
		g.gridx = 0;
		g.gridy = 7;
		jp.add(jl88, g);
		jta.setText("");
		jta.setLineWrap(true);
		
		g1.gridx = 1;
		g1.gridy = 7;
		jp.add(new JScrollPane(jta), g1);
		
		// Checks the name when focus leaves: it must be non-empty and consist only of letters and
		// spaces. For example, "Rev A" passes and "R1" is cleared.
		jtf1.addFocusListener(new FocusListener()
		{
			String regex = "[a-z A-Z]*";
			
			@Override
			public void focusLost(FocusEvent e)
			{
				if (jtf1.getText().equals("") || !jtf1.getText().matches(regex))
				{
					// substring(0, 2) cuts the label "名称（不能为空）" to "名称", so the message names just
					// the field. The other validators cut their labels the same way to 4, 3 and 2
					// characters.
					JOptionPane.showMessageDialog(null, (jl11.getText()).substring(0, 2) + "不能为空且只能为英文");
					jtf1.setText("");
					jtf1.requestDefaultFocus();
				}
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});
		
		jtf2.addFocusListener(new FocusListener()
		{
			// The jump character field may be empty. Otherwise the whole text must be letters or
			// digits, so "AB12" passes and "A,B" is cleared.
			String regex = "[A-Za-z0-9]+$";
			
			@Override
			public void focusLost(FocusEvent e)
			{
				if (!(jtf2.getText().equals("")) && !(jtf2.getText().matches(regex)))
				{
					JOptionPane.showMessageDialog(null, jl33.getText().substring(0, 4) + "只能为数字或者字母");
					jtf2.requestDefaultFocus();
					jtf2.setText("");
				}
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});
		jtf3.addFocusListener(new FocusListener()
		{
			String regex = "[A-Za-z0-9!@#$%^&*()-_=+{}':|;,.?/]+$";
			
			@Override
			public void focusLost(FocusEvent e)
			{
				// The initial value must be non-empty and the whole text must match the character
				// class; otherwise it is cleared.
				if (jtf3.getText().equals("") || !jtf3.getText().matches(regex))
				{
					JOptionPane.showMessageDialog(null, (jl44.getText()).substring(0, 3) + "不能为空且只能为数字或者字母或英文状态下的符号");
					jtf3.setText("");
					jtf3.requestDefaultFocus();
				}
				
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});
		
		// Caps the initial value at 32 characters. An insertion that would exceed the limit is
		// dropped whole rather than truncated: with 30 characters present, pasting 5 leaves 30.
		jtf3.setDocument(new PlainDocument()
		{
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				String text = jtf3.getText();
				int limit = 32;
				if (text.length() + str.length() > limit)
				{
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(null, "初始值不能超过32个字符");
					return;
				}
				super.insertString(offs, str, a);
			}
		});
		jtf4.addFocusListener(new FocusListener()
		{
			// matches() tests the whole text, so the step must be a single digit 1 to 9. For
			// example, "3" passes, while "0" and "10" are cleared.
			String regex = "[1-9]";
			
			@Override
			public void focusLost(FocusEvent e)
			{
				if (jtf4.getText().equals("") || !jtf4.getText().matches(regex))
				{
					JOptionPane.showMessageDialog(null, jl55.getText().substring(0, 2) + "不能为空且必须为1-9的正整数");
					jtf4.setText("");
					jtf4.requestDefaultFocus();
				}
				
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});
		
		jtf5.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Rejects a prefix that starts with whitespace: " v" is cleared, while "v " is
				// kept.
				String regex = "^\\s+.*";
				if (jtf5.getText().matches(regex))
				{
					JOptionPane.showMessageDialog(null, "前缀不能以空格开头");
					jtf5.setText("");
					jtf5.requestDefaultFocus();
					return;
				}
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});
		
		// Same 32-character all-or-nothing insertion limit as the initial value, applied to the
		// prefix.
		jtf5.setDocument(new PlainDocument()
		{
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				String text = jtf5.getText();
				int limit = 32;
				if (text.length() + str.length() > limit)
				{
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(null, "前缀不能超过32个字符");
					return;
				}
				super.insertString(offs, str, a);
			}
		});
		jtf6.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// A suffix matching this pattern is cleared and reported as ending in a space.
				String regex = "^*.\\s+$";
				if (jtf6.getText().matches(regex))
				{
					JOptionPane.showMessageDialog(null, "后缀不能以空格结尾");
					jtf6.setText("");
					jtf6.requestDefaultFocus();
				}
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
			}
			
		});
		jtf6.setDocument(new PlainDocument()
		{
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				String text = jtf6.getText();
				int limit = 32;
				if (text.length() + str.length() > limit)
				{
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(null, "后缀不能超过32个字符");
					return;
				}
				super.insertString(offs, str, a);
			}
		});
		
		// Limits the description to 255 characters with the same all-or-nothing rule as the
		// 32-character fields.
		jta.setDocument(new PlainDocument()
		{
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				String text = jta.getText();
				int limit = 255;
				if (text.length() + str.length() > limit)
				{
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(null, "名称不能超过255个字符");
					return;
				}
				super.insertString(offs, str, a);
			}
			
		});
		return jp;
	}
	
	/**
	 * Builds the view/edit form for an existing rule with the plain labels and fills the shared
	 * fields from it. It does not set editability, so the caller decides: treeSelection leaves
	 * fields read-only, and the modify listener unlocks some of them.
	 */
	public JPanel addVersionrule1(VersionRule versionRule)
	{
		// Refreshes nodeName from the current selection so the border title matches the rule
		// shown. If nothing is selected, the previous title is kept.
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selectedNode != null)
		{
			nodeName = selectedNode.toString();
		}
		
		jp = new JPanel();
		jp.setBackground(Color.WHITE);
		jp.setLayout(new BorderLayout(0, 0));
		jp.setBorder(BorderFactory.createTitledBorder(nodeName));
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		jp.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(15, 10, 5, 10);
		g.gridx = 0;
		g.gridy = 0;
		jp.add(jl1, g);
		
		jtf1.setText(versionRule.name);

		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.gridx = 1;
		g1.gridy = 0;
		jtf1.updateUI();

		jp.add(jtf1, g1);
		g.gridx = 0;
		g.gridy = 1;
		jp.add(jl2, g);
		g.gridx = 1;
		g.gridy = 1;

		jtf7.setText(versionRule.tag);
		jp.add(jtf7, g);
		g.gridx = 0;
		g.gridy = 2;
		jp.add(jl3, g);
		g.gridx = 1;
		g.gridy = 2;
		jtf2.setText(versionRule.jumpCharacter);
		jp.add(jtf2, g);
		g.gridx = 0;
		g.gridy = 3;
		jp.add(jl4, g);
		g.gridx = 1;
		g.gridy = 3;
		jtf3.setText(versionRule.initialValue);
		jp.add(jtf3, g);
		g.gridx = 0;
		g.gridy = 4;
		jp.add(jl5, g);
		g.gridx = 1;
		g.gridy = 4;
		jtf4.setText(versionRule.stepLength);
		jp.add(jtf4, g);
		g.gridx = 0;
		g.gridy = 5;
		jp.add(jl6, g);
		g.gridx = 1;
		g.gridy = 5;
		jtf5.setText(versionRule.prefixion);
		jp.add(jtf5, g);
		g.gridx = 0;
		g.gridy = 6;
		jp.add(jl7, g);
		g.gridx = 1;
		g.gridy = 6;
		jtf6.setText(versionRule.suffix);
		jp.add(jtf6, g);
		g.gridx = 0;
		g.gridy = 7;
		jp.add(jl8, g);
		jta.setText(versionRule.description);
		jta.setLineWrap(true);
		
		g1.gridx = 1;
		g1.gridy = 7;
		jp.add(new JScrollPane(jta), g1);
		return jp;
	}
	
	/**
	 * Browse state: enables add, modify, delete, check and the tree. buttonManager1 completes it
	 * by turning off save and cancel.
	 */
	public void buttonManager()
	{
		this.addButton.setEnabled(true);
		this.modifyButton.setEnabled(true);
		this.deleteButton.setEnabled(true);
		this.checkButton.setEnabled(true);
		this.tree.setEnabled(true);
	}
	
	public void buttonManager1()
	{
		this.saveButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
	}
	
	/**
	 * Edit state, the inverse of buttonManager plus buttonManager1: browsing controls off, save
	 * and cancel on.
	 */
	public void buttonManager2()
	{
		this.addButton.setEnabled(false);
		this.modifyButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.checkButton.setEnabled(false);
		this.tree.setEnabled(false);
		this.saveButton.setEnabled(true);
		this.cancelButton.setEnabled(true);
	}
	
	/**
	 * Opens UsedToDialog for the selected node's display text, after rejecting no selection, an
	 * empty text, or the one label text checked here.
	 */
	private void addListenner()
	{
		this.checkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (selectedNode == null)
				{
					JOptionPane.showMessageDialog(null, "请选中要查看的版本号", "无版本号", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				String name = selectedNode.toString();
				if (name == null || name.equals("") || name.equals("版本号规则"))
				{
					JOptionPane.showMessageDialog(null, "请选中要查看的版本号", "无版本号", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				UsedToDialog usedToDialog = new UsedToDialog(name);
				usedToDialog.setVisible(true);
			}
		});
	}
	
	/**
	 * Lets anonymous listeners use the panel as a dialog parent, since this inside them refers to
	 * the listener.
	 */
	public JPanel getThis()
	{
		return this;
	}
	
	/**
	 * Returns the rules behind all selected nodes and skips non-rule nodes. It returns null when
	 * nothing is selected or only one non-rule node is selected. For example, with the root and
	 * one rule selected, the list holds one rule.
	 */
	public List<VersionRule> getSelectedVRs()
	{
		TreePath[] selectionPaths = tree.getSelectionPaths();
		if (selectionPaths == null || selectionPaths.length == 0)
		{
			return null;
		}
		if ((selectionPaths.length == 1) && !(((DefaultMutableTreeNode) selectionPaths[0].getLastPathComponent()).getUserObject() instanceof VersionRuleWrapper))
		{
			return null;
		}
		List<VersionRule> list = new ArrayList<VersionRule>();
		for (TreePath path : selectionPaths)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object obj = node.getUserObject();
			if (obj instanceof VersionRuleWrapper)
			{
				list.add(((VersionRuleWrapper) obj).getVR());
			}
		}
		return list;
	}
	
	private JButton btnExp;
	private JButton btnImp;
}
