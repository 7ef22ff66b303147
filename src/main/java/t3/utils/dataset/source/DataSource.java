/*
 * Contract for a document source that ExportRunner sizes, opens readers on and closes; prepare
 * calls setListener with a consumer that does nothing.
 */
package t3.utils.dataset.source;

import java.util.function.Consumer;

public interface DataSource {
    default void setListener(Consumer<String> consumer) {
    }

    default void prepare() {
        setListener(s -> {
        });
    }

    long size();

    void close() throws Exception;

    String getDisplayString();

    DocumentCursor openReader();
}
