/*
 * Orders connection records for the tree viewer by one of three columns, in a direction that
 * cycles on repeated header clicks. sortBy either switches the column or cycles the direction.
 * compare reads both, turns the chosen column into a lowercase string for each record and compares
 * those strings. The direction value is also what SortSelectionListener hands to the tree header.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class ConnectionComparator extends ViewerComparator {
    private ConnectionSortColumn sortColumn;
    /**
     * Direction state: 0 applies no column ordering, 1024 keeps the natural string order and 128
     * negates it.
     */
    private int direction;
    final ConnectionTreePanel owner;

    public ConnectionComparator(final ConnectionTreePanel owner) {
        super();
        this.sortColumn = ConnectionSortColumn.NAME;
        this.direction = 0;
        this.owner = owner;
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * Cycles 0 to 1024 to 128 and back to 0; any other value also resets to 0.
     */
    private void cycleDirection() {
        if (this.direction == 0) {
            this.direction = 1024;
        }
        else if (this.direction == 1024) {
            this.direction = 128;
        }
        else {
            this.direction = 0;
        }
    }

    /**
     * Selecting the active column cycles the direction, and a new column always starts at 1024.
     * Example: from NAME at 0, sortBy(NAME) gives 1024 and a second call gives 128; sortBy(SERVER)
     * then gives SERVER at 1024.
     */
    public void sortBy(final ConnectionSortColumn sortColumn) {
        if (sortColumn == this.sortColumn) {
            this.cycleDirection();
        }
        else {
            this.sortColumn = sortColumn;
            this.direction = 1024;
        }
    }

    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
        // Every element must be a ConnectionBase, or this throws ClassCastException.
        final ConnectionBase rec1 = (ConnectionBase)e1;
        final ConnectionBase rec2 = (ConnectionBase)e2;
        if (this.direction == 0) {
            return 1;
        }
        String s1 = "";
        String s2 = "";
        if (this.sortColumn == ConnectionSortColumn.NAME) {
            // Groups go ahead of plain connections regardless of direction, because these returns
            // happen before the negation below. Two groups, or two connections, fall through to a
            // name compare.
            if (rec1.isGroup() && !rec2.isGroup()) {
                return -1;
            }
            if (!rec1.isGroup() && rec2.isGroup()) {
                return 1;
            }
            s1 = Strings.nullToEmpty(rec1.getName());
            s2 = Strings.nullToEmpty(rec2.getName());
        }
        else if (this.sortColumn == ConnectionSortColumn.SERVER) {
            // Groups compare as an empty string here, so they sort ahead of every non-empty server
            // description, or behind it when reversed.
            s1 = Strings.nullToEmpty(rec1.isGroup() ? "" : rec1.describe(false));
            s2 = Strings.nullToEmpty(rec2.isGroup() ? "" : rec2.describe(false));
        }
        else if (this.sortColumn == ConnectionSortColumn.SECURITY) {
            s1 = Strings.nullToEmpty(rec1.isGroup() ? "" : rec1.getTypeName());
            s2 = Strings.nullToEmpty(rec2.isGroup() ? "" : rec2.getTypeName());
        }
        // Lowercasing first makes the compare case-insensitive, e.g. "alpha" sorts before "Beta".
        int rc = s1.toLowerCase().compareTo(s2.toLowerCase());
        if (this.direction == 128) {
            rc = -rc;
        }
        return rc;
    }
}
