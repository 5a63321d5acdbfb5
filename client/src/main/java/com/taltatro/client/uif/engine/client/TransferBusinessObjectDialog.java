/*
 * Lets the user pick the next lifecycle state for a business object. The constructor finds the
 * object's lifecycle by matching its lctId against lifecycle names, then collects each route
 * leaving the current status whose destination names a bound. If either step yields nothing or
 * throws, it shows a message and returns without building or showing the dialog. Otherwise init
 * lays out a lifecycle panel, a combo box of candidate transitions and OK/cancel buttons, and the
 * dialog is centred and shown. Callers then read isOk and getTransitionVO.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TransferBusinessObjectDialog extends VCIJDialog
{
    private static final long serialVersionUID = 1L;

    private Border            loweredBevel     = BorderFactory.createLoweredBevelBorder();

    private VCIJComboBox        comboBox         = null;

    private ClientBusinessObject              cbo              = null;

    /**
     * Holds the candidate transitions from the current status, each paired with its destination
     * bound. The combo box is built on this vector.
     */
    private Vector<TransitionVOExt>   statusList       = new Vector<TransitionVOExt>();

    private LifeCycle         lc               = null;

    /**
     * Stays false unless OK is pressed, including when the constructor returns early.
     */
    private boolean           isOk             = false;

    private Frame             owner            = null;

    public TransferBusinessObjectDialog(Frame owner, ClientBusinessObject cbo)
    {
        super(owner, "设置生命周期状态", true);
        this.owner = owner;
        this.cbo = cbo;
        try
        {
            // The order matters because getStatusList reads lc.routes, so the lifecycle must be
            // resolved and checked for null first.
            getLifeCyle();
            if (lc == null)
            {
                VCIOptionPane.showMessage(owner, "“" + cbo.getName() + "”生命周期不存在！");
                return;
            }
            getStatusList();
            if (statusList.isEmpty())
            {
                VCIOptionPane.showMessage(owner, "“" + cbo.getName() + "”已经是生命周期的最后一个状态");
                return;
            }
        }
        catch (Exception e)
        {

            // Any failure ends here, including the null business object check and errors from the
            // service, and the dialog is then never initialised or shown.
            VCIOptionPane.showMessage(owner, "创建跃迁对话框失败：" + e.getMessage());
            return;
        }
        
        init();
        
        // Centring runs after init because setWindowLocation reads the 700 by 600 size that init
        // sets.
        setWindowLocation(this);
        
        setVisible(true);
        validate();
    }

    public void init()
    {
        setSize(700, 600);
        JPanel toPanel = new JPanel();
        toPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(loweredBevel);

        LifeCyclePanel lifePanel = createLifePanel(lc);
        centerPanel.setLayout(new BorderLayout(0, 0));
        centerPanel.add(lifePanel);

        JPanel bottomPanel = new JPanel();
        VCIJButton okBtn = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
        okBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okBtn_Action();
            }
        });
        VCIJButton cancelBtn = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelBtn_Action();
            }
        });

        bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        bottomPanel.add(okBtn);
        bottomPanel.add(cancelBtn);

        this.getContentPane().setLayout(new BorderLayout(0, 0));
        this.getContentPane().add(toPanel, BorderLayout.NORTH);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        FlowLayout flowLayout = (FlowLayout)panel.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        centerPanel.add(panel, BorderLayout.NORTH);

        JLabel comLabel = new JLabel();
        panel.add(comLabel);
        comLabel.setText("请选择生命周期：");
        JLabel lifeLabel = new JLabel();
        lifeLabel.setText("所属生命周期：");

        // The combo box shows each candidate through TransitionVOExt.toString, which converts the
        // bound name via UIFUtils.
        comboBox = new VCIJComboBox(statusList);
        panel.add(comboBox);

        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        setResizable(false);
    }

    /**
     * 创建生命周期面板
     */
    public LifeCyclePanel createLifePanel(LifeCycle lc)
    {
        return new LifeCyclePanel(lc, cbo);
    }

    private void getLifeCyle() throws Exception
    {
        // A null object throws before the service is queried, and the constructor turns that
        // exception into a message.
        if (cbo == null)
        {
            throw new Exception("业务对象为空！");
        }
        try
        {
            LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
            // Every lifecycle is scanned without breaking, so when several share the matching name
            // the last one wins. If none match, lc stays null.
            for (int i = 0; i < lifeCyles.length; i++)
            {
                LifeCycle lc = lifeCyles[i];
                if (lc.name.equals(cbo.getBusinessObject().lctId))
                {
                    this.lc = lc;
                }
            }

        }
        catch (PLException e)
        {
            // Rethrown unchanged so that the constructor's catch reports it.
            throw e;
        }

    }

    private void getStatusList()
    {
        String currentState = cbo.getLcStatus();
        // Example: with current status "A" and routes A→B, A→C and B→C, only the first two
        // qualify. Each adds one entry for every bound named B or C. Null bounds add nothing,
        // which the constructor reports as the last state.
        for (int i = 0; i < lc.routes.length; i++)
        {
            TransitionVO route = lc.routes[i];
            if (route.source.equals(currentState) && lc.bounds != null)
            {
                for (Bound bound : lc.bounds)
                {
                    if (bound.name.equals(route.destination))
                    {
                        // A destination with no matching bound adds no entry, and a bound name
                        // listed twice adds two entries.
                        statusList.add(new TransitionVOExt(route, bound));
                    }
                }
            }
        }
    }

    public void okBtn_Action()
    {
        isOk = true;
        dispose();
    }

    public void cancelBtn_Action()
    {
        isOk = false;
        dispose();
    }

    public boolean isOk()
    {
        return isOk;
    }

    public TransitionVO getTransitionVO()
    {
        // The combo box holds only TransitionVOExt items, so this cast unwraps the selected route.
        TransitionVOExt ext = (TransitionVOExt)comboBox.getSelectedItem();
        return ext.getTransitionVO();
    }

    private class PrintLifeCyleStatus extends JPanel
    {
        /**
         * Fixes a 50 by 50 size. The public constructor then overrides it with the given rectangle
         * through setBounds.
         */
        private final int STATUS_WIDTH  = 50;

        private final int STATUS_HEIGHT = 50;

        private Border    lineBorder    = BorderFactory.createLineBorder(Color.BLACK);

        private Bound       bound         = null;

        private PrintLifeCyleStatus(Bound bound)
        {
            this.bound = bound;
            setSize(STATUS_WIDTH, STATUS_HEIGHT);
            setToolTipText(bound.name);
            setBorder(lineBorder);
            setBackground(Color.WHITE);
        }

        public PrintLifeCyleStatus(Bound bound, Rectangle r)
        {
            this.bound = bound;
            setSize(STATUS_WIDTH, STATUS_HEIGHT);
            setToolTipText(bound.name);
            setBorder(lineBorder);
            setBackground(Color.WHITE);
            setBounds(r);
            setLayout(new BorderLayout());
            String text = "";
            if (bound != null)
            {
                text = bound.name;
            }

            JLabel textLabel = new JLabel(text);
            this.add(textLabel);

        }

        public Bound getBound()
        {
            return bound;
        }
    }

    private class TransitionVOExt
    {
        private TransitionVO vo    = null;

        private Bound       bound = null;

        public TransitionVOExt(TransitionVO vo, Bound bound)
        {
            this.vo = vo;
            this.bound = bound;
        }

        public String toString()
        {
            // A missing bound renders as an empty label in the combo box.
            if (bound == null)
            {
                return "";
            }
            return new UIFUtils().transferLifecycle(bound.name);
        }

        public TransitionVO getTransitionVO()
        {
            return vo;
        }
    }
    /**
     * 设置当前窗体显示在屏幕正中间，含最底部任务栏
     */
   public static void setWindowLocation(Window window){
       //获得屏幕的宽和高
       int width=Toolkit.getDefaultToolkit().getScreenSize().width;
       // 去除windows操作系统底部任务栏的高度
       int height=Toolkit.getDefaultToolkit().getScreenSize().height - 20;
       // Worked example: a 1920x1080 screen gives a height of 1060. A 700x600 window then gets
       // left (1920-700)/2=610 and top (1060-600)/2=230. Integer division drops any remainder.
       int windowWidth=window.getSize().width;
       int windowHeight=window.getSize().height;
       int left=(width-windowWidth)/2;
       int top=(height-windowHeight)/2;
       window.setBounds(left,top,windowWidth,windowHeight);
   }
}
