/*
 * Shows and edits the indexes of one business type in a modal dialog, with a tree of index names
 * on the left and a table of index attribute rows on the right. A tree click may update the index
 * name held by the dialog and then reloads the table from the indexobject records stored under
 * that name. Add and Delete change only the table. Save drops the index and, when the table has
 * rows, creates it again through BtmProvider and replaces the indexobject records. After a save or
 * a delete the tree is rebuilt from the type index service.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.tim.TypeIndexDef;
import com.taltatro.corba.omd.tim.TypeIndexServicePrx;
import com.taltatro.omd.utils.ObjectTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Modal dialog whose state is shared by its listeners: btName fixes the business type, indexName
 * is the index last picked in the tree, and the table rows are the pending attribute list of the
 * index being edited.
 */
public class SetIndexDialog extends JDialog {
	
    private final JPanel contentPanel = new JPanel();
    private JTextField textIndexName;
    private JButton addIndexBtn;
    private JButton delIndexBtn;
    private JButton cancelButton;
    private JScrollPane scrollPane;
    private JTable indexTable;
    private VCIBaseTableModel indexTableModel;
	/**
	 * Row position passed to addRow; it only ever increases, by one for each row added here or in
	 * initData, and removing rows does not lower it.
	 */
	private int tableIndex = 0;
	/**
	 * These headers are both the table's column names and the property keys of each row node,
	 * because rows are filled through indexTable.getColumnName; the table click handler looks up
	 * keys by columnHeaders[1] and [3].
	 */
	String[] columnHeaders = {"业务类型名称", "索引名称","属性名称", "描述"};
	/**
	 * Column classes for the table model; all four columns hold strings.
	 */
	Class[] types = { String.class, String.class, String.class, String.class};
	private JButton okButton;
	private JSplitPane splitPane;
	private JPanel panel_1;
	private JTree tree;
	/**
	 * Passed unchanged to AttrTreeDialog when the user picks attributes for a new row.
	 */
	private  Object selectTreeNodeobject;
	/**
	 * Business type whose indexes are listed, queried, dropped and created; every service call in
	 * the dialog targets it.
	 */
	private String btName = "";
	/**
	 * Index chosen in the tree; initData reloads the table only while it is non-empty, and the
	 * toolbar delete button removes the records stored under this name.
	 */
	private String indexName = "";
	private JLabel label;
	private JScrollPane scrollPane_1;
	private JTextArea descText;
	private JPanel panel_2;
	private JButton btmDel;

    /**
     * Create the dialog.
     */
    public SetIndexDialog(Object selectTreeNodeobject,String btName) {
    	// Owned by the application frame and modal, so the rest of the frame is blocked while the
    	// dialog is open.
    	super(LogonApplication.frame, true);
    	// Both fields are set before initContent, because the title and createTreeModel read
    	// btName there.
    	this.selectTreeNodeobject = selectTreeNodeobject;
    	this.btName = btName;
    	initContent();
    	// At construction indexName is still empty, so initData only clears the name field and
    	// leaves the table empty.
    	initData();
        // Listeners are added after initContent because they attach to the buttons, tree and table
        // it creates.
        initActionListener();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// This size replaces the bounds set in initContent.
		setSize(800, 600);
		setLocationRelativeTo(null);
		// For a modal dialog this call blocks until the dialog is closed, so the constructor
		// returns only after the user closes it.
		setVisible(true);
	}

    /**
     * 初始化窗口大小
     */
	private void display() {
		// Sets a fixed 800 by 600 size; the toolkit queries before the final call do not change
		// any field of the dialog.
		Toolkit tk = Toolkit.getDefaultToolkit(); 
		tk.getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
		Toolkit.getDefaultToolkit().getScreenSize();
		setSize(800,600);
	}
	
	/**
	 * 创建内容面板内容
	 */
	private void initContent() {
        setTitle("索引信息窗口 : "+ btName );
        // Position and size here are provisional; the constructor later sets the size to 800 by
        // 600 and centres the dialog.
        setBounds(100, 100, 761, 627);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout(0, 0));
        
        splitPane = new JSplitPane();
        contentPanel.add(splitPane, BorderLayout.CENTER);
        
        panel_1 = new JPanel();
        splitPane.setRightComponent(panel_1);
        panel_1.setLayout(new BorderLayout(0, 0));
        
        JPanel infoPanel = new JPanel();
        panel_1.add(infoPanel, BorderLayout.NORTH);
        GridBagLayout gbl_infoPanel = new GridBagLayout();
        // Two fixed columns of 100 and 400 pixels for label and field, and rows of 26 and 80
        // pixels for the name line and the description area.
        gbl_infoPanel.columnWidths = new int[]{100, 400, 0};
        gbl_infoPanel.rowHeights = new int[]{26, 80, 0};
        gbl_infoPanel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        gbl_infoPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        infoPanel.setLayout(gbl_infoPanel);
        
        JLabel lblIndexName = new JLabel("索引名称");
        GridBagConstraints gbc_lblIndexName = new GridBagConstraints();
        gbc_lblIndexName.anchor = GridBagConstraints.EAST;
        gbc_lblIndexName.fill = GridBagConstraints.VERTICAL;
        gbc_lblIndexName.insets = new Insets(0, 0, 5, 5);
        gbc_lblIndexName.gridx = 0;
        gbc_lblIndexName.gridy = 0;
        infoPanel.add(lblIndexName, gbc_lblIndexName);
        
        textIndexName = new JTextField();
        GridBagConstraints gbc_textIndexName = new GridBagConstraints();
        gbc_textIndexName.fill = GridBagConstraints.BOTH;
        gbc_textIndexName.insets = new Insets(0, 0, 5, 0);
        gbc_textIndexName.gridx = 1;
        gbc_textIndexName.gridy = 0;
        infoPanel.add(textIndexName, gbc_textIndexName);
        textIndexName.setColumns(10);
        
        label = new JLabel("描述");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.anchor = GridBagConstraints.EAST;
        gbc_label.fill = GridBagConstraints.VERTICAL;
        gbc_label.insets = new Insets(0, 0, 0, 5);
        gbc_label.gridx = 0;
        gbc_label.gridy = 1;
        infoPanel.add(label, gbc_label);
        
        scrollPane_1 = new JScrollPane();
        GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
        gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
        gbc_scrollPane_1.gridx = 1;
        gbc_scrollPane_1.gridy = 1;
        infoPanel.add(scrollPane_1, gbc_scrollPane_1);
        
        // Description text is copied into column 3 of each row the Add button creates.
        descText = new JTextArea("",0,50);
        scrollPane_1.setViewportView(descText);
        
        JPanel panel = new JPanel();
        panel_1.add(panel, BorderLayout.CENTER);
        panel.setLayout(new BorderLayout(0, 0));
        
        JPanel contrlPanel = new JPanel();
        panel.add(contrlPanel, BorderLayout.NORTH);
        
        addIndexBtn = new JButton("增加");
        contrlPanel.add(addIndexBtn);
        
        delIndexBtn = new JButton("删除");
        contrlPanel.add(delIndexBtn);
        
        JPanel indexTablePanel = new JPanel();
        panel.add(indexTablePanel, BorderLayout.CENTER);
        indexTablePanel.setLayout(new BorderLayout(0, 0));
        
        scrollPane = new JScrollPane();
        indexTablePanel.add(scrollPane, BorderLayout.CENTER);
        
        indexTable = new JTable();
        indexTable.setPreferredScrollableViewportSize(new Dimension(200, 30));
		indexTableModel = new VCIBaseTableModel(columnHeaders, types);
		indexTable.setModel(indexTableModel);
		scrollPane.setViewportView(indexTable);
		
		tree = new JTree();
        // If the service call fails, the tree keeps the default model JTree builds on its own and
        // the error is only printed.
        try {
			tree.setModel(createTreeModel());
		} catch (PLException e) {
			e.printStackTrace();
		}
        splitPane.setLeftComponent(tree);
        // Gives the index tree 200 pixels on the left of the split.
        splitPane.setDividerLocation(200);
        
        panel_2 = new JPanel();
        FlowLayout flowLayout = (FlowLayout) panel_2.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        contentPanel.add(panel_2, BorderLayout.NORTH);
        
        // This button deletes the index held in indexName, which is the one picked in the tree,
        // not the one typed into the name field.
        btmDel = new JButton("删除索引");
        panel_2.add(btmDel);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
            	okButton = new JButton("保存");
                buttonPane.add(okButton);
            }
            {
                cancelButton = new JButton("关闭");
                buttonPane.add(cancelButton);
            }
        }
	}
	
	/**
	 * 生成树的model
	 * @throws PLException 
	 */
	private DefaultTreeModel createTreeModel() throws PLException {
		// Builds one child node per distinct index name returned for btName, under a root whose
		// object is the string "root" that the tree click handler checks for.
		TypeIndexServicePrx prx = ServiceProvider.getOMDService().getTypeIndexService();
		TypeIndexDef[] defs = prx.getBTIndexDefs(btName);
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(btName+" 索引信息", "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		List<String> indexNameList = new ArrayList<String>();
		for(TypeIndexDef def : defs){
			// Definitions sharing a name give a single node carrying the first one seen; for
			// example, defs named idx_a, idx_a, idx_b give two children, idx_a and idx_b.
			if(!indexNameList.contains(def.name)){
				indexNameList.add(def.name);
				VCIBaseTreeNode node = new VCIBaseTreeNode(def.name, def);
				
				// Inserting through the VCIBaseTreeModel attaches each child to rootNode, and the
				// returned DefaultTreeModel wraps that same root.
				treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			}
		}
		
		return new DefaultTreeModel(rootNode);
	}
	
	/**
	 * 完成ActionListener设置
	 */
	private void initActionListener() {
		// Removes every index definition found through the indexobject records named indexName,
		// then rebuilds the tree from the service.
		btmDel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	
            	try {
					// An empty result skips the deletion and shows no message, but the tree is
					// still rebuilt below.
					List<String> bo2 = getBo(indexName);
					if(bo2 != null && bo2.size() > 0){
						String[] indexAttr= {
								indexName
						};
						for(int i = 0; i < bo2.size(); i++){
							String oid = bo2.get(i);
							ServiceProvider.getOMDService().getTypeIndexService().delIndexDef(oid);
						}
						VCIOptionPane.showMessage(LogonApplication.frame, "删除索引成功");
					}
				} catch (PLException e1) {
					e1.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
					// On failure the handler returns before the tree is rebuilt, so the old tree
					// stays on screen.
					return;
				}
            	try {
					tree.setModel(createTreeModel());
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// updateUI makes the tree repaint with the newly set model.
				tree.updateUI();
            }
		});
		
		/**
		 * 树节点单击事件
		 */
        tree.addMouseListener(new MouseAdapter() {
        	
            @Override
            public void mouseClicked(MouseEvent e) {
            	super.mouseClicked(e);
            	// Nothing is selected when the click falls outside any node, so the handler stops
            	// there.
            	DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            	if(seletionNode == null){
            		return;
            	}
                Object userObject = seletionNode.getUserObject();
                // Only a String object other than "root" replaces indexName; for any other object
                // the table is reloaded with the name already held.
                if(userObject instanceof String){
                	if(String.valueOf(seletionNode.getUserObject()).equals("root")){
                		VCIOptionPane.showMessage(LogonApplication.frame, "请选择索引节点");
                		return;
                	}else {
                		indexName = String.valueOf(seletionNode.getUserObject());
                	}
                }
                initData(); 
                // Locks the name field if the reload produced rows, and unlocks it otherwise.
                setTextEditable();
            }
        });
        
		// 完成保存
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
		    	// The name typed in the field, not column 1 of the rows, is the name every saved
		    	// record and the index itself receive.
		    	String textIndex = textIndexName.getText();
    	    	int rowCount = indexTable.getRowCount();
	    	    ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
	    	    List<ClientBusinessObject> boList = new ArrayList<ClientBusinessObject>();
	    	    ClientBusinessObject bo;
	    	    StringBuffer sb = new StringBuffer();
	    	  //非空校验
	    	    if(rowCount <= 0){
	    	    	 try {
						List<String> bo2 = getBo(textIndex);
						if(bo2 != null && bo2.size() > 0){
							String[] indexAttr= {
										textIndex
								};
								boolean alterFlag = BtmProvider.getInstance().dropIndex(btName, indexAttr);
								// A false result stops here, so the indexobject records are kept
								// while the drop did not succeed.
								if(!alterFlag){
		 							VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
		 							return;
		 						} 
								VCIOptionPane.showMessage(LogonApplication.frame, "删除索引成功");
								for(int i = 0; i < bo2.size(); i++){
									String oid = bo2.get(i);
									ClientBusinessObject locktarget = cboo.readBusinessObjectById(oid, "indexobject");
									cboo.deleteBuinessObject(locktarget);
								}
							}
					} catch (PLException e1) {
						e1.printStackTrace();
						VCIOptionPane.showMessage(LogonApplication.frame, "删除索引失败");
						return;
					}
 							 
	    	    } else {
	    	    	try{
	    	    		// Record oids are read before anything changes, so they still point at the
	    	    		// old records when those are deleted after a successful addIndex.
	    	    		List<String> bo2 = getBo(textIndex);
	    	    		String[] oldindexAttr= {
    	    					textIndex
    	    			};
					    // The old index is dropped first, because the index is created again below
					    // under the same name; the drop result is not checked.
					    BtmProvider.getInstance().dropIndex(btName, oldindexAttr);
	    	    		for(int i = 0; i < rowCount; i++) {
	    	    			bo = cboo.createBusinessObject("indexobject");
	    	    			bo.setAttributeValue("typename", btName);  
	    	    			bo.setAttributeValue("indexname", textIndex);
	    	    			// Column 2 may itself hold several names joined by commas, as the Add
	    	    			// button builds it, and it is stored in one record as it stands.
	    	    			String attrName = indexTable.getValueAt(i, 2).toString();
	    	    			bo.setAttributeValue("attrname", attrName);  	
	    	    			String description = indexTable.getValueAt(i, 3).toString();
	    	    			bo.setDescription(description);
	    	    			sb.append(attrName);
	    	    			// Commas go only between rows; for rows holding "code" and "name,rev"
	    	    			// the list becomes "code,name,rev".
	    	    			if(i < rowCount-1)
	    	    				sb.append(",");
	    	    			boList.add(bo);
	    	    		}
	    	    	  
	    	    		String[] indexAttr= {
	    					textIndex,
	    					sb.toString()
	    				};
						// Passes the index name and the joined attribute list, for example
						// {"idx_a", "code,name,rev"}.
						boolean alterFlag1 = BtmProvider.getInstance().addIndex(btName, indexAttr);
						if(!alterFlag1){
							// The old index is made again from its indexobject records, which are
							// still kept, so a failed save leaves the index as it was.
							StringBuffer oldAttrs = new StringBuffer();
							for(BusinessObject old : getIndexBos(textIndex))
								oldAttrs.append(oldAttrs.length() > 0 ? "," : "").append(ObjectTool.getBOAttributeValue(old, "attrname"));
							// With no stored attribute names there is nothing to create again, so
							// the index stays dropped.
							if(oldAttrs.length() > 0)
								BtmProvider.getInstance().addIndex(btName, new String[]{ textIndex, oldAttrs.toString() });
							VCIOptionPane.showMessage(LogonApplication.frame, "创建索引失败");
							return;
						}
	    	    		if(bo2 != null && bo2.size() > 0){
							for(int i = 0; i < bo2.size(); i++){
								String oid = bo2.get(i);
								ClientBusinessObject locktarget = cboo.readBusinessObjectById(oid, "indexobject");
								cboo.deleteBuinessObject(locktarget);
							}
	    	    		}
						// The success message is shown before the batch save, so a failure in that
						// save still brings up the failure message from the catch block.
						VCIOptionPane.showMessage(LogonApplication.frame, "创建索引成功");
	    	    		// The old indexobject records are deleted and the new ones saved only after
	    	    		// addIndex reports success.
	    	    		cboo.batchSaveCreateBuinessObject(boList.toArray(new ClientBusinessObject[boList.size()]));
	    	    	}catch(PLException ex){
	    	    		ex.printStackTrace();
	    	    		VCIOptionPane.showMessage(LogonApplication.frame, "创建索引失败");
	    	    		return;
	    	    	}
	    	    }
	        	
	    	    try {
					// Rebuilt on every path that reaches here, including an empty table with no
					// stored records, where nothing changed.
					tree.setModel(createTreeModel());
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				tree.updateUI();
            }
		});
        
        // 完成取消
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Closing only disposes the dialog; rows not yet saved are lost.
            	dispose();
            }
		});
        
        // 完成添加索引
        addIndexBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	String textIndex = textIndexName.getText();
            	// The checks run in order: empty name, format, then length, and each failure shows
            	// a message and stops before the attribute picker opens.
            	if(textIndex.isEmpty()){
            		VCIOptionPane.showMessage(LogonApplication.frame, "请填写索引名称！");
            		return;
            	}
            	// 校验输入格式
                Pattern pt = Pattern.compile("[a-z][_a-z0-9]*");
                Matcher matcher = pt.matcher(textIndex);
            	if(!matcher.find()){
            		VCIOptionPane.showMessage(LogonApplication.frame, "索引名称格式不对，请填写以小写字母开头的字符串！");
            		return;
            	}
            	
            	// 校验长度
            	if(textIndex.length() > 30){
            		VCIOptionPane.showMessage(LogonApplication.frame, "索引名称长度不能超过30！");
            		return;
            	}
            	
            	AttrTreeDialog atdia = new AttrTreeDialog(btName,selectTreeNodeobject);
            	// A null or empty selection ends the handler without adding a row.
            	AttributeDef[] attrItems = atdia.getSelectAttribItems();
            	if(attrItems == null || attrItems.length <= 0){
            		return;
            	}
    	    	VCIBaseTableNode vciBaseTableNode = new VCIBaseTableNode(new String());
    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(0), btName);  
    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(1), textIndexName.getText());
    	    	String attrs = null;
            	// Selected attribute names are joined with commas into one cell; picking code and
            	// name gives "code,name".
            	for(AttributeDef ai : attrItems){
            		if(attrs == null)
            			attrs = ai.name;
            		else
            			attrs += ","+ai.name;
            	}
    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(2), attrs);  
    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(3), descText.getText());  
            	// The row is only added to the table here; nothing reaches the server until Save.
            	indexTableModel.addRow(tableIndex++, vciBaseTableNode);
            	indexTable.setModel(indexTableModel);
            	indexTable.updateUI();
            	// With at least one row now present, the name field becomes read-only.
            	setTextEditable();
            }
		});
        
        // 完成删除索引
        delIndexBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
		    	int selectedRow= indexTable.getSelectedRow();
		    	int rowCount = indexTable.getRowCount();
		    	// An empty table and a missing selection both show the same prompt.
		    	if(rowCount == 0) {
		    		VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据");
		    		return ;
		    	}
		    	if (selectedRow == -1) { 
		    		VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据");
		    		return ;

		    	}
		    	// Only the table row goes; stored records and the index change at the next Save,
		    	// where an empty table drops the index.
		    	indexTableModel.removeRow(selectedRow);
		    	indexTable.setModel(indexTableModel);
		    	indexTable.updateUI();
		    	// Removing the last row unlocks the name field again.
		    	setTextEditable();
            }
		});
        
        /**
         * 表格单点事件
         */
        indexTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	super.mouseClicked(e);
            	int selectedRow = indexTable.getSelectedRow();
        		// Row nodes keep their values in htTable under the column names, so the matching
        		// entries fill the name and description fields.
        		VCIBaseTableNode valueAt = indexTableModel.getValueAt(selectedRow);
        		Hashtable<String, Object> htTable = valueAt.htTable;
        		// 遍历hashtable，获取值
        		String key=null;
        		String value=null;
        		Set<Entry<String,Object>> entrySet = htTable.entrySet();
        		for(Entry<String,Object> entry : entrySet) {
        			key = entry.getKey();
        			value = (String)entry.getValue();
        			if(key.equals(columnHeaders[1])) {
        				textIndexName.setText(value);
        			}
        			if(key.equals(columnHeaders[3])) {
        				descText.setText(value);
        			}
        				
        		}
        		setTextEditable();
            }
        	
        });
    
	}
	
	/**
	 * 设置索引名称是否可编辑
	 */
	private void setTextEditable() {
		// The name field is locked while rows exist because Save stores every row under the name
		// in that field; editing it afterwards would save the rows under a name other than the one
		// they show.
		int rowCount = indexTable.getRowCount();
		if(rowCount > 0) {
			textIndexName.setEditable(false);
		} else {
			textIndexName.setEditable(true);
		}
	}
	
	/**
	 * 按索引名称查询索引对象的oid
	 * @param indexName
	 * @return
	 * @throws PLException 
	 */
	private List<String> getBo(String indexName) throws PLException {
		// Queries the indexobject type for records whose indexname equals the argument and returns
		// only their oids; no match gives an empty list.
		List<String> indexNameList = new ArrayList<String>();
		QueryTemplate qtl = new QueryTemplate();
		List<String> list = new ArrayList<String>();
		list.add("*");
		qtl.setBtmType("indexobject");
		qtl.setClauseList(list);
		qtl.setId("p");
		qtl.setType("btm");
		// The query template is sent as XML under its id "p", reading all attributes through the
		// "*" clause, with the rights flag set to false.
		qtl.setRightFlag(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("indexname", indexName);
		Condition condition = OQTool.getCondition(map );
		qtl.setCondition(condition);
		Map<String, Object> res = new HashMap<String, Object>();
		BusinessObject[] findBTMObjects = ServiceProvider.getOQService().findBTMObjects(qtl.getId(), OQTool.qtTOXMl(qtl).asXML());
		for(int i = 0; i < findBTMObjects.length; i++){
			String oid = findBTMObjects[i].oid;
			indexNameList.add(oid);
		}
		return indexNameList;
	}
	
	/**
	 * 按索引名称查询索引对象
	 * @param indexName
	 * @return
	 * @throws PLException 
	 */
	private List<BusinessObject> getIndexBos(String indexName) throws PLException {
		// Same query as getBo, but keeps the whole records so their typename, indexname, attrname
		// and description can be read.
		List<BusinessObject> indexNameList = new ArrayList<BusinessObject>();
		QueryTemplate qtl = new QueryTemplate();
		List list = new ArrayList<String>();
		list.add("*");
		qtl.setBtmType("indexobject");
		qtl.setClauseList(list);
		qtl.setId("p");
		qtl.setType("btm");
		qtl.setRightFlag(false);
		Map map = new HashMap<String, String>();
		map.put("indexname", indexName);
		Condition condition = OQTool.getCondition(map );
		qtl.setCondition(condition);
		Map res = new HashMap<String, Object>();
		BusinessObject[] findBTMObjects = ServiceProvider.getOQService().findBTMObjects(qtl.getId(), OQTool.qtTOXMl(qtl).asXML());
		for(int i = 0; i < findBTMObjects.length; i++){
			indexNameList.add(findBTMObjects[i]);
		}
		return indexNameList;
	}
	
	/**
	 * 获取业务类型的索引定义
	 * @param typeName
	 * @return
	 * @throws PLException 
	 */
	private TypeIndexDef[] getTypeIndexs(String typeName) throws PLException {
		// Returns the index definitions the type index service holds for the given type, as
		// createTreeModel reads them.
		TypeIndexServicePrx prx = ServiceProvider.getOMDService().getTypeIndexService();
		return prx.getBTIndexDefs(typeName);
	}
	

	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reloads the table only when indexName is set; with an empty name the rows already shown
		// are kept and only the name field is cleared.
		ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
	    try {
	    	if (indexName != null&& !"".equals(indexName)) {
	    		List<BusinessObject> bo = getIndexBos(indexName);
	    		// Rows are removed from the last one down so each index still names an existing
	    		// row as the count shrinks.
	    		for(int i = indexTable.getRowCount() -1 ; i >= 0 ; i--) {
	    			indexTableModel.removeRow(i);
	    		}
	    	    if(bo != null && bo.size() > 0) {
	    	    	for(int i = 0; i < bo.size(); i++){
	    	    		BusinessObject businessObject = bo.get(i);
	        	    	VCIBaseTableNode vciBaseTableNode = new VCIBaseTableNode(new String());
	    	    		vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(0), ObjectTool.getBOAttributeValue(businessObject, "typename"));  
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(1), ObjectTool.getBOAttributeValue(businessObject, "indexname"));
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(2), ObjectTool.getBOAttributeValue(businessObject, "attrname"));
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(3), businessObject.description);  
		            	// Each record becomes one row, so an index stored as three records shows
		            	// three rows.
		            	indexTableModel.addRow(tableIndex++, vciBaseTableNode);
	    	    	}
	    	    	textIndexName.setText(indexName);
	    	    } else {
	    	    	// No stored records under the chosen name leave the table empty and clear the
	    	    	// name field.
	    	    	textIndexName.setText("");
	    	    }
		     } else {
                 textIndexName.setText("");
              }
			  } catch (PLException e1) {
				e1.printStackTrace();
			}
		// Setting the model again and calling updateUI makes the table show the refreshed rows.
		indexTable.setModel(indexTableModel);
		indexTable.updateUI();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDataNew() {
	    // Same steps as initData: clear and refill the table from the records named indexName,
	    // then set or clear the name field.
	    try {
	    	if (indexName != null&& !"".equals(indexName)) {
	    		List<BusinessObject> bo = getIndexBos(indexName);
	    		for(int i = indexTable.getRowCount() -1 ; i >= 0 ; i--) {
	    			indexTableModel.removeRow(i);
	    		}
	    	    if(bo != null && bo.size() > 0) {
	    	    	for(int i = 0; i < bo.size(); i++){
	    	    		BusinessObject businessObject = bo.get(i);
	        	    	VCIBaseTableNode vciBaseTableNode = new VCIBaseTableNode(new String());
	    	    		vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(0), ObjectTool.getBOAttributeValue(businessObject, "typename"));  
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(1), ObjectTool.getBOAttributeValue(businessObject, "indexname"));
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(2), ObjectTool.getBOAttributeValue(businessObject, "attrname"));
		    	    	vciBaseTableNode.setPropertyValueByName(indexTable.getColumnName(3), businessObject.description);  
		            	indexTableModel.addRow(tableIndex++, vciBaseTableNode);
	    	    	}
	    	    	textIndexName.setText(indexName);
	    	    } else {
	    	    	textIndexName.setText("");
	    	    }
		     } else {
                 textIndexName.setText("");
              }
			  } catch (PLException e1) {
				e1.printStackTrace();
			}
		indexTable.setModel(indexTableModel);
		indexTable.updateUI();
	}
}
