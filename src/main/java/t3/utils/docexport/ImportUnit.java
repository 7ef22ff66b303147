/*
 * Describes one unit of an import job: the dataset configuration to read, the row-to-document
 * options, the target database and collection, the insertion mode, and whether the job includes
 * the unit. The unit serializes itself to a versioned map, rebuilds from one, and checks its
 * target names through NameValidator.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.veltavio.schema.RowToDocumentOptions;
import app.utils.NameValidator;
import app.utils.export.DocumentInsertionMode;

public class ImportUnit {
    
    private static final int VERSION = 1;
    
    private DatasetConfiguration importConfiguration;
    private RowToDocumentOptions rowOptions;
    private String targetDatabase;
    private String targetCollection;
    private DocumentInsertionMode documentInsertionMode;
    
    /**
     * ImportConfig.getIncludedUnits uses this flag to decide which units run.
     */
    private boolean included;
    
    /**
     * A new unit has no dataset configuration yet. It starts with sub-documents disabled, included
     * in the job, and set to overwrite existing documents.
     */
    public ImportUnit() {
        this.importConfiguration = null;
        this.rowOptions = new RowToDocumentOptions();
        this.rowOptions.setAllowSubDocuments(false);
        this.included = true;
        this.documentInsertionMode = DocumentInsertionMode.OVERWRITE_EXISTING;
    }
    
    public DatasetConfiguration getImportConfiguration() {
        return importConfiguration;
    }
    
    public void setImportConfiguration(DatasetConfiguration config) {
        this.importConfiguration = config;
    }
    
    public RowToDocumentOptions getRowOptions() {
        return rowOptions;
    }
    
    public void setRowOptions(RowToDocumentOptions rowOptions) {
        this.rowOptions = rowOptions;
    }
    
    public String getTargetDatabase() {
        return targetDatabase;
    }
    
    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }
    
    public String getTargetCollection() {
        return targetCollection;
    }
    
    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }
    
    public DocumentInsertionMode getDocumentInsertionMode() {
        return documentInsertionMode;
    }
    
    public void setDocumentInsertionMode(DocumentInsertionMode mode) {
        this.documentInsertionMode = mode;
    }
    
    public boolean isIncluded() {
        return included;
    }
    
    public boolean isExcluded() {
        return !isIncluded();
    }
    
    public void setIncluded(boolean included) {
        this.included = included;
    }
    
    /**
     * setImportConfiguration must be called before this method, because the configuration is
     * serialized directly. The insertion mode is stored by its enum name, and fromMap reads it
     * back through valueOf.
     */
    public Map toMap() {
        Map map = new HashMap();
        
        map.put("version", VERSION);
        map.put("importConfiguration", importConfiguration.toMap());
        map.put("rowToDocumentOptions", rowOptions.toMap());
        map.put("targetDatabase", targetDatabase);
        map.put("targetCollection", targetCollection);
        map.put("documentInsertionMode", documentInsertionMode.name());
        map.put("includedInJob", included);
        
        return map;
    }
    
    /**
     * Any version other than VERSION throws. An unknown insertion-mode name makes valueOf throw
     * IllegalArgumentException, and a missing includedInJob entry throws NullPointerException when
     * it is unboxed.
     */
    public static ImportUnit fromMap(Map map) {
        int v = (int)map.get("version");
        
        ImportUnit unit = new ImportUnit();
        
        if (v == VERSION) {
            unit.setImportConfiguration(DatasetConfiguration.fromMap((Map)map.get("importConfiguration")));
            unit.setRowOptions(RowToDocumentOptions.fromMap((Map)map.get("rowToDocumentOptions")));
            unit.setTargetDatabase((String)map.get("targetDatabase"));
            unit.setTargetCollection((String)map.get("targetCollection"));
            unit.setDocumentInsertionMode(DocumentInsertionMode.valueOf((String)map.get("documentInsertionMode")));
            unit.setIncluded((boolean)map.get("includedInJob"));
        } else {
            throw new UnsupportedOperationException();
        }
        
        return unit;
    }
    
    /**
     * Returns the list of configuration errors for the unit. 
     */
    public List validate() {
        List errors =new ArrayList();
        
        for (String err : (List<String>)NameValidator.validateDatabaseName(targetDatabase)) {
            errors.add(new ValidationError("Invalid database name", err));
        }
        for (String err : (List<String>)NameValidator.validateCollectionName(targetCollection)) {
            errors.add(new ValidationError("Invalid collection name", err));
        }
        final String lengthError = NameValidator.checkNamespaceLength(targetDatabase, targetCollection);
        if (!lengthError.isEmpty()) {
            errors.add(new ValidationError("Invalid collection name", lengthError));
        }
        
        return errors;
    }
    
}
