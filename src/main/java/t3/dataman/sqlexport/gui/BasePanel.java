/*
 * Base for the editing panels: a three-column grid whose first row is a wrapped description,
 * followed by label and input rows placed by the layout helpers. A subclass builds its widgets,
 * and the owner then hands in the edited object through set. From then on, load copies the object
 * into the widgets through readFields, and save copies the widgets into the object through
 * writeFields. Both do nothing until set has run once.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

abstract class BasePanel extends Composite {
    /**
     * The edited object; subclasses cast it to the mapping or relationship type they handle.
     */
    private Object object;
    // Prevents re-entrant load/save while widgets are being updated
    private boolean locked;
    /**
     * Becomes true on the first call to set and never returns to false.
     */
    private boolean initialized;
    /**
     * Width hint for label cells; it stays -1 when the text extent cannot be measured.
     */
    private int labelWidth;

    public BasePanel(Composite parent, String descripton) {
        super(parent, SWT.NONE);
        this.labelWidth = -1;
        this.setLayout(LayoutBuilder.newGridLayout().columns(3).margins(10, 10).create());
        Label descriptionLabel = new Label(this, SWT.WRAP);
        descriptionLabel.setText(descripton);
        this.layoutWide(descriptionLabel);
        // Label column width follows the font, clamped to 120..160 pixels
        GC gc = new GC(descriptionLabel);
        // Twenty wide characters give a width that follows the font, clamped to the range: an
        // extent of 180 pixels becomes 160, and one of 90 becomes 120.
        Point extent = gc.stringExtent("XXXXXXXXXXXXXXXXXXXX");
        if (extent != null) {
            this.labelWidth = Math.min(160, Math.max(120, extent.x));
        }

        // A GC holds a native resource and must be disposed once the measurement is done.
        gc.dispose();
    }

    protected Object get() {
        return this.object;
    }

    protected void set(Object object) {
        // The object is stored before load so that readFields sees the new value.
        this.object = object;
        this.initialized = true;
        this.load();
    }

    protected final void load() {
        if (!this.locked && this.initialized) {
            this.locked = true;
            // Widget setters inside readFields fire modify listeners that call save; the lock
            // turns those calls into no-ops, so the object is not rewritten from half-loaded
            // widgets.
            this.readFields();
            this.locked = false;
        }
    }

    protected final void save() {
        if (!this.locked && this.initialized) {
            this.locked = true;
            this.writeFields();
            this.locked = false;
        }
    }

    protected abstract void readFields();

    protected abstract void writeFields();

    /**
     * Each layout helper returns the same control it was given, so a caller can create, place and
     * cast the control in one expression.
     */
    protected Control layoutLabel(Control control) {
        control.setLayoutData(GridDataBuilder.newGridData().position(1, 1).hints(this.labelWidth, -1).alignment(16384, 16777216).create());
        return control;
    }

    protected Control layoutInput(Control control) {
        control.setLayoutData(GridDataBuilder.newGridData().position(2, 1).grab(true, false).alignment(4, 16777216).create());
        return control;
    }

    protected Control layoutWide(Control control) {
        control.setLayoutData(GridDataBuilder.newGridData().position(3, 1).grab(true, false).alignment(4, 16777216).create());
        return control;
    }
}
