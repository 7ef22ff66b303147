/*
 * Abstract description of a plan dimension with a display name and a version range, whose template
 * is text read from a classpath resource. Subclasses supply the type and the resource path, and
 * getTemplate wraps the UTF-8 text in a TextCell tagged with that type.
 */
package t3.utils.queryplan;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import t3.utils.explain.node.Content;
import t3.utils.explain.node.PlanSource;
import t3.utils.explain.node.TextCell;

public abstract class QueryDimension implements PlanSource {
    private final String displayName;
    private final long minVersion;
    private final long maxVersion;

    public QueryDimension(String displayName, long minVersion, long maxVersion) {
        this.displayName = displayName;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public long getMaxVersion() {
        return maxVersion;
    }

    public TextCell loadTemplate() {
        try {
            // The resource is read again on every call. An IOException is logged and yields null,
            // but a missing resource makes Resources.getResource throw IllegalArgumentException,
            // which is not caught here.
            return new TextCell(getType(), Resources.toString(Resources.getResource(getResourcePath()), Charsets.UTF_8));
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    public abstract String getType();

    protected abstract String getResourcePath();

    @Override
    public Content getTemplate() {
        return loadTemplate();
    }
}
