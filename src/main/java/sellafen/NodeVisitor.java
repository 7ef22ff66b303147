/*
 * Callbacks a walk over document items makes for documents, field types with their filter
 * provider, and elements.
 */
package sellafen;

import app.stats.histogram.DocItem;
import app.stats.histogram.FieldSummary;
import app.solrinia.view.FilterProvider;

public interface NodeVisitor {
    void visitDocument(DocItem item);

    void visitFieldType(FieldSummary summary, FilterProvider provider);

    void visitElement(DocItem item);
}
