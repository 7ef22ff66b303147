/*
 * Root of the SQL Server source tree: its children are one MsSqlDatabaseNode for each catalog the
 * loader lists.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

class MsSqlRootNode extends FetchingNode {
	final SourceTree tree;

	MsSqlRootNode(SourceTree tree) {
		super(tree);
		this.tree = tree;
	}

	@Override public List loadChildren(MetadataLoader loader) {
		List<String> databases = loader.listCatalogs();
		return databases.stream()
			.map(catalog -> new MsSqlDatabaseNode(tree, catalog))
			.collect(Collectors.toList());
	}

	/**
	 * The root has no label or icon of its own, so both return null.
	 */
	@Override public String getText() {
		return null;
	}

	@Override public Image getImage() {
		return null;
	}
}
