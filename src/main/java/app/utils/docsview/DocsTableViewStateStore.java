/*
 * Keeps one DocsTableViewState per document group in a cached property store backed by
 * docsview.settings in the app directory, keyed by the group's key. Loading and saving both derive
 * that key from the model's source; when the source is not a DocumentGroup or has no key, loading
 * gives null and saving does nothing.
 */
package app.utils.docsview;

import java.io.File;
import java.util.Optional;

import app.utils.AppSupport;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.document.DocumentGroup;
import t3.utils.settings.PropertyStore;

public class DocsTableViewStateStore {

	private final PropertyStore store;

	{
		File file = AppSupport.resolveInAppDirectory("docsview.settings").toFile();

		store = openStore(file);
	}

	DocsTableViewStateStore() {
	}

	private static PropertyStore openStore(File file) {
		return PropertyStore.openCached(1048576, file);
	}

	public DocsTableViewState loadState(TableViewModel fieldPath) {
		// A key with no stored property also gives null.
		DocsTableViewState value = findStoreKey(fieldPath)
				.map(key -> store.getProperty(key, (String) null))
				.map(DocsTableViewState::deserialize).orElse(null);

		return value;
	}

	private Optional<String> findStoreKey(TableViewModel fieldPath) {
		Object input = fieldPath.getSource();
		if (!(input instanceof DocumentGroup)) {
			return Optional.empty();
		}

		return ((DocumentGroup) input).getKey();
	}

	public void saveState(TableViewModel fieldPath, DocsTableViewState state) {
		findStoreKey(fieldPath).ifPresent(key -> {
			store.setProperty(key, state.serialize());
			// The file is written on every save.
			store.write();
		});
	}

}
