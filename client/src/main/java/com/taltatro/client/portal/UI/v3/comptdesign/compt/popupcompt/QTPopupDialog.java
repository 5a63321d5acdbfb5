/*
 * Shows an undecorated, black-bordered popup that lists query templates in a paged table and
 * returns the name of the template the user picks. The owner calls buildDialog to create the table
 * panel and buttons, then loadData to fill the table. The table panel reads the business type
 * field and the search field held here to build its query. A pick comes from clicking a row, or
 * from OK with one checked row or a highlighted row, and each pick ends in close, which records
 * the result, runs any callback and hides the window.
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
import com.taltatro.corba.omd.qtm.QTInfo;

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
* @Module		界面		VCIJDialog  >  {@link QTPopupDialog} 弹出界面
*					查询模板（部件）
*				本类显示信息需配合  {@link UIComptDesignDialog} 使用，本类对应于  {@link UIComptDesignDialog} 中 “查询模板（部件）” 输入框。
*
 */
public class QTPopupDialog extends BasePopupDialog {
	/**
* serialVersionUID
	*/
	private static final long serialVersionUID = -7290990397315653210L;

	/**
	 * The table panel reads this field's trimmed text as an exact match on the template's business
	 * type whenever the field is not null.
	 */
	private VCIJTextField btmLinKTypeTxt = null;//业务对象类型输入框

	private QTPopupTablePanel queryTemplateTablePanel = null;//查询模板(部件)表格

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

	public QTPopupDialog(UIComptDesignDialog ownedUIComptDesignDialog,
			VCIJTextField searchInputTxt, VCIJTextField btmLinkTypeTxt) {
		super(ownedUIComptDesignDialog, searchInputTxt);
		this.btmLinKTypeTxt = btmLinkTypeTxt;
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
		// Decoration is switched off while building, because Swing rejects setUndecorated once a
		// window is displayable.
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		setLayout(new BorderLayout());

		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.setBorder(new LineBorder(Color.black));

		queryTemplateTablePanel = new QTPopupTablePanel(this);
		queryTemplateTablePanel.buildTablePanel();
		queryTemplateTablePanel.getTablePanel().getTable()
				.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						int row = QTPopupDialog.this.queryTemplateTablePanel
								.getTablePanel().getTable()
								.rowAtPoint(e.getPoint());
						int column = QTPopupDialog.this.queryTemplateTablePanel
								.getTablePanel().getTable()
								.columnAtPoint(e.getPoint());
						// A click below the last row gives -1 and is ignored, as are clicks in
						// column 0; a click on any other cell picks that row and closes the dialog
						// at once.
						if (row < 0 || column <= 0) {
						} else {
							setBtmTypeNameTableRowIndex(row);
						}
					}
				});
		pal.add(queryTemplateTablePanel, BorderLayout.CENTER);
		pal.add(getSouthButtonPanel(), BorderLayout.SOUTH);
		add(pal, BorderLayout.CENTER);
	}

	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}

	/**
	 * fromBtnOk is true from the OK button, and the checked rows decide the outcome. With none
	 * checked and no highlighted row, a prompt appears. Two or more checked rows show a message
	 * and keep the dialog open. With none checked and row 3 highlighted, row 3 is picked. Exactly
	 * one checked row is taken. The false branch picks the highlighted row directly.
	 */
	private void btnOk_actionPerformed(ActionEvent e, boolean fromBtnOk) {
		if (fromBtnOk) {
			QTInfo[] sels = queryTemplateTablePanel.getTablePanel()
					.getSelectedRowObjectsList()
					.toArray(new QTInfo[0]);
			if (sels.length == 0 && !isSelected()) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请选择数据");
				return;
			}
			if (sels.length >= 2) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "只能选择一条数据");
				return;
			}
			// 未勾选数据时使用表格当前选中行
			if (sels.length == 0) {
				this.setBtmTypeNameTableRowIndex(queryTemplateTablePanel.getTablePanel().getTable()
						.getSelectedRow());
				return;
			}
			setSelectedQTName(sels[0]);
			close(VCIJDialog.DialogResult.OK);
		} else {
			int row = queryTemplateTablePanel.getTablePanel().getTable()
					.getSelectedRow();
			this.setBtmTypeNameTableRowIndex(row);
		}
	}

	/**
	 * Picks and closes only when the index lies inside the loaded page's row list, so
	 * getSelectedRow's -1 leaves the dialog open and the name unchanged.
	 */
	private void setBtmTypeNameTableRowIndex(int rowIndex) {
		if (rowIndex >= 0
				&& rowIndex < queryTemplateTablePanel.getTablePanel()
						.getTableModel().getList().size()) {
			QTInfo vi = queryTemplateTablePanel
					.getTablePanel().getSpecialObjectByRowIndex(rowIndex);
			setSelectedQTName(vi);
			close(VCIJDialog.DialogResult.OK);
		}
	}

	private void setSelectedQTName(QTInfo qt) {
		this.selectedQTName  = qt.qtName;
	}
	
	private String selectedQTName = "";
	
	public String getSelectedQTName(){
		return this.selectedQTName;
	}

	private boolean isSelected() {
		if (queryTemplateTablePanel.getTablePanel().getTable()
				.getSelectedRow() >= 0) {
			return true;
		}
		return false;
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		close(VCIJDialog.DialogResult.CANCEL);
	}

	/**
	 * The result is set first and the callback runs next, so a callback that reads the result or
	 * the selected name sees this close's values; the window is then hidden, not disposed.
	 */
	private void close(VCIJDialog.DialogResult dialogRes) {
		setDialogResult(dialogRes);
		if (this.getDialogCallback() != null) {
			this.getDialogCallback().run();
		}
		this.setVisible(false);
	}

	public QTPopupTablePanel getPortalVITablePanel() {
		return queryTemplateTablePanel;
	}

	public void setPortalVITablePanel(
			QTPopupTablePanel portalVITablePanel) {
		this.queryTemplateTablePanel = portalVITablePanel;
	}

	/**
	 * Valid only after buildDialog, since the table panel is created there; each call queries the
	 * current page again using the current field values.
	 */
	@Override
	public void loadData() {
		this.queryTemplateTablePanel.getTablePanel().refreshTableData();
	}
	
	public VCIJTextField getBtmLinKTypeTxt(){
		return this.btmLinKTypeTxt;
	}

}
