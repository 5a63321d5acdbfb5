package com.taltatro.client.omd.statepool.ui;

import com.taltatro.client.omd.statepool.itf.InterState;
import com.taltatro.client.omd.statepool.pubimpl.InterStateManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * 描述:        应用范围弹出框
 */
public class UsedToDialog extends JDialog
{
    private static final long serialVersionUID = 6928791524390088183L;
    private JXTable utTable;
    private UtTableModel utTableModel;

    private JPanel northPanel;
    private JScrollPane scrollPane;

    private JTextField tfFilter;
    private JButton sel;

    /**
     * Applied in initUI: the header keeps its preferred width, and only its height is replaced.
     */
    private final int TABLE_HEADER_HEIGHT = 25;
    private final int ROW_HEIGHT = 30;

    private ArrayList<InterState> interVerList;
    private InterState interState;
    private ArrayList<String> usedList = null;
    private String name;

    public UsedToDialog(String name)
    {
        // initUI runs before name is set, so the table exists when initData fills it.
        initUI();
        this.name = name;
        initData();
    }

    private void initUI()
    {
        Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(700, 400);
        this.setTitle("应用范围");
        this.setModal(true);
        setLocationRelativeTo(null);

        northPanel = new JPanel();
        scrollPane = new JScrollPane();
        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        tfFilter = new JTextField(20);
        sel = new JButton("查询");
        northPanel.add(new JLabel("来源"));
        northPanel.add(tfFilter);
        northPanel.add(sel);
        sel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                initData();
            }
        });

        utTableModel = new UtTableModel();
        utTable = new JXTable(utTableModel);
        utTable.setRowHeight(ROW_HEIGHT);
        // 以设置首选宽度方式，当超过窗口宽度会出现滚动条
        utTable.setHorizontalScrollEnabled(true);
        utTable.setHighlighters(new Highlighter[] { HighlighterFactory.createAlternateStriping() });
        utTable.setSortable(false);
        JTableHeader tableHeader = utTable.getTableHeader();
        Dimension size = tableHeader.getPreferredSize();
        size.height = TABLE_HEADER_HEIGHT;
        tableHeader.setPreferredSize(size);

        scrollPane.setViewportView(utTable);
    }

    public void initData()
    {
        // Nothing is listed until a name is known.
        if(name == null)
        {
            return;
        }
        // A fresh list each call, so a new query replaces, rather than appends to, the previous
        // results.
        usedList = new ArrayList<String>();
        String filter = tfFilter.getText();
        interVerList = InterStateManager.getInstance().getInterVerList();
        // Implementations are asked in registration order, so rows follow that order.
        Iterator<InterState> i = interVerList.iterator();
        while (i.hasNext())
        {
            interState = i.next();
            ArrayList<String>  usedNameList = interState.getUsedNameList(name);
            // An implementation returning null contributes nothing for this pool.
            if(usedNameList == null)
            {
                continue;
            }
            for (int k = 0; k < usedNameList.size(); k++)
            {
                String usedName = usedNameList.get(k);
                // Prefix match: an empty filter keeps every name, and "ab" keeps "abc" but not
                // "cab".
                if(usedName.startsWith(filter))
                {
                    usedList.add(usedName);
                }
            }
        }

        // Resizing the model drops leftover rows from a longer earlier query before the remaining
        // rows are overwritten.
        utTableModel.setRowCount(usedList.size());
        utTable.setEditable(true);
        for (int i1 = 0; i1 < usedList.size(); i1++)
        {
            // The third column is left empty.
            utTable.setValueAt(name, i1, 0);
            utTable.setValueAt(usedList.get(i1), i1, 1);
        }
    }

    private void addListener()
    {
        tfFilter.getDocument().addDocumentListener(new DocumentListener()
        {
            // 查询框中的内容发生改变后进行的操作
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                initData();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                initData();
            }

            // 复杂文本
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                initData();
            }
        });
    }

}
