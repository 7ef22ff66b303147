/*
 * Contract for handling field values of one document model: typing, defaults, conversion between
 * field types, display of document nodes and value formatting, with codecs chosen per output
 * format. The default methods all reduce to formatValue or getObjectIdBreakdown.
 */
package app.utils;

import app.utils.document.FieldType;
import app.utils.document.DocumentNode;
import app.utils.export.OutputFormat;

public interface ValueAdapter {

    Object getDefaultValue(FieldType type);

    FieldType getFieldTypeOf(Object value);

    boolean isEditableInPlace(String path, FieldType type);

    FieldType[] getFieldTypes();

    String getIdFieldName();

    ValueCodec getCodec();

    ValueCodec getCodecFor(OutputFormat format);

    Object convertValue(FieldType oldType, Object oldValue, FieldType newType);

    Object getNodeValue(DocumentNode node);

    String getNodeDisplay(DocumentNode node);

    String getNodeTypeName(DocumentNode node);

    String formatValue(Object o, boolean quoted);

    /**
     * Always formats quoted; getNodeUnquoted is the unquoted form applied to a node's value.
     */
    default String formatQuoted(Object o) {
        return formatValue(o, true);
    };

    default String getNodeUnquoted(DocumentNode node) {
        return formatValue(node.getValue(), false);
    }

    default String getObjectIdBreakdown(Object value) {
        // Empty by default, which the tooltip method also returns unless either is overridden.
        return "";
    }

    /**
     * The breakdown of an ObjectId that its tooltip shows.
     */
    default String getObjectIdTooltip(Object value) {
        return getObjectIdBreakdown(value);
    }

    boolean isGenericBinary(DocumentNode node);
}
