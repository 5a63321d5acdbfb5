package com.taltatro.client.portal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

/** Drives the program's modal dialogs in tests: each window that opens gets the next answer. */
public final class Dialogs {
	/** The texts of the messages (JOptionPane) answered with OK. */
	public static final List<String> messages = new ArrayList<>();

	private Dialogs() {
	}

	/**
	 * Checks the credentials with the server, then sets the user entity the client reads.
	 */
	public static void logOn() throws Exception {
		new LogonHandler().checkLogin("admin", "admin");
		LogonApplication.userEntityObject = new UserEntityObject("admin", "127.0.0.1");
	}

	/**
	 * Waits until the table's background loads are done, then for the event thread. The pool starts a new worker for each
	 * of its first tasks; the pool size counts such a worker at once, the task count only once it runs.
	 */
	public static void loaded(VCIJTablePanel<?> t) throws Exception {
		ThreadPoolExecutor ex = t.getThreadPoolExecutor();
		// Example: just after one task is submitted, pool size is 1 while task count may still be
		// 0; taking the larger of the two keeps the loop waiting.
		while (ex.getCompletedTaskCount() < Math.max(ex.getTaskCount(), ex.getPoolSize())) {
			Thread.sleep(50);
		}
		// An empty invokeAndWait lets the UI updates already posted by the loads run first.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Runs the action on the event thread; windows it opens are answered in turn, a message with OK. */
	@SafeVarargs
	public static void run(Runnable action, Consumer<Window>... answers) throws Exception {
		// Windows open before the action are recorded so they are never answered.
		List<Window> seen = new ArrayList<>(Arrays.asList(Window.getWindows()));
		Thread t = new Thread(() -> {
			int next = 0;
			// The watcher stops after 20 seconds; windows that open later get no answer.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					// Only showing modal dialogs are answered; other windows are ignored.
					if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal() && !seen.contains(w)) {
						seen.add(w);
						JOptionPane pane = find(w, JOptionPane.class);
						// A message box is answered with OK and uses up no answer; other dialogs
						// take the next answer, and any beyond the given answers are disposed.
						Consumer<Window> answer = pane != null ? x -> {
							messages.add(String.valueOf(pane.getMessage()));
							pane.setValue(JOptionPane.OK_OPTION);
							x.dispose();
						} : next < answers.length ? answers[next++] : Window::dispose;
						SwingUtilities.invokeLater(() -> answer.accept(w));
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a watcher that is still running cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		try {
			// Blocks until the action returns, which for a modal dialog means until it is closed;
			// invokeAndWait throws if called from the event thread.
			SwingUtilities.invokeAndWait(action);
		} finally {
			t.interrupt();
		}
	}

	/** The value of a field of the object or its superclasses. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		// getDeclaredField sees only the class's own fields, so superclasses are searched too; a
		// field declared in a subclass wins over one of the same name above it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static void text(Object o, String name, String value) {
		Dialogs.<JTextComponent> field(o, name).setText(value);
	}

	public static void click(Object o, String name) {
		Dialogs.<AbstractButton> field(o, name).doClick();
	}

	/**
	 * Depth first, with c itself checked first; null if nothing matches.
	 */
	public static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				T f = find(k, type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The first button under c, depth first, whose text is label; null if none. */
	public static AbstractButton button(Container c, String label) {
		for (Component k : c.getComponents()) {
			AbstractButton b = k instanceof AbstractButton && label.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
					: k instanceof Container ? button((Container) k, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Expands the users of a handler dialog's tree (it lists the ones it may offer) and selects the user. */
	public static void choose(VCIBaseTree tree, String user) {
		// Users are taken from the root's first child; if several match, the last is selected, and
		// if none does, the selection is left unchanged.
		VCIBaseTreeNode users = (VCIBaseTreeNode) ((VCIBaseTreeNode) tree.getModel().getRoot()).getChildAt(0);
		tree.expandPath(new TreePath(users.getPath()));
		for (int i = 0; i < users.getChildCount(); i++) {
			VCIBaseTreeNode n = (VCIBaseTreeNode) users.getChildAt(i);
			if (user.equals(((UserObject) n.getObj()).getUserName())) {
				tree.setSelectionPath(new TreePath(n.getPath()));
			}
		}
	}
}
