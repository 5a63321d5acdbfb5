/*
 * Builds the right-click menu of the node comparison dialog and binds the same actions as
 * window-wide keyboard shortcuts. Each item wraps an Action that only forwards to a method of the
 * owning dialog, so the behaviour lives in the dialog. createMenuItem builds the popup and its
 * items. bindHotkeys then registers every item's accelerator on a component, including the save
 * and copy-node-data items, which are never added to the popup.
 */
package com.taltatro.client.uif.engine.client.compare.dialog;

import com.taltatro.client.uif.engine.client.compare.dialog.renderer.CompareTreeNodeIcons;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * <p>基于JPopupMenu再封装，自定义快捷操作菜单属性组件</p>
 *
 */
public class CompareDialogPopupMenu {

    private NodeCompareDialog dialog;   // 菜单所属的比较对话框
    private JPopupMenu pm;              // 菜单属性

    // 菜单项
    private JMenuItem openMi;
    /**
     * The items are kept in fields so bindHotkeys can reach their accelerators and actions after
     * the menu is built.
     */
    private JMenuItem ignoredMi;
    private JMenuItem updateLinkMi;

    private JMenuItem updateRightSingleMi;
    private JMenuItem updateRightBatchMi;
    private JMenuItem deleteMi;

    private JMenuItem saveMi;
    private JMenuItem debugMi;

    public CompareDialogPopupMenu(NodeCompareDialog dialog) {
        // Calls createMenuItem with no titles, which yields an untitled popup.
        this.dialog = dialog;
        this.createMenuItem();

    }

    public CompareDialogPopupMenu(NodeCompareDialog dialog, String title) {
        this.dialog = dialog;
        this.createMenuItem(title);
    }


    /**
     * <p>创建快捷操作菜单及其菜单项</p>
     * @param titles :可变参数-菜单标题
     */
    public void createMenuItem(String...titles) {

        // Only the first title is used. Calling this again replaces the popup and every item
        // field.
        if(titles != null && titles.length >= 1) {
            pm = new JPopupMenu(titles[0]);
        } else {
            pm = new JPopupMenu();
        }

        // 打开(O)
        Action open = new AbstractAction("打开(O)") {
            private static final long serialVersionUID = 5145219953960994047L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.doubleClickAction();
            }
        };

        openMi = new JMenuItem(open);
        openMi.setMnemonic(KeyEvent.VK_O);
        // The trailing true makes the shortcut fire on key release; update data, batch update,
        // delete and save fire on key press instead.
        openMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK, true));


        // 忽略/还原(G)
        Action ignored = new AbstractAction("忽略/还原(G)", CompareTreeNodeIcons.getInstance().getIcon("Ignored20x15.png")) {
            private static final long serialVersionUID = 5657208377333035328L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.ignored();
            }
        };

        ignoredMi = new JMenuItem(ignored);
        ignoredMi.setMnemonic(KeyEvent.VK_G);
        ignoredMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK, true));
        // The item is hidden in the popup, yet bindHotkeys still registers its Ctrl+G shortcut, so
        // the ignore action stays reachable from the keyboard.
        ignoredMi.setVisible(false);

        // 更新链接(E)
        Action updateLink = new AbstractAction("更新链接(E)", CompareTreeNodeIcons.getInstance().getIcon("UpdateLink20x15.png")) {
            private static final long serialVersionUID = 3894180318359539111L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.updateLink();
            }
        };

        updateLinkMi = new JMenuItem(updateLink);
        updateLinkMi.setMnemonic(KeyEvent.VK_E);
        updateLinkMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK, true));


        // 更新数据(R)
        Action updateRightSingle = new AbstractAction("更新数据(R)", CompareTreeNodeIcons.getInstance().getIcon("UpdateRightSingle20x15.png")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.updateRightSingle();
            }
        };

        updateRightSingleMi = new JMenuItem(updateRightSingle);
        updateRightSingleMi.setMnemonic(KeyEvent.VK_R);
        updateRightSingleMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));

        // 批量更新(T)
        Action updateRightBatch = new AbstractAction("批量更新(T)", CompareTreeNodeIcons.getInstance().getIcon("UpdateRightBatch20x15.png")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.updateRigthBatch();
            }
        };

        updateRightBatchMi = new JMenuItem(updateRightBatch);
        updateRightBatchMi.setMnemonic(KeyEvent.VK_T);
        updateRightBatchMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK));

        // 删除(D)
        Action delete = new AbstractAction("删除(D)", CompareTreeNodeIcons.getInstance().getIcon("Delete20x15.png")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.deleteAction();
            }
        };

        deleteMi = new JMenuItem(delete);
        deleteMi.setMnemonic(KeyEvent.VK_D);
        deleteMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));


        // 保存(S)
        Action save = new AbstractAction("保存(S)", CompareTreeNodeIcons.getInstance().getIcon("Save20x15.png")) {
            private static final long serialVersionUID = 7678552486046381848L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.save();
            }
        };

        // Built with an accelerator but not added to the popup, so it is reached only through
        // bindHotkeys.
        saveMi = new JMenuItem(save);
        saveMi.setMnemonic(KeyEvent.VK_S);
        saveMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));


        // 复制节点数据(1)
        Action debugCopyData = new AbstractAction("复制节点数据(1)") {

            private static final long serialVersionUID = -7166740287624602439L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.debugCopyNodeData();
            }
        };

        // Like save, this item stays out of the popup and works only through its Ctrl+1 binding.
        this.debugMi = new JMenuItem(debugCopyData);
        this.debugMi.setMnemonic(KeyEvent.VK_1);
        this.debugMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK, true));

        // 按照"第一级"、"分割栏"、第二级"的顺序添加菜单项
        // 第一等级菜单项
        pm.add(openMi);
        // The popup order is: open, separator, the ignore and update items, separator, delete.
        pm.addSeparator();

        // 第二等级菜单项
        pm.add(ignoredMi);
        pm.add(updateLinkMi);
        pm.add(updateRightSingleMi);
        pm.add(updateRightBatchMi);

        // 第三等级菜单项
        pm.addSeparator();
        pm.add(deleteMi);

    }

    /**
     * <p>在指定位置显示菜单</p>
     * @param component :控件组件
     * @param x :坐标x
     * @param y :坐标y
     */
    public void show(Component component, int x, int y) {
        // The coordinates are relative to the given component.
        pm.show(component, x, y);
    }

    /**
     * <p>绑定组件快捷键与菜单快捷键一致化</p>
     * @param target :绑定快捷键的组件
     */
    public void bindHotkeys(JComponent target) {
        // All eight items are bound, including the ones missing from the popup.
        bindHotkeys(target, openMi);
        bindHotkeys(target, ignoredMi);
        bindHotkeys(target, updateLinkMi);
        bindHotkeys(target, updateRightSingleMi);
        bindHotkeys(target, updateRightBatchMi);
        bindHotkeys(target, deleteMi);
        bindHotkeys(target, saveMi);
        bindHotkeys(target, debugMi);
    }

    /**
     * <p>将菜单项的快捷键及动作注册到组件</p>
     * @param target :绑定快捷键的组件
     * @param item :提供快捷键和动作的菜单项
     */
    private void bindHotkeys(JComponent target, JMenuItem item) {

        Action action = item.getAction();
        // The action's display name serves as the ActionMap key, so item labels must stay unique
        // or a later binding overwrites an earlier action.
        Object actionKey = action.getValue(Action.NAME);
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work whenever the target's window has focus,
        // not only when the target itself does.
        target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(item.getAccelerator(), actionKey);
        target.getActionMap().put(actionKey, action);
    }


}
