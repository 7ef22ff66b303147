/*
 * Ties JsonOptions to its converter: the base class receives JsonOptions.class, and
 * populateConverters maps JsonOptionsConverter.typeId to a supplier that creates new
 * JsonOptionsConverter instances.
 */
package app.utils.export.formatoptions;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class JsonConverterRegistry extends VersionedConverter {

    protected JsonConverterRegistry() {
        super(JsonOptions.class);
    }

    @Override
    protected void populateConverters(Map converters) {
        converters.put(JsonOptionsConverter.typeId, (Supplier<VersionHandler>) JsonOptionsConverter::new);
    }
}
