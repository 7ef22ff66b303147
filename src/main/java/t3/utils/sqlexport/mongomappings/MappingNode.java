/*
 * Tree-node contract for mappings and relationships: parent links, binding, root lookup, copying
 * and collecting edges.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;

public interface MappingNode {

    MappingNode getParent();

    void setParent(MappingNode parent);

    boolean isBound();

    FieldMapping getRoot();

    MappingNode copyNode();

    void collect(List parentEdges);
}
