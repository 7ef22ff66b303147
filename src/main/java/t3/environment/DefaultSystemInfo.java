/*
 * Default SystemInfo that takes the user name, the temp and home directories and the OS flags from
 * commons-lang3 SystemUtils, which reads them from system properties when it loads. Directories
 * come back as absolute files, so they do not depend on later changes to the working directory.
 */
package t3.environment;

import java.io.File;
import java.time.Instant;
import java.util.Date;

import org.apache.commons.lang3.SystemUtils;

public class DefaultSystemInfo implements SystemInfo {
    @Override
    public String getUserName() {
        return SystemUtils.USER_NAME;
    }

    @Override
    public File getTempDirectory() {
        return new File(SystemUtils.JAVA_IO_TMPDIR).getAbsoluteFile();
    }

    @Override
    public File getHomeDirectory() {
        return new File(SystemUtils.USER_HOME).getAbsoluteFile();
    }

    @Override
    public boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    @Override
    public boolean isMac() {
        return SystemUtils.IS_OS_MAC_OSX;
    }

    @Override
    public boolean isLinux() {
        return SystemUtils.IS_OS_LINUX;
    }

    @Override
    public OsType getOsType() {
        // Mac is tested first, then Windows, then Linux; any other OS maps to Unknown.
        if (isMac()) {
            return OsType.Mac;
        } else if (isWindows()) {
            return OsType.Windows;
        } else if (isLinux()) {
            return OsType.Linux;
        }

        return OsType.Unknown;
    }

    @Override
    public Date getCurrentTime() {
        // Each call reads the clock anew rather than caching a value.
        return Date.from(Instant.now());
    }
}
