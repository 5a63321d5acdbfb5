/*
 * Manages workflow process templates in one Swing panel: a category combo box and a name field at
 * the top, a table of process definitions on the left, and the selected definition's flow-chart
 * image on the right. The combo and search handlers store a category id and a name filter in
 * fields, then call refreshTableData, which makes the inner MyDataProvider fetch, sort and convert
 * rows from those fields. Add, edit and import open a FlowDesigner inside one shared modal dialog
 * and refresh the table once it closes. Export writes the chart image, jPDL XML, graph XML and
 * task XML into a zip that import reads back. Cut, paste, enable, disable and delete call
 * ProcessCustomClientDelegate for the selected rows.
 */
package com.taltatro.client.workflow.template;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Shows the templates of one chosen category; every action that needs a category reads the combo
 * box's current item rather than the stored processCategoryId.
 */
public class ProcessCustomDataPanel extends VCIBasePanel {

	private static final long serialVersionUID = 1L;

	/*
	 * 表格数据提供器
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<ProcessDefinitionObject> {

		// 根据记录加载相应的数据对象的记录
		public ProcessDefinitionObject[] getDatas(int startRow, int rowCount) {
			// The startRow and rowCount arguments are ignored: the whole (name-filtered) category
			// list is always returned.
			ProcessDefinitionObject[] processDefinitionsCount = null;
			// The count array and the row array end up as the same object, so the row count
			// reported by getTotal always equals the length of the returned array.
			ProcessDefinitionObject[] processDefinitions = null;
			try {
				// 取得流程分类ID
				if(processCategoryId!=null&&!"".equals(processCategoryId)){
					// A non-empty search name makes the rows and count come from a lookup by name
					// within the category; otherwise the category's whole list is used.
					if (temname!=null&&!"".equals(temname)) {
						processDefinitionsCount = new ProcessCustomClientDelegate(
								LogonApplication.getUserEntityObject()).getProcessDefinitionByProcessDefinitionName(temname, processCategoryId);
					} else {
						processDefinitionsCount = new ProcessCustomClientDelegate(
								LogonApplication.getUserEntityObject()).getProcessDefinitions(processCategoryId);
					}
					// total lives on the outer panel; getTotal returns it, so getTotal is only
					// current after getDatas has run for the same refresh.
					processDefinitions=processDefinitionsCount;
					total=processDefinitionsCount.length;
				}else{
					// An empty or null category id means no category is chosen, so the table is
					// cleared rather than queried.
					processDefinitions=new ProcessDefinitionObject[0];
					total=0;
				}
		
			} catch (VciException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// 表格数据排序操作
			if (processDefinitions == null) {
				// Reached when the delegate call threw: processDefinitions stayed null, so the
				// table falls back to empty with total 0 instead of failing in the sort below.
				processDefinitions = new ProcessDefinitionObject[0];
				total = 0;
			}

			// Sorts by name, then by version ascending, so ("B",1), ("A",2), ("A",1) comes out as
			// A v1, A v2, B v1.
			Arrays.sort(processDefinitions, new Comparator<ProcessDefinitionObject>() {
				public int compare(ProcessDefinitionObject o1, ProcessDefinitionObject o2) {
					String n1 = o1.getName();
					Long v1 = o1.getVersion();
					String n2 = o2.getName();
					Long v2 = o2.getVersion();
					if (n1.equals(n2)) {
						return v1.compareTo(v2);
					} else {
						return (n1.compareTo(n2));
					}
				}
			});
			return processDefinitions;
		}

		// 根据流程对象生成表格行对象
		public VCIJTableNode<ProcessDefinitionObject> getNewRowNode(ProcessDefinitionObject dataObj) {
			VCIJTableNode<ProcessDefinitionObject> node = new VCIJTableNode<ProcessDefinitionObject>(dataObj);
			// The column headers from getSpecialColumns double as property keys, so the header
			// text and these indexes must stay in step.
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getVersion());
			// Only the status string "1" is shown as 启用; any other value, including null, is shown
			// as 停用. The text is written to the outer status field and read back on the next line.
			if("1".equals(dataObj.getStatus())){
				status="启用";
			}else {
				status="停用";
			}
			node.setPropertyValue(this.getSpecialColumns()[2], status);
			return node;
		}

		public String[] getSpecialColumns() {
			// Splitting on commas gives three headers; the second keeps its leading space (" 版本")
			// because no trim is applied.
			return "流程模板名称, 版本,状态".split(",");
		}

		public int getTotal() {
			return total;
		}

	}

	// 定义业务功能按钮
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "add.png", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "edit.png", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", "删除", "删除", "delete.gif", null);
	private VCIJButton btnStart = VCISwingUtil.createVCIJButton("start", "启用", "启用", "ruby_get.png", null);
	private VCIJButton btnStop = VCISwingUtil.createVCIJButton("stop", "停用", "停用", "ruby_delete.png", null);
	private VCIJButton btnExp = VCISwingUtil.createVCIJButton("", "导出", "导出", "export.gif", null);
	private VCIJButton btnImport = VCISwingUtil.createVCIJButton("", "导入", "导入", "import.gif", null);
	private VCIJButton btncute = VCISwingUtil.createVCIJButton("", "剪切", "剪切", "cut.gif", null);
	private VCIJButton btnpast = VCISwingUtil.createVCIJButton("", "粘贴", "粘贴 ", "paste.gif", null);

	// 创建流程分类下拉框
	private VCIJComboBox typeComb = new VCIJComboBox();
	
	//流程分类ID
	private String processCategoryId = "";
	
	/**
	 * Name filter for getDatas; only the search button sets it, so a later change in the combo box
	 * keeps applying the last searched name.
	 */
	private String temname = "";

    /**
     * Scratch value that getNewRowNode overwrites for each row it builds; it has no meaning
     * between calls.
     */
    private String status="";
	
	/**
	 * Created in initTablePanel; getTextField depends on that having run, which the constructor
	 * ensures through init.
	 */
	private JTextField textField = null;
	private KJButton searchButton = new KJButton("查询", "search.png");
	/**
	 * A single modal dialog shared by add, edit and import; each of them replaces its content pane
	 * with a new FlowDesigner before showing it.
	 */
	final JDialog dialog = new JDialog(LogonApplication.frame);

	public String getTextField() {
		// Surrounding spaces are trimmed, so a name made only of spaces becomes "" and getDatas
		// then loads the whole category.
		return textField.getText().trim();
	}

	// 自定义按钮定义
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	// 数据表格内容提供器
	MyDataProvider dataProvider;
	// 表格数据面板
	VCIJTablePanel<ProcessDefinitionObject> tablePanel;
	private JSplitPane splitPane;
	private VCIJLabel lblFlowImage;
	private VCIJScrollPane jspFlowImage;

	/**
	 * The provider, table panel, split pane and image label are created before init because
	 * initTablePanel and tablePanel() use all of them; checkPermission runs last, once every
	 * button exists.
	 */
	public ProcessCustomDataPanel(FunctionObject funcObj) {
		super(funcObj);
		// 初始化按钮组
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		selfCustomButtons.add(btnStart);
		selfCustomButtons.add(btnStop);
		selfCustomButtons.add(btncute);
		selfCustomButtons.add(btnpast);
		// Export button
		selfCustomButtons.add(btnExp);
		// import button
		selfCustomButtons.add(btnImport);

		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<ProcessDefinitionObject>(dataProvider);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new VCIJPanel(), new VCIJPanel());
		lblFlowImage = new VCIJLabel();
		jspFlowImage = new VCIJScrollPane(lblFlowImage);

		init();
		checkPermission();
	}

	// 初始化模块
	private void init() {

		// Records this panel's class name on the logged-in user object before any delegate call is
		// made.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());

		initComponents();
		initAction();

		// The guard keeps loadFlowImage(0) from indexing an empty list; the combo listener is
		// registered only in initAction, so filling the combo during construction triggers no
		// reload.
		if (tablePanel != null && tablePanel.getTableModel().getList().size() > 0)
			loadFlowImage(0);
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.add(initTablePanel(), BorderLayout.CENTER);
		
	}

	// 初始化流程分类信息添加到下拉框
	private JComboBox getCombox() {
		// Loads the categories directly under "root". A blank ProcessCategoryObject goes first so
		// the combo can show no category. If the call fails, processCategories stays null and the
		// combo is left with no items at all.
		ProcessCategoryObject[] processCategories = null;
		ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			processCategories = delSrv.getProcessCategories("root");
		} catch (VciException e) {
			e.printStackTrace();
		}
		if (processCategories != null) {
			typeComb.addItem(new ProcessCategoryObject());
			for (int i = 0; i < processCategories.length; i++) {
				typeComb.addItem(processCategories[i]);
			}
		}
		return typeComb;
	}

	/**
	 * 检查权限
	 */
	private void checkPermission() {
		// Pairs each toolbar button with a right code, in the same order the buttons were added to
		// selfCustomButtons.
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("UNFREZE", btnStart);
		checkRight("FREEZE", btnStop);
		checkRight("CUT", btncute);
		checkRight("PASTE", btnpast);
		checkRight("IMPORT", btnImport);
		checkRight("EXPORT", btnExp);
	}

	/**
	 * 初始化表格面板
	 */
	private VCIJPanel tablePanel() {
		// Sets widths for the three data columns, counted from the provider's first data column:
		// with a start index of 1, column 1 gets 250 and columns 2 and 3 get 50.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 50);
		widthMaps.put(startIndex++, 50);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtons(selfCustomButtons);
		// Paging is off, which fits getDatas returning the whole list no matter which rows are
		// asked for.
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		// This first refresh runs while the panel is being built; processCategoryId is still "",
		// so the table starts empty.
		tablePanel.refreshTableData();
		// A click shows the chart of whichever row is selected after the click.
		tablePanel.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int index = tablePanel.getTable().getSelectedRow();
				loadFlowImage(index);
			}
		});
		return tablePanel;
	}

	private void loadFlowImage(int index) {
		// The index is a position in the table model's list, the same order that getDatas sorted.
		loadFlowCharPanel(tablePanel.getTableModel().getList().get(index)
				.getObject());
	}

	/**
	 * 初始化功能选项卡组件
	 * 
	 * @return
	 */
	private JPanel initTablePanel() {
		// The search row uses a null layout, so each control is placed by its absolute bounds
		// inside a 35-pixel-high strip.
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("流程模板管理"));

		// 初始化查询面板
		JLabel labelName = new JLabel("流程分类");
		JLabel queryName = new JLabel("流程模板名称");

		textField = new JTextField();

		labelName.setBounds(30, 5, 80, 25);
		typeComb.setBounds(120, 5, 180, 25);
		queryName.setBounds(310, 5, 80, 25);
		textField.setBounds(400, 5, 180, 25);
		searchButton.setBounds(590, 5, 80, 25);

		JPanel searchPal = new JPanel();
		searchPal.setLayout(null);
		searchPal.setPreferredSize(new Dimension(900, 35));
		searchPal.add(labelName);
		// getCombox fills typeComb from the server at this point, once, while the panel is built.
		searchPal.add(getCombox());
		searchPal.add(queryName);
		searchPal.add(textField);
		searchPal.add(searchButton);
		pal.add(searchPal, BorderLayout.NORTH);

		splitPane.setDividerSize(7);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// Puts the divider 580 pixels from the left, leaving the rest of the width to the
		// flow-chart image.
		splitPane.setDividerLocation(580);
		splitPane.setLeftComponent(tablePanel());
		splitPane.setRightComponent(jspFlowImage);
		pal.add(splitPane, BorderLayout.CENTER);

		pal.setVisible(true);
		return pal;
	}

	/**
	 * 获得指定ID流程模板的流程图。
	 * 
	 * @param procDecObj
	 */
	private void loadFlowCharPanel(ProcessDefinitionObject procDecObj) {
		// Asks the server for the chart bytes of the definition's deployment, decodes them with
		// ImageIO and shows the result as the label's icon. Failures are only printed, so the
		// previous image stays visible.
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		// 获取流程定义部署ID
		String deploymentId = procDecObj.getJbpmDeploymentId();
		try {
			// 根据部署ID获取到流程图的二进制字节流
			byte[] chartData = del.getProcessChart(deploymentId);
			// 将字节流转化成输入流，供图片读取
			InputStream is = new ByteArrayInputStream(chartData, 0, chartData.length);
			BufferedImage bu = ImageIO.read(is);
			ImageIcon icon = new ImageIcon(bu);
			lblFlowImage.setIcon(icon);
			// 设置流程图的背景色
			Color color = new Color(255, 251, 255);
			// 255, 251, 255 is the same colour as #FFFBFF, the background that exportTemplate uses
			// when it renders the chart.
			jspFlowImage.getViewport().setBackground(color);
		} catch (VciException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化动作事件
	 */
	private void initAction() {
		

		// Add, edit, export and import catch their exceptions here and show the message in an
		// error dialog; the other handlers deal with their own errors.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					addButton_conform();
				} catch (PLException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "addButton_conform", JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					editButton_conform();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "editButton_conform", JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();
			}
		});

		// Fires when the combo selection changes; it reloads the table for the new category and
		// shows the first row's chart.
		typeComb.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				comboxActionPerformed();

			}
		});

		searchButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed();
			}
		});

		btncute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cuteTem();

			}
		});

		btnpast.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pastTemp();
			}
		});

		btnStart.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnStart_conform();
			}
		});

		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStop_conform();
			}
		});

		btnExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					exportTemplate();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "exportTemplate", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		btnImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					importTemplate();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, e1.getMessage(), "importTemplate", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Deployment ids taken by the last cut. Paste does not clear the list, so pasting again moves
	 * the same definitions again.
	 */
	private List<String> pastList = new ArrayList<String>();

	/**
	 * Only records the selected rows' deployment ids; nothing changes on the server until pastTemp
	 * runs.
	 */
	private void cuteTem() {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		// The list is replaced before any check, so a cut with no category or no selected rows
		// empties the clipboard.
		pastList = new ArrayList<String>();
		if (cateObj != null && !"".equals(cateObj.getId())) {

			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}

			List<ProcessDefinitionObject> selectedObjs = tablePanel.getSelectedRowObjects();
		
			for (ProcessDefinitionObject o : selectedObjs) {
				pastList.add(o.getJbpmDeploymentId());
			}
			VCIOptionPane.showMessage(this, "保存数据到剪切板中！");

		} else
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
	

	}

	/**
	 * Moves each cut deployment to the category selected now. The first VciException stops the
	 * loop, and the moves already made stay in place.
	 */
	private void pastTemp() {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();

		if (cateObj == null || "".equals(cateObj.getId())) {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}
		String categoryId = cateObj.getId();

		// 取得业务代理

		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			for (int i = 0; i < pastList.size(); i++) {
				delegate.moveDefinition(pastList.get(i), categoryId);
			}

		} catch (VciException e1) {
			e1.printStackTrace();
		}
		// Refreshes even after an error, so the table shows what was actually moved.
		tablePanel.refreshTableData();
	}

	/**
	 * Reads an exported zip picked through a file dialog, then opens the designer on its contents
	 * under the selected category so the user can save it there.
	 */
	public void importTemplate() throws Exception {
		ProcessCategoryObject selectedObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (selectedObj != null && !"".equals(selectedObj.getId())) {
			if (selectedObj instanceof ProcessCategoryObject) {
				try {
					FileChooseDiaog fileChooserdialog = new FileChooseDiaog("import");
					String fileName = fileChooserdialog.getFileName();
					String filePath = fileChooserdialog.getFilepath();
					if (filePath != null && !"".equals(filePath)) {

						ZipFile zf = new ZipFile(filePath + File.separator + fileName);
						zf.size();
						Enumeration<? extends ZipEntry> entries = zf.entries();
						byte[] graphXml = null;
						byte[] processXml = null;
						byte[] objectXml = null;
						// Sorts entries by name. ".graph" is tested first and ".jpdl.xml" before
						// plain ".xml", because a jPDL name also contains ".xml": flow1.jpdl.xml
						// goes to processXml, flow1.xml goes to objectXml, and flow1.png matches
						// no branch and is skipped. A later entry of the same kind overwrites an
						// earlier one.
						while (entries.hasMoreElements()) {
							ZipEntry nextElement = entries.nextElement();
							String name = nextElement.getName();
							System.out.println(name);
							ZipEntry entry = zf.getEntry(name);
							InputStream inputStream = zf.getInputStream(entry);
							if (name.contains(".graph")) {
								graphXml = InputStreamToByte(inputStream);
							} else if (name.contains(".jpdl.xml")) {
								processXml = InputStreamToByte(inputStream);
							} else if (name.contains(".xml")) {
								objectXml = InputStreamToByte(inputStream);
							}

						}

						dialog.setTitle("流程自定义");
						dialog.setModal(true);
						FlowDesigner designer = new FlowDesigner();
						designer.setFlowCategory(selectedObj);
						ProcessDefinitionObject pd = new ProcessDefinitionObject();
						// The new definition is named after the zip file without its extension:
						// "leave.zip" gives name and key "leave", with version 1.
						String substring = fileName.substring(0, fileName.lastIndexOf("."));
						pd.setName(substring);
						pd.setKey(substring);
						pd.setVersion(1L);
						designer.setProcessDefinition(graphXml, processXml, pd, objectXml);
						designer.updatePanel(null);
						designer.isEdit(false);
						dialog.setContentPane(designer);

						final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						dialog.setLocation(0, 0);
						dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
						// The dialog is modal, so this call blocks until the designer closes, and
						// only then is the table refreshed.
						dialog.setVisible(true);
						tablePanel.refreshTableData();
					}
				}

				catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				VCIOptionPane.showMessage(LogonApplication.frame, ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + "pleaseChooseProcessCategoryNode", getLocale()));
				return;
			}

		} else
			VCIOptionPane.showMessage(this, "请先选择流程分类！");

	}

	/**
	 * Copies the stream one byte at a time until read returns -1. The caller's stream is not
	 * closed here.
	 */
	private static byte[] InputStreamToByte(InputStream is) throws IOException {

		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;

	}

	/**
	 * Needs exactly one selected row. It rebuilds that definition's graph in a FlowDesigner,
	 * renders it to PNG and produces the jPDL and graph XML. It then gathers each task's settings
	 * into a fourth XML document and hands all four to exportWorkFlowTemplate.
	 */
	public void exportTemplate() throws Exception {

		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {

			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}

			ProcessDefinitionObject selectedObj = tablePanel.getSelectedRowObjects().get(0);
			boolean flag = false;

			if (selectedObj instanceof ProcessDefinitionObject) {
				FileChooseDiaog dialog = new FileChooseDiaog("export");
				String filepath = dialog.getFilepath();
				String zipName = dialog.getFileName();
				if (filepath == null || "".equals(filepath))
					return;

				ProcessDefinitionObject flowCategory = selectedObj;
				String templateName = flowCategory.getName();

				// The designer loads the selected definition, so its graph component holds the
				// diagram that is rendered and encoded below.
				FlowDesigner designer = new FlowDesigner();
				designer.setFlowCategory(cateObj);
				designer.setProcessDefinition(selectedObj);

				mxGraphComponent graphComponent = designer.getGraphComponent();

				mxGraph graph = designer.getGraphComponent().getGraph();

				// Renders the whole graph at scale 1.0 on the #FFFBFF background, with
				// anti-aliasing copied from the graph component.
				BufferedImage image = FlowCellRenderer.createBufferedImage(graph, null, 1.0, Color.decode("#FFFBFF"), graphComponent.isAntiAlias(), graphComponent.getCanvas());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// 得到流程图
				try {
					ImageIO.write(image, "png", baos);
					byte[] jbpmImage = baos.toByteArray();

					EditorCreateXmlToJbpm getXml = new EditorCreateXmlToJbpm(designer);
					// 得到模板xml
					String jbpmXml = getXml.getsXml();

					// mxCodec turns the graph model into a DOM node, and mxUtils.getXml turns that
					// node into the text stored as the .graph entry.
					mxCodec codec = new mxCodec();
					mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();
					Node encode = codec.encode(model);
					// 得到图形xml
					String graphXml = mxUtils.getXml(encode);
					// 得到自定义对象的xml
					Document document = DocumentHelper.createDocument();
					// Holds one ProcessTaskInfo element per task name of the deployment, each with
					// CustomInfo, PropertyInfo and TaskDescCObject children copied attribute by
					// attribute from the server objects.
					Element rootElement = document.addElement("root");

					String jbpmDeploymentId = selectedObj.getJbpmDeploymentId();
					String[] allTaskNames = new ProcessCustomClientDelegate().getAllTaskNames(jbpmDeploymentId);
			
					for (String taskName : allTaskNames) {

						ProcessTaskInfo processTaskInfo = new ProcessCustomClientDelegate().findById(jbpmDeploymentId, taskName);
						CustomInfo[] customUserInfos = processTaskInfo.customUserInfos;
						PropertyInfo[] taskTypeProperties = processTaskInfo.taskTypeProperties;
						TaskDescCObject[] taskDescCObject = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskDescList(jbpmDeploymentId, taskName);

						Element processTaskInfoEle = rootElement.addElement("ProcessTaskInfo");
						processTaskInfoEle.addAttribute("id", processTaskInfo.id);
						processTaskInfoEle.addAttribute("deploymentId", processTaskInfo.deploymentId);
						processTaskInfoEle.addAttribute("taskName", processTaskInfo.taskName);
						processTaskInfoEle.addAttribute("taskType", processTaskInfo.taskType);
						processTaskInfoEle.addAttribute("taskDesc", processTaskInfo.taskDesc);
						processTaskInfoEle.addAttribute("pltreatment", String.valueOf(processTaskInfo.pltreatment));
						processTaskInfoEle.addAttribute("popUserDialog", processTaskInfo.popUserDialog);
						for (int j = 0; j < customUserInfos.length; j++) {
							Element customInfoEle = processTaskInfoEle.addElement("CustomInfo");
							customInfoEle.addAttribute("className", String.valueOf(customUserInfos[j].className));
							customInfoEle.addAttribute("value", customUserInfos[j].value);
						}
						for (int k = 0; k < taskTypeProperties.length; k++) {
							Element taskpropertyEle = processTaskInfoEle.addElement("PropertyInfo");
							taskpropertyEle.addAttribute("property", String.valueOf(taskTypeProperties[k].property));
							taskpropertyEle.addAttribute("value", taskTypeProperties[k].value);
						}
						for (int m = 0; m < taskDescCObject.length; m++) {
							Element taskDescEle = processTaskInfoEle.addElement("TaskDescCObject");
							taskDescEle.addAttribute("id", String.valueOf(taskDescCObject[m].getId()));
							taskDescEle.addAttribute("pltaskdesc", taskDescCObject[m].getPltaskdesc());
							taskDescEle.addAttribute("pljbpmdeploymentid", String.valueOf(taskDescCObject[m].getPljbpmdeploymentid()));
							taskDescEle.addAttribute("pltask", taskDescCObject[m].getPltask());
							taskDescEle.addAttribute("pltreatment", String.valueOf(taskDescCObject[m].getPltreatment()));
							taskDescEle.addAttribute("popUserDialog", taskDescCObject[m].getPopUserDialog());
							taskDescEle.addAttribute("plcustomclassname", taskDescCObject[m].getPlcustomclassname());
							taskDescEle.addAttribute("plcustomparam", taskDescCObject[m].getPlcustomparam());
						}
					}	
	

					String taskObjectXML = document.asXML();

					// flag stays false unless the zip is written; IOException, VciException and
					// PLException also leave it false, while any other exception reaches the
					// button listener's error dialog.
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

				// 以弹出框形式,显示导出成功失败
				if (flag) {
					VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
				} else {
					VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
				}
			} else {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择模板进行导出");
			}
			return;
		}
		VCIOptionPane.showMessage(this, "请先选择流程分类！");
	}

	/**
	 * 注释：将流程模板导出为zip文件
	 * 
	 * @param path
	 * @param name
	 * @param templateName
	 * @param jbpmImage
	 * @param jbpmXml
	 * @param graphXml
	 * @param taskObjectXML
	 * @return
	 */
	public boolean exportWorkFlowTemplate(String path, String name, String templateName, byte[] jbpmImage, String jbpmXml, String graphXml, String taskObjectXML) {
		try {
			templateName = "flow" + System.currentTimeMillis();
			// Strips the extension so that ".zip" is not doubled: "a.zip" and "a" both produce
			// a.zip.
			if (name.contains(".zip")) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			// 存放要压缩的信息
			Map<String, InputStream> map = new Hashtable<String, InputStream>();
			InputStream is = new ByteArrayInputStream(jbpmImage);
			map.put(templateName + ".png", is);
			// The XML strings are encoded as UTF-8 bytes before they go into the zip.
			InputStream jpdlIs = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
			map.put(templateName + ".jpdl.xml", jpdlIs);
			InputStream graphIs = new ByteArrayInputStream(graphXml.getBytes("utf-8"));
			map.put(templateName + ".graph", graphIs);
			InputStream taskObjectIs = new ByteArrayInputStream(taskObjectXML.getBytes("utf-8"));
			map.put(templateName + ".xml", taskObjectIs);

			// 将多个文件压缩到一个zip文件中
			ZipUtil.saveZip(path + File.separator + name + ".zip", map);

			File file = new File(path + File.separator + name + ".zip");
			FileInputStream fis = new FileInputStream(file);
			new ZipInputStream(fis);

		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Takes both the category and the name filter at the moment of the click, then reloads the
	 * table with them.
	 */
	private void searchButton_actionPerformed() {
		processCategoryId=((ProcessCategoryObject) typeComb.getSelectedItem()).getId();
		temname=getTextField();
		
		tablePanel.refreshTableData();
	}

	private void comboxActionPerformed() {
		processCategoryId=((ProcessCategoryObject) typeComb.getSelectedItem()).getId();
		if (processCategoryId !=null && !"".equals(processCategoryId)){
			setProcessCategoryId(processCategoryId);
			// Returns to the first page before reloading, then shows the chart of the new
			// category's first row if it has any rows.
			tablePanel.setPageIndex(1);
			tablePanel.refreshTableData();
			if (tablePanel != null && tablePanel.getTableModel().getList().size() > 0)
				loadFlowImage(0);
		}else{
			// With no category, getDatas yields an empty table, but the chart on the right keeps
			// its last image.
			tablePanel.refreshTableData();
			
		}		
	}

	

	/**
	 * "增加"新建流程模板
	 */
	private void addButton_conform() throws PLException {
		// Opens the designer with only the category set and no definition loaded, so the user
		// builds a new template.
		ProcessCategoryObject obj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (obj != null && !"".equals(obj.getId())) {
			dialog.setTitle(getI18nString("processCustom"));
			dialog.setModal(true);
			FlowDesigner designer = new FlowDesigner();
			designer.setFlowCategory(obj);
			designer.isEdit(false);
			dialog.setContentPane(designer);

			final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(0, 0);
			dialog.setResizable(false);
			// Covers the screen width and the height minus the bottom inset, so the dialog stays
			// clear of the taskbar area.
			dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));

			// The modal dialog is shown later on the event thread; the list is refreshed once it
			// closes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.setVisible(true);
					tablePanel.refreshTableData();
				}
			});
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
		}
	}

	/**
	 * "修改"流程模板
	 */
	private void editButton_conform() throws Exception {

		// Needs exactly one selected row. It loads that definition into the designer in edit mode
		// and refreshes the table after the modal dialog closes.
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}
			ProcessDefinitionObject obj = tablePanel.getSelectedRowObjects().get(0);

			dialog.setTitle(getI18nString("processCustom"));
			dialog.setModal(true);
			FlowDesigner designer = new FlowDesigner();
			ProcessCategoryObject parentObj = (ProcessCategoryObject) typeComb.getSelectedItem();
			designer.setFlowCategory(parentObj);
			designer.setProcessDefinition(obj);
			designer.updatePanel(null);
			designer.isEdit(true);
			dialog.setContentPane(designer);

			final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(LogonApplication.frame.getGraphicsConfiguration());
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(0, 0);
			dialog.setResizable(false);
			dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.setVisible(true);
					tablePanel.refreshTableData();
				}
			});
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
		}

	}

	/**
	 * 删除选中的流程模板
	 */
	private void deleteButton_conform() {
		// Unlike the other actions, delete does not need a category. It asks for confirmation,
		// then deletes each selected row by its deployment id and definition id.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		int ifisDelete = VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除模板吗？");
		// Only Yes goes on to delete; any other answer cancels.
		if (ifisDelete != JOptionPane.YES_OPTION){
			return;
		}
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < len; i++) {
			// The selection is read again on each pass; the table is not refreshed until after the
			// loop, so the indexes still match.
			ProcessDefinitionObject processDefinitionObject = tablePanel.getSelectedRowObjects().get(i);

			puids[i] = processDefinitionObject.getId();
			map.put(processDefinitionObject.getId(), processDefinitionObject.getName());
			try {
				deleteProcessDefinition(processDefinitionObject.getJbpmDeploymentId(), processDefinitionObject.getId());
			} catch (VciException exp) {
				// A VciException shows the error and returns at once, leaving earlier deletions
				// done and the table not refreshed.
				VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
				return;
			} catch (Exception ex) {
				// Any other failure is printed and the loop goes on with the next row.
				ex.printStackTrace();
			}
		}
		tablePanel.refreshTableData();

	}

	private void deleteProcessDefinition(String deployId, String pdId) throws VciException {
		// 取得业务代理
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		delegate.deleteProcessDefinition(deployId, pdId);
	}

	/**
	 * 启用
	 */
	private void btnStart_conform() {
		// Needs exactly one selected row and passes 1 to setProcessHide for its deployment; the
		// stop handler passes 0.
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}
			ProcessCustomClientDelegate processCusDel = new ProcessCustomClientDelegate(LogonApplication.userEntityObject);
			ProcessDefinitionObject obj = tablePanel.getSelectedRowObjects().get(0);
			try {
				boolean res = processCusDel.setProcessHide(obj.getJbpmDeploymentId(), (short) 1);
				// A false result gives no message and leaves the table as it was; a PLException is
				// only printed.
				if (res) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "启用成功！");
					tablePanel.refreshTableData();
				}
			} catch (PLException e) {
				e.printStackTrace();
			}

		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
		}
	}

	/**
	 * 停用
	 */
	private void btnStop_conform() {
		// Same checks as btnStart_conform, but passes 0 to setProcessHide.
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}

			ProcessCustomClientDelegate processCusDel = new ProcessCustomClientDelegate(LogonApplication.userEntityObject);
			ProcessDefinitionObject obj = tablePanel.getSelectedRowObjects().get(0);
			
			try {
				boolean res = processCusDel.setProcessHide(obj.getJbpmDeploymentId(), (short) 0);
				if (res) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "停用成功！");
					tablePanel.refreshTableData();
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
		}

	}

	/**
	 * @return the processCategoryId
	 */
	public String getProcessCategoryId() {
		// The id last set by the combo or search handler, which getDatas uses as its category.
		return processCategoryId;
	}

	/**
	 * @param processCategoryId
	 *            the processCategoryId to set
	 */
	public void setProcessCategoryId(String processCategoryId) {
		// Takes effect the next time the table is refreshed.
		this.processCategoryId = processCategoryId;
	}

	/**
	 * 获取国际化字符串
	 * 
	 * @param spCode
	 *            国际化字符代码
	 * @return 国际化字符串
	 */
	private String getI18nString(String spCode) {
		// Builds the key as this class's full name plus "." plus the code and looks it up in the
		// default locale; importTemplate instead uses the panel's own locale for its message.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, Locale.getDefault());
	}

}
