/*
 * Combines a source and a target CollectionConfig with the rules for pairing and comparing their
 * documents: match fields, a compare mode with its included or ignored field lists, a batch size
 * and numeric options. It converts to a versioned map and back. fromMap fills a default for every
 * optional key, and copy is a toMap/fromMap round trip. The three FieldMatchList fields are never
 * null after construction. Their setters refill the same list object in place, so references
 * already returned by the getters see the new contents.
 */
package app.comparison;

import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import t3.utils.settings.SetUtils;
import t3.utils.shelljson.EscapeTable;

/**
 * Configures a data comparison session, by specifying the source and target
 * collections, the match fields and possible exceptions.
 */
public class ComparisonConfig {
    /**
     * An Integer tag, which matches the (int) cast in fromMap. The optional keys are read only
     * when the stored version is 1.
     */
    private static final int VERSION = 1;

    private final CollectionConfig sourceConfig;
    private final CollectionConfig targetConfig;
    /**
     * When true, getEffectiveMatchFields ignores matchFields and returns DEFAULT_MATCH_FIELDS.
     */
    private boolean matchOnId;
    private FieldMatchList matchFields;
    private CompareMode compareMode;
    private FieldMatchList comparisonFields;
    private FieldMatchList ignoredFields;
    private int batchSize;
    private boolean numbersEqual;
    private boolean compareFloatsWithTolerance;
    private double floatComparisonTolerance;

    /**
     * A single static list that every instance shares, holding one "_id" rule with type N_A.
     * getEffectiveMatchFields returns this object itself, so edits made through that result reach
     * every config.
     */
    public static final FieldMatchList DEFAULT_MATCH_FIELDS = new FieldMatchList();
    static {
        DEFAULT_MATCH_FIELDS.add(new FieldMatch("_id", MatchType.N_A));
    }
    public static final int DEFAULT_BATCH_SIZE = 1000;
    /**
     * 0.000001 is 1e-6. This is also the fallback when the stored text is absent or cannot be
     * parsed.
     */
    public static final double DEFAULT_FLOAT_TOLERANCE = 0.000001;

    public ComparisonConfig(CollectionConfig sourceConfig,
                            CollectionConfig targetConfig,
                            boolean matchOnId,
                            FieldMatchList matchFields,
                            CompareMode compareMode,
                            FieldMatchList comparisonFields,
                            FieldMatchList ignoredFields) {
        this.sourceConfig = sourceConfig;
        this.targetConfig = targetConfig;
        this.matchOnId = matchOnId;
        // Null lists become empty lists. Non-null lists are stored by reference, so the caller's
        // list and this config share state.
        this.matchFields = matchFields == null ? new FieldMatchList() : matchFields;
        this.compareMode = compareMode;
        this.comparisonFields = comparisonFields == null ? new FieldMatchList() : comparisonFields;
        this.ignoredFields = ignoredFields == null ? new FieldMatchList() : ignoredFields;

        // This constructor leaves compareFloatsWithTolerance and floatComparisonTolerance at their
        // Java defaults, false and 0.0, not at DEFAULT_FLOAT_TOLERANCE.
        this.batchSize = DEFAULT_BATCH_SIZE;
        this.numbersEqual = false;
    }

    public ComparisonConfig(CollectionConfig sourceConfig,
                            CollectionConfig targetConfig,
                            boolean matchOnId,
                            FieldMatchList matchFields,
                            CompareMode compareMode,
                            FieldMatchList comparisonFields,
                            FieldMatchList ignoredFields,
                            int batchSize,
                            boolean numbersEqual,
                            boolean compareFloatsWithTolerance,
                            double floatComparisonTolerance) {
        // Delegating first applies the null-list substitution, then the batch and numeric values
        // passed here replace the defaults.
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.batchSize = batchSize;
        this.numbersEqual = numbersEqual;
        this.compareFloatsWithTolerance = compareFloatsWithTolerance;
        this.floatComparisonTolerance = floatComparisonTolerance;
    }

    public ComparisonConfig copy() {
        // A deep copy: every CollectionConfig, FieldMatchList and FieldMatch is rebuilt from the
        // map form. Numbers survive because toMap writes them as text that fromMap parses back.
        return fromMap(this.toMap());
    }

    public static ComparisonConfig fromMap(Map map) throws IllegalStateException {
        Set<String> fieldsNeeded = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig");
        Set<String> missingFields = SetUtils.subtractKeys(fieldsNeeded, map);
        if (!missingFields.isEmpty()) throw new IllegalStateException("Comparison config has missing fields: " + missingFields);

        // The VERSION value must be an Integer. A missing key is caught above, but a null value
        // throws NullPointerException on unboxing.
        int ver = (int)map.get("VERSION");
        List<Map> matchFieldsList = null;
        List<Map> comparisonFieldsList = null;
        List<Map> ignoredFieldsList = null;
        String batchSizeStr = null;
        String numbersEqualStr = null;
        String compareFloatsWithToleranceStr = null;
        String floatComparisonToleranceStr = null;

        // For any version other than 1, no exception is raised. Every optional value stays null
        // and takes its default below, while the sub-configs, matchOnId and compareMode are still
        // read.
        if (ver == 1) {
            matchFieldsList = (List<Map>) map.get("matchFields");
            comparisonFieldsList = (List<Map>) map.get("comparisonFields");
            ignoredFieldsList = (List<Map>) map.get("ignoredFields");
            batchSizeStr = (String) map.get("batchSize");
            numbersEqualStr = (String) map.get("numbersEqual");
            compareFloatsWithToleranceStr = (String) map.get("compareFloatsWithTolerance");
            floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        }

        // An absent matchFields becomes a fresh copy of DEFAULT_MATCH_FIELDS, so edits to a loaded
        // config never touch the shared static list.
        FieldMatchList matchFields = matchFieldsList == null ?
                new FieldMatchList(DEFAULT_MATCH_FIELDS) : FieldMatchList.fromMapList(matchFieldsList);
        FieldMatchList comparisonFields = comparisonFieldsList == null ?
                new FieldMatchList() : FieldMatchList.fromMapList(comparisonFieldsList);
        FieldMatchList ignoredFields = ignoredFieldsList == null ?
                new FieldMatchList() : FieldMatchList.fromMapList(ignoredFieldsList);
        int batchSize;
        // Text that cannot be parsed falls back to 1000, for example "abc" gives 1000 and "500"
        // gives 500. No range check applies, so "-5" gives -5.
        if (batchSizeStr == null) {
            batchSize = DEFAULT_BATCH_SIZE;
        } else {
            try {
                batchSize = Integer.parseInt(batchSizeStr);
            } catch (NumberFormatException e) {
                batchSize = DEFAULT_BATCH_SIZE;
            }
        }
        // Only the exact text "true" counts, so "TRUE" or "yes" give false.
        boolean numbersEqual =
                numbersEqualStr == null ?
                false : numbersEqualStr.equals("true");
        boolean compareFloatsWithTolerance =
                compareFloatsWithToleranceStr == null ?
                false :
                compareFloatsWithToleranceStr.equals("true");
        double floatComparisonTolerance;
        if (floatComparisonToleranceStr == null) {
            floatComparisonTolerance = DEFAULT_FLOAT_TOLERANCE;
        } else {
            try {
                // Accepts any text that Double.parseDouble accepts, for example "1e-3" gives
                // 0.001.
                floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceStr);
            } catch (NumberFormatException e) {
                floatComparisonTolerance = DEFAULT_FLOAT_TOLERANCE;
            }
        }

        // matchOnId defaults to true when its key is absent. A missing compareMode passes null to
        // fromString, which gives ALL_FIELDS. Either nested fromMap may throw
        // IllegalStateException.
        return new ComparisonConfig(
                CollectionConfig.fromMap((Map) map.get("sourceCollectionConfig")),
                CollectionConfig.fromMap((Map) map.get("targetCollectionConfig")),
                map.containsKey("matchOnId") ? (boolean) map.get("matchOnId") : true,
                matchFields,
                CompareMode.fromString((String) map.get("compareMode")),
                comparisonFields,
                ignoredFields,
                batchSize,
                numbersEqual,
                compareFloatsWithTolerance,
                floatComparisonTolerance
                );
    }

    public Map toMap() {
        // Numbers and booleans other than matchOnId are written as strings, because fromMap casts
        // those entries to String. matchOnId stays a Boolean, and VERSION stays an Integer.
        Map result = new LinkedHashMap();
        result.put("VERSION", VERSION);
        result.put("sourceCollectionConfig", sourceConfig.toMap());
        result.put("targetCollectionConfig", targetConfig.toMap());
        result.put("matchOnId", matchOnId);
        result.put("matchFields", matchFields.toMapList());
        result.put("compareMode", compareMode.toString());
        result.put("comparisonFields", comparisonFields.toMapList());
        result.put("ignoredFields", ignoredFields.toMapList());
        result.put("batchSize", "" + batchSize);
        result.put("numbersEqual", numbersEqual ? "true" : "false");
        result.put("compareFloatsWithTolerance", compareFloatsWithTolerance ? "true" : "false");
        result.put("floatComparisonTolerance", "" + floatComparisonTolerance);

        return result;
    }

    public CollectionConfig getSourceConfig() {
        return sourceConfig;
    }

    public CollectionConfig getTargetConfig() {
        return targetConfig;
    }

    public boolean isMatchOnId() {
        return matchOnId;
    }

    public void setMatchOnId(boolean matchOnId) {
        this.matchOnId = matchOnId;
    }

    public FieldMatchList getEffectiveMatchFields() {
        // The list that pairing actually uses. With matchOnId set, the stored matchFields are kept
        // but have no effect here.
        return matchOnId ? DEFAULT_MATCH_FIELDS : matchFields;
    }

    public FieldMatchList getMatchFields() {
        return matchFields;
    }

    public String getMatchFieldsDescription() {
        // Joins the escaped names of the effective match fields with ", ". With matchOnId set,
        // this gives the escaped "_id".
        StringBuilder result = new StringBuilder();
        // unisize stays true until the first name is appended, so separators go only between
        // names.
        boolean unisize = true;
        for (FieldMatch fm : getEffectiveMatchFields()) {
            if (!unisize)
                result.append(", ");

            result.append(EscapeTable.BASIC_ESCAPER.escape(fm.fieldName));
            unisize = false;
        }

        return result.toString();
    }

    public void setMatchFields(FieldMatchList newMatchFields) {
        // Passing the current list itself returns at once. Without this check, clear would empty
        // the list before the loop read it.
        if (newMatchFields == matchFields) return;
        // Copies element references, not FieldMatch copies, into the existing list object.
        matchFields.clear();
        for (FieldMatch fm : newMatchFields)
            matchFields.add(fm);
    }

    public CompareMode getCompareMode() {
        return compareMode;
    }

    public void setCompareMode(CompareMode compareMode) {
        this.compareMode = compareMode;
    }

    public FieldMatchList getComparisonFields() {
        return comparisonFields;
    }

    public String getComparisonFieldsDescription() {
        // Traced with fields a (absolute path) and b (any occurrence): SPECIFIC_FIELDS gives "a, b
        // (any)", and IGNORE_FIELDS gives "All fields, except: a, b (any)".
        if (getCompareMode() == CompareMode.ALL_FIELDS) return "All Fields";

        StringBuilder result = new StringBuilder();
        // Any mode other than SPECIFIC_FIELDS reaching this line reads the ignored list.
        FieldMatchList list = compareMode == CompareMode.SPECIFIC_FIELDS ? comparisonFields : ignoredFields;
        if (compareMode != CompareMode.SPECIFIC_FIELDS)
            result.append("All fields, except: ");

        boolean unisize = true;
        for (FieldMatch fm : list) {
            if (!unisize)
                result.append(", ");

            result.append(EscapeTable.BASIC_ESCAPER.escape(fm.fieldName));
            if (fm.matchType == MatchType.ANY_OCCURRENCE)
                result.append(" (any)");
            unisize = false;
        }

        return result.toString();
    }

    /**
     * The argument must be a different object from the current list: clear runs first, so passing
     * the same instance leaves the list empty.
     */
    public void setComparisonFields(FieldMatchList newFields) {
        comparisonFields.clear();
        for (FieldMatch fm : newFields)
            comparisonFields.add(fm);
    }

    public FieldMatchList getIgnoredFields() {
        return ignoredFields;
    }

    /**
     * The same rule applies here: passing the current list itself empties it.
     */
    public void setIgnoredFields(FieldMatchList newFields) {
        ignoredFields.clear();
        for (FieldMatch fm : newFields) {
            ignoredFields.add(fm);
        }
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public boolean isNumbersEqual() {
        return numbersEqual;
    }

    public void setNumbersEqual(boolean newValue) {
        this.numbersEqual = newValue;
    }

    public boolean isCompareFloatsWithTolerance() {
        return compareFloatsWithTolerance;
    }

    public void setCompareFloatsWithTolerance(boolean newValue) {
        this.compareFloatsWithTolerance = newValue;
    }

    public double getFloatComparisonTolerance() {
        return floatComparisonTolerance;
    }

    public void setFloatComparisonTolerance(double floatComparisonTolerance) {
        this.floatComparisonTolerance = floatComparisonTolerance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonConfig that = (ComparisonConfig) o;

        if (sourceConfig != null ? !sourceConfig.equals(that.sourceConfig) : that.sourceConfig != null) return false;
        if (targetConfig != null ? !targetConfig.equals(that.targetConfig) : that.targetConfig != null) return false;
        // matchOnId and compareFloatsWithTolerance also play no part in equality.
        if (compareMode != that.compareMode) return false;

        // Constructors replace null lists with empty ones, so these null branches are not reached
        // for instances built here. The three lists are compared element by element in order, so
        // the same rules in a different order are unequal.
        if (this.matchFields == null) return that.matchFields == null;
        if (that.matchFields == null) return false;
        if (this.matchFields.size() != that.matchFields.size()) return false;
        for (int i = 0; i < this.matchFields.size(); i++) {
            FieldMatch tma = this.matchFields.get(i);
            FieldMatch tmb = that.matchFields.get(i);
            if (!tma.equals(tmb))
                return false;
        }

        if (this.comparisonFields == null) return that.comparisonFields == null;
        if (that.comparisonFields == null) return false;
        if (this.comparisonFields.size() != that.comparisonFields.size()) return false;
        for (int i = 0; i < this.comparisonFields.size(); i++) {
            FieldMatch tma = this.comparisonFields.get(i);
            FieldMatch tmb = that.comparisonFields.get(i);
            if (!tma.equals(tmb))
                return false;
        }

        if (this.ignoredFields == null) return that.ignoredFields == null;
        if (that.ignoredFields == null) return false;
        if (this.ignoredFields.size() != that.ignoredFields.size()) return false;
        for (int i = 0; i < this.ignoredFields.size(); i++) {
            FieldMatch tma = this.ignoredFields.get(i);
            FieldMatch tmb = that.ignoredFields.get(i);
            if (!tma.equals(tmb))
                return false;
        }

        if (this.batchSize != that.batchSize) return false;
        if (this.numbersEqual != that.numbersEqual) return false;
        // Floating point tolerance not compared

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals, in the same order, with each list folded element by
        // element.
        int result = sourceConfig != null ? sourceConfig.hashCode() : 0;
        result = 31 * result + (targetConfig != null ? targetConfig.hashCode() : 0);
        result = 31 * result + compareMode.hashCode();
        for (FieldMatch tm : matchFields)
            result = 31 * result + (tm != null ? tm.hashCode(): 0);
        for (FieldMatch tm : comparisonFields)
            result = 31 * result + (tm != null ? tm.hashCode(): 0);
        for (FieldMatch tm : ignoredFields)
            result = 31 * result + (tm != null ? tm.hashCode(): 0);
        result = 31 * result + batchSize;
        result = 31 * result + (numbersEqual ? 1 : 0);
        // Floating point tolerance not in hash code
        return result;
    }

    @Override
    public String toString() {
        // Shows only the two collection configs.
        return "ComparisonConfigData{" +
                "sourceCollectionConfig=" + sourceConfig +
                ", targetCollectionConfig=" + targetConfig +
                '}';
    }
}
