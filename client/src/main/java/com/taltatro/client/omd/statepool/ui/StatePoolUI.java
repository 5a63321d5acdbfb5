/*
 * Builds a Swing panel that loads state pools from the StatePoolStart service into a tree, shows
 * the selected pool's fields on the right and lets the user create, modify, delete, locate and
 * look up the usage of pools. Clicks on the tree and the toolbar buttons all go through
 * poolTreeSelection to find the current pool. The right side holds one form at a time, either the
 * create form from addVerpanel or the detail form from addStatePloolPanel, and both forms reuse
 * the same text fields. modifyFlag tells the save handler whether to add or modify, and the
 * buttonManager methods switch between browsing, where the actions and tree are on, and editing,
 * where only save and cancel are on. One shared instance is kept through getInstance until
 * cleanInstance clears it.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.omd.statepool.StatePoolWrapper;
import com.taltatro.client.omd.statepool.itf.InterState;
import com.taltatro.client.omd.statepool.pubimpl.InterStateManager;
import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.util.PostorderEnumeration;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.mw.InvocationUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;

/**
 * The constructor, the listeners and createPoolTree all read and replace the same component
 * fields, so a rebuilt tree or form has to be put back into its container by the caller.
 */
public class StatePoolUI extends JPanel {

	private ImageIcon icon = null;
	private String imageURL = "";
	/**
	 * Set to false by Create and to true by Modify; the save handler uses it to choose between
	 * addStatePool and modifyStatePool, and when it is true the duplicate-name rejection is
	 * skipped.
	 */
	private   boolean modifyFlag =false;
	private static final long serialVersionUID = -3925091496139447035L;
	String realName="";

	/**
	 * Held by getInstance and cleared only by cleanInstance.
	 */
	public static StatePoolUI statePoolUI = null;

	/**
	 * Replaced with a new object on each save and passed to addStatePool in create mode.
	 */
	private StatePool statePool = null;

	/**
	 * jtf1 is the name, jtf2 the tag, jtf3 the image path and jta the description; the same
	 * instances move between the create form and the detail form, and whichever form is built last
	 * overwrites their text.
	 */
	private JTextField jtf1 = new JTextField(60);
	private JTextField jtf2 = new JTextField(60);
	private JTextField jtf3 = new JTextField(60);
	private JLabel jl1 = new JLabel("名称");
	private JLabel jl2 = new JLabel("标签");
	private JLabel jl3 = new JLabel("图片");
	private JLabel jl4 = new JLabel("描述");
	private JLabel jl11 = new JLabel("名称（不能为空）");
	private JLabel jl22 = new JLabel("标签（对名称的解释）");
	private JLabel jl33 = new JLabel("图片（路径）");
	private JLabel jl44 = new JLabel("描述（可以为空）");
	private JTextArea jta = new JTextArea(3, 60);
	private JPanel jp;
	private ImageIcon image = new BundleImage().createImageIcon("zoom.png");
	Map<String, String> map = new HashMap<String,String>();
	
	private JButton addButton;
	private JButton modifyButton;
	private JButton deleteButton;
	private JButton checkButton;
	private JButton saveButton;
	private JButton cancelButton;
	
	/**
	 * Opens the image dialog; it is enabled in create and modify mode, and poolTreeSelection
	 * disables it again.
	 */
	private JButton selectButton = new JButton(image);
	private JButton selectButton1 ;
	
	private JPanel northJPanel;
	private JPanel westJPanel = new JPanel();
	private JPanel mainJPanel;
	private JPanel centerJPanel;
	private JPanel leftJPanel = new JPanel();
	private JPanel textJPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();

	private JTree tree;
	
	/**
	 * Name of the selected pool; it is used as the detail form's border title and as the key for
	 * the usage check and the delete lookup.
	 */
	private String nodeName = null ;

	/**
	 * createPoolTree runs first so that tree and the scroll pane's view exist; initUI creates the
	 * buttons, so the enable calls and listener registrations have to come after it.
	 */
	public StatePoolUI() {

		createPoolTree();
		initUI();
		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		addListeneradd();
		addListenermodify();
		addListenerdelete();
		addListenersave();
		addListenercancel();
		selectListeneradd();
		addListenner();
		btnExp.addActionListener(new ExpActionListener());
		btnImp.addActionListener(new ImpActionListener());
	}

	/**
	 * 执行添加操作
	 */
	private void addListeneradd() {
		addButton.addActionListener((new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// 当先前选中的组件属性窗口仍未加载时操作无效
				if (mainJPanel == null)
					return;
				// Name, tag and description become typable; the image path stays read-only because
				// only the select dialog fills it.
				selectButton.setEnabled(true);
				jtf1.setEditable(true);
				jtf2.setEditable(true);
				jtf3.setEditable(false);
				jta.setEditable(true);
				modifyFlag = false;
				addButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				checkButton.setEnabled(false);
				// The tree and the other actions stay locked until save or cancel calls
				// buttonManager, so the selection cannot change while the form is open.
				tree.setEnabled(false);
				mainJPanel.removeAll();
				mainJPanel.add(addVerpanel(), BorderLayout.CENTER);
				mainJPanel.updateUI();
				saveButton.setEnabled(true);
				cancelButton.setEnabled(true);
				
			}
		}));
	}
	private void selectListeneradd() {
		selectButton.addActionListener((new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 当先前选中的组件属性窗口仍未加载时操作无效
				if (mainJPanel == null)
					return;
				ImageSelectDialog dialog = ImageSelectDialog.getInstance();
				dialog.setVisible(true);
				// A cancelled dialog gives "", and the state keeps its image.
				if (dialog.getImageURL().equals(""))
					return;
				imageURL = dialog.getImageURL();
				// A URL beginning with a dot is replaced by the dialog's local form before it is
				// shown; any other URL is shown as the dialog returned it.
				if(imageURL.startsWith(".")){
					imageURL=dialog.getImageURLLocal();
					updateImageUILocal();
				}else{
					imageURL = dialog.getImageURL();
					updateImageUI();
				}
		}
		}));
	}
	/**
	 * Both update methods only copy imageURL into jtf3; the save handler reads jtf3, not imageURL.
	 */
	public void updateImageUILocal() {
		jtf3.setText(imageURL);	
	}
	public void updateImageUI() {
		jtf3.setText(imageURL);	
	}
	/**
	 * Clears the shared fields and re-enables the name field, which the detail form disables. The
	 * BorderLayout set first is replaced by GridBagLayout, and only that one applies.
	 */
	public JPanel addVerpanel() {
		jtf1.setText("");
		jtf1.setEnabled(true);
		jtf2.setText("");
		jtf3.setText("");
		jta.setText("");
		JPanel jp = new JPanel();
		jp.setBackground(Color.white);
		jp.setLayout(new BorderLayout(0, 0));
		jp.setBorder(BorderFactory.createTitledBorder("创建状态："));
		jp.setLayout(new GridBagLayout());

		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(10, 5, 0, 5);
		g.gridx = 0;
		g.gridy = 0;
		jp.add(jl11, g);
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(10, 5, 0, 5);
		g1.gridx = 1;
		g1.gridy = 0;
		jp.add(jtf1, g1);
		// 名称最多50字符
		jtf1.setDocument(new PlainDocument() {

			public void insertString(int offs, String str, AttributeSet attrs)

					throws BadLocationException {

				String text = jtf1.getText();
				if (text.length() + str.length() > 50) {
					Toolkit.getDefaultToolkit().beep();
					
					JOptionPane.showMessageDialog(null, "名称不能超过50个字符");
					return;

				}

				super.insertString(offs, str, attrs);

			}

		});

		// g is reused and changed for each later row, while g1 is kept for the wide cells in rows
		// 0 and 3.
		g.gridx = 0;
		g.gridy = 1;
		jp.add(jl22, g);
		g.gridx = 1;
		g.gridy = 1;
		jp.add(jtf2, g);
		g.gridx = 0;
		g.gridy = 2;
		jp.add(jl33, g);
		g.gridx = 1;
		g.gridy = 2;
		jp.add(jtf3, g);
		g.gridx = 2;
		g.gridy = 2;
		selectButton.setToolTipText("选择");
		selectButton.setText("选择");
		jp.add(selectButton, g);
		g.gridx = 0;
		g.gridy = 3;
		jp.add(jl44, g);
		// 描述最多255个字符
		jta.setLineWrap(true);
		g1.gridx = 1;
		g1.gridy = 3;
		jp.add(new JScrollPane(jta), g1);

		// The description gets the same whole-insert check with a limit of 255 characters.
		jta.setDocument(new PlainDocument() {

			public void insertString(int offs, String str, AttributeSet attrs)

					throws BadLocationException {

				String text = jta.getText();
				if (text.length() + str.length() > 255) {
					Toolkit.getDefaultToolkit().beep();

					JOptionPane.showMessageDialog(null, "名称不能超过255个字符");
					return;

				}

				super.insertString(offs, str, attrs);

			}

		});
		return jp;
	}

	/**
	 * Puts the toolbar at the north and a scrolled GridBag panel in the center. The tree column
	 * has weightx 1 and mainJPanel has weightx 4, so extra width is split 1:4 between them.
	 */
	private void initUI() {
		setBackground(Color.white);
		setLayout(new BorderLayout(0, 0));
		northJPanel = new JPanel();
		FlowLayout fl = (FlowLayout) northJPanel.getLayout();

		fl.setAlignment(FlowLayout.CENTER);
		add(northJPanel, BorderLayout.NORTH);
		addButton = new JButton("创建");
		modifyButton = new JButton("修改");
		deleteButton = new JButton("删除");
		checkButton = new JButton("查看使用范围");
		saveButton = new JButton("保存");
		cancelButton = new JButton("取消");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");
		
		northJPanel.add(addButton);
		northJPanel.add(modifyButton);
		northJPanel.add(deleteButton);
		northJPanel.add(checkButton);
		northJPanel.add(saveButton);
		northJPanel.add(cancelButton);
		northJPanel.add(btnExp);
		northJPanel.add(btnImp);
		centerJPanel = new JPanel();
		FlowLayout fl1 = (FlowLayout) centerJPanel.getLayout();
		fl1.setAlignment(FlowLayout.LEFT);

		JScrollPane scrollPane_center = new JScrollPane();
		scrollPane_center.setViewportView(centerJPanel);
		scrollPane_center
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane_center
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		add(scrollPane_center, BorderLayout.CENTER);
		centerJPanel.setLayout(new GridBagLayout());
		westJPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		westJPanel.setAutoscrolls(true);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		centerJPanel.add(leftJPanel, gbc);

		westJPanel.setLayout(new BorderLayout(5, 5));
		textField = new JTextField();// 文本输入框
		sel = new JButton("定位");
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 0.7;
		gb.weighty = 0;
		gb.fill = GridBagConstraints.HORIZONTAL;
		textJPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		textJPanel.setLayout(new GridBagLayout());
		textJPanel.add(textField, gb);
		textJPanel.add(sel);
		leftJPanel.setLayout(new BorderLayout(5, 5));
		westJPanel.add(scrollPane, BorderLayout.CENTER);
		leftJPanel.add(textJPanel, BorderLayout.NORTH);
		leftJPanel.add(westJPanel,BorderLayout.CENTER);
		// Reloads the model, walks the nodes in postorder and selects the first pool whose name
		// exactly equals the trimmed text, with case counted. The empty-text message is reached
		// only when no pool matched.
		sel.addActionListener(new ActionListener() {//定位的点击事件
			@Override
			public void actionPerformed(ActionEvent e) {
				
				String test = textField.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				//树结构进行刷新
				model.reload();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while( enumeration.hasMoreElements() ){
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if(element.getUserObject() instanceof StatePoolWrapper){
						StatePoolWrapper wrapper = (StatePoolWrapper) element.getUserObject();
						if(wrapper !=null &&wrapper.getSP()!=null && wrapper.getSP().name.equals(test)){
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							tree.setSelectionPath(treePath);
							return ;
						}
					}
				}
				if(test.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入状态", "提示", JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+test+" }状态不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			
		});
		
		// Pressing Enter in the search field runs the same search as the locate button.
		textField.addActionListener(new ActionListener() {//调用的回车事件
			public void actionPerformed(ActionEvent e) {
 
				JTextField text = (JTextField) e.getSource();
				String test = text.getText().trim();
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				//树结构进行刷新
				model.reload();
				TreeNode root = (TreeNode) model.getRoot();
				PostorderEnumeration enumeration = new PostorderEnumeration(root);
				while( enumeration.hasMoreElements() ){
					DefaultMutableTreeNode element = (DefaultMutableTreeNode) enumeration.nextElement();
					if(element.getUserObject() instanceof StatePoolWrapper){
						StatePoolWrapper wrapper = (StatePoolWrapper) element.getUserObject();
						if(wrapper !=null &&wrapper.getSP()!=null && wrapper.getSP().name.equals(test)){
							TreeNode[] path = element.getPath();
							TreePath treePath = new TreePath(path);
							tree.setSelectionPath(treePath);
							return ;
						}
					}
				}
				if(test.equals("")){
					JOptionPane.showMessageDialog(LogonApplication.frame, "请输入状态", "提示", JOptionPane.INFORMATION_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(LogonApplication.frame, "{ "+test+" }状态不存在", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		// The add handler returns early while this panel has not yet been created.
		mainJPanel = new JPanel();
		gbc.gridx = 1;
		gbc.weightx = 4;
		centerJPanel.add(mainJPanel, gbc);
		mainJPanel.setLayout(new BorderLayout(5, 5));
	}

	private JTextField textField;
	
	
	private JButton btnExp;
	private JButton btnImp;

	private JButton sel;
	/**
	 * 将各输入框设为不可编辑，并返回树中当前选中节点对应的状态；未选中状态节点时返回null。
	 * 
	 * @return 选中的状态
	 */
	public StatePool poolTreeSelection() {
		try {
			selectButton.setEnabled(false);
			jtf1.setEditable(false);
			jtf2.setEditable(false);
			jtf3.setEditable(false);
			jta.setEditable(false);
			
			Document doc = null;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent();
		if (node == null)
				return null;

			Object nodeInfo = node.getUserObject();
			if (!(nodeInfo instanceof StatePoolWrapper))
				return null;
			return ((StatePoolWrapper) nodeInfo).getSP();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过接口获取statepool的列表，并加入到树中
	 */
	public void createPoolTree() {
		DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("状态列表");
		DefaultMutableTreeNode node2 = null;
		try {
			StatePool[] statePools = StatePoolStart.getService()
					.getStatePools();
			for (StatePool sp : statePools) {
				node2 = new DefaultMutableTreeNode(new StatePoolWrapper(sp));
				node1.add(node2);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}

		// 生成状态树并设置属性
		 tree = new JTree(node1);
		scrollPane.setViewportView(tree);
		
		// 绑定tree鼠标监听事件，以便右侧显示选中状态的属性
		tree.addMouseListener(new MouseAdapter() {
			// Puts the scroll pane back into the left panel and swaps the right-hand form; a click
			// on the root leaves the right side empty.
			public void mouseClicked(MouseEvent evt) {
				StatePool poolTree = poolTreeSelection();

				westJPanel.removeAll();
				westJPanel.add(scrollPane);
			
				westJPanel.updateUI();
				mainJPanel.removeAll();
				if (poolTree != null) {
					mainJPanel.add(addStatePloolPanel(poolTree),
							BorderLayout.CENTER);
				}
				mainJPanel.updateUI();

			}

		});
		tree.setCellRenderer(new OmdTreeCellRenderer());
	}

	/**
	 * 取消监听
	 */
	private void addListenercancel() {
		// Closing the dialog or answering No or Cancel leaves the form and the edit mode as they
		// were.
		cancelButton.addActionListener((new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a Yes answer resets the buttons and clears the detail panel.
				if (JOptionPane.showConfirmDialog(null, "您确定要执行取消操作吗？") != JOptionPane.YES_OPTION)
					return;
				buttonManager();
				buttonManager1();
				mainJPanel.removeAll();
				mainJPanel.updateUI();
			}
		}));
	}
	
	/**
	 * 点击保存执行的操作
	 */
	private void addListenersave() {
		// A non-empty name is looked up through the service. A returned pool with an empty name
		// counts as not existing; the handler goes on when that is the case or when in modify
		// mode, and otherwise it reports a duplicate.
		saveButton.addActionListener((new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if(!(jtf1.getText().equals(""))){
					
					StatePool spool = null;
					try {
						spool = StatePoolStart.getService().getStatePool(
								jtf1.getText());
					} catch (VCIError e2) {
						e2.printStackTrace();
					}
					if (spool.name.equals("")||modifyFlag){ 
							
						// Allows only ASCII letters and spaces: "Open Item" passes, while "Open_1"
						// and a Chinese name are rejected.
						String regex ="[a-z A-Z]*";
						if(!(jtf1.getText().matches(regex))){
							JOptionPane.showMessageDialog(null, "名称只能为英文！");
							return;
						}
						// Runs before the service call, so after a failed save the tree and the
						// actions are on again while save and cancel stay enabled and the form
						// stays open.
						buttonManager();
						try {

							statePool = new StatePool();
							statePool.name = jtf1.getText();
							statePool.tag = jtf2.getText();
							statePool.imagePath = jtf3.getText();
							statePool.description = jta.getText();
							String userName = InvocationUtility.getInvocation().userName;
							statePool.modifier = userName;

							// 添加操作
							if (!modifyFlag) {
								statePool.creator = userName;
								StatePoolStart.getService()
										.addStatePool(statePool);
							} else {// 修改操作
								// The tree was locked since Modify, so the selection is still the
								// pool that was shown. That object is updated in place and keeps
								// its name, so jtf1 is never applied.
								StatePool selectedSP = poolTreeSelection();
								selectedSP.tag = jtf2.getText();
								selectedSP.imagePath = jtf3.getText();
								selectedSP.description = jta.getText();
	
								selectedSP.modifier = userName;
								nodeName = selectedSP.name;
								
								StatePoolStart.getService().modifyStatePool(
										selectedSP);

							}
						} catch (Exception e1) {
							e1.printStackTrace();
							JOptionPane.showMessageDialog(null, "保存失败!", "保存失败", JOptionPane.ERROR_MESSAGE);
							return;
						}
						// The tree is rebuilt so that it shows the saved pool, and the scroll pane
						// holding it is put back into the left panel.
						createPoolTree();
						westJPanel.add(scrollPane, BorderLayout.CENTER);
						westJPanel.updateUI();
						buttonManager1();
						mainJPanel.removeAll();
						mainJPanel.updateUI();
					}
					else if (!(spool.name.equals(""))) {
						JOptionPane.showMessageDialog(null, "名称重复请更换名称！");
						return; 
					}
				}
				else if (jtf1.getText().equals("")) {
					
					JOptionPane.showMessageDialog(null, "请检查输入的数据，将数据补充完整！");
					return;
				}
			}
		}));
	}
		/**
	     * 修改操作
		 */
		private void addListenermodify() {
			// Sets modify mode before checking the selection. With a pool selected it unlocks the
			// form after poolTreeSelection locked it, and buttonManager2 locks the other actions;
			// otherwise it resets the buttons and clears the form.
			modifyButton.addActionListener((new ActionListener() {
	
				@Override
				public void actionPerformed(ActionEvent event) {
						
					selectButton.setEnabled(true);
					jtf1.setEditable(false);
					jtf2.setEditable(true);
					jtf3.setEditable(false);
					jta.setEditable(true);
					modifyFlag = true;
					StatePool selectedSP = poolTreeSelection();
					if (selectedSP != null) {
						@SuppressWarnings("unused")
						int result = JOptionPane.showConfirmDialog(null,"您确定要执行修改操作吗？");
						selectButton.setToolTipText("选择");
						selectButton.setEnabled(true);
						jtf1.setEditable(true);
						jtf2.setEditable(true);
						jtf3.setEditable(false);
						jta.setEditable(true);
						buttonManager2();
					} else {
						buttonManager();
						buttonManager1();
						JOptionPane.showMessageDialog(null, "请先选中要修改的项");
						mainJPanel.removeAll();
						mainJPanel.updateUI();
					}

				}
			}));
		}
		/**
		 * 执行删除操作
		 */
		private void addListenerdelete() {
			deleteButton.addActionListener((new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {

					StatePool selectedSP = poolTreeSelection();
					if (selectedSP != null) {
						// showOptionDialog returns the index of the chosen option, so "Yes" gives
						// 0, which equals YES_OPTION; closing the dialog gives -1 and counts as
						// No.
						Object[] options ={ "Yes", "No" };
						int n = JOptionPane.showOptionDialog(
								getInstance(),
								"确认是否删除状态\""+selectedSP.name+"\"",
								"生命周期状态删除", 
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, 
								null,//do not use a custom Icon
								options, //the titles of buttons
								options[1]); //default button title
						if(n!=JOptionPane.YES_OPTION){
							return;
						}
						nodeName = selectedSP.name;
						try {
							// Every registered InterState is asked which items use this name, and
							// any non-empty list blocks the delete.
							ArrayList<InterState> interVerList = InterStateManager.getInstance().getInterVerList();
							Iterator<InterState> it = interVerList.iterator();
							while(it.hasNext()){
								InterState iterstate = it.next();
								ArrayList<String> usedNameList = iterstate.getUsedNameList(nodeName);
								if(usedNameList!=null&&usedNameList.size()>0){
									JOptionPane.showMessageDialog(null, "该状态已经被使用");
									return ;
								}
							}
							// The pool to delete is fetched again by the name of the selected and
							// confirmed state.
							StatePool statePool = StatePoolStart.getService().getStatePool(nodeName);
							StatePoolStart.getService().deleteStatePool(statePool);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The tree is rebuilt and the form reset even when the service call
						// failed; the failure is only printed.
						createPoolTree();
						scrollPane.setViewportView(tree);
						westJPanel.add(scrollPane, BorderLayout.CENTER);
						westJPanel.updateUI();
						buttonManager();
						buttonManager1();
						mainJPanel.removeAll();
						mainJPanel.updateUI();
						createPoolTree();
						westJPanel.updateUI();
						centerJPanel.updateUI();
						return;
					}
					JOptionPane.showMessageDialog(null, "请先选中要删除的项");
				}
			}));
		}
		
	

	/**
	 * The next getInstance call builds a new panel and loads the pools again.
	 */
	public static void cleanInstance() {
		statePoolUI = null;
	}

	/**
	 * Creates the panel on the first call and then returns that same instance.
	 */
	public static StatePoolUI getInstance() {
		if (statePoolUI == null) {
			statePoolUI = new StatePoolUI();
		}
		return statePoolUI;

	}
	
	/**
	 * Fills the shared fields from the given pool, but the border title comes from nodeName, which
	 * is taken from the current tree selection. The name and image fields are disabled, so the
	 * image can only change through the select button.
	 */
	public JPanel addStatePloolPanel(StatePool statePool) {

		StatePool selectedSP = poolTreeSelection();
		if (selectedSP != null) {
			nodeName = selectedSP.name;
		}
		jp = new JPanel();
		jp.setBackground(Color.white);
		jp.setLayout(new BorderLayout(0, 0));
		jp.setBorder(BorderFactory.createTitledBorder(nodeName));
		setBackground(Color.white);
		setLayout(new BorderLayout(0, 0));
		jp.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(10, 5, 0, 5);
		g.gridx = 0;
		g.gridy = 0;
		jp.add(jl1, g);
		
		// 不可编辑
		jtf1.setText(statePool.name);
		GridBagConstraints g1 = new GridBagConstraints();
		g1.anchor = GridBagConstraints.WEST;
		g1.insets = new Insets(10, 5, 0, 5);
		g1.gridx = 1;
		g1.gridy = 0;
		jtf1.setEnabled(false);
		jtf1.updateUI();
		jp.add(jtf1, g1);
		
		
		
		g.gridx = 0;
		g.gridy = 1;
		jp.add(jl2, g);
		g.gridx = 1;
		g.gridy = 1;
		jtf2.setText(statePool.tag);
		jp.add(jtf2, g);
		
		
		g.gridx = 0;
		g.gridy = 2;
		jp.add(jl3, g);
		g.gridx = 1;
		g.gridy = 2;
		// 不可编辑
		jtf3.setText(statePool.imagePath);
		jtf3.setEnabled(false);
		jtf3.updateUI();
		jp.add(jtf3, g);
		
		g.gridx = 2;
		g.gridy = 2;
		jp.add(selectButton, g);
		g.gridx = 0;
		g.gridy = 3;
		jp.add(jl4, g);
		jta.setText(statePool.description);
		jta.setLineWrap(true);
		g1.gridx = 1;
		g1.gridy = 3;
		jp.add(new JScrollPane(jta), g1);

		return jp;
	}

	/**
	 * 执行操作后按钮的操作管理
	 */
	public void buttonManager() {
		addButton.setEnabled(true);
		modifyButton.setEnabled(true);
		deleteButton.setEnabled(true);
		checkButton.setEnabled(true);
		tree.setEnabled(true);
	}
        
	
	/**
	 * 保存取消按钮操作
	 */
	public void buttonManager1(){
		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		
	}
	/**
	 * 修改时保存取消按钮操作
	 */
	public void buttonManager2(){
		addButton.setEnabled(false);
		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		checkButton.setEnabled(false);
		tree.setEnabled(false);
		saveButton.setEnabled(true);
		cancelButton.setEnabled(true);
		
	}

	
	
	/**
	 * 查看使用范围按钮事件监听
	 */
	private void addListenner() {

		// Rejects no selection, an empty or null name and the name "状态池" before opening the usage
		// dialog for the selected name.
		checkButton.addActionListener((new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				StatePool selectedSP = poolTreeSelection();
				if (selectedSP == null) {
					JOptionPane.showMessageDialog(null, "请选中要查看的状态",
							"无状态", JOptionPane.WARNING_MESSAGE);
					return;
				}
				String nodeName = selectedSP.name;
				
				if (nodeName == null || nodeName.equals("")
						|| nodeName.equals("状态池")) {
					JOptionPane.showMessageDialog(null, "请选中要查看的状态",
							"无状态", JOptionPane.WARNING_MESSAGE);
					return;
				}
				UsedToDialog usedToDialog = new UsedToDialog(nodeName);
				usedToDialog.setVisible(true);

			}

		}));
	}

	/**
	 * Returns null when nothing is selected or when a single selected node is not a pool. With
	 * several paths selected, non-pool nodes are skipped: the root plus two pools gives a list of
	 * two.
	 */
	public List<StatePool> getSelectedSPs() {
		
		TreePath[] selectionPaths = tree.getSelectionPaths();
		if( selectionPaths ==null || selectionPaths.length == 0){
			return null;
		}
		if( selectionPaths!=null&&selectionPaths.length == 1){
			  DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPaths[0].getLastPathComponent();
			  Object userObject = node.getUserObject();
			  if( !(userObject instanceof StatePoolWrapper)){
				  return null;
			  }
		}
		List<StatePool> list = new ArrayList<StatePool>();
		 for(TreePath path : selectionPaths){
			  DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			  Object object = node.getUserObject();
			  if( object instanceof StatePoolWrapper){
				  list.add(((StatePoolWrapper) object).getSP());
			  }
		  }
		return list;
	}
}
