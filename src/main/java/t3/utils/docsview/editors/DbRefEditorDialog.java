/*
 * Edits a database reference made of a required collection name, a required id of a selectable
 * type and an optional database name. The reference passed to setContent must arrive before
 * createDialogArea, which reads it to prefill the fields and choose the initial id type. Choosing
 * a type in the combo goes through TypeSelectionListener to refreshValueEditor, which swaps in a
 * value editor for that type. On OK the fields are checked and a new DBRef replaces the stored
 * one, which getContent and getDbRef then return.
 */
package t3.utils.docsview.editors;

import com.google.common.base.Strings;
import com.mongodb.DBRef;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.ValueAdapter;
import app.utils.document.FieldType;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.r.DocumentConverter;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.FieldEditorDialog;
import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class DbRefEditorDialog extends FieldEditorDialog {

    /**
     * Combo item positions match this array because items are added in array order, and
     * refreshValueEditor relies on that to map a selection index back to a type.
     */
    FieldType fieldTypes[] = null;

    Text collectionText;
    Combo typeCombo;
    Composite valueComposite;
    FieldCellEditor valueEditor;
    Text databaseText;

    /**
     * Holds the reference given to setContent and is replaced only by a successful OK, so after a
     * cancel it is still the incoming value, or null.
     */
    DBRef dbRef;

    protected final EditorFactory editorFactory;
    private final DocumentConverter typeResolver = new DocumentConverter();

    public DbRefEditorDialog( Shell parentShell, ValueAdapter valueAdapter, EditorFactory editorFactory ) {
        super(parentShell, valueAdapter );

        this.editorFactory = editorFactory;
        fieldTypes = typeResolver.getFieldTypes();
    }

    @Override
    protected void configureShell( Shell newShell ) {
        super.configureShell(newShell);
        newShell.setText("Editor: Database Reference (DBRef)");
    }

    @Override
    protected Control createDialogArea( final Composite parent ) {

        // retrieve information from DBRef, if exists
        String collection = "";
        String database = "";
        // When there is no reference, or the id's type resolves to NULL, the id type defaults to
        // ObjectId.
        FieldType refIdType = FieldType.OBJECT_ID;
        if( null != dbRef ) {
            collection = dbRef.getCollectionName();
            if( null != dbRef.getDatabaseName() ) {
                database = dbRef.getDatabaseName();
            }
            FieldType t = typeResolver.getFieldTypeOf(dbRef.getId());
            if( FieldType.NULL != t )
                refIdType = t;
        }

        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayoutData(
                GridDataBuilder.builder().align( GridData.FILL, GridData.FILL )
                        .hint(500, -1).grab(true,true).create());
        area.setLayout(
                LayoutBuilder.builder().columns(2).equalWidth(false)
                        .margins(10, 10).spacing(10, 10)
                        .create());
        // Stops a plain Enter from reaching the dialog's default OK button while fields are being
        // edited; Enter with Ctrl held still passes through.
        area.addTraverseListener(new TraverseBlocker(this));

        Label label = new Label( area, SWT.NONE );
        String fontName;
        Font boldFont;

        FontData[] fdata = label.getFont().getFontData();
        // The bold font is built from the label's first font data and disposed by FontDisposer
        // when the shell goes away; without font data the label's own font is reused, and no
        // listener is added for it.
        if( fdata.length > 0 ) {
            fontName = fdata[0].getName();
            int fontSize = fdata[0].getHeight();
            boldFont = new Font( getShell().getDisplay(), fontName, fontSize, SWT.BOLD );

            getShell().addDisposeListener(new FontDisposer(this, boldFont));
        } else {
            boldFont = label.getFont();
        }

        label.setFont(boldFont);
        label.setText("Required fields");
        label.setLayoutData(
                GridDataBuilder.builder().align( GridData.FILL, GridData.FILL )
                        .span( 2, 1 ).grab(true, false).create());

        Label collectionLabel = new Label( area, SWT.NONE );
        collectionLabel.setLayoutData(GridDataBuilder.builder()
                .align(SWT.LEFT, SWT.CENTER)
                .span(2, 1).grab(false, false).create());
        collectionLabel.setText("Name of the collection ($ref):");
        collectionText = new Text( area, SWT.BORDER );
        collectionText.setLayoutData(
                GridDataBuilder.builder().align( GridData.FILL, SWT.CENTER)
                        .span( 2, 1 ).grab(true, true).create() );
        collectionText.setText(collection);

        Label idLabel = new Label( area, SWT.NONE );
        idLabel.setLayoutData(GridDataBuilder.builder()
                .align(SWT.LEFT, SWT.CENTER)
                .span(2, 1).grab(false, false).create());
        idLabel.setText("The Id field in the referenced document ($id):");

        Label typeLabel = new Label( area, SWT.NONE );
        typeLabel.setLayoutData(GridDataBuilder.builder()
                .align(SWT.LEFT, SWT.CENTER)
                .span( 1, 1 ).grab(false, false).create() );
        typeLabel.setText("Type:");
        typeCombo = new Combo( area, SWT.DROP_DOWN | SWT.READ_ONLY );
        typeCombo.setLayoutData(
                GridDataBuilder.builder().align(GridData.FILL, SWT.CENTER)
                        .span( 1, 1 ).grab(true, false).create() );
        // If no type equals refIdType, no item gets selected, refreshValueEditor creates no
        // editor, and OK then reports that $id is not set.
        for( FieldType t : fieldTypes ) {
            typeCombo.add(t.toString());

            if( t.equals(refIdType) ) {
                typeCombo.select( typeCombo.getItemCount() - 1 );
            }
        }
        // Added after the initial selection so filling the combo does not fire it; the first
        // editor is built by the explicit call below.
        typeCombo.addSelectionListener(new TypeSelectionListener(this));


        Label valueLabel = new Label( area, SWT.NONE );
        valueLabel.setLayoutData(GridDataBuilder.builder()
                .align(SWT.LEFT, SWT.CENTER)
                .span(1, 1).grab(false, false).create());
        valueLabel.setText("Value:");

        valueComposite = new Composite( area, SWT.NONE );
        valueComposite.setLayoutData(GridDataBuilder.builder()
                .align(GridData.FILL, GridData.FILL).hint(-1, 40).grab(true, true).create());
        valueComposite.setLayout(
                LayoutBuilder.builder()
                .columns(1).equalWidth(false).spacing(0,0)
                .create());

        refreshValueEditor();


        Label optionalLabel = new Label( area, SWT.SEPARATOR | SWT.HORIZONTAL );
        optionalLabel.setLayoutData(GridDataBuilder.builder()
                .align( GridData.FILL, GridData.FILL )
                .span( 2, 1 ).grab(true, false).create() );

        Label optionalFieldLabel = new Label( area, SWT.NONE );
        optionalFieldLabel.setFont(boldFont);
        optionalFieldLabel.setText("Optional field");
        optionalFieldLabel.setLayoutData(GridDataBuilder.builder()
                .align( GridData.FILL, GridData.FILL )
                .span( 2, 1 ).grab(true, false).create() );

        Label optLabel = new Label( area, SWT.NONE );
        optLabel.setLayoutData(GridDataBuilder.builder()
                .align(SWT.LEFT, SWT.CENTER)
                .span(2, 1).grab(false, false).create());
        optLabel.setText("Name of the database ($db):");
        databaseText = new Text( area, SWT.BORDER );
        databaseText.setLayoutData(GridDataBuilder.builder()
                .align(GridData.FILL, SWT.CENTER)
                .span(2, 1).grab(true, true).create() );
        databaseText.setText(database);

        return area;
    }

    final void refreshValueEditor() {
        // The old editor is disposed first so that only one editor ever sits in valueComposite.
        if( null != valueEditor ) {
            valueEditor.dispose();
            valueEditor = null;
        }

        int fieldTypeIndex = typeCombo.getSelectionIndex();
        // A negative index means nothing is selected; the method then leaves the value area empty.
        if( fieldTypeIndex < 0 )
            return;

        FieldType type = fieldTypes[fieldTypeIndex];


        valueEditor = editorFactory.createFieldEditor(type, valueComposite);
        if( null != valueEditor ) {
            valueEditor.setLayoutData(GridDataBuilder.builder().align(GridData.FILL, SWT.CENTER)
                    .hint(-1, 40).grab(true, true).create());
            // The original id is only restored when the chosen type matches its own type; for
            // example, switching an ObjectId id to a string type shows the string default instead.
            if( null != dbRef && type.equals(typeResolver.getFieldTypeOf(dbRef.getId())) ) {
                valueEditor.setValue(dbRef.getId());
            } else {
                valueEditor.setValue(typeResolver.getDefaultValue(type));
            }
        }

        //Resize the shell to fit some changes.
        getShell().layout(true, true);
    }

    @Override
    protected void createButtonsForButtonBar( Composite parent ) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }



    @Override
    public void setContent( Object o ) {
        // Stored without a null check, so null leaves the dialog empty with an ObjectId type.
        this.dbRef = (DBRef)o;
    }


    @Override
    protected void okPressed() {


        String collection = collectionText.getText();
        // An empty collection name is rejected before the id is checked, and focus goes back to
        // that field.
        if( Strings.isNullOrEmpty(collection) ) {
            Dialogs.showError(getShell(), "Error", "The $ref field was not set.");
            collectionText.setFocus();
            return;
        }

        String database = databaseText.getText();
        // Catches both a missing editor (no type selected) and an editor that returns no value.
        if( null == valueEditor || null == valueEditor.getValue() ) {
            Dialogs.showError(getShell(), "Error", "The $id field was not set.");
            return;
        }

        Object id = valueEditor.getValue();
        // For example, an empty database field gives DBRef(collection, id), while a value such as
        // "sales" gives the three-argument form.
        if( Strings.nullToEmpty(database).isEmpty() )
            dbRef = new DBRef(collection, id );
        else {
            dbRef = new DBRef(database, collection, id);
        }

        super.okPressed();
    }

    public DBRef getDbRef() {
        return dbRef;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // The opening size becomes the minimum, so the dialog can grow but not shrink below its
        // first layout.
        getShell().setMinimumSize(getShell().getSize());
    }

    @Override
    public Object getContent() {
        // Returns the stored reference, which is the new one only after OK has passed validation.
        return getDbRef();
    }
}
