/*
 * Page that shows a set of RadioItems as radio buttons beside a wrapping description label and
 * tracks the chosen item's value. The selection is restored from the text saved in the page's
 * store, or else from getInitialValue. Each change saves the chosen item's text back through
 * onSelectionChanged. ChoiceSelectionListener refreshes the description on each click, and
 * validate blocks until a value is selected.
 */
package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.RadioItem;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public abstract class RadioChoicePage extends BasePage {
    /**
     * Width and height, in characters, of the placeholder text that sizes the description label;
     * both are clamped to at least 1.
     */
    private final int sampleWidth;
    private final int sampleHeight;
    private final Collection<RadioItem> radioItems;
    /**
     * Package-visible so that ChoiceSelectionListener can check it before refreshing.
     */
    Label descriptionLabel;
    private Object selectedValue;

    public RadioChoicePage(String pageName, PropertyStore propertyStore, Collection<RadioItem> radioItems, int sampleWidth, int sampleHeight) {
        super(pageName, propertyStore);
        this.radioItems = radioItems;
        this.sampleWidth = Math.max(1, sampleWidth);
        this.sampleHeight = Math.max(1, sampleHeight);
    }

    @Override
    protected void createContent(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(this.createLayout().numColumns(2).create());
        composite.setLayoutData(GridDataBuilder.defaults().grab(true, false).create());

        Composite radioComposite = new Composite(composite, SWT.NONE);
        radioComposite.setLayout(LayoutBuilder.defaults().spacing(5, 5).create());
        radioComposite.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .align(1, 1)
                        .create()
        );

        radioItems.forEach(
                (radioItem) -> radioItem.createButton(radioComposite, (event) -> {
                    if (radioItem.getButton().getSelection()) {
                        selectedValue = radioItem.getValue();
                        this.onSelectionChanged(selectedValue);
                    }
                })
        );

        Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayout(LayoutBuilder.defaults().spacing(7, 7).create());
        buttonComposite.setLayoutData(
                GridDataBuilder.defaults().grab(true, true).create()
        );
        descriptionLabel = new Label(buttonComposite, SWT.WRAP);
        descriptionLabel.setLayoutData(GridDataBuilder.defaults().grab(true, true).create());
        // A block of 'A' lines sized by the sample dimensions, e.g. 3 and 2 give "AAA\nAAA\n", so
        // the first layout reserves room for descriptions.
        String layoutString = StringUtils.repeat(
                StringUtils.repeat('A', this.sampleWidth) + '\n',
                this.sampleHeight
        );
        descriptionLabel.setText(layoutString);

        radioItems.forEach(
                (choice) -> {
                    choice.getButton().addSelectionListener(
                            new ChoiceSelectionListener(this)
                    );
                }
        );
        // Only an enabled button whose text matches the saved text is selected again.
        final String selectedText = getPropertyStore().getProperty("buttonText");
        if (!Strings.isNullOrEmpty(selectedText)) {
            radioItems
                    .stream()
                    .filter(
                            (radioItem) -> selectedText.equals(radioItem.getText())
                    )
                    .map(RadioItem::getButton)
                    .filter(Control::getEnabled).findFirst().ifPresent(
                    (button) -> button.setSelection(true)
            );
        }
        // setSelection fires no selection event, so the value is read back from the buttons here
        // rather than through the callbacks.
        selectedValue = findSelectedValue();
        Object initialValue = getInitialValue();
        // The initial value is used only when nothing was restored, and it is matched by equals
        // against each item's value.
        if (selectedValue == null && initialValue != null) {
            radioItems
                    .stream()
                    .filter(choice -> initialValue.equals(choice.getValue()))
                    .map(RadioItem::getButton)
                    .filter(Control::getEnabled)
                    .findFirst()
                    .ifPresent(button -> button.setSelection(true));
            selectedValue = findSelectedValue();
        }

        // Runs even when nothing is selected, so subclasses see the starting value.
        this.onSelectionChanged(selectedValue);
    }

    /**
     * Matches by reference, which works because selectedValue is always taken from an item's own
     * value; the text of the first match is saved.
     */
    private void saveSelectionProperty() {
        radioItems
            .stream()
            .filter(
                (radioItem) -> radioItem.getValue() == selectedValue
            )
            .map(RadioItem::getText)
            .findFirst()
            .ifPresent(
                (s) -> this.getPropertyStore().setProperty("buttonText", s)
            );
    }

    /**
     * Returns the value of the first item that is both enabled and selected, or null when there is
     * none.
     */
    private Object findSelectedValue() {
        return radioItems
                .stream()
                .filter(
                        (radioItem) -> radioItem.getButton().isEnabled()
                )
                .filter(
                        (selectedItem) -> selectedItem.getButton().getSelection()).map(RadioItem::getValue).findFirst().orElse(null
                );
    }

    /**
     * Selects exactly one matching item and clears the others, while a value with no match changes
     * nothing. It does not call onSelectionChanged or refresh, so the saved text and the
     * description stay as they were.
     */
    public final void selectValue(Object value) {
        RadioItem selectedItem = (RadioItem) radioItems
            .stream()
            .filter(
                (choice) -> choice.getValue().equals(value)
            )
            .findAny()
            .orElse(null);

        if (selectedItem != null) {
            radioItems.forEach(
                    (radioItem) -> radioItem.getButton().setSelection(radioItem == selectedItem)
            );
            this.selectedValue = selectedItem.getValue();
        }

    }

    public final Object getSelectedValue() {
        return this.selectedValue;
    }

    protected abstract Object getInitialValue();

    protected void onSelectionChanged(Object newValue) {
        this.saveSelectionProperty();
    }

    /**
     * Uses the first selected button whether or not it is enabled; with none selected, the label
     * reads "Please select".
     */
    private void updateDescription() {
        descriptionLabel.setText(
                (String) this.radioItems
                      .stream()
                      .filter(
                              (choice) -> choice.getButton().getSelection()
                      )
                      .map(RadioItem::getDescription)
                      .findFirst()
                      .orElse("Please select")
        );
    }

    @Override
    public void refresh() {
        this.updateDescription();
        super.refresh();
    }

    @Override
    public String validate() {
        // A null selection gives the error message; otherwise BasePage's default of no error
        // applies.
        return this.getSelectedValue() == null ? "Please make a selection" : super.validate();
    }
}
