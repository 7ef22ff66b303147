/*
 * Versioned XStream converter for FileNameOptions that maps type id 1 to a supplier creating
 * FileNameOptionsSerializer handlers.
 */
package app.utils.export;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class FileNameOptionsConverter extends VersionedConverter {

    protected FileNameOptionsConverter() {
        super(FileNameOptions.class);
    }

    @Override
    protected void populateConverters(Map converters) {
        converters.put(FileNameOptionsSerializer.typeId, (Supplier<VersionHandler>) FileNameOptionsSerializer::new);
    }
}
