/*
 * Asks for a field name using a FieldNameEditor seeded from a NameContext. The dialog stays open
 * while the name is taken.
 */
package t3.dataman.fieldtree;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;

/**
 * Dialog to edit the name of a field.
 */
class RenameFieldDialog extends BaseDialog
{
	private final NameContext context;
	private String fieldName;
	private FieldNameEditor nameEditor;
	
	public RenameFieldDialog ( Shell parent, NameContext context )
	{
		super ( parent );
		
		setTitle ( "Set field name" );
		this.context = context;
		// Set here because the editor's first setText fires before its listener exists; an
		// unedited dialog returns the default.
		fieldName = context.getDefaultName ();
	}
	
	@Override
	protected Control createDialogArea ( Composite parent )
	{
		Composite panel = (Composite) super.createDialogArea ( parent );
		
		Label l = new Label ( panel, SWT.NONE );
		l.setText ( "Name for this field" );
		l.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		
		this.nameEditor = FieldNameEditor.create ( panel, context );
		nameEditor.setChangeListener ( (Consumer<String>) name -> fieldName = name );
		
		return panel;
	}
	
	@Override
	protected void okPressed ()
	{
		// Returns without a message; the red warning label already explains why.
		if ( nameEditor.isNameTaken () ) {
			return;
		}
		
		super.okPressed ();
	}
	
	public String getFieldName ()
	{
		return fieldName;
	}
}
