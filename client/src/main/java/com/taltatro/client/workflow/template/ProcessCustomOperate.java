/*
 * Handles the tool bar actions of a workflow process tree: it imports and exports process
 * templates as zip archives, opens the flow designer to create or edit process definitions, and
 * creates, modifies and deletes process categories. Every public action first reads the current
 * selection from the tool bar's main panel and branches on its type: a ProcessCategoryObject, a
 * ProcessDefinitionObject, or a String for the root node. Export gathers four parts (a PNG of the
 * graph, jPDL XML, the mxGraph model XML and task settings XML fetched through
 * ProcessCustomClientDelegate) and zips them. Import reads those parts back by entry-name suffix
 * and hands them to a FlowDesigner. Designer dialogs are modal, so the tree refresh that follows
 * them runs only after the user closes the dialog.
 */
package com.taltatro.client.workflow.template;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.editor.EditorCreateXmlToJbpm;
import com.taltatro.client.workflow.editor.FlowCellRenderer;
import com.taltatro.client.workflow.editor.FlowDesigner;
import com.taltatro.client.workflow.editor.TaskDescCObject;
import com.taltatro.client.workflow.editor.ZipUtil;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.w3c.dom.Node;

public class ProcessCustomOperate {
    /**
     * Source of the main panel, which gives the current selection, tree node operations and
     * refresh, and of the locale used for most messages; every action here depends on it.
     */
    private ProcessCustomToolBar toolBar;

    /**
     * 特殊分类的ID，不能修改、删除或在其下添加分类
     */
    private static final String RECYCLEID = "00001";

    public ProcessCustomOperate(ProcessCustomToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Requires a category to be selected, because the imported definition is attached to that
     * category in a new designer. The zip is split into graph, jPDL and task-object parts, which
     * prefill a designer shown full screen.
     */
    public void importTemplate() throws Exception {
        Object selectedObj = toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObj instanceof ProcessCategoryObject) {
            String fileName;
            String filePath;
            byte[] graphXml = null;
            byte[] processXml = null;
            byte[] objectXml = null;
            try {
                FileChooseDiaog fileChooserdialog = new FileChooseDiaog("import");
                fileName = fileChooserdialog.getFileName();
                filePath = fileChooserdialog.getFilepath();
                // An empty or null path, for example after the chooser is cancelled, ends the
                // import without any message.
                if (filePath == null || "".equals(filePath)) {
                    return;
                }
                // The folder and file name are joined with a backslash separator.
                ZipFile zf = new ZipFile(filePath + "\\" + fileName);
                zf.size();
                Enumeration<?> entries = zf.entries();
                Enumeration<?> e = entries;
                while (e.hasMoreElements()) {
                    ZipEntry nextElement = (ZipEntry) e.nextElement();
                    String name = nextElement.getName();
                    System.out.println(name);
                    ZipEntry entry = zf.getEntry(name);
                    InputStream inputStream = zf.getInputStream(entry);
                    // Test order matters: ".jpdl.xml" must be tested before ".xml", because
                    // "flow1.jpdl.xml" also contains ".xml". An exported zip with flow1.png,
                    // flow1.graph, flow1.jpdl.xml and flow1.xml fills all three arrays and skips
                    // the PNG. Matching uses contains, so when two entries match the same test,
                    // the later one wins. A part with no matching entry stays null.
                    if (name.contains(".graph")) {
                        graphXml = InputStreamToByte(inputStream);
                    } else if (name.contains(".jpdl.xml")) {
                        processXml = InputStreamToByte(inputStream);
                    } else if (name.contains(".xml")) {
                        objectXml = InputStreamToByte(inputStream);
                    }
                }
                JDialog dialog;
                dialog = new JDialog(LogonApplication.frame);
                dialog.setTitle(getI18nString("processCustom"));
                dialog.setModal(true);
                FlowDesigner designer = new FlowDesigner();
                designer.setFlowCategory((ProcessCategoryObject) selectedObj);
                ProcessDefinitionObject pd = new ProcessDefinitionObject();
                // 添加默认名字
                String substring = fileName.substring(0, fileName.lastIndexOf("."));
                pd.setName(substring);
                pd.setKey(substring);
                // Imported definitions always start at version 1, whatever version was exported.
                pd.setVersion(1L);
                // Any of the three XML arrays may be null here when the zip lacked that entry.
                designer.setProcessDefinition(graphXml, processXml, pd, objectXml);
                designer.updatePanel(null);
                // Imports pass false, as new definitions do, while editing an existing definition
                // passes true.
                designer.isEdit(false);
                dialog.setContentPane(designer);
                // The dialog covers the screen width and the height above the bottom inset; a
                // 1920x1080 screen with a 40-pixel bottom inset gives a 1920x1040 dialog at the
                // origin.
                Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                dialog.setLocation(0, 0);
                dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
                // Blocks until the modal designer closes, so the refresh below sees whatever the
                // designer saved.
                dialog.setVisible(true);
                refreshProcessCategory();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "pleaseChooseProcessCategoryNode", toolBar.getLocale()));
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1 and returns the collected bytes.
     * It closes only its own buffer, not the given stream; an empty stream yields a zero-length
     * array.
     */
    private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte[] imgdata = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Needs a process definition to be selected. It rebuilds that definition in an off-screen
     * FlowDesigner so that the graph can be rendered and serialized, then writes a zip through
     * exportWorkFlowTemplate and reports success or failure.
     */
    public void exportTemplate() throws Exception {
        Object selectedObj = toolBar.getMainPanel().getCurrentSelectedObject();
        boolean flag;
        if (selectedObj instanceof ProcessDefinitionObject) {
            FileChooseDiaog dialog = new FileChooseDiaog("export");
            String filepath = dialog.getFilepath();
            String zipName = dialog.getFileName();
            if (filepath == null || "".equals(filepath)) {
                return;
            }
            ProcessDefinitionObject flowCategory = (ProcessDefinitionObject) selectedObj;
            String templateName = flowCategory.getName();

            FlowDesigner designer = new FlowDesigner();
            VCIBaseTreeNode selectedTreeNode = toolBar.getMainPanel().getCurrentSelectedTreeNode();
            // The parent tree node of a definition is cast to its category; the designer needs it
            // before the definition is loaded.
            Object parentObj = ((VCIBaseTreeNode) selectedTreeNode.getParent()).getObj();
            designer.setFlowCategory((ProcessCategoryObject) parentObj);
            designer.setProcessDefinition((ProcessDefinitionObject) selectedObj);

            mxGraphComponent graphComponent = designer.getGraphComponent();
            mxGraph graph = designer.getGraphComponent().getGraph();
            // Renders the whole graph at scale 1 onto the fixed background colour, using the
            // component's anti-alias setting and canvas.
            BufferedImage image = FlowCellRenderer.createBufferedImage(graph, null, 1, Color.decode("#FFFBFF"),
                    graphComponent.isAntiAlias(), graphComponent.getCanvas());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", baos);
                byte[] jbpmImage = baos.toByteArray();

                EditorCreateXmlToJbpm getXml = new EditorCreateXmlToJbpm(designer);
                String jbpmXml = getXml.getsXml();

                // mxCodec encodes the graph model to a DOM node, and mxUtils turns it into the
                // text stored as the ".graph" entry that import reads back.
                mxCodec codec = new mxCodec();
                mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();
                Node encode = codec.encode(model);
                String graphXml = mxUtils.getXml(encode);

                Document document = DocumentHelper.createDocument();
                Element rootElement = document.addElement("root");
                String jbpmDeploymentId = ((ProcessDefinitionObject) selectedObj).getJbpmDeploymentId();
                // Each task name costs three delegate calls (the names, findById and
                // getTaskDescList), each on a fresh delegate instance.
                String[] allTaskNames = new ProcessCustomClientDelegate().getAllTaskNames(jbpmDeploymentId);
                for (String taskName : allTaskNames) {
                    ProcessTaskInfo processTaskInfo = new ProcessCustomClientDelegate().findById(jbpmDeploymentId, taskName);
                    CustomInfo[] customUserInfos = processTaskInfo.customUserInfos;
                    PropertyInfo[] taskTypeProperties = processTaskInfo.taskTypeProperties;
                    // Unlike the two calls above, this delegate is built with the logged-in user's
                    // entity.
                    TaskDescCObject[] taskDescCObject = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskDescList(jbpmDeploymentId, taskName);
                    // One ProcessTaskInfo element per task, whose attributes copy the task fields;
                    // String.valueOf turns the pltreatment value into attribute text.
                    Element processTaskInfoEle = rootElement.addElement("ProcessTaskInfo");
                    processTaskInfoEle.addAttribute("id", processTaskInfo.id);
                    processTaskInfoEle.addAttribute("deploymentId", processTaskInfo.deploymentId);
                    processTaskInfoEle.addAttribute("taskName", processTaskInfo.taskName);
                    processTaskInfoEle.addAttribute("taskType", processTaskInfo.taskType);
                    processTaskInfoEle.addAttribute("taskDesc", processTaskInfo.taskDesc);
                    processTaskInfoEle.addAttribute("pltreatment", String.valueOf(processTaskInfo.pltreatment));
                    processTaskInfoEle.addAttribute("popUserDialog", processTaskInfo.popUserDialog);
                    // Each custom user entry becomes a CustomInfo child holding its class name and
                    // value.
                    for (int j = 0; j < customUserInfos.length; j++) {

                        Element customInfoEle = processTaskInfoEle.addElement("CustomInfo");

                        customInfoEle.addAttribute("className", String.valueOf(customUserInfos[j].className));
                        customInfoEle.addAttribute("value", customUserInfos[j].value);
                    }

                    // Each task type property becomes a PropertyInfo child holding its property
                    // name and value.
                    for (int j = 0; j < taskTypeProperties.length; j++) {
                        Element taskpropertyEle = processTaskInfoEle.addElement("PropertyInfo");
                        taskpropertyEle.addAttribute("property", String.valueOf(taskTypeProperties[j].property));
                        taskpropertyEle.addAttribute("value", taskTypeProperties[j].value);
                    }

                    // Each task description becomes a TaskDescCObject child carrying all eight of
                    // its fields.
                    for (int j = 0; j < taskDescCObject.length; j++) {
                        Element taskDescEle = processTaskInfoEle.addElement("TaskDescCObject");
                        taskDescEle.addAttribute("id", String.valueOf(taskDescCObject[j].getId()));
                        taskDescEle.addAttribute("pltaskdesc", taskDescCObject[j].getPltaskdesc());
                        taskDescEle.addAttribute("pljbpmdeploymentid", String.valueOf(taskDescCObject[j].getPljbpmdeploymentid()));
                        taskDescEle.addAttribute("pltask", taskDescCObject[j].getPltask());
                        taskDescEle.addAttribute("pltreatment", String.valueOf(taskDescCObject[j].getPltreatment()));
                        taskDescEle.addAttribute("popUserDialog", taskDescCObject[j].getPopUserDialog());
                        taskDescEle.addAttribute("plcustomclassname", taskDescCObject[j].getPlcustomclassname());
                        taskDescEle.addAttribute("plcustomparam", taskDescCObject[j].getPlcustomparam());
                    }
                }
                // The resulting XML is root, then ProcessTaskInfo, then CustomInfo, PropertyInfo
                // and TaskDescCObject children; it is the ".xml" part that import hands to the
                // designer as objectXml.
                String taskObjectXML = document.asXML();
                flag = exportWorkFlowTemplate(filepath, zipName, templateName, jbpmImage, jbpmXml, graphXml, taskObjectXML);
            } catch (IOException e) {
                e.printStackTrace();
                flag = false;
            } catch (VciException e) {
                e.printStackTrace();
                flag = false;
            } catch (PLException e) {
                e.printStackTrace();
                flag = false;
            }
            if (flag) {
                VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
            } else {
                VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
            }
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, "请选择模板进行导出");
        }
    }

    /**
     * Builds XML with one child of root per task name, each holding one element per property name
     * whose text is map.get(property). Every task therefore gets the same values: names
     * {"t1","t2"}, properties {"a"} and map {a=1} give two elements each holding a=1.
     */
    private String creatXml(String[] taskeNames, String[] propertys, Map<String, String> map) {
        Document document = DocumentHelper.createDocument();
        Element rootElement = document.addElement("root");
        for (String taskeName : taskeNames) {
            Element taskNameElement = rootElement.addElement(taskeName);
            for (int i = 0; i < propertys.length; i++) {
                Element propertyElement = taskNameElement.addElement(propertys[i]);
                propertyElement.setText(map.get(propertys[i]));
            }
        }
        return document.asXML();
    }

    /**
     * Writes the four parts into a zip at path and returns true, or false when anything is thrown.
     * The entry names share one generated prefix rather than the given template name.
     */
    public boolean exportWorkFlowTemplate(String path, String name, String templateName,
                                          byte[] jbpmImage, String jbpmXml, String graphXml, String taskObjectXML) {
        try {
            // The prefix is "flow" followed by the current milliseconds, so entries look like
            // flowNNN.png, flowNNN.jpdl.xml, flowNNN.graph and flowNNN.xml, the suffixes that
            // importTemplate matches.
            templateName = "flow" + System.currentTimeMillis();
            // Strips the text from the last dot when the name contains ".zip", so "a.zip" becomes
            // "a" and ".zip" is added back below; "a.zip.bak" becomes "a.zip" and is saved as
            // "a.zip.zip".
            if (name.contains(".zip")) {
                name = name.substring(0, name.lastIndexOf("."));
            }
            // Maps each entry name to a stream over its UTF-8 bytes; Hashtable rejects null
            // values, and a null XML string fails earlier at getBytes, so either case ends in the
            // catch below.
            Map<String, InputStream> map = new Hashtable<String, InputStream>();
            InputStream is = new ByteArrayInputStream(jbpmImage);
            map.put(templateName + ".png", is);
            InputStream jpdlIs = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
            map.put(templateName + ".jpdl.xml", jpdlIs);
            InputStream graphIs = new ByteArrayInputStream(graphXml.getBytes("utf-8"));
            map.put(templateName + ".graph", graphIs);
            InputStream taskObjectIs = new ByteArrayInputStream(taskObjectXML.getBytes("utf-8"));
            map.put(templateName + ".xml", taskObjectIs);
            // The zip is written to the same backslash-joined path that the file below reopens.
            ZipUtil.saveZip(path + "\\" + name + ".zip", map);
            File file = new File(path + "\\" + name + ".zip");
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zip = new ZipInputStream(fis);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 创建流程分类
     */
    public void createProcessCategory() {
        // Defers the dialog to the Swing event thread, so this method returns before the dialog
        // appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // 创建流程分类
                showCreateDialog();
            }
        });
    }

    /**
     * 显示流程分类创建对话框
     */
    private void showCreateDialog() {
        // A null category together with "create" is how the shared dialog is asked for a new
        // category.
        showProcessCategoryDialog("create", null);
    }

    /**
     * 修改分类
     */
    public void editProcessCategory() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // 创建或修改同一个对话框
                showModifyDialog();
            }
        });
    }

    /**
     * 修改分类
     */
    private void showModifyDialog() {
        // Only a category other than the special one may be modified; any other selection shows
        // the choose-a-category message.
        Object selectedObj = toolBar.getMainPanel().getCurrentSelectedObject();
        // 必须是分类节点才能进行修改
        if (selectedObj instanceof ProcessCategoryObject) {
            if (RECYCLEID.equals(((ProcessCategoryObject) selectedObj).getId())) {
                VCIOptionPane.showMessage(LogonApplication.frame, "不能修改！");
                return;
            }
            showProcessCategoryDialog("modify", (ProcessCategoryObject) selectedObj);
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "pleaseChooseProcessCategoryNode", toolBar.getLocale()));
        }
    }

    /**
     * 弹出创建或者修改分类对话框
     */
    private void showProcessCategoryDialog(String optType, ProcessCategoryObject selectedObj) {
        try {
            // This check reads the selection again, independent of optType: only the root (a
            // String) or a category other than the special one passes. For "modify" the category
            // was already checked by showModifyDialog.
            Object currObject = toolBar.getMainPanel().getCurrentSelectedObject();
            // 在根节点下添加分类，或者在分类对象选择节点
            // 其他情况，均弹出不允许添加的提示框
            if (!(currObject instanceof String) && !(currObject instanceof ProcessCategoryObject)) {
                VCIOptionPane.showMessage(LogonApplication.frame, "不能添加分类！");
                return;
            } else if (currObject instanceof ProcessCategoryObject) {
                if (RECYCLEID.equals(((ProcessCategoryObject) currObject).getId())) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "不能添加分类！");
                    return;
                }
            }
            // The dialog receives this object along with the operation type and category;
            // VciException from it is shown as an error dialog.
            ProcessCategoryDialog dialog = new ProcessCategoryDialog("", optType, selectedObj, this);
            dialog.setVisible(true);
        } catch (VciException exp) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
        }
    }

    /**
     * 鼠标放上删除流程分类按钮的执行事件
     */
    public void deleteProcessCategoryButton_mouseEntered() {
        // Deletes whatever is selected: a category after an id check and confirmation, or a
        // definition after confirmation and a reference check. The root or any other selection
        // shows an error.
        Object selectedObject = toolBar.getMainPanel().getCurrentSelectedObject();
        // 选择分类对象时执行删除分类操作；选择流程定义节点时执行删除流程定义操作
        if (selectedObject instanceof ProcessCategoryObject) {
            ProcessCategoryObject object = (ProcessCategoryObject) selectedObject;
            if (RECYCLEID.equals(object.getId())) {
                VCIOptionPane.showMessage(LogonApplication.frame, "不能删除！");
                return;
            }
            // Anything other than YES in the confirmation, including closing it, cancels the
            // deletion.
            if (VCIOptionPane.showQuestion(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "deleteProcessCategoryConfirmMessage", toolBar.getLocale())) != JOptionPane.YES_OPTION) {
                return;
            }

            deleteProcessCategoryClassify(object.getId());
        } else if (selectedObject instanceof ProcessDefinitionObject) {
            if (VCIOptionPane.showQuestion(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "deleteProcessDefinitionConfirmMessage", toolBar.getLocale())) != JOptionPane.YES_OPTION) {
                return;
            }
            try {
                // A positive count of other processes referencing this definition blocks the
                // deletion. A PLException from the check is only printed, and deletion still goes
                // ahead.
                int checkSubprocessQuote = new ProcessCustomClientDelegate().checkSubprocessQuote(((ProcessDefinitionObject) selectedObject).getId());
                if (checkSubprocessQuote > 0) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "此流程被其他流程所引用！");
                    return;
                }
            } catch (PLException e) {
                e.printStackTrace();
            }
            ProcessDefinitionObject object = (ProcessDefinitionObject) selectedObject;
            // Both the jBPM deployment id and the definition id are sent to the delegate.
            deleteProcessDefinition(object.getJbpmDeploymentId(),object.getId());
        } else {
            VCIOptionPane.showError(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "pleaseChooseNotRootTreeNode", toolBar.getLocale()));
        }
    }

    /**
     * 删除流程分类
     *
     * @param id
     */
    private void deleteProcessCategoryClassify(String id) {
        // Deletes on the server first and removes the tree node and clears the detail panel only
        // when the delegate returns true; false leaves the UI unchanged with no message.
        try {
            ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
            boolean rs = delegate.deleteProcessCategory(id);
            if (rs) {
                // 删除界面节点和右侧显示面板
                VCIBaseTreeNode node = toolBar.getMainPanel().getCurrentSelectedTreeNode();
                toolBar.getMainPanel().removeNode(node);
                toolBar.getMainPanel().setEmptyPanel();
            }
        } catch (VciException exp) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
        }
    }

    /**
     * 删除流程定义
     * @param pdId
     */
    private void deleteProcessDefinition(String deployId,String pdId){
        // Mirrors deleteProcessCategoryClassify, but exceptions other than VciException are only
        // printed.
        try {
            ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
            boolean rs = delegate.deleteProcessDefinition(deployId,pdId);
            if (rs) {
                // 删除界面节点和右侧显示面板
                VCIBaseTreeNode node = toolBar.getMainPanel().getCurrentSelectedTreeNode();
                toolBar.getMainPanel().removeNode(node);
                toolBar.getMainPanel().setEmptyPanel();
            }
        } catch (VciException exp) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 刷新流程分类
     */
    public void refreshProcessCategory() {
        // Rebuilds the tree so that definitions saved or imported in a designer appear.
        toolBar.getMainPanel().updateTree();
    }

    public ProcessCustomToolBar getToolBar() {
        return toolBar;
    }

    /**
     * 创建流程定义
     */
    public void addProcessProcessDefinition() throws PLException {
        // Opens an empty designer bound to the selected category; without a definition loaded it
        // starts blank, and isEdit(false) marks it as new.
        Object selectedObj = toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObj instanceof ProcessCategoryObject) {
            JDialog dialog;
            dialog = new JDialog(LogonApplication.frame);
            dialog.setTitle(getI18nString("processCustom"));
            dialog.setModal(true);
            FlowDesigner designer = new FlowDesigner();
            designer.setFlowCategory((ProcessCategoryObject) selectedObj);
            designer.isEdit(false);
            dialog.setContentPane(designer);
            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dialog.setLocation(0, 0);
            dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
            dialog.setVisible(true);
            refreshProcessCategory();
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "pleaseChooseProcessCategoryNode", toolBar.getLocale()));
        }
    }

    /**
     * Loads the selected definition into a designer under its parent category with isEdit(true),
     * then refreshes the tree after the modal dialog closes.
     */
    public void editProcessProcessDefinition() throws Exception {
        Object selectedObj = toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObj instanceof ProcessDefinitionObject) {
            JDialog dialog;
            dialog = new JDialog(LogonApplication.frame);
            dialog.setTitle(getI18nString("processCustom"));
            dialog.setModal(true);
            FlowDesigner designer = new FlowDesigner();
            VCIBaseTreeNode selectedTreeNode = toolBar.getMainPanel().getCurrentSelectedTreeNode();
            // As in export, the parent tree node is assumed to hold the definition's category.
            Object parentObj = ((VCIBaseTreeNode) selectedTreeNode.getParent()).getObj();
            designer.setFlowCategory((ProcessCategoryObject) parentObj);
            designer.setProcessDefinition((ProcessDefinitionObject) selectedObj);
            designer.updatePanel(null);
            designer.isEdit(true);
            dialog.setContentPane(designer);
            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dialog.setLocation(0, 0);
            dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
            dialog.setVisible(true);
            refreshProcessCategory();
        } else {
            // Reuses the category message key even though this action needs a definition selected.
            VCIOptionPane.showMessage(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(
                    getClass().getName() + "." + "pleaseChooseProcessCategoryNode", toolBar.getLocale()));
        }
    }

    /**
     * Looks up a workflow message under this class's name plus the code, using the JVM default
     * locale rather than the tool bar locale used elsewhere.
     */
    private String getI18nString(String spCode) {
        return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + spCode, Locale.getDefault());
    }
}
