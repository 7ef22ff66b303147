package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.utils.Option;

/**
 * Holds the extra command-line options of a format; it is visible only inside this package.
 */
class FormatBase
{
    protected final List<Option> options;

    FormatBase(Collection<Option> options) {
        this.options = new ArrayList<>(options);
    }

    public List<Option> getOptions() {
        return options;
    }
}
