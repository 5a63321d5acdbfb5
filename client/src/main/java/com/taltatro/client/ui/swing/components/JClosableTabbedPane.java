/*
 * Tabbed pane whose tabs can carry a close button and which notifies registered CloseListeners
 * around every tab removal. A closable tab gets a TabTitleComponent as its header, and that
 * header's button calls removeTabAt. This class overrides removeTabAt to fire beforeCloseing,
 * remove the tab, and then fire afterClosed. Listeners are kept in an EventListenerList, and each
 * one gets its own CloseEvent carrying the pane, the index and the tab header component.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

public class JClosableTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = -5331239697810133531L;

	private EventListenerList closeListenerList = new EventListenerList();

	public JClosableTabbedPane() {
		super();
		this.setFont(VCISwingUtil.FONT_DEFAULT);
	}

	// super does not provide addTab, add and insertTab methods for closable tabbed component
	public void addTab(String title, Component component, boolean closable) {
		this.addTab(title, component, null, closable);
	}

	public void addTab(String title, Component component, Icon icon, boolean closable) {
		this.addTab(title, component, icon, null, closable);
	}

	public void addTab(String title, Component component, Icon icon, String tip, boolean closable) {
		// A closable tab is appended with super.add, so its index is the last one, and a
		// TabTitleComponent showing the title becomes its header; icon and tip are applied only on
		// the non-closable branch.
		if (closable) {
			super.add(title, component);
			int index = this.getTabCount() - 1;
			TabTitleComponent tabCompt = new TabTitleComponent(this, component);
			tabCompt.setTitle(title);
			super.setTabComponentAt(index, tabCompt);
		} else {
			super.addTab(title, icon, component, tip);
		}
	}

	public void addCloseListener(CloseListener l) {
		closeListenerList.add(CloseListener.class, l);
	}

	public void removeCloseListener(CloseListener l) {
		if (l != null) {
			closeListenerList.remove(CloseListener.class, l);
		}
	}

	/**
	 * Keys passed to invoke to choose which callback each listener receives.
	 */
	private final String BEFORECLOSEING = "beforeCloseing";
	private final String AFTERCLOSED = "afterClosed";

	private void invokeBeforeCloseing(int index, Component tabCompt) {
		invoke(index, BEFORECLOSEING, tabCompt);
	}

	private void invokeAfterClosed(int index, Component tabCompt) {
		invoke(index, AFTERCLOSED, tabCompt);
	}

	private void invoke(int index, String method, Component tabCompt) {
		CloseListener cls[] = getCloseListeners();
		if (cls == null) {
			return;
		}

		for (CloseListener cl : cls) {
			CloseEvent e = new CloseEvent(this, index, tabCompt);
			invoke(cl, e, method);
		}
	}

	private void invoke(CloseListener cl, CloseEvent e, String method) {
		if (method.equalsIgnoreCase(BEFORECLOSEING)) {
			cl.beforeCloseing(e);
		} else if (method.equals(AFTERCLOSED)) {
			cl.afterClosed(e);
		}
	}

	private CloseListener[] getCloseListeners() {
		CloseListener cl[] = closeListenerList.getListeners(CloseListener.class);
		return cl;
	}

	@Override
	public void removeTabAt(int index) {
		// The header is fetched before removal because it can no longer be reached by index
		// afterwards; for a non-closable tab it is null. Both events carry the original index,
		// e.g. closing tab 3 reports 3 to both callbacks, although after removal index 3 holds the
		// tab that followed.
		Component tabCompt = this.getTabComponentAt(index);
		invokeBeforeCloseing(index, tabCompt);
		super.removeTabAt(index);
		invokeAfterClosed(index, tabCompt);
	}

	public static void main(String[] args) {
		try {
			// If Nimbus cannot be loaded the error is printed and the demo continues with the
			// current look and feel.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final JClosableTabbedPane pane = new JClosableTabbedPane();
		for (int i = 0; i < 20; i++) {
			pane.addTab("Title " + String.valueOf(i), new VCIJPanel(), true);
		}
		pane.addCloseListener(new CloseListener() {
			public void beforeCloseing(CloseEvent e) {
				VCIJOptionPane.showMessage(pane, "BeforeCloseing:" + String.valueOf(e.getTabIndex()));
			}

			public void afterClosed(CloseEvent e) {
				VCIJOptionPane.showMessage(pane, "AfterClosed:" + String.valueOf(e.getTabIndex()));
			}
		});
		JFrame frame = new JFrame("Demo");
		frame.getContentPane().add(pane, BorderLayout.CENTER);
		frame.setSize(500, 300);
		frame.setLocation(300, 200);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
