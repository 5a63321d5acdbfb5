/*
 * Builds a read-only preview tree for importing query templates from an .xls workbook, showing for
 * each template whether it would be imported. initTree reads four sheets into a QTExportData
 * object. addImportData then checks that data against the system's business types, query templates
 * and query definitions, and appends a status marker to each name. addExportTreeNode strips those
 * markers into node messages under a single root. The tagged lists and the map of new query
 * definitions are instance state, cleared and rebuilt on each initTree call.
 */
package com.taltatro.client.oq.ui.qtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.oq.ui.export.QTExportBTMNode;
import com.taltatro.client.oq.ui.export.QTExportData;
import com.taltatro.client.oq.ui.export.QTExportQTNode;
import com.taltatro.client.portal.NewNewUI.Export.ExportTreeCellRenderer;
import com.taltatro.client.portal.NewNewUI.Export.VCIImportTree;
import com.taltatro.client.ui.swing.CheckBoxLabel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeCellRenderer;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class QTImportTree extends VCIImportTree {

    private static final long serialVersionUID = 1L;
    /**
     * Created lazily, either by init or on the first initTree call; later initTree calls reuse it
     * and only reset its selection.
     */
    private CheckBoxTreeManager treeManager = null;
    /**
     * Business types with a status marker appended to their name, filled by getPLQtBtmItem and
     * read by getPLQtWrapper and the tree builder.
     */
    private List<BizType> btmItemNew = new ArrayList<BizType>();
    /**
     * Query templates with a status marker appended to qtName, filled by getPLQtWrapper; only
     * templates whose business type is in btmItemNew get here.
     */
    private List<QTInfo> qTWrapperNew = new ArrayList<QTInfo>();
    /**
     * Stays null unless all four sheets were read without an exception, and it selects between an
     * empty tree and a built one.
     */
    private QTExportData qtExportData = null;
    /**
     * Holds the last workbook read by initTree; it is package-visible and is not cleared on a
     * later failed read.
     */
    HSSFWorkbook readworkbook;
    //查询模板中系统里尚不存在的查询定义，按业务类型存放
    private Map<String,QTD[]> norepQTDs = new HashMap<String, QTD[]>();

    /**
     * Keeps the caller's model as is and sets no cell renderer.
     */
    public QTImportTree(DefaultTreeModel treeModel) {
        super(treeModel);
    }

    /**
     * Starts with an empty root labelled as the business-type root and the export cell renderer,
     * the same root initTree puts back when nothing is loaded.
     */
    public QTImportTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
        setCellRenderer(new ExportTreeCellRenderer());
    }

    /**
     * Prepares selection and the checkbox manager without loading data; initTree performs the same
     * two steps itself.
     */
    public void init() {
        // 设置单选
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        // 得到树管理器
        if (treeManager == null) {
            treeManager = new CheckBoxTreeManager(this);
        }
    }

    /**
     * Reads the workbook at filePath, classifies its contents, and rebuilds the tree model; a null
     * or empty path or any read failure leaves only the root node.
     */
    public void initTree(String filePath) {

        // 设置单选
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Clearing first means a failed or empty load never shows entries from an earlier file;
        // qtExportData is reset for the same reason.
        btmItemNew.clear();
        qTWrapperNew.clear();
        norepQTDs.clear();
        qtExportData = null;
        if (filePath != null && !filePath.equals("")) {
            // 获得导入的对象
            try {
                FileInputStream in = new FileInputStream(new File(filePath));
                QTExportData qdata = new QTExportData();
                // HSSFWorkbook reads the binary .xls format; if a named sheet is missing, getSheet
                // returns null and the loop below throws, which the catch turns into the error
                // message.
                readworkbook = new HSSFWorkbook(in);
                // 获取查询模板中的QTD数据
                HSSFSheet sheet_QTD = readworkbook.getSheet("QTD");
                //存储所有的QTD（有重复）
                Map<String,QTD[]> allQTDs = new HashMap<String, QTD[]>();
                String qt_key = null;
                // getLastRowNum is the zero-based index of the last row. Iterating up to and
                // including it reads every row, grouping definitions by the key in the first
                // column. A missing row ends reading early.
                for (int i = 0; i <= sheet_QTD.getLastRowNum(); i++) {
                    HSSFRow readrow = sheet_QTD.getRow(i);
                    if(readrow == null){
                        break;
                    }
                    // Column layout per row: key, btmName, createTime as text, creator,
                    // linkTypeName, name, then attribute names joined by '#'.
                    QTD qt = new QTD();
                    HSSFCell cell = readrow.getCell(0);
                    qt_key = cell.getStringCellValue();

                    cell = readrow.getCell(1);
                    qt.btmName = cell.getStringCellValue();

                    cell = readrow.getCell(2);
                    // Times are stored as text cells; a non-numeric value throws
                    // NumberFormatException and aborts the whole load.
                    qt.createTime = Long.valueOf(cell.getStringCellValue());

                    cell = readrow.getCell(3);
                    qt.creator = cell.getStringCellValue();

                    cell = readrow.getCell(4);
                    qt.linkTypeName = cell.getStringCellValue();

                    cell = readrow.getCell(5);
                    qt.name = cell.getStringCellValue();

                    cell = readrow.getCell(6);

                    String abNamesArrays = cell.getStringCellValue();
                    // An attribute cell "a#b#c" becomes {"a","b","c"}.
                    qt.abNames = abNamesArrays.split("#");

                    QTD[] keyQTDs = allQTDs.get(qt_key);
                    // Rows sharing a key are gathered in row order: two rows keyed "Part" give an
                    // array of length 2, grown by one copy per row.
                    keyQTDs = keyQTDs == null ? new QTD[1] : Arrays.copyOf(keyQTDs, keyQTDs.length + 1);
                    keyQTDs[keyQTDs.length - 1] = qt;
                    allQTDs.put(qt_key, keyQTDs);
                }

                //存储所有的QTInfo
                HSSFSheet sheet_QTWrapper = readworkbook.getSheet("QTInfo");
                // Keyed by the template name in the first column; a repeated key keeps only the
                // last row.
                Map<String, QTInfo> allSelectedQTs = new HashMap<String, QTInfo>();
                for (int i = 0; i <= sheet_QTWrapper.getLastRowNum(); i++) {
                    HSSFRow readrow = sheet_QTWrapper.getRow(i);
                    if(readrow == null){
                        break;
                    }
                    QTInfo qtw = new QTInfo();
                    HSSFCell cell = readrow.getCell(0);
                    String key = cell.getStringCellValue();

                    cell = readrow.getCell(1);
                    qtw.btmName = cell.getStringCellValue();

                    cell = readrow.getCell(2);
                    qtw.createTime = Long.valueOf(cell.getStringCellValue());

                    cell = readrow.getCell(3);
                    qtw.creator = cell.getStringCellValue();

                    cell = readrow.getCell(4);
                    qtw.qtName = cell.getStringCellValue();

                    cell = readrow.getCell(5);
                    qtw.qtText = cell.getStringCellValue();

                    cell = readrow.getCell(6);
                    // The level flag is a numeric cell; getNumericCellValue returns a double, and
                    // the cast truncates, so 2.0 becomes 2.
                    double numericCellValue = cell.getNumericCellValue();
                    qtw.levelFlag = (short) numericCellValue;

                    cell = readrow.getCell(7);
                    qtw.qtUIText = cell.getStringCellValue();

                    // These keys are later compared with qtName of the system's templates in
                    // getPLQtWrapper.
                    allSelectedQTs.put(key, qtw);
                }
                qdata.setAllQTs(allSelectedQTs);
                // After setAllQTs, which fills in this system's definitions, so that the file's
                // definitions are the ones checked and imported.
                qdata.setAllQTDs(allQTDs);

                //存储所有选择的业务类型属性
                HSSFSheet sheet_SelectedBtmAttrs = readworkbook.getSheet("SelectedBtmAttrs");
                Map<String, String[]> selectedBtmAttrs = new HashMap<String, String[]>();
                String btmAttrs_key = null;
                // Each row holds a business-type key and its selected attribute names joined by
                // '#'; a repeated key keeps the last row.
                for (int i = 0; i <= sheet_SelectedBtmAttrs.getLastRowNum(); i++) {
                    HSSFRow readrow = sheet_SelectedBtmAttrs.getRow(i);

                    if(readrow == null){
                        break;
                    }
                    HSSFCell cell = readrow.getCell(0);
                    btmAttrs_key = cell.getStringCellValue();

                    cell = readrow.getCell(1);
                    String stArrays = cell.getStringCellValue();

                    String[] split = stArrays.split("#");
                    selectedBtmAttrs.put(btmAttrs_key, split);
                }
                qdata.setSelectedBtmAttrs(selectedBtmAttrs);

                //存储所有选择的业务类型
                HSSFSheet sheet_SelectedBtmItems = readworkbook.getSheet("SelectedBtmItems");
                // Each row lays out 23 columns of one business type, keyed by the first column;
                // addImportData pairs this map with the attribute map by equal keys.
                Map<String, BizType> selectedBtmItems = new HashMap<String, BizType>();
                String btmItem_key = null;
                for (int i = 0; i <= sheet_SelectedBtmItems.getLastRowNum(); i++) {
                    HSSFRow readrow = sheet_SelectedBtmItems.getRow(i);
                    if(readrow == null){
                        break;
                    }
                    HSSFCell cell = readrow.getCell(0);
                    btmItem_key = cell.getStringCellValue();
                    BizType item = new BizType();

                    cell = readrow.getCell(1);
                    item.createTime = Long.valueOf(cell.getStringCellValue());

                    cell = readrow.getCell(2);
                    item.creator = cell.getStringCellValue();

                    cell = readrow.getCell(3);
                    item.delimiter = cell.getStringCellValue();

                    cell = readrow.getCell(4);
                    item.description = cell.getStringCellValue();

                    cell = readrow.getCell(5);
                    item.fName = cell.getStringCellValue();

                    cell = readrow.getCell(6);
                    item.imageName = cell.getStringCellValue();

                    cell = readrow.getCell(7);
                    item.implClass = cell.getStringCellValue();

                    cell = readrow.getCell(8);
                    // Boolean columns must be real boolean cells; getBooleanCellValue on a text
                    // cell throws and aborts the load.
                    item.isAbstract = cell.getBooleanCellValue();

                    cell = readrow.getCell(9);
                    item.label = cell.getStringCellValue();

                    cell = readrow.getCell(10);
                    item.lifeCycle = cell.getStringCellValue();

                    cell = readrow.getCell(11);
                    item.modifier = cell.getStringCellValue();

                    cell = readrow.getCell(12);
                    item.modifyTime = Long.valueOf(cell.getStringCellValue());

                    cell = readrow.getCell(13);
                    item.name = cell.getStringCellValue();

                    cell = readrow.getCell(14);
                    item.oid = cell.getStringCellValue();

                    cell = readrow.getCell(15);
                    item.revInput = cell.getBooleanCellValue();

                    cell = readrow.getCell(16);
                    item.revRuleName = cell.getStringCellValue();

                    cell = readrow.getCell(17);
                    item.shape = cell.getStringCellValue();

                    cell = readrow.getCell(18);
                    item.ts = Long.valueOf(cell.getStringCellValue());

                    cell = readrow.getCell(19);
                    // Both revLevel and verRuleName come from numeric cells truncated to short.
                    item.revLevel = (short) cell.getNumericCellValue();

                    cell = readrow.getCell(20);
                    item.verRuleName = (short) cell.getNumericCellValue();

                    cell = readrow.getCell(21);
                    String apname = cell.getStringCellValue();
                    item.apNameArray = apname.split("#");

                    cell = readrow.getCell(22);
                    String lfCles = cell.getStringCellValue();
                    item.lifeCycles = lfCles.split("#");
                    selectedBtmItems.put(btmItem_key, item);

                }
                qdata.setSelectedBtmItems(selectedBtmItems);

                // Assigned only after all four sheets succeed, so a partial read never reaches
                // tree building.
                qtExportData = qdata;
            }
            catch (Exception e) {
                // Shows the failure to the user on the main frame; qtExportData stays null, so the
                // empty tree below is shown.
                VCIOptionPane.showMessage(LogonApplication.frame, "导入对象未获取成功！！");
                e.printStackTrace();
            }
        }

        // 初始化树
        if (qtExportData == null) {
            // Used when no path was given or the read failed.
            this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
        }
        else {
            // Must run before the arrays are taken, because it fills btmItemNew and qTWrapperNew
            // and norepQTDs.
            addImportData();
            BizType[] btmArray = btmItemNew.toArray(new BizType[btmItemNew.size()]);
            QTInfo[] qts = qTWrapperNew.toArray(new QTInfo[qTWrapperNew.size()]);
            this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("业务类型")));
            DefaultTreeModel dtml = (DefaultTreeModel) this.getModel();
            // 获取根节点
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getPathForRow(0).getLastPathComponent();
            addExportTreeNode(dtml, node, btmArray, qts);
            
            // 展开所有节点
            TreeNode rootNode = (TreeNode) this.getModel().getRoot();
            TreePath rootPath = new TreePath(rootNode);
            this.expandAllTreeNode(rootPath, true);
        }
    
        if (treeManager == null) {
            // The override leaves mouseClicked empty, so this manager's click handler does nothing
            // for this tree, keeping the preview read-only.
            treeManager = new CheckBoxTreeManager(this) {

                public void mouseClicked(java.awt.event.MouseEvent me) {

                }
            };
        }else {
            // When the manager is reused, earlier checkbox selections are removed so the new tree
            // starts only with the root selected.
            TreePath[] paths = treeManager.getSelectionModel()
                    .getSelectionPaths();
            if (paths != null) {
                treeManager.getSelectionModel().removeSelectionPaths(paths);
            }
        }
        // Selecting the root path through the manager's own selection model marks the whole tree
        // as chosen in the checkbox view.
        treeManager.getSelectionModel().setSelectionPath(
                new TreePath(this.getModel().getRoot()));
        // The cast requires the renderer in place here to be a CheckBoxTreeCellRenderer; it sits
        // outside the try, so a mismatch propagates to the caller.
        CheckBoxTreeCellRenderer render = (CheckBoxTreeCellRenderer) this
                .getCellRenderer();
        this.updateUI();
        // Disables every renderer child whose class name equals the given string, so those
        // checkbox labels paint as disabled.
        for (int i = 0; i < render.getComponentCount(); i++) {

            if (render.getComponent(i).getClass().getName().equals(
                    "com.taltatro.base.ui.swing.CheckBoxLabel")) {
                CheckBoxLabel label = (CheckBoxLabel) render.getComponent(i);
                label.setEnabled(false);
            }
        }
    }

    /**
     * Returns the live map filled by getPLQtIsInDB during initTree: business-type name to the
     * file's query definitions not yet in the system.
     */
    public Map<String, QTD[]> getNorepQTDs() {
        return norepQTDs;
    }

    /**
     * Replaces the map; the next initTree clears whichever map is set at that time.
     */
    public void setNorepQTDs(Map<String, QTD[]> norepQTDs) {
        this.norepQTDs = norepQTDs;
    }

    /**
     * 使用递归，填充业务类型下所包括的查询模板
     */
    private void addExportTreeNode(DefaultTreeModel dtml,
            DefaultMutableTreeNode node, BizType[] allBtm, QTInfo[] qts) {
        // 声明一个临时对象用于接收业务类型
        String curBtmName = "";
        // A String user object marks the root: one child per business type is added, then the call
        // recurses into each child to add its templates.
        Object userObject = node.getUserObject();
        if (userObject instanceof String) {
            for (BizType btm : allBtm) {
                QTExportBTMNode qtExportBTMNode = new QTExportBTMNode(btm);
                // Each marker is removed from the shared BizType's name before recursing, so the
                // template matching below compares against the plain name; at most one of the
                // three markers is present because getPLQtBtmItem appends exactly one.
                if(btm.name.endsWith("@#业务类型已存在$%")){
                    btm.name = btm.name.replace("@#业务类型已存在$%", "");
                    qtExportBTMNode.setMessage("【业务类型已存在，不导入】");
                }
                if (btm.name.endsWith("@#业务类型存在但属性不一致$%")) {
                    btm.name = btm.name.replace("@#业务类型存在但属性不一致$%", "");
                    qtExportBTMNode.setMessage("【业务类型存在但属性不一致，不导入】");
                }
                if(btm.name.endsWith("@#业务类型不存在$%")){
                    btm.name = btm.name.replace("@#业务类型不存在$%", "");
                    qtExportBTMNode.setMessage("【业务类型不存在，不导入】");
                }
                DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(
                        qtExportBTMNode);
                dtml.insertNodeInto(newChild, node, node.getChildCount());

                // The recursive call sees a QTExportBTMNode, so it goes one level deeper and adds
                // only templates.
                addExportTreeNode(dtml, newChild, allBtm, qts);
            }
        }
        else
            if (userObject instanceof QTExportBTMNode) {
                // For a business-type node, adds every template whose btmName equals the type's
                // already-stripped name; templates of other types are skipped.
                BizType bizType = ((QTExportBTMNode) userObject).getBean();
                curBtmName = bizType.name;
                for (QTInfo qtItem : qts) {
                    // 如果查询模板中的“业务类型”属性值不为空，并且等于当前节点中的业务类型名称，则添加
                    if (!curBtmName.equals("") && qtItem.btmName.equals(curBtmName)) {
                        // Stripping the marker into a message shares its name with the QTInfo
                        // object, so qtName holds the plain name after this node is built.
                        QTExportQTNode exportQTNode = new QTExportQTNode(qtItem);
                        if(qtItem.qtName.endsWith("@#查询模板已存在，不导入$%")){
                            qtItem.qtName = qtItem.qtName.replace("@#查询模板已存在，不导入$%","");
                            exportQTNode.setMessage("【查询模板已存在，不导入】");
                        }
                        if(qtItem.qtName.endsWith("@#查询模板所属业务类型属性不一致，不导入$%")){
                            qtItem.qtName = qtItem.qtName.replace("@#查询模板所属业务类型属性不一致，不导入$%","");
                            exportQTNode.setMessage("【查询模板所属业务类型属性不一致，不导入】");
                        }
                        if (qtItem.qtName.endsWith("@#查询模板所属业务类型不存在，不导入$%")){
                            qtItem.qtName = qtItem.qtName.replace("@#查询模板所属业务类型不存在，不导入$%", "");
                            exportQTNode.setMessage("【查询模板所属业务类型不存在，不导入】");
                        }
                        // Only this case is marked importable, and only it sets the font colour to
                        // black here.
                        if (qtItem.qtName.endsWith("@#查询模板不存在，导入$%")){
                            qtItem.qtName = qtItem.qtName.replace("@#查询模板不存在，导入$%", "");
                            exportQTNode.setMessage("【查询模板不存在，可导入】");
                            exportQTNode.setFontColor(Color.black);
                        }
                        DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(
                                exportQTNode);
                        dtml.insertNodeInto(newChild, node, node.getChildCount());
                    }
                }
            }
        // Reloads the subtree after all inserts so the view reflects the nodes added at this
        // level.
        dtml.reload(node);
    }

    public CheckBoxTreeManager getTreeManager() {
        return treeManager;
    }

    public void setTreeManager(CheckBoxTreeManager treeManager) {
        this.treeManager = treeManager;
    }

    /**
     * 判断2个数组是否内容相同
     */
    private static boolean isEqualsArray(String[] arr1, String[] arr2) {
        // Either array being null gives false.
        if ((arr1 != null) && (arr2 != null)) {
            
            // Each pair (i, j) with equal strings adds one entry, so the list size counts matching
            // pairs across both arrays.
            List<Boolean> list = new ArrayList<Boolean>();
            for (int i = 0; i < arr1.length; i++) {
                for (int j = 0; j < arr2.length; j++) {
                    if (arr1[i].equals(arr2[j])) {
                        list.add(true);
                    }
                }
            }
            // Equal only when the match count and both lengths agree: {"a","b"} and {"b","a"} give
            // 2 matches and length 2, so true; order does not matter.
            if ( (list.size() == arr1.length) && (arr1.length == arr2.length)){
                return true;
            }
            return false;
        }
        else {
            return false;
        }
    }

    /**
     * Classifies the loaded data in a required order: new query definitions, then business types,
     * then templates, because getPLQtWrapper reads the markers that getPLQtBtmItem put on
     * btmItemNew.
     */
    private void addImportData() {
        Map<String, QTD[]> allQTDs = qtExportData.getAllQTDs();
        Map<String, BizType> selectedBtmItems = qtExportData.getSelectedBtmItems();
        Map<String,String[]> selectedBtmAttrs = qtExportData.getSelectedBtmAttrs();
        Map<String, QTInfo> allSelectedQTs = qtExportData.getAllQTs();
        
        // Any of the four maps being empty stops classification with a message, leaving the tagged
        // lists empty and the tree with only its root.
        if(allQTDs.size() == 0 || allQTDs == null||
           selectedBtmItems.size() == 0 || selectedBtmItems == null ||
           selectedBtmAttrs.size() == 0 || selectedBtmAttrs == null ||
           allSelectedQTs.size() == 0 || allSelectedQTs == null){
            VCIOptionPane.showMessage(LogonApplication.frame, "导入的模板数据有误！！！");
            return;
        }
        
        
        // Keys of the definition and attribute maps are used as business-type names in the checks
        // below.
        Set<Entry<String, QTD[]>> pLActions = allQTDs.entrySet();
        Set<Entry<String,String[]>> pLAttrs = selectedBtmAttrs.entrySet();
        Set<Entry<String,QTInfo>> pLQts = allSelectedQTs.entrySet();
        Set<Entry<String,BizType>> pLBtm = selectedBtmItems.entrySet();
        
        // Records, per business type, the file's definitions missing from the system into
        // norepQTDs.
        for (Map.Entry<String, QTD[]> entry : pLActions) {
            String key = entry.getKey();
            QTD[] qtds = entry.getValue();
            getPLQtIsInDB(key, qtds);
        }
        // 循环选择的业务类型属性
        for (Map.Entry<String,String[]> entry : pLAttrs) {
            // Only business types present in both the attribute map and the item map are
            // classified; a type in one map alone is skipped.
            String key = entry.getKey();
            String[] attrs = entry.getValue(); 
            //循环选择的业务类型
            for (Map.Entry<String,BizType> btmEntry : pLBtm) {
                String btmKey = btmEntry.getKey();
                BizType bizType = btmEntry.getValue(); 
                if(key.equals(btmKey)){
                    getPLQtBtmItem(key, attrs, bizType);
                }
            }
        }
        // Each template is tagged using the business-type markers set just above.
        for (Map.Entry<String,QTInfo> entry : pLQts) {
            String key = entry.getKey();
            QTInfo qtWrapper = entry.getValue(); 
            getPLQtWrapper(key, qtWrapper);
        }
    }

    /**
     * 判断工具查询模板是否含有重复 
     * 1. 查询模板-业务类型不存在      ---@#查询模板所属业务类型不存在，不导入$% 
     * 2. 查询模板-业务类型一致但属性不同   ---@#查询模板所属业务类型属性不一致，不导入$%
     * 3. 查询模板-业务类型一致，属性一致   ---@#查询模板已存在，不导入
     * 4. 查询模板不存在                                ----@#查询模板不存在，导入$%
     */
    private void getPLQtWrapper(String qtNameKey, QTInfo qtWrapper) {
        // Tags one template with a marker from its name's presence in the system and the marker on
        // its business type; a template whose type matches no btmItemNew entry is not added and
        // does not appear in the tree.
        QTInfo[] qtws =null;
        // 取出当前系统中所有数据
        try {
            // Fetches all system templates on each call, once per template in the file.
            qtws = ServiceProvider.getOMDService().getQTDService().getAllQTs();
            
            // Stays true only if no system template has the name given by the file key.
            boolean notFound = true;
            for (int i = 0; i < qtws.length; i++) {
                if(qtNameKey.equals(qtws[i].qtName)){
                    notFound = false;//存在
                    // Names in btmItemNew always contain '@', because getPLQtBtmItem appends a
                    // marker to every entry it adds; the substring before it is the plain type
                    // name.
                    for (BizType bizType : btmItemNew) {
                        //判断btmItem是否存在
                        if(qtWrapper.btmName.equals(bizType.name.substring(0, bizType.name.indexOf("@")))){
                            if(bizType.name.endsWith("@#业务类型已存在$%")){
                                qtWrapper.qtName = qtWrapper.qtName+"@#查询模板已存在，不导入$%";
                                qTWrapperNew.add(qtWrapper);
                            }else if(bizType.name.endsWith("@#业务类型存在但属性不一致$%")){
                                qtWrapper.qtName = qtWrapper.qtName+"@#查询模板所属业务类型属性不一致，不导入$%";
                                qTWrapperNew.add(qtWrapper);
                            }else {
                                qtWrapper.qtName = qtWrapper.qtName+"@#查询模板所属业务类型不存在，不导入$%";
                                qTWrapperNew.add(qtWrapper);
                            }
                        }
                    }
                }
            }
            // For a new template the type's state decides: an identical type allows import; a type
            // with different attributes or one missing from the system blocks it.
            if(notFound){//0 不存在
                for (BizType bizType : btmItemNew) {
                    if(qtWrapper.btmName.equals(bizType.name.substring(0, bizType.name.indexOf("@")))){
                        if(bizType.name.endsWith("@#业务类型已存在$%")){
                            qtWrapper.qtName = qtWrapper.qtName+"@#查询模板不存在，导入$%";
                            qTWrapperNew.add(qtWrapper);
                        }else if(bizType.name.endsWith("@#业务类型存在但属性不一致$%")){
                            qtWrapper.qtName = qtWrapper.qtName+"@#查询模板所属业务类型属性不一致，不导入$%";
                            qTWrapperNew.add(qtWrapper);
                        }else {
                            qtWrapper.qtName = qtWrapper.qtName+"@#查询模板所属业务类型不存在，不导入$%";
                            qTWrapperNew.add(qtWrapper);
                        }
                    }
                }
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 判断工具业务类型是否重复 
     * 2. 业务类型一致但属性不同 ----@#业务类型存在但属性不一致$% 
     * 1. 业务类型一致，属性一致 ------@#业务类型已存在$%
     * 0.业务类型不一致 -------@#业务类型不存在$%
     */
    private void getPLQtBtmItem(String btmName, String[] attrs, BizType btmItem) {
        try {
            // Fetches every business type with an empty filter to look for one named btmName.
            BizType[] btmArray = BtmClient.getService().getBizTypes("");
            // The attribute names returned for btmName are compared with the file's selected
            // attributes.
            String[] abNames = BtmProvider.getInstance().getAbNames(btmName);
            boolean notFound = true;
            for (int i = 0; i < btmArray.length; i++) {
                // 判断是否已经存在当前业务及属性 1.存在
                if(btmArray[i].name.equals(btmName)){
                    notFound = false;// 存在
                    // 判断属性是否一致
                    if(isEqualsArray(attrs,abNames)){
                        // On a match the system's BizType object is added, not the file's; its
                        // attribute comparison picks the marker.
                        btmArray[i].name = btmArray[i].name+"@#业务类型已存在$%";
                        btmItemNew.add(btmArray[i]);
                    }else {
                        btmArray[i].name = btmArray[i].name+"@#业务类型存在但属性不一致$%";
                        btmItemNew.add(btmArray[i]);
                    }
                }
            }
            // Only when no system type has this name is the file's own BizType tagged as missing
            // and added.
            if(notFound){// 0 不存在
                btmItem.name = btmItem.name+"@#业务类型不存在$%";
                btmItemNew.add(btmItem);
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 找出模板内系统中尚不存在的查询定义
     */
    private void getPLQtIsInDB(String bizTypeName, QTD[] qtds) {
        // Compares the file's definitions for one business type with those the system holds for
        // it, matching by name only.
        QTD[] newQTDs = null;
        QTD[] existingQTDs;
        try {
            existingQTDs = ServiceProvider.getOMDService().getQTDService().getBizTypeQTDs(bizTypeName);

            List<QTD> newQTDList = new ArrayList<QTD>();
            // A definition is new when no system definition of this type has the same name: file
            // {A, B} and system {B} give {A}.
            for (QTD qtd : qtds) {
                boolean isNew = true;
                for (int i = 0; i < existingQTDs.length; i++) {
                    if (qtd.name.equals(existingQTDs[i].name)) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew){
                    newQTDList.add(qtd);
                }
            }

            // Types with no new definitions get no entry in norepQTDs, nor does a type whose
            // service call throws PLException.
            if (newQTDList.size() != 0) {
                newQTDs = newQTDList.toArray(new QTD[newQTDList.size()]);
                norepQTDs.put(bizTypeName, newQTDs);
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }

    public boolean hasSelectImportContent() {
        
        return false;
    }

    public void exeImport(PrintWriter logFileWriter, JTable tblExportLog) {
        
    }

    /**
     * Builds a log file path in filePath: "logs" and 1700 give "logs" + separator +
     * "VCIQTMODELFILE1700.log".
     */
    public String getExportDataFileName(String filePath, Long currentTimes) {
        return filePath + File.separator + "VCIQTMODELFILE" + currentTimes + ".log";
    }
}
