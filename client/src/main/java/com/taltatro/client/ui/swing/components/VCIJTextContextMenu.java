/*
 * Right-click popup menu for a text component, offering copy, cut, paste, clearing the system
 * clipboard and inserting special characters. Registering creates a menu that attaches a click
 * listener to the component, so the menu is reachable only through that listener. Menu items send
 * their action command to actionPerformed, which looks up the matching Runnable in a map filled at
 * construction. Paste writes into the component, or, when a panel is given, splits the clipboard
 * text and spreads the pieces over the panel's text fields starting at this component.
 * Special-character insertion goes through one static chooser shared by every menu.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class VCIJTextContextMenu extends JPopupMenu implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Each command string is both a menu item's action command and the key of its Runnable in
	 * actionMaps, so the two must match.
	 */
	private final String ACTION_COMMAND_COPY = "Copy";
	private final String ACTION_COMMAND_CUT = "Cut";
	private final String ACTION_COMMAND_PASTE = "Paste";
	private final String ACTION_COMMAND_SPECIALCHAR = "SpecialChar";
	private final String ACTION_COMMAND_CLEAR = "ClearClipboard";

	private JTextComponent textCompt = null;// 右键弹出菜单所属的文本组件
	/**
	 * Holds the last click on the component; show() reads its point, so it must be stored first,
	 * as showContextMenu does.
	 */
	private MouseEvent textComptMouseEvent = null;
	private Clipboard clipboard = Toolkit.getDefaultToolkit()
			.getSystemClipboard();// 获得操作系统的剪贴板

	private JMenuItem miCopy = VCISwingUtil.createVCIJMenuItem(
			ACTION_COMMAND_COPY, "复制", "复制", "copy.gif", this);
	private JMenuItem miCut = VCISwingUtil.createVCIJMenuItem(
			ACTION_COMMAND_CUT, "剪切", "剪切", "cut.gif", this);
	private JMenuItem miPaste = VCISwingUtil.createVCIJMenuItem(
			ACTION_COMMAND_PASTE, "粘贴", "粘贴", "paste.gif", this);

	private JMenuItem miSpecialChar = VCISwingUtil.createVCIJMenuItem(
			ACTION_COMMAND_SPECIALCHAR, "插入特殊字符", "插入特殊字符", "add.gif", this);

	private JMenuItem miClearClipboard = VCISwingUtil.createVCIJMenuItem(
			ACTION_COMMAND_CLEAR, "清空剪切板", "清空剪切板", "clear.gif", this);

	/**
	 * Filled by initAcitons with one Runnable per command; actionPerformed runs the entry whose
	 * key matches the item's command.
	 */
	private HashMap<String, Runnable> actionMaps = new HashMap<String, Runnable>();

	/**
	 * 如果粘贴板里面的内容由制表符或逗号分隔，则将每一段依次填到此面板中的文本编辑框中
	 */
	private VCIJPanel mainPal = null;

	/**
	 * Static and so shared by all menus; while it is null, choosing the special-character item
	 * does nothing.
	 */
	private static SpecialCharChooseInferface specialCharChooseInferface = null;

	public static SpecialCharChooseInferface getSpecialCharChooseInferface() {
		return specialCharChooseInferface;
	}

	public static void setSpecialCharChooseInferface(
			SpecialCharChooseInferface specialCharChooseInferface) {
		VCIJTextContextMenu.specialCharChooseInferface = specialCharChooseInferface;
	}

	/**
	 * Nothing keeps the new menu except the listener it adds, and registering the same component
	 * twice attaches two menus.
	 */
	public static void register(JTextComponent textCompt) {
		new VCIJTextContextMenu(textCompt);
	}

	public static void register(JTextComponent textCompt, VCIJPanel mainPal) {
		new VCIJTextContextMenu(textCompt, mainPal);
	}

	public VCIJTextContextMenu(JTextComponent textCompt) {
		this.textCompt = textCompt;
		initMenuItem();
		initAcitons();
	}

	public VCIJTextContextMenu(JTextComponent textCompt, VCIJPanel mainPal) {
		this.textCompt = textCompt;
		this.mainPal = mainPal;
		initMenuItem();
		initAcitons();
	}

	private void initMenuItem() {
		add(miCopy);
		add(miCut);
		add(miPaste);
		addSeparator();
		add(miSpecialChar);
		addSeparator();
		add(miClearClipboard);
	}

	private void initAcitons() {
		actionMaps.put(ACTION_COMMAND_COPY, new Runnable() {
			@Override
			public void run() {
				copy();
			}
		});
		actionMaps.put(ACTION_COMMAND_CUT, new Runnable() {
			@Override
			public void run() {
				cut();
			}
		});
		actionMaps.put(ACTION_COMMAND_PASTE, new Runnable() {
			@Override
			public void run() {
				paste();
			}
		});
		actionMaps.put(ACTION_COMMAND_SPECIALCHAR, new Runnable() {
			@Override
			public void run() {
				insertSpecialChar();
			}
		});
		actionMaps.put(ACTION_COMMAND_CLEAR, new Runnable() {
			@Override
			public void run() {
				clearClipboard();
			}
		});

		// Reacts to mouseClicked, so the menu appears after the press and release, not when the
		// button is pressed.
		textCompt.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showContextMenu(e);
			}
		});
	}

	private void showContextMenu(MouseEvent e) {
		// The event is stored before the checks, so even ignored clicks replace the stored
		// position.
		this.textComptMouseEvent = e;

		if (textCompt.isEnabled() == false || textCompt.isEditable() == false) {
			return;
		}

		// Only the third mouse button opens the menu, and only while the component owns focus;
		// item states are refreshed just before showing.
		if (e.getButton() == MouseEvent.BUTTON3 && textCompt.hasFocus()) {
			setMenuEnable();
			this.show();
		}
	}

	private void setMenuEnable() {
		// Copy and cut are enabled only when something is selected; paste only when the clipboard
		// offers plain text.
		miCopy.setEnabled(textCompt.getSelectedText() == null ? false : true);
		miCut.setEnabled(miCopy.isEnabled());
		miPaste.setEnabled(hasStringContent());
	}

	private boolean hasStringContent() {
		boolean res = false;
		Transferable trans = clipboard.getContents(null);
		if (trans != null) {
			res = trans.isDataFlavorSupported(DataFlavor.stringFlavor);// 判断剪贴板当中的内容是否支持文本
		}
		return res;
	}

	/**
	 * Overrides the no-argument show so the popup opens at the stored click point, relative to the
	 * text component.
	 */
	public void show() {
		super.show(textCompt, textComptMouseEvent.getPoint().x,
				textComptMouseEvent.getPoint().y);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// Commands without a map entry are ignored.
		if (actionMaps.containsKey(actionCommand)) {
			// Each action runs directly on the event dispatch thread, so clipboard and text
			// changes are made there.
			actionMaps.get(actionCommand).run();
		}
	}

	private void copy() {
		copyOrCut(false);
	}

	private void cut() {
		copyOrCut(true);
	}

	/**
	 * Cut removes the selection inside getTextComponentSelectedString before the clipboard is
	 * written; with no selection an empty string is placed on the clipboard.
	 */
	private void copyOrCut(boolean cut) {
		String selectionString = getTextComponentSelectedString(cut);
		setClipboardContent(selectionString);
	}

	private void paste() {
		String content = this.getStringContentFromClipboard();
		// 如果粘贴板里面的内容由制表符或逗号分隔，则将每一段依次填到后续的文本编辑框中
		if (mainPal != null) {
			String[] array = null;
			// A tab takes precedence over a comma, so "a\tb,c" gives "a" and "b,c"; split drops
			// trailing empty pieces, so "a,b," gives two pieces.
			if (content.indexOf("\t") >= 0) {
				array = content.split("\t");
			} else if (content.indexOf(",") >= 0) {
				array = content.split(",");
			} else {
				array = new String[1];
				array[0] = content;
			}
			List<VCIJTextField> textCompList = getTrueTextFiels();
			// Fields beyond the number of pieces keep their text and extra pieces are dropped:
			// three pieces over five fields set only the first three.
			for (int k = 0; k < textCompList.size(); k++) {
				VCIJTextField textField = textCompList.get(k);
				if (k < array.length) {
					textField.setText(array[k]);
				}
			}
		} else {
			// Without a panel, the clipboard text replaces the selection, or is inserted at the
			// caret when nothing is selected.
			textCompt.replaceSelection(content);
			int carePos = textCompt.getCaretPosition();
			textCompt.setCaretPosition(carePos);
		}

	}

	/**
	 * 获取系统实际应该Copy的控件
	 * 
	 * @return
	 */
	private List<VCIJTextField> getTrueTextFiels() {
		List<VCIJTextField> needCopyTextList = new LinkedList<VCIJTextField>();
		List<VCIJTextField> compList = mainPal.getTextComptList();
		// Collects the panel's fields from this component's position to the end, in panel order;
		// at index 2 of five fields it returns fields 2, 3 and 4.
		int index = compList.indexOf(textCompt);
		for (int i = index; i < compList.size(); i++) {
			needCopyTextList.add(compList.get(i));
		}
		return needCopyTextList;
	}

	private void setClipboardContent(String content) {
		// The second StringSelection serves as the clipboard owner, and its ownership-lost
		// callback does nothing.
		clipboard.setContents(new StringSelection(content), new StringSelection(
				content));
	}

	/**
	 * 获取文本编辑框选中的字符串
	 * 
	 * @param cut
	 *            剪切时需要将选中的文字删除，所以需要此参数
	 * @return
	 */
	private String getTextComponentSelectedString(boolean cut) {
		// The selection is read from the full text by its start and end offsets: for "hello world"
		// selected from 0 to 5 it returns "hello", and a cut leaves " world".
		String res = "";
		if (textCompt.getSelectedText() != null) {
			String text = textCompt.getText();
			int start = textCompt.getSelectionStart();
			int end = textCompt.getSelectionEnd();
			res = text.substring(start, end);
			if (cut) {
				textCompt.setText(text.substring(0, start) + text.substring(end));
			}
		}
		return res;
	}

	/**
	 * 获取剪贴板中的字符串
	 * 
	 * @return
	 */
	private String getStringContentFromClipboard() {
		String res = "";
		Transferable trans = clipboard.getContents(null);
		// Returns an empty string when the clipboard has no text, when the data is not a String,
		// or when reading it fails.
		if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			try {
				Object objContent = trans
						.getTransferData(DataFlavor.stringFlavor);
				String strContent = "";
				if (objContent instanceof String) {
					strContent = (String) objContent;
				}
				res = strContent;
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Hands the text component to the shared chooser, which decides what to insert.
	 */
	private void insertSpecialChar() {
		SpecialCharChooseInferface chooseInterface = getSpecialCharChooseInferface();
		if (chooseInterface != null) {
			chooseInterface.execute(textCompt);
		}
	}

	private void clearClipboard() {
		// Clearing means replacing the clipboard content with an empty string.
		this.setClipboardContent("");
	}
}
