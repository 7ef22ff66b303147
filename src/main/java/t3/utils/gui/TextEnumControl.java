/*
 * Labels enum choices with ProxyProtocol's getText for the EnumControl base to display.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.proxy.ProxyProtocol;

/**
 * Uses {@link ProxyProtocol#getText()} as the user-visible text.
 */

public class TextEnumControl extends EnumControl {

    public TextEnumControl(Composite parent, FieldController fc, Supplier supplier) {
        super(parent, fc, supplier);
    }

    protected String textOf(ProxyProtocol enumm) {
        return enumm.getText();
    }

    @Override
    protected String getLabel(Enum enumm) {
        // The cast limits this control to ProxyProtocol values; ControlFactory registers it only
        // for that class.
        return textOf((ProxyProtocol) enumm);
    }

}
