/*
 * File system calls that Environment hands out; DefaultFileOperations implements them, with
 * writeFileAtomically replacing a file's whole content from a byte array.
 */
package t3.environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Date;

public interface FileOperations {
    Path createDirectories(Path dir) throws IOException;

    boolean exists(File file);

    String readFileToString(File file, Charset charset) throws IOException;

    void writeFileAtomically(File file, byte[] data) throws IOException;

    Date lastModified(File file);
}
