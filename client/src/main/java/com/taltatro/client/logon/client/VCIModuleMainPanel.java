/*
 * Shows a function tree on the left of a horizontal split pane and, on the right, the panel for
 * the function picked in it. After construction with a FunctionObject, init() must be called: it
 * creates the split pane before initLeft and initTreeNode use it. The tree's first level is that
 * function's children the logged user has rights to; deeper levels are fetched on first expansion.
 * Selecting a node builds its panel reflectively through getNewPanel. With exactly one child, the
 * tree is hidden behind a zero-width divider and the child's panel is shown at once.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.scaffold.AbstractTabbedMainPanel;
import com.taltatro.client.framework.scaffold.GenericMenuBar;
import com.taltatro.client.framework.specialrole.SpecialRoleClientObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.base.BaseMenuBar;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.uif.engine.client.UIBaseLayoutPanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class VCIModuleMainPanel extends AbstractTabbedMainPanel
{

	/**
	 * Returns the function given to the first constructor; it stays null when the panel is built
	 * from a SpecialRoleClientObject.
	 */
	public FunctionObject getFunobj() {
		return curFuncObj;
	}

	/**
	 * 当前选中的对象
	 */
	private FunctionObject curFuncObj = null;
	/**
	 * 主体位置
	 */
	private JSplitPane mainSplitPane = null;

	private JScrollPane leftPanel = new JScrollPane();
	private JScrollPane rightScrollPane = new JScrollPane();

	/**
	 * Name of the function last loaded into the right side; empty until one is loaded.
	 */
	private String selectedName = "";
	private static final long serialVersionUID = 8648659519474762796L;
	private VCIJTree tree = null;
	private VCIBaseTreeModel treeModel = null;
	/**
	 * Built once from the logged user and used to ask whether a function has children, which
	 * decides leaf marking.
	 */
	private FunctionClientDelegate funcDel = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
	//拥有的模块权限
	private SpecialRoleClientObject specialRoleClientObject;
	public VCIModuleMainPanel(FunctionObject funcObj)
	{
		curFuncObj = funcObj;
	}

	public VCIModuleMainPanel(SpecialRoleClientObject specialRoleClientObject)
	{
		this.specialRoleClientObject = specialRoleClientObject;
	}

    /**
     * The split pane must exist before initLeft, since initTreeNode resizes its divider and may
     * set its right component.
     */
    public void init()
	{
		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightScrollPane);

		mainSplitPane.setDividerSize(10);

		mainSplitPane.setContinuousLayout(true);

		mainSplitPane.setOneTouchExpandable(true);

		// The tree starts 200 pixels wide; initTreeNode moves this to 0 when there is only one
		// child or none.
		mainSplitPane.setDividerLocation(200);
		initLeft();
		initRight();
		// 添加树
		this.setLayout(new BorderLayout());
		this.add(mainSplitPane, BorderLayout.CENTER);
	}

	private void initLeft()
	{
		// The root node carries the string "root" rather than a FunctionObject; the selection
		// listener and the renderer test for this string.
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(curFuncObj.getName(), "root");
		// Marked expanded up front so the expansion listener returns early for the root, whose
		// children initTreeNode adds.
		rootNode.setExpand(true);

		treeModel = new VCIBaseTreeModel(rootNode);
		// The renderer gets the root function so it can draw the root icon from it.
		tree = new VCIJTree(treeModel, new VCIModuleMainTreeCellRenderer(curFuncObj));

		// 给予初始化根节点
		initTreeNode(rootNode);

		// 添加树展开事件
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{

			@Override
			public void treeCollapsed(TreeExpansionEvent arg0)
			{
			}

			@Override
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path.getLastPathComponent();
				// The root's children are loaded by initTreeNode, so once the root is marked
				// expanded it must not be filled again. Other nodes are filled on their first
				// expansion only, so a repeated expansion does not add their children again.
				if (selectNode.isExpand())
				{
					return;
				}

				// The flag is set before the fetch, so a node whose fetch fails stays empty and is
				// not fetched again.
				selectNode.setExpand(true);

				FunctionObject obj = (FunctionObject) selectNode.getObj();

				try
				{
					FunctionObject[] objs = RightControlUtil.getFunctionsByRight(obj.getId(),
							LogonApplication.getUserEntityObject().getUserName());

					for (int i = 0; i < objs.length; i++)
					{
						VCIBaseTreeNode node = new VCIBaseTreeNode(objs[i].getName(), objs[i]);
						selectNode.add(node);

						// A child is marked as a leaf unless checkChildObject returns 1, so only
						// functions reported to have children show an expand handle.
						if (funcDel.checkChildObject(objs[i].getId()) != 1)
						{
							node.setLeaf(true);
						}
					}

					// Tells the tree that the children under this node changed, so the new nodes
					// appear.
					treeModel.reload(selectNode);
				}
				catch (VciException e)
				{
					e.printStackTrace();
				}
			}

		});

		// 添加左树以及根植对应的右树事件
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				TreePath path = e.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path.getLastPathComponent();

				// The root holds the string marker, so it clears the right side to an empty panel
				// instead of being cast to FunctionObject.
				if (!"root".equals(selectNode.getObj()))
				{
					FunctionObject obj = (FunctionObject) selectNode.getObj();
					loadRightPanel(obj);
					// Re-applies the current divider position after the right component is
					// swapped.
					mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
				}
				else
				{
					mainSplitPane.setRightComponent(new JPanel());
					mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
				}
			}
		});
		leftPanel.getViewport().add(tree);
	}

	private void initRight()
	{
		rightScrollPane.setAutoscrolls(true);
	}

	/**
	 * Chooses the layout by the number of child functions: for 3 children the root gets 3 nodes;
	 * for 1 the tree is hidden and its panel loads directly; for 0, or a failed fetch, the tree is
	 * hidden and a red error label is shown.
	 */
	private void initTreeNode(VCIBaseTreeNode rootNode)
	{

		try
		{
			final FunctionObject[] objs = RightControlUtil.getFunctionsByRight(curFuncObj.getId(),
					LogonApplication.getUserEntityObject().getUserName());
			if (objs.length > 1)
			{
				for (int i = 0; i < objs.length; i++)
				{
					VCIBaseTreeNode node = new VCIBaseTreeNode(objs[i].getName(), objs[i]);
					rootNode.add(node);

					if (funcDel.checkChildObject(objs[i].getId()) != 1)
					{
						node.setLeaf(true);
					}
				}
				treeModel.reload(rootNode);
			}
			else if (objs.length == 1)
			{
				mainSplitPane.setDividerSize(0);
				mainSplitPane.setOneTouchExpandable(false);
				mainSplitPane.setDividerLocation(0);

				// Without this, a resize could lay the divider out again and reveal the hidden
				// tree.
				mainSplitPane.addComponentListener(new ComponentAdapter()
				{
					@Override
					public void componentResized(ComponentEvent e)
					{
						mainSplitPane.setDividerLocation(0);
					}
				});

				if(curFuncObj.isShowTodoData()) {
					objs[0].setShowTodoData(curFuncObj.isShowTodoData());
					objs[0].setMap(curFuncObj.getMap());
				}

				loadRightPanel(objs[0]);
				mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
			}
			else
			{
				mainSplitPane.setDividerSize(0);
				mainSplitPane.setOneTouchExpandable(false);
				mainSplitPane.setDividerLocation(0);

				JPanel pal = new JPanel();
				JLabel lbl = new JLabel("加载模块面板出错！");
				lbl.setForeground(Color.red);
				pal.add(lbl);
				rightScrollPane.getViewport().add(pal);
			}

			// 屏蔽分割线
			mainSplitPane.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{

					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}

				@Override
				public void mousePressed(MouseEvent arg0)
				{
					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}

				@Override
				public void mouseEntered(MouseEvent arg0)
				{
					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}

				@Override
				public void mouseReleased(MouseEvent arg0)
				{
					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}

				@Override
				public void mouseExited(MouseEvent arg0)
				{
					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}
			});

			// 屏蔽分割线
			mainSplitPane.addMouseMotionListener(new MouseMotionAdapter()
			{

				@Override
				public void mouseDragged(MouseEvent arg0)
				{
					if (objs.length == 1)
					{
						mainSplitPane.setDividerSize(0);
						mainSplitPane.setOneTouchExpandable(false);
						mainSplitPane.setDividerLocation(0);
						mainSplitPane.setDividerLocation(mainSplitPane.getDividerLocation());
					}
				}
			});

		}
		catch (VciException e)
		{
			e.printStackTrace();

			// 屏蔽分割线
			mainSplitPane.setDividerSize(0);
			mainSplitPane.setOneTouchExpandable(false);
			mainSplitPane.setDividerLocation(0);

			JPanel pal = new JPanel();
			JLabel lbl = new JLabel("加载模块面板出错！");
			lbl.setForeground(Color.red);
			pal.add(lbl);
			rightScrollPane.getViewport().add(pal);
		}
	}

	/**
	 * Records the function name on the logged user and in selectedName, then replaces the right
	 * component; the result of getNewPanel is cast to JPanel, so an object of another type throws
	 * ClassCastException here.
	 */
	private void loadRightPanel(FunctionObject funcObj)
	{
		LogonApplication.getUserEntityObject().setModules(funcObj.getName());
		selectedName = funcObj.getName();
		mainSplitPane.setRightComponent((JPanel) getNewPanel(funcObj));
	}

	public String getSelectModuleName()
	{
		return selectedName;
	}

	/**
	 * The function's resource string chooses the build path: if it contains "UILayoutPanel", the
	 * class name is the text before '?' (so "a.b.XUILayoutPanel?k=v" gives "a.b.XUILayoutPanel"),
	 * built with the full string and a null map, then prepared. Otherwise the whole string is the
	 * class name: a constructor taking a FunctionObject is preferred, else a no-argument
	 * UIConstructorInterface is initialised and its start() result used.
	 */
	public Object getNewPanel(FunctionObject funcObj)
	{
		// Returned as is when any of the caught exceptions below interrupts the build, so callers
		// always get an object.
		Object res = new VCIJPanel();

		try
		{
			if (funcObj.getResourceC().indexOf("UILayoutPanel") >= 0)
			{
				String clsStr = funcObj.getResourceC().substring(0, funcObj.getResourceC().indexOf("?"));
				Class cls = Class.forName(clsStr);
				UIBaseLayoutPanel uiPanel = (UIBaseLayoutPanel) cls.getConstructor(new Class[]{String.class, Map.class}).newInstance(new Object[]{funcObj.getResourceC(), null});

				uiPanel.prep();
				uiPanel.initMainPanel();

				res = uiPanel;
			}
			else
			{
				Class cls = Class.forName(funcObj.getResourceC());
				try
				{
					res = cls.getConstructor(new Class[]{FunctionObject.class}).newInstance(new Object[]{funcObj});
				}
				catch (NoSuchMethodException nse)
				{
					// Reached only when the class has no FunctionObject constructor.
					UIConstructorInterface instance = (UIConstructorInterface) cls.newInstance();

					instance.init();
					res = instance.start();
				}

			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException nse)
		{
			nse.printStackTrace();
		}
		return res;
	}

	BaseMenuBar specialMenuBar = null;
	/**
	 * Made on the first call with the application frame and reused afterwards.
	 */
	@Override
	public BaseMenuBar getSpecialMenuBar() {
		if(specialMenuBar==null) {
			specialMenuBar = new GenericMenuBar(LogonApplication.frame);
		}
		return specialMenuBar;
	}

}
