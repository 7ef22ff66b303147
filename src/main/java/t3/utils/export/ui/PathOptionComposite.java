/*
 * Offers a choice between two outputs through a pair of radio buttons. The first option uses a
 * clipboard destination, and the second uses a file path typed or picked in a FilePathChooser.
 * Subclasses supply the two labels, the path check and the file dialog. The pathDisabled flag
 * records which option is active and drives getPath, getFileSystem and validation. A validated
 * path is cached until its text changes.
 */
package t3.utils.export.ui;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.export.ClipboardExportDestination;
import app.utils.export.ExportDestination;
import app.utils.export.PathExportDestination;
import t3.utils.gui.FilePathChooser;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Composite displaying a radio button that allows to choose an alternative to outputting the content to the system clipboard, followed by a field chooser.
 * 
 *
 */
public abstract class PathOptionComposite extends Composite {

    private FilePathChooser pathChooser;



    /**
     * Constructor.
     */
    public PathOptionComposite(Composite parent, int style) {
        super(parent, style);
        // createContent receives this, so the radio group and the chooser are added to this
        // composite.
        setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(1).create());
        createContent(this);
    }
    

    /**
     * Labels for the two radio buttons, read once while the content is built.
     */
    protected abstract String getFirstOptionLabel();
    protected abstract String getSecondOptionLabel();
    /**
     * Returns an error message for the path, or null or an empty string when the path is
     * acceptable.
     */
    protected abstract String validatePath(String path);
    /**
     * Passed to the FilePathChooser as its browse action.
     */
    protected abstract String openFileDialog();


    //--- common implementation ---//

    private String lastValidPath = null;
    /**
     * Raw text from the chooser, which getPath resolves. lastValidPath holds the last value
     * validatePath accepted, or null after any edit.
     */
    private String path = "";

    /**
     * Clipboard destination for this display, returned by getFileSystem while the first option is
     * active.
     */
    private ClipboardExportDestination localFileSystem = null;
    /**
     * True while the first option is selected. The path is then ignored by getPath, validation and
     * getFileSystem.
     */
    private boolean pathDisabled;

    private Button secondOption;
    private Button firstOption;

    /**
     * Returns null while the first option is active. A relative path is resolved against the
     * user's home directory, so out.csv becomes <home>/out.csv. If user.home is unset, the path
     * stays relative.
     */
    public Path getPath() {
        if (pathDisabled) {
            return null;
        }

        Path retVal = Paths.get(this.path);
        if (!retVal.isAbsolute()) {
            String userDir = System.getProperty("user.home");
            if (userDir != null) {
                retVal = Paths.get(userDir, this.path);
            }
        }

        return retVal;
    }

    /**
     * With the first option active there is nothing to validate, so the path counts as current.
     */
    private boolean isPathCurrent(){
        if (pathDisabled) {
            return true;
        }
        return lastValidPath != null && lastValidPath.equals(path);
    }

    private void createContent(Composite content){
        this.localFileSystem = ClipboardExportDestination.fromDisplay(content.getDisplay());

        Composite optionalPathGroup = new Composite(content, SWT.NONE);
        optionalPathGroup.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false).create());
        optionalPathGroup.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        // Both radios start from this local. The second option begins selected while pathDisabled
        // keeps its default of false, so the initial state is the path option.
        boolean disabled = false;
        firstOption = new Button(optionalPathGroup, SWT.RADIO);
        firstOption.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        firstOption.addSelectionListener(new FirstOptionSelectionListener(this));
        firstOption.setSelection(disabled);
        Label firstOptionLabel = new Label(optionalPathGroup, SWT.NONE);
        firstOptionLabel.setText(getFirstOptionLabel());

        secondOption = new Button(optionalPathGroup, SWT.RADIO);
        secondOption.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        secondOption.setSelection(!disabled);
        secondOption.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT also sends a selection event when a radio loses its selection, so the
                // handler acts only when this button becomes selected.
                if (secondOption.getSelection()) {
                    selectSecondOption();
                }
            }
        });
        Label secondOptionLabel = new Label(optionalPathGroup, SWT.NONE);
        secondOptionLabel.setText(getSecondOptionLabel());

        // Clicking either a radio or its label selects that option. The second option is also
        // driven by its selection listener.
        MouseAdapter firstOptionMA = mouseAdapterFor(this::selectFirstOption);
        firstOptionLabel.addMouseListener(firstOptionMA);
        firstOption.addMouseListener(firstOptionMA);

        MouseAdapter secondOptionMA = mouseAdapterFor(this::selectSecondOption);
        secondOptionLabel.addMouseListener(secondOptionMA);
        secondOption.addMouseListener(secondOptionMA);


        // Fills the first column, so the chooser lines up under the option labels in the second
        // column.
        Label placeHolder = new Label(optionalPathGroup, SWT.NONE);

        // Any edit clears lastValidPath, so the next getValidationError runs validatePath again.
        this.pathChooser = new FilePathChooser(optionalPathGroup, (value) -> {
            this.path = (String) value;
            this.lastValidPath = null;
        }, this::openFileDialog);

        this.path = this.pathChooser.getValue();
    }


    /**
     * Returns the validation error, or an empty string when the path is valid. A path is validated
     * again only after it changes. If /tmp/a.csv passes, it is cached, and later calls return an
     * empty string without calling validatePath until the text is edited.
     */
    public String getValidationError(){
        if (!isPathCurrent()) {
            String err = validatePath(this.path);
            if (!Strings.isNullOrEmpty(err)) {
                return err;
            } else {
                this.lastValidPath = this.path;
            }
        }

        return "";
    }

    final void selectFirstOption(){
        // Also disables the chooser and all its children, so the unused path cannot be edited.
        this.pathDisabled = true;
        this.firstOption.setSelection(true);
        this.secondOption.setSelection(false);
        SwtUtils.setEnabledRecursive(this.pathChooser, false);
    }

    private void selectSecondOption(){
        this.pathDisabled = false;
        this.secondOption.setSelection(true);
        this.firstOption.setSelection(false);
        SwtUtils.setEnabledRecursive(this.pathChooser, true);
        // Moves focus to the text only when the path has not yet passed validation.
        if (!isPathCurrent()) {
            this.pathChooser.focusText();
        }
    }

    /**
     * The adapter runs the action on mouse down and on double click of a radio or its label.
     */
    private static MouseAdapter mouseAdapterFor(Runnable runnable){
        return new RunnableMouseAdapter(runnable);
    }


    /**
     * Returns if the path chooser is disabled
     * @return flag
     */
    public final boolean isPathDisabled(){
        return this.pathDisabled;
    }

    public ExportDestination getFileSystem() {
        // The first option yields the clipboard destination; otherwise the result is a path
        // destination for getPath.
        if (this.pathDisabled) {
            return this.localFileSystem;
        } else {
            return PathExportDestination.of(this.getPath());
        }
    }

    /**
     * Sets the path
     * @param path path
     */
    public void setPath(String path){
        // Switches to the path option before storing the value, then shows the value in the
        // chooser.
        selectSecondOption();
        this.path = path;
        pathChooser.setValue(path);
    }


    /**
     * Resets the composite state
     */
    public void reset(){
        // Returns to the first option and clears the chooser text.
        selectFirstOption();
        pathChooser.setValue("");
    }
}
