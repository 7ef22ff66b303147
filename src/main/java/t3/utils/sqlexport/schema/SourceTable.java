/*
 * Builds a schema tree from a scanned app.utils.document.DocumentNode tree, pairing each field
 * name with its parent table and its schema node. buildNode picks a FieldType, either the scanned
 * one or, when inferring, the most frequent counted one, and buildNodeOfType maps it to a shared
 * ScalarNode or recurses into objects and arrays through createField. Arrays also gain element
 * types that were counted in their elements but not built as children.
 */
package t3.utils.sqlexport.schema;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.scan.TypeCounter;

public class SourceTable
{
    /**
     * Null for a root made by create().
     */
    private SourceTable parent;
    private final String  name;
    private final SchemaType node;
    private final boolean virtual;

    public SourceTable(
            SourceTable parent, 
            String  name, 
            SchemaType node)
    {
        this(parent, name, node, false);
    }

    public SourceTable(SourceTable parent,
                     String name, 
                     SchemaType node, 
                     boolean virtual)
    {
        this.parent = parent; 
        this.name = name;
        this.node = node;
        this.virtual = virtual;
    }

    public SourceTable getParent()
    {
        return parent;
    }

    public String getName()
    {
        return name;
    }
    
    public SchemaType getNode()
    {
        return node;
    }

    /**
     * Bound means the parent container holds this very instance; a root, whose parent is null,
     * throws NullPointerException, and a scalar parent node throws ClassCastException.
     */
    public boolean isBound()
    {
        ContainerNode cNode = (ContainerNode)parent.getNode();
        return cNode.containsChild(this);
    }

    public boolean isVirtual()
    {
        return virtual;
    }

    public static SourceTable create(
            DocumentNode sNode, 
            boolean inferTypes)
    {
        return createField(null, sNode, inferTypes);
    }

    public static SourceTable createField(
            SourceTable parent, 
            DocumentNode sNode, 
            boolean inferTypes)
    {
        SchemaType node = buildNode(parent, sNode, inferTypes);
        return new SourceTable(parent, sNode.getName(), node);
    }

    /**
     * Builds only the root's schema node, without wrapping it in a SourceTable.
     */
    public static SchemaType buildRootNode(DocumentNode node,
            boolean inferTypes)
    {
        return buildNode(null, node, inferTypes);
    }

    /**
     * Types never picked by inference and never added as extra array element types.
     */
    private static final Set ignoredTypes = new HashSet<>(Arrays.asList(
            FieldType.NULL, FieldType.UNDEFINED, 
            FieldType.UNKNOWN, FieldType.MULTIPLE, FieldType.COLLECTION));

    public static SchemaType buildNode(SourceTable parent, DocumentNode node,
            boolean inferTypes)
    {
        FieldType type = node.getType();
        // With inference the scanned type is replaced, e.g. counts {NULL: 7, STRING: 3} give
        // STRING, because NULL is ignored.
        if (inferTypes) type = inferType(node);
        return buildNodeOfType(parent, node, type, inferTypes);
    }

    public static SchemaType buildNodeOfType(SourceTable parent, DocumentNode node,
            FieldType type, boolean inferTypes)
    {
        String name = node.getName();
        // Kept for any type without a case below.
        SchemaType result = ScalarNode.unknownNode;

        switch (type)
        {
        case OBJECT_ID:
            result = ScalarNode.objectIdNode;
            break;
            
        case DBREF:
            result = ScalarNode.dbRefNode;
            break;

        case STRING:
            result = ScalarNode.stringNode;
            break;

        case NUMBER:
            result = ScalarNode.numberNode;
            break;

        case NUMBER_INT:
            result = ScalarNode.intNode;
            break;

        case NUMBER_LONG:
            result = ScalarNode.longNode;
            break;

        case NUMBER_DECIMAL:
            result = ScalarNode.decimalNode;
            break;

        case BOOLEAN:
            result = ScalarNode.booleanNode;
            break;

        case DATE:
            result = ScalarNode.dateNode;
            break;

        case TIMESTAMP:
            result = ScalarNode.timestampNode;
            break;

        case CODE:
            result = ScalarNode.codeNode;
            break;

        case CODE_WITH_SCOPE:
            result = ScalarNode.codeWithScopeNode;
            break;

        case REGEX:
            result = ScalarNode.regexNode;
            break;

        case BINARY:
            result = ScalarNode.binaryNode;
            break;

        case SYMBOL:
            result = ScalarNode.symbolNode;
            break;

        case MIN_KEY:
            result = ScalarNode.minKeyNode;
            break;

        case MAX_KEY:
            result = ScalarNode.maxKeyNode;
            break;

        case UNDEFINED:
            result = ScalarNode.undefinedNode;
            break;

        case OBJECT:
        {
            ObjectNode oNode = new ObjectNode();
            // This table serves only as the parent of the children; createField wraps the finished
            // node in a separate SourceTable, so children point to this instance, not to that one.
            SourceTable parentTable = new SourceTable(parent, name, oNode);
            ((List<DocumentNode>) node.getChildren()).stream()
                    .map((sn) -> createField(parentTable, sn, inferTypes))
                    .forEach(oNode::addChild);
            result = oNode;
            break;
        }

        case ARRAY:
        {
            ArrayNode aNode = new ArrayNode();
            SourceTable parentTable = new SourceTable(parent, name, aNode);
            List<SourceTable> childTables = ((List<DocumentNode>) node.getChildren()).stream()
                    .map((sn) -> createField(parentTable, sn, inferTypes))
                    .collect(Collectors.toList());
            childTables.forEach(aNode::addChild);

            // FieldTypes of the element nodes actually built, used to skip those types below.
            Set<FieldType> usedTypes = childTables.stream()
                    .map(SourceTable::getNode)
                    .map(SchemaType::getType)
                    .collect(Collectors.toSet());

            // types counted in the elements that no element node was built for
            Set<FieldType> unusedTypes = ((List<DocumentNode>) node.getChildren()).stream()
                    .flatMap((sn) -> ((Map<FieldType, Long>) getTypeCounts(sn)).keySet().stream())
                    .collect(Collectors.toSet()).stream()
                    .filter((t) -> !usedTypes.contains(t))
                    .filter((t) -> !ignoredTypes.contains(t))
                    .collect(Collectors.toSet());

            // For each remaining type a node is created under the array's scanned node and built
            // from its own type, e.g. counts showing STRING and DATE where only STRING elements
            // were built add a DATE node.
            Set elementTypes = unusedTypes.stream()
                    .map((t) -> new DocumentNode(node, t.toEnumString(), t))
                    .map((sn) -> buildNodeOfType(parentTable, sn, sn.getType(), inferTypes))
                    .collect(Collectors.toSet());

            // Since SchemaType equality is by FieldType, a type already present is not added
            // twice.
            aNode.addElementTypes(elementTypes);

            result = aNode;
            break;
        }

        }

        return result;
    }

    private static FieldType inferType(DocumentNode sNode)
    {
        // Counts are sorted largest first with ignored types dropped, e.g. {NULL: 5, NUMBER_INT:
        // 3, STRING: 2} leaves NUMBER_INT at the head.
        List<Map.Entry<FieldType, Long>> histogram =
                ((Map<FieldType, Long>) getTypeCounts(sNode)).entrySet().stream()
                        .sorted(Comparator.comparing(Map.Entry<FieldType, Long>::getValue).reversed())
                        .filter(e -> !ignoredTypes.contains(e.getKey()))
                        .collect(Collectors.toList());

        FieldType type = FieldType.UNKNOWN;
        // With no counted type left, e.g. only NULL values, the result is UNKNOWN, which maps to
        // unknownNode.
        if (histogram.size() > 0)
            type = histogram.get(0).getKey();

        return type;
    }

    public static Map getTypeCounts(
            DocumentNode node)
    {
        // A counter is created and attached to the scanned node when none exists, and its map
        // itself is returned, not a copy.
        TypeCounter aTypeCounter = (TypeCounter)node.getOrCreateAttachment(
                TypeCounter.class, TypeCounter::new);
        return aTypeCounter.typeCounts;
    }
}
