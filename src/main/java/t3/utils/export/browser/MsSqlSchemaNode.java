/*
 * One schema inside a SQL Server database: its children are TableTypeNode entries, one for each
 * type the loader lists for this database and schema pair.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

class MsSqlSchemaNode extends FetchingNode {
	private final String databaseName;
	private final String schemaName;
	final SourceTree tree;

	public MsSqlSchemaNode(SourceTree tree, String databaseName, String schemaName) {
		super(tree);
		this.tree = tree;
		this.databaseName = databaseName;
		this.schemaName = schemaName;
	}

	@Override public String getText() {
		return schemaName;
	}

	@Override public List loadChildren(MetadataLoader loader) {
		// Copies the loader's list into a new ArrayList before streaming it, and each child keeps
		// both the database name and the schema name.
		List<String> types = new java.util.ArrayList<>(loader.listTypes(databaseName, schemaName));
		return types.stream()
			.map(type -> new TableTypeNode(tree, databaseName, schemaName, type))
			.collect(Collectors.toList());
	}

	@Override public Image getImage() {
		return (Image) SourceTree.schemaIcon.get();
	}
}
