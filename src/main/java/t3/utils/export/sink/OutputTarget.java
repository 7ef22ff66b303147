/*
 * Text destination for exports that must be opened before appending and closed when done.
 */
package t3.utils.export.sink;

import java.io.Closeable;
import java.io.IOException;

public interface OutputTarget extends Closeable, Appendable {
    void open() throws IOException;
    String getDisplayString();
}
