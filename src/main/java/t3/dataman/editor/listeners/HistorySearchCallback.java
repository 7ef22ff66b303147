/*
 * Connects the history search dialog to the editor. Each query change resubmits a search of
 * ScriptHistory to the dialog's executor and publishes the matches newest first. Confirming an
 * item inserts its script into the editor.
 */
package t3.dataman.editor.listeners;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import t3.utils.bookmark.QueryListener;

class HistorySearchCallback implements QueryListener {

    final ShellEditorTab owner;
    final ScriptHistorySearchDialog dialog;

    HistorySearchCallback(final ScriptHistorySearchDialog dialog, ShellEditorTab owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * Splices a chosen history entry into the editor text and places the caret right after it.
     * With no selection the entry goes in at the caret; otherwise it replaces the selected range.
     */
    public void insertEntry(final ScriptEntry entry) {
        Point selection = owner.getTextWidget().getSelection();
        String before;
        String after;
        // SWT reports the selection as a start/end offset pair; equal offsets mean nothing is
        // selected.
        if (selection.x == selection.y) {
            final int offset = owner.getTextWidget().getCaretOffset();
            before = owner.getTextWidget().getText().substring(0, offset);
            after = owner.getTextWidget().getText().substring(offset);
        } else {
            before = owner.getTextWidget().getText().substring(0, selection.x);
            after = owner.getTextWidget().getText().substring(selection.y);
        }
        StringBuilder sb = new StringBuilder(before).append(entry.toString()).append(after);
        owner.getTextWidget().setText(sb.toString());
        // Example: text "ab|cd" with the caret at 2 and entry "x" becomes "abxcd" with the caret
        // at 3.
        owner.getTextWidget().setCaretOffset(before.length() + entry.toString().length());
    }

    @Override
    public void onQueryChanged() {
        dialog.executor.submit(() -> {
            final List<ScriptEntry> res = ScriptHistory.search(dialog.getQueryString());
            // History is stored oldest first, so reversing lists the most recent scripts first.
            // The search always returns a list the caller may modify.
            Collections.reverse(res);
            dialog.publishResults(res);
        });
    }

    @Override
    public void onConfirm(final Object item) {
        insertEntry((ScriptEntry) item);
    }
}
