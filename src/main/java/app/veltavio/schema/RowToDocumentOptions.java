/*
 * Mutable ExportSettings holder for how rows become documents: array detection mode, missing-value
 * policy, null policy and whether sub-documents are allowed. It can copy any other ExportSettings,
 * and toMap and fromMap turn it into a versioned map of plain values and back.
 */
package app.veltavio.schema;

import java.util.HashMap;
import java.util.Map;

import db.veltavio.ExportSettings;
import app.utils.document.ArrayDetectionMode;
import t3.utils.export.policy.MissingValuePolicy;
import t3.utils.export.policy.NullValuePolicy;

public class RowToDocumentOptions implements ExportSettings {

    /**
     * Written under the key version by toMap; fromMap accepts only this value.
     */
    private static final int VERSION = 1;

    private ArrayDetectionMode arrayStrategy = ArrayDetectionMode.EXACT;

    private MissingValuePolicy badFieldStrategy = MissingValuePolicy.NULL;

    private NullValuePolicy nullSqlFieldStrategy = NullValuePolicy.NULL;

    private boolean allowSubDocuments = true;

    public RowToDocumentOptions() {
    }

    /**
     * Copies all four settings from exportOptions, replacing the defaults set on the fields.
     */
    public RowToDocumentOptions(ExportSettings exportOptions) {

        arrayStrategy = exportOptions.getArrayMode();
        badFieldStrategy = exportOptions.getMissingValuePolicy();
        nullSqlFieldStrategy = exportOptions.getNullPolicy();
        allowSubDocuments = exportOptions.isSubsEnabled();
    }

    public static RowToDocumentOptions copyOf(ExportSettings exportOptions) {
        return new RowToDocumentOptions(exportOptions);
    }

    @Override public ArrayDetectionMode getArrayMode() {
        return arrayStrategy;
    }

    @Override
    public boolean isSubsEnabled() {
        return allowSubDocuments;
    }

    @Override
    public MissingValuePolicy getMissingValuePolicy() {
        return badFieldStrategy;
    }

    @Override
    public NullValuePolicy getNullPolicy() {
        return nullSqlFieldStrategy;
    }

    public void setArrayStrategy(ArrayDetectionMode arrayStrategy) {
        this.arrayStrategy = arrayStrategy;
    }

    public void setBadFieldStrategy(MissingValuePolicy badFieldStrategy) {
        this.badFieldStrategy = badFieldStrategy;
    }

    public void setAllowSubDocuments(boolean allowSubDocuments) {
        this.allowSubDocuments = allowSubDocuments;
    }

    public void setNullSqlFieldStrategy(NullValuePolicy nullSqlFieldStrategy) {
        this.nullSqlFieldStrategy = nullSqlFieldStrategy;
    }

    /**
     * Enums are stored by name(), so the map holds only strings, a boolean and the int version,
     * which fromMap reverses with valueOf.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", VERSION);
        map.put("arrayStrategy", arrayStrategy.name());
        map.put("badFieldStrategy", badFieldStrategy.name());
        map.put("nullSqlFieldStrategy", nullSqlFieldStrategy.name());
        map.put("isAllowSubDocuments", allowSubDocuments);
        return map;
    }

    public static RowToDocumentOptions fromMap(Map map) {
        // The version entry must be present and an Integer; a missing one fails unboxing with
        // NullPointerException before any other key is read.
        int version = (int) map.get("version");
        RowToDocumentOptions opt = new RowToDocumentOptions();
        if (version == 1) {
            // An unknown enum name makes valueOf throw IllegalArgumentException, and a missing
            // isAllowSubDocuments entry fails unboxing.
            opt.setArrayStrategy(ArrayDetectionMode.valueOf((String) map.get("arrayStrategy")));
            opt.setBadFieldStrategy(MissingValuePolicy.valueOf((String) map.get("badFieldStrategy")));
            opt.setNullSqlFieldStrategy(NullValuePolicy.valueOf((String) map.get("nullSqlFieldStrategy")));
            opt.allowSubDocuments = (Boolean) map.get("isAllowSubDocuments");
        } else
            throw new UnsupportedOperationException();
        return opt;
    }

}
