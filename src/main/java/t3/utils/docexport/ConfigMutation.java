/*
 * Base type of the configuration tree, whose nodes serialize to nested maps tagged with a
 * "nodeType" string and are rebuilt from such maps by dispatching on that tag. Subclasses add
 * their own keys through writeFields.
 */
package t3.utils.docexport;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a mongo configuration hierarchically,
 * where a parent to sub-document conversion hierarchy is represented
 */
public abstract class ConfigMutation {

    ConfigMutation() {
    }

    /**
     * Context nodes are tagged "ArrayNode" and object fields "ObjectNode", the same strings
     * nodeFromMap switches on.
     */
    final Map toMap() {
        Map map = new HashMap();
        if (this instanceof RootContextNode) {
            map.put("nodeType", "RootContextNode");
        } else if (this instanceof ContextNode) {
            map.put("nodeType", "ArrayNode");
        } else if (this instanceof ObjectField) {
            map.put("nodeType", "ObjectNode");
        } else if (this instanceof ValueFromSqlColumnNode) {
            map.put("nodeType", "ValueFromSqlColumnNode");
        }
        writeFields(map);
        return map;
    }

    static ConfigMutation nodeFromMap(Map map) {
        // A missing "nodeType" gives a null switch value, which throws NullPointerException; an
        // unknown tag falls through to UnsupportedOperationException.
        switch ((String) map.get("nodeType")) {
            case "RootContextNode":
                return RootContextNode.rootNodeFromMap(map);
            case "ArrayNode":
                return ContextNode.fromMap(map);
            case "ObjectNode":
                return ObjectField.objectNodeFromMap(map);
            case "ValueFromSqlColumnNode":
                return ValueFromSqlColumnNode.valueNodeFromMap(map);
        }
        throw new UnsupportedOperationException();
    }

    protected abstract void writeFields(Map map);
}
