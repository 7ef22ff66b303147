/*
 * Schema node for an array field that, besides the named children kept by ContainerNode, collects
 * the set of schema types its elements take. addChild records each child's node, and
 * addElementTypes merges types found only after the children are built; since SchemaType equality
 * compares FieldType only, each type is held once.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.utils.document.FieldType;

public class ArrayNode extends ContainerNode
{
    private Set elementTypes;
    
    public ArrayNode()
    {
        this(Collections.emptySet());
    }
    
    public ArrayNode(Set elementTypes)
    {
        super(FieldType.ARRAY);
        // Copied so later additions work even when given the immutable empty set.
        this.elementTypes = new HashSet<>(elementTypes);
    }
    
    @Override
    public void addChild(
            SourceTable child)
    {
        super.addChild(child);
        SchemaType elementType = child.getNode();
        elementTypes.add(elementType);
    }
    
    public Set getElementTypes()
    {
        return elementTypes;
    }
    
    // used in cases where you don't know the array's type until after the array has been visited.
    public void addElementTypes(Set elementTypes)
    {
        this.elementTypes.addAll(elementTypes);
    }
    
    public static ArrayNode of()
    {
        return new ArrayNode();
    }
    
    @Override
    public String toString()
    {
        return "ARRAY";
    }
}
