/*
 * Converter for SqlColumnMapping whose only registered handler is a supplier creating a
 * ColumnMappingConverter, keyed by ColumnMappingConverter.TYPE_ID.
 */
package app.utils.export;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class ColumnMappingConverterProvider extends VersionedConverter {
    protected ColumnMappingConverterProvider() {
        super(SqlColumnMapping.class);
    }

    @Override
    protected void populateConverters(Map converters) {
        converters.put(ColumnMappingConverter.TYPE_ID, (Supplier<VersionHandler>) ColumnMappingConverter::new);
    }
}
