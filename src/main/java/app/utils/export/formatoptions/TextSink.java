/*
 * Receives text and line breaks; DocumentWriter writes documents through it.
 */
package app.utils.export.formatoptions;

import java.io.IOException;

public interface TextSink {

    public void write(String value) throws IOException;

    public void newLine() throws IOException;
}
