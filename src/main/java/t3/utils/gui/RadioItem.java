package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A class to handle a data item associated with a radio button
 */
public class RadioItem<T>
{
    /** The key associated with this item */
    protected final T key;

    /** The labl for this item */
    protected final String label;

    /** The description of the item */
    protected final Supplier descriptionSupplier;

    /** The button to use */
    private Button button = null;

    /** True if this item is enabled */
    private boolean enabled = true;

    /**
     * Constructor
     * @param key The key to associate with this
     * @param label The description of this
     * @param descriptionSupplier The description tool tip to show for this item
     */
    public RadioItem(T key, String label, Supplier descriptionSupplier, boolean enabled)
    {
        // key may be any object, and getValue returns it as given.
        this.key = key;
        this.label = label;
        this.descriptionSupplier = descriptionSupplier;
        // enabled takes effect only when createButton builds the button.
        this.enabled = enabled;
    }

    /**
     * The simple constructor. Does not permit enable/disable
     * @param key The key for this item
     * @param label The human textual description of this item
     * @param descriptionSupplier The description tool tip to show for this
     */
    public RadioItem(T key, String label, Supplier descriptionSupplier) { this(key, label, descriptionSupplier, true); }

    /**
     * The constructor
     * @param key The key for this item
     * @param label The human textual description of this item
     * @param description The description tool tip to show for this
     */
    public RadioItem(T key, String label, String description) { this(key, label, description::toString); }

    /**
     * Constructor without customized popup description.
     * @param key The key for this item
     * @param label The human textual description of this item
     * @param description The description tool tip to show for this
     * @param enable Indicate if start enabled or disabled
     */
    public RadioItem(T key, String label, String description, boolean enable) { this(key, label, description::toString, enable); }

    /**
     * Create the button
     * @param parent The parent to add this button to
     * @param onSelect The function to call on select
     * @return The created button
     */
    public Button createButton(Composite parent, Consumer onSelect)
    {
        // Each item owns at most one button, so a second call throws instead of replacing it.
        if (button != null) throw new SWTException(getClass() + " radio button has already been created");

        // SWT groups radio buttons under the same parent, so selecting one clears the others.
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        // onSelect receives the raw SelectionEvent. SWT also sends one to the radio being
        // deselected, so callers should check the button's selection.
        button.addSelectionListener(new RadioSelectionListener(this, onSelect));
        button.setEnabled(enabled);

        // getButton returns null until this method has run.
        return button;
    }

    /** @return the associated button */
    public Button getButton() { return button; }

    /** @return the key associated with this item */
    public T getValue() { return key; }

    /** @return the description of this item */
    public String getText() { return label; }

    /** @return the popup description */
    public String getDescription() { return (String) descriptionSupplier.get(); }

}
