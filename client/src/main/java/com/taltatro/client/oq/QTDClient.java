/*
 * Supplies the query template definition service and its panel to the UI frame. init reaches the
 * proxy through the OMD service from ServiceProvider and caches it in a static field shared by all
 * instances. getService creates a singleton on demand and runs init only while that field is null.
 * start resets QTDPanel before returning getInstance.
 */
package com.taltatro.client.oq;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.oq.ui.QTDPanel;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTDServicePrx;

import javax.swing.JPanel;

public class QTDClient implements UIConstructorInterface {
	private static QTDServicePrx qtdService = null;

	private static QTDClient qtdClient = null;

	private static QTDClient getInstance() {
		if (qtdClient == null) {
			qtdClient = new QTDClient();
		}
		return qtdClient;
	}

	@Override
	public void destory() throws PLException {
	}

	@Override
	public void init() throws PLException {
		if (qtdService != null) {
			return;
		}
		try {
			qtdService = ServiceProvider.getOMDService().getQTDService();
		} catch (Exception e) {
			// Any failure, including one from the OMD lookup, surfaces as an empty-coded
			// PLException with the cause dropped.
			throw new PLException("", new String[0]);
		}
	}

	@Override
	public JPanel start() throws PLException {
		QTDPanel.cleanInstance();
		return QTDPanel.getInstance();
	}

	public static QTDServicePrx getService() throws PLException {
		if (qtdService == null) {
			try {
				getInstance().init();
			} catch (PLException e) {
				throw new PLException("", new String[0]);
			}
		}
		return qtdService;
	}
}
