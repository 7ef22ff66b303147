package t3.utils.export.policy;

import java.util.function.Consumer;

import app.veltavio.schema.TypedFieldDescriptor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * What becomes of an SQL NULL.
 */
public enum NullValuePolicy {
    NULL("Import the field as null"),
    SKIP_FIELD("Leave the field out");

    private final String userFriendlyDescription;

    NullValuePolicy(String userFriendlyDescription) {
        this.userFriendlyDescription = userFriendlyDescription;
    }

    public String getUserFriendlyDescription() {
        return userFriendlyDescription;
    }

    /**
     * NULL adds a null field under the descriptor's name. SKIP_FIELD never calls the sink, so the
     * field is absent from the document.
     */
    public void process(TypedFieldDescriptor descriptor, Consumer<DocumentNode> fieldSink) {
        if (this == NULL) {
            fieldSink.accept(new DocumentNode(descriptor.getFieldName(), FieldType.NULL, null));
        }
    }
}
