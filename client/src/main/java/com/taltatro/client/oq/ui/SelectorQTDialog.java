/*
 * Modal dialog that lists every query template from the OMD service in a paged table. The user
 * must select exactly one template and type a query field. The constructor registers OK and Cancel
 * as custom table buttons, then creates the data provider and the table panel before init lays out
 * the input row and the table and wires the listeners. It then sizes, positions and shows itself.
 * Once the dialog is closed, getItem returns the chosen template, or null after Cancel, and
 * getAttr returns the typed field.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 该对话框作为选中查询模板的选择界面。
 *
 */
public class SelectorQTDialog extends VCIJDialog  {


		

		//查询模板信息表。
		class MyDataProvider extends AbstractVCIJTableDataProvider<QTInfo>{

			/**
			 * allQts is filled by getDatas and read by getTotal, so getTotal depends on getDatas
			 * having run first, because allQts starts as null.
			 */
			QTInfo[] allQts = null;
			@Override
			public QTInfo[] getDatas(int offset, int limit) {

				try {
					allQts =  ServiceProvider.getOMDService().getQTDService().getAllQTs();
				} catch (PLException e) {
					e.printStackTrace();
					allQts = new QTInfo[0];
				}
				
				return allQts;
			}

			@Override
			public VCIJTableNode<QTInfo> getNewRowNode(QTInfo QtObj) {
				VCIJTableNode<QTInfo> node = new VCIJTableNode<QTInfo>(QtObj);
				
				//最后设置数据属性的值。
				node.setPropertyValue(getSpecialColumns()[0], QtObj.qtName);
				node.setPropertyValue(getSpecialColumns()[1], QtObj.btmName);
				return node;
			}


			@Override
			public String[] getSpecialColumns() {
				//查询模板名称，查询模板类型（业务对象，关系连接对象）
				return "查询模板名称, 业务类型或链接类型".split(",");
			}


			@Override
			public int getTotal() {
				// If the service call failed, an empty array was stored, so the total is zero.
				return allQts.length;
			}

		}
		
		private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
		private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");
		
		private VCIJTextField attrText = new VCIJTextField("");
		private VCIJLabel attrLable = new VCIJLabel();
		
		private VCIJPanel northPanel = new VCIJPanel();
		/**
		 * Stays null until OK passes validation; Cancel resets it to null.
		 */
		private QTInfo item;
		private String attr;
		
		

		
		public QTInfo getItem() {
			return item;
		}

		public void setItem(QTInfo item) {
			this.item = item;
		}

		
		
		

		public String getAttr() {
			return attr;
		}

		public void setAttr(String attr) {
			this.attr = attr;
		}

		private Component parentComponent = null;
		
		/**    	
		 *构造函数
		 */
		public SelectorQTDialog(Component parentComponent) {
			super(ClientContextVariable.getFrame(), true);
			// selfCustomButtons is declared further down, but field initializers run before the
			// constructor body, so the list already exists here.
			this.selfCustomButtons.add(btnOk);
			this.selfCustomButtons.add(btnCancel);
			
			// Both must exist before init(), because init calls tablePanel(), which uses
			// dataProvider and tablePanel.
			dataProvider = new MyDataProvider();
			tablePanel = new VCIJTablePanel<QTInfo>(dataProvider);
			init();
			// The size is set before setLocationRelativeTo so that positioning uses the final
			// dimensions.
			setSize(700, 500);
			this.parentComponent  = parentComponent;
			
			setLocationRelativeTo(parentComponent);
			setVisible(true);
		}
		
		/**    
		 * 初始化对话框。<br>
		 * 将表格和主对话放置在布局上。
		 */
		public void init()
		{
			this.setLayout(new BorderLayout());
			this.setTitle("选择查询模板");
			this.attrLable.setText("输入查询字段:");
			northPanel.add(attrLable);
			northPanel.add(attrText);
			
			this.add(northPanel, BorderLayout.NORTH);
			this.add(tablePanel(), BorderLayout.CENTER);
			initAction();
		}
		
		private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
		
		MyDataProvider dataProvider;
		VCIJTablePanel<QTInfo> tablePanel;
		
		/**
		 * 制作主对话框中的表格页面。<br>
		 * 
		 * @return
		 */
		private VCIJPanel tablePanel()
		{	
			int startIndex = dataProvider.getDataColumnStartIndex();
			LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
			// The first two data columns get 300 px each, starting at the provider's start index.
			// For example, a start index of 1 gives columns 1 and 2.
			widthMaps.put(startIndex ++, 300);
			widthMaps.put(startIndex ++, 300);
			tablePanel.setColumnWidthMaps(widthMaps);
			tablePanel.setCustomButtons(selfCustomButtons);
			tablePanel.setShowPaging(true);
			tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
			tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
			tablePanel.setShowExport(false);
			// The widths, buttons, paging and export options are all set before buildTablePanel is
			// called.
			tablePanel.buildTablePanel();
			tablePanel.refreshTableData();
			return tablePanel;
		}
	
		/**    
		 * 注册对话框中的按钮。<br>
		 */
		private void initAction()
		{
			//取消
			btnCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					cancelButton_ActionPerformed(e);
				}
			});
			
			//确定选择了对象
			btnOk.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					addButton_ActionPerformed();
				}
			});
			
			
		}
		
		private void addButton_ActionPerformed()
		{
			//校验选择和输入后提交
			int len = tablePanel.getSelectedRowIndexs().length;
			if(len == 0)
			{
				VCIOptionPane.showMessage(this, "请选择查询模板再进行操作!");
				return;
			}
			if(len > 1)
			{
				VCIOptionPane.showMessage(this, "一次只能选择一个查询模板进行操作");
				return;
			}
			// The text is not trimmed, so a field containing only spaces passes this check.
			if(this.attrText.getText()==null || this.attrText.getText().equals("")){
				VCIOptionPane.showMessage(this, "请填写输入查询字段");
				return ;
			}
			
			// At this point exactly one row is selected, so element 0 is the chosen template.
			QTInfo obj = tablePanel.getSelectedRowObjects().get(0);
			
			this.setItem(obj);
			this.setAttr(attrText.getText());
			this.dispose();
		
		}
		/**    
		 * 点击取消按钮关闭选择查询模板对话框。<br>
		 * @param e_
		 */
		private void cancelButton_ActionPerformed(ActionEvent e_)
		{
			// Only item is cleared; attr keeps whatever value it had before.
			this.item = null;
			this.dispose();
		}
		
}
