/*
 * Root object node of a document schema whose _id child can be looked up directly; it is built
 * empty, from a child list, or from an existing ObjectNode's children.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.List;

public class DocumentNode extends ObjectNode
{
    public static final String ID_FIELD_NAME = "_id";

    public DocumentNode()
    {
        super(Collections.emptyList());
    }
    
    public DocumentNode(List children)
    {
        super(children);
    }
    
    public DocumentNode(ObjectNode objectNode)
    {
        super(objectNode.getChildren());
    }
    
    public SourceTable getIdField()
    {
        return getChild(ID_FIELD_NAME);
    }
}
