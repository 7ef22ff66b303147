/*
 * Ties SqlOptions to its converter: the base class receives SqlOptions.class, and
 * populateConverters maps SqlOptionsConverter.typeId to a supplier that creates new converters.
 */
package app.utils.export.formatoptions;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class SqlConverterRegistry extends VersionedConverter {

    protected SqlConverterRegistry() {
        super(SqlOptions.class);
    }

    @Override
    protected void populateConverters(Map converters) {
        converters.put(SqlOptionsConverter.typeId, (Supplier<VersionHandler>) SqlOptionsConverter::new);
    }
}
