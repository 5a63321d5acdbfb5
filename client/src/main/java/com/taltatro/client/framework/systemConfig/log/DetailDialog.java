/*
 * Shows one log entry's text in a dialog built on the application frame. The constructor stores
 * the text and then calls init. init builds a title label, a scrollable wrapping text area and a
 * close button, sizes the dialog to 400 by 400 and makes it visible. initCenterContentPanel builds
 * the text area panel, binds the close button and fills the text through initContent.
 */
package com.taltatro.client.framework.systemConfig.log;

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

/**
 * 日志明细信息界面类
 */
public class DetailDialog extends BaseJDialog{
    private static final long serialVersionUID = 1L;
    /**
     * Text shown in the area; it must be assigned before init runs, because initContent copies it
     * from this field.
     */
    private String content;

    // 文本域
    VCIJTextArea descriptionArea = new VCIJTextArea();

    // 取消按钮
    private VCIJButton cancelButton = new VCIJButton("关闭", VCISwingUtil
            .createImageIcon("cancel.gif"));

    public DetailDialog(String content){
        super(LogonApplication.frame,true);
        // Assigned before init() because the content panel built inside init reads this field to
        // fill the text area.
        this.content=content;
        init();
    }
    
    public void init(){
        VCIJLabel titleLabel = new VCIJLabel();
        titleLabel.setText("日志详细描述信息");
        // The dialog title reuses the label's text, so the window title and the heading always
        // match.
        setTitle(titleLabel.getText());
        titleLabel.setIcon(new BundleImage().createImageIcon("star.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(cancelButton);
        JPanel contentPanel = initCenterContentPanel();
        JPanel midPanel=new JPanel();
        midPanel.setLayout(new BorderLayout());
        midPanel.add(contentPanel,BorderLayout.CENTER);
        
        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(midPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        initDialogSize(400, 400);
        // Shown only after every component is added and the size is set, so the first paint
        // already has the full layout.
        setVisible(true);
    }
    
    private JPanel initCenterContentPanel(){
        VCIJPanel contentPanel = new VCIJPanel();
        contentPanel.setLayout(new BorderLayout());
        JScrollPane jsDescription = new JScrollPane();
        contentPanel.add(jsDescription);
        // Line wrap keeps long log text within the area's width, so it scrolls only vertically.
        descriptionArea.setLineWrap(true);
        descriptionArea.setBorder(null);
        // The area goes into the viewport, so the scroll pane scrolls it when the text is longer
        // than the dialog.
        jsDescription.getViewport().add(descriptionArea);
        //事件绑定
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	cancelButton_ActionPerformed(e);
            }
        });
        // Runs after the listener is bound and before the panel is returned, so the text is in
        // place before init shows the dialog.
        initContent();
        return contentPanel;
    }
    
    private void initContent(){
    	descriptionArea.setText(content);
    }
    
    private void cancelButton_ActionPerformed(ActionEvent e){
    	// Closing only disposes the dialog; nothing is returned or saved.
    	this.dispose();
    }
}
