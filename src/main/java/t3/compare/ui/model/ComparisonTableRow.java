package t3.compare.ui.model;

import t3.compare.model.ComparisonRow;

/**
 * A row of the comparison overview table, read back by its label providers as a ComparisonRow.
 */
public class ComparisonTableRow extends ComparisonRow {

    /**
     * Adds no fields of its own, so the row carries exactly the parent's key and value.
     */
    public ComparisonTableRow(String key, String value) {
        super(key, value);
    }
}
