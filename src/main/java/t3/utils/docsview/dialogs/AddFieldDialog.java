/*
 * Collects a new field's name, type, value and target scope for an object node, and checks the
 * name before accepting it. openForField or openFor must run first: they store the parent, name,
 * type and scope flags that createDialogArea reads when super.open() builds the widgets. The scope
 * combo always starts with the current-document option, then adds query results when queryScope is
 * set and the whole collection when collectionScope is set. okPressed keeps the dialog open when
 * the name is a duplicate or contains a dot.
 */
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
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import t3.utils.gui.dialog.Dialogs;

/**
 * Dialog allowing the user to specify a field name and type.
 */
public class AddFieldDialog extends AbstractFieldDialog {

	/**
	 * Parent object node whose existing fields okPressed checks for duplicates; it stays null
	 * until one of the open methods runs.
	 */
	protected ObjectNode existingField = null;
	protected boolean collectionScope = false;
	protected boolean queryScope = false;

	public AddFieldDialog(Shell parentShell, ValueAdapter adapter,
			EditorFactory editorFactory) {
		super(parentShell, adapter, editorFactory);
	}

	public int openForField(ObjectNode parent, boolean hasQueryCriteria,
			boolean insideCollection) {
		this.existingField = parent;
		this.parentName = parent.getPath();
		// Starts with the placeholder name "new_field" and type STRING; initContents then
		// preselects that name.
		this.fieldName = "new_field";
		this.fieldType = FieldType.STRING;

		this.collectionScope = insideCollection;
		this.queryScope = hasQueryCriteria;

		return super.open();
	}

	/**
	 * Like openForField, but with the field name, default value and type given; parent must be
	 * an object node (a document or an embedded object).
	 */
	public int openFor(DocumentNode parent, String name, Object defaultValue, FieldType type,
			boolean hasQueryCriteria, boolean insideCollection) {
		// The cast throws ClassCastException if parent is not an ObjectNode, before the dialog
		// opens.
		this.existingField = (ObjectNode) parent;
		this.parentName = parent.getPath();
		this.fieldName = name;
		this.fieldType = type;
		this.value = defaultValue;

		this.collectionScope = insideCollection;
		this.queryScope = hasQueryCriteria;

		return super.open();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Field/Value");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		createFieldInput(area);
		// Drops any typed or pasted text that contains a '.'; okPressed still checks for a dot.
		fieldNameText.addVerifyListener(new DotRejectingVerifyListener(this));

		// Pressing Return in the name box moves focus to the dialog's initialFocus control.
		fieldNameText.addKeyListener(new EnterKeyListener(this));
		fieldNameText.setFocus();

		createTypeCombo(area);
		createValueArea(area);

		MutableTriple option = new MutableTriple();
		option.first = "Current document only";

		// When collectionScope is false, the text explains that the field sits in an array element
		// and can only go into this document.
		if (collectionScope)
			option.second = "Select this option if you want to add this field only to "
					+ "the selected document.";
		else
			option.second = "This field is part of an array element.\n"
					+ " It can only be added to this document.";
		
		option.third = DocumentScope.CURRENT_DOCUMENT;
		scopeOptions.add(option);

		// The order in which options are added fixes the combo indexes, and index 0 is always the
		// current document, which okPressed relies on.
		if (queryScope) {
			// add search results as a scoping option
			MutableTriple queryOption = new MutableTriple();
			queryOption.first = "Documents matching query criteria";
			queryOption.second = "Select this option if you want to add the field to all documents that:"
				+ "\n\n1) do not already contain that field, and"
				+ "\n2) contain a suitable parent field of type Object"
				+ "\n3) match the current query criteria";
			queryOption.third = DocumentScope.RESULT_SET;
			this.scopeOptions.add(queryOption);
		}

		if (this.collectionScope) {
			// add collection as a scoping option
			MutableTriple collectionOption = new MutableTriple();
			collectionOption.first = "All documents in collection";
			collectionOption.second = "Select this option if you want to add the field to all documents that:"
				+ "\n\n1) do not already contain that field, and"
				+ "\n2) contain a suitable parent field of type Object";
			collectionOption.third = DocumentScope.ALL_DOCUMENTS;
			this.scopeOptions.add(collectionOption);
		}

		// now add the Scope combo
		createScopeArea(area);

		scopeLabel.setText("Add this field to:");

		// select the first item by default
		this.scopeCombo.select(0);
		return area;
	}

	@Override
	protected void initContents() {
		super.initContents();
		String nameValue = fieldNameText.getText();
		// Selects the whole name so that typing replaces it; an empty name is left unselected.
		if (nameValue.length() > 0)
			fieldNameText.setSelection(0, nameValue.length());
	}

	@Override
	protected int getFieldTextStyle() {
		return SWT.BORDER;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,  "Add Field/Value", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// Only the current-document scope, at index 0, rejects an existing name; the wider scopes
		// target only documents that lack the field.
		if (this.scopeCombo.getSelectionIndex() == 0) {
		
			if (existingField.hasField(fieldNameText.getText())) {
				Dialogs.showError(getShell(), "Add Field",
						"A field '" + fieldNameText.getText() + "' already exists!");
				fieldNameText.setFocus();
				return;
			}
		}
		
		// Rejects a dotted name here as well as in the verify listener, so a name set through
		// openFor is also caught.
		if (fieldNameText.getText().indexOf('.') >= 0) {
			Dialogs.showError(getShell(), "Add Field", "A field name cannot contain a '.'");
			fieldNameText.setFocus();
			return;
		}
		super.okPressed();
	}
}
