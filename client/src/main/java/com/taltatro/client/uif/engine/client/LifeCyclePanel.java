/*
 * Shows a lifecycle template as a read-only JGraph diagram. Each state in a LifeCycle becomes a
 * cell with an icon and bounds, each route becomes an arrowed edge between two states' ports, and
 * the business object's current state is outlined in red. The graph (mj), the side panels and the
 * lifecycle inputs live in static fields, so every instance shares one graph and getInstance hands
 * out one shared panel. The constructor stores lc and cbo, lays out the panel, then calls treeUI,
 * which builds state cells with getCells, builds edges from the routes, joins both with arraycat
 * and inserts them. A model listener set up when mj is created rejects a newly added state whose
 * display name matches one already on the graph.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.omd.lifecycle.ui.WestJpanel;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dom4j.DocumentException;
import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * @Description: 生命周期模板，视图
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class LifeCyclePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	// Shared across calls: getCells overwrites it for each state just before setting it as that
	// cell's icon, so after a draw it holds the last icon loaded.
	private static ImageIcon ii = null;// 一个图标对象，通过Icon参数在JGraph中设置图形图标
	private String imageName = "";
	private JPanel jp;
	static boolean isNoPressSaveTransitionEvents = false;// 是否未按下保存按钮
	// Set false by initComponent and true at the start of treeUI.
	static boolean door = false;// 是否已画好生命周期图表
	// Initialised through its own getter: the field is still null while this initializer runs, so
	// the getter creates the empty list.
	private static List<Map<String, List<TransitionVOEvent>>> transitionevents_maps = get_transitionevents_maps_instance();// 为存放每个转换事件的List型Map

	// Created when the class loads; lifecycleui clears the model and registers the duplicate-state
	// listener, and this one graph is reused by every panel.
	static MainJpanel mj = (MainJpanel) new MainJpanel().lifecycleui();// 主区域
	private static JLabel startStateLabel;
	private static JPanel eastJpanel = new JPanel();// 属性信息面板
	private static LifeCyclePanel lifecycleUI = null;
	private static LifeCycle lc;
	static Dimension d = Toolkit.getDefaultToolkit().getScreenSize();// 得到屏幕大小
	private static ClientBusinessObject cbo;

	// The parameters shadow the static lc and cbo fields; the arguments reach treeUI and are kept
	// in the statics, from which getInstance builds its shared panel.
	public LifeCyclePanel(LifeCycle lc, ClientBusinessObject cbo) {
		LifeCyclePanel.lc = lc;
		LifeCyclePanel.cbo = cbo;
		initComponent();
		try {
			mj.treeUI(lc, cbo);// 样式
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	// Returns the one shared panel. The first call builds it from whatever lc and cbo the statics
	// hold; later calls keep the existing diagram and only empty the upper right panel.
	public static LifeCyclePanel getInstance() {
		if (lifecycleUI == null) {
			lifecycleUI = new LifeCyclePanel(lc, cbo);

		} else {
			JScrollPane jsp1 = new JScrollPane(new WestJpanel());// 左边图标选择框
			jsp1.setPreferredSize(new Dimension(d.width / 6, d.height / 2));
			eastJPanel1.removeAll();
			eastJPanel1.updateUI();
		}
		return lifecycleUI;
	}

	/**
	 * @Description:返回存放转换事件的List，为空时先创建
	 * @return 返回一个List<Map，List>
	 */
	public static List<Map<String, List<TransitionVOEvent>>> get_transitionevents_maps_instance() {
		if (transitionevents_maps == null) {
			transitionevents_maps = new ArrayList<Map<String, List<TransitionVOEvent>>>();
		}
		return transitionevents_maps;
	}

	ArrayList<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
	ArrayList<DefaultEdge> cells1 = new ArrayList<DefaultEdge>();
	Map<String, String> map = new HashMap<String, String>();
	Point point = new Point(0, 0);
	Point newPoint = new Point(0, 0);

	private JPanel mainPanel = new JPanel();// 主界面
	private static JPanel eastJPanel1 = new JPanel();// 滚动面板最右边的滚动面板
	private JScrollPane jScrollPane = new JScrollPane(mj);
	private JScrollPane eastsScrollPane = new JScrollPane();
	// Resets door, since nothing is drawn yet, then places mainPanel in the centre. Inside
	// mainPanel the graph's scroll pane sits at column 1, spans two rows and has the largest
	// horizontal weight.
	public void initComponent() {
		door = false;
		setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder("生命周期模板"));
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 3;
		gbc.weighty = 3;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridy = 1;
		gbc.weighty = 1;
		gbc.weightx = 0.5;

		// 界面主要地方
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 8;
		gbc.gridheight = 2;
		jScrollPane.setPreferredSize(new Dimension(d.width * 0, d.height));
		mainPanel.add(jScrollPane, gbc);
		mainPanel.setPreferredSize(new Dimension(d.width * 0, d.height));

		// 界面右边区域
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		eastJPanel1.setPreferredSize(new Dimension(d.width / 3, d.height / 4));

		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		eastJpanel.setPreferredSize(new Dimension(d.width / 3, d.height));// 右边最底部分
		// 右边区域添加滚动条
		eastsScrollPane.setPreferredSize(new Dimension(d.width / 3, d.height));
		eastsScrollPane.setViewportView(eastJpanel);
		eastsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		eastsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * 返回map中最后一个条目的键
	 * 
	 * @param map
	 * @return key
	 */
	public static String getListImageKey(Map<String, String> map) {
		// Walks every entry and keeps the last key seen, so an empty map gives null. With several
		// entries the result follows the map's iteration order, which for a HashMap is not
		// insertion order.
		String key = null;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
		}
		return key;
	}

	/**
	 * 显示生命周期状态和路线的图形区域
	 */
	static class MainJpanel extends JGraph {
		private static final long serialVersionUID = 1L;
		/**
		 * Filled by the no-argument getCells with the graph's top-level state cells; the listener
		 * compares new cells against it.
		 */
		ArrayList<DefaultGraphCell> cells;// 储存所有一级节点的List类型
		DefaultPort port00, port01;
		DefaultGraphCell cell1, cell2;
		JGraph j = this;
		DefaultEdge edges;

		/**
		 * 初始化图形区域
		 * 
		 * @return
		 */
		public JGraph lifecycleui() {
			this.getModel().remove(this.getRoots());
			this.getModel().remove(this.getRoots());

			this.updateUI();

			this.setGridEnabled(true);
			this.setGridVisible(true);
			this.setDropEnabled(true);
			j.getModel().addGraphModelListener(new GraphModelListener() {
				// 不能选择两个相同的状态
				public void graphChanged(GraphModelEvent arg0) {
					// Runs on every model change, including the removal this listener makes
					// itself; that event has no inserted cells and so skips the check.
					setOo(j.getRoots());
					mj.getCells();// 获得所有的一级节点对象
					Object[] insert = arg0.getChange().getInserted();// 得到添加的值
					// Only an insert of a single cell is checked. The new cell is taken out of the
					// refreshed list so it is not compared with itself; any remaining state with
					// the same display text (user object toString) causes a message and the
					// removal of the new cell.
					if (arg0.getChange().getInserted() != null && insert.length == 1) {// 只处理单个添加的节点
						DefaultGraphCell dgf = (DefaultGraphCell) insert[0];
						List<DefaultGraphCell> list = cells;
						for (int i = 0; i < list.size(); i++) {
							Object o1 = (Object) dgf;
							Object o2 = (Object) list.get(i);
							if (o1.equals(o2)) {
								list.remove(i);
								break;
							}
						}
						for (int i = 0; i < list.size(); i++) {
							DefaultGraphCell cell = list.get(i);
							if (dgf.getUserObject().toString().equals(cell.getUserObject().toString())) {
								JOptionPane.showMessageDialog(null, "不能选择重复的状态！");
								Object[] o = new Object[] { dgf };
								j.getModel().remove(o);
							}
						}
					}
					// Refreshes cells again so it no longer holds a cell removed above.
					mj.getCells();// 获得所有的一级节点对象
				}
			});
			j.refresh();
			j.setMoveBelowZero(false);
			return j;
		}

		/**
		 * Holds the graph's roots as last recorded by the listener or by treeUI.
		 */
		private static Object[] oo;

		/**
		 * @return oo the oo to get
		 */
		public static Object[] getOo() {
			return oo;
		}

		/**
		 * @param oo the oo to set
		 */
		public static void setOo(Object[] oo) {
			MainJpanel.oo = oo;
		}

		private UIFUtils cbalo = new UIFUtils();
		private static DefaultGraphCell[] cellsBounds = null;
		private static DefaultGraphCell[] cellsRoutes = null;
		private static DefaultGraphCell[] cellsLifecyles = null;

		/**
		 * @Description:恢复生命周期点
		 * @param lc 生命周期
		 * @param cbo 当前业务对象，其生命周期状态以红色边框标出
		 * @return
		 */
		public List<Map<String, DefaultGraphCell>> getCells(LifeCycle lc, ClientBusinessObject cbo) {
			// Allocates cellsBounds, which treeUI also reads, with one slot per state. Each state
			// yields a cell with bounds parsed from strings, a red border if it is cbo's current
			// status and black otherwise, an icon, and one port as child 0 for edges to attach to.
			// The result is a list of one-entry maps from the state's internal name to its cell.
			try {
				cellsBounds = new DefaultGraphCell[lc.bounds.length];
				String cellicon = null;
				String name = null;
				// A null cbo throws here; treeUI's catch prints it, and the graph stays empty
				// because treeUI has already cleared it.
				String currentStatus = cbo.getLcStatus();
				Map<String, DefaultGraphCell> map = null;
				List<Map<String, DefaultGraphCell>> list = null;
				// 循环读取几个状态cell状态参数 并赋值给DefaultGraphCell对应的属性参数
				list = new ArrayList<Map<String, DefaultGraphCell>>();
				for (int i = 0; i < lc.bounds.length; i++) {
					//状态机状态名称
					cellsBounds[i] = new DefaultGraphCell(lc.bounds[i].name);
					//显示名称由transferLifecycle转换
					cellsBounds[i].setUserObject(cbalo.transferLifecycle(lc.bounds[i].name));
					// Bounds arrive as strings; a non-numeric value throws NumberFormatException,
					// caught below, so the whole method returns null.
					double x = Double.parseDouble(lc.bounds[i].cellx);
					double y = Double.parseDouble(lc.bounds[i].celly);
					double w = Double.parseDouble(lc.bounds[i].cellw);
					double h = Double.parseDouble(lc.bounds[i].cellh);
					cellicon = lc.bounds[i].cellicon;// 图标路径或地址
					name = lc.bounds[i].name;

					GraphConstants.setBounds(cellsBounds[i].getAttributes(), new Rectangle2D.Double(x, y, w, h));
					// Compares against the internal state name, not the display name set just
					// above.
					if (currentStatus.equals(lc.bounds[i].name)) {
						GraphConstants.setBorderColor(cellsBounds[i].getAttributes(), Color.RED);
					} else {
						GraphConstants.setBorderColor(cellsBounds[i].getAttributes(), Color.BLACK);
					}
					GraphConstants.setOpaque(cellsBounds[i].getAttributes(), true);
					GraphConstants.setEditable(cellsBounds[i].getAttributes(), false);
					if (!cellicon.startsWith("http://")) {
						ii = new ImageIcon(cellicon);// 本地图片
					} else {
						URL url = null;// 查找图标路径
						try {
							url = new URL(cellicon);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						if (url == null) {
							// A malformed URL skips the rest of this state: its cell stays in
							// cellsBounds but gets no icon, no port and no map entry, so routes
							// cannot find it by name.
							continue;
						} else {
							ii = new ImageIcon(url);
						}
					}
					GraphConstants.setIcon(cellsBounds[i].getAttributes(), ii);
					DefaultPort fp = new DefaultPort();
					cellsBounds[i].add(fp);
					map = new HashMap<String, DefaultGraphCell>();
					map.put(name, cellsBounds[i]);
					list.add(map);
				}

				return list;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Each map built by getCells has one entry, so this returns that state's name; an empty
		 * map gives null.
		 */
		public String getKey(Map<String, DefaultGraphCell> map) {
			String key = null;
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				key = (String) entry.getKey();
			}
			return key;
		}

		/**
		 * 数组拼接（合并）
		 * 
		 * @param dgc1
		 * @param dgc2
		 * @return
		 */
		public DefaultGraphCell[] arraycat(DefaultGraphCell[] dgc1, DefaultGraphCell[] dgc2) {
			// Concatenates the two arrays with the first array's cells first, treating null as
			// empty. For example, 3 states and 2 routes give a 5-slot array with states at 0–2 and
			// routes at 3–4. The result is also stored in the static cellsLifecyles.
			try {
				int len1 = 0;// 因为有可能是空
				int len2 = 0;
				if (dgc1 != null) {
					len1 = dgc1.length;
				}
				if (dgc2 != null) {
					len2 = dgc2.length;
				}
				if ((len1 + len2) > 0) {
					cellsLifecyles = new DefaultGraphCell[len1 + len2];
				}
				if (len1 > 0) {
					System.arraycopy(dgc1, 0, cellsLifecyles, 0, len1);
				}
				if (len2 > 0) {
					System.arraycopy(dgc2, 0, cellsLifecyles, len1, len2);
				}
				return cellsLifecyles;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 根据生命周期的状态和路线绘制生命周期图
		 * 
		 * @param lc
		 * @param cbo
		 * @throws DocumentException
		 */
		public void treeUI(LifeCycle lc, ClientBusinessObject cbo) throws DocumentException {
			try {
				// Clears every existing root first, so each call replaces the diagram rather than
				// adding to it.
				this.getModel().remove(this.getRoots());
				door = true;
				// 1 点
				List<Map<String, DefaultGraphCell>> list = getCells(lc, cbo);
				// 2 运输线
				DefaultGraphCell cell = null;
				TransitionVO[] lifecyleRoutes = lc.routes;
				// With no routes, cellsRoutes stays null and only the states are drawn.
				cellsRoutes = null;
				if (lifecyleRoutes != null && lifecyleRoutes.length > 0) {
					cellsRoutes = new DefaultGraphCell[lifecyleRoutes.length];
					for (int i = 0; i < lifecyleRoutes.length; i++) {
						// UserObject为路线的连接名
						DefaultEdge edge = new DefaultEdge();
						edge.setUserObject(lifecyleRoutes[i].connect);
						// 连接路由（源开始->源结束）
						String sourceName = lifecyleRoutes[i].source;// 路由源头
						String targetName = lifecyleRoutes[i].destination;// 路由末尾
						// Scans every state map and attaches each edge end to child 0 of the
						// matching cell, which is the port getCells added. If a name matches no
						// map, that end of the edge is left unset.
						for (Map<String, DefaultGraphCell> map : list) {
							if (sourceName.equals(getKey(map))) {
								cell = map.get(sourceName);// 找到对应的cell
								edge.setSource(cell.getChildAt(0));// 设置source
							}
							if (targetName.equals(getKey(map))) {
								cell = map.get(targetName);// 找到对应的cell
								edge.setTarget(cell.getChildAt(0));// 设置target
							}
						}
						int arrow = GraphConstants.ARROW_CLASSIC;// 控制箭头
						cellsRoutes[i] = edge;
						GraphConstants.setLineEnd(edge.getAttributes(), arrow);// 设置箭头
						GraphConstants.setEndFill(edge.getAttributes(), true);
						GraphConstants.setDisconnectable(edge.getAttributes(), false);
					}
				}
				// 拼接
				cellsLifecyles = arraycat(cellsBounds, cellsRoutes);
				// 3 加载生命周期单元
				if (cellsLifecyles != null && cellsLifecyles.length > 0
						&& cellsBounds.length > 0) {
					// Nothing is inserted unless there is at least one state, even when routes
					// exist. Cells are inserted one at a time, each passing through the model
					// listener registered in lifecycleui.
					for (DefaultGraphCell cellLifecyle : cellsLifecyles) {
						GraphLayoutCache glc = j.getGraphLayoutCache();
						glc.insert(cellLifecyle);
					}
				}
				// 4 释放内存
				clearDefaultGraphCells(cellsBounds);
				clearDefaultGraphCells(cellsRoutes);
				clearDefaultGraphCells(cellsLifecyles);
				// Records the roots after insertion, so getOo reflects the drawn diagram.
				setOo(j.getRoots());// 获得所有的一级节点对象
				// 设为不可移动、不可编辑
				j.setMoveable(false);
				mj.setEdgeLabelsMovable(false);
				mj.setEditable(false);
				mj.setMoveable(false);
				mj.setEditable(false);
				mj.setEnabled(false);

				// The lower right panel is emptied, and the upper right panel is put back into it.
				eastJpanel.removeAll();// 清空右侧面板
				eastJpanel.updateUI();// 更新对象

				// 底部滚动面板左边部分
				eastJpanel.add(eastJPanel1, BorderLayout.CENTER);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 方法说明：释放内存
		 * 
		 * @param defaultGraphCells
		 */
		public void clearDefaultGraphCells(DefaultGraphCell[] defaultGraphCells) {
			if (defaultGraphCells != null) {
				for (int i = 0; i < defaultGraphCells.length; i++) {
					DefaultGraphCell defaultGraphCell = defaultGraphCells[i];
					defaultGraphCell = null;
				}
				defaultGraphCells = null;
			}
		}

		/**
		 * 收集图中所有不是端口或连线的一级节点，存入cells
		 */
		public void getCells() {
			// Rebuilds cells from scratch on each call, keeping only DefaultGraphCell roots that
			// are neither ports nor edges.
			cells = new ArrayList<>();
			Object[] o2 = j.getRoots();// 得到了所有的图形(state图形，路由，port也都是Object)
			for (int i = 0; i < o2.length; i++) {
				if (o2[i] instanceof DefaultPort
						|| !(o2[i] instanceof DefaultGraphCell)
						|| o2[i] instanceof DefaultEdge) {
					continue;
				}
				DefaultGraphCell dgf1 = (DefaultGraphCell) o2[i];
				cells.add(dgf1);
			}
		}
	}

}
