/*
 * Ties CsvOptions to its converter: the base class receives CsvOptions.class, and
 * populateConverters maps CsvOptionsConverter.typeId to a supplier that creates new converters.
 */
package app.utils.export.formatoptions;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class CsvConverterRegistry extends VersionedConverter {
    protected CsvConverterRegistry() {
        super(CsvOptions.class);
    }

    @Override
    protected void populateConverters(Map converters) {
        converters.put(CsvOptionsConverter.typeId, (Supplier<VersionHandler>) CsvOptionsConverter::new);
    }
}
