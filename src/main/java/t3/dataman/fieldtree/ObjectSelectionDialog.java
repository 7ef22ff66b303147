/*
 * Wraps a RelationshipEditor in a dialog and keeps the editor's latest JoinModel. okPressed
 * refuses an invalid join and shows the pair from validateConditions. After the dialog closes, the
 * getters expose the left dataset, right table and complete conditions.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import db.veltavio.TableName;
import t3.utils.docexport.Dataset;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;

class ObjectSelectionDialog extends BaseDialog
{
	private final JoinSpec source;
	private JoinModel selection;
	
	public ObjectSelectionDialog ( Shell parent, JoinSpec source )
	{
		super ( parent );
		this.source = source;
	}
	
	@Override
	public Control createDialogArea ( Composite parent )
	{
		Composite panel = (Composite) super.createDialogArea ( parent );
		
		RelationshipEditor editor = new RelationshipEditor ( panel, SWT.NONE, source );
		editor.setLayoutData ( GridDataBuilder.newBuilder ().grab ( true, false ).create () );
		editor.setChangeListener ( (Consumer<JoinModel>) selection -> this.selection = selection );
		
		// Seeds the selection from the editor's starting model so OK works without any change.
		this.selection = editor.getModel ();
		
		return panel;
	}
	
	@Override
	protected void okPressed ()
	{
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
}
