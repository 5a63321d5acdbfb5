/*
 * Modal picker dialog that shows a configured layout panel, chosen by type, context and oid, and
 * lets the user choose one or more business objects from its table or tree. Each constructor
 * stores its arguments and calls init, which builds the content and then shows the dialog. Because
 * the dialog is modal, setVisible blocks until it is disposed, so callers read isOk and
 * getSelectedData after the constructor returns. ok() checks the selection against multiplechoice
 * before accepting it and closing.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JDialog;

/**
 * 选择对象对话框
 */
public class ChooseBusinessObjectDialog extends JDialog {
	private static final long serialVersionUID = 7337695196482233220L;

	private Image img = VCISwingUtil.createImageIcon("search.png")
			.getImage();
	
	private Window owner = null;
	
	private String context = "";
	private String type = "";
	private String oid = "";
	
	private UILayoutPanel uipl = null;
	
	private boolean multiplechoice = false;
	private Object[] selectedDatas = null;
	
	private boolean isOk = false;
	
	public ChooseBusinessObjectDialog(Frame owner, String type, String context,
			boolean multiplechoice, String oid) {
		super(owner, "选择", true);
		this.owner = owner;
		this.context = context;
		this.type = type;
		this.oid = oid;
		this.multiplechoice = multiplechoice;
		
		init();
	}
	
	/**
	 * When given, the caller's own map is used as the layout parameters and gets the type, context
	 * and oid keys written into it.
	 */
	private HashMap<String, String> souceMap = null;

	public ChooseBusinessObjectDialog(Frame owner, String type, String context,
			boolean multiplechoice, String oid, HashMap<String, String> souceMap) {
		super(owner, "选择", true);
		this.owner = owner;
		this.context = context;
		this.type = type;
		this.oid = oid;
		this.multiplechoice = multiplechoice;
		this.souceMap = souceMap;
		
		init();
	}
	
	public void init() {
		setIconImage(img);
		
		this.setLayout(new BorderLayout());
		this.add(getCenterDataPanel(),BorderLayout.CENTER);
		this.add(getSouthButtonPanel(),BorderLayout.SOUTH);
		
		setSize(700, 500);
		
		setLocationRelativeTo(owner);
		
		// Blocks here, inside the constructor, until ok() or cancel() disposes the dialog.
		setVisible(true);
	}
	
	private VCIJPanel getCenterDataPanel(){
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		
		if(souceMap == null)
			souceMap = new HashMap<String, String>();
		
		// These keys overwrite any same keys already in the caller's map, and since it is the same
		// object the caller sees the change.
		souceMap.put("type", type);
		souceMap.put("context", context);
		souceMap.put("oid", oid);
		
		// getUILayoutPanel also stores the panel in the uipl field, which ok() reads later.
		UILayoutPanel uipl = getUILayoutPanel(souceMap);
		
		pal.add(uipl, BorderLayout.CENTER);
		
		return pal;
	}
	
	private UILayoutPanel getUILayoutPanel(HashMap<String, String> map){
		// The data map is set before prep and initMainPanel, which run in that order to build the
		// main panel.
		uipl = new UILayoutPanel(map);
		uipl.setDataValueMap(map);
		uipl.prep();
		uipl.initMainPanel();
		
		return uipl;
	}
	
	private VCIJPanel getSouthButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		
		VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定",
				"accept.png");
		VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消",
				"cancel.png");
		
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		pal.add(btnOk);
		pal.add(btnCancel);
		
		return pal;
	}
	
	public void ok() {
		Component compt = uipl.getTabPanel();
		
		Object[] objs = null;
		
		// Only table and tree panels are recognised; any other component leaves objs null and
		// falls through to the "select data first" error.
		if (compt instanceof TablePanel) {
			TablePanel tablePanel = (TablePanel) compt;

			objs = tablePanel.getTablePanelModel().getSelectObjects();
		} else if (compt instanceof TreePanel) {
			TreePanel panel = (TreePanel) compt;
			// Leaves objs null if no tree node is selected.
			if (panel.getSelectTreeNode() != null) {
				Object obj = panel.getSelectTreeNode().getObj();
				objs = new Object[]{obj};
			}
		}
		
		if (objs != null && objs.length > 0) {
			// In single-choice mode, selecting two rows shows an error and leaves the dialog open
			// for another try.
			if (multiplechoice==false && objs.length > 1) {
				VCIJOptionPane.showError(this, "一次只能选择一条数据！");
				return;
			}
			// isOk becomes true only here; cancelling or closing the window leaves isOk false and
			// getSelectedData null.
			selectedDatas = objs;
			isOk = true;
			this.dispose();
		} else {
			VCIJOptionPane.showError(this, "请先选择数据！");
		}
	}
	
	private void cancel() {
		this.dispose();
	}
	
	public boolean isOk() {
		return isOk;
	}
	
	public Object[] getSelectedData() {
		return selectedDatas;
	}
}
