package app.utils.docsview;

import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.DocsTableColumn;

/**
 * Switches a table model between its two forms: as a table, every column shows its embedded
 * fields as columns of their own; as a list, embedded documents stay in one column.
 */
public final class ModelFactory {

    /**
     * No instances; only the static conversions are used.
     */
    private ModelFactory() {
    }

    public static TableViewModel toTable(TableViewModel model) {
        return withEmbeddedFields(model, true);
    }

    public static TableViewModel toList(TableViewModel model) {
        return withEmbeddedFields(model, false);
    }

    /**
     * Sets the same expanded flag on every column, then returns whatever refresh returns rather
     * than the model passed in.
     */
    private static TableViewModel withEmbeddedFields(TableViewModel model, boolean expanded) {
        DocsTableViewState state = model.getOptions().getViewState();
        for (DocsTableColumn column : model.getColumns()) {
            state.setExpandEmbeddedFields(model, column, expanded);
        }
        return model.refresh();
    }
}
