/*
 * A modal dialog that opens a file chooser while it is being built. The chooser is a save dialog
 * when flag is "export" and an open dialog when it is "import". On approval it records the chosen
 * file's directory and name. Both show calls block until the user answers, so the getters can be
 * read once the constructor returns. A cancelled chooser, or any other flag, leaves both values as
 * empty strings.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.components.VCIJDialog;

import javax.swing.JFileChooser;

public class FileChooseDiaog extends VCIJDialog
{
    private JFileChooser fileChooser = new JFileChooser();
    private String filepath = "";
    private String fileName = "";
    private String flag = "";

    public JFileChooser getFileChooser()
    {
        return fileChooser;
    }

    public void setFileChooser(JFileChooser fileChooser)
    {
        this.fileChooser = fileChooser;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFilepath()
    {
        return filepath;
    }

    public void setFilepath(String filepath)
    {
        this.filepath = filepath;
    }
    public FileChooseDiaog(String flag)
    {
        // The owner frame and modal flag go to the parent; flag must be stored before init, which
        // branches on it.
        super(LogonApplication.frame, true);
        this.flag = flag;
        init();
    }




    private void init()
    {
        getContentPane().add(fileChooser);
        if ("export".equals(flag))
        {
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

            int result = fileChooser.showSaveDialog(this);
            // Only the approve result records a selection; cancel or error keeps the empty values.
            if (result == JFileChooser.APPROVE_OPTION)
            {
                // 通过以下函数返回选中的文件和路径
                filepath=fileChooser.getCurrentDirectory().toString();
                // Path and name are kept apart: filepath is the chooser's current directory,
                // fileName the selected file's name without its directory.
                fileName = fileChooser.getSelectedFile().getName();
                System.out.println("filepath = " + filepath + ":" + "fileName = " + fileName);
            }

        }
        else if ("import".equals(flag))
        {
            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                // 通过以下函数返回选中的文件和路径
                filepath=fileChooser.getCurrentDirectory().toString();
                fileName = fileChooser.getSelectedFile().getName();
                System.out.println("filepath = " + filepath + ":" + "fileName = " + fileName);
            }
        }


    }

}
