/*
 * Builds a left-aligned button strip for a CustomPanel by passing that panel's tab id and the
 * panel itself to the inherited button lookup, then adding each returned button in order. The
 * owning CustomPanel comes from the constructor and must be present before init runs.
 */
package com.taltatro.client.uif.engine.client.custm;

import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.BasePanel;

import java.awt.FlowLayout;

public class CustomButtonPanel extends BasePanel {
	private static final long serialVersionUID = 2136394603130532953L;
	/**
	 * Set only by the constructor and dereferenced in addButtonToPanel, so passing null here fails
	 * when init is called.
	 */
	private CustomPanel mainDataPanl = null;

	public CustomButtonPanel(DataModelFactory dataModelFactory,
			String objectType, String contextName, PLDefination def,
			CustomPanel mainDataPanl) {
		super(dataModelFactory, objectType, contextName, def);
		this.mainDataPanl = mainDataPanl;
	}

	public void init() {

		setLayout(new FlowLayout(FlowLayout.LEADING));
		addButtonToPanel(this);
	}

	private void addButtonToPanel(VCIJPanel pal) {
		VCIJButton[] btns = getButtonsByTabPageId(mainDataPanl.getTabId(),
				mainDataPanl);

		for (VCIJButton btn : btns) {
			pal.add(btn);
		}
	}
}
