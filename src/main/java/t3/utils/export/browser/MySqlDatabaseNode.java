/*
 * One MySQL database: its children are TableTypeNode entries, one for each type the loader lists
 * under this database.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

class MySqlDatabaseNode extends FetchingNode {
	private final String databaseName;
	final SourceTree tree;

	public MySqlDatabaseNode(SourceTree tree, String databaseName) {
		super(tree);
		this.tree = tree;
		this.databaseName = databaseName;
	}

	@Override public List loadChildren(MetadataLoader loader) {
		// MySQL nodes have no schema level, so null is passed as the schema both to the loader and
		// to each child node.
		List<String> types = new java.util.ArrayList<>(loader.listTypes(databaseName, null));

		return types.stream()
			.map(type -> new TableTypeNode(tree, databaseName, null, type))
			.collect(Collectors.toList());
	}

	@Override public String getText() {
		return databaseName;
	}

	@Override public Image getImage() {
		return (Image) SourceTree.databaseIcon.get();
	}
}
