/*
 * Shows a small modal "searching" dialog while a navigation-tree search runs on another thread,
 * and closes it when the search ends or the user cancels. The constructor builds the window, then
 * starts two threads: one runs this dialog's polling loop over the tree panel's finish and cancel
 * flags, the other starts the supplied search thread and waits for it. The cancel button and the
 * loop communicate only through those panel flags.
 */
package com.taltatro.client.uif.engine.client.tree;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * 查找导航树时显示的提示对话框，查找结束或取消后自动关闭
 */
public class SearchTipDialog extends JDialog implements Runnable {
    private static final long serialVersionUID = 3681983084498723386L;
    private JButton cancelButton = new JButton("取消");

    private AbstractRegionPanel treePanel = null;
    private Thread otherThread = null;

    /**
     * t must not have been started yet, because startTread calls start on it; init runs first so
     * the window exists before the polling thread can dispose it.
     */
    public SearchTipDialog(Frame frame, Thread t, AbstractRegionPanel treePanel) {
        super(frame);
        this.treePanel = treePanel;
        this.otherThread = t;
        init();
        startTread();
    }

    private void init() {
        // getLocationOnScreen throws IllegalComponentStateException unless the parent is showing,
        // so the dialog needs a visible frame.
        int px = (int) this.getParent().getLocationOnScreen().getX();
        int py = (int) this.getParent().getLocationOnScreen().getY();
        this.setSize(new Dimension(240, 130));
        this.setTitle("查找");
        this.setLocation(px + 20, py + 50);
        this.setModal(true);
        this.setResizable(false);

        JLabel label = new JLabel("正在查找导航树....");
        label.setIcon(new BundleImage().createImageIcon("search.gif"));

        cancelButton.setPreferredSize(new Dimension(75, 25));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(cancelButton, BorderLayout.EAST);

        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BorderLayout());
        Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        newPanel.setBorder(border);
        newPanel.add(label, BorderLayout.CENTER);
        newPanel.add(buttonPanel, BorderLayout.SOUTH);

        this.setLayout(new BorderLayout());
        this.add(newPanel);
    }

    private void cancelButtonActionPerformed(ActionEvent e) {
        
            this.dispose();
            // Setting the cancel flag ends the polling loop in run, which then disposes the dialog
            // again.
            treePanel.setCancel(true);
    }


    public void run() {
        // 等待查找完成或被取消
        while (!treePanel.isFinish()) {
            if (treePanel.isCancel())
                break;
        }
        this.dispose();
        System.out.println("search dialog finish!");
    }


    public void startTread() {
        Thread t = new Thread(this);
        t.start();

        Thread taskThread = new Thread() {
            public void run() {
                try {
                    // Started here, not by the caller, and joined so this wrapper thread lives
                    // until the search ends.
                    otherThread.start();
                    otherThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        taskThread.start();
    }


}
