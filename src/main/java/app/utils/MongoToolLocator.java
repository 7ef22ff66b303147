package app.utils;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Finds the MongoDB command line tools in the PATH environment variable.
 */
public class MongoToolLocator {

    /**
     * Candidate names are tried in order, so the Windows ".exe" name is tried before the bare name
     * on every platform.
     */
    private static final Map<String, List<String>> candidateNames = new HashMap<>();

    // Tools already found, by tool name.
    private static final Map<String, String> resolvedPaths;

    static {
        candidateNames.put("mongo", new ArrayList<>());
        candidateNames.put("mongodump", new ArrayList<>());
        candidateNames.put("mongorestore", new ArrayList<>());

        candidateNames.get("mongo").add("mongo.exe");
        candidateNames.get("mongo").add("mongo");
        candidateNames.get("mongo").add("mongo.320");

        candidateNames.get("mongodump").add("mongodump.exe");
        candidateNames.get("mongodump").add("mongodump");
        candidateNames.get("mongodump").add("mongodump.320");

        candidateNames.get("mongorestore").add("mongorestore.exe");
        candidateNames.get("mongorestore").add("mongorestore");
        candidateNames.get("mongorestore").add("mongorestore.320");

        // Both maps are plain HashMaps with no synchronization.
        resolvedPaths = new HashMap<>();
    }

    /**
     * Returns the path of the given tool, trying its known executable names first.
     */
    public static String get(String tool){
        // Only successful lookups are cached, so a missing tool scans PATH again on every call.
        if (resolvedPaths.containsKey(tool)){
            return resolvedPaths.get(tool);
        }

        // Look through the list of candidates.
        if (candidateNames.containsKey(tool)) {
            for (String candidate : candidateNames.get(tool)) {
                String found = findExecutable(candidate);
                if (!Strings.isNullOrEmpty(found)){
                    resolvedPaths.put(tool, found);
                    return found;
                }
            }
        }


        // An unknown tool, or a known one that was not found, is searched for by its own name and
        // is not cached. An empty string means it was not found.
        return findExecutable(tool);
    }

    public static String getMongoPath() {
        return get("mongo");
    }

    public static String getMongodumpPath(){
        return get("mongodump");
    }

    public static String getMongorestorePath(){
        return get("mongorestore");
    }

    public static String findExecutable(String executable) {
        // A missing PATH gives an empty string, which yields a single empty entry that resolves
        // against the working directory.
        for (String pathString : Strings.nullToEmpty(System.getenv("PATH")).split(File.pathSeparator)){
            try {
                // Exceptions here probably mean invalid PATH entries of some sort.
                // Just skip to the next one.
                Path path = Paths.get(TextUtils.unquote(pathString), executable);
                File file = path.toFile();
                if (file.exists()){
                    // Make sure it's not just a regular file.
                    if (file.canExecute()){
                        return file.getAbsolutePath();
                    } // Otherwise, keep looking.
                }
            } catch (Exception ohWell) {
                Logger.warn(ohWell, "Looking for {0} in {1}", executable, pathString);
            }
        }

        return "";
    }
}
