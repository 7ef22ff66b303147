/*
 * A JFace text cell editor that converts between typed values and their text form through a
 * ValueConverter. createConverter chooses the converter, strings by default, and createControl
 * attaches it to the text widget. Conversion therefore needs the control to exist. doSetValue
 * remembers the value it formats, so text that fails to parse falls back to that value.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.editing.converters.StringConverter;
import t3.utils.docsview.editing.converters.ValueConverter;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.JsonParseException;

public class ValueTextCellEditor extends TextCellEditor {
    protected ValueConverter converter;
    /**
     * The value last given to doSetValue; it is returned whenever parsing fails.
     */
    private Object lastValue;
    public ValueTextCellEditor(Composite parent) {
        super(parent);
    }
    /**
     * Subclasses override this to edit other value types.
     */
    protected ValueConverter createConverter() {
        return new StringConverter();
    }

    @Override
    protected Object doGetValue() {
        String stext = super.doGetValue().toString();
        Object result;
        try {
            result = converter.getValue(stext);
        } catch(JsonParseException e) {
            result = lastValue;
            // Without a live control there is nowhere to show a message, so the fallback value is
            // returned silently.
            if (null==getControl()||getControl().isDisposed()) return result;
            // Otherwise the user sees the parse error with its line and column, and the previous
            // value is still returned.
            Dialogs.openInformation(getControl().getShell(), "Input Parse Error",
                    "Invalid input: "+e.getMessage()+" at line "+e.getLine()+", col "+e.getColumn());
        }
        return result;
    }

    @Override
    protected void doSetValue(Object value) {
        lastValue=value;
        super.doSetValue(converter.formatValue(value));
    }

    @Override
    protected Control createControl(Composite parent) {
        Control control = super.createControl(parent);
        // The converter is created together with the control and bound to this particular text
        // widget.
        converter=createConverter();
        converter.attachTo((Text)control);
        return control;
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        super.keyReleaseOccured(keyEvent);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // converter is null if the control was never created.
        if (null!=converter) converter.deactivate();
    }
}
