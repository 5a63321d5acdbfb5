/*
 * Starts the state pool client and holds its service connection. init registers the InterState
 * implementations listed in the interStateImpl classpath property with InterStateManager. It then
 * fetches the state pool service proxy once and caches it in a static field. getService runs init
 * lazily, so other classes reach the proxy without going through main. start hands back the
 * StatePoolUI panel; main calls init, then start, and shows that panel in a screen-sized frame.
 */
package com.taltatro.client.omd.statepool;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.inter.ClasspathConfig;
import com.taltatro.client.omd.statepool.itf.InterState;
import com.taltatro.client.omd.statepool.pubimpl.InterStateManager;
import com.taltatro.client.omd.statepool.ui.StatePoolUI;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 名称:	    StatePoolStart.java
 * 描述:	    状态池主入口
 */
public class StatePoolStart implements UIConstructorInterface
{
    /**
     * Shared by every caller of getService; null means init has not yet fetched the proxy, so init
     * and getService both test it to decide whether to connect.
     */
    private static StatePoolServicePrx statePoolService = null;
    private static StatePoolStart statePoolStart = null;

    private static StatePoolStart getInstance()
    {
        if (statePoolStart == null)
        {
            statePoolStart = new StatePoolStart();
        }
        return statePoolStart;
    }

    public static void main(String[] args)
    {
        try
        {
            getInstance().init();
        }
        catch (PLException e)
        {
            e.printStackTrace();
        }
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame();
        frame.setTitle("状态管理");
        frame.setSize(d.width, d.height);
        StatePoolUI statepoolUI = null;
        try
        {
            // start is declared to return a JPanel; the cast holds because the panel comes from
            // StatePoolUI.getInstance.
            statepoolUI = (StatePoolUI) getInstance().start();
        } catch (PLException e)
        {
            e.printStackTrace();
        }
        frame.add(statepoolUI);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    @Override
    public void destory() throws PLException
    {
    }

    @Override
    public void init() throws PLException
    {
        // 已经初始化
        if (statePoolService != null)
        {
            return;
        }
        // Registration runs before the service is fetched, and its result is only logged, so a
        // missing or failing implementation does not stop init.
        if (inject())
        {
            ClientLog4j.logger.info("注入外界对生命周期中接口的实现成功");
        } else
        {
            ClientLog4j.logger.warn("注入外界对生命周期中接口的实现失败");
        }
        try
        {
            // Any failure here is rethrown as PLException and leaves statePoolService null, so the
            // next init or getService call tries again.
            statePoolService = ServiceProvider.getOMDService().getStateService();
        }
        catch (Exception e)
        {
            throw new PLException("", new String[] {});
        }
    }

    @Override
    public JPanel start() throws PLException
    {
        StatePoolUI.cleanInstance();
        return StatePoolUI.getInstance();
    }

    /**
     * 获取Service
     */
    public static StatePoolServicePrx getService()
    {
        // Errors from init are printed rather than thrown, so callers receive null when the
        // service could not be fetched.
        if (statePoolService == null)
        {
            try
            {
                getInstance().init();
            }
            catch (PLException e)
            {
                e.printStackTrace();
            }
        }
        return statePoolService;
    }

    /**
     * 注入生命周期中
     */
    private boolean inject()
    {
        boolean flag = false;
        String impls = ClasspathConfig.getProperty("interStateImpl");
        // Entries are separated by semicolons; for example "a.A;;b.B" yields three entries, and
        // the empty middle one is skipped below.
        String[] implArray = impls.split(";");
        for (int i = 0; i < implArray.length; i++)
        {
            InterState interState = null;
            try
            {
                String classpath = implArray[i];
                if(classpath == null || classpath.equals(""))
                {
                    continue;
                }
                interState = (InterState) Class.forName(classpath).newInstance();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
                // Loading stops at the first class that cannot be found or instantiated, so later
                // entries are not registered; the result is true only if an earlier entry was
                // already registered.
                return flag;
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                return flag;
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
                return flag;
            }
            InterStateManager.getInstance().registerInter(interState);
            flag = true;
        }
        return flag;
    }
}
