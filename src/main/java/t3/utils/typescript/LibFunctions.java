/*
 * Provides the Java functions that the engine registers on the script's global object: the working
 * directory and a file reader. Reads try the virtual file system shared with the bridge first,
 * then disk, then classpath resources.
 */
package t3.utils.typescript;

import com.eclipsesource.v8.V8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import app.utils.ScriptExposed;

class LibFunctions implements ScriptExposed {

    private VirtualFileSystem virtualFileSystem;

    LibFunctions(VirtualFileSystem virtualFileSystem) {
        this.virtualFileSystem = virtualFileSystem;
    }

    public Object currentWorkingDirectory() {
        return System.getProperty("user.dir");
    }

    public Object readFileContents(String fileName) {
        // Files stored by the bridge take precedence over files with the same name on disk or on
        // the classpath.
        if (virtualFileSystem.hasFile(fileName)) {
            return virtualFileSystem.getFileContents(fileName);
        } else {
            try {
                File file = new File(fileName);
                if (file.exists()) {
                    return FileUtils.readFileToString(file, "UTF-8");
                } else {
                    // The name is resolved inside the package's resource folder, where the engine
                    // also keeps its scripts.
                    InputStream resourceAsStream = TypeScriptEngine.class.getResourceAsStream("/t3/utils/typescript/" + fileName);
                    if (resourceAsStream != null) {
                        StringWriter sw = new StringWriter();
                        IOUtils.copy(resourceAsStream, sw, "UTF-8");
                        return sw.toString();
                    }
                }
            } catch (IOException e) {
                // ignore
            }
            // Reached when nothing is found or an IOException is swallowed, so the script receives
            // undefined rather than a Java null.
            return V8.getUndefined();
        }
    }

}
