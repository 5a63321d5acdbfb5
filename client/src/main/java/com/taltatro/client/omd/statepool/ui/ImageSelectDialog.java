/*
 * Modal singleton dialog for picking an icon by radio button. The constructor builds the window,
 * loads every available icon once and wires the buttons, so the icon list is fixed for the life of
 * the process. Icon names come from getLocalFilePath when isTomcatPath is false and from the state
 * pool service otherwise. Each selection change stores the chosen name in imageName, which OK
 * requires to be non-empty and Cancel resets. After the dialog closes, callers read the name
 * through getImageURLLocal or, without any backslash-separated prefix, through getImageURL.
 */
package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.ui.ImageBundle;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

// 图标选择框
public class ImageSelectDialog extends JDialog
{
    private static final long serialVersionUID = -2527985037546524122L;
    /**
     * Created once by getInstance and not cleared by dispose, so later getInstance calls reuse the
     * same dialog and its last selection.
     */
    private static ImageSelectDialog imageSelectDialog = null;

    private JPanel southPanel;
    private JPanel imagePanel;
    private JButton btnOK;
    private JButton btnCancel;
    private JScrollPane scrollPanel;
    private JRadioButton[] rdImage;
    /**
     * Empty means nothing is chosen; OK uses this to refuse closing.
     */
    private String imageName = "";
    private ButtonGroup rdGroup = new ButtonGroup();

    private ImageSelectDialog()
    {
        initUI();
        initImageIcon();
        addListener();
    }

    public static ImageSelectDialog getInstance()
    {
        if (imageSelectDialog == null)
        {
            imageSelectDialog = new ImageSelectDialog();
        }
        return imageSelectDialog;
    }

    private void initUI()
    {
        setTitle("图标选择框");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half the screen in each dimension, centred on the screen by setLocationRelativeTo(null).
        setSize(screenSize.width / 2, screenSize.height / 2);
        setModal(true);
        setLocationRelativeTo(null);
        setLayout(new BorderLayout(5, 5));

        scrollPanel = new JScrollPane();
        scrollPanel.setAutoscrolls(false);
        southPanel = new JPanel();

        add(scrollPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        imagePanel = new JPanel();
        scrollPanel.setViewportView(imagePanel);

        btnOK = new JButton("确定");
        btnCancel = new JButton("取消");
        southPanel.add(btnOK);
        southPanel.add(btnCancel);
    }

    private void initImageIcon()
    {
        // 获取本地路径
        boolean isTomcatPath = isTomcatPath();
        String[] iPaths = null;
        ImageIcon imageIcon = null;
        // Local mode lists names from the ImageBundle folder and the BundleImage jar; the other
        // mode asks the service for paths resolved against getTomcatPath.
        if (isTomcatPath == false)
        {
            iPaths = getLocalFilePath();
        }
        else
        {
            try
            {
                iPaths = StatePoolStart.getService().getImagePaths();
            }
            catch (PLException e)
            {
                e.printStackTrace();
            }
        }

        rdImage = new JRadioButton[iPaths.length];
        imagePanel.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        for (int i = 0; i < iPaths.length; i++)
        {
            if(!isTomcatPath)
            {
                // Names containing a hyphen are loaded through ImageBundle and all others through
                // BundleImage.
                if (iPaths[i].contains("-"))
                {
                    imageIcon = new ImageBundle().createImageIcon(iPaths[i]);
                }
                else
                {
                    imageIcon = new BundleImage().createImageIcon(iPaths[i]);
                }
            }
            else
            {
                URL url = null;
                try
                {
                    url = new URL(getTomcatPath() + iPaths[i]);
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
                // A malformed URL skips the icon, leaving that slot of rdImage null and its grid
                // cell empty.
                if (url == null)
                {
                    continue;
                }
                imageIcon = new ImageIcon(url);
            }

            rdImage[i] = new JRadioButton();
            rdImage[i].setName(iPaths[i]);
            rdGroup.add(rdImage[i]);
            JLabel iLabel = new JLabel(imageIcon);
            // 每行5个图标，每个图标占单选按钮和标签两列
            int rem = i % 5;
            // For example i = 7 gives row 1 (7 / 5) and rem 2, placing its radio button in column
            // 4 and its label in column 5.
            int mer = i / 5;

            g.gridx = 2 * rem;
            g.gridy = mer;
            g.anchor = GridBagConstraints.EAST;
            // The constraints object is shared across iterations, so gridwidth is reset here after
            // the previous fifth label set it to end the row.
            g.gridwidth = 1;
            imagePanel.add(rdImage[i], g);
            g.gridx = 2 * rem + 1;
            if (rem == 4)
            {
                // A gridwidth of 0 is GridBagConstraints.REMAINDER, making the fifth label the
                // last cell in its row.
                g.gridwidth = 0;
            }
            imagePanel.add(iLabel, g);
            // Copied to a local so the listener captures this iteration's name.
            String name = iPaths[i];
            rdImage[i].addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // Runs on every state change of the button, deselection included.
                    imageName = name;
                }
            });
        }

    }

    private void rdImageMouseClicked(MouseEvent e)
    {

        JRadioButton selectRd = (JRadioButton) e.getComponent();
        if (selectRd.getName().equals(imageName))
        {
            return;
        }

        imageName = selectRd.getName();

    }


    private void addListener()
    {
        btnOK.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // OK only closes once an image has been chosen; cancel clears the choice and
                // closes.
                if (imageName.equals(""))
                {
                    JOptionPane.showMessageDialog(null, "请选择业务类型图标", "选择图标",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                dispose();
            }
        });

        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clearing both the group and the name makes callers read an empty name after
                // Cancel, and no button appears selected next time.
                rdGroup.clearSelection();
                imageName = "";
                dispose();
            }
        });

    }

    public String getImageURLLocal()
    {
        return imageName;
    }

    public String getImageURL()
    {
        // Keeps only what follows the last backslash: "icons\a.png" gives "a.png", and a name with
        // no backslash is returned whole because lastIndexOf returns -1.
        return imageName.substring(imageName.lastIndexOf("\\") + 1);
    }

    public String getTomcatPath(){
        return "";
    }

    /**
     * 获取本地文件路径列表，若获取tomcat绝对路径，则不能使用
     */
    private String[] getLocalFilePath()
    {
        ArrayList<String> pathList = new ArrayList<>();

        String localImagePath =  new ImageBundle().getPath();
        if (localImagePath != null
                && !localImagePath.equals(""))
        {
            // The bundle path is taken as relative to a src folder, and its last character is
            // dropped; for example "/img/" becomes "src/img".
            localImagePath = "src" + localImagePath;
            localImagePath = localImagePath.substring(0, localImagePath.length()-1);
            File imageFolder = new File(localImagePath);
            File[] imageFiles = imageFolder.listFiles();
            // listFiles returns null when the folder is missing, in which case nothing is added.
            for (File file : imageFiles != null ? imageFiles : new File[0])
            {
                // Only bare file names are collected, not full paths.
                String name = file.getName();
                pathList.add(name);
            }
        }

        String jarImagePath = new BundleImage().getPath();
        URL url = ImageSelectDialog.class.getResource(jarImagePath);
        // The BundleImage resource must sit inside a jar: a URL path such as
        // "file:/lib/app.jar!/img/" is cut at "!/" to locate the jar file itself.
        String path = url.getPath().substring(0, url.getPath().indexOf("!/"));
        File file = new File(URI.create(path));

        JarInputStream jar = null;
        JarEntry entry;
        try
        {
            jar = new JarInputStream(new FileInputStream(file));
            // Jar entry names have no leading slash, so it is dropped before prefix matching.
            String filePath = jarImagePath.substring(1);
            do
            {
                entry = jar.getNextJarEntry();
                if (entry != null)
                {
                    String name = entry.getName();
                    if (name != null && name.startsWith(filePath))
                    {
                        // The name relative to the bundle folder, kept only for PNG or GIF
                        // entries; this local shadows the imageName field.
                        String imageName = name.substring(filePath.length());
                        if (imageName.contains(".png") || imageName.contains(".gif"))
                        {
                            pathList.add(imageName);
                        }
                    }
                }
            } while (entry != null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return pathList.toArray(new String[0]);
    }

    public boolean isTomcatPath(){
        String tomcatPath = getTomcatPath();
        // An empty, null or "." base path means no server, so icons are read locally.
        if(tomcatPath == null ||tomcatPath.equals("") || tomcatPath.equals(".")){
            return false;
        }else{
            return true;
        }
    }
}
