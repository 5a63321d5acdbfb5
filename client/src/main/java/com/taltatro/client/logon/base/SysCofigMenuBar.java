/*
 * Builds a Swing menu bar from the function tree the current user has rights to, and opens the
 * module bound to a function when its entry is clicked. initSpecialMenuBar picks the root node,
 * BuildMenu turns its children into top-level menus or buttons, and initMenuBar recurses into
 * submenus; every entry shares one handler, command_actionEvent. That handler reloads the session
 * if it has expired, creates the module panel by reflection in getNewPanel, and shows it as a tab,
 * a separate frame or a modal dialog depending on query parameters in the function's resource
 * string.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.scaffold.GenericMenuBar;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.client.VciFrame;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJMenu;
import com.taltatro.client.ui.swing.components.VCIJMenuItem;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.UIBaseLayoutPanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

public class SysCofigMenuBar extends GenericMenuBar {
	private static final long serialVersionUID = 1L;

	public SysCofigMenuBar(Frame frame) {
		super(frame);
	}

	
	/**
     * 构建菜单条：管理员、开发者、root用户或三员用户以系统管理节点构建菜单，其他用户以模型管理节点构建菜单。
     */
	public void initSpecialMenuBar() {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		String parentId = "modelManagmentNode";
		if(RightControlUtil.isAdminOrDeveloperOrRoot(userName)){
			parentId = "systemManagmentNode";
			BuildMenu(userName, parentId);
		}else if(RightControlUtil.isThreeAdminCurUser()){
			parentId = "systemManagmentNode";
			BuildMenu(userName, parentId);
		}else{
			parentId = "modelManagmentNode";
			BuildMenu(userName, parentId);
		}
	}
	
	/**
	 * 建立权限菜单结构
	 */
	private void BuildMenu(String userName,String parentId){
		try {
			// Role rights are fetched once, used to filter the children map and stored in
			// LogonApplication.currentUserRoleRights, so that field holds the same rights this
			// menu was built from.
			RoleRightObject[] userRoleRights = RightControlUtil.getRoleRightByUserName(userName);
			// The map is keyed by parent function id and holds each node's child functions;
			// getChildType treats a missing key as a leaf.
			Map<String, List<FunctionObject>> map = RightControlUtil.getAllChildrenFunctionsByUserName(parentId, userName, userRoleRights);
			LogonApplication.currentUserRoleRights = userRoleRights;
			List<FunctionObject> list = map.get(parentId);
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				FunctionObject funcObj = list.get(i);
				//该function未启用，系统不显示该菜单
				if (!funcObj.getIsValid()) {
					continue;
				}
				// 没有绑定模块的功能不显示
				String csModulePath = funcObj.getResourceC();
				if (csModulePath == null || "".equals(csModulePath)) {
					continue;
				}
				// A function with children becomes a drop-down menu filled recursively; one
				// without becomes a flat button placed directly on the bar rather than a menu
				// item.
				int childType = getChildType(map.get(funcObj.getId()));
				if (childType == 1) {
					VCIJMenu menu = new VCIJMenu();
					menu.setName(funcObj.getName());
					menu.setObj(funcObj);
					menu.setText(funcObj.getName());
					menu.setIcon(VCISwingUtil.createImageIcon(funcObj.getImage()));
					initMenuBar(menu, funcObj.getId(), map);
					add(menu);
				} else if (childType == 2) {
					String name = funcObj.getName();
					String text = funcObj.getName();
					String toolTip = text;
					String icon = funcObj.getImage();
					// The text doubles as the tooltip, and the listener routes to
					// command_actionEvent, which reads the FunctionObject back through getObj, so
					// the setObj call below is required.
					VCIJButton btn = VCISwingUtil.createVCIJButton(text, text, toolTip, icon, new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							command_actionEvent(ae);
						}
					});
					btn.setBorderPainted(false);
					btn.setName(name);
					btn.setObj(funcObj);
					btn.setUI(new MetalButtonUI() {
						/**
						 * 读取是否由边框绘制焦点的设置
						 */
						public void installDefaults(AbstractButton b) {
							super.installDefaults(b);
							borderPaintsFocus = Boolean.TRUE.equals(UIManager
									.get("Button.borderPaintsFocus"));
						}

						public void update(Graphics g, JComponent c) {
							// An opaque button whose parent or grandparent is a JToolBar is
							// switched to non-opaque, so later updates skip the fill; other opaque
							// buttons get a background fill only when their content area is
							// filled.
							if (c.isOpaque()) {
								AbstractButton b = (AbstractButton) c;
								if (isToolBarButton(b)) {
									c.setOpaque(false);
								} else {
									if (b.isContentAreaFilled()) {
										g.setColor(c.getBackground());
										g.fillRect(0, 0, c.getWidth(), c
												.getHeight());
									}
								}
							}
							paint(g, c);
						}

						/**
						 * 不绘制焦点框
						 */
						protected void paintFocus(Graphics g,
								AbstractButton b, Rectangle viewRect,
								Rectangle textRect, Rectangle iconRect) {
							if (borderPaintsFocus) {
								return;
							}
						}

						protected boolean isToolBarButton(AbstractButton b) {
							Container parent = b.getParent();
							if (parent != null
									&& (parent instanceof JToolBar || parent
											.getParent() instanceof JToolBar)) {
								return true;
							} else {
								return false;
							}
						}

						private boolean borderPaintsFocus;
					});
					add(btn);
				}
			}
		} catch (VciException e) {
			// A failure stops the build where it occurs, so entries already added stay on the bar,
			// and the error text is shown in a dialog over the main frame.
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "加载系统功能模块菜单时发生错误！\n" + e.toString());
		}
	}
	
	/**
	 * 递归构建子菜单
	 * 
	 * @param parentMenu
	 */
	private void initMenuBar(JMenuItem parentMenu, String parentId, Map<String, List<FunctionObject>> map)
			throws VciException {
		// Applies the same filtering as BuildMenu, but leaves become VCIJMenuItem entries instead
		// of buttons; recursion stops at functions with no key or an empty list in the map.
		List<FunctionObject> list = map.get(parentId);
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			FunctionObject funcObj = list.get(i);
			if (!funcObj.getIsValid()) {
				continue;
			}
			// 没有绑定模块的功能不显示
			String csModulePath = funcObj.getResourceC();
			if (csModulePath == null || "".equals(csModulePath)) {
				continue;
			}
			int childType = getChildType(map.get(funcObj.getId()));
			if (childType == 1) {
				VCIJMenu menu = new VCIJMenu();
				menu.setName(funcObj.getName());
				menu.setObj(funcObj);
				menu.setText(funcObj.getName());
				menu.setIcon(VCISwingUtil.createImageIcon(funcObj.getImage()));
				initMenuBar(menu, funcObj.getId(), map);
				parentMenu.add(menu);
			} else if (childType == 2) {
				String name = funcObj.getName();
				String text = funcObj.getName();
				String toolTip = text;
				String icon = funcObj.getImage();
				VCIJMenuItem menuItem = new VCIJMenuItem();
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						command_actionEvent(ae);
					}
				});
				if (!"".equals(icon)) {
					menuItem.setIcon(VCISwingUtil.createImageIcon(icon));
				}
				menuItem.setToolTipText(toolTip);
				menuItem.setName(name);
				menuItem.setObj(funcObj);
				menuItem.setText(text);
				parentMenu.add(menuItem);
			}
		}
	}

	/**
	 * 获取此菜单的子类型：-1为不识别 1为菜单，2为按钮
	 * 
	 * @param list
	 * @return
	 */
	private int getChildType(List<FunctionObject> list) {
		// A null or empty child list gives 2 (leaf); a list with one or more entries gives 1.
		int childType = -1;
		if (list == null) {
			childType = 2;
		} else {
			childType = (list.size() >= 1) ? 1 : 2;
		}
		return childType;
	}
	
	private void command_actionEvent(java.awt.event.ActionEvent ae) {
		// An expired session triggers a relogin instead of opening anything, and the click is
		// dropped.
		boolean isExpired = ClientSession.checkExpired();
		if (isExpired) {
			ClientSession.relogin();
			return;
		}
		Object source = ae.getSource();
		FunctionObject funcObj = null;
		// The FunctionObject stored with setObj when the entry was built is recovered from
		// whichever component type fired; any other source is ignored.
		if (source instanceof VCIJMenuItem) {
			VCIJMenuItem menuItem = (VCIJMenuItem) (ae.getSource());
			funcObj = (FunctionObject) menuItem.getObj();
		} else if (source instanceof VCIJMenu) {
			VCIJMenu menu = (VCIJMenu) source;
			funcObj = (FunctionObject) menu.getObj();
		} else if (source instanceof VCIJButton) {
			VCIJButton menu = (VCIJButton) source;
			funcObj = (FunctionObject) menu.getObj();
		} else {
			return;
		}
		//如果此cTabPane中已经存在了，就不要重复创建
		boolean isExist = TabPanelManage.getInstance().isTabPanelExist(funcObj.getName());
		if (isExist) {
			return;
		}
		// Null means a UILayoutPanel refused to prepare; a result that is not a JPanel, such as an
		// object returned by a UIConstructorInterface start, is dropped as well.
		Object obj = getNewPanel(funcObj);
		if (obj == null) {
			return;
		}
		if (!(obj instanceof JPanel)) {
			return;
		}
		JPanel cPanel = (JPanel) obj;
		
		boolean isPopFrame = false;
		boolean isPopDialog = false;
		
		// Only resources naming UILayoutPanel are scanned. Text after the first '?' is split on
		// '&' and '=', so "...UILayoutPanel?popDialog=true&x=1" sets isPopDialog; pairs without
		// exactly one '=' are skipped, and keys and values ignore case.
		if(funcObj.getResourceC().indexOf("UILayoutPanel") >= 0)
		{
			String url = funcObj.getResourceC();
			String cparameter = url.substring(url.indexOf("?") + 1);
			String[] cparameters = cparameter.split("&");
			for(int i = 0 ; i < cparameters.length; i++)
			{
				if(cparameters[i] == null)
					continue;
				String[] paramVals = cparameters[i].split("=");
				if(paramVals.length != 2)
					continue;
				
				if(paramVals[0].equalsIgnoreCase("popFrame") && paramVals[1].equalsIgnoreCase("true"))
					isPopFrame = true;
				else if(paramVals[0].equalsIgnoreCase("popDialog") && paramVals[1].equalsIgnoreCase("true"))
					isPopDialog = true;
			}
		}

		// popFrame wins when both flags are true; with neither, the panel opens as a tab named
		// after the function.
		if(isPopFrame)
			popupFrame(cPanel, funcObj);
		else if(isPopDialog)
			popupDialog(cPanel, funcObj);
		else
			TabPanelManage.getInstance().addTabPanel(cPanel, funcObj.getName());
	}	

	private void popupFrame(JPanel cPanel, FunctionObject funcObj) {
		JFrame frame = new JFrame();
		frame.setTitle(funcObj.getName());
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(cPanel, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSizeAndLocation(frame);
		frame.setVisible(true);
	}

	private void popupDialog(JPanel cPanel, FunctionObject funcObj) {
		// The dialog is owned by the main application frame; setModal must come before setVisible,
		// since a modal setVisible(true) blocks here until the dialog closes.
		JDialog dialog = new JDialog(LogonApplication.frame);
		dialog.setTitle(funcObj.getName());
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(cPanel, BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSizeAndLocation(dialog);
		dialog.setModal(true);
		dialog.setResizable(true);
		dialog.setVisible(true);
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	private Object getNewPanel(FunctionObject funcObj) {
		// Starts as an empty VCIJPanel, so any caught failure below still returns a blank panel,
		// which the caller then shows like a real module.
		Object res = new VCIJPanel();
		try {
			// index > 0 requires a class name before '?'; a resource that starts with '?' or has
			// none goes straight to the plain class path below.
			int index = funcObj.getResourceC().indexOf("?");
			if(index > 0)
			{
				String clsStr = funcObj.getResourceC().substring(0, index);
				Class cls = Class.forName(clsStr);
				
				if(clsStr.indexOf("UILayoutPanel") >= 0)
				{
					// Layout panels receive the whole resource string, query included, plus a null
					// map; prep() returning false yields null so nothing is opened.
					UIBaseLayoutPanel uiPanel = (UIBaseLayoutPanel)cls.getConstructor(new Class[]{String.class, Map.class}).newInstance(new Object[]{funcObj.getResourceC(), null});
					boolean rs = uiPanel.prep();
					if(!rs)
						return null;
					
					uiPanel.initMainPanel();
					res = uiPanel;
					return res;
				}
			}

			// Here the whole resource string is the class name. A constructor taking the
			// FunctionObject is preferred; without one the class must implement
			// UIConstructorInterface, and init() runs before start() supplies the panel.
			Class cls = Class.forName(funcObj.getResourceC());
			try {
				res = cls.getConstructor(new Class[] { FunctionObject.class }).newInstance(new Object[] { funcObj });
			} catch (NoSuchMethodException nse) {
				// 没有以FunctionObject为参数的构造函数时，按UIConstructorInterface方式初始化
				UIConstructorInterface instance = (UIConstructorInterface) cls.newInstance();
				instance.init();
				res = instance.start();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (PLException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException nse) {
			nse.printStackTrace();
		}
		return res;
	}
	
	private void setSizeAndLocation(JFrame frame) {
		// The size is the screen minus its insets, e.g. 1920x1080 with a 40-pixel bottom inset
		// gives 1920x1040; the later setLocationRelativeTo(null) replaces the inset-based location
		// and centers the frame.
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( frame.getGraphicsConfiguration( ) );
		
		Dimension size = getCurrentSizeAndSetLocation(frame);
		frame.setPreferredSize(size);
		frame.setSize(size);

		int x = insets.left;
		int y = insets.top;
		Point location = new Point(x, y);
		frame.setLocation( location );
		frame.setLocationByPlatform(true);
		frame.setLocationRelativeTo(null);
		frame.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				if(e.getSource() instanceof VciFrame){
					JFrame vf = (JFrame)e.getSource();
			     	int extendedState = vf.getExtendedState();
			     	if((extendedState&Frame.MAXIMIZED_BOTH)==Frame.MAXIMIZED_BOTH){
				     	Dimension size = getCurrentSizeAndSetLocation(frame);
						frame.setPreferredSize(size);
						frame.setSize(size);
			     	}
				}
		    }
		});
	}

	private Dimension getCurrentSizeAndSetLocation( JFrame frame){
		Dimension d = new Dimension();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( frame.getGraphicsConfiguration( ) );
		int top = insets.top;
		int left = insets.left;
		int right = insets.right;
		int bottom = insets.bottom;
		int width = dim.width - left - right;
		int height = dim.height - top - bottom;
		int x = insets.left;
		int y = insets.top;
		
		frame.setLocation( x, y );
		d = new Dimension(width, height);
		return d;
	}

	/**
	 * Uses the main frame's screen insets and leaves a margin: 200 pixels narrower, 100 shorter,
	 * offset by (100, 50). On 1920x1080 with a 40-pixel bottom inset this gives 1720x940 at (100,
	 * 50).
	 */
	private Dimension getCurrentSizeAndSetLocation( JDialog dialog ) {
		Dimension d = new Dimension();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( LogonApplication.frame.getGraphicsConfiguration( ) );
		int top = insets.top;
		int left = insets.left;
		int right = insets.right;
		int bottom = insets.bottom;
		int width = dim.width - left - right - 200;
		int height = dim.height - top - bottom - 100;
		int x = insets.left + 100;
		int y = insets.top + 50;
		
		dialog.setLocation(x, y);
		d = new Dimension(width, height);
		return d;
	}
	
	/**
	 * The offset set by getCurrentSizeAndSetLocation and the inset location are both replaced when
	 * setLocationRelativeTo(null) centers the dialog on screen.
	 */
	private void setSizeAndLocation(JDialog dialog) {
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( LogonApplication.frame.getGraphicsConfiguration( ) );
		
		Dimension size = getCurrentSizeAndSetLocation(dialog);
		dialog.setPreferredSize(size);
		dialog.setSize(size);
		
		int x = insets.left;
		int y = insets.top;
		Point location = new Point(x, y);
		dialog.setLocation( location );
		dialog.setLocationByPlatform(true);
		dialog.setLocationRelativeTo(null);
	}
}
