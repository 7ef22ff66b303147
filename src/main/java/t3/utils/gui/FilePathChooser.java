package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Class to choose a file path for a text edit box. Also has a browse text button
 */
public final class FilePathChooser extends Composite
{
    /** The text field */
    final Text textField;

    /** The browse item */
    private final ToolItem browseItem;

    /** The current value */
    private String currentValue;

    /**
     * An edit composite with a text field and a browse item
     * @param parent The parent to add this composite to
     * @param onValueChanged Function to call when a value changed
     * @param browseSupplier Method to call when the browse item clicked
     */
    public FilePathChooser(Composite parent, Consumer onValueChanged, Supplier browseSupplier)
    {
        super(parent, SWT.NONE);
        // Two columns: the text field, then the toolbar holding the browse item.
        setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());
        setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        textField = new Text(this, SWT.BORDER);
        // The text field grabs the spare width, and the toolbar keeps its natural size.
        textField.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false).create());

        // Track the value and notify on change
        textField.addModifyListener(event -> onValueChanged.accept(currentValue = textField.getText()));
        // Seeds currentValue so getValue returns the field's text before any edit.
        currentValue = textField.getText();

        ToolBar toolbar = new ToolBar(this, SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER).create());

        // Create edit/browse item
        browseItem = new ToolItem(toolbar, SWT.PUSH);
        browseItem.setImage(browseIcon());

        // A browsed path is written into the text field, which fires the modify listener, so
        // onValueChanged also sees browsed paths.
        browseItem.addSelectionListener(new BrowseSelectionListener(this, browseSupplier));
    }

    /**
     * @param enable Indicate if to enable the browse feature
     */
    public void setBrowseEnabled(boolean enable) { browseItem.setEnabled(enable); }

    /** @return the chosen path */
    public String getValue() { return currentValue; }
    /**
     * SWT's setText raises a Modify event, so onValueChanged is also called for values set in
     * code.
     */
    public void setValue(String path) { textField.setText(currentValue = path); }

    public String getText() { return getValue(); }

    public void setText(String path) { setValue(path); }

    /** Shows the path in red while it is not valid */
    public void setValid(boolean valid) {
        textField.setForeground(valid ? null : getDisplay().getSystemColor(SWT.COLOR_RED));
    }

    /** Set the focus on the text field */
    public void focusText() { textField.setFocus(); }

    /** @return the browse icon */
    private static Image browseIcon() { return ImageCache.getImage("/t3/utils/fc/16x16/folder_explore.png"); }

    @Override
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        // The text field is disabled explicitly as well as the composite.
        textField.setEnabled(enable);
    }
}
