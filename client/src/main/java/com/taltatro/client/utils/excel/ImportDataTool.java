/*
 * Imports business objects, optionally with link objects to one parent, from the first sheet of an
 * uploaded spreadsheet or from a zip holding that spreadsheet plus files its cells name. Three
 * public entry points unpack the zip beside the upload, parse the header into type.attribute
 * columns with unique (*) and file (+) markers, check the types, and pass rows to a private save
 * method on a shared instance. The save methods build objects, translate enum display names, match
 * rows to stored objects with batched queries, upload files, and split rows into create and update
 * batches. Extracted files and the upload are then deleted, and a map reports an error or the
 * result.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.fm.ClientFileObjectOperation;
import com.taltatro.client.fm.FileObject;
import com.taltatro.client.fm.FileTypeConstants;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Apart from the two lazily built operation helpers, instances hold no state between calls. One
 * shared instance is enough for the private save and query methods that the static entry points
 * reach through getInstance.
 */
public class ImportDataTool {

    /**
     * Keys of the map the import methods return. ERROR holds a message when header validation
     * rejects the file. RESULT holds TRUE or FALSE after saving. Every return path puts exactly
     * one of the two keys, so a caller checks for ERROR first and reads RESULT otherwise.
     */
    public final static String  ERROR   = "error";
    public final static String  RESULT  = "result";
    public final static String  TRUE    = "true";
    public final static String  FALSE   = "false";

    /**
     * Maximum number of objects per query in queryBO and queryLO. For 1200 rows the loops query
     * index ranges 0–499, 500–999 and 1000–1199, which keeps each OR condition to at most 500
     * terms.
     */
    private final       int     PARTIONSIZE = 500;

    /**
     * Created on the first getInstance call and reused afterwards by all three static import
     * methods.
     */
    private static ImportDataTool instance = null;

    private static ImportDataTool getInstance () {
        if (instance == null) {
            instance = new ImportDataTool();
        }

        return instance;
    }

    /**
     * Link and business object operation helpers, created on first use by the two getters below.
     * The same helper then serves every create, update, delete and lookup this instance makes.
     */
    private ClientLinkObjectOperation instanceLo;
    private ClientBusinessObjectOperation instanceBo;

    private ClientLinkObjectOperation getInstanceLo () {
        if (instanceLo == null) {
            instanceLo = new ClientLinkObjectOperation();
        }

        return instanceLo;
    }

    private ClientBusinessObjectOperation getInstanceBo () {
        if (instanceBo == null) {
            instanceBo = new ClientBusinessObjectOperation();
        }

        return instanceBo;
    }

    /**
     * Maps a zip entry name to a file under the upload's folder. Both paths are made canonical, so
     * the ".." segments are resolved before the prefix test. An entry that would land outside the
     * folder makes the method throw IOException instead of returning a file.
     */
    private static File resolveZipEntryFile (String tempFolder, String entryName) throws IOException {
        // When there is no parent folder, the base falls back to the working directory. This
        // matches how new File(null, name) resolves a relative entry name on the next line.
        File baseDir = tempFolder == null ? new File("").getAbsoluteFile() : new File(tempFolder);
        File tempFile = new File(tempFolder, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = tempFile.getCanonicalPath();
        // A separator is appended before the prefix test so that a sibling folder such as
        // /data/up2 does not count as lying inside /data/up. With base /data/up, the entry
        // docs/a.pdf resolves to /data/up/docs/a.pdf and passes, while ../a.pdf resolves to
        // /data/a.pdf and is rejected.
        if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
        return tempFile;
    }

    /**
     * Imports rows of type together with links of linkType. Each link runs from the object given
     * by f_type, f_oid, f_revisionOid and f_nameoid to the row's object. With updateFlag 1, rows
     * that match stored objects on the unique columns update them; any other value leaves matches
     * unchanged. The extension of fileName chooses zip or plain spreadsheet handling. For a zip,
     * fileName is then replaced by the spreadsheet entry's name, so the reader sees the real
     * format.
     */
    public static Map<String, String> importLOData (File file, String fileName, String type, String linkType,
                                                    String f_type, String f_oid, String f_revisionOid, String f_nameoid,
                                                    int updateFlag)
            throws VCIError, IOException {
        Map<String, String> infoMap = new HashMap<String, String>();

        InputStream dataInputStream = null;
        Map<String, File> files = new HashMap<String, File>();
        boolean zipFlag = false;
        // Each spreadsheet entry in the zip becomes the data source; if there are several, the
        // last one enumerated wins. Every other non-directory entry is written into the upload's
        // folder and recorded in files under its full entry name. Cells must use that name, such
        // as drawings/a.dwg, to reference the file.
        if (fileName.endsWith(".zip")) {
            zipFlag = true;
            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            String tempFolder = file.getParent();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (!zipEntry.isDirectory()) {
                    String fileName_ = zipEntry.getName();
                    InputStream inputStream_ = zipFile.getInputStream(zipEntry);

                    if (fileName_.endsWith(".xlsx") || fileName_.endsWith(".xls")) {
                        fileName = fileName_;
                        dataInputStream = inputStream_;
                        // The spreadsheet entry is not copied to disk. Its stream is kept and read
                        // after the loop, while the zip is still open.
                        continue;
                    }
                    // Resolution throws IOException for an entry that leaves the upload folder.
                    // That ends the import before any object is saved, because saving only starts
                    // after this loop.
                    File tempFile = resolveZipEntryFile(tempFolder, fileName_);

                    File folder = tempFile.getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // If a file with this name already exists, the FileOutputStream opened below
                    // truncates it, so the extracted content replaces the earlier file.
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    BufferedInputStream inBuff = new BufferedInputStream(inputStream_);
                    BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(tempFile));
                    // Copies the entry in 512 KB chunks. read returns -1 at the end of the entry,
                    // and only len bytes of each chunk are written.
                    byte[] b = new byte[1024 * 512];
                    int len;
                    while ((len = inBuff.read(b)) != -1) {
                        outBuff.write(b, 0, len);
                    }
                    files.put(fileName_, tempFile);

                    inBuff.close();
                    outBuff.close();
                    continue;
                }

            }
        }

        // Without a zip, the uploaded file itself is the spreadsheet. In the zip case the stream
        // is the entry that the loop above kept.
        BufferedInputStream bs;
        if (zipFlag) {
            bs = new BufferedInputStream(dataInputStream);
        } else {
            bs = new BufferedInputStream(new FileInputStream(file));
        }
        // Only the first sheet is used. Its first row is the header, and all later rows are data.
        List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(fileName, bs);

        List<String[]> dataSets = sheetDataSets.get(0).getDataSet();
        String[] dataSet = dataSets.get(0);

        Set<String> typeSet = new HashSet<String>();
        Map<Integer, String> typeAttMap = new HashMap<Integer, String>();
        List<String> uniqueCols = new ArrayList<String>();
        List<String> fileCols = new ArrayList<String>();
        // Header cells are "type.attribute"; a trailing "*" marks a unique column, "+" a file column
        for (int i = 0; i < dataSet.length; i++) {
            // For a cell Part.code*, the split gives Part and code*. CODE is added to uniqueCols,
            // and column i maps to Part.code. Marker names are uppercased so later contains checks
            // ignore case. A header cell with no dot makes data_[1] throw, so every header cell
            // needs the form type.attribute.
            String data = dataSet[i];
            String[] data_ = data.split("\\.");
            typeSet.add(data_[0]);

            if (data_[1].endsWith("*")) {
                uniqueCols.add(data_[1].substring(0, data_[1].indexOf("*")).toUpperCase());
                data = data.substring(0, data.indexOf("*"));
            } else if (data_[1].endsWith("+")) {
                fileCols.add(data_[1].substring(0, data_[1].indexOf("+")).toUpperCase());
                data = data.substring(0, data.indexOf("+"));
            }
            typeAttMap.put(i, data);
        }

        // The requested type must appear among the header prefixes with exactly the same case. Row
        // handling later compares prefixes ignoring case.
        if (!typeSet.contains(type)) {
            infoMap.put(ERROR, "文件中无该类型数据");
            return infoMap;
        }

        // The business type and the link type may both appear
        if (typeSet.size() > 2) {
            infoMap.put(ERROR, "文件中含有其他类型数据");
            return infoMap;
        }

        boolean flag = false;

        // Only the zip path receives fileCols and the extracted files. A bare spreadsheet goes to
        // saveBOAndLOs, which stores the cell text of + columns as a plain attribute value.
        if (zipFlag) {
            flag = getInstance().saveBOAndLOsWithFile(dataSets, typeAttMap, type, linkType, f_type, f_oid, f_revisionOid,
                    f_nameoid, uniqueCols, updateFlag, fileCols, files);
        } else {
            flag = getInstance().saveBOAndLOs(dataSets, typeAttMap, type, linkType, f_type, f_oid, f_revisionOid, f_nameoid,
                    uniqueCols, updateFlag);
        }

        // Cleanup comes after saving because the save methods upload extracted files by their
        // absolute path. The uploaded file is deleted as well.
        Iterator<String> ite = files.keySet().iterator();
        while (ite.hasNext()) {
            String fileName_ = ite.next();
            File file_ = files.get(fileName_);
            file_.delete();
        }

        file.delete();

        if (flag) {
            infoMap.put(RESULT, TRUE);
        } else {
            infoMap.put(RESULT, FALSE);
        }
        return infoMap;
    }

    /**
     * Turns data rows into one business object and one link per row. Rows are then sorted into
     * create and update batches and saved; the method returns true only if every batch call
     * reports success. Per-row state is kept in map_ (the row's id, name and description) and
     * loMap (the row's link), both keyed by the new object's oid. This lets the matching pass find
     * a row's data and link from the object alone.
     */
    private boolean saveBOAndLOs (List<String[]> dataSets,
                                  Map<Integer, String> typeAttMap,
                                  String type,
                                  String linkType,
                                  String f_type,
                                  String f_oid,
                                  String f_revisionOid,
                                  String f_nameoid,
                                  List<String> uniqueCols,
                                  int updateFlag)
            throws VCIError {
        List<ClientBusinessObject> createListBo = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateListBo = new ArrayList<ClientBusinessObject>();
        List<ClientLinkObject> createListLo = new ArrayList<ClientLinkObject>();
        List<ClientLinkObject> updateListLo = new ArrayList<ClientLinkObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();
        List<ClientLinkObject> allLoList = new ArrayList<ClientLinkObject>();
        Map<String, ClientLinkObject> loMap = new HashMap<String, ClientLinkObject>();

        // Templates are built once, and a copy is cloned for each row. The clone's oid keys map_
        // and loMap, and it becomes the to-end of the row's link.
        ClientBusinessObject cboSource = getInstanceBo().createBusinessObject(type);
        ClientLinkObject cloSource = getInstanceLo().createLinkObject(linkType);

        // Starts at 1 because row 0 is the header.
        for (int i = 1; i < dataSets.size(); i++) {
            ClientBusinessObject cbo = BOTool.cloneClientBusinessObject(cboSource, true);
            ClientLinkObject clo = LOTool.cloneClientLinkObject(cloSource, true);

            String[] data = dataSets.get(i);

            Map<String, String> map = new HashMap<String, String>();
            for (int k = 0; k < data.length; k++) {
                // The header of column k decides where the value goes. A prefix equal to type,
                // ignoring case, sets the business object; any other prefix sets the link object.
                // Attribute names are lowercased before they are set.
                String[] data_ = typeAttMap.get(k).split("\\.");
                String type_ = data_[0];
                String attName = data_[1];
                String value = data[k];
                // checkEnum runs for every column, link columns included. It turns an enum display
                // name into its stored value before the value reaches either object.
                value = checkEnum(attName, value);
                if (type_.equalsIgnoreCase(type)) {
                    if (attName.equalsIgnoreCase("ID") || attName.equalsIgnoreCase("NAME") || attName
                            .equalsIgnoreCase("DESCRIPTION")) {
                        // The row's id, name and description are kept aside. When the row later
                        // becomes an update, they are reapplied through the two-argument setter.
                        map.put(attName.toLowerCase(), value);
                    }
                    cbo.setAttributeValue(attName.toLowerCase(), value, true);
                } else {
                    clo.setAttributeValue(attName.toLowerCase(), value);
                }
            }
            // The link starts from the fixed parent and ends at this row's new object. If matching
            // finds a stored object later, the to-end is repointed to it.
            clo.setFromBTMName(f_type);
            clo.setFromOid(f_oid);
            clo.setFromRevisionOid(f_revisionOid);
            clo.setFromNameOid(f_nameoid);
            clo.setToBTMName(cbo.getBtmName());
            clo.setToOid(cbo.getOid());
            clo.setToRevisionOid(cbo.getRevisionid());
            clo.setToNameOid(cbo.getNameoid());

            map_.put(cbo.getOid(), map);
            allBoList.add(cbo);
            allLoList.add(clo);
            loMap.put(cbo.getOid(), clo);
        }

        // Matching needs at least one unique column and at least one row. Otherwise every object
        // and every link is created, and no stored links are looked up either.
        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                ClientLinkObject clo = loMap.get(cbo.getOid());
                // For a match with updateFlag other than 1, the object goes into neither list. Its
                // link is still repointed to the stored object and may still be created below.
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        // Taking the stored oid and timestamp turns the new object into an update
                        // of the stored record.
                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateListBo.add(cbo);
                    }
                    clo.setToOid(bo.oid);
                    clo.setToRevisionOid(bo.revisionid);
                    clo.setToNameOid(bo.nameoid);
                } else {
                    createListBo.add(cbo);
                }
            }
            // Link matching runs after the to-ends have been repointed. It therefore finds links
            // that already join the parent to the stored objects, and only links not found are
            // created.
            if(allLoList.size() > 0){
                List<LinkObject> queryLO = queryLO(allLoList);
                for (ClientLinkObject clo : allLoList) {
                    LinkObject lo = isExistLo(clo, queryLO);
                    if(lo != null){
                        if(updateFlag == 1){
                            clo.setOid(lo.oid);
                            clo.setTs(lo.ts);
                            updateListLo.add(clo);
                        }
                    }else{
                        createListLo.add(clo);
                    }
                }
            }
        } else {
            createListBo.addAll(allBoList);
            createListLo.addAll(allLoList);
        }

        boolean flag = true;

        // New objects and new links are saved in one call to the two-array overload, which returns
        // a boolean. flag stays true only if each batch call that runs reports success; the else
        // branches leave it unchanged.
        if (createListBo.size() > 0 || createListLo.size() > 0) {
            flag &= getInstanceBo().batchSaveCreateBuinessObject(createListBo.toArray(new ClientBusinessObject[0]),
                    createListLo.toArray(new ClientLinkObject[0]));
        } else {
            flag &= true;
        }

        if (updateListBo.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateListBo.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        if(updateListLo.size() > 0){
            flag &= getInstanceLo().batchUpdateLinkObject(updateListLo.toArray(new ClientLinkObject[0]));
        }else{
            flag &= true;
        }

        return flag;
    }

    /**
     * Works like saveBOAndLOs but also turns file columns into uploaded file objects. Without
     * unique columns, files are uploaded while rows are parsed. With unique columns, file cells
     * wait in fileMap_, keyed by the new object's oid, until matching decides which oid the files
     * belong to. A stored object's oid is used when updating, and the new object's oid when
     * creating.
     */
    private boolean saveBOAndLOsWithFile (List<String[]> dataSets,
                                  Map<Integer, String> typeAttMap,
                                  String type,
                                  String linkType,
                                  String f_type,
                                  String f_oid,
                                  String f_revisionOid,
                                  String f_nameoid,
                                  List<String> uniqueCols,
                                  int updateFlag,
                                  List<String> fileCols,
                                  Map<String, File> files)
            throws VCIError {
        List<ClientBusinessObject> createListBo = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateListBo = new ArrayList<ClientBusinessObject>();
        List<ClientLinkObject> createListLo = new ArrayList<ClientLinkObject>();
        List<ClientLinkObject> updateListLo = new ArrayList<ClientLinkObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();
        Map<String, Map<String, String>> fileMap_ = new HashMap<String, Map<String, String>>();
        List<ClientLinkObject> allLoList = new ArrayList<ClientLinkObject>();
        Map<String, ClientLinkObject> loMap = new HashMap<String, ClientLinkObject>();

        // One file operation helper uploads every file of this import, both during row parsing and
        // in the matching pass.
        ClientFileObjectOperation operation = new ClientFileObjectOperation();

        ClientBusinessObject cboSource = getInstanceBo().createBusinessObject(type);
        ClientLinkObject cloSource = getInstanceLo().createLinkObject(linkType);

        for (int i = 1; i < dataSets.size(); i++) {
            ClientBusinessObject cbo = BOTool.cloneClientBusinessObject(cboSource, true);
            ClientLinkObject clo = LOTool.cloneClientLinkObject(cloSource, true);

            String[] data = dataSets.get(i);

            Map<String, String> map = new HashMap<String, String>();
            Map<String, String> fileMap = new HashMap<String, String>();
            for (int k = 0; k < data.length; k++) {
                String[] data_ = typeAttMap.get(k).split("\\.");
                String type_ = data_[0];
                String attName = data_[1];
                String value = data[k];
                value = checkEnum(attName, value);
                if (type_.equalsIgnoreCase(type)) {
                    if (attName.equalsIgnoreCase("ID") || attName.equalsIgnoreCase("NAME") || attName
                            .equalsIgnoreCase("DESCRIPTION")) {
                        map.put(attName.toLowerCase(), value);
                    } else {
                        // Only business-type columns other than id, name and description get file
                        // handling. With unique columns the cell is deferred into fileMap under
                        // its header-case name, and continue skips setting the attribute for now.
                        if(fileCols.contains(attName.toUpperCase())){
                            if(uniqueCols.size() > 0 ){
                                fileMap.put(attName,value);
                                continue;
                            }else{
                                // _attach holds entry names separated by semicolons. For example,
                                // a.pdf;img/b.png makes two file objects whose documentoid is the
                                // new object's oid. Names not found among the extracted files are
                                // skipped, and the _attach attribute itself is never set.
                                if(attName.equalsIgnoreCase("_attach")){
                                    String docId = cbo.getOid();
                                    String[] paths = value.split(";");
                                    for(String path : paths){
                                        File file = files.get(path);
                                        if(file == null){
                                            continue;
                                        }
                                        String fileName = file.getName();
                                        FileObject fileObject = operation.createNewFile();
                                        // The file type is the text after the last dot:
                                        // spec.v2.pdf gives pdf. A name with no dot gives the
                                        // whole name, because lastIndexOf returns -1 and substring
                                        // starts at 0.
                                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                        fileObject.setRevisionLimit(7);
                                        fileObject.setName(fileName);
                                        fileObject.setAttributeValue("documentoid", docId);
                                        // The two-argument createNewFile uploads the file at the
                                        // given path using the prepared metadata. Its result
                                        // replaces fileObject.
                                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                                    }
                                    continue;
                                }
                                // Any other file column holds a single entry name. The oid of the
                                // uploaded file object replaces the cell value, so the attribute
                                // points at the stored file. If the entry is missing, the
                                // attribute stays unset.
                                File file = files.get(value);
                                if(file == null){
                                    continue;
                                }
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                                value = fileObject.getOid();
                            }
                        }
                    }
                    cbo.setAttributeValue(attName.toLowerCase(), value, true);
                } else {
                    clo.setAttributeValue(attName.toLowerCase(), value);
                }
            }
            clo.setFromBTMName(f_type);
            clo.setFromOid(f_oid);
            clo.setFromRevisionOid(f_revisionOid);
            clo.setFromNameOid(f_nameoid);
            clo.setToBTMName(cbo.getBtmName());
            clo.setToOid(cbo.getOid());
            clo.setToRevisionOid(cbo.getRevisionid());
            clo.setToNameOid(cbo.getNameoid());

            map_.put(cbo.getOid(), map);
            fileMap_.put(cbo.getOid(),fileMap);
            allBoList.add(cbo);
            allLoList.add(clo);
            loMap.put(cbo.getOid(), clo);
        }

        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                ClientLinkObject clo = loMap.get(cbo.getOid());
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        // Deferred files for an update. _attach replaces the attachments: file
                        // objects whose documentoid is the stored oid are deleted first, and the
                        // new files are uploaded against that same oid. Any other file column gets
                        // a new file object, and its oid is written to the attribute.
                        Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                        for(String key : fileMap.keySet()){
                            String value = fileMap.get(key);
                            if(key.equalsIgnoreCase("_attach")){
                                String docId = bo.oid;
                                ClientBusinessObject[] fObjs = getClientFileObjectByDocId(docId);
                                if(fObjs != null && fObjs.length > 0){
                                    getInstanceBo().batchDeleteBuinessObject(fObjs);
                                }
                                String[] paths = value.split(";");
                                for(String path : paths){
                                    File file = files.get(path);
                                    String fileName = file.getName();
                                    FileObject fileObject = operation.createNewFile();
                                    fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                    fileObject.setRevisionLimit(7);
                                    fileObject.setName(fileName);
                                    fileObject.setAttributeValue("documentoid", docId);
                                    fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                                }
                                continue;
                            }
                            File file = files.get(value);
                            String fileName = file.getName();
                            FileObject fileObject = operation.createNewFile();
                            fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                            fileObject.setRevisionLimit(7);
                            fileObject.setName(fileName);
                            fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            value = fileObject.getOid();
                            cbo.setAttributeValue(key.toLowerCase(), value, true);
                        }

                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateListBo.add(cbo);
                    }
                    clo.setToOid(bo.oid);
                    clo.setToRevisionOid(bo.revisionid);
                    clo.setToNameOid(bo.nameoid);
                } else {
                    // A row that will be created attaches its deferred files to its own new oid. A
                    // matched row with updateFlag other than 1 skips both branches, so its
                    // deferred files are not uploaded.
                    Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                    for(String key : fileMap.keySet()){
                        String value = fileMap.get(key);
                        if(key.equalsIgnoreCase("_attach")){
                            String docId = cbo.getOid();
                            String[] paths = value.split(";");
                            for(String path : paths){
                                File file = files.get(path);
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject.setAttributeValue("documentoid", docId);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            }
                            continue;
                        }
                        File file = files.get(value);
                        String fileName = file.getName();
                        FileObject fileObject = operation.createNewFile();
                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileObject.setRevisionLimit(7);
                        fileObject.setName(fileName);
                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                        value = fileObject.getOid();
                        cbo.setAttributeValue(key.toLowerCase(), value, true);
                    }
                    createListBo.add(cbo);
                }
            }
            if(allLoList.size() > 0){
                List<LinkObject> queryLO = queryLO(allLoList);
                for (ClientLinkObject clo : allLoList) {
                    LinkObject lo = isExistLo(clo, queryLO);
                    if(lo != null){
                        if(updateFlag == 1){
                            clo.setOid(lo.oid);
                            clo.setTs(lo.ts);
                            updateListLo.add(clo);
                        }
                    }else{
                        createListLo.add(clo);
                    }
                }
            }
        } else {
            createListBo.addAll(allBoList);
            createListLo.addAll(allLoList);
        }

        boolean flag = true;

        if (createListBo.size() > 0 || createListLo.size() > 0) {
            flag &= getInstanceBo().batchSaveCreateBuinessObject(createListBo.toArray(new ClientBusinessObject[0]),
                    createListLo.toArray(new ClientLinkObject[0]));
        } else {
            flag &= true;
        }

        if (updateListBo.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateListBo.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        if(updateListLo.size() > 0){
            flag &= getInstanceLo().batchUpdateLinkObject(updateListLo.toArray(new ClientLinkObject[0]));
        }else{
            flag &= true;
        }

        return flag;
    }

    /**
     * Same flow as importLOData, but without links. Every imported object of type also gets
     * folderId in its plclassify attribute, and updateFlag 1 allows matched objects to be updated.
     * The zip extraction, path check, header markers and cleanup follow the same rules, and the
     * same two keys report the outcome.
     */
    public static Map<String, String> importBOWithClassifyData (File file, String fileName, String type, int updateFlag,String folderId)
            throws VCIError, IOException {

        Map<String, String> infoMap = new HashMap<String, String>();

        InputStream dataInputStream = null;
        Map<String, File> files = new HashMap<String, File>();
        boolean zipFlag = false;
        // The zip is unpacked exactly as in importLOData. The last spreadsheet entry is the data
        // source, and the other entries are extracted under their entry names for file columns.
        if (fileName.endsWith(".zip")) {
            zipFlag = true;
            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            String tempFolder = file.getParent();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                if (!zipEntry.isDirectory()) {
                    String fileName_ = zipEntry.getName();
                    InputStream inputStream_ = zipFile.getInputStream(zipEntry);

                    if (fileName_.endsWith(".xlsx") || fileName_.endsWith(".xls")) {
                        fileName = fileName_;
                        dataInputStream = inputStream_;
                        continue;
                    }
                    File tempFile = resolveZipEntryFile(tempFolder, fileName_);

                    File folder = tempFile.getParentFile();
                    if(!folder.exists()){
                        folder.mkdirs();
                    }

                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    BufferedInputStream inBuff = new BufferedInputStream(inputStream_);
                    BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(tempFile));
                    byte[] b = new byte[1024 * 512];
                    int len;
                    while ((len = inBuff.read(b)) != -1){
                        outBuff.write(b,0,len);
                    }
                    files.put(fileName_, tempFile);

                    inBuff.close();
                    outBuff.close();
                    continue;
                }

            }
        }

        BufferedInputStream bs;
        if(zipFlag){
            bs = new BufferedInputStream(dataInputStream);
        }else{
            bs = new BufferedInputStream(new FileInputStream(file));
        }
        List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(fileName, bs);

        List<String[]> dataSets = sheetDataSets.get(0).getDataSet();
        String[] dataSet = dataSets.get(0);

        Set<String> typeSet = new HashSet<String>();
        Map<Integer, String> typeAttMap = new HashMap<Integer, String>();
        List<String> uniqueCols = new ArrayList<String>();
        List<String> fileCols = new ArrayList<String>();
        // Header cells are "type.attribute"; a trailing "*" marks a unique column, "+" a file column
        for (int i = 0; i < dataSet.length; i++) {
            String data = dataSet[i];
            String[] data_ = data.split("\\.");
            typeSet.add(data_[0]);
            if (data_[1].endsWith("*")) {
                uniqueCols.add(data_[1].substring(0, data_[1].indexOf("*")).toUpperCase());
                data = data.substring(0, data.indexOf("*"));
            }else if(data_[1].endsWith("+")){
                fileCols.add(data_[1].substring(0,data_[1].indexOf("+")).toUpperCase());
                data = data.substring(0, data.indexOf("+"));
            }
            typeAttMap.put(i, data);
        }

        if (! typeSet.contains(type)) {
            infoMap.put(ERROR, "文件中无该类型数据");
            return infoMap;
        }

        // Only one type prefix is accepted here, since this import has no link columns.
        if (typeSet.size() > 1) {
            infoMap.put(ERROR, "文件中含有其他类型数据");
            return infoMap;
        }

        boolean flag = false;

        if(zipFlag){
            // The zip path hands over fileCols and the extracted files. The plain path stores +
            // column cells as text.
            flag = getInstance().saveBOsWithClassifyAndFile(dataSets, typeAttMap, type, uniqueCols, updateFlag ,folderId,fileCols,files);
        }else{
            flag = getInstance().saveBOsWithClassify(dataSets, typeAttMap, type, uniqueCols, updateFlag ,folderId);
        }

        Iterator<String> ite = files.keySet().iterator();
        while (ite.hasNext()){
            String fileName_ = ite.next();
            File file_ = files.get(fileName_);
            file_.delete();
        }

        file.delete();

        if (flag) {
            infoMap.put(RESULT, TRUE);
        } else {
            infoMap.put(RESULT, FALSE);
        }

        return infoMap;
    }

    /**
     * Builds one object of type per data row, sets plclassify to folderId, and then creates or
     * updates the objects. Matching on the unique columns and the updateFlag rule work as in
     * saveBOAndLOs. Creation counts as successful by comparing how many objects were returned with
     * how many were sent.
     */
    private boolean saveBOsWithClassify (List<String[]> dataSets,
                              Map<Integer, String> typeAttMap, String type, List<String> uniqueCols, int updateFlag,String folderId)
            throws VCIError {
        List<ClientBusinessObject> createList = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateList = new ArrayList<ClientBusinessObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();
        ClientBusinessObject source = getInstanceBo().createBusinessObject(type);
        for (int i = 1; i < dataSets.size(); i++) {
            ClientBusinessObject cbo = BOTool.cloneClientBusinessObject(source, true);
            // The btm name is set again on each clone before its attributes are filled.
            cbo.setBtmName(type);
            String[] data = dataSets.get(i);
            Map<String, String> map = new HashMap<String, String>();
            for (int k = 0; k < data.length; k++) {
                // The type prefix is dropped here: the caller has already checked that the header
                // uses only one type.
                String key = typeAttMap.get(k).split("\\.")[1];
                String value = data[k];
                value = checkEnum(key, value);

                if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("NAME") || key.equalsIgnoreCase("DESCRIPTION")) {
                    map.put(key.toLowerCase(), value);
                }
                cbo.setAttributeValue(key.toLowerCase(), value, true);

            }
            // plclassify is set after the row's cells. A plclassify column in the sheet is
            // therefore overwritten by folderId.
            cbo.setAttributeValue("PLCLASSIFY".toLowerCase(),folderId,true);

            map_.put(cbo.getOid(), map);
            allBoList.add(cbo);
        }

        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateList.add(cbo);
                    }
                } else {
                    createList.add(cbo);
                }
            }
        } else {
            createList.addAll(allBoList);
        }

        boolean flag = false;

        // The single-array overload returns the saved objects. Creation counts as success only if
        // as many come back as were sent; for example, 40 sent and 39 returned gives false.
        if (createList.size() > 0) {
            ClientBusinessObject[] bos = getInstanceBo().batchSaveCreateBuinessObject(createList.toArray(new ClientBusinessObject[0]));
            if(bos.length == createList.size()){
                flag = true;
            }
        } else {
            flag = true;
        }

        if (updateList.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateList.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        return flag;
    }

    /**
     * Combines saveBOsWithClassify with the file handling of saveBOAndLOsWithFile. File cells are
     * uploaded during parsing when there are no unique columns. Otherwise they are deferred in
     * fileMap_ until matching shows whether a stored oid or the new oid receives them. Every row
     * gets folderId in plclassify.
     */
    private boolean saveBOsWithClassifyAndFile (List<String[]> dataSets,
                                     Map<Integer, String> typeAttMap, String type, List<String> uniqueCols, int updateFlag, String folderId, List<String> fileCols, Map<String, File> files)
            throws VCIError {
        List<ClientBusinessObject> createList = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateList = new ArrayList<ClientBusinessObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();

        Map<String, Map<String, String>> fileMap_ = new HashMap<String, Map<String, String>>();

        ClientFileObjectOperation operation = new ClientFileObjectOperation();
        for (int i = 1; i < dataSets.size(); i++) {
            // Unlike the other save methods, each row's object comes straight from
            // createBusinessObject instead of from a cloned template.
            ClientBusinessObject cbo = getInstanceBo().createBusinessObject(type);
            cbo.setBtmName(type);
            String[] data = dataSets.get(i);
            Map<String, String> map = new HashMap<String, String>();

            Map<String, String> fileMap = new HashMap<String, String>();

            for (int k = 0; k < data.length; k++) {
                String key = typeAttMap.get(k).split("\\.")[1];
                String value = data[k];
                value = checkEnum(key, value);

                if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("NAME") || key.equalsIgnoreCase("DESCRIPTION")) {
                    map.put(key.toLowerCase(), value);
                } else if(fileCols.contains(key.toUpperCase())){
                    if(uniqueCols.size() > 0){
                        fileMap.put(key, value);
                        continue;
                    }else{
                        // Without unique columns, _attach entries are uploaded at once against
                        // this row's new oid. The attribute is not set, and missing entries are
                        // skipped.
                        if(key.equalsIgnoreCase("_attach")){
                            String docId = cbo.getOid();
                            String[] paths = value.split(";");
                            for(String path : paths){
                                File file = files.get(path);
                                if(file == null){
                                    continue;
                                }
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject.setAttributeValue("documentoid", docId);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            }
                            continue;
                        }
                        File file = files.get(value);
                        if(file == null){
                            continue;
                        }
                        String fileName = file.getName();
                        FileObject fileObject = operation.createNewFile();
                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileObject.setRevisionLimit(7);
                        fileObject.setName(fileName);
                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                        value = fileObject.getOid();
                    }
                }
                cbo.setAttributeValue(key.toLowerCase(), value, true);

            }
            cbo.setAttributeValue("PLCLASSIFY".toLowerCase(),folderId,true);

            map_.put(cbo.getOid(), map);
            fileMap_.put(cbo.getOid(),fileMap);
            allBoList.add(cbo);
        }

        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                        for(String key : fileMap.keySet()){
                            String value = fileMap.get(key);
                            // On update, the stored object's attachments are deleted before the
                            // new ones are uploaded against the stored oid. The sheet's list
                            // therefore replaces the attachments instead of adding to them.
                            if(key.equalsIgnoreCase("_attach")){
                                String docId = bo.oid;
                                ClientBusinessObject[] fObjs = getClientFileObjectByDocId(docId);
                                if(fObjs != null && fObjs.length > 0){
                                    getInstanceBo().batchDeleteBuinessObject(fObjs);
                                }
                                String[] paths = value.split(";");
                                for(String path : paths){
                                    File file = files.get(path);
                                    String fileName = file.getName();
                                    FileObject fileObject = operation.createNewFile();
                                    fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                    fileObject.setRevisionLimit(7);
                                    fileObject.setName(fileName);
                                    fileObject.setAttributeValue("documentoid", docId);
                                    fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                                }
                                continue;
                            }
                            File file = files.get(value);
                            String fileName = file.getName();
                            FileObject fileObject = operation.createNewFile();
                            fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                            fileObject.setRevisionLimit(7);
                            fileObject.setName(fileName);
                            fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            value = fileObject.getOid();
                            cbo.setAttributeValue(key.toLowerCase(), value, true);
                        }

                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateList.add(cbo);
                    }
                } else {
                    // For a new row, deferred files are uploaded now. Attachments point at the new
                    // oid, and other file attributes take the oids of the uploaded file objects.
                    Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                    for(String key : fileMap.keySet()){
                        String value = fileMap.get(key);
                        if(key.equalsIgnoreCase("_attach")){
                            String docId = cbo.getOid();
                            String[] paths = value.split(";");
                            for(String path : paths){
                                File file = files.get(path);
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject.setAttributeValue("documentoid", docId);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            }
                            continue;
                        }
                        File file = files.get(value);
                        String fileName = file.getName();
                        FileObject fileObject = operation.createNewFile();
                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileObject.setRevisionLimit(7);
                        fileObject.setName(fileName);
                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                        value = fileObject.getOid();
                        cbo.setAttributeValue(key.toLowerCase(), value, true);
                    }
                    createList.add(cbo);
                }
            }
        } else {
            createList.addAll(allBoList);
        }

        boolean flag = false;

        if (createList.size() > 0) {
            ClientBusinessObject[] bos = getInstanceBo().batchSaveCreateBuinessObject(createList.toArray(new ClientBusinessObject[0]));
            if(bos.length == createList.size()){
                flag = true;
            }
        } else {
            flag = true;
        }

        if (updateList.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateList.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        return flag;
    }

    /**
     * Imports rows of a single type without links or classification. updateFlag 1 lets matched
     * objects be updated. The steps are the same as in importLOData: unpack the zip, check entry
     * paths, parse the header markers, check that type is the only prefix, save, and then delete
     * the extracted files and the upload.
     */
    public static Map<String, String> importBOData (File file, String fileName, String type, int updateFlag)
            throws VCIError, IOException {

        Map<String, String> infoMap = new HashMap<String, String>();

        InputStream dataInputStream = null;
        Map<String, File> files = new HashMap<String, File>();
        boolean zipFlag = false;
        // The zip is unpacked as in the other import methods. Extracted files are keyed by entry
        // name for the file columns.
        if (fileName.endsWith(".zip")) {
            zipFlag = true;
            ZipFile zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            String tempFolder = file.getParent();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                if (!zipEntry.isDirectory()) {
                    String fileName_ = zipEntry.getName();
                    InputStream inputStream_ = zipFile.getInputStream(zipEntry);

                    if (fileName_.endsWith(".xlsx") || fileName_.endsWith(".xls")) {
                        fileName = fileName_;
                        dataInputStream = inputStream_;
                        continue;
                    }
                    File tempFile = resolveZipEntryFile(tempFolder, fileName_);

                    File folder = tempFile.getParentFile();
                    if(!folder.exists()){
                        folder.mkdirs();
                    }

                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    BufferedInputStream inBuff = new BufferedInputStream(inputStream_);
                    BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(tempFile));
                    byte[] b = new byte[1024 * 512];
                    int len;
                    while ((len = inBuff.read(b)) != -1){
                        outBuff.write(b,0,len);
                    }
                    files.put(fileName_, tempFile);

                    inBuff.close();
                    outBuff.close();
                    continue;
                }

            }
        }

        BufferedInputStream bs;
        if(zipFlag){
            bs = new BufferedInputStream(dataInputStream);
        }else{
            bs = new BufferedInputStream(new FileInputStream(file));
        }
        List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(fileName, bs);

        List<String[]> dataSets = sheetDataSets.get(0).getDataSet();
        String[] dataSet = dataSets.get(0);

        Set<String> typeSet = new HashSet<String>();
        Map<Integer, String> typeAttMap = new HashMap<Integer, String>();
        List<String> uniqueCols = new ArrayList<String>();
        List<String> fileCols = new ArrayList<String>();
        // Header cells are "type.attribute"; a trailing "*" marks a unique column, "+" a file column
        for (int i = 0; i < dataSet.length; i++) {
            String data = dataSet[i];
            String[] data_ = data.split("\\.");
            typeSet.add(data_[0]);
            if (data_[1].endsWith("*")) {
                uniqueCols.add(data_[1].substring(0, data_[1].indexOf("*")).toUpperCase());
                data = data.substring(0, data.indexOf("*"));
            }else if(data_[1].endsWith("+")){
                fileCols.add(data_[1].substring(0,data_[1].indexOf("+")).toUpperCase());
                data = data.substring(0, data.indexOf("+"));
            }
            typeAttMap.put(i, data);
        }

        if (! typeSet.contains(type)) {
            infoMap.put(ERROR, "文件中无该类型数据");
            return infoMap;
        }

        // A header with any prefix besides type is rejected, because every column here sets the
        // business object.
        if (typeSet.size() > 1) {
            infoMap.put(ERROR, "文件中含有其他类型数据");
            return infoMap;
        }

        boolean flag = false;

        // The zip path passes fileCols and the extracted files to saveBOsWithFile. The plain path
        // stores + column cells as plain text.
        if(zipFlag){
            flag = getInstance().saveBOsWithFile(dataSets, typeAttMap, type, uniqueCols, updateFlag,fileCols,files);
        }else{

            flag = getInstance().saveBOs(dataSets, typeAttMap, type, uniqueCols, updateFlag);
        }

        Iterator<String> ite = files.keySet().iterator();
        while (ite.hasNext()){
            String fileName_ = ite.next();
            File file_ = files.get(fileName_);
            file_.delete();
        }

        file.delete();

        if (flag) {
            infoMap.put(RESULT, TRUE);
        } else {
            infoMap.put(RESULT, FALSE);
        }

        return infoMap;
    }

    /**
     * Builds one object per data row and writes every column to it, translating enum display names
     * first. When unique columns exist, stored matches are looked up in batches. A match becomes
     * an update when updateFlag is 1 and is skipped otherwise; rows with no match are created. The
     * result is true only if the create count matches and the update call succeeds.
     */
    private boolean saveBOs (List<String[]> dataSets,
                              Map<Integer, String> typeAttMap, String type, List<String> uniqueCols, int updateFlag)
            throws VCIError {
        List<ClientBusinessObject> createList = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateList = new ArrayList<ClientBusinessObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();
        ClientBusinessObject source = getInstanceBo().createBusinessObject(type);
        for (int i = 1; i < dataSets.size(); i++) {
            ClientBusinessObject cbo = BOTool.cloneClientBusinessObject(source, true);
            String[] data = dataSets.get(i);
            Map<String, String> map = new HashMap<String, String>();
            for (int k = 0; k < data.length; k++) {
                // Only the attribute part of the header is used. The caller has already checked
                // that all columns belong to type.
                String key = typeAttMap.get(k).split("\\.")[1];
                String value = data[k];
                value = checkEnum(key, value);

                if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("NAME") || key.equalsIgnoreCase("DESCRIPTION")) {
                    map.put(key.toLowerCase(), value);
                }
                cbo.setAttributeValue(key.toLowerCase(), value, true);
            }
            map_.put(cbo.getOid(), map);
            allBoList.add(cbo);
        }

        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateList.add(cbo);
                    }
                } else {
                    createList.add(cbo);
                }
            }
        } else {
            createList.addAll(allBoList);
        }

        boolean flag = false;

        if (createList.size() > 0) {
            ClientBusinessObject[] bos = getInstanceBo().batchSaveCreateBuinessObject(createList.toArray(new ClientBusinessObject[0]));
            if(bos.length == createList.size()){
                flag = true;
            }
        } else {
            flag = true;
        }

        if (updateList.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateList.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        return flag;
    }

    /**
     * Like saveBOs, plus file columns for zip imports. Without unique columns, files are uploaded
     * while rows are parsed and their oids are stored in the attributes. With unique columns, file
     * cells wait in fileMap_ until matching decides whether a stored oid or the new oid receives
     * them. On update, _attach replaces the stored attachments.
     */
    private boolean saveBOsWithFile (List<String[]> dataSets,
                              Map<Integer, String> typeAttMap, String type, List<String> uniqueCols, int updateFlag,  List<String> fileCols, Map<String, File> files)
            throws VCIError {
        List<ClientBusinessObject> createList = new ArrayList<ClientBusinessObject>();
        List<ClientBusinessObject> updateList = new ArrayList<ClientBusinessObject>();

        List<ClientBusinessObject> allBoList = new ArrayList<ClientBusinessObject>();
        Map<String, Map<String, String>> map_ = new HashMap<String, Map<String, String>>();

        Map<String, Map<String, String>> fileMap_ = new HashMap<String, Map<String, String>>();

        ClientBusinessObject source = getInstanceBo().createBusinessObject(type);

        ClientFileObjectOperation operation = new ClientFileObjectOperation();

        for (int i = 1; i < dataSets.size(); i++) {
            ClientBusinessObject cbo = BOTool.cloneClientBusinessObject(source, true);
            String[] data = dataSets.get(i);

            Map<String, String> map = new HashMap<String, String>();
            Map<String, String> fileMap = new HashMap<String, String>();
            for (int k = 0; k < data.length; k++) {
                String key = typeAttMap.get(k).split("\\.")[1];
                String value = data[k];
                value = checkEnum(key, value);

                if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("NAME") || key.equalsIgnoreCase("DESCRIPTION")) {
                    map.put(key.toLowerCase(), value);
                } else if(fileCols.contains(key.toUpperCase())){
                    // Deferring is needed because the attachment target depends on the match: the
                    // stored oid for an update, the new oid for a create.
                    if(uniqueCols.size() > 0){
                        fileMap.put(key, value);
                        continue;
                    }else{
                        if(key.equalsIgnoreCase("_attach")){
                            String docId = cbo.getOid();
                            String[] paths = value.split(";");
                            for(String path : paths){
                                File file = files.get(path);
                                if(file == null){
                                    continue;
                                }
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject.setAttributeValue("documentoid", docId);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            }
                            continue;
                        }
                        File file = files.get(value);
                        if(file == null){
                            continue;
                        }
                        String fileName = file.getName();
                        FileObject fileObject = operation.createNewFile();
                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileObject.setRevisionLimit(7);
                        fileObject.setName(fileName);
                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                        value = fileObject.getOid();
                    }
                }
                cbo.setAttributeValue(key.toLowerCase(), value, true);
            }
            map_.put(cbo.getOid(), map);

            fileMap_.put(cbo.getOid(),fileMap);
            allBoList.add(cbo);
        }

        if (uniqueCols.size() > 0 && allBoList.size() > 0) {
            List<BusinessObject> queryBO = queryBO(allBoList, uniqueCols);
            for (ClientBusinessObject cbo : allBoList) {
                BusinessObject bo = isExistBo(cbo, uniqueCols, queryBO);
                if (bo != null) {
                    if (updateFlag == 1) {
                        Map<String, String> map = map_.get(cbo.getOid());
                        if (map.get("id") != null) {
                            cbo.setAttributeValue("id", map.get("id"));
                        }
                        if (map.get("name") != null) {
                            cbo.setAttributeValue("name", map.get("name"));
                        }
                        if (map.get("description") != null) {
                            cbo.setAttributeValue("description", map.get("description"));
                        }

                        Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                        // Deferred file columns for an update. _attach deletes the stored
                        // attachments and uploads the listed files against bo.oid. Other columns
                        // store the oid of a newly uploaded file object.
                        for(String key : fileMap.keySet()){
                            String value = fileMap.get(key);
                            if(key.equalsIgnoreCase("_attach")){
                                String docId = bo.oid;
                                ClientBusinessObject[] fObjs = getClientFileObjectByDocId(docId);
                                if(fObjs != null && fObjs.length > 0){
                                    getInstanceBo().batchDeleteBuinessObject(fObjs);
                                }
                                String[] paths = value.split(";");
                                for(String path : paths){
                                    File file = files.get(path);
                                    String fileName = file.getName();
                                    FileObject fileObject = operation.createNewFile();
                                    fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                    fileObject.setRevisionLimit(7);
                                    fileObject.setName(fileName);
                                    fileObject.setAttributeValue("documentoid", docId);
                                    fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                                }
                                continue;
                            }
                            File file = files.get(value);
                            String fileName = file.getName();
                            FileObject fileObject = operation.createNewFile();
                            fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                            fileObject.setRevisionLimit(7);
                            fileObject.setName(fileName);
                            fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            value = fileObject.getOid();
                            cbo.setAttributeValue(key.toLowerCase(), value, true);
                        }

                        cbo.setOid(bo.oid);
                        cbo.setTs(bo.ts);
                        updateList.add(cbo);
                    }
                } else {
                    // For a new row, deferred files are uploaded now against the new object's oid.
                    Map<String, String> fileMap = fileMap_.get(cbo.getOid());
                    for(String key : fileMap.keySet()){
                        String value = fileMap.get(key);
                        if(key.equalsIgnoreCase("_attach")){
                            String docId = cbo.getOid();
                            String[] paths = value.split(";");
                            for(String path : paths){
                                File file = files.get(path);
                                String fileName = file.getName();
                                FileObject fileObject = operation.createNewFile();
                                fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                                fileObject.setRevisionLimit(7);
                                fileObject.setName(fileName);
                                fileObject.setAttributeValue("documentoid", docId);
                                fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                            }
                            continue;
                        }
                        File file = files.get(value);
                        String fileName = file.getName();
                        FileObject fileObject = operation.createNewFile();
                        fileObject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        fileObject.setRevisionLimit(7);
                        fileObject.setName(fileName);
                        fileObject = operation.createNewFile(file.getAbsolutePath(), fileObject);
                        value = fileObject.getOid();
                        cbo.setAttributeValue(key.toLowerCase(), value, true);
                    }
                    createList.add(cbo);
                }
            }
        } else {
            createList.addAll(allBoList);
        }

        boolean flag = false;

        if (createList.size() > 0) {
            ClientBusinessObject[] bos = getInstanceBo().batchSaveCreateBuinessObject(createList.toArray(new ClientBusinessObject[0]));
            if(bos.length == createList.size()){
                flag = true;
            }
        } else {
            flag = true;
        }

        if (updateList.size() > 0) {
            flag &= getInstanceBo().batchUpdateBuinessObject(updateList.toArray(new ClientBusinessObject[0]));
        } else {
            flag &= true;
        }

        return flag;
    }

    /**
     * Finds stored links that already join the same from and to objects as the given links.
     * Results from all batches are collected in one list for isExistLo. The caller must pass a
     * non-empty list, because the link type is read from the first entry.
     */
    private List<LinkObject> queryLO (List<ClientLinkObject> allLoList) {
        List<LinkObject> queryLoList = new ArrayList<LinkObject>();
        QueryTemplate qt = new QueryTemplate();
        qt.setId("id");
        qt.setType("link");
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);

        ClientLinkObject clo = allLoList.get(0);
        qt.setLinkType(clo.getLoName());

        int size = allLoList.size();
        // There are size/500+1 batches. For 1200 links, k runs 0, 1, 2 over the ranges 0–499,
        // 500–999 and 1000–1199; m < size ends the last, shorter batch.
        for (int k = 0; k < (size / PARTIONSIZE) + 1; k++) {
            Condition cond = new Condition();
            for (int m = k * PARTIONSIZE; (m < (k + 1) * PARTIONSIZE) && m < size; m++) {
                ClientLinkObject clo_ = allLoList.get(m);
                Map<String, String> map_ = new HashMap<String, String>();
                // Each link adds a condition on its from and to oids, and the conditions are
                // joined with or. One query therefore returns the stored links for the whole
                // batch.
                map_.put("f_oid", clo_.getFromOid());
                map_.put("t_oid", clo_.getToOid());

                Condition cond_ = OQTool.getCondition(map_);
                cond = OQTool.mergeCondition(cond, cond_, "or");
            }

            qt.setCondition(cond);

            // A failed batch is printed and skipped. Its links then find no match in isExistLo,
            // and the caller treats them as new.
            try {
                LinkObject[] los = QTClient.getService().findLTObjects(qt.getId(), OQTool.getQTTextByQT(qt));
                queryLoList.addAll(LOTool.ArrayTOList(los));
            } catch (VCIError e) {
                e.printStackTrace();
            }
        }

        return queryLoList;
    }

    /**
     * Scans the stored links in order and returns the first one whose from and to oids both equal
     * those of clo, or null if none does. The link type is not compared here because queryLO has
     * already limited the query to one type.
     */
    private LinkObject isExistLo (ClientLinkObject clo, List<LinkObject> queryLO) {
        for (LinkObject lo : queryLO) {
            if (lo.fromOid.equals(clo.getFromOid()) && lo.toOid.equals(clo.getToOid())) {
                return lo;
            }
        }

        return null;
    }

    /**
     * Fetches stored objects of the rows' type that may match on the unique columns, in batches of
     * PARTIONSIZE. The query only narrows the candidates; isExistBo makes the exact per-row
     * comparison. The type comes from the first object, so the caller passes a non-empty list.
     */
    private List<BusinessObject> queryBO (List<ClientBusinessObject> allBoList, List<String> uniqueCols) {

        List<BusinessObject> queryBoList = new ArrayList<BusinessObject>();

        int size = allBoList.size();
        String type = allBoList.get(0).getBtmName();

        QueryTemplate qt = new QueryTemplate();
        qt.setId("qt");
        qt.setBtmType(type);
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setType("btm");

        for (int k = 0; k < (size / PARTIONSIZE) + 1; k++) {
            Condition cond = new Condition();
            for (int m = k * PARTIONSIZE; (m < (k + 1) * PARTIONSIZE) && m < size; m++) {
                ClientBusinessObject cbo = allBoList.get(m);
                Map<String, String> map = new HashMap<String, String>();
                for (String uniqueCol : uniqueCols) {
                    // id, name and description are read through their getters and are always
                    // added. Other unique columns are read as attributes, and a null or empty
                    // value is left out of this object's condition.
                    if (uniqueCol.equalsIgnoreCase("ID")) {
                        map.put("id", cbo.getId());
                    } else if (uniqueCol.equalsIgnoreCase("NAME")) {
                        map.put("name", cbo.getName());
                    } else if (uniqueCol.equalsIgnoreCase("DESCRIPTION")) {
                        map.put("description", cbo.getDescription());
                    } else {
                        String attributeValue = cbo.getAttributeValue(uniqueCol);
                        if(attributeValue == null || attributeValue.equals("")){
                            continue;
                        }
                        map.put(uniqueCol, attributeValue);
                    }
                }
                // Each object's map becomes one condition, and the conditions of a batch are
                // joined with or.
                Condition cond_ = OQTool.getCondition(map);
                cond = OQTool.mergeCondition(cond, cond_, "or");

            }

            qt.setCondition(cond);

            BusinessObject[] bos = null;

            // A failed query is printed and its batch adds nothing. Those rows then find no stored
            // match and are created.
            try {
                bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.getQTTextByQT(qt));
                queryBoList.addAll(BOTool.ArrayTOList(bos));
            } catch (VCIError e) {
                e.printStackTrace();
            }
        }

        return queryBoList;
    }

    /**
     * Returns the first stored object that equals cbo on every unique column that is compared, or
     * null if there is none. id, name and description are compared through the getters, and other
     * columns through the attribute value against BOTool.getBOAttVal. For example, with unique
     * columns ID and CODE, a candidate must match both.
     */
    private BusinessObject isExistBo (ClientBusinessObject cbo, List<String> uniqueCols, List<BusinessObject> boList) {
        for (BusinessObject bo : boList) {
            boolean flag = true;
            for (String uniqueCol : uniqueCols) {
                if (uniqueCol.equalsIgnoreCase("ID")) {
                    if(cbo.getId().equals(bo.id)){
                        continue;
                    }else{
                        flag = false;
                    }
                } else if (uniqueCol.equalsIgnoreCase("NAME")) {
                    if(cbo.getName().equals(bo.name)){
                        continue;
                    }else{
                        flag = false;
                    }
                } else if (uniqueCol.equalsIgnoreCase("DESCRIPTION")) {
                    if(cbo.getDescription().equals(bo.description)){
                        continue;
                    }else{
                        flag = false;
                    }
                } else {
                    String attributeValue = cbo.getAttributeValue(uniqueCol);
                    // An empty value in a non-standard unique column counts as a match when other
                    // unique columns remain, the same way queryBO leaves it out of the query.
                    if(attributeValue == null || attributeValue.equals("")){
                        if(uniqueCols.size() == 1){
                            return null;
                        }
                        continue;
                    }
                    String boAttVal = BOTool.getBOAttVal(bo, uniqueCol);
                    if(attributeValue.equals(boAttVal)){
                        continue;
                    }else{
                        flag = false;
                    }
                }
                // This line is reached only after a mismatch, because each matching branch ends
                // with continue. The candidate's remaining columns are skipped, and flag is
                // already false.
                break;
            }
            if(flag){
                return bo;
            }
        }

        return null;
    }

    /**
     * Translates an enum display name into its stored value for attributes bound to an enum. The
     * attribute definition is looked up by the lowercased column name, and its enumName setting is
     * read. Values of attributes without an enum, and names that match no enum child, come back
     * unchanged.
     */
    private String checkEnum (String key, String value) {

        ApProvider.getInstance();
        AttribItem att = ApProvider.getAbItemByName(key.toLowerCase());
        // enumName is read from the attribute's other settings. If it is null or empty, the cell
        // passes through unchanged.
        String enumName = OQTool.getOtherValueByType(att.other,"enumName");
        if(enumName == null || enumName.equals("")){
            return value;
        }else{
            EnumItem enumItem = EnumProvider.getInstance().getEnumByName(enumName);
            EnumChild[] children = enumItem.children;
            // Display names are compared ignoring case. A cell Released against a child named
            // released returns that child's value, and the first matching child wins.
            for(int i = 0; i < children.length; i ++){
                EnumChild child = children[i];
                if(child.name.equalsIgnoreCase(value)){
                    return child.value;
                }
            }
        }
        return value;
    }

    /**
     * Queries the file data type for records whose documentoid equals docId, which are the
     * attachments made by the _attach handling.
     */
    private BusinessObject[] getFileObjectByDocId (String docId) {
        QueryTemplate qt = new QueryTemplate();
        qt.setId("id");
        qt.setType("btm");
        qt.setBtmType(FileTypeConstants.FILE_DATA_TABLE);
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        Map<String, String> arg0 = new HashMap<String, String>();
        arg0.put("documentoid", docId);
        Condition condition = OQTool.getCondition(arg0);
        qt.setCondition(condition);
        try {
            // This query is converted with qtTOXMl(...).asXML() rather than getQTTextByQT. On a
            // failure the error is printed and null is returned.
            return QTClient.getService().findBTMObjects(qt.getId(),OQTool.qtTOXMl(qt).asXML());
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps each stored file record in a ClientBusinessObject so that batchDeleteBuinessObject can
     * take them. The result is an array, empty when there are no records or the query failed, and
     * never null.
     */
    private  ClientBusinessObject[] getClientFileObjectByDocId(String docId){
        List<ClientBusinessObject> cbos = new ArrayList<ClientBusinessObject>();
        BusinessObject[] bos = getFileObjectByDocId(docId);

        if(bos != null && bos.length > 0){
            for(BusinessObject bo : bos){
                ClientBusinessObject cbo = new ClientBusinessObject();
                cbo.setBusinessObject(bo);
                cbos.add(cbo);
            }
        }
        return cbos.toArray(new ClientBusinessObject[0]);
    }
}
