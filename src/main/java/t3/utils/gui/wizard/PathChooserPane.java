package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.export.ClipboardExportDestination;
import app.utils.export.ExportDestination;
import app.utils.export.PathExportDestination;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * A pane that lets a user choose between the clipboard and a file path.
 */
public abstract class PathChooserPane extends BasePage {

    private PathSelector pathInput;

    public PathChooserPane(final String title, final PropertyStore globalSettings) {
        super(title, globalSettings);
    }

    /**
     * @return The GUI item name corresponding to the clipboard option.
     */
    protected abstract String getClipboardLabel ();
    protected abstract String getFileLabel ();


    /**
     * Validates the given path text.
     * @param pathText The user-specified path text.
     * @return An error message if the text contents do not represent a valid
     *          export path. Returns the empty string if valid.
     */
    protected abstract String validatePath(String pathText);

    /**
     * @return A filter string for the {@link PathSelector} GUI selector.
     */
    protected abstract String getDialogFilter ();

    /**
     * validatedPath holds the last pathText that passed validatePath. Null means the text was
     * never validated or has changed since.
     */
    private String validatedPath = null, pathText = "";
    /**
     * Set in buildContent and null before that. It is returned as the destination while the
     * clipboard option is selected.
     */
    protected ClipboardExportDestination clipboardDestination = null;
    private boolean clipboardMode;
    private Button fileButton;
    private Button clipboardButton;

    /**
     * @return The resolved path, or null when the clipboard option is selected.
     */
    public Path resolvePath() {
        if (clipboardMode) {
            return null;
        }

        // Malformed text makes Paths.get throw InvalidPathException.
        Path path = Paths.get(pathText);

        // Relative paths are resolved against the user's home directory.

        if (!path.isAbsolute()) {
            // With home /home/u, the text docs/out.csv resolves to /home/u/docs/out.csv. If
            // user.home is unset, the path stays relative.
            String userHome = System.getProperty("user.home");
            if (userHome != null) {
                path = Paths.get(userHome, pathText);
            }
        }

        // If it is absolute, we don't have to do anything with the path.
        return path;
    }

    /**
     * @return Whether the currently selected path is unchanged
     * (that is, whether it has been validated by this form).
     */
    private boolean isPathUnchanged() {
        if (clipboardMode) {
            // Clipboard is always valid.
            return true;
        }
        return validatedPath != null && validatedPath.equals(pathText);
    }

    @Override
    protected final void createContent(Composite parent) {
        LayoutBuilder layout = createLayout();
        buildContent(parent, layout);
    }

    protected void buildContent (Composite parent, LayoutBuilder layoutBuilder) {
        clipboardDestination = ClipboardExportDestination.fromDisplay(parent.getDisplay());

        Composite content = new Composite(parent, 0);
        content.setLayout(layoutBuilder.setColumnCount(2).setMakeColumnsEqualWidth(false).create());
        content.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        // The saved setting decides which radio starts selected, and bindCheckbox stores later
        // changes to it.
        boolean defaultClipboardValue = getPropertyStore().getBoolean("clipboardSelected", false);
        clipboardMode = defaultClipboardValue;
        clipboardButton = new Button(content, SWT.RADIO);
        clipboardButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        clipboardButton.addSelectionListener(new ClipboardSelectListener(this));
        clipboardButton.setSelection(defaultClipboardValue);
        getPropertyStore().bindCheckbox(clipboardButton, "clipboardSelected");

        Label clipboardLabel = new Label(content, 0);
        clipboardLabel.setText(getClipboardLabel());

        fileButton = new Button(content, SWT.RADIO);
        fileButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        fileButton.setSelection(!defaultClipboardValue);

        Label fileLabel = new Label(content, 0);
        fileLabel.setText(getFileLabel());

        // A click on either the radio or its label switches the mode, so each label acts as part
        // of its option.
        MouseAdapter valListener = createClickAdapter(this::selectClipboard);

        clipboardLabel.addMouseListener(valListener);
        clipboardButton.addMouseListener(valListener);
        MouseAdapter selectionListener = createClickAdapter(this::selectFile);
        fileLabel.addMouseListener(selectionListener);
        fileButton.addMouseListener(selectionListener);

        // Skip grid slot
        new Label(content, 0);

        // Any edit clears validatedPath, so the next validate call runs validatePath again.
        pathInput = new PathSelector(content, newText -> {
            pathText = newText;
            validatedPath = null;
        }, this::getDialogFilter, getPropertyStore());
        pathText = pathInput.getPath();
    }

    @Override
    public String validate() {
        // validatePath runs only for text not yet accepted. A success is cached until the text
        // changes.
        if (!isPathUnchanged()) {
            String pathError = validatePath(pathText);
            if (!Strings.isNullOrEmpty(pathError)) {
                return pathError;
            }

            // No error message: the path is valid.
            validatedPath = pathText;
        }

        return "";
    }

    /**
     * Package-private so that ClipboardSelectListener can call it. The path selector is disabled
     * while the clipboard is chosen.
     */
    final void selectClipboard() {
        clipboardMode = true;
        clipboardButton.setSelection(true);
        fileButton.setSelection(false);
        SwtUtils.setEnabledRecursive(pathInput, false);
    }

    private void selectFile() {
        clipboardMode = false;
        fileButton.setSelection(true);
        clipboardButton.setSelection(false);
        SwtUtils.setEnabledRecursive(pathInput, true);

        // The selector's path is refreshed only when the current text has not been validated.
        if (!isPathUnchanged()) {
            pathInput.refreshPath();
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // Reapplies the current mode so that both radios and the selector's enabled state match
        // clipboardMode.
        if (clipboardMode) {
            selectClipboard();
        } else {
            selectFile();
        }
    }

    private static MouseAdapter createClickAdapter (Runnable toDo) {
        return new RunnableMouseAdapter(toDo);
    }

    /**
     * @return Whether clipboard is being used to transfer the export data (rather than a file).
     */
    public final boolean isClipboardSelected () {
        return clipboardMode;
    }

    public ExportDestination getSelectedDestination() {
        if (clipboardMode) {
            return clipboardDestination;
        }

        // clipboardMode is false here, so resolvePath returns a path and never null.
        return PathExportDestination.fromPath(resolvePath());
    }

    public void setPath (String path) {
        // Switches to file mode before storing the new text.
        selectFile();
        pathText = path;
        pathInput.setPath(path);
    }

    public void clearPath () {
        // Switches to clipboard mode and empties the path field.
        selectClipboard();
        pathInput.setPath("");
    }
}
