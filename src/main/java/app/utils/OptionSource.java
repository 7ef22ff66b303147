/*
 * Exposes named options with their values and a base path.
 */
package app.utils;

import java.nio.file.Path;
import java.util.Set;

public interface OptionSource {

    public boolean supportsOption(String option);

    public Set getSupportedOptions();

    public Path getBasePath();

    public Object getProperty(String option);

    public Set<String> getOptionKeys();

    /**
     * Casts the raw property, so a value of another type throws ClassCastException, while null
     * passes through.
     */
    public default <T> T getPropertyAs(String option, Class<T> clazz) {
        return clazz.cast(getProperty(option));
    }

}
