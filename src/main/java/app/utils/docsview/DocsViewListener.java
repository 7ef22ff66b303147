/*
 * Callback interface through which the document views report edits, such as inserted, removed,
 * updated, retyped and renamed nodes, and ask the host to run commands and answer capability
 * checks. It extends ReadOnlyCheck, so implementers also supply isReadOnly and inherit canWrite.
 * toggleQueryBuilder, openUpdateDialog and openRemoveDialog default to doing nothing, and
 * editJsonAt defaults to editJson.
 */
package app.utils.docsview;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;

public interface DocsViewListener extends ReadOnlyCheck {
    public void onDocumentInserted(RootDocument document, TreeViewer viewer);

    public void onValueInserted(ObjectNode node, TreeViewer viewer);

    public void onNodesInserted(ArrayNode node, TreeViewer viewer);

    public void onDocumentRemoved(RootDocument document, TreeViewer viewer);

    public void onValueRemoved(ObjectNode node, TreeViewer viewer);

    public void onNodesRemoved(ArrayNode node, TreeViewer viewer);

    public void onFieldUpdated(DocumentNode node, List path, int index, String name, FieldType type, Object value,
            DocumentScope scope);

    public void onFieldTypeChanged(DocumentNode node, FieldType type, Object value);

    public void onFieldRenamed(DocumentNode node, String name);

    public void refresh();

    public void beginEdit();

    /**
     * Optional; implementers without this command can leave it out.
     */
    public default void toggleQueryBuilder() {
    }

    public void collapseAll();

    public void deleteCurrentDocument();

    public void addFieldOrElement();

    public void renameSelectedField();

    public void deleteNode();

    public void dropSelectedIndexes();

    public void copySelectionAs(CopyMode mode);

    public void copyDocuments();

    public void pasteCopiedDocuments();

    public void editNodeValue();

    /**
     * The default ignores useSearchQuery and does nothing; openRemoveDialog behaves the same.
     */
    public default void openUpdateDialog(boolean useSearchQuery) {
    }

    public default void openRemoveDialog(boolean useSearchQuery) {
    }

    public void viewJson();

    public void editJson();

    /**
     * Opens the JSON editor with the given range selected; unless overridden, this is editJson,
     * which ignores the range.
     */
    public default void editJsonAt(int selectionStart, int selectionEnd) {
        this.editJson();
    }

    public void addColumnValue();

    public void redoEdit();

    public void addTableColumn();

    /**
     * DocsViewComposite also calls this after switching panes, not only on selection changes.
     */
    public void selectionChanged();

    public boolean canEdit();

    public boolean canDelete();

    public boolean canPaste();

    public boolean isBusy();
}
