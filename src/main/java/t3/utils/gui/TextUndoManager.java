package t3.utils.gui;

import java.util.Deque;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Text;

/**
 * Implements a undo/redo functionality for a Text SWT Widget.
 * You need to register this class with your Text SWT Widget by:<br/>
 * <pre>{@code TextUndoManager.attach(yourTextWidget); }</pre>
 * and all keyboard events will be handled by this class. Please do not use it with other functionality
 * of your Text widget is blocking the ⌘Z key, since you will never receive this event and instead call {@code TextUndoManager#performUndo}.
 */
public class TextUndoManager {

    /**
     * Attaches undo/redo functionality to a SWT Text widget.
     * @param text SWT Text Widget on which the undo/redo should be available
     */
    public static void attach(Text text) {
        // The manager stays reachable only through the listeners it registers; attach returns no
        // reference.
        new TextUndoManager(text);
    }

    // The maximum allowed history items
    private final int maxHistory = 1000;
    // The maximum undo's until old ones are trimmed.
    private final int maxUndoSize = 100;
    // Associated SWT text field to attached undo/redo functionality.
    private Text text;
    // undo stack of changes receeded. This stack is used to revert text changes.
    private Deque undoStack = new LinkedList<>();
    // redo stack shows all changes undone. This stack is used to redo (the undo of user
    // triggered undos).
    private Deque redoStack = new LinkedList<>();
    // when true, changes to text widget will not be moved to undo stack.
    // This is needed when reverting or redoing text.
    private boolean suppressRecording = false;

    /**
     * Shouldn't be used directly. Use `TextUndoManager#attach` instead.
     * Using this class will change the default behavior of CTRL+Z and CTRL+Y
     * once attached to a text widget.
     *
     * @param text SWT Text widget.
     */
    private TextUndoManager(Text text) {
        this.text = text;

        this.add();
    }

    /**
     * Hooks the necessary listeners onto the
     * associated SWT widget.
     */
    private void add() {
        this.addVerifyHandler();
        this.addKeyHandler();
    }

    /**
     * Adds a verify listener to the text widget, which tracks
     * whenever the content changes.
     */
    private void addVerifyHandler() {
        // Verify fires before the edit is applied, so the snapshot holds the text as it was before
        // the change.
        this.text.addVerifyListener(event -> {
            // Restores done by undo or redo must not record themselves or clear the redo stack.
            if (!suppressRecording) {
                recordChange();
            }
        });
    }

    /**
     * Records a text change and pushes it onto the undo stack.
     * Trims the undo stack to maxUndoSize and clears the redo stack
     * since no change should be redo once a text change is written on
     * top.
     * Only called by listeners.
     */
    private void recordChange() {
        // Grouped so that edits within a second of each other undo as one step.
        this.undoStack.addLast(snapshot(true));
        // Only the newest 100 snapshots survive.
        this.trimHistory();
        // Any new edit invalidates everything that was undone.
        this.redoStack.clear();
    }

    /**
     * trims the undo stack to keep the maximum stack size low.
     * Note: No strategy in place how to trim the undo stack for now.
     */
    private void trimHistory() {
        // removeFirst drops the oldest snapshot.
        while (this.undoStack.size() > maxUndoSize) {
            this.undoStack.removeFirst();
        }
    }

    /**
     * Add key handler for ⌘Z and ⌘Y to trigger
     * the undo and redo respectively.
     */
    private void addKeyHandler() {
        this.text.addKeyListener(new UndoKeyAdapter(this));
    }

    /**
     * Revert the previous user change in the undoStack.
     * No changes in redo history will be trimmed.
     * No changes are applied when the undo stack is empty.
     */
    final void performUndo() {
        // With nothing to undo, both stacks stay untouched.
        if (this.undoStack.isEmpty())
            return;

        // The current state is saved ungrouped so a redo returns exactly to it.
        this.redoStack.addLast(snapshot(false));

        // Takes the oldest snapshot of the newest group.
        TextSnapshot undo = this.popUndoGroup();

        restore(undo);
    }

    /**
     * Redo the previous undo change from the redoStack.
     * If no elements are in the redoStack, no changes are made.
     */
    final void performRedo() {
        if (this.redoStack.isEmpty())
            return;

        // Ungrouped, so the next undo reverts exactly this redo and never merges with older
        // entries.
        this.undoStack.addLast(this.snapshot(false));

        // Redo restores one snapshot per call; groups are not rebuilt.
        TextSnapshot redo = (TextSnapshot) this.redoStack.removeLast();

        restore(redo);
    }

    /**
     * Sets the provided text to the SWT widget without
     * recording it in the undo history.
     * @param newText The text to be set.
     */
    private void setTextSilently(String newText) {
        // suppress verify listener and set text ...
        this.suppressRecording = true;

        // finally makes sure recording resumes even if setText throws.
        try {
            this.text.setText(newText);
        } finally {
            // resume recording ...
            this.suppressRecording = false;
        }
    }

    /**
     * sets the text to the widget and clears any undo or redo history.
     * This is useful for initialized the widget content to clear the
     * undo/redo history.
     * @param newText Text set into the widget.
     */
    public void setTextAndClearHistory(String newText) {
        // reset history
        this.undoStack.clear();
        // Both stacks are emptied before the silent set, so the new text can't be undone.
        this.redoStack.clear();

        // set text
        this.setTextSilently(newText);
    }

    /**
     * Implements a single undo by popping the entire latest group
     * of changes from the undoStack.
     *
     * @return Returns the first Snapshot of the entire group of text changes.
     */
    TextSnapshot popUndoGroup() {
        // Precondition: undo stack not empty; performUndo checks this.
        TextSnapshot last = (TextSnapshot) this.undoStack.removeLast();

        TextSnapshot undo = last;

        // Each older entry is compared to the newest one, not its neighbour. Example: edits at 0,
        // 400, 800 and 1200 ms; the 1200 entry merges 800 and 400 but stops at 0, so the 400
        // snapshot is restored.
        while (!this.undoStack.isEmpty() && last.canMergeWith((TextSnapshot) this.undoStack.getLast())) {
            undo = (TextSnapshot) this.undoStack.removeLast();
        }

        return undo;
    }

    /**
     * Creates a text snapshot of the class attached SWT text widget.
     * @param grouped Whether this snapshot should form a group with other changes.
     * @return Returns a snapshot of current text field.
     */
    private TextSnapshot snapshot(boolean grouped) {
        // The caret is saved along with the text so it can be restored too.
        return new TextSnapshot(
                this,
                this.text.getText(),
                this.text.getCaretPosition(),
                grouped
        );
    }

    /**
     * Restores the provided Snapshot to the associated SWT text field.
     * @param snapshot Snapshot to restore text field to.
     */
    private void restore(TextSnapshot snapshot) {
        setTextSilently(snapshot.text);
        // After the text is set, the caret goes back to its saved position with no selection.
        this.text.setSelection(snapshot.caretPosition);
    }
}
