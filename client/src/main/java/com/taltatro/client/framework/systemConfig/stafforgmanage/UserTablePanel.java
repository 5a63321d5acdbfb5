/*
 * Shows a paged, searchable table of user accounts and the buttons that administer them: add,
 * edit, delete, assign department and role, set password strategy, disable, enable, unlock,
 * import, and download the import template. The inner data provider fetches each page through
 * RightManagementClientDelegate, then builds every row with further per-user calls for password
 * strategy, lock state, department path, roles and security grade. The search bar fills a
 * searchInfoClass and sets the shared isSearchClick flag, and both of these steer which server
 * query the provider uses for rows and for the total. Construction must create the provider and
 * table before init runs, and init must build the components before it wires the actions, because
 * the actions read the userInfo that the role loader fetches.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserLogonObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class UserTablePanel extends VCIBasePanel implements IModuleShow{

    
    private static final long serialVersionUID = 1L;
    /**
     * Enum name looked up through EnumClient to turn a user's stored secret-grade value into its
     * display name.
     */
    private static final String ENUM_USERSECURITYENUM="usersecurityenum";
    /**
     * Logged-on user's own record, fetched in initRole; initAction reads it to decide which
     * buttons secAdmin sees, and it stays null if that fetch fails.
     */
    private UserObject userInfo;
   
   
    /**
     * Feeds the table page by page: getDatas and getTotal query the server with the current
     * criteria, and getNewRowNode turns one UserObject into a row of display strings keyed by
     * getSpecialColumns.
     */
    class MyDataProvider extends AbstractVCIJTableDataProvider<UserObject>{
           
        /**
         * Current criteria; the search and clear actions replace the whole object rather than
         * editing it, and a fresh instance has every field empty.
         */
        private searchInfoClass searchInfos;        
           MyDataProvider() {
            searchInfos = new searchInfoClass();
        }

        public searchInfoClass getSearchInfos() {
            return searchInfos;
        }

        public void setSearchInfos(searchInfoClass searchInfos) {
            this.searchInfos = searchInfos;
        }

        /**
         * Both branches pass the same criteria plus the logged-on user's name and the paging
         * arguments; isSearchClick only picks between the cascading query and the plain one. On a
         * VCIException the error dialog is shown and null is returned instead of a page.
         */
        public UserObject[] getDatas(int pageNo, int pageSize) {

               UserObject[] userObj = null;
                try {
                    if(isSearchClick){           
                        userObj =  new RightManagementClientDelegate(userEntityObj).fetchNormalUserInfoByConditionUnited(
                               searchInfos.getName(), 
                               searchInfos.getUserName(), 
                               searchInfos.getDeptId(), 
                               searchInfos.getRoleId(), 
                               userName, 
                               pageNo, 
                               pageSize);
                    }
                    else{
						userObj = new RightManagementClientDelegate(userEntityObj)
						        .fetchNormalUserInfoByCondition(
						              searchInfos.getName(),
						              searchInfos.getUserName(),
						              searchInfos.getDeptId(),
						              searchInfos.getRoleId(),
						              userName,
						              pageNo, pageSize);
                    }
				} catch (VCIException e) {
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
					return null;  //如果报错了，那么将返回空值
				}
				return userObj; 
           }
           /**
            * Each row costs several server round trips (password strategy, lock state, department,
            * roles) plus an enum lookup. Every lookup has its own try block, so one failure leaves
            * only that column blank or unset and the row is still returned.
            */
           public VCIJTableNode<UserObject> getNewRowNode(UserObject dataObj){
                   
                VCIJTableNode<UserObject> node = new VCIJTableNode<UserObject>(dataObj);
                //设置属性值
                node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getTrueName());
                node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getUserName());
                // Status 1 displays as disabled; any other value displays as enabled, which
                // matches the table listener that treats 0 as enabled.
                node.setPropertyValue(this.getSpecialColumns()[2], dataObj.getStatus() == 1 ? "停用" : "启用");
                try {
                    // A null strategy displays as an empty string; otherwise the strategy object
                    // itself is stored as the cell value.
                    PasswordStrategyObject userPasswordStrategyObj =  new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchPasswordStrategyByUserId(dataObj.getId());
               
                    node.setPropertyValue(this.getSpecialColumns()[3], userPasswordStrategyObj==null?"":userPasswordStrategyObj);
                } catch (VCIException e2) {
                    VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e2);
                }
                try {
                    // A zero wrong-password count means not locked, and any other count displays
                    // as locked. The table listener compares this same text to decide whether to
                    // enable the unlock button.
                    UserLogonObject lockObj=new RightManagementClientDelegate().getUserLogonObj(dataObj.getId());
                    node.setPropertyValue(this.getSpecialColumns()[4],lockObj.getPlWrongNum()==0 ? "未锁定" : "锁定");
                } catch (VCIException e1) {
                    VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e1);
                }
               
                DeptObject obj = null;
                RoleObject[] roles = null;
                String deptName="";
                 try {
                        obj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDeptByUserId(dataObj.getId());
        
                         //部门名称先从缓存中取，缓存中没有时再查询并放入缓存
                         if(obj!=null){                            
                            // The full path is built only on the first sight of a department id
                            // and then reused from hashTable. Rows of the same department on later
                            // pages or refreshes skip the extra server call, because nothing in
                            // this class removes entries.
                            if(!hashTable.containsKey(obj.getId())){
                                deptName=getDeptObjectAllByDeptId(obj);
                                hashTable.put(obj.getId(), deptName);
                            }else{
                                deptName=hashTable.get(obj.getId());
                            }
                         }
                             
                         roles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfoByUserId(dataObj.getId());
                
                     } catch (VCIException e) {
                         VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
                     }
             
                // deptName stays empty when the user has no department or when the lookup threw.
                node.setPropertyValue(this.getSpecialColumns()[5], deptName);
                node.setPropertyValue(this.getSpecialColumns()[6], dataObj.getSpecialties()); 
                
                String roleNames="";
                // Joins role names with commas and no trailing comma; for three roles A, B and C
                // the loop appends "A," then "B," then "C", giving "A,B,C".
                if(roles != null && roles.length!=0){  //没有角色时角色名称为空
                    
                    for (int j = 0; j < roles.length; j++) {
                        if(j < roles.length-1){
                        roleNames += roles[j].getName()+",";
                        }
                        else
                        roleNames += roles[j].getName();
                    }
                }
                
                node.setPropertyValue(this.getSpecialColumns()[7], roleNames);
                node.setPropertyValue(this.getSpecialColumns()[8], dataObj.getEmail());
                node.setPropertyValue(this.getSpecialColumns()[9], dataObj.getDesc());                    
                // Only the exact string "1" counts as a department leader.
                node.setPropertyValue(this.getSpecialColumns()[10], dataObj.getIsDeptLeader().equals("1") ? "是" : "否");                    
                String secretGrade = dataObj.getSecretGrade();
                try {
                    // Scans the enum's children for the first one whose value equals the user's
                    // grade and shows its name; with no match the cell gets an empty string. On a
                    // VCIError only the stack trace is printed and this column is left unset.
                    EnumItem item = EnumClient.getService().getEmItemByName(ENUM_USERSECURITYENUM);
                    EnumChild[] children = item.children;                   
                    String securityShowName="";                     
                    for (EnumChild child:children) {
                     if(child.value.equals(secretGrade)){
                         securityShowName=child.name;
                         break;
                     }
                    }                      
                    node.setPropertyValue(this.getSpecialColumns()[11], securityShowName);
                
                } catch (VCIError e) { 
                    e.printStackTrace();
                }               
                return node;
           }
           /**
            * Splitting on "," alone keeps the space after each comma, so every header after the
            * first begins with a space. The array order fixes the column index used by each
            * setPropertyValue call in getNewRowNode.
            */
           public String[] getSpecialColumns(){
                    return "姓名, 账号, 状态, 密码策略, 锁定状态, 所属部门, 专业, 角色, 电子邮件, 描述, 部门领导, 密级".split(",");
           }      
         
           /**
            * Asks the server for the department together with its ancestors and walks the array
            * from last to first, joining names with "/". For returned names ["Team","Lab","HQ"]
            * this yields "HQ/Lab/Team" once the trailing slash is removed. On error it shows the
            * dialog and returns whatever was built so far, possibly "".
            */
           public String getDeptObjectAllByDeptId(DeptObject obj){
               String fetchDepName="";
               try {               
                    DeptObject[] depObjectAll = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfosBySonId(obj.getId());
                    
                   for(int i=depObjectAll.length-1;i>=0;i--){
                       fetchDepName+=depObjectAll[i].getName()+"/";
                   }
                   if(fetchDepName.length()!=0){ //去掉末尾多余的“/”
                   fetchDepName=fetchDepName.substring(0, fetchDepName.length()-1);
                   }         
               } catch (VCIException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
               }
               return fetchDepName;
           }
           /**
            * Uses the same criteria and the same query mode as getDatas. The cascading mode has no
            * total query of its own, so its total is the number of users its query returns when
            * asked for every row in one page. On error the last stored total is returned.
            */
           @Override
           public int getTotal() {
               try {
                   if(isSearchClick){
           // Requests one page of Integer.MAX_VALUE rows, so the whole cascading result crosses
           // the wire just to count it.
           total = new RightManagementClientDelegate(userEntityObj).fetchNormalUserInfoByConditionUnited(
                                             searchInfos.getName(),
                                             searchInfos.getUserName(),
                                             searchInfos.getDeptId(),
                                             searchInfos.getRoleId(),
                                             userName,
                                             1, Integer.MAX_VALUE).length;
                   }
                   else{
           // The plain mode has a dedicated count call that takes the same criteria as
           // fetchNormalUserInfoByCondition minus the paging arguments.
           total = new RightManagementClientDelegate(userEntityObj).getNormalUserTotalByCondition(
                                             searchInfos.getName(),
                                             searchInfos.getUserName(),
                                             searchInfos.getDeptId(),
                                             searchInfos.getRoleId(),
                                             userName);
                   }
            
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework",e);
        }           
        return total;
    }
    } 
    /**
     * Both values are captured once, when the panel is created, and are reused by every later
     * query.
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();
    private UserEntityObject userEntityObj = LogonApplication.getUserEntityObject();
    private TransmitTreeObject transmitTreeObject = null;
    
    //控制所有给出的查询用户信息，是否按照级联查询进行。
    public boolean isSearchClick = false;
    /**
     * Cache from department id to its full "/"-joined path, filled by getNewRowNode.
     */
    Hashtable<String, String> hashTable=new Hashtable<String, String>();
    
    /**
     * Layout cursor for the absolutely positioned search bar; initTablePanel overwrites these
     * starting values before it uses them.
     */
    private int x = 10;
    private int y = 20;
    private int width = 50;
    private int height = 25;
    private int hspan = 5;
    private JLabel trueNameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.firstname", "RMIPFramework",getLocale()));
    private JTextField trueNameText = new JTextField();
            
    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.username", "RMIPFramework",getLocale()));  
    private JTextField userNameText = new JTextField(); 
     
    private JLabel departmentLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.department", "RMIPFramework",getLocale()));
    private JComboBox departmentComBox = new JComboBox(); 
            
    private JLabel roleLabel = new JLabel("角色：");
    private JComboBox roleComBox = new JComboBox(); 
    
    private KJButton searchButton = new KJButton("查询", "search.png");
    private KJButton clearButton = new KJButton("清空", "clear.gif");
      
    private VCIJButton addButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework",getLocale()),"create.gif",null);
    private VCIJButton editButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework",getLocale()),"modify.gif",null);
    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework",getLocale()),"delete.gif",null);       
    private VCIJButton roleButton = VCISwingUtil.createVCIJButton("","分配角色","分配角色","star.png",null);
    private VCIJButton deptButton = VCISwingUtil.createVCIJButton("","分配部门","分配部门","book.png",null);
    private VCIJButton setPasswordStrategyButton = VCISwingUtil.createVCIJButton("","设置密码策略","设置密码策略","folder_images.gif",null);
    private VCIJButton stopButton = VCISwingUtil.createVCIJButton("","停用","停用","ruby_delete.png",null);
    private VCIJButton startButton = VCISwingUtil.createVCIJButton("","启用","启用","ruby_get.png",null);
    private VCIJButton deblockButton = VCISwingUtil.createVCIJButton("","解锁","解锁","rightclass.gif",null);
    private VCIJButton importButton = VCISwingUtil.createVCIJButton("","导入人员","导入人员","import.gif",null);
    private VCIJButton btnExport=VCISwingUtil.createVCIJButton("export", "下载导入模板", "下载导入模板", "export.gif", null);
    private ArrayList<Integer> ColumnNameisRed = new ArrayList<Integer>();
   
    /**
     * Buttons handed to the table panel's custom button bar, in this order.
     */
    private LinkedList<VCIJButton> selfCustomButtons=new LinkedList<VCIJButton>(); 
    
    private String logonUserId;
    private String logonRoleId;
    private String moduleName;
    private String iconName;
    private String moduleShowInfo;
     
    MyDataProvider dataProvider;
    VCIJTablePanel<UserObject> tablePanel;
       
    public String getLogonUserId() {
    return logonUserId;
}
public void setLogonUserId(String logonUserId) {
    this.logonUserId = logonUserId;
}
public String getLogonRoleId() {
    return logonRoleId;
}
public void setLogonRoleId(String logonRoleId) {
    this.logonRoleId = logonRoleId;
}
public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
}
public void setIconName(String iconName) {
    this.iconName = iconName;
}
public void setModuleShowInfo(String moduleShowInfo) {
    this.moduleShowInfo = moduleShowInfo;
}

    /**
     * The provider and tablePanel must exist before init, because initComponents builds the table
     * through them and initAction adds a listener to tablePanel's table.
     */
    public UserTablePanel(FunctionObject funcObj) {
        super(funcObj);
        
        selfCustomButtons.add(addButton);
        selfCustomButtons.add(editButton);
        selfCustomButtons.add(deleteButton);
        selfCustomButtons.add(deptButton);
        selfCustomButtons.add(setPasswordStrategyButton);
        selfCustomButtons.add(stopButton);
        selfCustomButtons.add(startButton);
        selfCustomButtons.add(deblockButton);
        selfCustomButtons.add(importButton);
        selfCustomButtons.add(btnExport);
        
        // Set before init, so getModuleName, called from init, falls through to the function
        // object's name or the class name rather than to this empty value.
        logonUserId = "";
        moduleName = "";
   
        dataProvider=new MyDataProvider();
        tablePanel = new VCIJTablePanel<UserObject>(dataProvider);
        init();
    }

    private void init(){	
        // Runs during construction, so a later setModuleName call does not change the modules
        // value registered here.
        LogonApplication.getUserEntityObject().setModules(getModuleName());
        initComponents();
        initAction();
        // Each button is paired with a right code and handed to the inherited checkRight; this
        // runs after initAction, so it acts on the buttons after the secAdmin visibility rules
        // have been applied.
        checkPermission();
    }

    private void initComponents(){		
        this.setLayout(new BorderLayout());

        initDepartment();	
        initRole();		
        this.add(initTablePanel(),BorderLayout.CENTER);
    }

    private void checkPermission(){
        checkRight("ADD",addButton);
        checkRight("EDIT",editButton); 
        checkRight("DELETE",deleteButton); 
        checkRight("EXPORT",roleButton); 
        checkRight("IMPORT",deptButton); 
        checkRight("RIGHT",setPasswordStrategyButton); 
        checkRight("UNFREZE",stopButton); 
        checkRight("RECYCLE",startButton);
        checkRight("DISCARD",deblockButton);
        checkRight("IMPORT2",importButton);
     
    }
    /**
     * 表格面板
     */
    
    private VCIJPanel tablePanel(){
    	//设置列宽
    	int startIndex = dataProvider.getDataColumnStartIndex()+5;
    	// The offset of 5 skips the first five data columns. If the data columns follow
    	// getSpecialColumns order, the six entries set 所属部门, 专业, 角色, 电子邮件 and 描述 to 250 and 部门领导
    	// to 80.
    	LinkedHashMap<Integer,Integer> widthMaps=new LinkedHashMap<Integer,Integer>();
    	widthMaps.put(startIndex++, 250);
    	widthMaps.put(startIndex++, 250);
    	widthMaps.put(startIndex++, 250);
    	widthMaps.put(startIndex++, 250);
    	widthMaps.put(startIndex++, 250);
    	widthMaps.put(startIndex++, 80);
    	tablePanel.setColumnWidthMaps(widthMaps);
    	//设置自定义按钮
    	tablePanel.setCustomButtons(selfCustomButtons);
    	//初始化表格控件
    	tablePanel.setShowPaging(true); 
    	tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
    	tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
    	tablePanel.setShowExport(false);
    	// The table must be built before the first refresh, which loads its first page from the
    	// data provider.
    	tablePanel.buildTablePanel();
    	tablePanel.refreshTableData();
	    return tablePanel;
    }

     private JPanel initTablePanel(){
        JPanel pal = new JPanel();
        pal.setLayout(new BorderLayout());
        TitledBorder border = new TitledBorder("成员管理");
        pal.setBorder(border);
        
        JPanel searchPal = new JPanel();
        // A null layout means every component below needs explicit bounds, and each x is computed
        // from the previous component's bounds.
        searchPal.setLayout(null);
        searchPal.setPreferredSize(new Dimension(600, 40));
        
        x = 20;
        y = 7;
        width = 40;
        height = 23;
        trueNameLabel.setBounds(x,y,width,height);
        searchPal.add(trueNameLabel);
        x = trueNameLabel.getX() + trueNameLabel.getWidth();
        width = 120;
        trueNameText.setBounds(x,y,width,height);
        searchPal.add(trueNameText);
        
        // The 23-pixel height is reused as the horizontal gap between groups. Tracing it: the name
        // label sits at 20, its text field at 60 to 180, the account label at 203 and its field at
        // 243.
        x = trueNameText.getX() + trueNameText.getWidth() + height;
        width = 40;
        nameLabel.setBounds(x,y,width,height);
        searchPal.add(nameLabel);
        x = nameLabel.getX() + nameLabel.getWidth();
        width = 120;
        userNameText.setBounds(x,y,width,height);
        searchPal.add(userNameText);
        
        
        x = userNameText.getX() + userNameText.getWidth() + height;
        width = 40;
        roleLabel.setBounds(x,y,width,height);
        x = roleLabel.getX() + roleLabel.getWidth();
        width = 120;
        roleComBox.setBounds(x,y,width,height);
        
        x = roleComBox.getX() + roleComBox.getWidth() + height;
        width = 40;
        departmentLabel.setBounds(x,y,width,height);
        
        searchPal.add(departmentLabel);
        // Continuing the trace: the role label at 386 and its box at 426 to 546, the department
        // label at 569, and the department box at 619 thanks to the extra 10.
        x = departmentLabel.getX() + departmentLabel.getWidth()+10;
        width = 120;
        departmentComBox.setBounds(x,y,width,height);
        searchPal.add(departmentComBox);
        searchPal.add(roleLabel);
        searchPal.add(roleComBox);
        
        final JLabel jLabel = new JLabel();
        x = departmentComBox.getX() + departmentComBox.getWidth()+10;
        width = 50;
        jLabel.setBounds(x,y,width,height);
        // The department box cannot be edited directly; its contents come only from the blank
        // entry added by initDepartment and from the selectDept dialog, opened by the underlined
        // label.
        departmentComBox.setEnabled(false);
        jLabel.setText("<html><u>选择部门</u><html>");
        jLabel.setForeground(Color.BLACK);
        jLabel.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) { 
				selectDept();
				
			}
        	
        });
        searchPal.add(jLabel);
       
        // The link label sits at 749 with width 50, so the search button lands at 749+50+15=814
        // and the clear button at 814+80+5=899.
        x += jLabel.getWidth() + hspan * 3;
        width = 80;
        height = 23;
        searchButton.setBounds(x,y,width,height);
        searchPal.add(searchButton);
        
        x += searchButton.getWidth() + hspan;
        width = 80;
        height = 23;
        clearButton.setBounds(x,y,width,height);
        searchPal.add(clearButton);
               
        pal.add(searchPal,BorderLayout.NORTH);
        pal.add(tablePanel(),BorderLayout.CENTER);
        pal.setVisible(true);
        return pal; 
    }
     
     /**
      * Replaces the box's list with a blank DeptObject followed by the chosen department. The
      * blank entry at index 0 lets Clear go back to "no department". If the dialog is cancelled,
      * the box is left as it was.
      */
     private void selectDept() {
 		DeptingTreeDialog dialog = new DeptingTreeDialog("1");
 		DeptObject dept = dialog.getDeptObj();
 		if(dept==null)return;
 		DefaultComboBoxModel  model = new DefaultComboBoxModel();
 		model.addElement(new DeptObject());
 		model.addElement(dept);
 		departmentComBox.setModel(model);
 		// Selecting the chosen department means getDeptId returns its id for the next search.
 		departmentComBox.setSelectedItem(dept);
 		departmentComBox.setToolTipText(dept==null?"":dept.getName());
 		
 		
 	} 
    
    
    private void initDepartment(){
        // Index 0 holds a blank department whose null id makes getDeptId return "", and the clear
        // action reselects it to remove the filter.
        departmentComBox.addItem(new DeptObject());
    }       
    /**
     * Index 0 gets a blank role for "no role filter". The remaining entries are the roles of the
     * logged-on user's own user type. If either server call throws, only the error dialog is
     * shown, userInfo may stay null, and the box may hold only the blank entry.
     */
    private void initRole(){
        try{ 
            roleComBox.addItem(new RoleObject());
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName); //根据传进来的权限用户，得到用户信息
            RoleObject[] roleInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                                        .fetchRoleInfoByType(userInfo.getUserType());
            int size = roleInfo.length;
            for (int i = 0; i < size; i++) {
                roleComBox.addItem(roleInfo[i]);
            }
            
        }catch (VCIException e1) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e1);
        }  
    }    
   private void initAction(){ 
	   //只有secAdmin可以解锁
	   if(userInfo == null || !"secAdmin".equals(userInfo.getUserName())){
	    	deblockButton.setVisible(false); 
        } 

	   // For secAdmin every button is hidden here except edit, which is shown explicitly, and
	   // unlock, which the previous check left alone.
	   if(userInfo != null && "secAdmin".equals(userInfo.getUserName())){
		    addButton.setVisible(false);
	        editButton.setVisible(true);
	        deleteButton.setVisible(false);
	        roleButton.setVisible(false); 
	        deptButton.setVisible(false); 
	        setPasswordStrategyButton.setVisible(false); 
	        stopButton.setVisible(false);
	        startButton.setVisible(false);
	        importButton.setVisible(false);
	        btnExport.setVisible(false);
	   }
	    
	   tablePanel.getTable().addMouseListener(new MouseAdapter(){
	
	    	
            // Release forwards to the press handler, so the button states are recomputed on both
            // halves of a click.
            public void mouseReleased(MouseEvent e) {
                mousePressed(e);
            }
            public void mousePressed(MouseEvent e) {
                Point p = e.getPoint();
                int row = tablePanel.getTable().rowAtPoint(p);
                if (row < 0) return;
               
               // The view row index is used directly as an index into the model's list.
               UserObject obj = tablePanel.getTableModel().getList().get(row).getObject();
               // Only one of stop and start is enabled, chosen from the clicked user's current
               // status.
               if(obj.getStatus() == 0){        //这个状态为启用状态
	               stopButton.setEnabled(true);
	               startButton.setEnabled(false); 
               }else{
                   stopButton.setEnabled(false);
                   startButton.setEnabled(true); 
               }
               
               
               // Reads the lock text written by getNewRowNode; unlocking is enabled only when that
               // text is anything other than the unlocked marker.
               String lockName=(String) tablePanel.getTableModel().getList().get(row).getPropertyValue("锁定状态");
               boolean lockFlag="未锁定".equals(lockName);
               if(lockFlag){
                   deblockButton.setEnabled(false);
               }
               else{
                   deblockButton.setEnabled(true);
               }
	       
	    	}
	    	
	        
    	});
	    
	    
	    searchButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                searchButton_actionPerformed();
		            }
		        }            
		);
	    
		clearButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                clearButton_actionPerformed(); 
		            }
		        }            
		);
		addButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                addButton_conform(); 
		            }
		        }            
		);     
		 
		editButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                editButton_conform();  
		            }
		        }            
		);  
		deleteButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                deleteButton_actionPerformed();
		            }
		        }            
		);  
		roleButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                roleButton_actionPerformed(); 
		            }
		        }            
		);    
		deptButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                deptButton_actionPerformed();  
		            }
		        }            
		);    
		setPasswordStrategyButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                setPasswordStrategyButton_actionPerformed(); 
		            }
		        }            
		);    
		stopButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                stopButton_actionPerformed();
		            }
		        }            
		);  
		startButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                startButton_actionPerformed(); 
		            }
		        }            
		);    
		deblockButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                deblockButton_actionPerformed(); 
		            }
		        }            
		);
			 
	    importButton.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
		                importButton_actionPerformed(); 
		            }
		        }            
		);
			 
		btnExport.addActionListener(
		        new ActionListener(){
		            public void actionPerformed(ActionEvent e) {
			            UsersExcelImportDialogActionListener io=new UsersExcelImportDialogActionListener();
			            io.downloadImportStuffTemplate();
		            }
		        }            
		);
    }
   
   /**
    * Reads the three search fields and the two combo boxes into new criteria, asks whether to
    * cascade into sub-departments, and only then refreshes. That order means the page query and
    * the total query both see the same criteria and the same mode.
    */
   private void searchButton_actionPerformed(){
       searchInfoClass searchInfo = new searchInfoClass();
       searchInfo.setName(gettrueNameText().trim());
       searchInfo.setUserName(getUserNameText().trim());
       searchInfo.setRoleId(getRoleId());
       searchInfo.setDeptId(getDeptId()); 
       dataProvider.setSearchInfos(searchInfo); 
       int j=VCIOptionPane.showConfirmDialog(this, "是否级联查询当前部门下的子部门的用户？", LocaleDisplay.getI18nString("rmip.framework.friend.message.dialog.title", "RMIPFramework",getLocale()), JOptionPane.YES_NO_OPTION);
       // Yes switches on the cascading query.
       if (j == JOptionPane.YES_OPTION) { 
           isSearchClick = true;
       }
       else{
           // Any reply other than Yes, including closing the dialog, selects the plain query.
           isSearchClick = false;
       }
       tablePanel.refreshTableData();
  } 
   
    /**
     * Index 0 of both combo boxes holds the blank entry, so criteria and boxes both return to "no
     * filter". isSearchClick keeps its last value, so this refresh uses whatever mode the last
     * search chose.
     */
    private void clearButton_actionPerformed(){
        userNameText.setText(""); 
        trueNameText.setText(""); 
        departmentComBox.setSelectedIndex(0); 
        departmentComBox.setToolTipText("");
        roleComBox.setSelectedIndex(0); 
        searchInfoClass info = new searchInfoClass();       
        dataProvider.setSearchInfos(info);
        tablePanel.refreshTableData();
    } 
    private void addButton_conform(){   
        new UserDialog(this,transmitTreeObject ,"add");
    }
    /**
     * Edit requires exactly one selected row: zero and more than one each show a message and stop.
     */
    private void editButton_conform(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
        	VCIOptionPane.showMessage(this, "请选择人员再进行操作!");
            return ;
        }
        if(len > 1){
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.useredit2", "RMIPFramework",getLocale()));
            return ;
        } 
       
        UserObject obj = tablePanel.getSelectedRowObjects().get(0);
       
        new UserDialog(this,transmitTreeObject , obj, "edit"); 
        
    }
    /**
     * Every selected user is checked before anything is sent. The first match against the
     * logged-on user or a built-in administrator account stops the whole delete with a message, so
     * nobody is deleted.
     */
    private void deleteButton_actionPerformed(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.userdelete1", "RMIPFramework",getLocale()));
            return ; 
        }
        
        List<UserObject> objList = tablePanel.getSelectedRowObjects();
        for(int i=0; i<objList.size(); i++) {
          UserObject userObj = objList.get(i);
          String name = LogonApplication.getUserEntityObject().getUserName();
          // Shadows the userName field, which holds the logged-on user's name; here it is the
          // selected user's account.
          String userName = userObj.getUserName();
          if(name.equals(userName)){
        	  VCIOptionPane.showMessage(this, "不可以删除自己!");
              return ; 
          }
          // 系统内置的管理员账号不可删除
          if(RightControlUtil.isAdminOrDeveloperOrRoot(userName) ||
        		  userName.equalsIgnoreCase("sysAdmin") || userName.equalsIgnoreCase("secAdmin") || userName.equalsIgnoreCase("auditAdmin") ){
              VCIOptionPane.showMessage(this, "该用户不可以删除!");
              return ; 
          }
        }
        
        int ask = VCIOptionPane.showQuestion(this,       
                LocaleDisplay.getI18nString("rmip.stafforg.operate.userdelete2","RMIPFramework",getLocale()));
        // A reply of No means the user declined, and nothing is sent.
        if (ask == JOptionPane.NO_OPTION){            
            return ;
        }
        
        // Ids are collected in selection order. A false result from the server skips the refresh,
        // and an exception shows the error and also skips it.
        String[] puids = new String[len];
        for(int i= 0; i< len; i++) {
            UserObject obj = tablePanel.getSelectedRowObjects().get(i);
            puids[i] = obj.getId(); 
        }
        boolean rs = true; 
        try {
            rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteUser(puids);
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
            return ; 
        }
        if(!rs){
            return ;
        }        
        tablePanel.refreshTableData();
    } 
    /**
     * Assigning roles is refused if any selected user is the logged-on user; otherwise the whole
     * selection goes to RolingDialog.
     */
    private void roleButton_actionPerformed(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, "请选择要进行分配角色的人员!");
            return ; 
        }
        
        List<UserObject> objList = tablePanel.getSelectedRowObjects();
        for(int i=0; i<objList.size(); i++) {
          String name = LogonApplication.getUserEntityObject().getUserName();
          String userName = objList.get(i).getUserName();
          if(name.equals(userName)){
              VCIOptionPane.showMessage(this, "不可以给自己分配角色!");
              return ; 
          } 
        }
        new RolingDialog(this,objList);
    } 
    /**
     * Same self check as role assignment, then the selection is passed to DeptingTreeDialog.
     */
    private void deptButton_actionPerformed(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, "请选择要进行分配部门的人员!");
            return ; 
        }
        List<UserObject> objList = tablePanel.getSelectedRowObjects();
        for(int i=0; i<objList.size(); i++) {
          String name = LogonApplication.getUserEntityObject().getUserName();
          String userName = objList.get(i).getUserName();
          if(name.equals(userName)){
              VCIOptionPane.showMessage(this, "不可以给自己分配部门");
              return ; 
          } 
        }
        new DeptingTreeDialog(this,objList);
    } 
    /**
     * Needs at least one selected row and has no self check, so the logged-on user's own strategy
     * can be set.
     */
    private void setPasswordStrategyButton_actionPerformed(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, "请先选择人员再进行操作");
            return ; 
        } 
        List<UserObject> objList = tablePanel.getSelectedRowObjects(); 
        new PasswordStrategySetingDialog(this,objList);
    } 
    /**
     * Refuses the whole batch if it contains the logged-on user, asks for confirmation, then sends
     * the ids to stopUsers with true.
     */
    private void stopButton_actionPerformed(){
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, "请选择要进行停用操作的人员!");
            return ; 
        }
        List<UserObject> objList = tablePanel.getSelectedRowObjects();
        for(int i=0; i<objList.size(); i++) {
          String name = LogonApplication.getUserEntityObject().getUserName();
          String userName = objList.get(i).getUserName();
          if(name.equals(userName)){
        	  VCIOptionPane.showMessage(this, "不可以停用自己!");
              return ; 
          } 
        }        
        int ask = VCIOptionPane.showQuestion(this,       
                "一经停用,该人员无法继续使用本系统,确定要对其停用?");
        if (ask == JOptionPane.NO_OPTION){            
            return ;
        }
        
        String[] puids = new String[len];
        for(int i= 0; i< len; i++) {
            UserObject obj = tablePanel.getSelectedRowObjects().get(i);
            puids[i] = obj.getId();
            
        }
        boolean rs = true; 
        try {
            // Enabling in startButton_actionPerformed calls the same server method with false, so
            // this one call switches users both ways.
            rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).stopUsers(puids, true);
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
            return ; 
        }
        if(!rs){
            return ;
        }          
        tablePanel.refreshTableData();
    } 
    /**
     * Unlike stopping, enabling has no self check; the same confirm-then-send sequence follows,
     * with the flag set to false.
     */
    private void startButton_actionPerformed(){
        
        int len = tablePanel.getSelectedRowIndexs().length;
        if(len == 0){
            VCIOptionPane.showMessage(this, "请选择要进行启用操作的人员!");
            return ; 
        }        
        int ask = VCIOptionPane.showQuestion(this,       
                "一经起用,该人员可以继续使用本系统,确定要对其启用?");
        if (ask == JOptionPane.NO_OPTION){            
            return ;
        }
        
        String[] puids = new String[len];
        for(int i= 0; i< len; i++) {
            UserObject obj = tablePanel.getSelectedRowObjects().get(i);
            puids[i] = obj.getId(); 
        }
        boolean rs = true; 
        try {
            rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).stopUsers(puids,false);
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
            return ; 
        }
        if(!rs){
            return ;
        }       
        
        tablePanel.refreshTableData();
    } 
   /**
     * 解锁按钮响应事件
     */
    public  void deblockButton_actionPerformed() {
		// Sends the unlock request without a confirmation step. The success message is shown only
		// when deblock returns without throwing, and the table is then refreshed so the lock
		// column updates.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要进行解锁操作的人员!");
			return;
		}
		String[] puids = new String[len];
		for (int i = 0; i < len; i++) {
			UserObject obj = tablePanel.getSelectedRowObjects().get(
					i);
			puids[i] = obj.getId();
		}
		try {
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).deblock(puids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e);
			return;
		}
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "解锁成功!");
		tablePanel.refreshTableData();

	}    
     /**
      * 导入人员
      */
     public void importButton_actionPerformed(){
 		// init is called before sizing and showing the dialog, which is centred on the client's
 		// main frame.
 		UsersImportDialog eid = new UsersImportDialog(this);
 		eid.init();
 		eid.setSize(700, 500);
 		eid.setLocationRelativeTo(ClientContextVariable.getFrame());
 		eid.setVisible(true);
 	}

    /**
     * Already trimmed, so the further trim in searchButton_actionPerformed changes nothing.
     */
    public String gettrueNameText(){
       return trueNameText.getText().trim();
    }  

    public String getUserNameText(){
       return userNameText.getText().trim();
    }    
    /**
     * The blank role at index 0 has a null id and yields "", the same value as an empty
     * searchInfoClass field, which means no role filter.
     */
    public String getRoleId(){
    	return ((RoleObject)roleComBox.getSelectedItem()).getId()==null?"":((RoleObject)roleComBox.getSelectedItem()).getId();
    } 
    /**
     * Yields "" both when nothing is selected and when the blank department at index 0 is
     * selected; otherwise it yields the selected department's id.
     */
    public String getDeptId(){
        String deptId = "";
        if( ((DeptObject)departmentComBox.getSelectedItem()) != null ){
        	if( ((DeptObject)departmentComBox.getSelectedItem()).getId() != null ){
	        	deptId = ((DeptObject)departmentComBox.getSelectedItem()).getId();
        	}else{
        		deptId = "";
        	}
        }
        return deptId;
    } 
     
	/**
	 * Search criteria passed to the data provider. Every field defaults to "", so a new instance
	 * means no filtering on name, account, role or department.
	 */
	public class searchInfoClass{
		
		private String name="";
		private String userName="";
		private String roleId="";
		private String deptId="";
		 public String getName() {
		        return name;
		    }
		    public void setName(String name) {
		        this.name = name;
		    }
		    public String getUserName() {
		        return userName;
		    }
		    public void setUserName(String userName) {
		        this.userName = userName;
		    }
		    public String getRoleId() {
		        return roleId;
		    }
		    public void setRoleId(String roleId) {
		        this.roleId = roleId;
		    }
		    public String getDeptId() {
		        return deptId;
		    }
		    public void setDeptId(String deptId) {
		        this.deptId = deptId;
		    }		
	}
    
	/**
	 * Returns the same field as getLogonUserId; getRoleID likewise mirrors getLogonRoleId.
	 */
	public String getUserID() {
		return logonUserId;
	}

	public String getRoleID() {
		return logonRoleId;
	}

	public JPanel getModuleComponent() {
		return this;
	}
	@Override
	public String getModuleName() {
		// Name priority is the function object's name, then a non-empty moduleName, then the
		// class's fully qualified name.
		if(this.getFuncObj() != null && this.getFuncObj().getName() != null){
			return this.getFuncObj().getName();
		}
		if(moduleName!=null && !moduleName.isEmpty()){
			return moduleName;
		}
		return this.getClass().getName();
	}

	public String getIconName() {
		return iconName;
	}

	public String getModuleShowInfo() {
		return moduleShowInfo;
	}
}
