/*
 * Form control that fills fields from a chosen reference object: a text field shows the value, and
 * a search button opens a dialog listing objects of another business type. The mapping comes from
 * the form item's style string, which is parsed once into customExpDefMap on the first click. The
 * dialog embeds a UILayoutPanel for the referenced type and context. On OK, the attribute values
 * of the single selected object are copied into this control and into sibling controls of the
 * enclosing ObjectAddEditPanel whose field names appear in the mapping, and the dialog is then
 * hidden.
 */
package com.taltatro.client.uif.engine.client.custom;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.PositionMessager;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.controls.AbstractCustomControl;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

public class ReferenceValueChooseCtl extends AbstractCustomControl implements ICustomDefine {

    private static final long serialVersionUID = 1L;

    /**
     * Only setValue assigns this field.
     */
    private String value = "";

    private VCIJTextField text = new VCIJTextField("");

    /**
     * Used as the dialog icon by RefObjChooseDailog.
     */
    private final Image img = VCISwingUtil.createImageIcon("search.png").getImage();

    private VCIJButton button = VCISwingUtil.createVCIJButton("", "", "选择参照对象", "search.png");


    public ReferenceValueChooseCtl() {
        super();
    }

    public ReferenceValueChooseCtl(PRMItem item) {

        super(item);
        // The control is editable unless the item's flag is exactly "1"; field initializers have
        // already run at this point, so this assignment replaces the default true.
        this.editable = !item.getItemIsEditable().equals("1");
        // init must come after the flag assignment, because it attaches the click listener only
        // when editable is true.
        init();
        setEditable(editable);

        if (editable) {
            button.setEnabled(true);
        } else {
            // Read-only mode also stops typing, which setEditable alone does not do.
            text.setEditable(false);
            button.setEnabled(false);
        }
    }

    /**
     * The no-argument constructor does not call this, so a control built that way has no layout or
     * children until init is called.
     */
    protected void init() {
        setLayout(new BorderLayout());

        add(text, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        if (editable) {

            // The listener is attached only if editable was true when init ran; a later
            // setEditable(true) enables the button but adds no listener.
            button.addMouseListener(new MouseListener() {

                @Override
                public void mouseReleased(MouseEvent arg0) {
                }

                @Override
                public void mousePressed(MouseEvent arg0) {
                }

                @Override
                public void mouseExited(MouseEvent arg0) {
                }

                @Override
                public void mouseEntered(MouseEvent arg0) {
                }

                @Override
                public void mouseClicked(MouseEvent arg0) {
                    // Rechecked on every click, so calling setEditable(false) after construction
                    // stops the dialog from opening.
                    if (!editable) {
                        return;
                    }
                    // Exceptions from validation or from dialog setup are printed, and the click
                    // then ends without further effect.
                    try {
                        showRefObjChooseDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        
        // Null and empty both clear the field; value is then read back from the text field, so the
        // two stay equal.
        if (value != null && !"".equals(value)) {
            text.setText(value);
        }else{
            text.setText("");
        }
        this.value = text.getText();

    }

    @SuppressWarnings("unchecked")
    protected ICustomAttributeInteceptor getCustomInteceptorInstance() {
        ICustomAttributeInteceptor res = null;
        Object obj = null;
        String className = getPRMItem().getItemValue();

        try {
            if (className == null || "".equals(className)) {
                return res;
            }

            Class temClass = Class.forName(className);
            obj = temClass.getConstructor().newInstance();

            if (obj == null) {
                return res;
            }

            if (obj instanceof ICustomAttributeInteceptor) {
                res = (ICustomAttributeInteceptor) obj;
                res.setCustomControl(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return res;
    }

    @Override
    @SuppressWarnings("rawtypes") 
    public void getCustomValue(String type, Map<String, PRMItem> itemMap, List<Map<String, String>> resultList) throws PLException {

       

    }

    /**
     * Created anew inside the invokeLater task on each open, so it is null until the first dialog
     * is shown.
     */
    private RefObjChooseDailog dialog = null;

    /**
     * Keys keep the case in which they were written, but setChooseRecObjToControl looks them up
     * with lower-cased field names, so field keys must be written in lower case to match.
     */
    private Map<String, String> customExpDefMap = new HashMap<String, String>();
    /**
     * Validation cache: null means not yet checked, empty means the definition is valid, and any
     * other text is the error that every later click shows without parsing again.
     */
    private String validDefEstimateContent = null;
    public void showRefObjChooseDialog() throws Exception {
        if (validDefEstimateContent != null && !validDefEstimateContent.equals("")) {
            VCIJOptionPane.showError(dialog, validDefEstimateContent);
            return;
        }
        if (validDefEstimateContent == null) {
            validDefEstimateContent = "";
            PRMItem item = this.getPRMItem();
            String customExpDef = item.getItemStyle();//"type=QO;context=QueryRoot;buscode=CODE;chscode=code;cusbuscode=cusCode"
            // A blank style, or one lacking any of "type", "context", an equals sign or a
            // semicolon, is rejected before it is split.
            if (customExpDef == null || customExpDef.equals("")) {
                validDefEstimateContent = "请在当前表单字段定义的\"附加属性\"中进行该自定义控件扩展定义;\r\n扩展定义格式:\"type=参照的业务类型名;context=UI上下文名称;当前对象字段0=参照对象属性0;当前对象字段1=参照对象属性1;...\"";
            } else if (customExpDef.indexOf("type") < 0 || customExpDef.indexOf("context") < 0
                    || customExpDef.indexOf("=") < 0 || customExpDef.indexOf(";") < 0) {
                validDefEstimateContent = "当前表单字段在\"附加属性\"中进行该自定义控件的扩展定义有误;\r\n扩展定义格式:\"type=参照的业务类型名;context=UI上下文名称;当前对象字段0=参照对象属性0;当前对象字段1=参照对象属性1;...\"";
            } else {
                // Example: "type=Part;context=Main;name=title" gives type=Part, context=Main and
                // name=title, so it passes. Pieces that do not split into exactly two parts are
                // dropped, and a repeated key keeps its first value.
                String[] strings = customExpDef.split(";");
                for (int i = 0; i < strings.length; i++) {
                    String[] defItem = strings[i].trim().split("=");
                    if (defItem.length == 2 && !customExpDefMap.containsKey(defItem[0].trim())) {
                        customExpDefMap.put(defItem[0].trim(), defItem[1].trim());
                    }
                }
                // Requiring three entries means at least one field mapping besides type and
                // context, so "type=Part;context=Main" alone is reported as an error.
                if (!customExpDefMap.containsKey("type") || !customExpDefMap.containsKey("context")
                        || customExpDefMap.size() < 3) {
                    validDefEstimateContent = "当前表单字段在\"附加属性\"中进行该自定义控件的扩展定义有误;\r\n扩展定义格式:\"type=参照的业务类型名;context=UI上下文名称;当前对象字段0=参照对象属性0;当前对象字段1=参照对象属性1;...\"";
                }
            }

            if (!validDefEstimateContent.equals("")) {
                VCIJOptionPane.showError(dialog, validDefEstimateContent);
                return;
            }
        }

        // The dialog is built, sized to 700 by 500 and centred on the client frame later, on the
        // Swing event thread.
        VCISwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog = new RefObjChooseDailog();
                dialog.init();
                dialog.setSize(700, 500);
                dialog.setLocationRelativeTo(ClientContextVariable.getFrame());
                dialog.setVisible(true);
            }
        }, 0);
    }

    public VCIJTextField getText() {
        return text;
    }

    /**
     * Shows a timed message whose duration comes from the PromptMessage.DisplayTime setting; it
     * falls back to 3000 when the setting is blank or is not an integer.
     */
    private static void showMessage(String message) {
        int displayTime=3000;
        String displayTimeStr=ConfigUtils.getConfigValue("PromptMessage.DisplayTime");
        if (displayTimeStr==null||displayTimeStr.trim().equals("")){
            displayTimeStr="3000";
        }
        try{
            displayTime= Integer.parseInt(displayTimeStr.trim());   
        }catch(Exception e){
            
        }           
        
        PositionMessager msger=new PositionMessager();
        msger.setShowTimes(displayTime);
        msger.show(message);

    }

    /**
     * Declared as an inner class so it can use the enclosing control's icon and panel builders;
     * init must run before the dialog is shown.
     */
    private class RefObjChooseDailog extends VCIJDialog {
        public RefObjChooseDailog() {
            super(ClientContextVariable.getFrame(),true);
        }

        public void init() {
            setTitle("参照对象选择");
            setIconImage(img);
            setLayout(new BorderLayout());
            add(getCenterDataPanel(), BorderLayout.CENTER);
            add(getSouthButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Layout panel inside the open dialog; ok reads the current selection from it.
     */
    private UILayoutPanel uipl = null;

    private VCIJPanel getCenterDataPanel() {
        VCIJPanel pal = new VCIJPanel(new BorderLayout());

        // The target keys and the from keys both receive the referenced type and context.
        // map.get("oid") runs before any oid is put, so oid and fromObjectId hold null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", customExpDefMap.get("type"));
        map.put("context", customExpDefMap.get("context"));
        map.put("oid", map.get("oid"));

        map.put("fromType", customExpDefMap.get("type"));
        map.put("fromContext", customExpDefMap.get("context"));
        map.put("fromObjectId", map.get("oid"));

        uipl = getUILayoutPanel(map);
        pal.add(uipl, BorderLayout.CENTER);

        return pal;
    }

    private UILayoutPanel getUILayoutPanel(HashMap<String, String> map) {
        // Lets the reference UI resolve values against the form that contains this control: when
        // an enclosing ObjectAddEditPanel has a region panel with a base layout panel, that
        // panel's value replaces the dialog's own.
        UILayoutPanel uipl = new UILayoutPanel(map) {

            private static final long serialVersionUID = 7167045011920499526L;

            @Override
            public String getValue(String key) {
                String value = super.getValue(key);
                ObjectAddEditPanel compt = getOwnedObjectAddEditPanel();
                if (compt != null && compt.getRegionPanel() != null && compt.getRegionPanel().getBaseLayoutPanel() != null) {
                    value = compt.getRegionPanel().getBaseLayoutPanel().getValue(key);
                }
                return value;
            }
        };

        uipl.setDataValueMap(map);
        uipl.prep();
        uipl.initMainPanel();

        return uipl;
    }

    /**
     * Walks up the Swing parent chain from the parent component and returns the nearest
     * ObjectAddEditPanel, or null when the control is not inside one.
     */
    private ObjectAddEditPanel getOwnedObjectAddEditPanel() {
        ObjectAddEditPanel res = null;
        Component compt = this.getParentComponent();
        while (compt != null) {
            if (compt instanceof ObjectAddEditPanel) {
                res = (ObjectAddEditPanel) compt;
                break;
            }

            compt = compt.getParent();
        }
        return res;
    }

    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel();

        VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
        VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");

        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        pal.add(btnOk);
        pal.add(btnCancel);

        return pal;

    }

    private void ok() {
        // The selection source is the first non-null of the main data panel, the tab panel and the
        // navigator panel. Only tables and trees yield a selection, so any other component ends in
        // the "select data first" error.
        Component compt = this.uipl.getMainDataPanel();
        if (compt == null) {
            compt = this.uipl.getTabPanel();
            if (compt == null) {
                compt = this.uipl.getNavigatorPanel();
            }
        }

        Object[] objs = null;
        if (compt instanceof TablePanel) {
            TablePanel tablePanel = (TablePanel) compt;
            objs = tablePanel.getTablePanelModel().getSelectObjects();
        } else if (compt instanceof TreePanel) {
            TreePanel treePanel = (TreePanel) compt;
            objs = treePanel.getDataModel().getSelectObjects();
            // A tree node whose master object is a String is treated as the root and cannot be
            // chosen.
            if (objs != null && objs.length > 0 && (objs[0]) instanceof IDataNode
                    && ((IDataNode) objs[0]).getMaterObject() instanceof String) {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "不能选择根节点");
                return;
            }
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        if (objs != null && objs.length > 0) {

            // Exactly one selected object is accepted.
            if (objs.length > 1) {
                VCIJOptionPane.showError(dialog, "一次只能选择一条数据！");
                return;
            }

            // A selection that is not an IDataNode passes an empty map on, so mapped fields
            // receive null or empty values.
            if (objs[0] instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) objs[0];
                valueMap = dataNode.getValueMap();
                // When the node carries no value map, the attributes are read from the wrapped
                // link object or business object instead.
                if (valueMap == null || valueMap.size() == 0) {
                    Object obj = dataNode.getMaterObject();
                    if (obj instanceof ClientLinkObject) {
                        valueMap = CBOHelper.getLOValueMap(((ClientLinkObject) obj).getLinkObject());
                    } else if (obj instanceof ClientBusinessObject) {
                        valueMap = CBOHelper.getBOValueMap(((ClientBusinessObject) obj).getBusinessObject());
                    }
                }
            }
            setChooseRecObjToControl(valueMap);
            return;
        }

        VCIJOptionPane.showError(dialog, "请先选择数据！");
    }

    /**
     * refObjValMap maps reference attribute names to values, and customExpDefMap maps lower-case
     * field names to those attribute names.
     */
    private void setChooseRecObjToControl(Map refObjValMap) {
         ObjectAddEditPanel compt = this.getOwnedObjectAddEditPanel();
         PRMItem item = getPRMItem();
         Map<String, String> map = refObjValMap;
         
        // Example: with the mapping name=title and this item's field named Name, the text becomes
        // the selected object's title, or is cleared when title is absent.
        String curfieldValue = item.getItemField().toLowerCase();
        if(customExpDefMap.containsKey(curfieldValue)){
            String newVal = map.get(customExpDefMap.get(curfieldValue));
            this.setValue(newVal);
        }
        
        // No other fields are filled if the control is not inside an ObjectAddEditPanel.
        HashMap<String, Component> ctrlComptMap = compt != null ? compt.getCtrlComptMap() : new HashMap<String, Component>();
        Iterator<String> it = ctrlComptMap.keySet().iterator();
        while (it.hasNext()) {
            String itemFieldName = it.next();
            Object obj = ctrlComptMap.get(itemFieldName);
            if (obj == null) {
                   continue;
            }
            // Only controls whose lower-cased field name is a mapping key are changed; unmapped
            // controls keep their values.
            if (customExpDefMap.containsKey(itemFieldName.toLowerCase())) {
                String attrName = customExpDefMap.get(itemFieldName.toLowerCase());
                String newVal = "";
                // An attribute written as a@b, with the @ not at the start, joins two values with
                // a comma: a=Bolt and b=B1 give "Bolt,B1". If either value is missing, the control
                // gets an empty string, and any parts after the second are ignored.
                if(attrName!=null&&attrName.indexOf("@")>0){
                    String[] strs=attrName.split("@");
                    if(map.containsKey(strs[0])&&map.containsKey(strs[1])){
                        newVal = map.get(strs[0])+","+map.get(strs[1]);
                    }
                }else{
                    newVal = map.get(attrName);
                }

                // Custom controls are updated through setValue and text components through
                // setText; combo boxes are left unchanged.
                if (obj instanceof AbstractCustomControl) {
                        AbstractCustomControl comp = (AbstractCustomControl) obj;
                        comp.setValue(newVal);
                      
                } else if (obj instanceof JTextComponent) {
                             ((JTextComponent) obj).setText(newVal);

                } else if (obj instanceof VCIJComboBox) {

                } // end if
            }
        }// end while
        // Reached only after every mapped field has been written, so an exception above leaves the
        // dialog open.
        this.close(VCIJDialog.DialogResult.OK);
    }
    /**
     * 设置事件信息
     * @param propertyName
     * @param oldValue
     * @param newValue
     */
    public void firePropertyChangeManual(String propertyName, String oldValue,Map<String, String> newValue) {
        // Makes the protected Component property change event callable from outside, with a map as
        // the new value, so that other classes can notify this control's listeners.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    private void cancel() {
        this.close(VCIJDialog.DialogResult.CANCEL);
    }

    /**
     * Hides the dialog after recording the result; the dialog object stays in the field until the
     * next open replaces it.
     */
    private void close(VCIJDialog.DialogResult dialogRes) {
        dialog.setDialogResult(dialogRes);
        dialog.setVisible(false);
    }
    private boolean editable = true;

	/**
	 * Changes only the flag and the button; the text field keeps the editability the constructor
	 * gave it.
	 */
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		button.setEnabled(editable);
		
	}

	/**
	 * Disabling also turns editing off, so the click handler ignores clicks, and it greys out the
	 * text field.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEditable(enabled);
		text.setEnabled(enabled);
		
	}

	
}
