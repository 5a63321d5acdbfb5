/*
 * One row of the action export log. It holds nine string columns and returns them either as a
 * table row array or as a timestamped text line for the log file. Row numbers come from a static
 * counter that is shared by all instances.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.portal.NewNewUI.Export.IExportLogBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导出Action日志Bean
 */
public class ExportActionLogBean implements IExportLogBean{
    private static final long serialVersionUID = 10086L;
    private String no = "1";// 序号（自增）
    /**
     * Static, so numbering continues across every instance: the eight-argument constructor
     * increments it and the no-argument constructor resets it.
     */
    private static int index = 1;// 默认从1开始
    /**
     * Defaults to "正常" and is replaced only when the constructor's condition holds.
     */
    private String exportState = "正常";// 导出状态（正常/失败）
    private String coding = "";
    private String name = "";// 名称
    private String CSRegister = "";// CS注册
    private String BSRegister = "";// BS注册
    private String type = "";// 类型
    private String description = "";// 描述
    private String category = "";// 所属分类
    private Date date = null;// 日期
    /**
     * Trailing space in the pattern separates the time from the dashes in getLogRowContent.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");


    /**
     * Builds a placeholder numbered "-1" through the nine-argument constructor, which does not
     * touch the counter, then resets the counter so the next numbered bean gets "1".
     */
    public ExportActionLogBean() {
        this("-1", "ExportActionLogBean 对象构建 但未设置值", "null", "null", "null", "null", "null", "null", "null");
        index = 1;
    }

    /**
     * Takes the current counter as the row number and then increments it; for example, with index
     * 3 the bean is numbered "3" and index becomes 4.
     */
    public ExportActionLogBean(String exportState, String coding, String name, String CSRegister, String BSRegister, String type,
            String description, String category) {
        this(index++ +"", exportState, coding, name, CSRegister, BSRegister, type, description, category);
    }

    /**
     * Takes the row number explicitly and leaves the shared counter untouched.
     */
    public ExportActionLogBean(String no,String exportState,String coding,String name, String CSRegister, String BSRegister, String type,
            String description,String category) {
        this.no = no;
        if (exportState!=null||!no.equals("-1")) {
            this.exportState = exportState;
        }
        this.coding = coding;
        this.name = name;
        this.CSRegister = CSRegister;
        this.BSRegister = BSRegister;
        this.type = type;
        this.description = description;
        this.category = category;
    }

    @Override
    public Object[] getLogRowObjcets() {
        // Column order for the nine-column log table; getInportLogRowObjcets returns the same
        // order without the category.
        Object[] obj = { no, exportState, coding, name, CSRegister, BSRegister, type, description, category };
        return obj;
    }

    public Object[] getInportLogRowObjcets() {
        Object[] obj = { no, exportState, coding, name, CSRegister, BSRegister, type, description };
        return obj;
    }

    public String getNo() {
        return no;
    }

    public String getExportState() {
        return exportState;
    }

    public String getName() {
        return name;
    }

    public String getCSRegister() {
        return CSRegister;
    }

    public String getBSRegister() {
        return BSRegister;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setExportState(String exportState) {
        this.exportState = exportState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCSRegister(String cSRegister) {
        CSRegister = cSRegister;
    }

    public void setBSRegister(String bSRegister) {
        BSRegister = bSRegister;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getLogRowContent() {
        // The timestamp is taken at each call, not at construction, giving "yyyy-MM-dd HH:mm:ss
        // ---------" followed by the bracketed fields.
        date = new Date();
        String info = format.format(date) + "---------";
        info += (" [序号=" + no + ", 导出状态=" + exportState + ", 编号=" + coding+ ", 名称=" + name + ", CS注册="
                + CSRegister + ", BS注册=" + BSRegister + ", 类型=" + type + ", 描述=" + description + ", 所属分类=" + category + "]");
        return info;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }
}
