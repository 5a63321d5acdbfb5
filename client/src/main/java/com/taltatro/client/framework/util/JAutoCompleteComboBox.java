/*
 * Adds prefix completion to the combo box's editor. Each key release, other than arrows, Enter,
 * Backspace, Delete and action keys, runs autoComplete. autoComplete looks for the first item
 * whose string form starts with the typed text, ignoring case. The match is applied later on the
 * event thread, with the completed tail selected so that further typing overwrites it.
 */
package com.taltatro.client.framework.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 可输入的下拉框：输入时自动选中第一个以输入内容开头的选项，不匹配时保留手工输入的文本
 */
public class JAutoCompleteComboBox extends JComboBox<Object>
{
	private static final long serialVersionUID = 1L;

	public JAutoCompleteComboBox()
	{
		super();
		this.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				int code = e.getKeyCode();
				// Skipping Backspace and Delete lets the user erase the highlighted suggestion
				// without it being completed again at once.
				if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_ENTER
						|| code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE || e.isActionKey())
				{
					return;
				}
				autoComplete();
			}
		});
	}

	private void autoComplete()
	{
		// The cast relies on the editor component being a JTextField, as it is with the default
		// Swing combo box editor.
		final JTextField editor = (JTextField) this.getEditor().getEditorComponent();
		final String text = editor.getText();
		if (text.length() == 0)
		{
			return;
		}
		for (int i = 0; i < this.getItemCount(); i++)
		{
			final Object item = this.getItemAt(i);
			final String itemText = String.valueOf(item);
			if (itemText.toLowerCase().startsWith(text.toLowerCase()))
			{
				// For example, typing "ab" matches item "Abcd": the item is selected, the text
				// becomes "Abcd", and select(2, 4) highlights "cd". The typed letters take the
				// item's case.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setSelectedItem(item);
						editor.setText(itemText);
						editor.select(text.length(), itemText.length());
					}
				});
				if (!this.isPopupVisible() && this.isShowing())
				{
					this.showPopup();
				}
				// Only the first match is used; with no match the loop ends and the typed text is
				// left unchanged.
				return;
			}
		}
	}
}
