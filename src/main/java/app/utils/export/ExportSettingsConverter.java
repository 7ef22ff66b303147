package app.utils.export;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

public class ExportSettingsConverter extends VersionedConverter {

	protected ExportSettingsConverter() {
		super(ExportSettings.class);
	}

	/**
	 * Registers a single version handler under ExportConverter.TYPE_ID that creates
	 * ExportConverter instances.
	 */
	@Override
	protected void populateConverters(Map map) {
		map.put(ExportConverter.TYPE_ID, (Supplier<VersionHandler>) ExportConverter::new);
	}

}
