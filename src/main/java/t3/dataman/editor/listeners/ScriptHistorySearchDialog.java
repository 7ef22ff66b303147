/*
 * Query model behind the history search dialog. It holds the typed query and registers a
 * HistorySearchCallback, which reruns the search on each change and inserts the confirmed entry.
 * It renders ScriptEntry items as a full-text label and a one-line text. The callback submits its
 * searches to this model's executor.
 */
package t3.dataman.editor.listeners;

import t3.utils.bookmark.AbstractQueryModel;
import t3.utils.operations.SerialExecutor;

class ScriptHistorySearchDialog extends AbstractQueryModel {

    /**
     * Shared with HistorySearchCallback, which submits each history search here.
     */
    SerialExecutor executor = new SerialExecutor();
    final ShellEditorTab owner;

    ScriptHistorySearchDialog(ShellEditorTab owner, final String query) {
        this.owner = owner;
        setQueryString(query);
        addListener(new HistorySearchCallback(this, owner));
    }

    @Override
    public String getDialogTitle() {
        return "Search Query History:";
    }

    @Override
    public void refresh() {
        // do nothing here
    }

    public String toFullText(final ScriptEntry item) {
        return item.toString();
    }

    public String toFirstLine(final ScriptEntry item) {
        // Only a newline after the first character shortens the text: "find()\nsort()" becomes
        // "find()". Text that starts with a newline (idx 0) or has none (idx -1) is returned
        // whole.
        int idx = item.toString().indexOf("\n");
        String ret = item.toString();
        if (idx > 0) {
            ret = ret.substring(0, idx);
        }
        return ret;
    }

    @Override
    public String getItemLabel(final Object item) {
        return toFullText((ScriptEntry) item);
    }

    @Override
    public String getItemText(final Object item) {
        return toFirstLine((ScriptEntry) item);
    }
}
