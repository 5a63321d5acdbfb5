/*
 * Starts the client: it reads launch arguments, chooses the look and feel, and either opens the
 * main window for a user named in the arguments or shows the login dialog. The user and the main
 * frame are kept in static fields, so later calls reach the current session through the class.
 * main records launchMode and webBasePath, then calls show, which creates a LogonApplication; its
 * constructors build a VciFrame on the Swing event thread and size it to the usable screen area.
 * The instance registers itself with ClientSession as the app event manager, and through it
 * checkExpired and relogin handle idle timeout.
 */
package com.taltatro.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.interfaces.IAppEventManager;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.logon.client.BaseStyle;
import com.taltatro.client.logon.client.LogonFrame;
import com.taltatro.client.logon.client.VciFrame;
import com.taltatro.client.logon.client.ViewCodeFrame;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.common.resource.CommonProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class LogonApplication extends BaseStyle implements IAppEventManager {

	/**
	 * Set by showMainFrame; checkExpired uses it as the dialog parent and relogin disposes it.
	 */
	public static Frame frame = null;
	boolean packFrame = false;
	public static UserObject userObject = null;

	/**
	 * Replaced by the second launch argument in show when at least two arguments are given.
	 */
	public static String urlBasePath = ".";

	/** 当前用户拥有的角色 **/
	public static RoleRightObject[] currentUserRoleRights = null;

	public void setUserObject(UserObject userObj){
		userObject = userObj;
	}

	private Date loginTime = null;
	/**
	 * Idle limit in minutes, parsed from the logon.loginovertime property when the instance is
	 * created.
	 */
	private int loginovertime = Integer.parseInt(CommonProperties.getStringProperty("logon.loginovertime"));
	public static UserEntityObject userEntityObject;

	@Override
	public boolean checkExpired(){
		// isExpired also restarts the idle clock when the session is still valid, so each check
		// counts as activity.
		boolean expired = isExpired();
		if(expired){
			//会话过期，请重新登录
			VCIOptionPane.showMessageDialog(frame, "会话过期，请重新登录!!!!");

		}
		return expired;
	}

	@Override
	public void relogin(){
		// frame is null if no main window has been shown yet.
		if(null != frame) {
			frame.dispose();
		}
		// Empty arguments give show no intUser name, so it only reaches the login dialog, and only
		// when logon.Security is not true.
		show(new String[0]);
	}

	private boolean isExpired(){
		boolean res = false;
		// When timeout checking is off, the session never expires and loginTime is not touched.
		if(!ClientSession.isCheckClientUITimeout()){
			return false;
		}

		long betweenTime = 0;
		if(loginTime!=null){
			// Whole minutes since the last activity, truncated by integer division; when loginTime
			// is null (first check or just after an expiry) the gap counts as 0.
			betweenTime = (System.currentTimeMillis()-loginTime.getTime())/(1000*60);
		}
		// Example with a limit of 30: 45 idle minutes expires and clears loginTime; 20 minutes
		// passes and resets loginTime to now.
		if(betweenTime>loginovertime){
			betweenTime=0;
			loginTime=null;
			res = true;
		}else {
			setLoginTime();
			res = false;
		}
		// The outcome is also published to ClientSession as the timeout flag.
		ClientSession.setTimeOutFlag(res);
		return res;
	}

	private void setLoginTime(){
		loginTime = new Date();
	}

	/**
	 * 获得当前登录用户的对象
	 * @return UserObject
	 */
	public static UserObject getUserObject() {return userObject;}

	/**
	 * 获得当前登录用户实体对象 (UserEntityObject)
	 * @return UserEntityObject
	 */
	public static UserEntityObject getUserEntityObject() { return userEntityObject;	}
	/**
	 * 设置当前登录用户实体对象
	 * @param userEntityObject 当前登录用户实体对象
	 */
	public void setUserEntityObject(UserEntityObject userEntityObject){
		LogonApplication.userEntityObject = userEntityObject;
	}

	/**
	 * 构造登录对象
	 * @param userObj 当前登录用户对象
	 */
	private void setUserData(UserObject userObj) {
		userObject = userObj;
		String ip = getLocalIP();
		String userName = userObj.getUserName();
		UserEntityObject entityObj = new UserEntityObject(userName,ip);
		setUserEntityObject(entityObj);
	}

	/**
	 * 获得本机ip
	 * @return ip
	 */
	private static String getLocalIP(){
		String ip = "127.0.0.1";
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}
	/**
	 * 创建UI
	 * @param userObj 用户登陆时对象
	 */
	public LogonApplication(final UserObject userObj){
		// Registered before the frame exists, so checkExpired and relogin calls can reach this
		// instance.
		ClientSession.setAppEventManager( this );
		// Frame creation runs on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A new session begins with the timeout flag cleared.
				ClientSession.setTimeOutFlag(false);
				setUserData(userObj);
				VciFrame vciFrame = new VciFrame(userObj);
				// An init failure shows an error but the frame is still laid out and shown.
				try {
					vciFrame.init();
				} catch(Exception e) {
					e.printStackTrace();
					VCIOptionPane.showError(vciFrame,LocaleDisplay.getI18nString("100001", "RMIPFramework", Locale.getDefault()));
				}
				// pack when packFrame is set, otherwise validate, because setSizeAndLocation sets
				// the size itself.
				if (packFrame) {
					vciFrame.pack();
				}
				else {
					vciFrame.validate();
				}
				showMainFrame(vciFrame);
			}
		});
	}

	@Deprecated
	public static void loadJar(){
	}




	/**
	 * 构造登录对象
	 * @param userObj 用户登录对象
	 * @param taskMessage 任务信息
	 */
	public LogonApplication(final UserObject userObj, final String[] taskMessage){
		ClientSession.setAppEventManager( this );
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ClientSession.setTimeOutFlag(false);
				setUserData(userObj);
				VciFrame vciFrame = new VciFrame(userObj);
				// Forwards the four-item task message built in show (labels, task type, task id).
				vciFrame.setTaskMessage(taskMessage);
				try {
					vciFrame.init();
				} catch(Exception e) {
					VCIOptionPane.showError(vciFrame,LocaleDisplay.getI18nString("100001", "RMIPFramework", Locale.getDefault()));
				}
				if (packFrame) {
					vciFrame.pack();
				}
				else {
					vciFrame.validate();
				}
				showMainFrame(vciFrame);
			}
		});
	}

    /**
     * 显示主界面
     * @param vciFrame
     */
    private void showMainFrame(VciFrame vciFrame){
    	// Closing the window does nothing by default.
    	vciFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		VCISwingUtil.setClientMainFrame(vciFrame);

    	 vciFrame.setFocusableWindowState(true);

        setSizeAndLocation(vciFrame);
        vciFrame.setVisible(true);
		// Published both here and in ClientContextVariable for code that needs the main window.
		frame = vciFrame;//设置全局frame

		// 设置全局主窗口的值
		ClientContextVariable.setFrame(vciFrame);

		try {
			// The first tab loads after the window is visible; a failure is only printed.
			vciFrame.loadTab1(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查用户更改了屏幕尺寸以后，窗口处理
	 * @param frame
	 * @return   Dimension
	 */
	private Dimension getCurrentSizeAndSetLocation(VciFrame frame){
		Dimension d = new Dimension();
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Insets insets = Toolkit.getDefaultToolkit().
                      getScreenInsets(frame.getGraphicsConfiguration());

       int top = insets.top;
       int left = insets.left;
       int right = insets.right;
       int bottom = insets.bottom;
       // Usable area is the screen minus its insets; for a 1920x1080 screen with a 40-pixel bottom
       // taskbar this gives 1920x1040 placed at (0,0).
       int width = dim.width - left - right;
       int height = dim.height - top - bottom;
       int x = insets.left;
       int y = insets.top;
       frame.setLocation(x, y);
       d = new Dimension(width, height);
       return d;
	}

	/**
	 * 检查用户手动调整窗口尺寸以后，窗口处理
	 */
	private boolean manualSetSize = false;
	private void setSizeAndLocation(VciFrame frame){
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());

		Dimension size = getCurrentSizeAndSetLocation(frame);//根据屏幕可用区域计算窗口尺寸

        frame.setPreferredSize(size);
		frame.setSize(size);

		Point location = new Point(insets.left,insets.top);
	    frame.setLocation(location);

        // setLocationRelativeTo(null) below then centers the frame on screen, replacing the
        // location set above.
        frame.setLocationByPlatform(true);
		//居中
        frame.setLocationRelativeTo(null);
        //处理最大化恢复
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
            // Handles only resizes of a VciFrame; when the frame becomes maximized it is resized
            // to the usable area computed by getCurrentSizeAndSetLocation.
            if(e.getSource() instanceof VciFrame){
	            if(manualSetSize){
	            	manualSetSize = false;
	            	return;//说明已经被处理过了
	            }
	            //用户手动点击的最大化
	            VciFrame vf = (VciFrame)e.getSource();
	            int extendedState = vf.getExtendedState();
	            if((extendedState & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH){//如果目前是最大化状态
	            	manualSetSize = true;
	            	// Uses the frame passed to setSizeAndLocation, not vf.
	            	Dimension size = getCurrentSizeAndSetLocation(frame);
	            	frame.setPreferredSize(size);
	        		frame.setSize(size);
	            	return;
	            }
            }
            }
        });
	}

	/**
	 * 平台入口函数
	 * @param args 平台参数
	 */
	 public static void main(String[] args) {

		 System.out.println("");
		 System.out.println("\t***************************************************************");
		 System.out.println("\t* VCI-Platform Client V2024 www.vendor.example                *");
		 System.out.println("\t* (C)Example Software Co. , Ltd.                              *");
		 System.out.println("\t***************************************************************");
		 System.out.println("");

		 for (String a : args)
			 System.out.println("args = "+a);

		 //如果是客户端部署和运行阶段则默认为true
		 ClientSession.setCheckClientUITimeout(true);

		 //解析启动参数中的launchMode和webBasePath
		 for (String arg : args) {
			 // Arguments take the form key_value; for example launchMode_1 sets launch mode 1.
			 if(!arg.contains("_"))
				 continue;

			 String [] kvs = arg.split("_");
			 if(kvs.length<2)continue;
			 if("launchMode".equalsIgnoreCase(kvs[0])) {
				 // Integer.valueOf throws on a non-numeric value, which aborts main before show
				 // runs.
				 LaunchModeEnum launchMode = LaunchModeEnum.getByIntVal(Integer.valueOf(kvs[1]));
				 ClientContextVariable.setClientLanuchMode(launchMode);
			 }else if("webBasePath".equalsIgnoreCase(kvs[0])){
				 // Keeps everything after the first underscore, so webBasePath_/srv/app_v gives
				 // /srv/app_v.
				 String webBasePath = arg.substring(arg.indexOf("_")+1);
				 if(!"".equals(webBasePath))
					ClientContextVariable.setWebBasePath(webBasePath);
			 }
		 }
		 show(args);

	}

	/**
	 * UI
	 * @param argsInput
	 */
	public static void show(String[] argsInput ) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
					String sLookFeel = ConfigUtils.getConfigValue("LookAndFeel");
					// An empty value or the literal key name means the setting is absent, so the
					// default look and feel is used.
					if (sLookFeel.isEmpty() || sLookFeel.equals("LookAndFeel")) {
						VCISwingUtil.setLookAndFeel();
					}else{
						VCISwingUtil.setLookAndFeel(sLookFeel);
					}

					// Applies to frames and dialogs created after this point.
					JFrame.setDefaultLookAndFeelDecorated(true);
					JDialog.setDefaultLookAndFeelDecorated(true);
					String intUserName = "";
					String taskType = "";
					String taskId = "";
					String codes = "";

					// Positional arguments: [0] intUser_name, [1] taskType_code, [2] taskId_id,
					// [3] ViewCode_true; a name containing an underscore splits into more than two
					// parts and is ignored.
					if(argsInput.length>0){
						String[] innerName = argsInput[0].split("_");//分割intUser和用户名

						if(innerName!=null && innerName.length==2){
							for (int i = 0; i < innerName.length; i++) {
								String arg = innerName[i];
								if(arg.trim().equals("intUser")){
									if(i+1<innerName.length){
										intUserName = innerName[i+1];
									}
								}
							}
						}

						if(argsInput.length>=2){
							// With two or more arguments, the second one is stored as the base
							// path, even when it is the taskType argument.
							urlBasePath = argsInput[1];
						}
					}
					if(argsInput.length>2){
						String[] taskTypeArgs = argsInput[1].split("_");//分割taskType
						if(taskTypeArgs!=null && taskTypeArgs.length==2){
							for (int i = 0; i < taskTypeArgs.length; i++) {
								String arg = taskTypeArgs[i];
								if(arg.trim().equals("taskType")){
									if(i+1<taskTypeArgs.length){
										taskType = taskTypeArgs[i+1];
										// Maps the process code to a task label; an unknown code
										// gives null.
										taskType=getTaskTypeByProcessMark(taskType);
									}
								}
							}
						}
						String[] taskIdArgs = argsInput[2].split("_");//分割taskId
						if(taskIdArgs!=null && taskIdArgs.length==2){
							for (int i = 0; i < taskIdArgs.length; i++) {
								String task = taskIdArgs[i];
								if(task.trim().equals("taskId")){
									if(i+1<taskIdArgs.length){
										taskId = taskIdArgs[i+1];
									}
								}
							}
						}
						if(argsInput.length>3){
							String[] viewCodeArgs = argsInput[3].split("_");//分割ViewCode
							if(viewCodeArgs!=null && viewCodeArgs.length==2){
								String param = viewCodeArgs[0];
								String value = viewCodeArgs[1];
								if("ViewCode".equals(param)&&"true".equals(value)) {
									// With ViewCode_true, the task id is reused as the code to
									// display instead of opening the main window.
									codes = taskId;
								}
							}
						}

					}


					//判断是否开启登录认证
					boolean isLoginSecurity = new SystemCfgClientDelegate(new UserEntityObject("","")).getConfigValue("logon.Security").equalsIgnoreCase("true") ? true : false;

					if(!intUserName.equals("")){
						// If the named user is not found, it falls to the login-dialog branch.
						UserObject userObj = new RightManagementClientDelegate().getUserObjectByUserName(intUserName);
						if(userObj!=null){
							if(null!=codes&&!"".equals(codes)){
								String codess = codes;
								VCISwingUtil.invokeLater(new Runnable() {
									public void run() {
										new ViewCodeFrame(codess).setVisible(true);
									}
								},0);
							}else{
								// Both task fields empty means a plain launch; otherwise,
								// including a null task type, the task message variant is used.
								if(taskType!=null && taskType.equals("") && taskId!=null && taskId.equals("")){
									new LogonApplication(userObj);
								}else{
									String [] message = new String [] {"任务箱",taskType,"待办任务",taskId};
									new LogonApplication(userObj,message);
								}
							}

						}else {
							// With logon security on, nothing is shown when the user is missing.
							if(!isLoginSecurity){//不开启登录控制，弹出登陆框
								showLoginFrame();
							}
						}
					}else {
						if(!isLoginSecurity){//不开启登录控制，弹出登陆框
							showLoginFrame();
						}
					}

				} catch(VciException e) {
					// VciException codes are shown as localized text on the console.
					System.out.println(LocaleDisplay.getI18nString(e.getCode(), "RMIPFramework", Locale.getDefault()));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	 static String getTaskTypeByProcessMark(String taskType){
		 Map<String,String> map = new HashMap<String,String>();
		 //add/edit/delete/freeze/unfreeze
		 map.put("ADD", "申请任务");//单条添加申请任务
		 map.put("BATCHAPPLY", "申请任务");//批量添加申请任务
		 map.put("EDIT", "更改任务");
		 map.put("DELETE", "删除任务");
		 map.put("FREEZE", "停用任务");
		 map.put("UNFREZE", "启用任务");

		 return map.get(taskType);
	 }

	public LogonApplication() {
		// Creates no window directly; show does the work asynchronously.
		show(new String[]{});
	}

	static void showLoginFrame() {
		  LogonFrame logonFrame = new LogonFrame();
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = logonFrame.getPreferredSize();
		  // Centers the dialog: a 400x300 dialog on a 1920x1080 screen lands at (760,390).
		  logonFrame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		  logonFrame.setVisible(true);
	}
}
