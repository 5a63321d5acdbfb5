/*
 * A modal dialog for choosing users, which fills a two-column table model supplied by the caller.
 * initUser fetches the users of the logged-on user's type from the rights delegate into the left
 * list. It skips users with status 1 and users already in the right list. The >> and << buttons
 * move the selected entries between the two list models, and the query field narrows the left list
 * by true name or user name. Confirming writes the right list back into the parent table model as
 * rows of user name and true name, then disposes the dialog.
 */
package com.taltatro.client.auth2.view;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRenderForRightRole;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class UserSelectView extends BaseJDialog
{
   private static final long serialVersionUID = 211987245249865484L;
	/**
	 * Shared dialog handed out by getInstance. It is built on the first call and reused after
	 * that, so both list models keep their contents between showings until setParentModel reloads
	 * them.
	 */
	private static UserSelectView instance;

   private JButton conformBut = new JButton(
         LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", this.getLocale()));

   private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", this.getLocale()));

   private JList allUserList = new JList();

   private JList choosedUserList = new JList();

   /**
    * Read once, at construction. Its user type decides which users initUser asks the delegate for.
    */
   private UserObject logonUserInfo = LogonApplication.getUserObject();
   private JTextField searceText = new JTextField();
   /**
    * The table the dialog reads preselected rows from and writes its result into. Column 0 holds
    * an id or a user name, and column 1 the true name written by conformCreate.
    */
   private DefaultTableModel parentModel = new DefaultTableModel();

   /**
    * Lazy creation with no synchronization. It must be called on the Swing event thread like the
    * rest of the dialog.
    */
   public static UserSelectView getInstance() {
      if (instance == null) {
         instance = new UserSelectView();
      }
      return instance;
   }

   private UserSelectView() {
      super(LogonApplication.frame);
      // Modal, so setVisible(true) blocks the caller until conformCreate or cancelCreate disposes
      // the dialog.
      this.setModal(true);
      init();
   }

   /**
    * Runs once from the constructor. Because of that, initCenterContentPanel reads whatever parent
    * model exists at construction time. A model passed to setParentModel later reloads both lists
    * and is also used when confirming.
    */
   private void init() {
      JLabel titleLabel = new JLabel();
      titleLabel.setText("主体添加用户");
      titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));

      JPanel bottomPanel = new JPanel();
      bottomPanel.add(conformBut);
      bottomPanel.add(cancelBut);
      JPanel contentPanel = initCenterContentPanel();

      initUser();

      // 重新调整窗口
      JPanel midPanel = new JPanel();
      midPanel.setLayout(new BorderLayout());
      JTextField jTextField1 = new JTextField();
      JTextField jTextField2 = new JTextField();
      // The two thin empty fields act as 2-pixel spacers above and below the centre panel.
      jTextField1.setPreferredSize(new Dimension(63, 2));
      jTextField2.setPreferredSize(new Dimension(63, 2));
      midPanel.add(jTextField1, BorderLayout.NORTH);
      midPanel.add(jTextField2, BorderLayout.SOUTH);
      midPanel.add(contentPanel, BorderLayout.CENTER);

      this.setLayout(new BorderLayout());
      this.add(titleLabel, BorderLayout.NORTH);
      this.add(midPanel, BorderLayout.CENTER);
      this.add(bottomPanel, BorderLayout.SOUTH);

      initDialogSize(600, 450);

   }

   /**
    * 添加中间主要面板
    */
   private JPanel initCenterContentPanel() {
      JPanel contentPanel = new JPanel();
      // With a null layout every child is placed by setBounds. The scroll panes are 210 wide at
      // x=30 and x=330, which leaves the strip from 240 to 330 for the 50-wide arrow buttons at
      // x=260.
      contentPanel.setLayout(null);

      JScrollPane jspAllRole = new JScrollPane();
      jspAllRole.getViewport().add(allUserList);
      JLabel searchName = new JLabel("用户");
      JButton queryBtn = new JButton("查询");
      searchName.setBounds(new java.awt.Rectangle(100, 10, 90, 26));
      searceText.setBounds(new java.awt.Rectangle(160, 10, 180, 26));
      queryBtn.setBounds(new java.awt.Rectangle(370, 10, 60, 26));

      queryBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent arg0) {
            DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
            String queryStr = searceText.getText().trim();
            // Clearing is followed by initUser, which installs a fresh model holding every
            // eligible user not in the right list. The filter below therefore always starts from
            // the full list, not from an earlier filtered result.
            allListModel.removeAllElements();
            initUser();
            if (!"".equals(queryStr)) {

               // Size and elements are read from the model initUser just installed, not from the
               // cleared allListModel. Example: the query "li" keeps users whose true name or user
               // name contains "li", matching case-sensitively, while an empty query just leaves
               // the full list.
               int size = allUserList.getModel().getSize();
               allListModel = new DefaultListModel();
               for (int i = 0; i < size; i++) {
                  UserObject userObject = (UserObject) allUserList.getModel().getElementAt(i);
                  if (userObject.getTrueName().contains(queryStr) || userObject.getUserName().contains(queryStr)) {
                     allListModel.addElement(userObject);
                  }
               }
               // The filtered model becomes the live model, so >> and << then work on the narrowed
               // list.
               allUserList.setModel(allListModel);
            }
         }
      });

      contentPanel.add(searchName);
      contentPanel.add(searceText);
      contentPanel.add(queryBtn);

      jspAllRole.setPreferredSize(new Dimension(210, 300));
      jspAllRole.setBounds(new java.awt.Rectangle(30, 50, 210, 300));
      jspAllRole.setBorder(new TitledBorder("未选择用户"));
      allUserList.setCellRenderer(new ListLabelCellRenderForRightRole());

      JScrollPane jspChooseRole = new JScrollPane();
      jspChooseRole.getViewport().add(choosedUserList);
      jspChooseRole.setPreferredSize(new Dimension(210, 300));
      jspChooseRole.setBounds(new java.awt.Rectangle(330, 50, 210, 300));
      jspChooseRole.setBorder(new TitledBorder("已选择用户"));
      choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole());

      DefaultListModel selectListModel = new DefaultListModel();
      // Each row of the parent table is a Vector whose element 0 is compared with user ids below.
      Vector<Vector<String>> oldUsers = (Vector) getParentModel().getDataVector();

      ListModel listModel = allUserList.getModel();
      UserObject[] selectUserObjs = new UserObject[oldUsers.size()];
      if (oldUsers != null && oldUsers.size() > 0) {
         for (int i = 0; i < oldUsers.size(); i++) {
            String id = oldUsers.get(i).get(0);
            for (int j = 0; j < listModel.getSize(); j++) {
               UserObject user = (UserObject) listModel.getElementAt(j);
               if (user.getId().equals(id)) {
                  // The last user whose id matches fills slot i, so the right list follows the row
                  // order of the table.
                  selectUserObjs[i] = user;
               }
            }
         }
         for (int i = 0; i < selectUserObjs.length; i++) {
            selectListModel.addElement(selectUserObjs[i]);
         }
      }
      choosedUserList.setModel(selectListModel);//原来被选择的用户放入已选区域

      JButton addButton = new JButton(">>");
      addButton.setBounds(260, 100, 50, 25);
      JButton removeButton = new JButton("<<");
      removeButton.setBounds(260, 250, 50, 25);

      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addButton_actionPerformed();
         }
      });

      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            removeButton_actionPerformed();
         }
      });

      conformBut.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            conformCreate();
         }
      });

      cancelBut.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cancelCreate();
         }
      });

      contentPanel.add(jspChooseRole);
      contentPanel.add(jspAllRole);
      contentPanel.add(addButton);
      contentPanel.add(removeButton);

      return contentPanel;
   }

   private void initUser() {
      try {
         UserObject[] userInfo = null;
         try {
            // Any failure from the delegate is wrapped in a VCIError. The catch below shows an
            // error dialog instead, leaving allUserList's model as it was.
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByType(logonUserInfo.getUserType());
           
         }
         catch (Exception e) {
            throw new VCIError("UserSelect-00001", new String[] { e.getMessage() });
         }

         int length = userInfo.length;
         DefaultListModel alllistModel = new DefaultListModel();
         DefaultListModel selectlistModel = ((DefaultListModel) choosedUserList.getModel());
         int selectLenth = selectlistModel.getSize();
         for (int i = 0; i < length; i++) {
            // Users with status 1 never appear in the left list.
            if (userInfo[i].getStatus() != 1) {
               boolean hasSelect = false;
               // A linear id comparison against every chosen user, so the cost is users × chosen.
               for (int j = 0; j < selectLenth; j++) {
                  UserObject selectUserInfo = (UserObject) selectlistModel.get(j);
                  if (selectUserInfo.getId().equals(userInfo[i].getId())) {
                     hasSelect = true;
                     break;
                  }
               }
               if (hasSelect) continue;
               alllistModel.addElement(userInfo[i]);
            }
         }
         allUserList.setModel(alllistModel);
         return;
      }
      catch (VCIError e) {
         VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework");
         return;
      }
   }

   private void addButton_actionPerformed() {
      Object[] objs = allUserList.getSelectedValues();
      if (objs == null || objs.length == 0) {
         VCIOptionPane.showMessageDialog(this, "请选择要增加的成员!");
         return;
      }
      int len = objs.length;
      UserObject[] addUserInfo = new UserObject[len];
      for (int i = 0; i < len; i++) {
         addUserInfo[i] = (UserObject) objs[i];
      }

      DefaultListModel selectListModel = ((DefaultListModel) choosedUserList.getModel());
      DefaultListModel allListModel = ((DefaultListModel) allUserList.getModel());

      // Duplicates are matched by id. If any selected user is already chosen, the whole add is
      // abandoned and nothing moves.
      int size = selectListModel.getSize();
      for (int i = 0; i < size; i++) {
         UserObject entity = (UserObject) selectListModel.getElementAt(i);
         for (int j = 0; j < len; j++) {
            if (entity.getId().equals(addUserInfo[j].getId())) {
               VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
               return;
            }
         }
      }

      for (int i = 0; i < len; i++) {
         selectListModel.addElement(addUserInfo[i]);
         // removeElement matches by equals and drops only the first equal entry from the left
         // list.
         allListModel.removeElement(addUserInfo[i]);
      }

   }

   private void removeButton_actionPerformed() {
      Object[] objs = choosedUserList.getSelectedValues();
      if (objs == null || objs.length == 0) {
         VCIOptionPane.showMessageDialog(this, "请选择要移除的成员!");
         return;
      }
      int len = objs.length;
      UserObject[] deleteUser = new UserObject[len];
      for (int i = 0; i < len; i++) {
         deleteUser[i] = (UserObject) objs[i];
      }

      DefaultListModel listModel = ((DefaultListModel) choosedUserList.getModel());
      DefaultListModel allListModel = ((DefaultListModel) allUserList.getModel());

      // size() is read again on each pass because removals shrink the list.
      for (int i = 0; i < listModel.size(); i++) {
         UserObject entity = (UserObject) listModel.getElementAt(i);
         for (int j = 0; j < len; j++) {
            if (entity.getId().equals(deleteUser[j].getId())) {
               listModel.removeElement(entity);
               // Returned users are appended at the end of the left list, even when the current
               // query would have filtered them out.
               allListModel.addElement(entity);
               // Steps back so the element that shifted into slot i is checked next. Example: with
               // chosen users [A,B,C] and A and B selected, A is removed at i=0 leaving [B,C]. i
               // returns to 0, B is removed leaving [C], then C does not match and the loop ends.
               i--;
               break;
            }
         }
      }

   }

   /**
    * A snapshot of the right list in display order. It is empty if nothing is chosen.
    */
   public UserObject[] getSelectedUserObj() {
      DefaultListModel listModel = ((DefaultListModel) choosedUserList.getModel());
      int size = listModel.size();
      UserObject[] userInfo = new UserObject[size];
      for (int i = 0; i < size; i++) {
         userInfo[i] = (UserObject) listModel.get(i);
      }
      return userInfo;
   }

   public void conformCreate() {

      UserObject[] selectedUserObj = getSelectedUserObj();
      // setRowCount cuts or pads the table to the number chosen before every row is overwritten.
      // Example: 5 old rows and 3 chosen users leave exactly rows 0 to 2.
      getParentModel().setRowCount(selectedUserObj.length);
      for (int i = 0; i < selectedUserObj.length; i++) {
         // Column 0 receives the user name here; setParentModel matches column 0 against the id
         // or the user name when preselecting users.
         getParentModel().setValueAt(selectedUserObj[i].getUserName(), i, 0);//显示用户名
         getParentModel().setValueAt(selectedUserObj[i].getTrueName(), i, 1);//显示真实名称
      }
      this.dispose();
   }

   public void cancelCreate() {
      this.dispose();
   }

   /**
    * Standalone harness that sets the static logon state, user entity and user type 2, that
    * initUser's delegate call reads. Each click builds a new dialog directly instead of going
    * through getInstance.
    */
   public static void main(String[] args) {
      UserEntityObject ueo = new UserEntityObject();
      ueo.setIp("192.168.0.50");
      ueo.setUserName("demouser");
      LogonApplication.userEntityObject = ueo;

      UserObject user = new UserObject();
      user.setUserType((short) 2);
      LogonApplication.userObject = user;

      JPanel panel = new JPanel();
      JFrame f = new JFrame();
      f.add(panel);
      JButton conformBut = new JButton(
            LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", java.util.Locale.getDefault()));
      panel.add(conformBut);
      conformBut.addMouseListener(new MouseListener()
      {

         @Override
         public void mouseReleased(MouseEvent e) {
         }

         @Override
         public void mousePressed(MouseEvent e) {
         }

         @Override
         public void mouseExited(MouseEvent e) {
         }

         @Override
         public void mouseEntered(MouseEvent e) {
         }

         @Override
         public void mouseClicked(MouseEvent e) {
            UserSelectView dialog = new UserSelectView();
            dialog.setVisible(true);
         }
      });
      f.show();
   }

   public DefaultTableModel getParentModel() {
      return parentModel;
   }

   public void setParentModel(DefaultTableModel parentModel) {
      this.parentModel = parentModel;
      loadSelectedUsers();
   }

   private void loadSelectedUsers() {
      DefaultListModel selectListModel = new DefaultListModel();
      // The empty right model goes in before initUser, so initUser excludes nobody and loads every
      // eligible user.
      choosedUserList.setModel(selectListModel);
      initUser();
      DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
      Vector<Vector<String>> oldUsers = (Vector) getParentModel().getDataVector();
      for (int i = 0; i < oldUsers.size(); i++) {
         Object id = ((Vector) oldUsers.get(i)).get(0);
         for (int j = 0; j < allListModel.getSize(); j++) {
            UserObject user = (UserObject) allListModel.getElementAt(j);
            // Matching by id or user name lets rows written by conformCreate, which puts the user
            // name in column 0, preselect the same users again. Rows with no match are skipped.
            // removeElementAt keeps a chosen user from showing in both lists, and break stops at
            // the first match.
            if (user.getId().equals(id) || user.getUserName().equals(id)) {
               selectListModel.addElement(user);
               allListModel.removeElementAt(j);
               break;
            }
         }
      }
   }
}
