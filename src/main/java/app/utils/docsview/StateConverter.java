/*
 * Versioned converter for DocsTableViewState that registers one handler factory, which creates a
 * DocsTableViewStateConverter under its VERSION key.
 */
package app.utils.docsview;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.VersionHandler;
import app.utils.VersionedConverter;

class StateConverter extends VersionedConverter {

	protected StateConverter() {
		super(DocsTableViewState.class);
	}

	@Override
	protected void populateConverters(Map map) {
		map.put(DocsTableViewStateConverter.VERSION, (Supplier<VersionHandler>) DocsTableViewStateConverter::new);
	}

}
