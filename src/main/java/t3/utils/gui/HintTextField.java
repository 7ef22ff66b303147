package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.ControlDropHighlighter;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Contains a TextField with an optional hint. A default implementation
 * with the hint Text must be provided. The hint will be shown in grey
 * when no focus is set on that input field. If a user writes something
 * into the text field, the hint will be hidden until the focus is removed again. As soon as the
 * text field loses focus, the hint will be displayed again.
 * You can explicitly set a text in the Hint TextField. The user can still modify the text.
 *
 */
public class HintTextField extends Composite {

    /**
     * The actual text field.
     */
    final Text textField;
    /**
     * Trimmed once at construction, never null, and shown as the widget's own text while no user
     * text is set.
     */
    private final String hintText;
    // Text color used to display user input
    private final Color textColor = ColorUtils.getColorByRgb(0, 0, 0);
    // Text color used for displaying the hint text.
    private final Color hintColor = ColorUtils.getColorByRgb(128, 128, 128);
    // Text input provided from the user. Optional.empty() signals that no user input
    // is set. Therefore the hint text will be displayed instead.
    private Optional userText = Optional.empty();
    // list of all text listener registered.
    private final List changeListeners = new ArrayList<>();
    // last known state of the text box, compared against the current user text
    // to decide whether a modify event is propagated to the change listeners.
    private Optional lastText = Optional.empty();


    /**
     * Create a hint text field
     */
    public HintTextField(Composite parent, String hintText) {
        // Border is the default style of the inner text field.
        this(parent, hintText, SWT.BORDER);
    }

    /**
     * Create a text field with a hint, with the provided style
     */
    public HintTextField(Composite parent, String hintText, int style) {
        // The wrapper composite always uses SWT.NONE; the caller's style only applies to the inner
        // Text.
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.newCompactBuilder().create());

        // A null hint throws NullPointerException here; leading and trailing blanks are dropped.
        this.hintText = Objects.requireNonNull(hintText).trim();

        // create text field ...
        textField = new Text(this, style);
        textField.setLayoutData(
                GridDataBuilder.newFilledBuilder().setGrab(true, true).create()
        );

        // show hint text ...
        showText(Optional.empty());
        // react on focus events ...
        textField.addFocusListener(new HintFocusListener(this));

        // take over all modify events and decide
        // if we propagated them or not ...
        textField.addModifyListener(
                (ModifyEvent e) -> {
                    // While the hint is showing, user text is empty, so the hint put into the
                    // widget is never recorded as user input.
                    if (getUserText().isPresent())
                        this.userText = Optional.of(textField.getText());

                    // Listeners fire unless the user text equals lastText. lastText only ever
                    // becomes an empty string here, so the only skipped case is an empty user text
                    // after the hint has been shown.
                    if (!getUserText().equals(lastText)) {
                        // Empty user text means the hint was just shown.
                        if (!getUserText().isPresent())
                            lastText = Optional.of("");

                        // Listeners get no argument and run in registration order; they read the
                        // value through getUserText.
                        this.changeListeners.forEach((Consumer<TextChangeListener>) TextChangeListener::textChanged);
                    }
                });

        // super is needed because this class forwards addFocusListener to the inner field; this
        // listener must sit on the composite so focus given to it reaches the text.
        super.addFocusListener(
                new TextFocusForwarder(this)
        );

        // Escape discards the user text and shows the hint again.
        textField.addTraverseListener(e -> {
            if (e.character == SWT.ESC)
                onEscape(e);
        });
    }

    /**
     * Public so the escape reaction can be overridden; the default resets to the hint.
     */
    public void onEscape(TraverseEvent e) {
        this.reset();
    }

    /**
     * Shows the provided text in the text field. If no value is provided,
     * the hint text will be displayed.
     * @param text text to display
     */
    final void showText(Optional text) {
        // Must come before setText, because setText fires the modify listener at once and that
        // listener reads userText.
        this.userText = text;

        if (!text.isPresent()) {
            textField.setForeground(hintColor);
            // The widget's raw text is the hint here; read the value through getUserText, not
            // getTextField().getText().
            textField.setText(hintText);
        } else {
            textField.setForeground(textColor);
            textField.setText((String) text.get());
        }
    }

    /**
     * Reset to empty value (showing the hint text).
     */
    public void reset() {
        showText(Optional.empty());
    }

    // ------------------------------------------------------------------------------------------------------------
    // Overriding functions of `Text`


    /**
     * For now always return the provided text field for access.
     *
     * @return Returns the associated text Field
     */
    public Text getTextField() {
        // Text set directly on this widget while the hint shows is not recorded as user text,
        // since userText stays empty.
        return textField;
    }

    /**
     * Returns optional text provided by the user. Returns Optional.empty() if no value is set.
     *
     * @return Returns an Optional text submitted by the user.
     */
    public Optional getUserText() {
        // Empty means the hint is shown; an empty string means focused without input.
        return this.userText;
    }

    /**
     * Sets the text of the text field and considers it as a value submitted by the user.
     * This does not result into showing the hint text.
     */
    public void setText(String text) {
        // Null throws NullPointerException through Optional.of; even an empty string hides the
        // hint.
        this.showText(Optional.of(text));
    }

    public String getToolTipText() {
        return this.textField.getToolTipText();
    }

    @Override
    public void setToolTipText(String toolTipText) {
        // The tooltip lives on the inner field, which covers the composite.
        this.textField.setToolTipText(toolTipText);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Change Listener

    // add and remove text change listeners
    public void addChangeListener(TextChangeListener listener) {
        // Duplicates are kept, and a listener added twice is notified twice; remove drops one
        // occurrence.
        this.changeListeners.add(listener);
    }

    public void removeChangeListener(TextChangeListener listener) {
        this.changeListeners.remove(listener);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Overriding key events


    @Override
    public void addKeyListener(KeyListener listener) {
        // Key events come from the inner field, so listeners go there.
        this.textField.addKeyListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        this.textField.removeKeyListener(listener);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Overriding Focus evnets

    @Override
    public boolean isFocusControl() {
        // Focus is always held by the inner field, never by the wrapper.
        return textField.isFocusControl();
    }

    @Override
    public boolean setFocus() {
        return textField.setFocus();
    }

    /**
     * forces the focus (if not already focused)
     *
     * @return true if focus was gained
     */
    public boolean forceFocus() {
        return textField.forceFocus();
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        // Registered on the inner field, next to the hint focus listener, so callers see the
        // field's focus events.
        textField.addFocusListener(listener);
    }

    @Override
    public void addTraverseListener(TraverseListener listener) {
        textField.addTraverseListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        textField.removeFocusListener(listener);
    }

    public void removeTraverseListener(TraverseListener listener) {
        textField.removeTraverseListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both must change; disabling only the composite would leave the field's own enabled state
        // as it was.
        super.setEnabled(enabled);
        this.textField.setEnabled(enabled);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Drop target support

    /**
     * Enables dropping of text into the text field.
     * @param callback Callback handed to the drop listener of the text field.
     */
    public void enableTextDrop(Consumer callback) {

        // Drops target the inner field and accept only text transfers.
        DropTarget dropTarget = new DropTarget(this.textField, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        dropTarget.setTransfer(new Transfer[]{
                TextTransfer.getInstance()
        });
        // The callback is handed on unchanged to the drop highlighter.
        dropTarget.addDropListener(new ControlDropHighlighter(this.textField, callback));
    }
}
