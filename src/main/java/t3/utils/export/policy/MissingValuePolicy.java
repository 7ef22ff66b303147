package t3.utils.export.policy;

import java.time.Instant;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import app.veltavio.schema.TypedFieldDescriptor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * What becomes of a column value that cannot be converted to the field type it is mapped to.
 */
public enum MissingValuePolicy {
    NULL("Import the field as null"),
    DEFAULT_VALUE("Import the default value of the field type"),
    SKIP_FIELD("Leave the field out"),
    SKIP_DOCUMENT("Leave the whole document out");

    private final String userFriendlyDescription;

    MissingValuePolicy(String userFriendlyDescription) {
        this.userFriendlyDescription = userFriendlyDescription;
    }

    public String getUserFriendlyDescription() {
        return userFriendlyDescription;
    }

    /**
     * Converts the value through the supplier and hands the field to the sink. A value that
     * cannot be converted (the supplier fails or gives null) is dealt with as this policy says.
     */
    public void process(Supplier<DocumentNode> fieldSupplier, Consumer<DocumentNode> fieldSink, String fieldName,
            TypedFieldDescriptor descriptor) throws FieldExportException, DocumentExportException {
        DocumentNode field;
        // Only RuntimeExceptions count as an unconvertible value. It is logged at debug level and
        // then handled like a null result.
        try {
            field = fieldSupplier.get();
        } catch (RuntimeException e) {
            Logger.debug(e, "Value of field '{}' could not be converted", fieldName);
            field = null;
        }
        // A converted field always goes to the sink as it is, whatever the policy.
        if (field != null) {
            fieldSink.accept(field);
            return;
        }
        switch (this) {
        case NULL:
            // The field is named from the descriptor; fieldName is used only in messages.
            fieldSink.accept(new DocumentNode(descriptor.getFieldName(), FieldType.NULL, null));
            break;
        case DEFAULT_VALUE:
            fieldSink.accept(defaultField(descriptor));
            break;
        case SKIP_FIELD:
            // The sink is never called, so the document is written without this field.
            break;
        case SKIP_DOCUMENT:
            // This ends the processing of the document, and the caller leaves the row out.
            throw new DocumentExportException("Value of field '" + fieldName + "' could not be converted");
        }
    }

    /**
     * Gives the empty value of the type. For example NUMBER gives 0.0 as a double, NUMBER_INT
     * gives 0, NUMBER_LONG gives 0L and DATE gives the epoch, 1970-01-01T00:00:00Z. Any other type
     * becomes a NULL field.
     */
    private static DocumentNode defaultField(TypedFieldDescriptor descriptor) {
        FieldType type = descriptor.getFieldType();
        Object value;
        // A switch on a null enum throws NullPointerException, so a null type is mapped first.
        if (type == null) {
            type = FieldType.NULL;
        }
        switch (type) {
        case STRING:
            value = "";
            break;
        case BOOLEAN:
            value = false;
            break;
        case NUMBER:
            value = 0d;
            break;
        case NUMBER_INT:
            value = 0;
            break;
        case NUMBER_LONG:
            value = 0L;
            break;
        case DATE:
            value = Date.from(Instant.EPOCH);
            break;
        case BINARY:
            value = new byte[0];
            break;
        default:
            type = FieldType.NULL;
            value = null;
        }
        return new DocumentNode(descriptor.getFieldName(), type, value);
    }
}
