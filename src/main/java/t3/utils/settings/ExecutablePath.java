/*
 * Represents a user-specified executable given by a path: getPath trims the path and returns it
 * only if a file exists there, otherwise throwing ExecutableNotFoundException, and equality and
 * hashing add the path to the superclass's comparison.
 */
package t3.utils.settings;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Objects;

class ExecutablePath extends Executable {
    protected final String path;

    protected ExecutablePath(String name, String path, ServerVersion serverVersion) {
        super(name, ExecutableType.USER_SPECIFIED, serverVersion);
        this.path = path;
    }

    @Override
    public String getPath() throws ExecutableNotFoundException {
        String p = Strings.nullToEmpty(this.path).trim();
        if (p.isEmpty()) {
            throw new ExecutableNotFoundException(this, "The executable is not defined.");
        }
        // The not-found exception is rethrown as is so the generic catch does not wrap it again,
        // while any other failure of the existence check is wrapped with the trimmed path and its
        // cause.
        try {
            if (!new File(p).exists()) {
                throw new ExecutableNotFoundException(this, p, "The executable cannot be found.");
            }
            return p;
        } catch (ExecutableNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new ExecutableNotFoundException(this, p, "The executable cannot be found: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        ExecutablePath that = (ExecutablePath) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 31 times the path's hash, or nothing when the path is null.
        result += null != path ? 31 * path.hashCode() : 0;
        return result;
    }
}
