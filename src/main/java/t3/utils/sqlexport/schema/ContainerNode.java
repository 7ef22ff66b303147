/*
 * Base for schema nodes that hold named child fields, kept in a LinkedHashMap keyed by name so
 * insertion order is preserved. A child added under a name already present replaces the earlier
 * one but keeps its original position.
 */
package t3.utils.sqlexport.schema;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.utils.document.FieldType;

public abstract class ContainerNode extends SchemaType
{
    private final LinkedHashMap childrenByName;

    public ContainerNode(
            FieldType type)
    {
        this(type, Collections.emptyList());
    }

    public ContainerNode(
            FieldType type, 
            List children)
    {
        super(type);
        this.childrenByName = indexChildren(children);
    }

    public List getChildren()
    {
        // Returns an unmodifiable snapshot, so later addChild calls are not reflected in a list
        // already handed out.
        return Collections.unmodifiableList(new LinkedList(childrenByName.values()));
    }

    public SourceTable getChild(
            String name)
    {
        return (SourceTable)childrenByName.get(name);
    }

    public boolean hasChild(String name)
    {
        return childrenByName.containsKey(name);
    }

    public boolean containsChild(
            SourceTable child)
    {
        // containsValue scans every child comparing with equals, which SourceTable does not
        // override, so this checks for the very same instance.
        return childrenByName.containsValue(child);
    }

    public void addChild(
            SourceTable child)
    {
        childrenByName.put(child.getName(), child);
    }

    private static LinkedHashMap indexChildren(List children)
    {
        LinkedHashMap index = new LinkedHashMap();
        for(Iterator i = children.iterator(); i.hasNext();)
        {
            SourceTable child = (SourceTable)i.next();
            index.put(child.getName(), child);
        }
        return index;
    }
}
