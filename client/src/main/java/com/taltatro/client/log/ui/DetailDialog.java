/*
 * Modal dialog that shows one block of log text in a wrapping, scrollable text area, with a close
 * button underneath. The constructor stores the text and calls init, which lays out the title,
 * content and button panels, sizes the dialog and makes it visible. Because the dialog is modal,
 * the constructor does not return until the user closes it.
 */
package com.taltatro.client.log.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextArea;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DetailDialog extends BaseJDialog
{
    private static final long serialVersionUID = 1L;
    private String content;
    /**
     * The area's text is set only once, from content, during init.
     */
    VCIJTextArea descriptionArea = new VCIJTextArea();
    private VCIJButton cancelButton = new VCIJButton("关闭",
            VCISwingUtil.createImageIcon("cancel.gif"));
    
    
    public DetailDialog(String content){
        // Modal, with the application's main frame as its owner, so input to that frame is blocked
        // while the dialog is open.
        super(LogonApplication.frame,true);
        this.content = content;
        // init ends with setVisible(true), so any setup placed after this call runs only once the
        // dialog has closed.
        init();
    }
    
    public void init(){
        VCIJLabel titleLabel = new VCIJLabel();
        titleLabel.setText("日志详细描述信息");
        setTitle(titleLabel.getText());
        titleLabel.setIcon(new BundleImage().createImageIcon("star.png"));
        
        //底部按钮
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(cancelButton);
        
        //内容部分
        JPanel contentPanel = initCenterContentPanel();
        
        JPanel midPanel = new JPanel();        
        midPanel.setLayout(new BorderLayout());     
        midPanel.add(contentPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);        
        add(midPanel , BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        // The size has to be set before setVisible, because on a modal dialog setVisible blocks
        // until the dialog is closed.
        this.initDialogSize(400,400);
        this.setVisible(true);
    }
    
    private JPanel initCenterContentPanel(){
        VCIJPanel contentPanel = new VCIJPanel();
        contentPanel.setLayout(new BorderLayout());
       
        JScrollPane jsDescription = new JScrollPane();
        contentPanel.add(jsDescription);
        descriptionArea.setLineWrap(true);
        descriptionArea.setBorder(null);        
        jsDescription.getViewport().add(descriptionArea);
        
        // The close listener is registered here, inside content building; init runs once per
        // dialog, so it is added only once.
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                DetailDialog.this.cancelButton_ActionPerformed(e);
            }
        });
        initContent();
        return contentPanel;
    }
    
    private void initContent(){
        descriptionArea.setText(content);
    }
    
    private void cancelButton_ActionPerformed(ActionEvent e){
        // Disposing releases the dialog, and that lets the constructor's blocking setVisible call
        // return.
        this.dispose();
    }
}
