/*
 * Edits the value of an existing field, letting the user pick a new type and the set of documents
 * to change. The user also chooses whether values are always replaced or converted to the new type
 * with a fallback. editValue stores the caller's data and opens the dialog, and createDialogArea
 * then builds the read-only name row, the type combo and the scope options. It also builds two
 * value editors: one for the force option and a fallback editor for the convert option. A type
 * change recreates both editors and fills them with the converted previous value. On OK,
 * commitInput parses the editor that belongs to the selected option and records whether the
 * fallback was used.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.MutableTriple;
import app.utils.ValueAdapter;
import app.utils.docsview.DocumentScope;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.cells.FieldCellEditor;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class FieldValueDialog extends AbstractFieldDialog {
    
    /**
     * Decides the help text of the current-document option and whether the two collection-wide
     * scopes are offered.
     */
    protected boolean inCollection = false;
    /**
     * When true, the two query-result scopes are offered.
     */
    protected boolean hasQueryScope = false;
    protected Composite fallbackComposite;
    protected FieldCellEditor fallbackEditor = null;
    
    private Composite convertArea;
    Button convertButton;
    Button forceButton;
    private Label fallbackLabel;
    
    private Boolean editorUsed = false; // set once the fallback editor's value has been taken
    
    private String convertHelpText = "When 'Only change type' option is selected an attempt will be made to convert the fields' values " +
            "according to the new type. If this conversion fails the Fallback Value will be used instead.\n\nExample: The value 3 can be " +
            "converted to the string \"3\". However, the string \"Foo\" cannot be converted to an Integer, and in this case, the " +
            "Fallback Value is used as the field's new value.";
    private String forceHelpText = "When 'Always change value' option is selected the fields' values will be set to the Value entry.";
    
    public FieldValueDialog(Shell parentShell, ValueAdapter valueResolver, EditorFactory editorFactory) {
        super(parentShell, valueResolver, editorFactory);
    }
    
    /**
     * 
     * @return
     *      One of the constants OK or CANCEL
     */
    public int editValue(DocumentNode parent, String defaultFieldName, Object defaultValue,
            FieldType defaultType, boolean hasQueryScope, boolean inCollection) {
        
        // createDialogArea reads these fields, so the dialog has to be opened through this method.
        // parent must not be null, because its path is read. The result is whatever open returns.
        this.parentName = parent.getPath();
        this.fieldName = defaultFieldName;
        this.fieldType = defaultType;
        this.value = defaultValue;
        this.inCollection = inCollection;
        this.hasQueryScope = hasQueryScope;
        return super.open();
    }
    
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        
        shell.setText("Edit Value");
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        
        // The name cannot be edited here; it is shown with the area background so that it reads
        // like a label.
        createFieldInput(area);

        fieldNameText.setEditable(false);
        fieldNameText.setBackground(area.getBackground());
        createTypeCombo(area);

        // The current-document option is always added first, so scope index 0 means
        // CURRENT_DOCUMENT. The combo ends up with 1 option, 3 when only one of hasQueryScope and
        // inCollection is set, and 5 when both are set.
        MutableTriple optionPair = new MutableTriple();
        optionPair.first = "Current document only";
        if (inCollection) {
            optionPair.second = "Select this option if you want to overwrite this field only in the selected document.";
        } else {
            optionPair.second = "This field is part of an array element.\n It can only be edited in this document.";
        }
        optionPair.third = DocumentScope.CURRENT_DOCUMENT;
        scopeOptions.add(optionPair);
        
        if (hasQueryScope) {
            optionPair = new MutableTriple();
            optionPair.first = "Documents matching query criteria";
            optionPair.second = "Select this option if you want to set this field in all documents that match your current query criteria.";
            optionPair.third = DocumentScope.RESULT_SET;
            scopeOptions.add(optionPair);
            
            optionPair = new MutableTriple();
            optionPair.first = "Documents matching query criteria that have this field";
            optionPair.second = "Select this option if you want to overwrite this field in all documents that \n" +
                    "1) have this field, and\n" +
                    "2) match your current query criteria.";
            optionPair.third = DocumentScope.RESULT_SET_WITH_FIELD_PRESENT;
            scopeOptions.add(optionPair);
        }
        
        if (inCollection) {
            optionPair = new MutableTriple();
            optionPair.first = "All documents in collection";
            optionPair.second = "Select this option if you want to set this field in all documents in the collection.";
            optionPair.third = DocumentScope.ALL_DOCUMENTS;
            scopeOptions.add(optionPair);

            optionPair = new MutableTriple();
            optionPair.first = "All documents in collection that have this field";
            optionPair.second = "Select this option if you want to overwrite this field in all documents in the collection that have this field.";
            optionPair.third = DocumentScope.ALL_DOCUMENTS_WITH_FIELD_PRESENT;
            scopeOptions.add(optionPair);
        }

        // Set combo box:
        createScopeArea(area);
        scopeCombo.addSelectionListener(new ScopeComboListener(this));
        
        scopeLabel.setText("Set this field in:");
        // The dialog starts at the current-document scope, which is why setEditorsEnabled(false)
        // runs at the end of this method.
        scopeCombo.select(0);
        
        Shell shell = getShell();
        if(shell != null) {
            // The listener is added only when a shell exists; it focuses the value editor on each
            // activation.
            shell.addShellListener(new ShellActivateListener(this));
        }
        
        // create composite where options will be added
        final Composite optionsArea = new Composite(area, SWT.NULL);
        optionsArea.setLayoutData(GridDataBuilder.newBuilder().setSpan(3, 1).setAlignment(SWT.FILL, SWT.CENTER).create());
        optionsArea.setLayout(LayoutBuilder.newBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false).setMargins(0, 0).create());
        
        //Force (change value) option
        forceButton = new Button(optionsArea, SWT.RADIO);
        // Force is the default option, and the convert radio starts disabled.
        forceButton.setSelection(true);
        forceButton.setText("Always change value (\"Force\")");
        forceButton.addSelectionListener(new ForceButtonListener(this));
        SwtUtils.createToolBar(optionsArea, forceHelpText);
        
        // Force option value area
        Composite forceValueArea = new Composite(optionsArea, SWT.NULL);
        forceValueArea.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(2, 1)
                .setGrab(true, false)
                .create()
        );
        forceValueArea.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(4)
                .setMakeColumnsEqualWidth(true)
                .setMargins(20, 0, -10, -10)
                .create()
        );
        // The force value editor is created for the type already selected in typeCombo, so
        // createTypeCombo must come first.
        createValueArea(forceValueArea);
        
        // Convert option 
        convertButton = new Button(optionsArea, SWT.RADIO);
        convertButton.setText("Only change type (\"Convert\")");
        convertButton.addSelectionListener(new ConvertButtonListener(this));  
        SwtUtils.createToolBar(optionsArea, convertHelpText);
        
        // Convert option fallback area
        convertArea =  new Composite(optionsArea, SWT.NULL);
        convertArea.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(2, 1)
                .setGrab(true, false)
                .create()
        );
        convertArea.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(4)
                .setMakeColumnsEqualWidth(true)
                .setMargins(20, 0, -10, -10)
                .create()
        );
        // The fallback editor is created for the same selected type; this also sets fallbackLabel
        // and fallbackComposite, which setEditorsEnabled needs.
        createFallbackArea(convertArea);
        
        // Matches the initial current-document scope, so the convert controls stay disabled until
        // a wider scope is chosen.
        setEditorsEnabled(false);
        
        return area;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons
        createButton(parent, IDialogConstants.OK_ID, "Set Value", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }
    
    /**
     * Works like the base version, with one difference when the conversion fails. If the target is
     * the stored fieldType, the stored value is returned instead of the default. Example: opened
     * with type A and value v, the user switches to B and then back to A; if B's value cannot be
     * converted back to A, v reappears.
     */
    @Override
    protected Object resolveValue(FieldType type) {
        Object convertedValue = valueResolver.convertValue(previousType, previousValue, type);
        if (convertedValue == null) {
            if (type == fieldType) {
                return value;
            } 
            
            return valueResolver.getDefaultValue(type);
        }

        return convertedValue;
    }
    
    /**
     * Builds the fallback row just as createValueArea builds the force row, with its own container
     * so the editor can be recreated. It needs typeCombo to exist.
     */
    protected void createFallbackArea(Composite area) {
        fallbackLabel = new Label(area, SWT.NONE);
        fallbackLabel.setText("Fallback Value:");
        fallbackLabel.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create()
        );

        fallbackComposite = new Composite(area, SWT.NULL);
        fallbackComposite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(false)
                .setMargins(0, 0)
                .create()
        );
        fallbackComposite.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setHints(SWT.DEFAULT, 40)
                .setSpan(3, 1)
                .setGrab(true, false)
                .create()
        );
        
        // add editor to composite
        refreshFallbackEditor();
    }
   
    /**
     * Mirrors refreshValueEditor for the fallback editor. It disposes the old editor and creates a
     * new one for the selected type in fallbackComposite. It also blanks the name and parent
     * texts, which initContents later restores. Unlike the value editor, it leaves initialFocus
     * unchanged.
     */
    final void refreshFallbackEditor() {
        if (fallbackEditor != null) {
            fallbackEditor.dispose();
            fallbackEditor = null;
        }
        
        int index = typeCombo.getSelectionIndex();
        if (index < 0) return;
        
        final FieldType type = selectableTypes[index];
        fallbackEditor = editorFactory.createFieldEditor(type, fallbackComposite);
        
        if (null == fallbackEditor) {
            return;
        }
        
        // set position of cell editor text widget
        fallbackEditor.setLayoutData(
                GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.CENTER)
                    .setGrab(true, true)
                    .create()
        );
        
        if(fieldNameText != null && !fieldNameText.getText().isEmpty()) {           
            fieldName = fieldNameText.getText();
            fieldNameText.setText("");
        }
        if(parentText != null) {
            parentText.setText("");
        }
        
        resizeToContents();
    }
    
    /**
     * Same as the base version, except that it attaches TypeComboListener, which refreshes both
     * editors.
     */
    @Override 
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
        
        for(int ii = 0; ii < selectableTypes.length; ++ii) {
            typeCombo.add(selectableTypes[ii].toString());
            if(selectableTypes[ii] == this.fieldType) {
                typeCombo.select(ii);
            }
        }
        if(typeCombo.getSelectionIndex() == -1) {
            typeCombo.select(0);
        }
        previousType = selectableTypes[typeCombo.getSelectionIndex()];
        previousValue = value;

        typeCombo.addSelectionListener(new TypeComboListener(this));
    }

    @Override
    protected void initContents() {
        // After the base version fills the value editor, the fallback editor below receives the
        // same converted value.
        super.initContents();
        
        if(parentName.isEmpty()) {
            parentText.setText("{ document }");
        }
        else {
            parentText.setText(parentName);
        }
        if(null != fieldNameText) {
            fieldNameText.setText(fieldName);
        }
        
        // null check for when window is initialized
        if (fallbackEditor != null && typeCombo != null) {
            int newSelection = typeCombo.getSelectionIndex();
            if (newSelection >= 0) {
                FieldType newType = selectableTypes[newSelection];
                fallbackEditor.setValue(resolveValue(newType));
            }
        }
    }
    
    @Override
    protected Object getEditorValue() {
        // Reads from the editor of the selected option, so a type change converts what the active
        // editor shows. Returns null when convert is selected but there is no fallback editor.
        if(convertButton.getSelection()) {
            if (fallbackEditor != null) {
               return fallbackEditor.getValue();
            }
            return null;
        } else {
            return super.getEditorValue();
        }
    }
    
    /**
     * Toggles only the convert option and its fallback widgets. The force radio and the value
     * editor stay enabled in every scope.
     */
    final void setEditorsEnabled(boolean enable) {
        if (fallbackEditor != null) {
            fallbackEditor.getText().setEnabled(enable);
        }
        fallbackComposite.setEnabled(enable);
        convertButton.setEnabled(enable);
        fallbackLabel.setEnabled(enable);
    }
    
    @Override
    protected boolean commitInput() {
        if(fieldNameText != null) {
            fieldName = fieldNameText.getText();   
        }
        if(scopeCombo != null) {
            int newScopeIndex = scopeCombo.getSelectionIndex();
            if(newScopeIndex >= 0 && newScopeIndex < this.scopeOptions.size()) {
                scope = (DocumentScope) ((MutableTriple) scopeOptions.get(newScopeIndex)).third;
            }
        }
        if(typeCombo != null) {
            fieldType = selectableTypes[typeCombo.getSelectionIndex()];
        }
        
        // check whether to use force or fallback (convert) option value:
        FieldCellEditor editorToUse = null;           
        // When convert is selected but no fallback editor exists, editorToUse stays null and the
        // type's default value is committed.
        if(convertButton.getSelection()) {
            if (fallbackEditor != null) {
                editorToUse = fallbackEditor;
                // Set before parsing, so it stays true even if parsing then fails.
                editorUsed = true;
            }
        } else if (valueEditor != null) {
            editorToUse = valueEditor;
        }
        
        if (editorToUse != null) {
            try {
                value = editorToUse.parseValue();
            } catch (JsonParseException je) {
                // Same error handling as the base dialog, applied to whichever editor was chosen.
                editorToUse.setErrorMode(true);
                Dialogs.openInformation(
                        getShell(), 
                        "Input Parse Error", 
                        "Invalid input: " + je.getMessage() + " at line " + je.getLine() + ", col " + je.getColumn()
                );
                if ( ! editorToUse.isDisposed()) {
                    editorToUse.getText().setSelection(je.getOffset());
                    editorToUse.getText().setFocus();
                }
                
                editorToUse.setErrorMode(false);
                return false;
            }    
        } else {
            value = valueResolver.getDefaultValue(fieldType);
        }
        
        inputValid = true;
        return true;
    }
    
    public Boolean getEditorUsed() {
        return editorUsed;
    }
}
