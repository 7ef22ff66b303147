/*
 * Export settings for writing into a collection. Wraps a single DocumentInsertionMode, whose long
 * description forms the whole export summary, and reports COLLECTION as its format. Equality and
 * hashing rest on the insertion mode alone, so two instances with the same mode are
 * interchangeable as map keys.
 */
package app.utils.export.formatoptions;

import java.util.Objects;

import app.utils.export.DocumentInsertionMode;
import app.utils.export.OutputFormat;
import app.utils.export.ExportOptions;

public class CollectionOptions implements ExportOptions {

    public final DocumentInsertionMode documentInsertionMode;

    public CollectionOptions(DocumentInsertionMode documentInsertionMode) {
        this.documentInsertionMode = documentInsertionMode;
    }

    @Override
    public void generateExportSummary(OutputFormat format, StringBuilder sb) {
        // The format argument is ignored; only the mode's description and a line break are
        // written.
        sb.append(documentInsertionMode.toLongDescription());
        sb.append("\n");
    }

    /**
     * Declared final, so subclasses cannot report another format.
     */
    public final OutputFormat getFormat() {
        return OutputFormat.COLLECTION;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CollectionOptions that = (CollectionOptions) o;
        return documentInsertionMode == that.documentInsertionMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(documentInsertionMode);
    }
}
