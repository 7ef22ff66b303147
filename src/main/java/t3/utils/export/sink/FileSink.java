/*
 * Writes exported text to a file encoded as UTF-8 through a buffered writer, creating any missing
 * parent directories on open.
 */
package t3.utils.export.sink;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.pmw.tinylog.Logger;

public final class FileSink implements OutputTarget {
    private BufferedWriter writer = null;
    private final Path file;

    public FileSink(String path) {
        // Resolved once to an absolute path, which both open and getDisplayString use.
        this.file = Paths.get(path).toAbsolutePath();
    }

    @Override
    public void open() throws IOException {
        if (file.getParent() != null) {
            // The result of mkdirs is not checked; if a directory can't be made, the
            // FileOutputStream below fails with an IOException.
            file.getParent().toFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so each open starts the file empty.
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.toFile()), "UTF-8"));
        Logger.debug("Successfully created/opened {0}", file);
    }

    @Override
    public void close() throws IOException {
        // close does nothing if open never ran or failed before the writer was created.
        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public String getDisplayString() {
        return "export file '" + file + "'";
    }

    @Override
    public Appendable append(CharSequence csq) throws IOException {
        return writer.append(csq);
    }

    @Override
    public Appendable append(CharSequence csq, int start, int end) throws IOException {
        return writer.append(csq, start, end);
    }

    @Override
    public Appendable append(char c) throws IOException {
        return writer.append(c);
    }
}
