/*
 * Design panel for a custom component whose only setting is a control path typed into a wrapping
 * text area. setDataToUISpec copies the stored path into the area, checkInputIsOk runs only the
 * inherited required check on it, and getNewPLDefination writes the trimmed text back into a
 * definition. Both listener hooks are empty, so this panel adds nothing to the inherited listener
 * list.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CustomComptPanel extends BaseComptPanel {

	private static final long serialVersionUID = 3552913619053051006L;

	public CustomComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
		super(ownedUIComptDesignDialog);
	}

	private VCIJLabel lblCtrlPaht = new VCIJLabel("控制路径");
	/**
	 * The text area is the only input this panel validates and saves.
	 */
	private VCIJTextArea txtCtrlPaht = new VCIJTextArea(true);
	
	/** (non-Javadoc)
	* <p>Title: checkInputIsOk</p> 
	* @return 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#checkInputIsOk() 
	*/	
	@Override
	public boolean checkInputIsOk() {
		 // The area passes whenever it is not flagged required or holds non-blank text.
		 boolean res=true;
         if (!checkRequiredIsOk(lblCtrlPaht,txtCtrlPaht)) {
             res= false;
         }
         return res;
	}

	/** (non-Javadoc)
	* <p>Title: buildPanel</p> 
	* @return 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#buildPanel() 
	*/	
	@Override
	public void buildPanel() {
		initUI();
		
	}
	
	/** 
	* @method initUI 
	* @description 初始化界面 
	* @return 
	*/
	private void initUI() {
		init();
	}
	
	private void init() {
		// Placing the form at NORTH keeps it at its preferred height at the top of the panel.
		this.setLayout(new BorderLayout());
		this.add(getNorthSearchTypePanel(), BorderLayout.NORTH);
	}
	
	private VCIJPanel getNorthSearchTypePanel() {
		// The label sits in grid column 1, anchored top-right, beside the text area in column 2.
		VCIJPanel pal=new VCIJPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 0, 5);
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		pal.add(lblCtrlPaht, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 8, 10, 5);
		gbc.gridx = 2;
		gbc.gridy = 0;
		// Only the text area column takes extra width, and it fills that width horizontally.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Three rows by ten columns set the preferred size, and long paths wrap at word
		// boundaries.
		txtCtrlPaht.setRows(3);
		txtCtrlPaht.setColumns(10);
		txtCtrlPaht.setLineWrap(true);
		txtCtrlPaht.setWrapStyleWord(true);
		VCIJScrollPane jsp = new VCIJScrollPane();
		jsp.setViewportView(txtCtrlPaht);
		pal.add(jsp, gbc);
		
		VCIJPanel palRes = new VCIJPanel(new BorderLayout());
		// The whole grid is wrapped in a scroll pane so it stays reachable when the panel is
		// small.
		palRes.add(new VCIJScrollPane(pal));
		
		return palRes;
	}

	/** (non-Javadoc)
	* <p>Title: initBtmTypeActionListener</p> 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#initBtmTypeActionListener() 
	*/	
	@Override
	protected void initBtmTypeActionListener() {
		
		
	}

	/** (non-Javadoc)
	* <p>Title: initLinkTypeActionListener</p> 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#initLinkTypeActionListener() 
	*/	
	@Override
	protected void initLinkTypeActionListener() {
	
		
	}

	/** (non-Javadoc)
	* <p>Title: setDataToUISpec</p> 
	* @param defination 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.BaseComptPanel#setDataToUISpec(com.taltatro.client.portal.utility.PLDefination) 
	*/	
	@Override
	public void setDataToUISpec(PLDefination defination) {
		// A null definition leaves the text area unchanged.
		if(defination==null) {
			return ;
		}
		txtCtrlPaht.setText(defination.getControlPath());
		
	}

	/** (non-Javadoc)
	* <p>Title: getNewPLDefination</p> 
	* @param d
	* @return 
	* @see com.taltatro.client.portal.UI.v3.comptdesign.compt.ComptPanelInterface#getNewPLDefination(com.taltatro.client.portal.utility.PLDefination) 
	*/	
	@Override
	public PLDefination getNewPLDefination(PLDefination d) {
		// Given a null, a new definition is created; otherwise the caller's object is changed and
		// returned.
		if(d==null) {
			d=new PLDefination();
			
		}
		
		// Trimmed so surrounding spaces are not saved with the path.
		d.setControlPath(txtCtrlPaht.getText().trim());
		
		return d;
	}

}
