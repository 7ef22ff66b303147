/*
 * Tree node for one table type within a catalog and schema; its children are one table node for
 * each matching table.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

import db.veltavio.TableInfo;

class TableTypeNode extends FetchingNode {
    /**
     * A null catalog or schema means that level is not filtered when listing tables.
     */
    private final String catalogName;
    private final String schemaName;
    private final String typeName;

    public TableTypeNode(SourceTree provider, String catalogName, String schemaName, String typeName) {
        super(provider);
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.typeName = typeName;
    }

    @Override
    public String getText() {
        return this.typeName;
    }

    @Override
    public List loadChildren(MetadataLoader loader) {
        return (List) loader.listTables(this.catalogName, this.schemaName, this.typeName)
                .stream()
                .map((table) -> {
                    return new TableNode(this.provider, (TableInfo) table);
                })
                .collect(Collectors.toList());
    }

    @Override
    public Image getImage() {
        return (Image) SourceTree.folderIcon.get();
    }
}
