/*
 * Hosts VciApplet in a plain JFrame the way a browser page would. startApplet wires an AppletStub
 * that answers parameters from a map, adds the applet to the frame, and only then calls init and
 * start. logonPanel instead places a LogonAppletPanel with a generated background. main takes one
 * of these paths depending on whether a user name argument is given.
 */
package com.taltatro.client.logon.client;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.taltatro.client.ui.swing.VCISwingUtil;

/**
 * 示例：做浏览器（applet 宿主）在页面中启动客户端时所做的事。
 * 给出用户名时：把页面参数 userName 交给 VciApplet，再调用 init、start，窗口中显示模块页签；
 * 未给出用户名时：显示浏览器中的登录面板 LogonAppletPanel，登录成功后打开客户端主窗口。
 * 用法：VciAppletHost [userName]，服务端地址取 -Dstandin.port 等配置。
 */
@SuppressWarnings("deprecation")
public class VciAppletHost
{
	/**
	 * 按宿主的方式启动 applet：设置参数、放入窗口、init、start
	 * @param frame 承载 applet 的窗口（相当于浏览器页面）
	 * @param params 页面上给出的 applet 参数
	 * @return 已启动的 applet
	 */
	public static VciApplet startApplet(JFrame frame, final Map<String, String> params)
	{
		final VciApplet applet = new VciApplet();
		// The stub must be set before init, because the applet reaches its parameters only through
		// the stub's getParameter.
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}

			public URL getDocumentBase()
			{
				// Document base and code base are both the classpath root as a URL.
				return getCodeBase();
			}

			public URL getCodeBase()
			{
				return VciAppletHost.class.getResource("/");
			}

			// A parameter missing from the map comes back as null.
			public String getParameter(String name)
			{
				return params.get(name);
			}

			public AppletContext getAppletContext()
			{
				// No applet context is provided; any request for one gets null.
				return null;
			}

			public void appletResize(int width, int height)
			{
				// Resize requests are applied directly to the applet's size.
				applet.setSize(width, height);
			}
		});
		frame.getContentPane().add(applet, BorderLayout.CENTER);
		applet.init();
		applet.start();
		return applet;
	}

	/**
	 * 页面中的登录面板，背景图由页面给出
	 */
	public static LogonAppletPanel logonPanel(JFrame frame)
	{
		// A 16×16 single-colour image serves as the page's background picture.
		BufferedImage bg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = bg.getGraphics();
		g.setColor(new Color(0xE8, 0xEE, 0xF4));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		LogonAppletPanel panel = new LogonAppletPanel(frame, 1, null, new ImageIcon(bg));
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		return panel;
	}

	public static void main(final String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				VCISwingUtil.setLookAndFeel();
				JFrame frame = new JFrame("VciApplet");
				frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				// With a user name, the applet window opens at a fixed 1024×768; without one, the
				// frame is packed to the log-on panel's size.
				if (args.length > 0)
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("userName", args[0]);
					startApplet(frame, params);
					frame.setSize(1024, 768);
				}
				else
				{
					logonPanel(frame);
					frame.pack();
				}
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
