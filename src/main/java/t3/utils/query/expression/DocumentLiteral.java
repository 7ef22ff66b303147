/*
 * Literal holding a parsed document; its text form is the document's own toString output.
 */
package t3.utils.query.expression;

import com.mongodb.DBObject;

public class DocumentLiteral extends Literal {
    protected DocumentLiteral(DBObject document) {
        super(document);
    }

    @Override
    public String toString() {
        return ((DBObject) getValue()).toString();
    }
}
