/*
 * Cell editing support for an index field's direction or type. It offers a read-only combo and
 * translates between the combo's selected position and the node's value. The setter supplied by
 * the caller decides how the chosen label is stored in the node.
 */
package t3.dataman.index;

import java.util.function.BiConsumer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * EditingSupport for setting the index direction or type.
 *
 */
public class IndexDirectionEditingSupport
    extends EditingSupport
{
    private final TableViewer viewer;

    private final BiConsumer<app.utils.document.DocumentNode, String> setter;

    /**
     * Order matters: getValue maps 1 to position 0 and -1 to position 1, and setValue indexes this
     * array with the combo position. Reordering entries would change which label is written.
     */
    private static final String[] DIRECTIONS = {
        "ascending", "descending", "hashed", "text",
        "2dsphere", "2d", "geoHaystack" };

    public IndexDirectionEditingSupport(TableViewer viewer, BiConsumer<app.utils.document.DocumentNode, String> setter)
    {
        super(viewer);

        this.viewer = viewer;
        this.setter = setter;
    }

    @Override
    protected CellEditor getCellEditor(Object o)
    {
        return new ComboBoxCellEditor(viewer.getTable(), DIRECTIONS, SWT.DROP_DOWN | SWT.READ_ONLY);
    }

    @Override
    protected boolean canEdit(Object o)
    {
        return true;
    }

    @Override
    protected Object getValue(Object o)
    {
        // Non-node rows fall back to position 0, "ascending".
        if (o == null || !(o instanceof app.utils.document.DocumentNode)) {
            return 0;
        }

        Object value = ((app.utils.document.DocumentNode)o).getValue();

        // Numeric directions map to their labels: 1 to 0 ("ascending") and -1 to 1 ("descending").
        if (value.equals(new Integer(1))) {
            return 0;
        }

        if (value.equals(new Integer(-1))) {
            return 1;
        }

        // String values are matched from position 2 onward, so "2dsphere" gives 4. Unrecognised
        // values fall back to 0.
        for (int i = 2; i < DIRECTIONS.length; ++i) {
            if (value.equals(DIRECTIONS[i])) {
                return i;
            }
        }

        return 0;
    }

    @Override
    protected void setValue(Object o, Object value)
    {
        if (o == null || !(o instanceof app.utils.document.DocumentNode)) {
            return;
        }

        // The combo reports the chosen position as an Integer. The label at that position, such as
        // "hashed" for 2, is handed to the setter rather than a number.
        Integer index = (Integer)value;

        setter.accept(((app.utils.document.DocumentNode)o), DIRECTIONS[index.intValue()]);

        viewer.update(o, null);
    }
}
