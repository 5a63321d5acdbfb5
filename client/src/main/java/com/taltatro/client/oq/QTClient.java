/*
 * Supplies the object query service proxy and the query panel to the UI frame. init fetches the
 * proxy from ServiceProvider and caches it in a static field shared by every QTClient. getService
 * creates a singleton on demand and runs init only while the proxy is still null. start resets
 * QTPanel with cleanInstance before returning getInstance.
 */
package com.taltatro.client.oq;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.oq.ui.QTPanel;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.ObjectQueryServicePrx;

import javax.swing.JPanel;

public class QTClient implements UIConstructorInterface {
	private static ObjectQueryServicePrx qtService = null;

	private static QTClient qtClient = null;

	private static QTClient getInstance() {
		if (qtClient == null) {
			qtClient = new QTClient();
		}
		return qtClient;
	}

	@Override
	public void destory() throws PLException {
	}

	@Override
	public void init() throws PLException {
		if (qtService != null) {
			return;
		}
		try {
			qtService = ServiceProvider.getOQService();
		} catch (Exception e) {
			e.printStackTrace();
			// The lookup failure is printed, then replaced by a PLException with an empty code and
			// no arguments, so the cause is not passed on.
			throw new PLException("", new String[0]);
		}
	}

	@Override
	public JPanel start() throws PLException {
		QTPanel.cleanInstance();
		return QTPanel.getInstance();
	}

	public static ObjectQueryServicePrx getService() throws PLException {
		if (qtService == null) {
			try {
				getInstance().init();
			} catch (PLException e) {
				e.printStackTrace();
				throw new PLException("", new String[0]);
			}
		}
		return qtService;
	}
}
