/*
 * Tree node whose children are one schema node for each schema name the shared loader reports.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

class CatalogNode extends FetchingNode {
    CatalogNode(SourceTree provider) {
        super(provider);
    }

    /**
     * Uses listSchemas rather than listSchemasInCatalog, so every known schema appears here
     * whatever its catalog.
     */
    @Override
    public List loadChildren(MetadataLoader loader) {
        return (List) loader.listSchemas()
                .stream()
                .map((schema) -> {
                    return new SchemaNode(this.provider, (String) schema);
                })
                .collect(Collectors.toList());
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public Image getImage() {
        return null;
    }
}
