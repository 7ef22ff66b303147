/*
 * Maps an object field, leaving columns and conversion to ColumnListMapping. It adds only copying,
 * a name checker with no rule of its own, and the OBJECT type tag that FieldMapping.fromMap
 * dispatches on. createFromMap rebuilds one from a saved map.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.Map;

import t3.utils.sqlexport.schema.SourceTable;

public class ObjectMapping extends ColumnListMapping {

    public ObjectMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public ObjectMapping(ObjectMapping copyFrom) {
        super(copyFrom);
    }

    public ObjectMapping copy() {
        return new ObjectMapping(this);
    }

    @Override
    public NameChecker getNameChecker() {
        return new ObjectEmbedConflictResolver(this, this);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", MongoMappingType.OBJECT.name());
        return map;
    }

    public static ObjectMapping createFromMap(ContainerMapping parent, Map map) {

        SourceTable sourceTable = FieldMapping.readFieldInfo(parent, map);
        ObjectMapping child = new ObjectMapping(sourceTable);
        // The parent is set before loadFromMap, which reads it to match source columns.
        child.setParent(parent);
        child.loadFromMap(map);
        return child;
    }

    @Override
    public FieldMapping copyField() {
        return copy();
    }

    @Override
    public MappingNode copyNode() {
        return copy();
    }
}
