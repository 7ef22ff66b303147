package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.utils.FileUtils;

/**
 * Validates a path specified from UI input.
 */
public abstract class PathValidator {

    private PathValidator() {
    }

    /**
     * Returns an error message if the given path is invalid.
     *
     * @param path         The input path text.
     * @param writeable    Whether the path must be writable or creatable.
     * @param mustExist    Whether the file must exist.
     * @return The error message, if failed. Returns the empty string if success.
     */
    public static String checkPath (String path, boolean writeable, boolean mustExist) {
        return checkPath(path, writeable, mustExist, false);
    }

    /**
     * As above, for a folder when folder is true: then an existing folder passes and an existing
     * file is refused.
     */
    public static String checkPath (String path, boolean writeable, boolean mustExist, boolean folder) {
        // A valid path yields the empty string. Any other result is a message for the user.
        if (Strings.isNullOrEmpty(path)) {
            return "Please select a target file.";
        }

        Path filePath;
        try {
            // The path is normalized and made absolute so that messages show the full path.
            // Malformed text is reported as a message instead of thrown.
            filePath = Paths.get(path).normalize().toAbsolutePath();
        } catch (InvalidPathException ex) {
            return "Invalid file name: " + ex.getMessage();
        }

        File file = filePath.toFile();
        // Write permission is checked first, whatever mustExist says.
        if (writeable && !FileUtils.isWritable(file)) {
            return "You don't have write/create permission for '" + filePath + "'.";
        } else if (mustExist && (!file.exists())) {
            return "Does not exist: " + filePath;
        } else if (mustExist && !file.canRead()) {
            return "You don't have read permissions for '" + filePath + "'.";
        } else if (!file.exists()) {
            // Nonexistent paths are accepted.
            return "";
        } else if (file.isDirectory() != folder) {
            // An existing path of the other kind is rejected, while a missing path passes above.
            return filePath + (folder ? " is a file, not a directory." : " is a directory, not a file.");
        }

        return "";
    }

}
