/*
 * Holds one GridFS file's listing data as QueryWorker fills it in: id, name, size, content type,
 * upload date, MD5, converted metadata or the conversion error, and any other top-level fields.
 * The string getters turn null into an empty string, so callers can compare and display values
 * without null checks.
 */
package t3.utils.gridfs.model;

import com.mongodb.BasicDBObject;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import t3.utils.r.DocumentConverter;
import app.utils.document.RootDocument;

public class DocumentItem {
    /**
     * Filled from every SortField field name; these standard files-document keys are the ones
     * QueryWorker keeps out of the extra fields.
     */
    private static final Set reservedNames = new HashSet();

    static {
        for (SortField field : SortField.values()) {
            reservedNames.add(field.toString());
        }
    }

    Object id;
    String name;
    long size;
    String type;
    Date uploadDate;
    String md5;
    RootDocument metadata;
    Map extraFields;
    /**
     * Set together with metaError when metadata conversion failed; metadata then stays null.
     */
    private boolean invalidMeta = false;
    private String metaError = "";

    public DocumentItem(Object id, String name) {
        this.id = id;
        this.name = name;
        extraFields = new HashMap();
    }
    
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public String getMD5() {
        return md5 == null ? "" : md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public RootDocument getMetadata() {
        return metadata;
    }

    public void setMetadata(RootDocument metadata) {
        this.metadata = metadata;
    }

    public boolean isInvalidMeta() {
        return invalidMeta;
    }

    public void setInvalidMeta(boolean invalidMeta) {
        this.invalidMeta = invalidMeta;
    }

    public void setMetaError(String text) {
        metaError = text;
    }

    public String getMetaError() {
        return metaError;
    }

    public static boolean isReservedName(String name) {
        return reservedNames.contains(name);
    }

    public Set getExtraKeys() {
        return extraFields.keySet();
    }

    /**
     * Returns null for an unknown key. Otherwise it wraps the raw value in a one-key document,
     * converts it the same way as metadata and reads the field back, giving the converted form; if
     * conversion throws, the raw value is returned instead.
     */
    public Object getExtraValue(String name) {
        if (!extraFields.containsKey(name)) {
            return null;
        }

        Object obj = extraFields.get(name);
        RootDocument pTree;

        try {
            pTree = DocumentConverter.toDocumentTree(new BasicDBObject(name, obj), "");
        }
        catch (Exception ex) {
            return obj;
        }

        return pTree.getFieldValue(name);
    }

    public void putExtra(String name, Object value) {
        extraFields.put(name, value);
    }
}
