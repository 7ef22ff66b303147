package t3.dataman.functions;

import java.util.Arrays;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.NamedThread;
import app.utils.ReadyCheck;
import t3.utils.ControlTextProvider.StoredJsService;
import t3.utils.gui.ImageCache;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.parser.FunctionCallParser;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.ui.FunctionNameValidator;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * A tab representing a single function.
 */
public class FunctionEditor extends Composite implements ReadyCheck {

    /** Field where the function's name is typed */
    protected Text functionNameField;

    /**
     * Result of the latest parse of the function source.
     */
    FunctionCallParser parsed = new FunctionCallParser("");
    /** The tab item holding this editor */
    protected CTabItem tab;
    /**
     * If this function has been opened from DB, contains its saved name.
     * Otherwise, null.
     */
    protected String savedName;
    /** Widget where the code is edited */
    protected CodeEditor codeEditor;
    /** Listener for firing a save action when Ctrl+S is pressed */
    protected final KeyListener saveKeyListener;
    /**
     * Listener for detecting when enter is pressed after changing the function
     * name
     */
    protected final KeyListener enterKeyListener;

    /**
     * Listener for firing a reload action when Ctrl+Shift+R is pressed.
     */
    protected final KeyListener reloadKeyListener = new ReloadKeyListener(this);

    /** Button used to reload the function from the DB, discarding unsaved changes */
    protected ToolItem reloadButton;

    /** Button used to delete the function from the DB */
    protected ToolItem deleteButton;

    /**
     * Flag indicating whether there are unsaved changes that could be lost or
     * why the data can't be saved under current name.
     */
    protected boolean dirty;

    /**
     * The panel holding this editor.
     */
    final StoredFunctionsPanel owner;

    /**
     * Creates a new tab in the owner's tab folder and sets it as current
     * tab. Passed source is loaded to the newly created editor.
     *
     * @param owner
     * @param funcName
     *            Name of the function in database or null.
     * @param source
     *            Source code of the function loaded from DB.
     */
    public FunctionEditor(StoredFunctionsPanel owner, String funcName, String source) {
        // The tab folder is the parent, so the control exists before the tab item that will
        // display it is added.
        super(owner.tabFolder, SWT.NONE);
        this.saveKeyListener = new SaveKeyListener(this);
        this.enterKeyListener = new EnterKeyListener(this);
        this.owner = owner;
        this.setLayout(LayoutBuilder.fillDefaults().create());
        this.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        createEditor(this);

        tab = SwtUtils.addTabItem(owner.tabFolder, SWT.NONE);
        tab.setShowClose(true);
        tab.setControl(this);

        savedName = funcName;
        // A function not opened from the database starts dirty, so closing it prompts before the
        // text is lost.
        dirty = savedName == null;

        if (source == null) {
            source = "function () {\n\treturn;\n}";
        }

        // For long sources the tab gets a title before the load, so it is labelled while the
        // source is parsed.
        if (source.length() > 1000) {
            updateTabTitle();
        }
        // Loading happens before the document listener is attached, so the initial text does not
        // count as an edit.
        loadSource(source);
        updateTabTitle();

        // From here on every document change marks the editor dirty.
        codeEditor.getDocument().addDocumentListener(new DocumentChangeListener(this, owner));
        
        codeEditor.addTextFocusListener(owner.focusListener);
        codeEditor.getViewer().getTextWidget().addKeyListener(saveKeyListener);
        codeEditor.getViewer().getTextWidget().addKeyListener(reloadKeyListener);


        // The name is set before the modify listener is attached, so the default or saved name
        // does not mark the tab dirty.
        if (savedName == null) {
            // give a new function a default name
            setFunctionName("new_func_" + owner.pendingCount);
            // The counter only grows, so each new tab in this panel gets a distinct default name,
            // e.g. new_func_0, then new_func_1.
            owner.pendingCount++;
        } else {
            setFunctionName(funcName);
        }

        functionNameField.addModifyListener(new FunctionNameListener(this, owner));
        functionNameField.addKeyListener(saveKeyListener);
        functionNameField.addKeyListener(enterKeyListener);
        functionNameField.addKeyListener(reloadKeyListener);

        // Delete and reload need a saved name in the database, so both stay disabled for a new
        // function.
        deleteButton.setEnabled(savedName != null);

        reloadButton.setEnabled(savedName != null);

        selectTab();
    }

    /**
     * Creates a new empty function tab in the owner's tab folder and
     * sets it as current tab.
     *
     * @param owner
     */
    public FunctionEditor(StoredFunctionsPanel owner) {
        this(owner, null, null);
    }

    /**
     * Selects this editor's tab in the main tab folder.
     */
    public void selectTab() {
        owner.tabFolder.setSelection(tab);
    }

    protected void createEditor(Composite parent) {
        Composite editorArea = new Composite(parent, SWT.NONE);
        editorArea.setLayout(LayoutBuilder.fillDefaults().create());
        editorArea.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        createHeader(editorArea);

        this.codeEditor = new CodeEditor(editorArea, SWT.NONE, 25);
        this.codeEditor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
    }

    protected void createHeader(Composite parent) {
        Composite editorHeader = new Composite(parent, SWT.NONE);
        editorHeader.setLayout(LayoutBuilder.fillDefaults().numColumns(3).create());
        editorHeader
                .setLayoutData(GridDataBuilder.fillDefaults().indent(SWT.NONE, 10).grab(true, false).create());

        Label functionNameLabel = new Label(editorHeader, SWT.NONE);
        functionNameLabel.setText("Function name: ");

        functionNameField = new Text(editorHeader, SWT.BORDER);
        functionNameField.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
                .create());

        Composite buttonHolder = new Composite(editorHeader, SWT.NONE);
        buttonHolder.setLayout(LayoutBuilder.fillDefaults().create());
        buttonHolder.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.RIGHT, SWT.FILL).create());

        ToolBar buttonToolbar = new ToolBar(buttonHolder, SWT.NONE);

        ToolItem saveButton = new ToolItem(buttonToolbar, SWT.PUSH);
        saveButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        saveButton.setToolTipText("Save to database (" + SwtUtils.formatShortcut(SWT.MOD1 + 'S')
                + ")");
        saveButton.addSelectionListener(new SaveButtonListener(this));

        reloadButton = new ToolItem(buttonToolbar, SWT.PUSH);
        reloadButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        reloadButton.setToolTipText("Reload this function from the database ("
                + SwtUtils.formatShortcut(SWT.MOD1 + SWT.SHIFT + 'R') + ")");
        reloadButton.addSelectionListener(new ReloadButtonListener(this));

        new ToolItem(buttonToolbar, SWT.SEPARATOR);

        deleteButton = new ToolItem(buttonToolbar, SWT.PUSH);
        deleteButton.setImage(ImageCache.getImage("/t3/utils/fi/16x16/minus.png"));
        deleteButton.setToolTipText("Remove this function from the database.");
        deleteButton.addSelectionListener(new DeleteButtonListener(this));
    }

    /**
     * Reloads the function from the database.
     */
    public void reload() {
        // A new function has nothing in the database to reload, so this does nothing.
        if (savedName != null) {
            // Every path that passes this check must end with endCommand, or the panel stays busy.
            if (owner.rejectIfBusy("Loading function " + savedName)) {
                return;
            }

            owner.jsManager.getFunction(owner.connection, owner.database, savedName, loaded -> {
                owner.endCommand();
                owner.reloadFunctionList();
                loadSource((String) loaded);
                // The name field is reset because it may have been edited since the last save.
                setFunctionName(savedName);
                // Clearing dirty comes after loadSource and setFunctionName, whose listeners set
                // it again.
                setDirty(false);
                updateTabTitle();
            }, error -> {
                owner.handleLoadError((Throwable) error);
                // A failed load leaves the tab dirty with reload and delete disabled.
                markUnavailable();
            });
        }
    }

    /**
     * Removes this function from the database. After an asynchronous DB query
     * completes, closes all tabs referring to this function in this shell.
     */
    public void delete() {
        if (savedName != null && owner.confirmRemove(savedName)) {
            if (owner.rejectIfBusy("Removing " + savedName)) {
                return;
            }

            owner.jsManager.removeFunction(owner.connection, owner.database, savedName, () -> {
                owner.endCommand();
                // Dirty is set so the disposed tab is not treated as matching the database.
                setDirty(true);
                owner.reloadFunctionList();
                Dialogs.showRememberedChoice(getShell(), "Success", String.format(
                        "The following function has been successfully removed from the database:%n%n%s",
                        savedName), SWT.ICON_INFORMATION, this.getClass() + "success_delete",
                        new String[] { "OK" }, 0, -1);

                // This tab is disposed before closeTabsFor, which closes any other tab that still
                // holds the same name.
                tab.dispose();
                // close all tabs referring to this function
                owner.closeTabsFor(Arrays.asList(savedName));
            }, error -> owner.handleLoadError((Throwable) error));
        }
    }

    /**
     * Saves this function to the database asynchronously. When completed,
     * opens success dialog, marks dirty all editors in this shell
     * representing functions with the same name, and refreshes the function
     * list.
     */
    public void save() {
        String functionName = getFunctionName();
        // Saving under a new name, or saving a new function, can overwrite an existing function,
        // so confirmation is needed only then.
        boolean nameChanged = !functionName.equals(savedName);
        String error = new FunctionNameValidator().isValid(functionName);

        if (error != null) {
            owner.showErrorWithCause(error, null);
            return;
        }

        String statusText = nameChanged && savedName != null
                ? "Saving " + savedName + " as " + functionName : "Saving " + functionName;

        if (owner.rejectIfBusy(statusText)) {
            return;
        }

        Supplier<Boolean> confirmOverwrite = nameChanged ? owner.overwriteConfirmSupplier("Save function")
                : null;

        String source = getUnescapedSource();
        if (source == null) {
            // The busy state was taken above, so it is released here when the source cannot be
            // parsed.
            owner.endCommand();
            return;
        }

        owner.jsManager.storeFunctionAsync(owner.connection, owner.database, functionName, source,
                confirmOverwrite, saved -> {
                    owner.endCommand();

                    owner.reloadFunctionList();

                    // mark dirty other tab items holding functions with the
                    // same name
                    owner.openFunctionTabs()
                            .stream()
                            .filter(editor -> editor.getFunctionName().equals(functionName)
                                    && !editor.equals(this))
                            .forEach(editor -> editor.setDirty(true));

                    // The tab may have been closed while the save ran; touching its widgets then
                    // would fail.
                    if ((Boolean) saved && !isDisposed()) {
                        savedName = functionName;
                        setDirty(false);
                        // Sources over 5000 characters are parsed on a separate thread to keep the
                        // UI responsive.
                        refreshDetails(source, source.length() > 5000);
                        deleteButton.setEnabled(true);
                        reloadButton.setEnabled(true);
                        Dialogs.showRememberedChoice(getShell(), "Save", String.format(
                                "The following function has been successfully saved to database:%n%n%s",
                                savedName), SWT.ICON_INFORMATION, this.getClass()
                                + "save_success", new String[] { "OK" }, 0, -1);
                    }
                }, saveError -> owner.handleLoadError((Throwable) saveError));
    }

    /**
     * Saves this function to the database synchronously and returns true on
     * success, false on any error, overwrite failure, or user cancellation.
     *
     * @return true if the function was saved correctly.
     */
    public boolean saveSync() {
        String functionName = getFunctionName();
        boolean nameChanged = !functionName.equals(savedName);

        String error = new FunctionNameValidator().isValid(functionName);

        if (error != null) {
            owner.showErrorWithCause(error, null);
            return false;
        }

        Supplier<Boolean> confirmOverwrite = nameChanged ? owner.overwriteConfirmSupplier("Save function")
                : null;

        String source = getUnescapedSource();
        if (source == null) {
            return false;
        }

        boolean saved;

        try {
            saved = owner.jsManager.storeFunction(owner.connection, owner.database, functionName,
                    source, confirmOverwrite);
        } catch (IllegalArgumentException ex) {
            owner.showException(ex);
            return false;
        }

        if (saved) {
            savedName = functionName;
            setDirty(false);
            refreshDetails(source, source.length() > 5000);
            deleteButton.setEnabled(true);
            reloadButton.setEnabled(true);
            Dialogs.showRememberedChoice(getShell(), "Save", String.format(
                    "The following function has been successfully saved to database:%n%n%s",
                    savedName), SWT.ICON_INFORMATION, this.getClass() + "save_success",
                    new String[] { "OK" }, 0, -1);
        }
        return saved;
    }

    /**
     * Returns the current text in the code editor.
     *
     * @return
     */
    private String getEditorText() {
        return codeEditor.getText();
    }

    /**
     * Sets the new document text in the code editor.
     *
     * @param newText
     */
    private void setEditorText(String newText) {
        codeEditor.setText(newText);
    }

    /**
     * Returns the code in the editor unescaped for the database, or null if it
     * can't be parsed.
     *
     * @return
     */
    private String getUnescapedSource() {
        // Null means the text could not be parsed; the error has already been shown to the user.
        return unescapeJson(getEditorText());
    }

    /**
     * Loads passed source into the editor.
     *
     * @param source
     */
    public void loadSource(String source) {
        String unescapedSource = unescapeJson(source);
        // If parsing fails, the editor keeps its previous text.
        if (unescapedSource != null) {
            setEditorText(unescapedSource);
        }
    }

    final String getFunctionName() {
        // Surrounding whitespace is dropped, so names that differ only in padding are compared as
        // equal.
        return functionNameField.getText().trim();
    }

    private void setFunctionName(String s) {
        functionNameField.setText(s);
    }

    /**
     * Helper unescaping method.
     *
     * @param source
     * @return
     */
    private String unescapeJson(String source) {
        try {
            return createParser().parseString(source);
        } catch (JsonParseException ex) {
            owner.showException(ex);
            return null;
        }
    }

    /**
     * Parses the passed source and displays information about its arguments
     * in tab tooltip. May be performed asynchronously.
     *
     * @param source
     * @param async
     *            If true, the parsing occurs on its own thread, otherwise it is
     *            performed synchronously on current thread.
     */
    protected void refreshDetails(final String source, boolean async) {
        // The parse result is published by assigning a new object, and updateTabTitle reads it
        // through asyncExec because widgets may only be touched on the UI thread.
        Thread thread = new NamedThread(() -> {
            synchronized (parsed) {
                parsed = new FunctionCallParser(source);
                if (parsed.isValid()) {
                    getDisplay().asyncExec(() -> updateTabTitle());
                }
            }
        }, "StoredJSManager::refreshDetails");

        if (async) {
            thread.start();
        } else {
            // run() executes the job on the calling thread without starting a new thread.
            thread.run();
        }
    }

    /**
     * Sets the tab and tooltip texts to a values consistent with current
     * dirty state, function name and the number of parsed function arguments.
     */
    protected void updateTabTitle() {
        // The title may be updated from asyncExec after the tab is closed.
        if (isDisposed()) {
            return;
        }

        StringBuilder newText = new StringBuilder();

        if (dirty) {
            newText.append("* ");
        }
        if (savedName == null) {
            newText.append("<new>");
        } else {
            newText.append(savedName);
        }

        // The tab text holds only the dirty marker and name; the argument list goes only into the
        // tooltip.
        tab.setText(newText.toString());

        if (parsed != null && parsed.isValid()) {
            String arguments = String.join(", ", parsed.getArguments());
            if (arguments.isEmpty()) {
                arguments = "no args";
            } else if (arguments.length() > 15) {
                arguments = "..." + parsed.getArguments().size() + " args...";
            }

            newText.append(" (" + arguments + ")");
        }
        if (dirty) {
            tab.setToolTipText(newText.toString() + " - changes not saved");
        } else {
            tab.setToolTipText(newText.toString());
        }
    }

    public void setDirty(boolean dirty) {
        // The title is redrawn only when the flag actually changes.
        if (dirty != this.dirty) {
            this.dirty = dirty;
            updateTabTitle();
        }
    }

    /**
     * Disables tab buttons until this function is reloaded from database.
     */
    public void markUnavailable() {
        setDirty(true);
        reloadButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private ShellJsonParser createParser() {
        return new ShellJsonParser();
    }

    /**
     * Prompts to save the unsaved changes, if any. Returns false if the user
     * cancels or saving fails, true otherwise.
     */
    @Override
    public boolean isReady() {
        if (!dirty) {
            return true;
        } else {
            selectTab();
            Boolean answer = Dialogs.askYesNoCancel(getShell(), "JS Function",
                    "The function contains unsaved changes.\n\nWould you like to save the changes now?");
            // Null means the user cancelled, so the pending action is stopped.
            if (answer == null) {
                return false;
            } else if (answer == false) {
                return true;
            } else {
                return saveSync();
            }
        }
    }
}
