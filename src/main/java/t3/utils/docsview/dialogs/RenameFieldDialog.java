package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.MutableTriple;
import app.utils.ValueAdapter;
import app.utils.docsview.DocumentScope;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import t3.utils.gui.dialog.Dialogs;

/**
 * Dialog that asks the user for a new field name and the documents
 * in which the field should be renamed.
 */
public class RenameFieldDialog extends AbstractFieldDialog
{
	/**
	 * False means the field sits inside an array element, so only the current document is offered
	 * as scope.
	 */
	private boolean         topLevel         = false;
	private boolean         hasQueryResults  = false;

	/**
	 * Constructor.
	 *
	 * @param parentShell the parent shell for this dialog
	 */
	public RenameFieldDialog(Shell parentShell,ValueAdapter valueAdapter,EditorFactory editorFactory)
	{
		super(parentShell,valueAdapter,editorFactory);
	}

	/**
	 * Open the dialog for the given field.
	 *
	 * @param parentNode the parent node of the field being renamed
	 * @param fieldName the current name of the field
	 * @param value the value of the field
	 * @param fieldType the type of the field
	 * @param hasQueryResults whether renaming in the documents matching the current query is offered
	 * @param topLevel whether the field may be renamed in other documents as well
	 */
	public int openRename(ObjectNode parentNode, String fieldName, Object value, FieldType fieldType, boolean hasQueryResults, boolean topLevel)
	{
		// Set before open() because createDialogArea reads these fields while the window is built.
		this.parentName = parentNode.getPath();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.value = value;
		this.topLevel = topLevel;
		this.hasQueryResults = hasQueryResults;
		return super.open();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Rename Field");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		createFieldInput(composite);
		
		// Select the text in the field (this must be done after the field input has been created)
		fieldNameText.setSelection(0,fieldName.length());
		// Dots are blocked while typing; okPressed still rejects any name containing one.
		fieldNameText.addVerifyListener(new DotVerifyListener(this));
		
		// set focus to the field name
		fieldNameText.setFocus();

		// Build the scope options
		MutableTriple stats = new MutableTriple();
        // Options are added as current document, query results, then all documents, so index 0 is
        // always the current document.
        stats.first = "Current document only";
        if (topLevel)
            stats.second = "Select this option if you want to rename this field only in the selected document.";
        else
            stats.second = "This field is part of an array element.\n It can only be renamed in this document.";
        stats.third = DocumentScope.CURRENT_DOCUMENT;
        scopeOptions.add(stats);
		
        if (hasQueryResults)
        {
            stats = new MutableTriple();
            stats.first = "Documents matching query criteria";
            stats.second = "Select this option if you want to rename this field\nin all documents matching your current query criteria.";
            stats.third = DocumentScope.RESULT_SET;
            scopeOptions.add(stats);
        }
        
        if (topLevel)
        {
            stats = new MutableTriple();
            stats.first = "All documents in collection";
            stats.second = "Select this option if you want to rename this field in all documents in the collection.";
            stats.third = DocumentScope.ALL_DOCUMENTS;
            scopeOptions.add(stats);
        }

		createScopeArea(composite);
		scopeLabel.setText("Rename this field in:");
		// Index 0 is the current-document option, the only one for fields inside array elements.
		scopeCombo.select(0);

		return composite;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// create the OK button
	    createButton(parent,IDialogConstants.OK_ID,"Rename",true);
	    
	    // create the Cancel button
	    createButton(parent,IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL,false);
	}

	/* (non-Javadoc)
	 * @see t3.utils.docsview.dialogs.AbstractFieldDialog#getFieldTextStyle()
	 */
	@Override
	protected int getFieldTextStyle()
	{
		return SWT.BORDER;
	}

	/**
	 * Called when the OK button is pressed
	 */
	@Override
	protected void okPressed()
	{
	    // On error the dialog stays open and focus returns to the name field.
	    if (fieldNameText.getText().indexOf('.') >= 0)
	    {
	        Dialogs.showError(getShell(),"Rename Field","A field name cannot contain a '.'");
	        fieldNameText.setFocus();
	    }
	    else
	        super.okPressed();
	}
}
