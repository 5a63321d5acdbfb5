/*
 * Shows an undecorated, black-bordered popup that lists model layouts in a table and returns the
 * code of the layout the user picks. The owner calls buildDialog to create the layout table panel
 * and buttons, then loadData to fill the table. The business type field passed in is exposed
 * through getBtmTypeTxt. Clicking a row, or pressing OK with one checked or highlighted row,
 * records that layout's plCode and closes with OK; Cancel closes with CANCEL.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.border.LineBorder;

/**	
*		
* @Module		界面		VCIJDialog  >  {@link UILayoutPopupDialog} 弹出界面
*							模型布局 		
*				本类显示信息需配合  {@link UIComptDesignDialog} 使用，本类对应于  {@link UIComptDesignDialog} 中 “模型布局”输入框。
*
 */
public class UILayoutPopupDialog extends BasePopupDialog {
	/**
* serialVersionUID
	*/
	private static final long serialVersionUID = -7290990397315653210L;

	/**
	 * 业务对象类型
	 */
	private VCIJTextField btmTypeTxt = null;
	/**
	 * 布局表
	 */
	private UILayoutPopupTablePanel uiLayoutPanel = null;
	/**
	 * “确定”按钮
	 */
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					btnOk_actionPerformed(e, true);
				}
			});
	/**
	 * “取消”按钮
	 */
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					btnCancel_actionPerformed(e);
				}
			});


	public UILayoutPopupDialog(UIComptDesignDialog ownedUIComptDesignDialog,
			VCIJTextField searchInputTxt, VCIJTextField btmLinkTypeTxt) {
		super(ownedUIComptDesignDialog, searchInputTxt);
		this.btmTypeTxt = btmLinkTypeTxt;
	}

	@Override
	public void buildDialog() {
		init();
		super.setBuildCompleted(true);
	}

	private void init() {
		initUI();
	}

	private void initUI() {
		// Decoration is switched off while building, because Swing refuses setUndecorated once the
		// window is displayable.
		this.setUndecorated(true);
		this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		setLayout(new BorderLayout());

		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.setBorder(new LineBorder(Color.black));

		uiLayoutPanel = new UILayoutPopupTablePanel(this);
		uiLayoutPanel.buildTablePanel();
		uiLayoutPanel.getTablePanel().getTable()
				.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						int row = uiLayoutPanel.getTablePanel().getTable()
								.rowAtPoint(e.getPoint());
						int column = uiLayoutPanel.getTablePanel().getTable()
								.columnAtPoint(e.getPoint());
						// row is -1 for a click below the last row; such clicks and clicks in
						// column 0 do nothing, while a click on any other cell picks that row and
						// closes at once.
						if (row < 0 || column <= 0) {
						} else {
							setBtmTypeNameTableRowIndex(row);
						}
					}
				});
		pal.add(uiLayoutPanel, BorderLayout.CENTER);
		pal.add(getSouthButtonPanel(), BorderLayout.SOUTH);
		add(pal, BorderLayout.CENTER);
	}

	/**
	 * 南方按钮的panel,如:  [确定][取消]按钮
	 * @return
	 */
	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}
	
	/**
	 * With one checked row, that layout is taken; with none checked, the highlighted row is used,
	 * and a prompt appears only when neither exists. Two or more checked rows show a message and
	 * keep the dialog open.
	 */
	private void btnOk_actionPerformed(ActionEvent e, boolean fromBtnOk) {
		if (fromBtnOk) {
			PLUILayout[] sels = uiLayoutPanel.getTablePanel()
					.getSelectedRowObjectsList()
					.toArray(new PLUILayout[0]);
			if (sels.length == 0 && !isSelected()) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请选选择数据");
				return;
			}
			if (sels.length >= 2) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "只能选择一条数据");
				return;
			}
			// 未勾选数据时使用表格当前选中行
			if (sels.length == 0) {
				this.setBtmTypeNameTableRowIndex(uiLayoutPanel.getTablePanel().getTable()
						.getSelectedRow());
				return;
			}
			setSelectedUILayoutName(sels[0]);
			close(VCIJDialog.DialogResult.OK);
		} else { 
			int row = uiLayoutPanel.getTablePanel().getTable()
					.getSelectedRow();
			this.setBtmTypeNameTableRowIndex(row);
		}
	}

	/**
	 * An index of -1, or one beyond the loaded list, is ignored, so the dialog stays open and the
	 * old code is kept.
	 */
	private void setBtmTypeNameTableRowIndex(int rowIndex) {
		if (rowIndex >= 0
				&& rowIndex < uiLayoutPanel.getTablePanel()
						.getTableModel().getList().size()) {
			PLUILayout ui = uiLayoutPanel
					.getTablePanel().getSpecialObjectByRowIndex(rowIndex);
			setSelectedUILayoutName(ui);
			close(VCIJDialog.DialogResult.OK);
		}
	}

	private void setSelectedUILayoutName(PLUILayout ui) {
		// The stored value is the layout's plCode, which getSelectedUILayoutCode returns.
		this.selectedUILayoutCode  = ui.plCode;
	}
	
	/**
	 * Stays empty until a pick; a cancel does not reset it, so the dialog result shows whether the
	 * code came from this showing.
	 */
	private String selectedUILayoutCode = "";
	
	public String getSelectedUILayoutCode(){
		return this.selectedUILayoutCode;
	}

	private boolean isSelected() {
		if (uiLayoutPanel.getTablePanel().getTable()
				.getSelectedRow() >= 0) {
			return true;
		}
		return false;
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		close(VCIJDialog.DialogResult.CANCEL);
	}

	/**
	 * The result is set first, then the callback runs, then the window is hidden, so a callback
	 * that reads the result or code sees this close's values.
	 */
	private void close(VCIJDialog.DialogResult dialogRes) {
		setDialogResult(dialogRes);
		if (this.getDialogCallback() != null) {
			this.getDialogCallback().run();
		}
		this.setVisible(false);
	}

	public UILayoutPopupTablePanel getPortalVITablePanel() {
		return uiLayoutPanel;
	}

	public void setPortalVITablePanel(
			UILayoutPopupTablePanel uiLayoutPanel) {
		this.uiLayoutPanel = uiLayoutPanel;
	}

	/**
	 * Valid only after buildDialog, which creates uiLayoutPanel.
	 */
	@Override
	public void loadData() {
		this.uiLayoutPanel.getTablePanel().refreshTableData();
	}
	
	public VCIJTextField getBtmTypeTxt(){
		return this.btmTypeTxt;
	}

}
