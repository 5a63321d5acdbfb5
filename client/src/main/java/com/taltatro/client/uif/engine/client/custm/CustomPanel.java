/*
 * Region panel that shows a button strip above a label stamped with the current server time. The
 * constructor pairs the panel with a CustomModel; init then puts a CustomButtonPanel at the top
 * and the content panel in the centre, registers the model again and marks the panel built. The
 * model's refresh and the panel's refreshUI both restamp the label with a freshly fetched system
 * time.
 */
package com.taltatro.client.uif.engine.client.custm;

import com.taltatro.client.ClientSession;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomPanel extends AbstractRegionPanel {

	private static final long serialVersionUID = 1L;

	public CustomModel customMode = null;

	public CustomPanel() {
		super();
		customMode = new CustomModel(this);
		setDataModel(customMode);
	}

	@Override
	public Component init() {

		setLayout(new BorderLayout(0, 0));
		// The button panel gets no data model factory and reads this panel's tab id, so type,
		// context and definition must already be set when init runs.
		CustomButtonPanel customButtonPanel = new CustomButtonPanel(null,getType(),getContext(),
				getDefination(),this);
		customButtonPanel.init();
		add(customButtonPanel, BorderLayout.NORTH);

		add(getContentPanel(), BorderLayout.CENTER);
		this.setDataModel(customMode);
		setBuilt(true);
		setComponentPanel(this);

		return this;
	}

	private String getCurrentDateTime(){
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String dateString = "";
	    try {
			// The framework service's system time is formatted as epoch milliseconds; on
			// PLException the trace is printed and the label shows no time.
			dateString =  sdf.format(Long.valueOf(ClientSession.getFrameworkService().getSystemTime()));
		} catch (PLException e) {
			e.printStackTrace();
		}
	    return dateString;
	}
	
	private JLabel testLabel=null;
	
	private JPanel getContentPanel(){
		JPanel panel = new JPanel();
		testLabel = new JLabel("Hell World:" + getCurrentDateTime());
		panel.add(testLabel);
		return panel;
	}

	public void mouseClickAction() {
		Object[] selectObject = null;
		Object clickObject = null;
		customMode.setRegionPanel(this);
		customMode.setSelectObjects(selectObject);
		customMode.setClickObject(clickObject);
		IDataNode clickDataNode = (IDataNode) clickObject;
		this.getBaseLayoutPanel().reinitRightPanel(
				clickDataNode);
		this.getDataModel()
				.getUILayoutModel()
				.notify(this.getDataModel());
	}
	
	/**
	 * Called from CustomModel.refresh; the argument is not used, and testLabel exists only after
	 * init has built the content panel.
	 */
	public void repaint(Object obj){
		testLabel.setText("Hell World:" + getCurrentDateTime());
	}

	@Override
	public void refreshUI() {
		testLabel.setText("Hell World:" + getCurrentDateTime());
	}
}
