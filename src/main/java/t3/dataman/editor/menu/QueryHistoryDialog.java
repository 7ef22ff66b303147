/*
 * Supplies the model for the history search dialog. Each QueryEntry shows its full SQL as the
 * label and only its first line as the item text. A QueryInserter listener handles search changes
 * and confirmation, using this model's serial executor and the owning view's editor.
 */
package t3.dataman.editor.menu;

import t3.utils.bookmark.AbstractQueryModel;
import t3.utils.operations.SerialExecutor;

class QueryHistoryDialog extends AbstractQueryModel {

    SerialExecutor executor = new SerialExecutor();

    final SqlQueryView owner;

    QueryHistoryDialog(SqlQueryView view, SqlQueryView mdiC, String q) {
        this.owner = view;
        setQueryString(q);
        addListener(new QueryInserter(this, view));
    }

    @Override
    public String getDialogTitle() {
        return "Search Query History:";
    }

    @Override
    public String getItemLabel(Object entry) {
        return fullText((QueryEntry)entry);
    }

    @Override
    public String getItemText(Object entry) {
        return firstLineText((QueryEntry)entry);
    }

    public String fullText(QueryEntry entry) {
        return entry.toString();
    }

    public String firstLineText(QueryEntry entry) {
        String text;
        // A newline at index 0 is not cut, so a query that starts with a line break is shown in
        // full.
        int indexOf = entry.toString().indexOf("\n");
        text = entry.toString();
        if (indexOf > 0) {
            text = text.substring(0, indexOf);
        }
        return text;
    }

    @Override
    public void refresh() {
        // No use
    }
}
