package t3.utils.docsview.editing.cells;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;

/**
 * Field editor whose value is changed through a widget other than its text; listeners learn of
 * each change.
 */
public abstract class WidgetValueEditor extends FieldCellEditor {
    private final List<ModifyListener> modifyListeners = new ArrayList<>();

    protected WidgetValueEditor(Composite parent, ValueAdapter adapter, EditorFactory factory) {
        super(parent, adapter, factory);
    }

    /**
     * The same listener added twice is called twice per change. remove drops one occurrence.
     */
    public void addModifyListener(ModifyListener listener) {
        modifyListeners.add(listener);
    }

    public void removeModifyListener(ModifyListener listener) {
        modifyListeners.remove(listener);
    }

    /**
     * The event carries this editor as its widget, so listeners written for Text fields work here
     * too. A copy of the list is iterated so that listeners may add or remove listeners while
     * being called.
     */
    protected void fireModified() {
        Event event = new Event();
        event.widget = this;
        event.type = SWT.Modify;
        ModifyEvent e = new ModifyEvent(event);
        for (ModifyListener l : new ArrayList<>(modifyListeners)) {
            l.modifyText(e);
        }
    }
}
