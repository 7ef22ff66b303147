package t3.common.lic.jar;

import com.google.common.io.Files;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarFile;

/**
 * Helpers for finding and opening the JAR that holds the application classes. A plain URL such as
 * file:/app/x.jar is wrapped as jar:file:/app/x.jar!/ and opened through a JarURLConnection with
 * caching turned off.
 */
public class JarUtils {

    public static JarFile openJarFile(URL url)
            throws IOException {
        if (!url.getProtocol().equalsIgnoreCase("jar"))
            url = new URL("jar:" + url.toString() + "!/");
        JarURLConnection conn = (JarURLConnection) url.openConnection();
        conn.setUseCaches(false);
        return conn.getJarFile();
    }

    public static boolean isJarFile(URL url) {
        // Only file URLs whose path ends in .jar, in any letter case, count; a class loaded from a
        // folder gives false.
        return url.getProtocol().equalsIgnoreCase("file")
                && (com.google.common.io.Files.getFileExtension(url.getFile()).equalsIgnoreCase("jar"));
    }

    public static URL getCodeLocation(Class<?> anAppClass) {
        return anAppClass.getProtectionDomain().getCodeSource().getLocation();
    }
}
