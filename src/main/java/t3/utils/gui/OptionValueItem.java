package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.Option;
import t3.utils.ui.GridDataBuilder;

/**
 * A class to create an Option button with a value text
 */
public class OptionValueItem extends OptionButton
{
    /** The value to be used */
    protected String value = "";

    /** Where user enters value */
    protected Text textBox;

    /** The validator */
    protected Validator validator = null;

    /** The modify listeners to add to text box */
    protected final List modifyListeners = new ArrayList<>();

    /**
     * Create an instance of the options value button
     * @param optionId The ID of the option
     * @param description The description of the option
     * @param example Example setup
     * @param startChecked True if start with selected
     */
    public OptionValueItem(String optionId, String description, String example, boolean startChecked)
    {
        super(optionId, description, example, startChecked);
        // refreshValue is the first entry, so customizeLayout attaches it to the text box ahead of
        // any listener added later.
        modifyListeners.add((ModifyListener) event -> refreshValue());
    }

    /**
     * Called when the value changed
     */
    protected void refreshValue()
    {
        // value must be read from the box before validating, because getValidationError checks
        // value and not the widget text.
        this.value = textBox.getText();
        String err = getValidationError();
        // An empty error restores the default colour (null). Any other error draws the text in red
        // (200, 10, 10).
        textBox.setForeground(err.isEmpty() ? null : ColorUtils.getColorByRgb(200, 10, 10));
    }

    /**
     * When this method is called, createButton has already
     * be called and button is available
     * @param parent The parent to add gui elements to
     */
    @Override
    protected void customizeLayout(Composite parent)
    {
        textBox = new Text(parent, SWT.SINGLE | SWT.BORDER);
        textBox.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        // The box is editable only while the option's button is selected, and TextEnableListener
        // keeps it in step after that.
        textBox.setEnabled(button.getSelection());
        // Listeners queued before the box existed are attached here. Later ones are attached
        // directly by addModifyListener.
        modifyListeners.forEach((Consumer<ModifyListener>) textBox::addModifyListener);
        button.addSelectionListener(new TextEnableListener(this));
        getHelpRegistry().registerHelp(textBox, "argumentTextBox");
        // Syncs value and colour with the initial text before any edit happens.
        refreshValue();
    }

    /**
     * Set the button enable state
     * @param enableAll TRUE if to make all active
     */
    @Override
    public void setEnabled(boolean enableAll)
    {
        super.setEnabled(enableAll);
        // The text box is enabled only when all three hold: enableAll, the button is enabled and
        // the button is selected.
        textBox.setEnabled(enableAll && button.getEnabled() && button.getSelection());
    }

    /**
     * Create the preference
     * @return The created preference
     */
    @Override
    public Option createPreference()
    {
        return new Option(id, value);
    }

    /**
     * @return the validation error
     */
    public String getValidationError()
    {
        // An unselected option or a missing validator counts as valid and gives "".
        return (getSelected() && (validator != null)) ? validator.getValidationError(value) : "";
    }

    /**
     * Set the validator
     * @param validator The new validator
     */
    public void setValidator(Validator validator)
    {
        this.validator = validator;

    }

    /**
     * Add a modify listener
     * @param modifyListener The listenere to add
     */
    public void addModifyListener(ModifyListener modifyListener)
    {
        modifyListeners.add(modifyListener);
        // Before customizeLayout runs, the listener is only stored and gets attached there.
        if (textBox != null) textBox.addModifyListener(modifyListener);
    }
}
