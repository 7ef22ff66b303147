package t3.utils.gui;

import java.util.Date;

/**
 * This class contains a copy of the current text and caret position
 * at the moment of the creation of this class.
 * They can be later used to restore this state of the text widget.
 *
 * The create snapshot can form a `group` with other snapshots, which means
 * that these are bundled together in the undo or redo history and once one element
 * is being removed or restored, the entire group is removed or restored.
 */
class TextSnapshot {
    // timestamp of the creation of the current snapshot.
    private long timestamp;
    // The text at the moment of the snapshot
    public String text;
    // The caret position at the moment of the snapshot
    public int caretPosition;
    // when true, the current snapshot will try to
    // merge with any previous snapshots in the undo history
    private boolean grouped;
    final TextUndoManager owner;

    /**
     * Creates a new snapshot of the provided SWT text field.
     *
     * @param text Text copy needed for the snapshot
     * @param caretPosition The caret position
     * @param grouped Whether this snapshot should form a group with these around them in a short timeframe.
     */
    public TextSnapshot(TextUndoManager owner, String text, int caretPosition, boolean grouped) {
        this.owner = owner;
        // Wall-clock milliseconds, compared in canMergeWith.
        this.timestamp = new Date().getTime();
        this.text = text;
        this.caretPosition = caretPosition;
        this.grouped = grouped;
    }

    /**
     * Check if the other snapshot is in a close timeframe,
     * so it is considered as a `group`.
     *
     * @param other other snapshot to check against.
     * @return Whether both belong to the same group.
     */
    public boolean canMergeWith(TextSnapshot other) {
        // Only this snapshot's flag counts; undo and redo snapshots are ungrouped and never merge.
        // Otherwise merging needs a gap under 1000 ms: 800 ms apart merges, 1000 ms does not.
        if (!grouped) return false;

        // a snapshot can be merged, when the other one has been
        // created less than a second before or after this one. Otherwise this snapshot is treated
        // on its own.
        if (Math.abs(this.timestamp - other.timestamp) < 1000) return true;

        return false;
    }
}
