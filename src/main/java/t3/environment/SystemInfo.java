/*
 * User, directory, operating system and clock queries, which Environment supplies through a
 * replaceable implementation.
 */
package t3.environment;

import java.io.File;
import java.util.Date;

public interface SystemInfo {
    String getUserName();

    File getTempDirectory();

    File getHomeDirectory();

    boolean isWindows();

    boolean isMac();

    boolean isLinux();

    OsType getOsType();

    Date getCurrentTime();
}
