/*
 * Edits a String field as a single-line path box with a browse button that opens a native file
 * dialog. createControl builds a two-column group holding the text and then a toolbar with one
 * push item. That item's FileDialogListener calls configureDialog and writes the chosen path into
 * pathText. activate copies the field value into the box and save writes the box back, so a dialog
 * pick changes only the text until save runs. createPathChooser lets the same editor serve Path
 * fields by converting at the controller.
 */
package t3.utils.gui;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.FieldController;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Utility editor control to enter file paths. The user can directly type the path or select the file in the file dialog.
 */
public class FileChooserControl extends EditorControl {
    private static String folderIconPath = "/t3/utils/fc/16x16/folder_explore.png";

    /**
     * Package-private so FileDialogListener can write the chosen path into it.
     */
    Text pathText;
    private ToolBar toolBar;
    private ToolItem browseItem;

    public FileChooserControl(Composite parent, FieldController fc, Supplier supplier) {
        super(parent, fc, supplier);
    }

    @Override
    protected void createControl(Composite parent) {
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(2)
                .create());
        group.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        pathText = new Text(group, SWT.SINGLE | SWT.BORDER);

        pathText.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        toolBar = new ToolBar(group, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.swtDefaults()
                .align(SWT.RIGHT, SWT.CENTER)
                .grab(false, false)
                .create());

        browseItem = new ToolItem(toolBar, SWT.PUSH);
        browseItem.setImage(ImageCache.getImage(folderIconPath));
        // The group is passed so the listener can reach the shell that parents the dialog.
        browseItem.addSelectionListener(new FileDialogListener(this, group));

    }

    /**
     * Hook that FileDialogListener calls before each open; subclasses may override it to change
     * the title or filters. SWT pairs filter names with extensions by index, so both arrays keep
     * one entry, and "*" matches every file name.
     */
    protected void configureDialog(FileDialog dialog) {
        dialog.setText("Select File");
        dialog.setFilterExtensions(new String[] {"*"});
        dialog.setFilterNames(new String[] {"All files (*.*)"});
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public void activate() {
        Object value = get();
        // A null value shows as empty; any non-null value must be a String, or the cast fails.
        pathText.setText(value == null ? "" : (String) value);
    }

    /**
     * An empty box is stored as the empty string, not as null.
     */
    @Override
    public void save() {
        set(pathText.getText());
    }

    /**
     * Adapts a Path field to a String editor: the setter parses the text with Paths.get, the
     * getter uses Path.toString, and a null stored Path reads as an empty string.
     */
    public static FileChooserControl createPathChooser(Composite parent, final FieldController original, Supplier supplier) {
        // Wraps the original controller in a String-typed one with the same field name, so the
        // String editor needs no knowledge of Path.
        FieldController pc = new FieldController(String.class, new BiConsumer<Object, String>() {

            @Override
            public void accept(Object owner, String path) {
                // Paths.get throws InvalidPathException for text the platform cannot parse, and
                // that exception propagates out of save.
                original.set(owner, Paths.get(path));
            }
        }, new Function<Object, String>() {

            @Override
            public String apply(Object t) {
                Path p = (Path) original.get(t);
                // A null Path reads as the empty string, so activate gets "" rather than null for
                // an unset Path field.
                return p == null ? "" : p.toString();
            }
        }, original.getFieldName());
        return new FileChooserControl(parent, pc, supplier);
    }

}
