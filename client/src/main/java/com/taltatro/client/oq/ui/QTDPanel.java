/*
 * Manages query template definitions. A tree lists every business type and link type with its
 * definitions beneath it, and the right side shows the selected definition's name, owning type and
 * attribute checklist. Create on a type node enters a creating mode: the tree is locked, the
 * checklist is filled with all of that type's attributes, and save sends a new definition to the
 * service and rebuilds the tree. The creating flag and createType carry state between create, save
 * and cancel. The panel is a lazily built singleton that cleanInstance discards.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.mw.InvocationUtility;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 查询模板定义管理界面: 左边为业务类型、链接类型及其下的查询模板定义, 右边为模板定义的属性
 */
public class QTDPanel extends JPanel {

	private static final long serialVersionUID = 4069286427358215306L;
	/**
	 * After cleanInstance sets this to null, the next getInstance builds a new panel and loads the
	 * tree again.
	 */
	private static QTDPanel qtdPanel = null;

	private JButton btnCreate, btnSave, btnCancel, btnExp, btnImp;
	private JTree tree;
	private DefaultMutableTreeNode rootNode, btmRoot, linkRoot;
	private JTextField tfName, tfType;
	private JXTable abTable;
	private TableModelWithCheckBox abModel;
	/**
	 * Column 0 holds the checkboxes and column 1 the attribute names; save and fillAbTable depend
	 * on this order.
	 */
	private final String[] tableHeader = { "", "属性名" };
	/**
	 * 是否正在创建模板定义
	 */
	private boolean creating = false;
	/**
	 * 创建时选中的业务类型或链接类型
	 */
	private Object createType = null;

	/**
	 * initTree needs the tree and folder nodes made by initUI, and updateStatus needs the buttons,
	 * so this order must be kept.
	 */
	private QTDPanel() {
		initUI();
		initTree();
		addListener();
		updateStatus(false);
	}

	public static void cleanInstance() {
		qtdPanel = null;
	}

	public static QTDPanel getInstance() {
		if (qtdPanel == null) {
			qtdPanel = new QTDPanel();
		}
		return qtdPanel;
	}

	private void initUI() {
		setLayout(new BorderLayout());
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		btnCreate = new JButton("创建");
		btnSave = new JButton("保存");
		btnCancel = new JButton("取消");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");
		northPanel.add(btnCreate);
		northPanel.add(btnSave);
		northPanel.add(btnCancel);
		northPanel.add(btnExp);
		northPanel.add(btnImp);
		add(northPanel, BorderLayout.NORTH);

		rootNode = new DefaultMutableTreeNode("模板定义");
		btmRoot = new DefaultMutableTreeNode("业务类型");
		linkRoot = new DefaultMutableTreeNode("链接类型");
		rootNode.add(btmRoot);
		rootNode.add(linkRoot);
		tree = new JTree(new DefaultTreeModel(rootNode));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		JPanel rightPanel = new JPanel(new BorderLayout());
		JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tfName = new JTextField(20);
		tfType = new JTextField(20);
		tfType.setEditable(false);
		infoPanel.add(new JLabel("模板定义名称"));
		infoPanel.add(tfName);
		infoPanel.add(new JLabel("类型"));
		infoPanel.add(tfType);
		rightPanel.add(infoPanel, BorderLayout.NORTH);

		abModel = new TableModelWithCheckBox(tableHeader);
		abTable = new JXTable(abModel);
		abTable.setHighlighters(HighlighterFactory.createAlternateStriping());
		abTable.setSortable(false);
		abTable.setRowHeight(25);
		TableColumn column = abTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		column.setMaxWidth(30);
		rightPanel.add(new JScrollPane(abTable), BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), rightPanel);
		// The divider is placed at one fifth of the screen width, for example 384 pixels on a
		// screen 1920 pixels wide.
		splitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 5);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * 加载业务类型、链接类型及其下的查询模板定义
	 */
	public void initTree() {
		// Old children are cleared first, so calling initTree again rebuilds the folders instead
		// of appending to them.
		btmRoot.removeAllChildren();
		linkRoot.removeAllChildren();
		try {
			BizType[] bts = BtmProvider.getInstance().getAllBtmItems();
			if (bts != null) {
				for (BizType bt : bts) {
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TypeItem(bt.name, bt));
					// One service call is made per type. A PLException ends the whole load, and
					// nodes already added to the folders stay.
					for (QTD qtd : QTDClient.getService().getBizTypeQTDs(bt.name)) {
						node.add(new DefaultMutableTreeNode(new TypeItem(qtd.name, qtd)));
					}
					btmRoot.add(node);
				}
			}
			LinkType[] lts = LinkTypeProvider.getInstance().getLinkTypes();
			if (lts != null) {
				for (LinkType lt : lts) {
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TypeItem(lt.name, lt));
					for (QTD qtd : QTDClient.getService().getLinkTypeQTDs(lt.name)) {
						node.add(new DefaultMutableTreeNode(new TypeItem(qtd.name, qtd)));
					}
					linkRoot.add(node);
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		((DefaultTreeModel) tree.getModel()).reload();
		// Row 0 is the root, so expanding it shows the business type and link type folders.
		tree.expandRow(0);
	}

	private void addListener() {
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// While a definition is being created, selection changes are ignored so the form
				// being filled is not replaced.
				if (creating) {
					return;
				}
				Object obj = getSelectedObject();
				// Only definition nodes show details; type nodes, folders and an empty selection
				// clear the form.
				if (obj instanceof QTD) {
					showQTD((QTD) obj);
				} else {
					showQTD(null);
				}
			}
		});
		btnCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object obj = getSelectedObject();
				// Definitions can be created only under a business type or link type node.
				if (!(obj instanceof BizType) && !(obj instanceof LinkType)) {
					JOptionPane.showMessageDialog(QTDPanel.this, "请选择业务类型或链接类型", "请选择类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				createType = obj;
				tfName.setText("");
				List<String> abNames;
				if (obj instanceof BizType) {
					tfType.setText(((BizType) obj).name);
					abNames = BtmProvider.getAllAbNames(((BizType) obj).name);
				} else {
					tfType.setText(((LinkType) obj).name);
					abNames = LinkTypeProvider.getInstance().getAllAbNames((LinkType) obj);
				}
				// Every attribute of the type is listed, ticked and editable, so the user unticks
				// the ones not wanted.
				fillAbTable(abNames, abNames, true);
				updateStatus(true);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Leaves creating mode and shows the current selection again, dropping the unsaved
				// input.
				updateStatus(false);
				Object obj = getSelectedObject();
				showQTD(obj instanceof QTD ? (QTD) obj : null);
			}
		});
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		btnExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ExpQTDDialog().setVisible(true);
			}
		});
		btnImp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The tree is reloaded only when the import reports success.
				if (new ImpQTD().impExcel()) {
					initTree();
				}
			}
		});
	}

	/**
	 * A single flag drives the form: while creating, the name field, save and cancel are on, and
	 * create and the tree are off; otherwise it is the reverse.
	 */
	private void updateStatus(boolean creating) {
		this.creating = creating;
		tfName.setEditable(creating);
		btnSave.setEnabled(creating);
		btnCancel.setEnabled(creating);
		btnCreate.setEnabled(!creating);
		tree.setEnabled(!creating);
	}

	private void showQTD(QTD qtd) {
		tfName.setText(qtd == null ? "" : qtd.name);
		// The type shown is btmName when it is non-empty and linkTypeName otherwise, matching how
		// save fills exactly one of them.
		tfType.setText(qtd == null ? "" : (qtd.btmName != null && !qtd.btmName.equals("") ? qtd.btmName : qtd.linkTypeName));
		List<String> names = qtd == null ? new ArrayList<String>() : Arrays.asList(qtd.abNames);
		fillAbTable(names, names, false);
	}

	/**
	 * @param abNames 列出的属性
	 * @param selected 勾选的属性
	 * @param editable 是否可勾选
	 */
	private void fillAbTable(List<String> abNames, List<String> selected, boolean editable) {
		abModel.setRowCount(abNames.size());
		// The init flag is off while rows are written and switched on again afterwards; keep any
		// new model writes inside that bracket.
		abModel.setInitFlag(false);
		for (int i = 0; i < abNames.size(); i++) {
			JCheckBox cb = new JCheckBox();
			// A row is ticked when its name is in selected. Both callers pass the same list twice,
			// so every listed row starts ticked.
			cb.setSelected(selected.contains(abNames.get(i)));
			cb.setEnabled(editable);
			abModel.setValueAt(cb, i, 0);
			abModel.setValueAt(abNames.get(i), i, 1);
		}
		abModel.setInitFlag(true);
		abTable.setEditable(editable);
		abTable.updateUI();
	}

	private void save() {
		String name = tfName.getText().trim();
		// The name is trimmed first, so a name of only spaces is rejected.
		if (name.equals("")) {
			JOptionPane.showMessageDialog(this, "请输入模板定义名称", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<String> abNames = new ArrayList<String>();
		// Collects the names of ticked rows; the casts depend on fillAbTable having put a
		// JCheckBox and a String in each row.
		for (int i = 0; i < abModel.getRowCount(); i++) {
			if (((JCheckBox) abModel.getValueAt(i, 0)).isSelected()) {
				abNames.add((String) abModel.getValueAt(i, 1));
			}
		}
		if (abNames.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择模板定义的属性", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		QTD qtd = new QTD();
		qtd.name = name;
		// Exactly one of btmName and linkTypeName gets the type name from createType; the other is
		// "".
		qtd.btmName = createType instanceof BizType ? ((BizType) createType).name : "";
		qtd.linkTypeName = createType instanceof LinkType ? ((LinkType) createType).name : "";
		qtd.abNames = abNames.toArray(new String[0]);
		qtd.creator = InvocationUtility.getInvocation().userName;
		qtd.createTime = System.currentTimeMillis();
		try {
			// Uniqueness is checked by name alone and before the add.
			if (QTDClient.getService().isExistsQTD(name)) {
				JOptionPane.showMessageDialog(this, "模板定义名称已经存在", "注意", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (!QTDClient.getService().addQTD(qtd)) {
				JOptionPane.showMessageDialog(this, "保存模板定义失败", "保存失败", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存模板定义失败", "保存失败", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The panel leaves creating mode and reloads the tree only on success; every failure above
		// returns while still creating, so the input can be corrected.
		JOptionPane.showMessageDialog(this, "保存模板定义成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
		updateStatus(false);
		initTree();
	}

	/**
	 * Returns the business type, link type or definition held by the selected node. It returns
	 * null when nothing is selected or the node is a folder whose user object is a plain string.
	 */
	private Object getSelectedObject() {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return null;
		}
		Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return obj instanceof TypeItem ? ((TypeItem) obj).obj : null;
	}

	/**
	 * 树节点: 显示名称, 持有业务类型、链接类型或模板定义
	 */
	private static class TypeItem {
		private String name;
		private Object obj;

		TypeItem(String name, Object obj) {
			this.name = name;
			this.obj = obj;
		}

		/**
		 * The tree draws this text as the node label.
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
