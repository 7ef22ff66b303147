/*
 * Helpers for home-directory expansion, gzip detection and writability checks.
 */
package app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

public class FileUtils {

    public static String expandHomeDir(String path) {
        // Only "~" followed by the platform separator expands, so "~/docs" becomes home plus
        // "docs", while "~user/x" stays as given.
        if (path.startsWith("~" + File.separator)) {
            String userHome = System.getProperty("user.home");
            if (!userHome.endsWith(File.separator)) {
                userHome += File.separator;
            }
            if (path.length() > 2) {
                path = userHome + path.substring(2);
            } else {
                path = userHome;
            }
        }
        return path;
    }

    public static boolean isGzipFile(Path file) {
        try (InputStream is = new FileInputStream(file.toFile())) {
            // The constructor reads and checks the gzip header, so empty or non-gzip files yield
            // false.
            GZIPInputStream s = new GZIPInputStream(is);
            s.close();
            return true;
        } catch (Exception exGzip) {
            return false;
        }
    }

    public static boolean isWritable(File file) {
        if (file == null) {
            return false;
        }
        if (file.canWrite()) {
            return true;
        }
        // A missing file counts as writable when its nearest existing ancestor is writable.
        return !file.exists() && isWritable(file.getParentFile());
    }

}
