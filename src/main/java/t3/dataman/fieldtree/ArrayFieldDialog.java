/*
 * Collects the settings for a new array field: the user picks a join in a RelationshipEditor,
 * optionally names the field, and chooses what the array holds. Every join change goes through
 * setSelection, which stores the JoinModel and resets the field name to the right table's name,
 * also writing it into the name editor when there is one. okPressed keeps the dialog open while
 * the name is taken or the join is invalid. After the dialog closes, the getters read the last
 * selection, name and content type, so createDialogArea must have run first.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import db.veltavio.TableName;
import t3.utils.docexport.Dataset;
import t3.utils.gui.ListPanel;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class ArrayFieldDialog extends BaseDialog
{
	private final JoinSpec source;
	/**
	 * Null until createDialogArea calls setSelection; okPressed and every getter except
	 * getFieldName and getContentType dereference it.
	 */
	private JoinModel selection;
	
	/**
	 * When null, no name row is built, but fieldName is still filled from the chosen table.
	 */
	private NameContext fieldNameContext;
	private FieldNameEditor nameEditor;
	private String fieldName;
	
	private ContentType contentType;
	
	public ArrayFieldDialog ( Shell parent, JoinSpec source )
	{
		super ( parent );
		this.source = source;
		this.fieldNameContext = null;
		// This is also the value first selected in the content list, so the field and the list
		// agree before any click.
		this.contentType = ContentType.OBJECT_WITH_AUTO_FIELDS;
	}
	
	public ArrayFieldDialog ( Shell parent, JoinSpec source, NameContext fieldNameContext )
	{
		super ( parent );
		this.source = source;
		this.fieldNameContext = fieldNameContext;
		this.contentType = ContentType.OBJECT_WITH_AUTO_FIELDS;
	}
	
	@Override
	public Control createDialogArea ( Composite parent )
	{
		Composite panel = (Composite) super.createDialogArea ( parent );
		
		RelationshipEditor editor = new RelationshipEditor ( panel, SWT.NONE, source );
		editor.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		editor.setChangeListener ( (Consumer<JoinModel>) this::setSelection );
		
		Composite arrayFieldConfigPanel = new Composite ( panel, SWT.NONE );
		arrayFieldConfigPanel.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		arrayFieldConfigPanel.setLayout (
			LayoutBuilder.newBuilder ().numColumns ( 2 ).create () );
		
		// Without a context, nameEditor stays null, and okPressed and setSelection both check for
		// that.
		if ( fieldNameContext != null )
		{
			addLabel ( arrayFieldConfigPanel, "Array field name:" );
						
			Composite namePanel = new Composite ( arrayFieldConfigPanel, SWT.NONE );
			namePanel.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
			namePanel.setLayout ( LayoutBuilder.newBuilder ().create () );
			
			// In the two-column grid the spacer fills the left cell of the next row, so the
			// warning panel sits under the text field.
			SwtUtils.addSpacer ( arrayFieldConfigPanel );
			
			Composite namePanel2 = new Composite ( arrayFieldConfigPanel, SWT.NONE );
			namePanel2.setLayoutData ( GridDataBuilder.newBuilder ().create () );
			namePanel2.setLayout ( LayoutBuilder.newBuilder ().create () );
			
			// The text field goes into namePanel and the warning label into namePanel2.
			nameEditor = FieldNameEditor.create ( namePanel, namePanel2, fieldNameContext );
			nameEditor.setChangeListener ( (Consumer<String>) name -> this.fieldName = name );
		}
		
		addLabel ( arrayFieldConfigPanel, "Array content:" );
		
		ListPanel<ContentType> contentList = ListPanel.create ( 
			arrayFieldConfigPanel, 
			ContentType.class, 
			contentType,
			ContentType::getDescription
		);
		contentList.onSelect ( value -> this.contentType = value );
		
		
		// Seeds selection and fieldName from the editor's starting model, so OK works even if the
		// user never touches the join. It runs after the name editor exists, so the table name
		// replaces the context's default text, e.g. right table "orders" gives "orders".
		setSelection ( editor.getModel () );
		return panel;
	}
	
	@Override
	protected void okPressed ()
	{
		if ( nameEditor != null )
		{
			// Returns without a message; the editor's red warning label is the only feedback.
			if ( nameEditor.isNameTaken () ) {
				return;
			}
		}
		
		if ( !selection.isValid () )
		{
			// The pair's first and second entries are passed, in that order, as the two text
			// arguments of the information dialog.
			Pair p = selection.validateConditions ();
			Dialogs.openInformation (
				getShell (), 
				(String) p.getFirst (),
				(String) p.getSecond ()
			);
			return;
		}
		
		super.okPressed ();
	}
	
	public Dataset getDataset ()
	{
		return selection.getLeftDataset ();
	}
	
	public TableName getSourceTable ()
	{
		return selection.getRightTable ();
	}
	
	/**
	 * Returns the raw list of complete join conditions from the last selection.
	 */
	public List getFields ()
	{
		return selection.getCompleteConditions ();
	}
	
	public String getFieldName ()
	{
		return fieldName;
	}
	
	public ContentType getContentType ()
	{
		return contentType;
	}
	
	private void setSelection ( JoinModel selection )
	{
		this.selection = selection;
		// Each join change overwrites any name the user typed, because this also runs the editor's
		// modify listener.
		this.fieldName = selection.getRightTable ().getTable ();
		
		if ( nameEditor != null ) {
			nameEditor.setFieldName ( fieldName );
		}
	}

	private void addLabel ( Composite parent, String label ) {
		Label l = new Label ( parent, SWT.NONE );
		l.setText ( label );
		l.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).span ( 1, 1 ).create () );
	}
}
