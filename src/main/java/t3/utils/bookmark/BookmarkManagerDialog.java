package t3.utils.bookmark;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.BaseDialog;

/**
 * Lists the saved bookmarks; a bookmark can be renamed, deleted or chosen to be applied. Changes
 * are saved when the dialog closes.
 */
public class BookmarkManagerDialog extends BaseDialog {
    private org.eclipse.swt.widgets.List list;
    private Button renameButton;
    private Button deleteButton;
    private SavedQuery selectedBookmark;

    public BookmarkManagerDialog(Shell parent) {
        super(parent);
        setTitle("Manage Bookmarks");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite content = new Composite(area, SWT.NONE);
        content.setLayout(new GridLayout(2, false));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        list = new org.eclipse.swt.widgets.List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
        listData.widthHint = 400;
        listData.heightHint = 250;
        list.setLayoutData(listData);
        list.addListener(SWT.Selection, e -> updateButtons());
        // Double click or Enter applies the selected bookmark, like the OK button.
        list.addListener(SWT.DefaultSelection, e -> okPressed());

        Composite buttons = new Composite(content, SWT.NONE);
        buttons.setLayout(new GridLayout(1, true));
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        renameButton = new Button(buttons, SWT.PUSH);
        renameButton.setText("&Rename...");
        renameButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        renameButton.addListener(SWT.Selection, e -> renameSelected());
        deleteButton = new Button(buttons, SWT.PUSH);
        deleteButton.setText("&Delete");
        deleteButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        deleteButton.addListener(SWT.Selection, e -> deleteSelected());

        fillList();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "&Apply Bookmark", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
        // The OK button starts disabled until a bookmark is selected.
        updateButtons();
    }

    private void fillList() {
        list.removeAll();
        // Rows are added in bookmark order, so a row index is an index into getBookmarks().
        for (SavedQuery bookmark : SavedQuery.getBookmarks()) {
            list.add(bookmark.toDisplayString());
        }
        updateButtons();
    }

    private SavedQuery selection() {
        int index = list.getSelectionIndex();
        List<SavedQuery> bookmarks = SavedQuery.getBookmarks();
        // An index outside the bookmark list gives null instead of an exception.
        return index >= 0 && index < bookmarks.size() ? bookmarks.get(index) : null;
    }

    private void updateButtons() {
        boolean selected = list != null && list.getSelectionIndex() >= 0;
        if (renameButton != null) {
            renameButton.setEnabled(selected);
            deleteButton.setEnabled(selected);
        }
        // getButton returns null until the button bar exists, as when fillList runs from
        // createDialogArea.
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null) {
            ok.setEnabled(selected);
        }
    }

    private void renameSelected() {
        SavedQuery bookmark = selection();
        if (bookmark == null) {
            return;
        }
        InputDialog dlg = new InputDialog(getShell(), "Rename Bookmark", "Enter a new name for this bookmark:", bookmark.name,
            text -> text == null || text.trim().isEmpty() ? "The name cannot be empty" : null);
        if (dlg.open() == Window.OK) {
            bookmark.name = dlg.getValue().trim();
            int index = list.getSelectionIndex();
            fillList();
            // Refilling clears the selection, so it is restored by index. updateButtons is called
            // because select sends no selection event.
            list.select(index);
            updateButtons();
        }
    }

    private void deleteSelected() {
        SavedQuery bookmark = selection();
        if (bookmark != null) {
            // The shared list is changed directly, and the file is written when the dialog closes.
            SavedQuery.getBookmarks().remove(bookmark);
            fillList();
        }
    }

    @Override
    protected void okPressed() {
        selectedBookmark = selection();
        super.okPressed();
    }

    @Override
    public boolean close() {
        // Saves on every close, whether by OK, Close or the window button, so renames and
        // deletions are kept either way.
        SavedQuery.saveBookmarks();
        return super.close();
    }

    /**
     * The bookmark chosen with OK, or null.
     */
    public SavedQuery getSelectedBookmark() {
        return selectedBookmark;
    }
}
