/*
 * Stores a file's path, type, revision limit and document id as named attributes of the inherited
 * business object. Getters always read the attribute store, not the private fields. Setters record
 * the value in a field and then write it as an attribute. Each setter rethrows the attribute
 * layer's VCIError as a PLException.
 */
package com.taltatro.client.fm;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;

public class FileObject extends ClientBusinessObject {
    private String filePath;
    private String fileType;
    private int revisionLimit;
    private String documentoid;

    public int getRevisionLimit() {
        // The attribute is held as text and parsed here, so a null or non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getAttributeValue(FileTypeConstants.SELECT_REVISIONLIMIT));
    }

    public void setRevisionLimit(int revisionLimit)
            throws PLException {
        this.revisionLimit = revisionLimit;
        try {
            // The limit is stored as its decimal text, so 5 becomes "5", which getRevisionLimit
            // parses back to 5.
            setAttributeValue(FileTypeConstants.SELECT_REVISIONLIMIT, String.valueOf(revisionLimit));
        } catch (VCIError e) {
            // The error code and messages are copied, so callers only handle PLException.
            throw new PLException(e.code, e.messages);
        }
    }

    public String getFilePath() {
        return getAttributeValue(FileTypeConstants.SELECT_FILEPATH);
    }

    public String getFileType() {
        return getAttributeValue(FileTypeConstants.SELECT_FILETYPE);
    }

    public void setFilePath(String filePath) throws PLException {
        this.filePath = filePath;
        try {
            setAttributeValue(FileTypeConstants.SELECT_FILEPATH, filePath);
        } catch (VCIError e) {
            throw new PLException(e.code, e.messages);
        }
    }

    public void setFileType(String fileType) throws PLException {
        this.fileType = fileType;
        try {
            setAttributeValue(FileTypeConstants.SELECT_FILETYPE, fileType);
        } catch (VCIError e) {
            throw new PLException(e.code, e.messages);
        }
    }

    public String getDocumentoid() {
        return getAttributeValue(FileTypeConstants.SELECT_DOCUMENT_ID);
    }

    public void setDocumentoid(String documentoid) throws PLException {
        this.documentoid = documentoid;
        try {
            setAttributeValue(FileTypeConstants.SELECT_DOCUMENT_ID, documentoid);
        } catch (VCIError e) {
            throw new PLException(e.code, e.messages);
        }
    }

    /**
     * Passes the null-value handling to the superclass.
     */
    public void dealFileObjectNullValue() {
        super.dealBusinessObjectNullValue();
    }

}
