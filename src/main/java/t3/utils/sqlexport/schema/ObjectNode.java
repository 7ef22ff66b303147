/*
 * Schema node for an embedded object: a ContainerNode of type OBJECT whose named children keep
 * insertion order, and whose toString gives OBJECT.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.List;

import app.utils.document.FieldType;

public class ObjectNode extends ContainerNode
{
    public ObjectNode()
    {
        this(Collections.emptyList());
    }
    
    public ObjectNode(List children)
    {
        super(FieldType.OBJECT, children);
    }
    
    public static ObjectNode of()
    {
        return new ObjectNode();
    }
    
    @Override
    public String toString()
    {
        return "OBJECT";
    }
}
