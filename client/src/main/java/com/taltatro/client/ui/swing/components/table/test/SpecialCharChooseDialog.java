/*
 * A dialog tied to one text component, with a single button. Pressing it replaces the component's
 * current selection, or inserts at the caret if nothing is selected, with the text of a random
 * double. It then sets the dialog result to OK and disposes the dialog. Both constructors pass
 * through init, which stores the target component and builds the button panel.
 */
package com.taltatro.client.ui.swing.components.table.test;

import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class SpecialCharChooseDialog extends VCIJDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    private JTextComponent textField = null;

    public SpecialCharChooseDialog(Frame owner, boolean modal, JTextComponent textField) {
        super(owner, modal);
        init(textField);
    }

    public SpecialCharChooseDialog(Dialog owner, boolean modal, JTextComponent textField) {
        super(owner, modal);
        init(textField);
    }

    private void init(JTextComponent textField) {
        this.textField = textField;
        setTitle("特殊字符选择");
        setLayout(new BorderLayout());
        setLocationRelativeTo(null);
        setSize(new Dimension(400, 300));

        VCIJPanel palBtn = new VCIJPanel();
        VCIJButton btn = new VCIJButton("选择");
        palBtn.add(btn);
        btn.addActionListener(this);
        add(palBtn, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        // The double lies in [0, 1), so the inserted text looks like "0.731...".
        String newString = String.valueOf(new Random().nextDouble());
        try {
            Document doc = textField.getDocument();

            String text = textField.getText();
            int start = textField.getSelectionStart();
            int end = textField.getSelectionEnd();
            // A non-empty selection is cut out by rebuilding the text, and the caret is collapsed
            // to its start so the insertion lands there. For example, "abcdef" with 2..4 selected
            // becomes "abef" with the caret at 2.
            if (start != end) {
                text = text.substring(0, start) + text.substring(end);
                textField.setText(text);
                textField.select(start, start);
            }
            // The position is read again after the collapse. With no selection, start equals end,
            // which is the caret.
            doc.insertString(textField.getSelectionStart(), newString, null);
        } catch (BadLocationException e1) {
        }
        // OK is set even when the insertion threw and was ignored.
        this.setDialogResult(DialogResult.OK);
        setVisible(false);
        this.dispose();
    }
}
