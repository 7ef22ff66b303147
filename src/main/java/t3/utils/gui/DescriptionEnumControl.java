package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import app.utils.FieldController;
import t3.utils.types.DescriptiveEnum;

/**
 * Uses the description of a {@link DescriptiveEnum} value as the visible enumeration value.
 */
public class DescriptionEnumControl extends EnumControl {

    public DescriptionEnumControl(Composite parent, FieldController fc, Supplier supplier) {
        super(parent, fc, supplier);
    }

    /**
     * Overridable hook for the visible text of a value.
     */
    protected String descriptionOf(DescriptiveEnum enumm) {
        return enumm.getDescription();
    }

    @Override
    protected String getLabel(Enum enumm) {
        // Values must implement DescriptiveEnum or the cast fails.
        return descriptionOf((DescriptiveEnum) enumm);
    }
}
