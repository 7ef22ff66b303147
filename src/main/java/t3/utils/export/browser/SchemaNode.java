/*
 * Tree node for one schema. Its children are one type node per distinct table type in that schema,
 * across all catalogs.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

class SchemaNode extends FetchingNode {
    private final String schemaName;

    public SchemaNode(SourceTree provider, String schemaName) {
        super(provider);
        this.schemaName = schemaName;
    }

    @Override
    public String getText() {
        return this.schemaName;
    }

    /**
     * Passes null as the catalog, so neither listTypes nor the later listTables filters by
     * catalog.
     */
    @Override
    public List loadChildren(MetadataLoader loader) {
        return (List) loader.listTypes(null, this.schemaName)
                .stream()
                .map((typeName) -> {
                    return new TableTypeNode(this.provider, null, this.schemaName, (String) typeName);
                })
                .collect(Collectors.toList());
    }

    @Override
    public Image getImage() {
        return (Image) SourceTree.databaseIcon.get();
    }
}
