package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

/**
 * One SQL Server database. Its children are its schemas, each a MsSqlSchemaNode keyed by this database
 * name.
 */
class MsSqlDatabaseNode extends FetchingNode {
	private final String databaseName;
	final SourceTree tree;

	public MsSqlDatabaseNode(SourceTree tree, String databaseName) {
		super(tree);
		this.tree = tree;
		this.databaseName = databaseName;
	}

	@Override public String getText() {
		return databaseName;
	}

	/**
	 * One child per schema name, in the loader's order. An empty list gives a node with no
	 * children.
	 */
	@Override public List loadChildren(MetadataLoader loader) {
		List<String> schemas = loader.listSchemasInCatalog(databaseName);
		return schemas.stream()
			.map(schema -> new MsSqlSchemaNode(tree, databaseName, schema))
			.collect(Collectors.toList());
	}

	@Override public Image getImage() {
		return (Image) SourceTree.databaseIcon.get();
	}
}
