package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the extra command-line options of a format; it is visible only inside this package.
 */
class FormatBase
{
    protected final List<String> options;

    FormatBase(Collection<String> options) {
        this.options = new ArrayList<>(options);
    }

    public List<String> getOptions() {
        return options;
    }
}
