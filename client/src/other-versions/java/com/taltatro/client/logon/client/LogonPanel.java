/*
 * Builds the login form: a name field, a password field, a save-password checkbox, a status label
 * and logon/cancel buttons. The constructor reads the server setting "logon.saveBut" to decide
 * whether the checkbox is shown. It then prefills the fields from vcicode.properties in the user's
 * home directory. The logon button, or Enter in either field, checks that both fields are filled,
 * disables the button, shows a loading image and starts a LoginThread with the frame, the
 * credentials, the password field and this panel. saveUserName and clearLoadingIcon are public for
 * code outside this class to call. Cancel either ends the JVM or closes the frame, depending on
 * iTag.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 *
 * 实现登录Panel
 */
public class LogonPanel extends JPanel {
    private static final long serialVersionUID = 4361687524661657762L;
    private VCIJLabel userNameLabel = new VCIJLabel();
    private VCIJLabel passwordLabel = new VCIJLabel();

    private KTextField userNameText = new KTextField();
    protected KPasswordField  psText = new KPasswordField();
    private VCIJCheckBox isSave = new VCIJCheckBox();
    protected VCIJLabel loginLabel = new VCIJLabel();

    public VCIJButton logonButton = new VCIJButton();
    private VCIJButton cancelButton = new VCIJButton();
    /**
     * The frame passed to LoginThread, and the frame closed by cancel when iTag is not 0.
     */
    protected Frame frame = null;
    /**
     * 0 makes cancel call System.exit; any other value only disposes the frame.
     */
    private int iTag = 0 ;
    /**
     * Settled once in the constructor. When false, the checkbox is hidden and unchecked, and no
     * stored password is loaded.
     */
    private Boolean isSaveShow = true;
    /**
     * Construct the panel
     */
    public LogonPanel(Frame frame ,int iTag) {
        try {
            // Only "on", in any case, gives true. Any other value gives false. An exception,
            // including the NullPointerException from a null value, falls through to the catch,
            // which uses true.
            this.isSaveShow =
                    (new SystemCfgClientDelegate(new UserEntityObject("", ""))).getConfigValue("logon.saveBut").equalsIgnoreCase("on");
        } catch (Throwable e) {
            this.isSaveShow = true;
            e.printStackTrace();
            System.out.println(new StringBuilder("从配置Server端配置文件中读取 logon.saveBut 的配置值时发生错误，此时按默认值 true进行处理！\n").append(e.toString()).toString());
        }
        // isSaveShow is already settled here, which jbInit needs because setUserName and the
        // checkbox visibility branch both read it.
        this.frame = frame ;
        this.iTag = iTag ;
        try {
            // A failure while building is only printed, so the panel can be left partly laid out.
            jbInit();
            setOpaque(false);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception  {
        // Every caption comes from the RMIPFramework bundle for this panel's locale.
        String nameText = LocaleDisplay.getI18nString("rmip.framework.logon.name" , "RMIPFramework" , getLocale());
        this.userNameLabel.setText(nameText);
        this.userNameLabel.setIcon(new BundleImage().createImageIcon("group.png"));
        this.userNameLabel.setMinimumSize(new Dimension(80, 30));
        this.userNameLabel.setPreferredSize(new Dimension(80, 30));
        this.userNameText.setMinimumSize(new Dimension(200, 30));
        this.userNameText.setPreferredSize(new Dimension(200, 30));
        String passwordText = LocaleDisplay.getI18nString("rmip.framework.logon.password" , "RMIPFramework" , getLocale());;
        this.passwordLabel.setText(passwordText);
        this.passwordLabel.setIcon(new BundleImage().createImageIcon("password.gif"));
        this.passwordLabel.setMinimumSize(new Dimension(80, 30));
        this.passwordLabel.setPreferredSize(new Dimension(80, 30));
        this.psText.setMinimumSize(new Dimension(200, 30));
        this.psText.setPreferredSize(new Dimension(200, 30));

        String isSaveText = LocaleDisplay.getI18nString("rmip.framework.logon.isSave.password" , "RMIPFramework" , getLocale());
        this.isSave.setText(isSaveText);

        String saveText = LocaleDisplay.getI18nString("rmip.framework.logon.button.logon" , "RMIPFramework" , getLocale());
        String cancelText = LocaleDisplay.getI18nString("rmip.framework.button.cancel" , "RMIPFramework" , getLocale());
        this.logonButton.setText(saveText);
        this.cancelButton.setText(cancelText);
        this.logonButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
        this.logonButton.setPreferredSize(new Dimension(100, 30));
        this.cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));
        this.cancelButton.setPreferredSize(new Dimension(100, 30));
        this.loginLabel.setMinimumSize(new Dimension(280, 30));
        this.loginLabel.setPreferredSize(new Dimension(280, 30));
        //设置用户名称
        setUserName();

        Border border = BorderFactory.createEmptyBorder(20,40, 10,40);
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        this.setBorder(border);
        // Grid layout: row 0 holds the name label and field, row 1 the password label and field,
        // row 2 the checkbox across both columns, row 3 the status label filling both columns, and
        // row 4 the button panel, whose 1.0 weights take all extra space.
        this.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        this.add(userNameText, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        this.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        this.add(psText, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        this.add(isSave, new GridBagConstraints(0, 2, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        this.add(loginLabel, new GridBagConstraints(0, 3, 2, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        Panel btnPanel = new Panel();
        this.add(btnPanel, new GridBagConstraints(0, 4, 2, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // The two buttons are centred with a 30-pixel horizontal gap.
        btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER , 30 , 0));
        btnPanel.add(this.logonButton, null);
        btnPanel.add(this.cancelButton, null);
        if(isSaveShow)
        {
            isSave.setVisible(true);
        }
        else
        {
            isSave.setVisible(false);
            isSave.setSelected(false);
        }

        // Enter in either text field goes through the logon button, so the same checks and
        // disabling apply.
        this.userNameText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                userNameText_actionPerformed(e);
            }
        });
        this.psText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                passwordText_actionPerformed(e);
            }
        });
        this.logonButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logonButton_actionPerformed(e);
            }
        });
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        this.requestFocus();
    }

    /**
     * 处理文件目录OS的当前分隔符
     */
    public static String hanlderOS(){
        // Returns "\\" when os.name starts with "Win" and "/" otherwise; for example, "Linux"
        // gives "/".
        String strNewFileName = "\\";
        String osStr = System.getProperty("os.name");
        if(!osStr.startsWith("Win")) {
            strNewFileName = strNewFileName.replace('\\' , '/');
        }
        return strNewFileName;
    }

    /**
     * 设置默认的用户名
     */
    private void setUserName(){
        //主目录(默认,各个操作系统相同)
        String path = System.getProperty("user.home");
        // Falls back to user.homepath only when user.home is unset.
        if(path == null){
            path = System.getProperty("user.homepath");
        }

        String filePath = "";
        // An absent file is created empty. A creation failure is only printed, and the method goes
        // on to read the path.
        File file = new File(path , "vcicode.properties");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        filePath = file.getAbsolutePath();

        // The values come back as index 0 for the name and index 1 for the password. A null array
        // leaves both fields as they are.
        String[] userNames = GetOrSetProperty.readValues(filePath, new String[]{"currentUserName", "currentUserPassword"});
        if(userNames != null){
            this.userNameText.setText(userNames[0]);
            // The password is restored only when one is stored and the feature is on. The checkbox
            // is ticked only for a non-empty stored password, so a stored "" leaves it clear.
            if( (userNames[1] != null) && (isSaveShow) )
            {
                this.psText.setText(userNames[1]);
                this.isSave.setSelected(!userNames[1].equals(""));
            }
            else
            {
                this.psText.setText("");
            }
        }
    }

    /**
     * 保存用户登录用户名
     */
    public void saveUserName(){
        String path = System.getProperty("user.home");
        if(path == null){
            path = System.getProperty("user.homepath");
        }
        File file = new File(path , "vcicode.properties");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String filePath = file.getAbsolutePath();

        Hashtable<String,String> ht = new Hashtable<String,String>();
        // Holds whether the checkbox is ticked. When it is not ticked, the password is written as
        // "", so the next setUserName leaves the checkbox clear.
        boolean empty = this.isSave.isSelected();
        String userName = this.userNameText.getText();
        String pwd = String.valueOf(this.psText.getPassword());
        if(!empty) pwd = "";
        ht.put("currentUserName", userName);
        ht.put("currentUserPassword", pwd);

        GetOrSetProperty.writeProperties(filePath, ht);
        // The first call removes read permission for everyone, and the second grants it back to
        // the owner only; this order leaves the file readable only by its owner.
        file.setReadable(false, false);
        file.setReadable(true, true);
    }

    /**
     * 登录按钮事件
     */
    public void logonButton_actionPerformed(ActionEvent e) {
        try {
            // checkInput shows its own error dialog and moves focus when it fails.
            if(this.checkInput()){
                //修改登录按钮为不可用。
                this.logonButton.setEnabled(false);
                String userName = this.getUserName();
                String password = this.getPassword();
                //修改登录提示信息
                this.loginLabel.setIcon(new BundleImage().createImageIcon("login.gif"));
                // The thread receives the live password field and this panel along with the
                // extracted strings.
                LoginThread loginThread = new LoginThread(this.frame, userName, password, this.psText , this);
                loginThread.start();
            }else{
                this.logonButton.setEnabled(true);
                this.clearLoadingIcon();
                return;
            }
        }
        catch (Exception exp) {
            // An exception thrown while starting the login is shown as an error dialog with its
            // message.
            VCIOptionPane.showError(LogonPanel.this , exp.getMessage());
        }
    }

    /**
     * 清空正在登录的提示图片
     */
    public void clearLoadingIcon(){
        // Called on failed validation and public, so other code can clear the loading image.
        this.loginLabel.setIcon(new BundleImage().createImageIcon("blank.gif"));
        this.repaint();
    }

    /**
     * 校验用户名和密码是否为空
     */
    protected boolean checkInput(){
        // Stops at the first empty field, checking the name before the password. Only an exactly
        // empty string fails; for example, "  " passes.
        boolean res = false;
        String userName = this.getUserName();
        String password = this.getPassword();
        if(userName.equals("")){
            String msg = LocaleDisplay.getI18nString("rmip.framework.logon.name.isNotNull" ,"RMIPFramework" ,  getLocale()) ;
            VCIOptionPane.showError(this,msg);
            userNameText.requestFocus();
        }
        else if(password.equals("")){
            //  密码不能为空！
            psText.requestFocus();
            String msg = LocaleDisplay.getI18nString("rmip.framework.logon.password.isNotNull" , "RMIPFramework" , getLocale());
            VCIOptionPane.showError(this , msg);
        }else{
            res = true;
        }
        return res;
    }

    /**
     * 获取用户名称
     */
    protected String getUserName(){
        return this.userNameText.getText();
    }

    /**
     * 获取密码
     */
    protected String getPassword(){
        // The char[] from the field becomes a String here.
        return String.valueOf(this.psText.getPassword());
    }

    /**
     * 取消
     */
    private void cancelButton_actionPerformed(ActionEvent e) {
        if (iTag == 0) {
            System.exit(0);
        }
        else {
            frame.dispose();
        }
    }

    /**
     * 用户名事件
     */
    private void userNameText_actionPerformed(ActionEvent e) {
        // doClick fires the logon button's listener, which runs logonButton_actionPerformed.
        logonButton.requestFocus();
        logonButton.doClick();
    }

    /**
     * 密码事件
     */
    private void passwordText_actionPerformed(ActionEvent e) {
        logonButton.requestFocus();
        logonButton.doClick();
    }

    /**
     *
     * 设置默认的聚焦点
     */
    public void setDefaultFocus(){
        // After a prefilled name, focus goes straight to the password field; otherwise it goes to
        // the name field.
        if( this.userNameText.getText().equals("") ){
            this.userNameText.requestFocus();
        }else{
            this.psText.requestFocus();
        }
    }
}
