/*
 * A panel that places a read-only text field beside an icon button. The shown value can only be
 * read or changed through getText and setText, and getText trims it.
 */
package com.taltatro.client.portal.Formdesign.widget;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * @功能：带按钮的文本框控件
 */
public class TextButtonJPanel extends JPanel implements ActionListener, EventListener {

	private static final long serialVersionUID = 3826672608143240090L;
	private JTextField text = new JTextField();
	/**
	 * The panel is passed as the button's listener argument; its actionPerformed below changes no
	 * state.
	 */
	private VCIJButton button = VCISwingUtil.createVCIJButton("button", "", "", "cursor.png", this);

	public String getText() {
		return text.getText().toString().trim();
	}

	public void setText(String value) {
		text.setText(value);
	}

	public TextButtonJPanel() {
		init();
	}

	private void init() {
		text.setPreferredSize(new Dimension(130, 25));
		this.setLayout(new BorderLayout());
		this.add(text, BorderLayout.CENTER);
		this.add(button, BorderLayout.EAST);
		// The field is made read-only, so setText is the only way its value changes.
		text.setEditable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}
}
