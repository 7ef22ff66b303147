/*
 * Edits a code-with-scope value in a resizable dialog with two tabs, one holding the code text and
 * one holding the scope rendered as text. Content passed to setContent is parked in pendingContent
 * and copied into both editor documents by refreshEditors, which runs from both setContent and
 * createDialogArea, so the call order between them does not matter. On OK the scope text is parsed
 * into the scope field, and getContent then pairs the current code text with that parsed scope.
 */
package t3.utils.docsview.editors;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.utils.ValueAdapter;
import app.utils.TextValue;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.docsview.editing.FieldEditorDialog;

public class CodeWithScopeDialog extends FieldEditorDialog {

    /**
     * Holds the value from setContent until both documents exist; it is expected to be a
     * CodeWScope and is cast to one.
     */
    private Object pendingContent;

    private CodeEditor codeEditor;
    private CodeEditor scopeEditor;
    private IDocument codeDocument;
    private IDocument scopeDocument;
    /**
     * Assigned only in okPressed, so it stays null until OK has parsed the scope text
     * successfully.
     */
    private BSONObject scope = null;

    TabFolder tabFolder;
    TabItem scopeTab;

    public CodeWithScopeDialog( Shell parentShell, ValueAdapter valueAdapter ) {
        super(parentShell, valueAdapter );
    }

    @Override
    protected void configureShell( Shell newShell ) {
        super.configureShell(newShell);
        newShell.setText("Editor: Code with Scope");
    }

    @Override
    protected boolean isResizable() {
        return true;
    }


    @Override
    protected Control createDialogArea( final Composite parent ) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(
                LayoutBuilder.builder().columns(1).equalWidth(false)
                        .margins(10, 10).spacing(10, 10)
                        .create());

        tabFolder = new TabFolder( area, SWT.NONE );
        tabFolder.setLayoutData(
                GridDataBuilder.builder().align( GridData.FILL, GridData.FILL ).grab(true, true).create() );

        TabItem tabItem = new TabItem( tabFolder, SWT.NONE );
        tabItem.setText("Code");
        Composite codeComposite = new Composite( tabFolder, SWT.NONE );
        tabItem.setControl(codeComposite);
        codeComposite.setLayout(LayoutBuilder.builder().columns(1).equalWidth(false).create());
        // The height hint is ten editor lines, unscaled, with a fixed width of 450, so the dialog
        // opens showing about ten lines of code.
        codeEditor = new CodeEditor(codeComposite, SWT.NONE, 25);
        codeEditor.setLayoutData(
                GridDataBuilder.builder().align(  GridData.FILL, GridData.FILL )
                        .grab(true, true).hint(450, SwtUtils.unscaleY( codeEditor.getLineHeight() * 10 )).create());
        codeDocument = codeEditor.getDocument();


        scopeTab = new TabItem( tabFolder, SWT.NONE );
        scopeTab.setText("Scope");
        Composite scopeComposite = new Composite( tabFolder, SWT.NONE );
        scopeTab.setControl(scopeComposite);
        scopeComposite.setLayout(LayoutBuilder.builder().columns(1).equalWidth(false).create());
        scopeEditor = new CodeEditor( scopeComposite, SWT.NONE, 25);
        scopeEditor.setLayoutData(
                GridDataBuilder.builder().align( GridData.FILL, GridData.FILL )
                        .grab(true, true).hint(450, SwtUtils.unscaleY( scopeEditor.getLineHeight() * 10 )).create());
        scopeDocument = scopeEditor.getDocument();

        // Covers the case where setContent ran before the widgets existed, when its own refresh
        // returned early.
        refreshEditors();

        return area;
    }

    @Override
    protected void createButtonsForButtonBar( Composite parent ) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }


    @Override
    public void setContent( Object o ) {
        // Null content is ignored, so any earlier pending value is kept.
        if( null == o )
            return;

        pendingContent = o;
        refreshEditors();
    }

    private void refreshEditors() {
        // Before createDialogArea the documents are still null, so this only becomes a no-op until
        // the dialog area is built.
        if( null == codeDocument || null == scopeDocument || null == pendingContent )
            return;

        CodeWScope codeWScope = (CodeWScope) pendingContent;
        codeDocument.set( codeWScope.getCode() );

        BSONObject scope = codeWScope.getScope();
        // A missing scope is shown as an empty document rather than left blank.
        if( null == scope )
            scope = new BasicBSONObject();
        // The inherited options supply the codec that turns the scope document into editable text.
        TextValue scopeTV = options.getCodec().toText(scope);
        scopeDocument.set(scopeTV.text);
    }

    /**
     * Takes the code straight from the editor, but the scope from the field filled by okPressed,
     * not from the scope editor.
     */
    public CodeWScope buildCodeWScope() {
        return new CodeWScope(codeDocument.get(), scope);
    }


    @Override
    protected void okPressed() {

        try {
            // Empty scope text becomes an empty scope document instead of being sent to the
            // parser.
            if ( scopeDocument.get().length() > 0 ) {
                scope = new ExtendedJsonParser().parse(scopeDocument.get());
            } else {
                scope = new BasicBSONObject();
            }
        } catch (JsonParseException ex) {
            Dialogs.showErrorWithException(getShell(), "Error",
                    String.format(
                            "The provided Scope seems not to be a valid JSON document.%n%n" +
                                    "Please update the content of the Scope"),
                    ex);
            // The Scope tab is brought to front and the method returns without calling super, so
            // the dialog stays open for correction.
            tabFolder.setSelection(scopeTab);
            return;
        }


        super.okPressed();
    }


    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // The first computed size becomes the minimum, so resizing can enlarge the dialog but
        // never shrink it below its opening layout.
        getShell().setMinimumSize( getShell().getSize() );
    }

    @Override
    public Object getContent() {
        // Calling this after a cancel, or before OK, gives a null scope.
        return buildCodeWScope();
    }

}
