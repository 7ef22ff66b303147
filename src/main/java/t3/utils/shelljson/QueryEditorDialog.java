package t3.utils.shelljson;

import org.eclipse.swt.widgets.Shell;

import t3.utils.bookmark.CollectionView;

/**
 * Edits the query of a collection view as JSON, with the caret at the given position; the text
 * must parse as a query before the dialog closes.
 */
public class QueryEditorDialog extends JsonDocEditorDialog {

    public QueryEditorDialog(Shell shell, CollectionView view, int position) {
        // Text is accepted when it parses as a query or is blank, so an empty query can be
        // confirmed.
        super(shell, text -> JsonUtils.parseQuery(text) != null || text.isBlank(), position);
    }

    /** Label of the button that runs the edited query. */
    public void setOkButtonLabel(String label) {
        setOkLabel(label);
    }
}
