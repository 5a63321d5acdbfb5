/*
 * Downloads, or opens locally, the files referenced by the selected rows. doPost reads the button
 * parameters oid, direction and open, filling in defaults. It resolves one file-object oid per
 * selected row from a plain map, a business object's attribute, or the business object reloaded
 * from one end of a link. The oid array is then passed to FileOperation to open or to download,
 * and a successful download lists the file names in a message. Every path returns false, and any
 * exception is shown as a download error.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.fm.FileObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.Map;

/**
 * 下载业务对象附件文件操作<br>
 * 按钮参数：<br>
 * oid: 存放文件对象oid的属性名，默认为oid<br>
 * direction: 为false时取关系对象from端的对象，否则取to端的对象<br>
 * open: 为true时直接打开文件，否则下载文件<br>
 */
public class DownloadAction extends AbstractBatchBusionessOperationAction
{
    private UIFUtils operation = new UIFUtils();
    /**
     * Performs the actual open and download of file objects by oid.
     */
    private FileOperation fopreation = new FileOperation();

    @Override
    public String getKey()
    {
        return "download";
    }

    @Override
    public boolean checkHasRight()
    {
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    @Override
    public boolean doPost()
    {
        try
        {
            Map<String, String> paramsMap = this.getButtonParams();
            String oidField = paramsMap.get("oid");
            String direction = paramsMap.get("direction");
            String open = paramsMap.get("open");
            // 未配置的参数使用默认值
            if (oidField == null || oidField.equals(""))
            {
                oidField = "oid";
            }
            if (direction == null || direction.equals(""))
            {
                direction = "true";
            }
            if (open == null || open.equals(""))
            {
                open = "false";
            }
            // open must be exactly true to open the file; direction counts as true unless it is
            // exactly false, so the link's to end is the default.
            boolean isOpen = (open.equals("true")) ? true : false;
            boolean isDirection = (direction.equals("false")) ? false : true;
            Object[] selectedObjects = this.getDataModel().getSelectObjects();
            // One slot per selected row; rows that resolve nothing leave their slot null.
            String[] foOids = new String[selectedObjects.length];
            for (int i = 0; i < selectedObjects.length; i++)
            {
                // 没有数据模型的纯数据列表
                if (selectedObjects[i] instanceof Map)
                {
                    // Map rows always use the OID key, ignoring the oid parameter.
                    foOids[i] = (String) (((Map) selectedObjects[i]).get("OID"));
                }
                // 数据节点
                else if (selectedObjects[i] instanceof IDataNode)
                {
                    Object mainObject = ((IDataNode) selectedObjects[i]).getMaterObject();
                    // 如果是业务对象
                    if (mainObject instanceof ClientBusinessObject)
                    {
                        foOids[i] = ((ClientBusinessObject) mainObject)
                                .getAttributeValue(oidField);
                    }
                    else if (mainObject instanceof ClientLinkObject)
                    {
                        String oid = "";
                        String btmName = "";
                        // direction chooses which end of the link supplies the business object
                        // whose oidField attribute holds the file oid.
                        if (isDirection)
                        {
                            oid = ((ClientLinkObject) mainObject).getLinkObject().toOid;
                            btmName = ((ClientLinkObject) mainObject).getLinkObject().toBTName;
                        }
                        else
                        {
                            oid = ((ClientLinkObject) mainObject).getLinkObject().fromOid;
                            btmName = ((ClientLinkObject) mainObject).getLinkObject().fromBTName;
                        }
                        ClientBusinessObject cbo = this.operation
                                .reloadClientBusinessObject(
                                        ClientContextVariable.getFrame(), oid, btmName);
                        if (cbo != null)
                        {
                            foOids[i] = cbo.getAttributeValue(oidField);
                        }
                    }
                }
            }
            // Only an empty array or a single null or empty oid is rejected here; for example two
            // rows where one resolved nothing still pass with a null entry.
            if ((foOids == null || foOids.length < 1)
                    || (foOids.length == 1 && (foOids[0] == null || foOids[0].equals(""))))
            {
                UIFUtils.showMessage(null, "uifmodel.plm.uif.actions.download.filenotexist","");
                return false;
            }
            // 如果是打开文件则调用的本地程序打开
            if (isOpen)
            {
                if (!this.fopreation.openFile(foOids))
                {
                    UIFUtils.showErrorMessage(
                            ClientContextVariable.getFrame(),
                            "uifmodel.plm.uif.actions.downloadfileerror",
                            new Exception("文件不存在！"));
                }
                // Opening ends the action; a failure is reported, but the result is false either
                // way.
                return false;
            }
            // 如果是下载到指定的目录
            FileObject[] fos = this.fopreation.downloadFile(
                    ClientContextVariable.getFrame(), foOids, "");
            // A null result from downloadFile ends the action without a message.
            if (fos == null)
            {
                return false;
            }
            String fileName = "";
            // Names are collected only for one to five files; with more, the success message gets
            // an empty name list.
            if (fos.length > 0 && fos.length <= 5)
            {
                for (FileObject fo : fos)
                {
                    // Entries left null by downloadFile for an unresolved oid are skipped.
                    if (fo != null)
                    {
                        fileName = fileName + ";" + fo.getBusinessObject().name;
                    }
                }
            }
            if (!fileName.equals(""))
            {
                // Drops the leading separator, so ;a.doc;b.doc becomes a.doc;b.doc.
                fileName = fileName.substring(1);
            }
            UIFUtils.showMessage(ClientContextVariable.getFrame(),
                    "uifmodel.plm.uif.actions.downloadfilesuccessmsg", fileName);
            return false;
        }
        catch (Exception e)
        {
            // Any exception from parameter handling, reloading or file transfer ends up here as a
            // download error.
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(),
                    "uifmodel.plm.uif.actions.downloadfileerror", e);
        }
        return false;
    }
}
