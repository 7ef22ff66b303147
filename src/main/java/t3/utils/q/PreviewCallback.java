/*
 * Forwards every call to the wrapped callback except setResults, which rewrites preview results
 * first.
 */
package t3.utils.q;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import app.utils.document.RootDocument;
import app.utils.document.ObjectNode;
import t3.utils.r.DocumentConverter;

class PreviewCallback extends DelegatingMapReduceCallback {
    final boolean includeDocumentLevelFields;
    final MongoMapReduceService owner;

    PreviewCallback(MongoMapReduceService owner, MapReduceCallback callback, boolean includeDocumentLevelFields) {
        super(callback);
        this.owner = owner;
        this.includeDocumentLevelFields = includeDocumentLevelFields;
    }

    /**
     * Each inline result's _id is the key object emitted by the decorated map function, and that
     * object becomes the new document. The random uuid is always removed; the source _id and the
     * source document are also removed unless includeDocumentLevelFields is set.
     */
    @Override
    public void setResults(List results) {
        List<RootDocument> converted = new ArrayList<>();
        for (RootDocument result : (List<RootDocument>)results) {
            DBObject r = DocumentConverter.toDBObject((ObjectNode) result.getIdElement());
            r.removeField("uuid");
            if (!includeDocumentLevelFields) {
                r.removeField("_id");
                r.removeField("source_document");
            }
            converted.add(DocumentConverter.toDocumentTree(r, "preview " + r.get("_id")));
        }
        getDelegate().setResults(converted);
    }
}
