/*
 * Second and last step of a guided import wizard: it runs the import chosen in the earlier step
 * and shows and logs the result. initUI reads the import tree and the chosen file path from the
 * wizard's shared data, builds the log file name beside that file and then calls initData.
 * initData writes one timestamped log line and one table row for each selected entry, sends the
 * matching QTD definitions to the QTD service and then saves every QTInfo through the same
 * service. The shared-data map is the only link to the earlier step, so its keys must match the
 * ones stored there.
 */
package com.taltatro.client.oq.ui.qtimport;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.portal.UI.dialog.VCIGuideStepPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 查询模板执行操作步骤[2/2]
 * 显示[导入查询方案执行操作并生成日志记录]
 */
public class QTImpQTStep2Panel extends VCIGuideStepPanel {

    private static final long serialVersionUID = 1L;
    private JLabel lblModelFileFullPath;
    /**
     * Created at declaration so the constructor can place it in the layout before the table is
     * built and set as its view.
     */
    private JScrollPane scrollPane = new JScrollPane( );
    /**
     * initData writes the log to this path, so it relies on initUI having replaced the placeholder
     * first.
     */
    private String logFileName = "..."; //日志导出路径
    /**
     * Taken from shared data in initUI and used there only to build the log file name.
     */
    private QTImportTree importTree = null;

    /**
     * Create the panel.
     */
    public QTImpQTStep2Panel( ) {
        // Four columns, where only column 2 (the path label) takes extra width, and only row 1
        // (the table) takes extra height; the trailing Double.MIN_VALUE weights close the arrays,
        // and only row 0 gets a fixed height of 25.
        GridBagLayout gridBagLayout = new GridBagLayout( );
        gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0 };
        int[] _rowHeights = new int[3];
        _rowHeights[0] = 25;
        gridBagLayout.rowHeights = _rowHeights;
        gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        setLayout( gridBagLayout );

        // Blank labels in columns 0 and 3 pad the header row on both sides.
        JLabel label = new JLabel( " " );
        GridBagConstraints gbc_label = new GridBagConstraints( );
        gbc_label.insets = new Insets( 0, 0, 5, 5 );
        gbc_label.gridx = 0;
        gbc_label.gridy = 0;
        add( label, gbc_label );

        JLabel label_1 = new JLabel( "导入模型文件:" );
        GridBagConstraints gbc_label_1 = new GridBagConstraints( );
        gbc_label_1.insets = new Insets( 0, 0, 5, 5 );
        gbc_label_1.gridx = 1;
        gbc_label_1.gridy = 0;
        add( label_1, gbc_label_1 );

        lblModelFileFullPath = new JLabel( "..." );
        GridBagConstraints gbc_lblModelFileFullPath = new GridBagConstraints( );
        gbc_lblModelFileFullPath.anchor = GridBagConstraints.WEST;
        gbc_lblModelFileFullPath.insets = new Insets( 0, 0, 5, 5 );
        gbc_lblModelFileFullPath.gridx = 2;
        gbc_lblModelFileFullPath.gridy = 0;
        add( lblModelFileFullPath, gbc_lblModelFileFullPath );

        JLabel label_2 = new JLabel( " " );
        GridBagConstraints gbc_label_2 = new GridBagConstraints( );
        gbc_label_2.insets = new Insets( 0, 0, 5, 0 );
        gbc_label_2.gridx = 3;
        gbc_label_2.gridy = 0;
        add( label_2, gbc_label_2 );

        // Spans columns 1 and 2 on row 1, so the table lines up under the caption and the path
        // label.
        GridBagConstraints gbc_scrollPane = new GridBagConstraints( );
        gbc_scrollPane.gridwidth = 2;
        gbc_scrollPane.insets = new Insets( 0, 0, 0, 5 );
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 1;
        add( scrollPane, gbc_scrollPane );

        table = new JTable( );
        // Starts with one row of four nulls; initData removes it before adding real rows.
        table.setModel( new DefaultTableModel(
                new Object[][] {
                        { null, null, null, null },
                },
                new String[] {
                        "\u5E8F\u53F7", "\u5BFC\u5165\u72B6\u6001", "\u67E5\u8BE2\u65B9\u6848\u540D\u79F0", "\u6240\u5C5E\u7C7B\u578B\u540D\u79F0"
                } ) {
            private static final long    serialVersionUID = 1L;
            boolean[]            columnEditables  = new boolean[] {
                    false, false, false, false,
            };

            // Every entry is false, so no cell in the four columns can be edited.
            public boolean isCellEditable( int row, int column ) {
                return columnEditables[column];
            }
        } );
        table.getColumnModel( ).getColumn( 0 ).setResizable( false );
        table.getColumnModel( ).getColumn( 0 ).setPreferredWidth( 35 );
        table.getColumnModel( ).getColumn( 1 ).setPreferredWidth( 85 );
        table.getColumnModel( ).getColumn( 2 ).setPreferredWidth( 158 );
        table.getColumnModel( ).getColumn( 3 ).setPreferredWidth( 173 );
        scrollPane.setViewportView( table );
    }

    @Override
    public QTImpQTStep1Panel getPreStepUI( ) {
        // Narrows the inherited previous step to the step-1 panel; gives null when there is no
        // previous step.
        if( super.getPreStepUI( ) != null ) {
            return (QTImpQTStep1Panel)super.getPreStepUI( );
        }
        return null;
    }

    @Override
    public void initUI( ) {
        importTree = (QTImportTree)this.getGuidCommonShareData( ).get( "importTree" );
        String filePath = (String)this.getGuidCommonShareData( ).get( "filePath" );
        // Keeps only the directory part of the chosen import file, so the log is written beside
        // it (split on the platform's file separator).
        filePath = filePath.substring(0,filePath.lastIndexOf(File.separator));
        //日志文件的存放路径
        Long currentTimes = System.currentTimeMillis();
        // The log name is built from the import file's directory and the current time in
        // milliseconds, and shown in the header label.
        logFileName = importTree.getExportDataFileName(filePath,currentTimes);
        lblModelFileFullPath.setText( logFileName );
        // Entering this step runs the import at once, with no further confirmation.
        initData( );
    }

    @Override
    public void initData( ) {
        DefaultTableModel tblModel = (DefaultTableModel)table.getModel( );
        // Clears all rows so that re-entering the step shows only the current selection.
        while( tblModel.getRowCount( ) > 0 )
            tblModel.removeRow( 0 );
        // Declared outside the try so the finally block can flush and close it whatever happens.
        PrintWriter logFileWriter = null;
        try{

            // The shared-data keys must match the ones the earlier step stores; a missing key
            // yields null here and the NullPointerException is reported by the catch below.
            List<Object[ ]> selectedQTs = (List<Object[ ]>)getGuidCommonShareData( ).get( "selectedQTs" );
            Map<String, QTD[]> norepQTDs = (Map<String, QTD[]>)getGuidCommonShareData( ).get( "selectedQTDs" );
            Map<String, QTInfo> allQTs = (Map<String, QTInfo>)getGuidCommonShareData( ).get( "importData" );
            // Keeps only the definitions whose type key matches some plan being imported.
            Map<String, QTD[]> newNorepQTDs = getnewNorepQTDs(norepQTDs,allQTs);
            Set<Entry<String, QTInfo>> pLQts = allQTs.entrySet();
            Set<Entry<String, QTD[]>> pLActions = newNorepQTDs.entrySet();
            System.out.println( allQTs );
            File logFile = new File( logFileName );
            // Creates or truncates the log file; if it cannot be opened the exception goes to the
            // catch, and nothing is shown or imported.
            logFileWriter = new PrintWriter( logFile );
            //显示导入的查询方案并且在日志中记录
            for( int i = 0; i < selectedQTs.size( ); i++ ) {
                // Each selected entry must hold at least four elements, read as fields 0 to 3 for
                // both the log line and the table row.
                logFileWriter.println( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss " ).format( new Date( ) ) + " " +
                        "[序号=" + selectedQTs.get( i )[0] + ", 导出状态=" + selectedQTs.get( i )[1] + ", 查询方案名称=" + selectedQTs.get( i )[2] + ", 所属类型名称=" + selectedQTs.get( i )[3] + "]" );
                tblModel.addRow( selectedQTs.get( i ) );
            }
            //导入所属类型在导入数据中的查询条件
            if (newNorepQTDs.size() != 0){
                for (Entry<String, QTD[]> entry : pLActions) {
                    for( QTD qtd : entry.getValue()) {
                        // Definitions are added before any plan is saved; a false result only
                        // shows a message and the loop continues with the next one.
                        boolean success = ServiceProvider.getOMDService( ).getQTDService( ).addQTD( qtd );
                        if( !success )
                            VCIJOptionPane.showMessage( this, qtd.name +"导入失败！" );
                    }
                }
            }
            //写入数据库
            if (allQTs.size() != 0){
                for (Entry<String, QTInfo> entry : pLQts) {
                    QTInfo qtWrapper = entry.getValue();
                    // A false result shows the plan's name and continues; an exception stops the
                    // remaining saves and ends in the generic message below.
                    boolean success = ServiceProvider.getOMDService( ).getQTDService( ).saveQT( qtWrapper );
                    if( !success )
                        VCIJOptionPane.showMessage( this, qtWrapper.qtName +"导入失败！" );
                }
            }
        }catch( Exception e ){
            // Any exception ends the whole import; log lines written so far are still flushed in
            // the finally block.
            VCIJOptionPane.showMessage( this, "查询模板导入异常！" );
            e.printStackTrace( );
        }finally{
            try{
                if( logFileWriter != null ) {
                    logFileWriter.flush( );
                    logFileWriter.close( );
                }
            }catch( Exception e ){
                VCIOptionPane.showMessage( LogonApplication.frame, "日志写出异常异常！" );
                e.printStackTrace( );
            }

        }
    }

    /**
     * Keeps each entry of norepQTDs whose key equals the btmName of at least one plan. Example:
     * keys A and B with plans of btmName A, A and C give a map holding only A; the second A simply
     * puts the same value again.
     */
    private Map<String, QTD[]> getnewNorepQTDs(Map<String, QTD[]> norepQTDs, Map<String, QTInfo> allQTs) {
        Map<String, QTD[]> map = new HashMap<String, QTD[]>();
        Set<Entry<String, QTInfo>> pLQts = allQTs.entrySet();
        Set<Entry<String, QTD[]>> pLActions = norepQTDs.entrySet();
        for (Entry<String, QTD[]> entrys : pLActions) {
            for (Entry<String, QTInfo> entry : pLQts) {
                if (entry.getValue().btmName.equals(entrys.getKey())){
                    map.put(entrys.getKey(), entrys.getValue());
                }
            }
        }
        return map;
    }

    public String getStepName( ) {
        return "第二步:查询模板导入结果";
    }

    public boolean isPreBtnVisible( ) {
        return true;
    }

    public String getPreBtnText( ) {
        return "上一步";
    }

    public boolean doPreBtnAction( ) {
        // Rebuilds the previous step's view from shared data before the wizard moves back.
        VCIGuideStepPanel nextStepUI = this.getPreStepUI( );
        nextStepUI.initUI( );
        return true;
    }

    /**
     * No next step exists; the wizard is ended with the cancel button, labelled as finish.
     */
    public boolean isNextBtnVisible( ) {
        return false;
    }

    public String getNextBtnText( ) {
        return null;
    }

    public boolean doNextBtnAction( ) {
        return true;
    }

    public boolean isCancelBtnVisible( ) {
        return true;
    }

    public String getcancelBtnText( ) {
        return "完成";
    }

    String dialogProcess = "";

    /**
     * 窗口的操作进度
     */
    public String getDialogProcess( ) {
        // Fixed text, as this is always step 2 of 2.
        dialogProcess = "[第2步/共2步]";
        return dialogProcess;
    }

    /**
     * Assigned once in the constructor and read by initData.
     */
    private JTable table;
}
