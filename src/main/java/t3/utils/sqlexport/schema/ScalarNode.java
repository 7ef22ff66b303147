/*
 * Shared schema nodes for the scalar field types, one constant per FieldType, with a private
 * constructor so instances are created only here. Because SchemaType equality and hash depend only
 * on the FieldType, each constant equals any other node of its type and can be placed at many
 * points of a schema tree without copying.
 */
package t3.utils.sqlexport.schema;

import app.utils.document.FieldType;

public class ScalarNode extends SchemaType
{
    /**
     * The fallback that SourceTable.buildNodeOfType returns for any type it has no case for, such
     * as NULL, MULTIPLE or COLLECTION, and for types inferred as UNKNOWN.
     */
    public static final ScalarNode unknownNode = new ScalarNode(FieldType.UNKNOWN);
    public static final ScalarNode undefinedNode = new ScalarNode(FieldType.UNDEFINED);
    public static final ScalarNode objectIdNode = new ScalarNode(FieldType.OBJECT_ID);
    public static final ScalarNode dbRefNode = new ScalarNode(FieldType.DBREF);
    public static final ScalarNode stringNode = new ScalarNode(FieldType.STRING);
    public static final ScalarNode numberNode = new ScalarNode(FieldType.NUMBER);
    public static final ScalarNode intNode = new ScalarNode(FieldType.NUMBER_INT);
    public static final ScalarNode longNode = new ScalarNode(FieldType.NUMBER_LONG);
    public static final ScalarNode decimalNode = new ScalarNode(FieldType.NUMBER_DECIMAL);
    public static final ScalarNode booleanNode = new ScalarNode(FieldType.BOOLEAN);
    public static final ScalarNode dateNode = new ScalarNode(FieldType.DATE);
    public static final ScalarNode timestampNode = new ScalarNode(FieldType.TIMESTAMP);
    public static final ScalarNode codeNode = new ScalarNode(FieldType.CODE);
    public static final ScalarNode codeWithScopeNode = new ScalarNode(FieldType.CODE_WITH_SCOPE);
    public static final ScalarNode regexNode = new ScalarNode(FieldType.REGEX);
    public static final ScalarNode binaryNode = new ScalarNode(FieldType.BINARY);
    public static final ScalarNode symbolNode = new ScalarNode(FieldType.SYMBOL);
    public static final ScalarNode minKeyNode = new ScalarNode(FieldType.MIN_KEY);
    public static final ScalarNode maxKeyNode = new ScalarNode(FieldType.MAX_KEY);

    private ScalarNode(FieldType type)
    {
        super(type);
    }
}
