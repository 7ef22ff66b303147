/*
 * Edits one column-to-field mapping: source column, target type and, if enabled, a target field
 * name. The constructor copies the starting values from a ColumnMappingModel. UI listeners then
 * update only the dialog's own fields, so the model is never written back. Picking a column
 * derives its type through TableMetadataUtils.mapFieldType and, with names enabled, a fresh unique
 * name. okPressed requires a column and a free name, and the caller reads the result through the
 * getters.
 */
package t3.dataman.fieldtree;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import db.veltavio.TableMetadataUtils;
import app.veltavio.schema.Column;
import t3.utils.docexport.ColumnRef;
import app.utils.document.FieldType;
import t3.utils.gui.ListPanel;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class ColumnMappingDialog extends BaseDialog
{
	private final ColumnMappingModel model;
	
	/**
	 * Copies of the model's values; they change with the UI while the model stays as it was.
	 */
	private ColumnRef sourceColumn;
	private FieldType targetType;
	private String targetField;
	
	private FieldNameEditor nameEditor;
	
	public ColumnMappingDialog ( Shell parentShell, ColumnMappingModel model ) 
	{
		super ( parentShell );
		
		this.model = model;
		this.sourceColumn = model.sourceColumn;
		this.targetType = model.targetType;
		this.targetField = model.targetField;
	}
	
	@Override
	protected Control createDialogArea ( Composite parent ) 
	{
		Composite panel = (Composite) super.createDialogArea ( parent );
		
		Composite dialogPanel = new Composite ( panel, SWT.NONE );
		dialogPanel.setLayoutData ( GridDataBuilder.newBuilder ().create () );
		dialogPanel.setLayout ( LayoutBuilder.newBuilder ().numColumns ( 2 ).create () );
		
		addLabel ( dialogPanel, "Source Column" );
		ListPanel<ColumnRef> sourceColumnList = new ListPanel<> ( 
			dialogPanel, 
			model.columns, 
			(Function<ColumnRef, String>) col -> col.getDatasetName () + "." + col.getColumn () 
		);
		sourceColumnList.setLayoutData ( GridDataBuilder.newBuilder ().create () );
		
		addLabel ( dialogPanel, "Target MongoDB type" );
		ListPanel<FieldType> targetTypeSelection = new ListPanel<> ( 
			dialogPanel, 
			TableMetadataUtils.BASIC_FIELD_TYPES, 
			(Function<FieldType, String>) ftype -> ftype == FieldType.UNDEFINED ? "Autodetect" : ftype.toString () 
		);
		targetTypeSelection.setLayoutData ( GridDataBuilder.newBuilder ().create () );
		
		// The same flag guards creation here, the name update in the column listener and the check
		// in okPressed, so nameEditor is never dereferenced while null.
		if ( model.targetFieldEnabled )
		{
			addLabel ( dialogPanel, "Target field name" );
			
			Composite namePanel = new Composite ( dialogPanel, SWT.NONE );
			namePanel.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
			namePanel.setLayout ( LayoutBuilder.newBuilder ().create () );
			
			// Fills the left cell of the next row so the warning panel lines up under the text
			// field.
			SwtUtils.addSpacer ( dialogPanel );
			
			Composite namePanel2 = new Composite ( dialogPanel, SWT.NONE );
			namePanel2.setLayoutData ( GridDataBuilder.newBuilder ().create () );
			namePanel2.setLayout ( LayoutBuilder.newBuilder ().create () );
			
			this.nameEditor = FieldNameEditor.create (
				namePanel, 
				namePanel2, 
				new NameContext ( model.existingNames, targetField )
			);
			nameEditor.setChangeListener ( (Consumer<String>) name -> this.targetField = name );
		}
		else
		{
			nameEditor = null;
		}
		
		// selecting a column updates the type and the suggested field name
		sourceColumnList.onSelect ( column -> {
			this.sourceColumn = column;
			// columnToDataset turns the ColumnRef into its schema Column, which is mapped onto one
			// of the basic field types.
			this.targetType = TableMetadataUtils.mapFieldType (
				(Column) model.columnToDataset.apply ( column ),
				TableMetadataUtils.BASIC_FIELD_TYPES
			);
			targetTypeSelection.select ( targetType );
			
			if ( model.targetFieldEnabled )
			{
				// The name comes from the column, made unique against the existing names, and
				// replaces whatever was typed.
				this.targetField = NameUtils.makeUnique ( sourceColumn.getColumn (), model.existingNames );
				nameEditor.setFieldName ( targetField );
			}
		});
		
		// UI -> internal state
		targetTypeSelection.onSelect ( type -> this.targetType = type );
		
		// Preselects the model's column only when it is one of the list's options.
		if ( sourceColumnList.getOptions ().contains ( sourceColumn )) {
			sourceColumnList.select ( sourceColumn );
		}
		
		// Shows the current targetType in the type list.
		targetTypeSelection.select ( targetType );
		return panel;
	}
	
	private void addLabel ( Composite parent, String label ) {
		Label l = new Label ( parent, SWT.NONE );
		l.setText ( label );
		l.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).span ( 1, 1 ).create () );
	}
	
	@Override
	protected void okPressed () 
	{
		// A column is required before the dialog may close.
		if ( sourceColumn == null )
		{
			Dialogs.openInformation ( getShell (), "No column selected", "Please select a source column" );
			return;
		}
		
		// Check if the name is used already
		if ( model.targetFieldEnabled )
		{
			// Returns without a message; the editor's red warning is the feedback.
			if ( nameEditor.isNameTaken () ) {
				return;
			}
		}

		super.okPressed();
	}

	public ColumnRef getSourceColumn () {
		return sourceColumn;
	}

	public FieldType getTargetType () {
		return targetType;
	}

	public String getTargetField () {
		return targetField;
	}
}
