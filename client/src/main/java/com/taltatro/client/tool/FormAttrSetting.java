/*
 * Opens a window that hosts a FormAttrSettingPanel in the center of a BorderLayout, with OK and
 * Cancel buttons below it. The constructor builds nothing, so buildDialog must be called before
 * the window is shown. It lays out the panels, fills the action map, then sets size and position,
 * in that order. A button click reaches actionPerformed, which looks up its command in actionMap.
 * Both OK and Cancel end in close, which disposes the window.
 */
package com.taltatro.client.tool;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJFrame;
import com.taltatro.client.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FormAttrSetting extends VCIJFrame implements ActionListener {
	private static final long serialVersionUID = 2938888965536900112L;	
	/** 确定 */
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "", "accept.png", this);
	/** 取消 */
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png", this);

	public FormAttrSetting() {
		super();
	}

	public void buildDialog() {
		init();
	}

	private void init() {
		initUI();
		initActionMap();
		initSizeAndLocation();
	}

	

	/**
	 * 初始化界面
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		
		//北
		add(getNorthPanel(), BorderLayout.SOUTH);
		//西
		add(getWestPanel(), BorderLayout.WEST);
		//中
		add(getCenterPanel(), BorderLayout.CENTER);
		//东
		add(getEastPanel(), BorderLayout.EAST);
		//南
		add(getSouthPanel(), BorderLayout.SOUTH);
	}
	private VCIJPanel getNorthPanel() {
		return new VCIJPanel();
	}
	private VCIJPanel getWestPanel() {
		return new VCIJPanel();
	}
	private VCIJPanel getCenterPanel() {
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.add(new FormAttrSettingPanel(), BorderLayout.CENTER);
		return pal;
	}
	private VCIJPanel getEastPanel() {
		return new VCIJPanel();
	}
	private VCIJPanel getSouthPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}
	
	/**
	 * Maps a button's action command to the work it triggers. It stays empty until initActionMap
	 * runs, so clicks before buildDialog do nothing.
	 */
	private Map<String, Runnable> actionMap = new HashMap<String, Runnable>();
	private void initActionMap() {
		actionMap.put(btnOk.getActionCommand(), new Runnable() {
			public void run() {
				ok();
			}
		});
		actionMap.put(btnCancel.getActionCommand(), new Runnable() {
			public void run() {
				cancel();
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// Commands with no entry in the map are ignored.
		if (actionMap.containsKey(actionCommand)) {
			actionMap.get(actionCommand).run();
		}

	}
	
	
	/**
	 * 设置大小和定位
	 */
	private void initSizeAndLocation() {
		setSize(700, 500);
		// Centers the frame over its owner window, or on the screen when getOwner returns null.
		setLocationRelativeTo(getOwner());
	}

	private void ok() {
		close(VCIJDialog.DialogResult.OK);
	}

	private void cancel() {
		close(VCIJDialog.DialogResult.CANCEL);
	}

	private void close(VCIJDialog.DialogResult dialogResult) {
		close();
	}

	private void close() {
		dispose();
		setVisible(false);
	}
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The look and feel is set before the frame is created so that its components pick
				// it up.
				VCISwingUtil.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				FormAttrSetting f = new FormAttrSetting();
				f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				f.buildDialog();
				// These calls run after buildDialog, so they replace its 700 by 500 size and
				// position, and the frame is then maximized once shown.
				f.setSize(1280, 800);
				f.setLocationRelativeTo(null);
				f.setVisible(true);
				f.setExtendedState(Frame.MAXIMIZED_BOTH);
			}
		});
	}

}
