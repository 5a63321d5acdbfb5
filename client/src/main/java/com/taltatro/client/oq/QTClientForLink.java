/*
 * Supplies the object query service proxy and the link query panel to the UI frame. init fetches
 * the proxy from ServiceProvider once and keeps it in a static field shared across instances.
 * getService builds a singleton on demand and calls init only while that field is null. start
 * resets QTPanelForLink with cleanInstance before returning getInstance.
 */
package com.taltatro.client.oq;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.oq.ui.QTPanelForLink;
import com.taltatro.client.ui.frame.UIConstructorInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.ObjectQueryServicePrx;

import javax.swing.JPanel;

public class QTClientForLink implements UIConstructorInterface {
	private static ObjectQueryServicePrx qtService = null;

	private static QTClientForLink qtClient = null;

	private static QTClientForLink getInstance() {
		if (qtClient == null) {
			qtClient = new QTClientForLink();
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
			// The original exception is dropped without being printed, so callers see only an
			// empty-coded PLException.
			throw new PLException("", new String[0]);
		}
	}

	@Override
	public JPanel start() throws PLException {
		QTPanelForLink.cleanInstance();
		return QTPanelForLink.getInstance();
	}

	public static ObjectQueryServicePrx getService() throws PLException {
		if (qtService == null) {
			try {
				getInstance().init();
			} catch (PLException e) {
				throw new PLException("", new String[0]);
			}
		}
		return qtService;
	}
}
