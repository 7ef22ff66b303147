package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * An edit composite with a text field, a browse item and an apply item
 */
public final class PathChooserComposite extends Composite
{
    /** The text field */
    final Text textField;

    /**
     * Mirror of the text field's contents, which the Enter, browse and apply listeners read.
     */
    String value;

    /**
     * Create an instance of a composite
     * @param parent The parent to add this composite to
     * @param onApplySupplier Consumer called when apply is requested
     * @param onBrowseSupplier Supplier used when browse selection made
     */
    public PathChooserComposite(Composite parent, Consumer onApplySupplier, Supplier onBrowseSupplier)
    {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());
        setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        textField = new Text(this, SWT.BORDER);
        textField.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        // Pressing Enter in the field applies the current value.
        textField.addKeyListener(new EnterKeyListener(this, onApplySupplier));

        // Editing only updates value. The apply consumer runs only on Enter, browse or the apply
        // item.
        textField.addModifyListener(event -> value = textField.getText());
        // Seeds value so getValue returns the initial text before any edit.
        value = textField.getText();

        ToolBar toolbar = new ToolBar(this, SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER).create());

        // Create edit/browse item
        ToolItem browseItem = new ToolItem(toolbar, SWT.PUSH);
        browseItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/folder_explore.png"));
        browseItem.setToolTipText("Opens a file/directory chooser dialog");
        // Choosing a path through browse also applies it, with no apply click needed.
        browseItem.addSelectionListener(new BrowseListener(this, onBrowseSupplier, onApplySupplier));

        ToolItem applyItem = new ToolItem(toolbar, SWT.PUSH);
        applyItem.setToolTipText("Applies the currently selected path");
        applyItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/tick.png"));
        // The apply item passes the current value on as it is, with no check here.
        applyItem.addSelectionListener(new ApplyListener(this, onApplySupplier));
    }

    /** @return the chosen path */
    public String getValue() { return value; }
    /**
     * Setting the value in code does not call the apply consumer.
     */
    public void setValue(String path) { textField.setText(value = path); }

    /** Set the focus on the text field */
    public void focusText() { textField.setFocus(); }
}
