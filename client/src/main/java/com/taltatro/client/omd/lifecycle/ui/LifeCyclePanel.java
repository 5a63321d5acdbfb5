package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.lifecycle.itf.InterLCy;
import com.taltatro.client.omd.lifecycle.pubimpl.InterLCyManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.mw.InvocationUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * @Description: 生命周期管理界面: 左边生命周期树和状态池(拖入右边的图), 中间生命周期图, 右边基本信息和迁移路线
 */
public class LifeCyclePanel extends JPanel {

	private static final long serialVersionUID = 5349610786523170243L;
	private static LifeCyclePanel lifeCyclePanel = null;

	private JButton btnCreate, btnModify, btnDelete, btnSave, btnCancel, btnUseTo, btnExp, btnImp;
	private JTree lcTree;
	private DefaultMutableTreeNode rootNode;
	private LCGraph graph;
	private JTextField tfName, tfTag;
	private JTextArea taDesc;
	private JComboBox cbStartState, cbSource, cbDestination;
	private JTextField tfConnect;
	private JButton btnAddRoute, btnRemoveRoute, btnRemoveState;
	private DefaultTableModel routeModel;
	private JXTable routeTable;
	/**
	 * 编辑模式: 0 查看, 1 创建, 2 修改
	 */
	private int flag = 0;
	/**
	 * 正在查看或修改的生命周期
	 */
	private LifeCycle currentLC = null;
	private final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

	private LifeCyclePanel() {
		initUI();
		initTree();
		addListener();
		updateStatus(0);
	}

	public static LifeCyclePanel getInstance() {
		if (lifeCyclePanel == null) {
			lifeCyclePanel = new LifeCyclePanel();
		}
		return lifeCyclePanel;
	}

	/**
	 * 生命周期的图, 所有一级节点保存在oo中
	 */
	public static class LCGraph extends JGraph {
		private static final long serialVersionUID = 2071556722389470139L;
		private static Object[] oo = new Object[0];

		public LCGraph() {
			super(new DefaultGraphModel());
			setGridEnabled(true);
			setGridVisible(true);
			setDropEnabled(true);
			setMoveBelowZero(false);
			setAntiAliased(true);
			setDisconnectable(false);
			getModel().addGraphModelListener(new GraphModelListener() {
				// 不能放入两个相同的状态
				public void graphChanged(GraphModelEvent e) {
					Object[] inserted = e.getChange().getInserted();
					if (inserted != null) {
						for (Object o : inserted) {
							if (o instanceof DefaultGraphCell && !(o instanceof DefaultEdge) && !(o instanceof DefaultPort)
									&& countState(o.toString()) > 1) {
								JOptionPane.showMessageDialog(null, "不能选择重复的状态！");
								getModel().remove(new Object[] {o});
								return;
							}
						}
					}
					setOo(getRoots());
				}
			});
		}

		public Object[] getOo() {
			return oo;
		}

		public static void setOo(Object[] oo) {
			LCGraph.oo = oo;
		}

		/**
		 * 图中的状态(不含连线和端口)
		 */
		public List<DefaultGraphCell> getStates() {
			List<DefaultGraphCell> list = new ArrayList<DefaultGraphCell>();
			for (Object o : getRoots()) {
				if (o instanceof DefaultGraphCell && !(o instanceof DefaultEdge) && !(o instanceof DefaultPort)) {
					list.add((DefaultGraphCell) o);
				}
			}
			return list;
		}

		private int countState(String name) {
			int count = 0;
			for (DefaultGraphCell cell : getStates()) {
				if (cell.toString().equals(name)) {
					count++;
				}
			}
			return count;
		}

		public DefaultGraphCell getState(String name) {
			for (DefaultGraphCell cell : getStates()) {
				if (cell.toString().equals(name)) {
					return cell;
				}
			}
			return null;
		}
	}

	private void initUI() {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);

		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		btnCreate = new JButton("创建");
		btnModify = new JButton("修改");
		btnDelete = new JButton("删除");
		btnSave = new JButton("保存");
		btnCancel = new JButton("取消");
		btnUseTo = new JButton("查看应用范围");
		btnExp = new JButton("导出");
		btnImp = new JButton("导入");
		northPanel.add(btnCreate);
		northPanel.add(btnModify);
		northPanel.add(btnDelete);
		northPanel.add(btnSave);
		northPanel.add(btnCancel);
		northPanel.add(btnUseTo);
		northPanel.add(btnExp);
		northPanel.add(btnImp);
		add(northPanel, BorderLayout.NORTH);

		// 左边: 生命周期树, 状态池
		rootNode = new DefaultMutableTreeNode("生命周期");
		lcTree = new JTree(new DefaultTreeModel(rootNode));
		lcTree.setCellRenderer(new LifeCycleTreeCellRenderer());
		JScrollPane treeScroll = new JScrollPane(lcTree);
		treeScroll.setBorder(BorderFactory.createTitledBorder("生命周期"));
		JScrollPane stateScroll = new JScrollPane(new WestJpanel());
		stateScroll.setBorder(BorderFactory.createTitledBorder("状态池(拖入生命周期图)"));
		JSplitPane westSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeScroll, stateScroll);
		westSplit.setDividerLocation(screen.height / 3);

		// 中间: 生命周期图
		graph = new LCGraph();
		JScrollPane graphScroll = new JScrollPane(graph);
		graphScroll.setBorder(BorderFactory.createTitledBorder("生命周期图"));

		// 右边: 基本信息和迁移路线
		JPanel eastPanel = new JPanel(new GridBagLayout());
		eastPanel.setBorder(BorderFactory.createTitledBorder("属性"));
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 0, 5);
		g.anchor = GridBagConstraints.EAST;
		tfName = new JTextField(15);
		tfTag = new JTextField(15);
		taDesc = new JTextArea(3, 15);
		taDesc.setLineWrap(true);
		cbStartState = new JComboBox();
		cbSource = new JComboBox();
		cbDestination = new JComboBox();
		tfConnect = new JTextField(15);
		btnAddRoute = new JButton("添加路线");
		btnRemoveRoute = new JButton("删除路线");
		btnRemoveState = new JButton("移除状态");
		addRow(eastPanel, g, 0, "名称", tfName);
		addRow(eastPanel, g, 1, "标签", tfTag);
		addRow(eastPanel, g, 2, "描述", new JScrollPane(taDesc));
		addRow(eastPanel, g, 3, "起始状态", cbStartState);
		addRow(eastPanel, g, 4, "源状态", cbSource);
		addRow(eastPanel, g, 5, "目标状态", cbDestination);
		addRow(eastPanel, g, 6, "路线名称", tfConnect);
		JPanel routeBtnPanel = new JPanel();
		routeBtnPanel.add(btnAddRoute);
		routeBtnPanel.add(btnRemoveRoute);
		routeBtnPanel.add(btnRemoveState);
		g.gridx = 0;
		g.gridy = 7;
		g.gridwidth = 2;
		g.anchor = GridBagConstraints.CENTER;
		eastPanel.add(routeBtnPanel, g);
		routeModel = new DefaultTableModel(new String[] {"源状态", "目标状态", "路线名称"}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		routeTable = new JXTable(routeModel);
		routeTable.setSortable(false);
		g.gridy = 8;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		eastPanel.add(new JScrollPane(routeTable), g);

		JSplitPane centerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphScroll, eastPanel);
		centerSplit.setResizeWeight(1);
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, westSplit, centerSplit);
		mainSplit.setDividerLocation(screen.width / 5);
		add(mainSplit, BorderLayout.CENTER);
	}

	private void addRow(JPanel panel, GridBagConstraints g, int row, String label, java.awt.Component comp) {
		g.gridwidth = 1;
		g.weightx = 0;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.EAST;
		g.gridx = 0;
		g.gridy = row;
		panel.add(new JLabel(label), g);
		g.gridx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.anchor = GridBagConstraints.WEST;
		panel.add(comp, g);
	}

	/**
	 * 从服务端读取生命周期列表, 构造生命周期树
	 */
	public void initTree() {
		rootNode.removeAllChildren();
		try {
			LifeCycle[] lcs = LifeCycleStart.getService().getLifeCycles();
			if (lcs != null) {
				for (LifeCycle lc : lcs) {
					rootNode.add(new DefaultMutableTreeNode(new LifeCycleWrapper(lc)));
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		((DefaultTreeModel) lcTree.getModel()).reload();
		lcTree.expandRow(0);
	}

	private void addListener() {
		lcTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// 编辑时不覆盖正在编辑的内容
				if (flag != 0) {
					return;
				}
				showLC(getSelectedLC());
			}
		});
		btnCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLC(null);
				updateStatus(1);
			}
		});
		btnModify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LifeCycle lc = getSelectedLC();
				if (lc == null) {
					JOptionPane.showMessageDialog(LifeCyclePanel.this, "请选择要修改的生命周期", "请选中数据", JOptionPane.WARNING_MESSAGE);
					return;
				}
				showLC(lc);
				updateStatus(2);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateStatus(0);
				showLC(getSelectedLC());
			}
		});
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		btnUseTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LifeCycle lc = getSelectedLC();
				if (lc == null) {
					JOptionPane.showMessageDialog(LifeCyclePanel.this, "请选中数据", "无数据", JOptionPane.WARNING_MESSAGE);
					return;
				}
				new UsedToDialog(lc.name).setVisible(true);
			}
		});
		btnExp.addActionListener(new ExpActionListener());
		btnImp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initTree();
			}
		});
		btnImp.addActionListener(new ImpActionListener());
		// 状态变化时刷新状态下拉框
		graph.getModel().addGraphModelListener(new GraphModelListener() {
			public void graphChanged(GraphModelEvent e) {
				refreshStateCombos();
			}
		});
		btnAddRoute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String source = (String) cbSource.getSelectedItem();
				String destination = (String) cbDestination.getSelectedItem();
				String connect = tfConnect.getText().trim();
				if (source == null || destination == null) {
					JOptionPane.showMessageDialog(LifeCyclePanel.this, "请先从状态池拖入状态, 再选择源状态和目标状态", "无状态", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (connect.equals("")) {
					JOptionPane.showMessageDialog(LifeCyclePanel.this, "请输入路线名称", "无路线名称", JOptionPane.WARNING_MESSAGE);
					return;
				}
				for (int i = 0; i < routeModel.getRowCount(); i++) {
					if (source.equals(routeModel.getValueAt(i, 0)) && destination.equals(routeModel.getValueAt(i, 1))) {
						JOptionPane.showMessageDialog(LifeCyclePanel.this, "该路线已经存在", "路线重复", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				routeModel.addRow(new Object[] {source, destination, connect});
				tfConnect.setText("");
				drawRoutes();
			}
		});
		// 移除图中选中的状态及与其相连的路线
		btnRemoveState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<String> names = new ArrayList<String>();
				for (Object o : graph.getSelectionCells()) {
					if (o instanceof DefaultGraphCell && !(o instanceof DefaultEdge) && !(o instanceof DefaultPort)) {
						names.add(o.toString());
					}
				}
				if (names.size() == 0) {
					JOptionPane.showMessageDialog(LifeCyclePanel.this, "请在生命周期图中选择要移除的状态", "未选择状态", JOptionPane.WARNING_MESSAGE);
					return;
				}
				for (int i = routeModel.getRowCount() - 1; i >= 0; i--) {
					if (names.contains(routeModel.getValueAt(i, 0)) || names.contains(routeModel.getValueAt(i, 1))) {
						routeModel.removeRow(i);
					}
				}
				drawRoutes();
				List<Object> cells = new ArrayList<Object>();
				for (String name : names) {
					cells.add(graph.getState(name));
				}
				graph.getModel().remove(graph.getDescendants(cells.toArray()));
			}
		});
		btnRemoveRoute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = routeTable.getSelectedRows();
				for (int i = rows.length - 1; i >= 0; i--) {
					routeModel.removeRow(routeTable.convertRowIndexToModel(rows[i]));
				}
				drawRoutes();
			}
		});
	}

	/**
	 * 设置编辑模式及各组件状态
	 */
	private void updateStatus(int flag) {
		this.flag = flag;
		boolean editing = flag != 0;
		tfName.setEditable(flag == 1);
		tfTag.setEditable(editing);
		taDesc.setEditable(editing);
		cbStartState.setEnabled(editing);
		cbSource.setEnabled(editing);
		cbDestination.setEnabled(editing);
		tfConnect.setEditable(editing);
		btnAddRoute.setEnabled(editing);
		btnRemoveRoute.setEnabled(editing);
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);
		btnCreate.setEnabled(!editing);
		btnModify.setEnabled(!editing);
		btnDelete.setEnabled(!editing);
		graph.setEditable(false);
		graph.setMoveable(editing);
		graph.setDropEnabled(editing);
		graph.setSelectionEnabled(editing);
		btnRemoveState.setEnabled(editing);
	}

	/**
	 * 显示生命周期, lc为null时清空
	 */
	private void showLC(LifeCycle lc) {
		currentLC = lc;
		graph.getModel().remove(graph.getDescendants(graph.getRoots()));
		routeModel.setRowCount(0);
		tfName.setText(lc == null ? "" : lc.name);
		tfTag.setText(lc == null ? "" : lc.tag);
		taDesc.setText(lc == null ? "" : lc.description);
		if (lc != null) {
			for (Bound b : lc.bounds) {
				DefaultGraphCell cell = new DefaultGraphCell(b.name);
				GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(toDouble(b.cellx, 10),
						toDouble(b.celly, 10), toDouble(b.cellw, 75), toDouble(b.cellh, 30)));
				GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
				GraphConstants.setOpaque(cell.getAttributes(), true);
				graph.getGraphLayoutCache().insert(cell);
			}
			for (TransitionVO t : lc.routes) {
				routeModel.addRow(new Object[] {t.source, t.destination, t.connect});
			}
			drawRoutes();
		}
		refreshStateCombos();
		cbStartState.setSelectedItem(lc == null ? null : lc.startState);
	}

	private double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return def;
		}
	}

	private void refreshStateCombos() {
		Object start = cbStartState.getSelectedItem();
		Object source = cbSource.getSelectedItem();
		Object destination = cbDestination.getSelectedItem();
		cbStartState.removeAllItems();
		cbSource.removeAllItems();
		cbDestination.removeAllItems();
		for (DefaultGraphCell cell : graph.getStates()) {
			cbStartState.addItem(cell.toString());
			cbSource.addItem(cell.toString());
			cbDestination.addItem(cell.toString());
		}
		cbStartState.setSelectedItem(start);
		cbSource.setSelectedItem(source);
		cbDestination.setSelectedItem(destination);
	}

	/**
	 * 按路线表重画图中的连线
	 */
	private void drawRoutes() {
		List<Object> edges = new ArrayList<Object>();
		for (Object o : graph.getRoots()) {
			if (o instanceof DefaultEdge) {
				edges.add(o);
			}
		}
		graph.getModel().remove(edges.toArray());
		for (int i = 0; i < routeModel.getRowCount(); i++) {
			DefaultGraphCell source = graph.getState((String) routeModel.getValueAt(i, 0));
			DefaultGraphCell target = graph.getState((String) routeModel.getValueAt(i, 1));
			if (source == null || target == null) {
				continue;
			}
			DefaultEdge edge = new DefaultEdge(routeModel.getValueAt(i, 2));
			edge.setSource(getPort(source));
			edge.setTarget(getPort(target));
			GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
			GraphConstants.setEndFill(edge.getAttributes(), true);
			graph.getGraphLayoutCache().insert(edge);
		}
	}

	private DefaultPort getPort(DefaultGraphCell cell) {
		for (int i = 0; i < cell.getChildCount(); i++) {
			if (cell.getChildAt(i) instanceof DefaultPort) {
				return (DefaultPort) cell.getChildAt(i);
			}
		}
		DefaultPort port = new DefaultPort();
		cell.add(port);
		graph.getGraphLayoutCache().insert(port);
		return port;
	}

	/**
	 * 按界面内容构造生命周期
	 */
	private LifeCycle buildLC() {
		LifeCycle lc = new LifeCycle();
		lc.oid = currentLC == null || flag == 1 ? "" : currentLC.oid;
		lc.name = tfName.getText().trim().toLowerCase();
		lc.tag = tfTag.getText().trim();
		lc.description = taDesc.getText();
		lc.startState = (String) cbStartState.getSelectedItem();
		String userName = InvocationUtility.getInvocation().userName;
		lc.creator = currentLC == null || flag == 1 ? userName : currentLC.creator;
		lc.createTime = currentLC == null || flag == 1 ? System.currentTimeMillis() : currentLC.createTime;
		lc.modifier = userName;
		lc.modifyTime = System.currentTimeMillis();
		lc.ts = currentLC == null || flag == 1 ? "" : currentLC.ts;

		Map<String, String> images = new LifeCycleReadXml().lifecycle();
		List<Bound> bounds = new ArrayList<Bound>();
		for (DefaultGraphCell cell : graph.getStates()) {
			Bound b = new Bound();
			b.name = cell.toString();
			Rectangle2D r = graph.getCellBounds(cell);
			if (r == null) {
				r = GraphConstants.getBounds(cell.getAttributes());
			}
			b.cellx = r == null ? "0" : String.valueOf((int) r.getX());
			b.celly = r == null ? "0" : String.valueOf((int) r.getY());
			b.cellw = r == null ? "75" : String.valueOf((int) r.getWidth());
			b.cellh = r == null ? "30" : String.valueOf((int) r.getHeight());
			Icon icon = GraphConstants.getIcon(cell.getAttributes());
			String image = images == null ? null : images.get(b.name);
			b.cellicon = icon != null ? icon.toString() : (image == null ? "" : image);
			bounds.add(b);
		}
		lc.bounds = bounds.toArray(new Bound[0]);

		// 原有路线上的事件保留
		Map<String, TransitionVOEvent[]> events = new HashMap<String, TransitionVOEvent[]>();
		if (currentLC != null && currentLC.routes != null) {
			for (TransitionVO t : currentLC.routes) {
				events.put(t.source + "->" + t.destination, t.transitionVOEvents);
			}
		}
		List<TransitionVO> routes = new ArrayList<TransitionVO>();
		for (int i = 0; i < routeModel.getRowCount(); i++) {
			TransitionVO t = new TransitionVO();
			t.source = (String) routeModel.getValueAt(i, 0);
			t.destination = (String) routeModel.getValueAt(i, 1);
			t.connect = (String) routeModel.getValueAt(i, 2);
			t.id = String.valueOf(i);
			TransitionVOEvent[] tes = events.get(t.source + "->" + t.destination);
			t.transitionVOEvents = tes == null ? new TransitionVOEvent[0] : tes;
			routes.add(t);
		}
		lc.routes = routes.toArray(new TransitionVO[0]);
		return lc;
	}

	private void save() {
		LifeCycle lc = buildLC();
		if (lc.name.equals("")) {
			JOptionPane.showMessageDialog(this, "请输入生命周期名称", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!lc.name.matches("[a-z][a-z0-9_]*")) {
			JOptionPane.showMessageDialog(this, "生命周期名称只能为英文字母、数字和下划线, 并以字母开头", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (lc.bounds.length == 0) {
			JOptionPane.showMessageDialog(this, "请从状态池拖入至少一个状态", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (lc.startState == null || lc.startState.equals("")) {
			JOptionPane.showMessageDialog(this, "请选择起始状态", "注意", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			if (flag == 1) {
				for (LifeCycle exist : LifeCycleStart.getService().getLifeCycles()) {
					if (exist.name.equals(lc.name)) {
						JOptionPane.showMessageDialog(this, "生命周期名称已经存在", "注意", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				LifeCycleStart.getService().addLifeCycle(lc);
			} else {
				// 没有修改接口: 先删除后添加
				LifeCycleStart.getService().deleteLifeCycle(currentLC);
				try {
					LifeCycleStart.getService().addLifeCycle(lc);
				} catch (PLException ex) {
					LifeCycleStart.getService().addLifeCycle(currentLC);
					throw ex;
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存生命周期失败", "保存失败", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, "保存生命周期成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
		updateStatus(0);
		initTree();
		selectLC(lc.name);
	}

	private void delete() {
		List<LifeCycle> lcs = getSelectedLCs();
		if (lcs.size() == 0) {
			JOptionPane.showMessageDialog(this, "请选择要删除的生命周期", "请选中数据", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int option = JOptionPane.showConfirmDialog(this, "确认是否删除选中的" + lcs.size() + "个生命周期", "生命周期删除",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		List<LifeCycle> delList = new ArrayList<LifeCycle>();
		List<String> usedNames = new ArrayList<String>();
		for (LifeCycle lc : lcs) {
			if (isUsed(lc.name)) {
				usedNames.add(lc.name);
			} else {
				delList.add(lc);
			}
		}
		if (usedNames.size() > 0) {
			JOptionPane.showMessageDialog(this, "生命周期" + usedNames + "已被使用, 本次操作仅删除未被使用的生命周期", "存在被使用的生命周期",
					JOptionPane.WARNING_MESSAGE);
		}
		if (delList.size() == 0) {
			return;
		}
		try {
			LifeCycleStart.getService().deleteLifeCycles(delList.toArray(new LifeCycle[0]));
			JOptionPane.showMessageDialog(this, "删除生命周期成功", "删除成功", JOptionPane.INFORMATION_MESSAGE);
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "删除生命周期失败", "删除失败", JOptionPane.ERROR_MESSAGE);
		}
		initTree();
		showLC(null);
	}

	/**
	 * 生命周期是否被业务类型等使用
	 */
	private boolean isUsed(String lcName) {
		ArrayList<InterLCy> list = InterLCyManager.getInstance().getInterLCyList();
		for (InterLCy inter : list) {
			ArrayList<String> used = inter.getUsedNameList(lcName);
			if (used != null && used.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private void selectLC(String name) {
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (((LifeCycleWrapper) node.getUserObject()).getLC().name.equals(name)) {
				lcTree.setSelectionPath(new TreePath(node.getPath()));
				return;
			}
		}
	}

	private LifeCycle getSelectedLC() {
		TreePath path = lcTree.getSelectionPath();
		if (path == null) {
			return null;
		}
		Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return obj instanceof LifeCycleWrapper ? ((LifeCycleWrapper) obj).getLC() : null;
	}

	/**
	 * 树中选中的生命周期
	 */
	public List<LifeCycle> getSelectedLCs() {
		List<LifeCycle> list = new ArrayList<LifeCycle>();
		TreePath[] paths = lcTree.getSelectionPaths();
		if (paths == null) {
			return list;
		}
		for (TreePath path : paths) {
			Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (obj instanceof LifeCycleWrapper) {
				list.add(((LifeCycleWrapper) obj).getLC());
			}
		}
		return list;
	}

	/**
	 * 生命周期图
	 */
	public LCGraph getGraph() {
		return graph;
	}
}
