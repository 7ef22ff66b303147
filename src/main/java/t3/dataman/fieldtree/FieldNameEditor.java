/*
 * A text field for a field name plus a red warning label that appears while the text is in
 * NameContext.existingNames. Every text change, including setFieldName, updates the warning and
 * passes the text to the change listener. The constructor sets the default name before any
 * listener is installed, so that first notification goes to the no-op consumer, and callers only
 * hear later edits.
 */
package t3.dataman.fieldtree;

import java.util.function.Consumer;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.LambdaUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class FieldNameEditor
{
	private final NameContext context;
	private final Text textField;
	private final Label warningLabel;
	/**
	 * Starts as a no-op consumer and is never null, so the modify listener can call it
	 * unconditionally.
	 */
	private Consumer changeListener;
	
	/**
	 * Wraps both widgets in one new panel, with the warning under the text.
	 */
	public static FieldNameEditor create ( Composite parent, NameContext context )
	{
		Composite panel = new Composite ( parent, SWT.NONE );
		panel.setLayoutData ( GridDataBuilder.newBuilder ().create () );
		panel.setLayout ( LayoutBuilder.newBuilder ().create () );
		
		return new FieldNameEditor ( panel, panel, context );
	}
	
	/**
	 * Lets a dialog place the warning label in a different grid cell from the text field.
	 */
	public static FieldNameEditor create ( Composite parentTextPanel, Composite parentWarning, NameContext context )
	{
		return new FieldNameEditor ( parentTextPanel, parentWarning, context );
	}
	
	private FieldNameEditor ( Composite parentTextPanel, Composite parentWarning, NameContext context )
	{
		this.changeListener = LambdaUtils.noOpConsumer ();
		this.context = context;
		
		this.textField = new Text ( parentTextPanel, SWT.BORDER );
		textField.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		
		this.warningLabel = new Label ( parentWarning, SWT.NONE );
		warningLabel.setForeground ( parentWarning.getDisplay ().getSystemColor ( SWT.COLOR_RED ) );
		warningLabel.setText ( "A field with this name already exists" );
		warningLabel.setVisible ( false );
		
		// The warning follows isNameTaken, so a name can be shown as taken and still be forwarded
		// to the listener.
		textField.addModifyListener ( event -> {
			warningLabel.setVisible ( isNameTaken () );
			changeListener.accept ( textField.getText () );
		});
		
		// Fires the modify listener, so the warning already reflects the default name.
		textField.setText ( context.getDefaultName () );
	}
	
	public void setFieldName ( String fieldName ) {
		textField.setText ( fieldName );
	}
	
	public void setChangeListener ( Consumer changeListener )
	{
		// A null argument is replaced by a no-op consumer.
		this.changeListener = (Consumer) ObjectUtils.defaultIfNull ( 
			changeListener, 
			LambdaUtils.noOpConsumer () 
		);
	}
	
	public boolean isNameTaken ()
	{
		String name = textField.getText ();
		// An exact membership test of the current text against the context's set.
		if ( context.existingNames.contains ( name ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
