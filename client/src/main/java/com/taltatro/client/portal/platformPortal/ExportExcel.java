/*
 * Writes a list of portal VI definitions to an .xls workbook chosen by the user, together with
 * side .txt files that hold long text. Sheet "portalvi" gets one row per VI: type name, VI name,
 * VI type, type flag, the name of a file holding its PRM text, its attribute names, and, when
 * found, its query template name, template text file and business type. Sheet "QTD" gets the query
 * template definitions of each VI's business or link type. Each side file sits next to the
 * workbook and is named after it plus a random id. The workbook is written only after every VI is
 * processed. The method returns false on cancel, on a PRM file error, or on a workbook write
 * error.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 平台门户元数据导出到Excel中
 */
public class ExportExcel {

    List<PortalVI> objList;

    public ExportExcel(List<PortalVI> objList) {
        this.objList = objList;
    }

    public boolean export(){
        // Becomes both the workbook path and the prefix of every side file name.
        String xfileName="";
        String prmFileName="";
        JFileChooser jf = new JFileChooser();
        jf.setDialogTitle("打开");
        // Removes the default all-files filter, so only the .xls filter below is offered.
        jf.removeChoosableFileFilter(jf.getFileFilter());
        // 过滤器默认是全部文件
        jf.setFileFilter(new FileFilter() {

            @Override
            public String getDescription() {
                //扩展名
                return "xls";
            }

            @Override
            public boolean accept(File f) {
                // 只显示目录和以.xls结尾命名的文件
                if (f.isDirectory() || f.getName().endsWith(".xls")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        int i = jf.showOpenDialog(LogonApplication.frame);
        // 如果按取消，返回值是1,不导出
        if (i == JFileChooser.APPROVE_OPTION) {
            File file = jf.getSelectedFile();
            xfileName=file.getAbsolutePath();
            // For example, "C:\out\meta" becomes "C:\out\meta.xls"; a name that already ends in
            // ".xls" is kept as is.
            if (!xfileName.endsWith(".xls")) {
                xfileName=xfileName+".xls";
            }
        } else {
            return false;
        }
        HSSFWorkbook workbook=new HSSFWorkbook();
        HSSFSheet sheet=workbook.createSheet();
        // setSheetName uses the creation index, so index 0 is the first sheet and index 1 is the
        // QTD sheet created next.
        workbook.setSheetName(0,"portalvi");
        //存储QTD数据的sheet
        HSSFSheet qtdSheet=workbook.createSheet();
        workbook.setSheetName(1,"QTD");
        for (int j = 0; j < objList.size(); j++) {
            // Row index equals list index, so row 0 holds the first VI and there is no header row.
            HSSFRow row=	sheet.createRow(j);
            PortalVI portalVI=objList.get(j);
            HSSFCell cell=row.createCell(0);
            cell.setCellValue(portalVI.typeName);
            cell=row.createCell(1);
            cell.setCellValue(portalVI.viName);
            cell=row.createCell(2);
            // viType and typeFlag are ints, stored as numeric cells.
            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
            cell.setCellValue(portalVI.viType);
            cell=row.createCell(3);
            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
            cell.setCellValue(portalVI.typeFlag);
            // Cell 4 gets its value only after the PRM side file is written.
            cell=row.createCell(4);
            String prmStr=portalVI.prm;
            String qtName="";
            // For form VIs (viType 0), any PRM item whose itemInObj equals the id of a VI of the
            // same type is rewritten as "typeName:viName". For example, an id pointing at VI
            // "list1" of type "part" becomes "part:list1", so the reference goes by name rather
            // than id. The VI array is fetched from the service again for each item.
            if(portalVI.viType==0){
                PRM prmObj=UITools.getPRM(prmStr);
                List<PRMItem> prmItemList=prmObj.getPrmItemList();
                qtName=prmObj.getFormQtName();
                for(int index = 0; index < prmItemList.size(); index++){
                    PRMItem pit=prmItemList.get(index);
                    PortalVI[] portalViInfos=new PortalVI[]{};
                    try {
                        portalViInfos = UITools.getService().getPortalVIArrayByTypeName(portalVI.typeName);
                        for (PortalVI pv : portalViInfos) {
                            if(pit.getItemInObj().equals(pv.id)){
                                pit.setItemInObj(portalVI.typeName+":"+pv.viName);
                            }
                        }
                    } catch (PLException e) {
                        // On a service error the item keeps its id and the loop moves on.
                        e.printStackTrace();
                    }
                }
                try {
                    // Serialises the modified PRM again; if that throws, prmStr keeps the
                    // unmodified text.
                    prmStr=UITools.getPRMText(prmObj);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }else if(portalVI.viType==1){
                PRM prmObj=UITools.getPRM(prmStr);
                qtName=prmObj.getFormQtName();
            }
            //生成包含PRM文本内容的txt文件
            prmFileName=ObjectUtility.getNewObjectID36()+".txt";
            String prmFileAllName=xfileName+"."+prmFileName;
            BufferedWriter clobBW=null;
            try {
                File prmFile=new File(prmFileAllName);
                if(!prmFile.exists()){
                    prmFile.createNewFile();
                }
                clobBW=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(prmFile),"Utf-8"));
                clobBW.write(prmStr);
                clobBW.flush();
                cell.setCellValue(prmFileName);
            } catch (IOException e2) {
                e2.printStackTrace();
                // Aborts the whole export. The workbook is never written, but side files from
                // earlier rows stay on disk.
                return false;
            }finally{
                if(clobBW!=null){
                    try {
                        clobBW.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // These names drive the QTD lookups below; each stays "" when its branch does not run.
            String btmname="";
            String linkname="";
            AttributeDef[] btAbItems=new AttributeDef[0];
            // typeFlag 0 reads attributes of a business type. typeFlag 1 resolves a link type and
            // sets both btmname and linkname to its name.
            if(portalVI.typeFlag==0){
                btmname=portalVI.typeName;
                btAbItems=BtmProvider.getInstance().getBtAbItems(btmname);
            }else if(portalVI.typeFlag==1){
                try {
                    LinkType linkType=LinkTypeProvider.getInstance().getLinkTypeByName(portalVI.typeName);
                    btmname=linkType.name;
                    linkname=linkType.name;
                    ApProvider.getInstance();
                    btAbItems=ApProvider.getAttribItemsByNames(LinkTypeProvider.getInstance().getAbNames(linkType));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            String attr="";
            // btAbItems stays empty when typeFlag is neither 0 nor 1 or the link lookup failed.
            for (AttributeDef ait : btAbItems) {
                attr=attr+ait.name+",";
            }
            cell=row.createCell(5);
            // Joins the names with commas and drops the trailing one, so "a,b," becomes "a,b"; no
            // attributes gives "".
            if(attr==null||"".equals(attr)){
                cell.setCellValue("");
            }else{
                cell.setCellValue(attr.substring(0,attr.length()-1));
            }

            BufferedWriter qtbw=null;
            try {
                //获得关联的查询模板QTInfo,生成包含其文本的txt文件
                QTInfo qt=ServiceProvider.getOMDService().getQTDService().getQT(qtName);
                // Cells 6 to 8 are filled only when a template is found: its name, the side file
                // holding its text, and its business type.
                if(qt!=null){
                    cell=row.createCell(6);
                    cell.setCellValue(qtName);
                    cell=row.createCell(7);
                    String qtFileName=ObjectUtility.getNewObjectID36()+".txt";
                    String qtFileNameAllName=xfileName+"."+qtFileName;
                    File prmFile=new File(qtFileNameAllName);
                    if(!prmFile.exists()){
                        prmFile.createNewFile();
                    }
                    qtbw=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(prmFile),"utf-8"));
                    qtbw.write(qt.qtText);
                    qtbw.flush();
                    cell.setCellValue(qtFileName);
                    cell=row.createCell(8);
                    cell.setCellValue(qt.btmName);
                }


                //获得QTD数据存到第二个Sheet中
                QTD[] qtdsByBtmName=ServiceProvider.getOMDService().getQTDService().getBizTypeQTDs(btmname);
                for (int k = 0; k < qtdsByBtmName.length; k++) {
                    // Rows start at 0 for every VI, so each VI's QTDs are written over the rows
                    // left by the previous VI.
                    HSSFRow qtdRow=	qtdSheet.createRow(k);
                    QTD qtd=qtdsByBtmName[k];
                    HSSFCell qtdCell=qtdRow.createCell(0);
                    qtdCell.setCellValue(qtd.btmName);
                    qtdCell=qtdRow.createCell(1);
                    qtdCell.setCellValue(qtd.linkTypeName);
                    qtdCell=qtdRow.createCell(2);
                    qtdCell.setCellValue(qtd.name);
                    qtdCell=qtdRow.createCell(3);
                    String qtdattr="";
                    for (String str : qtd.abNames) {
                        qtdattr=qtdattr+str+",";
                    }
                    if(qtdattr==null||"".equals(qtdattr)){
                        qtdCell.setCellValue("");
                    }else{
                        qtdCell.setCellValue(qtdattr.substring(0,qtdattr.length()-1));
                    }
                }

                // For business types linkname is "". These rows also start at 0, over the
                // business-type QTD rows just written.
                QTD[] qtdsByLinkTypeName=ServiceProvider.getOMDService().getQTDService().getLinkTypeQTDs(linkname);
                for (int k = 0; k < qtdsByLinkTypeName.length; k++) {
                    HSSFRow qtdRow=	qtdSheet.createRow(k);
                    QTD qtd=qtdsByLinkTypeName[k];
                    HSSFCell qtdCell=qtdRow.createCell(0);
                    qtdCell.setCellValue(qtd.btmName);
                    qtdCell=qtdRow.createCell(1);
                    qtdCell.setCellValue(qtd.linkTypeName);
                    qtdCell=qtdRow.createCell(2);
                    qtdCell.setCellValue(qtd.name);
                    qtdCell=qtdRow.createCell(3);
                    String qtdattr="";
                    for (String str : qtd.abNames) {
                        qtdattr=qtdattr+str+",";
                    }
                    if(qtdattr==null||"".equals(qtdattr)){
                        qtdCell.setCellValue("");
                    }else{
                        qtdCell.setCellValue(qtdattr.substring(0,qtdattr.length()-1));
                    }
                }
            } catch (PLException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }finally{
                if(qtbw!=null){
                    try {
                        qtbw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // Runs once after every VI is processed; a failure returns false, and side files
            // already written remain.
            FileOutputStream fout=new FileOutputStream(xfileName);
            workbook.write(fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        System.out.println("文件生成.....");
        return true;
    }
}
