/*
 * Shows a small modal "searching" dialog next to its parent while a supplied search thread runs,
 * and closes it once the tree panel reports the search finished or cancelled. The constructor
 * builds the UI and then starts two threads: one polls the panel's finish and cancel flags, the
 * other starts the supplied thread and waits on it. The Cancel button disposes the dialog and sets
 * the panel's cancel flag, which also ends the polling loop. Showing the dialog is left to the
 * caller.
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * 类名：SearchTipDialog </br>
 * 描述：查找导航树时显示的提示对话框，查找完成或取消后关闭 </br>
 */
public class SearchTipDialog extends JDialog implements Runnable {
  private static final long serialVersionUID = 3681983084498723386L;
  private JButton cancelButton = new JButton("取消");

  /**
   * Shared with the search; its finish and cancel flags are the only signal the polling thread
   * watches.
   */
  private AbstractRegionPanel treePanel = null;

  public SearchTipDialog(Frame frame, Thread t, AbstractRegionPanel treePanel){
    super(frame);
    this.treePanel = treePanel;
    // Must be set before startTread runs, because the helper thread calls start on it; the thread
    // must not already be started.
    this.otherThread = t;
    this.init();
    startTread();
  }

  /**
   * 函数名：init </br>
   * 要  求：初始化 </br>
   */

  private void init(){
    // The parent has to be showing on screen, otherwise getLocationOnScreen throws
    // IllegalComponentStateException.
    int px = (int) this.getParent().getLocationOnScreen().getX();
    int py = (int) this.getParent().getLocationOnScreen().getY();

    this.setSize(new Dimension(240, 130));
    this.setTitle("查找");
    this.setLocation(px + 20, py + 50);
    // Being modal, setVisible(true) blocks the caller until dispose is called by Cancel or by run.
    this.setModal(true);//对话框是模式的。
    this.setResizable(false);//不允许用户调整此管理对话框的大小。

    JLabel label = new JLabel ("正在查找导航树....");
    label.setIcon(new BundleImage().createImageIcon("search.gif"));
    this.cancelButton.setPreferredSize(new Dimension(75, 25));
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SearchTipDialog.this.cancelButtonActionPerformed(e);
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout ());
    buttonPanel.add(this.cancelButton, BorderLayout.EAST);
    JPanel newPanel = new JPanel();
    newPanel.setLayout(new BorderLayout ());
    Border  border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    newPanel.setBorder(border);
    newPanel.add(label, BorderLayout.CENTER);
    newPanel.add(buttonPanel, BorderLayout.SOUTH);
    this.setLayout(new BorderLayout());

    this.add(newPanel);
  }

  /**
   * 函数名：cancelButtonActionPerformed </br>
   * 要  求：取消按钮响应函数 </br>
   * 入  参：@param e </br>
   */
  private void cancelButtonActionPerformed(ActionEvent e) {
    this.dispose();
    // Setting the cancel flag here also makes the polling loop in run exit.
    this.treePanel.setCancel(true);
  }

  
  public void run() {
    // 等待查找完成或被取消
    while(true) {
      // Checks both flags on each pass and leaves as soon as either is true.
      if(this.treePanel.isFinish() || this.treePanel.isCancel()) {
        break;
      }
    }
    SwingUtilities.invokeLater(this::dispose); // after the caller has shown the dialog, however fast the search was
    System.out.println("search dialog finish!");
  }
  

  /**
   * 启动对话框内部线程
   */
  public void startTread(){
    Thread t = new Thread(this);
    t.start();

    // Starts the search thread and joins it; an interrupt only prints the stack trace.
    Thread taskThread = new Thread(){
      public void run() {
        try {
          otherThread.start();
          otherThread.join();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    };
    taskThread.start();
  }
 private Thread otherThread = null;

}
