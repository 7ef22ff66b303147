/*
 * Provides the shared base for dialogs that edit one document field's name, type, value and scope.
 * Subclasses add rows to the two-column grid returned by createDialogArea, using createFieldInput,
 * createTypeCombo, createValueArea and createScopeArea. The type combo must be built before the
 * value area, because refreshValueEditor reads its selection. When the type changes, the current
 * editor value is saved as previousValue and a new editor is created for the new type.
 * resolveValue then converts the saved value from previousType to fill that editor. On OK,
 * commitInput copies the widget contents into fieldName, scope, fieldType and value, which the
 * getters expose after the dialog closes.
 */
package t3.utils.docsview.dialogs;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.MutableTriple;
import app.utils.ValueAdapter;
import app.utils.docsview.DocumentScope;
import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public abstract class AbstractFieldDialog extends BaseDialog 
{
    /**
     * Becomes true only when commitInput succeeds; nothing here sets it back to false.
     */
    protected boolean inputValid = false;
    protected EditorFactory editorFactory;
    protected ValueAdapter valueResolver;
    
    protected Text fieldNameText = null;
    protected Combo typeCombo = null;
    /**
     * An empty string stands for the document root, and initContents then shows "{ document }" in
     * the parent text.
     */
    protected String parentName = "";
    protected String fieldName = "";
    protected FieldType fieldType;
    /**
     * Stays CURRENT_DOCUMENT unless the scope combo has a valid selection when the input is
     * committed.
     */
    protected DocumentScope scope = DocumentScope.CURRENT_DOCUMENT; 
    protected Object value = null;
    /**
     * Combo item i of typeCombo always stands for selectableTypes[i], so combo selection indexes
     * are used directly as indexes into this array.
     */
    protected FieldType[] selectableTypes = FieldType.getSelectableTypes();
    protected Composite valueComposite;
    /**
     * Recreated on each type change. It stays null when the editor factory returns no editor for a
     * type, and commitInput then uses that type's default value.
     */
    protected FieldCellEditor valueEditor = null; 
    protected Link tellMeMoreLink;
    
    protected Text parentText = null;
    protected Combo scopeCombo = null;
    protected Label scopeLabel;
    /**
     * previousType and previousValue are the source that resolveValue converts from. The type
     * listeners update previousValue before the editor is replaced, and previousType only after
     * the new editor has been filled.
     */
    protected FieldType previousType = FieldType.NULL;
    protected Object previousValue = null;
    /**
     * Holds MutableTriple entries: first is the combo label, second is the help text and third is the
     * DocumentScope.
     */
    protected ArrayList scopeOptions = new ArrayList();

    /**
     * The control that takes the focus when the dialog is activated or the name is entered: the
     * value editor.
     */
    protected Control initialFocus;
        
    public AbstractFieldDialog(Shell parentShell, ValueAdapter valueResolver, EditorFactory editorFactory) {
        super(parentShell);
        this.valueResolver = valueResolver;
        this.editorFactory = editorFactory;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The area has two columns, a label column and a growing input column. Each helper adds
        // exactly one label and one control, so the rows stay aligned.
        Composite area = new Composite(parent, SWT.NULL);
        area.setLayoutData(
                GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.FILL)
                    .setGrab(true, true)
                    .setMinimumSize(400, 240)
                    .create()
        );
        
        area.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create()
        );
        
        Label lblParent = new Label(area, SWT.NONE);
        lblParent.setText("Parent:");
        lblParent.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create()
        );
        
        parentText = new Text(area, SWT.BORDER);
        // The parent path is shown read only, with the area background so that it reads like a
        // label.
        parentText.setEditable(false);
        parentText.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(true, false)
                .create()
        );
        parentText.setBackground(area.getBackground());
        
        return area;
    }
    
     @Override
    protected void initContents() {
        // Fills the widgets from the stored fields. refreshValueEditor blanks the name and parent
        // texts, so this is what restores them after a type change.
        if(parentName.isEmpty()) {
            parentText.setText("{ document }");
        }
        else {
            parentText.setText(parentName);
        }
        if(null != fieldNameText) {
            fieldNameText.setText(fieldName);
        }
        
        // Loads the current editor with previousValue converted to the selected type, so content
        // typed under the old type carries over where the conversion allows it.
        if(valueEditor != null && typeCombo != null) {
            int newSelection = typeCombo.getSelectionIndex();
            if(newSelection >= 0) {
                FieldType newType = selectableTypes[newSelection];
                valueEditor.setValue(resolveValue(newType));
            }
        }
    }
    /**
     * Returns null when no editor exists for the current type.
     */
    protected Object getEditorValue() {
        if(valueEditor != null) {
            return valueEditor.getValue();
        }
        else {
            return null;
        }
    }
    
    @Override
    protected void okPressed() {
        // When parsing fails the dialog stays open, so the user can correct the value.
        if(commitInput()) {
            super.okPressed();
        }
    }
    
    protected void createFieldInput(Composite area) {
        Label lblField = new Label(area, SWT.NONE);
        lblField.setText("Field:");
        lblField.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create()
        );
        
        fieldNameText = new Text(area, getFieldTextStyle());
        fieldNameText.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(true, false)
                .create()
        );
    }
    
    /**
     * Style used for the field-name text; subclasses can override it, and the default is a
     * bordered text.
     */
    protected int getFieldTextStyle() {
        return SWT.BORDER;
    }
    
    protected void createTypeCombo(Composite area) {
        Label lblType = new Label(area, SWT.NONE);
        lblType.setText("Type:");
        lblType.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create()
        );
        
        typeCombo = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
        typeCombo.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(true, false)
                .create()
        );
        
        // Preselects the entry equal to fieldType, or the first entry when fieldType is null or
        // not selectable. As long as selectableTypes is non-empty, later index lookups therefore
        // always find a selection.
        for(int ii = 0; ii < selectableTypes.length; ++ii) {
            typeCombo.add(selectableTypes[ii].toString());
            if(selectableTypes[ii] == this.fieldType) {
                typeCombo.select(ii);
            }
        }
        if(typeCombo.getSelectionIndex() == -1) {
            typeCombo.select(0);
        }
        // Seeds the conversion source with the initial type and value, so the first type change
        // converts from what the dialog was opened with.
        previousType = selectableTypes[typeCombo.getSelectionIndex()];
        previousValue = value;

        typeCombo.addSelectionListener(new BaseTypeComboListener(this));
    }

    protected void createValueArea(Composite area) {
        Label lblValue = new Label(area, SWT.NONE);
        lblValue.setText("Value:");
        lblValue.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create()
        );
        
        // The editor lives in its own container, so it can be disposed and recreated without
        // disturbing the outer grid.
        valueComposite = new Composite(area, SWT.NULL);
        valueComposite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(false)
                .setMargins(0, 0)
                .create()
        );
        valueComposite.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setHints(SWT.DEFAULT, 40)
                .setSpan(3, 1)
                .setGrab(true, false)
                .create()
        );
        // Needs typeCombo to exist already, because the editor is created for its selected type.
        refreshValueEditor();
    }

    /**
     * Puts the label and the "tell me more" link on one row, with the scope combo spanning both
     * columns below. scopeOptions must be filled before this runs, because its labels are copied
     * into the combo only once. Combo item i later maps back to scopeOptions entry i.
     */
    protected void createScopeArea(Composite area)
    {
        Composite scopeComposite = new Composite(area, SWT.NULL);
        scopeComposite.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setSpan(2, 1)
                .setGrab(true, false)
                .create()
        );
        
        scopeComposite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(2)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(5, 0)
                .setMargins(0, 0)
                .setMargins(0, 0, 0, 0)
                .create()
        );

        //Set label for combo box
        scopeLabel = new Label(scopeComposite, SWT.NONE);
        scopeLabel.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create()
        );
        
        //Set elaborate link for combo box
        tellMeMoreLink = new Link(scopeComposite, SWT.WRAP);
        tellMeMoreLink.setText("(<a href=\"\">tell me more</a>)");
        tellMeMoreLink.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, true)
                .create()
        );
        
        tellMeMoreLink.addSelectionListener(new TellMeMoreListener(this));

        //Set combo box
        scopeCombo = new Combo(scopeComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        scopeCombo.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(2, 1)
                .setGrab(false, false)
                .create()
        );
        
        // Only the first element, the label, goes into the combo.
        for(Iterator it = scopeOptions.iterator(); it.hasNext(); ) {
            MutableTriple optionPair = (MutableTriple)it.next();
            scopeCombo.add((String)optionPair.first);
        }
    }

    /**
     * Converts previousValue from previousType to the requested type. When convertValue returns
     * null, the type's default value is used instead.
     */
    protected Object resolveValue(FieldType type) {
        Object convertedValue = valueResolver.convertValue(previousType, previousValue, type);
        if(convertedValue == null) {
            return valueResolver.getDefaultValue(type);
        }
        else {
            return convertedValue;
        }
    }
    
    protected void refreshValueEditor() {
        // The old editor is disposed first, so only one editor ever occupies valueComposite.
        if(valueEditor != null) {
            valueEditor.dispose();
            valueEditor = null;
        }
        
        int index = typeCombo.getSelectionIndex();
        // With no type selected no editor is created, and valueEditor stays null.
        if(index < 0) {
            return;
        }
        final FieldType type = selectableTypes[index];
        valueEditor = editorFactory.createFieldEditor(type, valueComposite);
        initialFocus = valueEditor;
        
        // A null editor leaves the value area empty; initialFocus has already been set to null in
        // that case.
        if(null == valueEditor) {
            return;
        }
        
        // Ensure cell editor text widget is correctly positioned.

        valueEditor.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, true)
                .create()
        );
        
        // Saves the typed name into fieldName before blanking the text, so that initContents can
        // restore it. The parent text is blanked too and is restored from parentName.
        if(fieldNameText != null && !fieldNameText.getText().isEmpty()) {           
            fieldName = fieldNameText.getText();
            fieldNameText.setText("");
        }
        if(parentText != null) {
            parentText.setText("");
        }
        
        // Force a layout update.
        resizeToContents();
    }
    
    /**
     * Reads the inputs in the order name, scope, type, value. Returns false when the value text
     * cannot be parsed, and inputValid is then left unchanged.
     */
    protected boolean commitInput() {
        //Collect the data from user inputs
        if(fieldNameText != null) {
            fieldName = fieldNameText.getText();   
        }
        if(scopeCombo != null) {
            int newScopeIndex = scopeCombo.getSelectionIndex();
            // A missing or out-of-range selection is ignored, and the previous scope is kept.
            if(newScopeIndex >= 0 && newScopeIndex < this.scopeOptions.size()) {
                scope = (DocumentScope) ((MutableTriple) scopeOptions.get(newScopeIndex)).third;
            }
        }
        if(typeCombo != null) {
            // Relies on createTypeCombo having left an entry selected.
            fieldType = selectableTypes[typeCombo.getSelectionIndex()];
        }
        if(valueEditor != null) {       
            try {
                value = valueEditor.parseValue();
            } catch (JsonParseException je) {
                // Marks the editor and reports the message with the line and column from the
                // exception. It then moves the caret to the error offset and focuses the text.
                // Error mode is switched off again before returning false.
                valueEditor.setErrorMode(true);
                Dialogs.openInformation(
                        getShell(), 
                        "Input Parse Error", 
                        "Invalid input: " + je.getMessage() + " at line " + je.getLine() + ", col " + je.getColumn()
                );
                if( ! valueEditor.isDisposed()) {
                    valueEditor.getText().setSelection(je.getOffset());
                    valueEditor.getText().setFocus();
                }
                
                valueEditor.setErrorMode(false);
                return false;
            }
        } else {
            // With no editor, the committed value is the default for the committed type.
            value = valueResolver.getDefaultValue(fieldType);
        }
        
        inputValid = true;
        return true;
    }

    //Provide the result of the dialog to external calls
    public String getFieldName() { return fieldName; }
    public FieldType getFieldType() { return fieldType; }
    public Object getValue() { return value; }
    public DocumentScope getScope() { return scope; }

}
