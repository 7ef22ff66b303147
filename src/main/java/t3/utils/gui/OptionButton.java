/*
 * Wraps one SWT check box bound to an option id and tracks a selected flag that stays true only
 * while the box is both checked and enabled. The object starts unbuilt; buildButton creates the
 * box once, inside its own three-column composite. It wires OptionButtonListener first, then any
 * listeners queued by addSelectionListener, and registers help for the id. setSelected, setEnabled
 * and getEnabled need the button to exist. Subclasses can add widgets through customizeLayout or
 * turn the option off by overriding isSupported.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import app.utils.Option;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.ConfigStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * When selected, it maps to the option {@link #id}. {@link #button} is created once by
 * {@link #buildButton(Composite, boolean)}; listeners added before that are kept until then.
 *
 */
public class OptionButton {

    /**
     * Looked up at construction from the ConfigManager store named "OptionButton". setHelpRegistry
     * can replace it before buildButton registers help.
     */
    protected ConfigStore helpRegistry = ConfigManager.getInstance()
            .getStore("OptionButton");
    /**
     * Holds listeners added before the button exists; buildButton attaches them, and the list is
     * not cleared afterwards.
     */
    protected final List pendingListeners = new ArrayList();
    protected Button button = null;
    /**
     * Cached state, kept after build as checked && enabled, so a disabled box reads as unselected.
     */
    protected boolean selected;
    public final String id;
    public final String text;
    public final String tooltip;

    public OptionButton(String id, String text, String tooltip, boolean selected) {
        super();
        this.id = id;
        this.text = text;
        this.tooltip = tooltip;
        this.selected = selected;
    }

    public Button createButton(Composite parent) {
        return buildButton(parent, true);
    }

    public Button buildButton(Composite parent, boolean withTooltip) {
        // A second build would leave the first checkbox and its listeners behind, so it is refused
        // with an SWTException.
        if (button != null)
            throw new SWTException(this.getClass() + " button has already been created");
        // The three columns are shared, in creation order, by the checkbox, any widgets
        // customizeLayout adds, and the toolbar from SwtUtils.createToolBar.
        Composite c = new Composite(parent, SWT.NO_RADIO_GROUP);
        c.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(3)
                .create());
        c.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        button = new Button(c, SWT.CHECK);
        button.setText(text);
        button.setEnabled(isSupported());
        // The internal listener is added before the queued ones, so selected is already updated
        // when they run, because SWT notifies listeners in the order they were added.
        button.addSelectionListener(new OptionButtonListener(this));
        button.setSelection(selected);
        pendingListeners.forEach((Consumer<SelectionListener>) button::addSelectionListener);
        customizeLayout(c);
        SwtUtils.createToolBar(c, tooltip);

        if (withTooltip)
            getHelpRegistry().registerHelp(button, id);

        // Recomputes selected from the widget. For example, if the object was constructed with
        // selected true but isSupported returns false, the box is disabled and selected becomes
        // false.
        selected = button.getSelection() && button.isEnabled();
        return button;
    }

    public void setSelected(boolean selected) {
        this.button.setSelection(selected);
        // Checking a disabled box still records false.
        this.selected = selected && button.isEnabled();
    }

    protected void customizeLayout(Composite parent) {
    }

    public void setEnabled(boolean enabled) {
        this.button.setEnabled(enabled && isSupported());
        this.selected = button.isEnabled() && button.getSelection();
    }

    public boolean getEnabled() {
        return button.getEnabled();
    }

    public boolean isSupported() {
        return true;
    }

    public Option createPreference() {
        return new Option(id);
    }

    public boolean getSelected() {
        // Also masked by isSupported, which a subclass may answer differently after build.
        return this.selected && isSupported();
    }

    public Button getButton() {
        return this.button;
    }

    public void addSelectionListener(SelectionListener l) {
        if (button != null)
            button.addSelectionListener(l);
        else
            pendingListeners.add(l);
    }

    protected ConfigStore getHelpRegistry() {
        return helpRegistry;
    }

    public void setHelpRegistry(ConfigStore helpRegistry) {
        this.helpRegistry = helpRegistry;
    }

    public String getId() {
        return id;
    }
}
