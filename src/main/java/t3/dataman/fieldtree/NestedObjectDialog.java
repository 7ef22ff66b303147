/*
 * Collects the settings for a nested object: a join from a RelationshipEditor, a NestedMode, and a
 * name for the nested object. Join changes go through setSelection, which resets the name to the
 * sanitized right-table name and writes it into the text field, whose modify listener keeps
 * nestedName in step. The name row is visible only in NESTED_OBJECT mode. okPressed checks only
 * the join, and the getters read the final values after the dialog closes.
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
import org.eclipse.swt.widgets.Text;

import db.veltavio.TableName;
import t3.utils.docexport.Dataset;
import t3.utils.gui.ListPanel;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class NestedObjectDialog extends BaseDialog
{
	private final JoinSpec source;
	private JoinModel selection;

	private NestedMode nestedMode;
	/**
	 * Kept even when the mode is not NESTED_OBJECT; callers decide whether to use it.
	 */
	private String nestedName;
	
	private Composite nestedPanel;
	private Text nameText;
	
	public NestedObjectDialog ( Shell parent, JoinSpec source )
	{
		super ( parent );
		this.source = source;
		this.nestedMode = NestedMode.NESTED_OBJECT;
	}
	
	@Override
	public Control createDialogArea ( Composite parent )
	{
		Composite panel = (Composite) super.createDialogArea ( parent );
		
		RelationshipEditor editor = new RelationshipEditor ( panel, SWT.NONE, source );
		editor.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		editor.setChangeListener ( (Consumer<JoinModel>) this::setSelection );
		
		Label l1 = new Label ( panel, SWT.SEPARATOR | SWT.HORIZONTAL );
		l1.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		
		Label l2 = new Label ( panel, SWT.NONE );
		l2.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		l2.setText ( "Do you want to add fields for all the columns in the child table?" );
		
		ListPanel<NestedMode> modeList = ListPanel.create ( panel, NestedMode.class, nestedMode, NestedMode::getDescription );
		modeList.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		modeList.onSelect ( this::setNestedMode );
		
		// nestedPanel and nameText must exist before setSelection and setNestedMode run below,
		// because both dereference them.
		this.nestedPanel = new Composite ( panel, SWT.NONE );
		this.nestedPanel.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		this.nestedPanel.setLayout ( LayoutBuilder.newBuilder ().numColumns ( 2 ).create () );
		
		Label label = new Label ( nestedPanel, SWT.NONE );
		label.setLayoutData ( GridDataBuilder.newBuilder ().span ( 1, 1 ).create () );
		label.setText ( "Name for the nested object:" );
		
		nameText = new Text ( nestedPanel, SWT.BORDER );
		nameText.setLayoutData ( GridDataBuilder.newBuilder ().span ( 4, 1 ).grab ( true, false ).create () );
		nameText.setText ( "" );
		nameText.addModifyListener ( event -> this.nestedName = nameText.getText () );
		
		// Order matters: the editor's starting model fills the name, then the starting mode shows
		// or hides the name row.
		setSelection ( editor.getModel () );
		setNestedMode ( nestedMode );
		
		return panel;
	}
	
	private void setNestedMode ( NestedMode mode )
	{
		this.nestedMode = mode;
		// Only NESTED_OBJECT needs a name, so the other modes hide the row.
		this.nestedPanel.setVisible ( mode == NestedMode.NESTED_OBJECT );
	}
	
	private void setSelection ( JoinModel selection )
	{
		this.selection = selection;
		// Each join change replaces any typed name with the sanitized table name.
		this.nestedName = NameUtils.sanitizeName ( selection.getRightTable ().getTable () );
		this.nameText.setText ( nestedName );
	}
	
	@Override
	protected void okPressed ()
	{
		// Validation covers only the join conditions; the name is not checked.
		if ( !selection.isValid () )
		{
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
	
	public List getRelations ()
	{
		return selection.getCompleteConditions ();
	}
	
	public NestedMode getNestedMode ()
	{
		return nestedMode;
	}
	
	public String getNestedName ()
	{
		return nestedName;
	}
}
