/*
 * Listens to the history dialog. Each change in the search text runs a history search on the
 * dialog's serial executor and publishes the matches newest first. Confirming an entry splices its
 * SQL into the owning view's editor.
 */
package t3.dataman.editor.menu;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import t3.utils.bookmark.QueryListener;

class QueryInserter implements QueryListener {

    final SqlQueryView owner;
    final QueryHistoryDialog dialog;
    
    QueryInserter(QueryHistoryDialog historyDialog, SqlQueryView queryView) {
        dialog = historyDialog;
        owner = queryView;
    }

    public void insertQuery(QueryEntry item) {
        Point selRange = dialog.owner.sqlEditor.getSelection();

        String start;
        String end;

        // With no selection, the text is split at the caret; otherwise the selected range is
        // replaced. For example, text "ab cd" with selection (0,2) becomes the query followed by "
        // cd".
        if (selRange.x == selRange.y) {
            int caretOffset = dialog.owner.sqlEditor.getCaretOffset();
            start = dialog.owner.sqlEditor.getText().substring(0, caretOffset);
            end = dialog.owner.sqlEditor.getText().substring(caretOffset);
        } else {
            start = dialog.owner.sqlEditor.getText().substring(0, selRange.x);
            end = dialog.owner.sqlEditor.getText().substring(selRange.y);
        }

        StringBuilder mstring = new StringBuilder(start);
        mstring.append(item.toString());
        mstring.append(end);

        dialog.owner.sqlEditor.setText(mstring.toString());
        // Places the caret just after the inserted query.
        dialog.owner.sqlEditor.setCaretOffset(start.length() + item.toString().length());
    }
    
    @Override
    public void onQueryChanged() {
        dialog.executor.submit(() -> {
            List results = QueryHistory.search(dialog.getQueryString());
            Collections.reverse(results);
            dialog.publishResults(results);
        });
    }

    @Override
    public void onConfirm(Object item) {
        insertQuery((QueryEntry) item);
    }
}
