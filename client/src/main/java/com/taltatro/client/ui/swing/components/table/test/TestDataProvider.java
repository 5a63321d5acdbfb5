/*
 * Supplies fabricated rows for a table. getDatas builds one page of TestPO objects, numbered by
 * their position across all pages, and fixes the total at 10000. getNewRowNode turns each object
 * into a node keyed by the special column names. The first four keys get the object's fields, the
 * next three get random booleans, and every remaining key gets a generated ID. getClasses takes
 * the parent's class array and marks three entries, starting at index 6, as Boolean.
 */
package com.taltatro.client.ui.swing.components.table.test;

import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.utility.ObjectUtility;

import java.util.Random;

public class TestDataProvider extends AbstractVCIJTableDataProvider<TestPO> {

    private String[] specialColumns = null;

    @Override
    public String[] getSpecialColumns() {
        // The result is four fixed names plus 100 numbered ones, 104 in all. Splitting on ","
        // keeps the leading space of each numbered name.
        String columnString = "编码,名称,描述,其它";
        for (int i = 0; i < 100; i++) {
            columnString += ", 属性 " + String.valueOf(i + 1);
        }
        // The array is rebuilt and the field overwritten on every call.
        specialColumns = columnString.split(",");
        return specialColumns;
    }

    @Override
    public Class<?>[] getClasses() {
        classes = super.getClasses();
        // This writes indices 6, 7 and 8 of the parent's array, so that array needs at least nine
        // entries.
        int offset = 6;
        classes[offset++] = Boolean.class;
        classes[offset++] = Boolean.class;
        classes[offset++] = Boolean.class;
        return classes;
    }

    @Override
    public String[] getColumns() {
        return super.getColumns();
    }

    @Override
    public int getTotal() {
        // This returns the value that getDatas last assigned.
        return total;
    }

    private Random randmon = new Random();

    @Override
    public VCIJTableNode<TestPO> getNewRowNode(TestPO dataObj) {
        int column = 0;
        VCIJTableNode<TestPO> node = new VCIJTableNode<>(dataObj);
        String[] specialColumns = getSpecialColumns();
        node.setPropertyValue(specialColumns[column++], dataObj.getId());
        node.setPropertyValue(specialColumns[column++], dataObj.getName());
        node.setPropertyValue(specialColumns[column++], dataObj.getDesc());
        node.setPropertyValue(specialColumns[column++], dataObj.getOther());
        node.setPropertyValue(specialColumns[column++], randmon.nextBoolean());
        node.setPropertyValue(specialColumns[column++], randmon.nextBoolean());
        node.setPropertyValue(specialColumns[column++], randmon.nextBoolean());
        // After seven keys, column is 7 and moves in step with i. The loop fills the remaining 97
        // keys, up to index 103.
        for (int i = column; i < specialColumns.length; i++) {
            node.setPropertyValue(specialColumns[column++], ObjectUtility.getNewObjectID36());
        }
        return node;
    }

    @Override
    public TestPO[] getDatas(int pageIndex, int pageSize) {
        this.total = 10000;

        TestPO[] res = new TestPO[pageSize];
        for (int i = 0; i < res.length; i++) {
            TestPO po = new TestPO();
            // The index is 1-based across pages. For example, page 3 with size 20 starts at
            // (3-1)*20+0+1 = 41.
            int index = (pageIndex - 1) * pageSize + i + 1;
            String fixedValue = String.valueOf(index);
            po.setId(index);
            po.setName(ObjectUtility.getNewObjectID36());
            po.setName(fixedValue);
            po.setDesc(ObjectUtility.getNewObjectID36());
            po.setOther(ObjectUtility.getNewObjectID36());
            res[i] = po;
        }
        try {
            Thread.sleep(0L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return res;
    }
}
