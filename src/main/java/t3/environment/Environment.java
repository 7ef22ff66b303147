/*
 * State is three static fields shared by every caller in the process. A setter swaps one
 * implementation for all callers, and reset puts back all three defaults at once. Nothing checks
 * the values passed to the setters.
 */
package t3.environment;

/**
 * A facade over common operating system and filesystem calls. The
 * implementations can be replaced through the setters and restored with reset().
 */
public class Environment {
    private static SystemInfo systemInfo;
    private static FileOperations fileOperations;
    private static ContentFetcher contentFetcher;

    static {
        // Runs when the class loads, so each getter returns a default until a setter replaces it.
        reset();
    }

    public static SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public static FileOperations getFileOperations() {
        return fileOperations;
    }

    public static ContentFetcher getContentFetcher() {
        return contentFetcher;
    }

    public static void setSystemInfo(SystemInfo systemInfo) {
        Environment.systemInfo = systemInfo;
    }

    public static void setFileOperations(FileOperations fileOperations) {
        Environment.fileOperations = fileOperations;
    }

    public static void setContentFetcher(ContentFetcher contentFetcher) {
        Environment.contentFetcher = contentFetcher;
    }

    public static void reset() {
        systemInfo = new DefaultSystemInfo();
        fileOperations = new DefaultFileOperations();
        contentFetcher = new DefaultContentFetcher();
    }
}
