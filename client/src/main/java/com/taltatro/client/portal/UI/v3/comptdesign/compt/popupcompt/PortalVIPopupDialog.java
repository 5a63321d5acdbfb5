/*
 * Undecorated popup that lists portal VI records in a paged table and records the chosen record's
 * viName as its result. The owner calls buildDialog, which creates the table panel, and loadData
 * then refreshes that table, so loadData needs buildDialog to have run first. A record is chosen
 * either by clicking a row or by pressing OK. Both paths store the name and call close with OK,
 * which sets the result, runs any dialog callback and hides the dialog. The table panel reads the
 * link type field, the VI type and the search text back from this dialog to build its query.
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
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.border.LineBorder;

public class PortalVIPopupDialog extends BasePopupDialog {

	private static final long serialVersionUID = -7290990397315653210L;
	private VCIJTextField btmLinKTypeTxt = null;
	/**
	 * Replaced by the constructor argument, which may be null; a null type drops the vitype filter
	 * from the panel's query.
	 */
	private PortalVIType portalVIType=PortalVIType.Table;
	public PortalVIPopupDialog(UIComptDesignDialog ownedUIComptDesignDialog, VCIJTextField searchInputTxt,VCIJTextField btmLinkTypeTxt, PortalVIType portalVIType) {
		super(ownedUIComptDesignDialog, searchInputTxt);
		this.btmLinKTypeTxt=btmLinkTypeTxt;
		this.portalVIType=portalVIType;
	}
	private PortalVIPopupTablePanel portalVITablePanel = null;
	/**
	 * The shown code only ever passes true, so the else branch of btnOk_actionPerformed is not
	 * reached from this button.
	 */
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			 btnOk_actionPerformed(e,true);
		}
	});
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel","取消", "取消", "cancel.png",new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			  btnCancel_actionPerformed(e);
		}
	});
	
	@Override
	public void buildDialog() {
		init();
		super.setBuildCompleted(true);
	}
	
	private void init() {
		initUI();
	}
	
	private void initUI() {
		// Swing accepts setUndecorated only while the dialog is not yet displayable, so this must
		// run before the dialog is shown.
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		setLayout(new BorderLayout());
		
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.setBorder(new LineBorder(Color.black));
		 
		portalVITablePanel = new PortalVIPopupTablePanel(this);
		portalVITablePanel.buildTablePanel();
		portalVITablePanel.getTablePanel().getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {  
				int row = portalVITablePanel.getTablePanel().getTable().rowAtPoint(e.getPoint());  
				int column = portalVITablePanel.getTablePanel().getTable().columnAtPoint(e.getPoint());  
				// rowAtPoint returns -1 below the last row; only clicks on a row and in a column
				// after the first choose that row and close the dialog.
				if(row>=0 && column>0) {
					setBtmTypeNameTableRowIndex(row);
				}
			}
		});
		pal.add(portalVITablePanel, BorderLayout.CENTER);
		pal.add(getSouthButtonPanel(),BorderLayout.SOUTH);
		this.add(pal,BorderLayout.CENTER);
	}
	 
	private VCIJPanel getSouthButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		pal.add(btnOk);
		pal.add(btnCancel);
		return pal;
	}
	
	
	private void btnOk_actionPerformed(ActionEvent e, boolean fromBtnOk) {
		if(fromBtnOk) {
			// Rows checked in the table panel; these can differ from the highlighted row that
			// isSelected tests.
			PortalVI[] sels = portalVITablePanel.getTablePanel().getSelectedRowObjectsList().toArray(new PortalVI[0]);
			// The warning shows only when no row is checked and none is highlighted either.
			if(sels.length==0 && !isSelected() ) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请选选择数据");
				return;
			}
			// Two or more checked rows are rejected and the dialog stays open.
			if(sels.length >=2 ) {
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "只能选择一条数据");
				return;
			}		
			// nothing checked but a row is highlighted: take the highlighted row
			if(sels.length==0) {
				setBtmTypeNameTableRowIndex(portalVITablePanel.getTablePanel().getTable().getSelectedRow());
				return;
			}
			setSelectedPortalVIName(sels[0]);
			close(VCIJDialog.DialogResult.OK);
		}else {
			int row = portalVITablePanel.getTablePanel().getTable().getSelectedRow();
			setBtmTypeNameTableRowIndex(row);
		}
	}
	
	private void setBtmTypeNameTableRowIndex(int rowIndex) {
		// An index of -1 or one past the model's list leaves the dialog open with its previous
		// selection.
		if(rowIndex<0 || rowIndex >=portalVITablePanel.getTablePanel().getTableModel().getList().size()) {
			return;
		}
		PortalVI vi = portalVITablePanel.getTablePanel().getSpecialObjectByRowIndex(rowIndex);
	    setSelectedPortalVIName(vi);
		close(VCIJDialog.DialogResult.OK);
	}
	
	private void setSelectedPortalVIName(PortalVI vi) {
		this.selectedPortalVIName =vi.viName;
    }
	/**
	 * Stays empty until a record is chosen; Cancel leaves whatever value it already holds.
	 */
	private String selectedPortalVIName="";
	public String getSelectedPortalVIName() {
		return selectedPortalVIName;
	}
	private boolean isSelected() {
		if(this.portalVITablePanel.getTablePanel().getTable().getSelectedRow()>=0) {
			return true;
		}
		return false;
	}
	
	private void btnCancel_actionPerformed(ActionEvent e) {
		close(VCIJDialog.DialogResult.CANCEL);
	}
	
	private void close(VCIJDialog.DialogResult dialogRes) {
		// The result is set before the callback runs, so the callback can read both the result and
		// getSelectedPortalVIName.
		this.setDialogResult(dialogRes);
	    if(this.getDialogCallback()!=null) {
	    	this.getDialogCallback().run();
	    }
		this.setVisible(false);
	}
	public PortalVIPopupTablePanel getPortalVITablePanel() {
		return portalVITablePanel;
	}
	public void setPortalVITablePanel(PortalVIPopupTablePanel portalVITablePanel) {
		this.portalVITablePanel = portalVITablePanel;
	}
	@Override
	public void loadData() {
		// Triggers the panel's data provider, which queries the page and total through the table
		// panel.
		portalVITablePanel.getTablePanel().refreshTableData();
	}
	public VCIJTextField getBtmLinKTypeTxt() {
		return btmLinKTypeTxt;
	}
	public PortalVIType getPortalVIType() {
		return portalVIType;
	}
	
}
