/*
 * Base node for tree entries that stand for one Dataset; the label and description come from the
 * dataset that subclasses return from getDataset. When the schema lists that dataset among its
 * removable names, the node gets a dark gray background and a tooltip pointing to the cleanup
 * action.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.docexport.Dataset;

/**
 * This node always represents an actual dataset. It can be a one to one node
 * or the main dataset for a table.
 */
abstract class DatasetNode extends RelationshipTreeNode
{
	final NodeBuilder builder;
	
	public abstract Dataset getDataset ();
	
	public DatasetNode ( NodeBuilder builder, RelationshipTreeNode parent )
	{
		super ( builder, parent );
		this.builder = builder;
	}
	
	@Override
	public String getLabel () {
		return getDataset ().getName ();
	}
	
	@Override
	public String getDescription () {
		return getDataset ().getQualifiedName ();
	}
	
	@Override
	public String getTooltipText ()
	{
		if ( isUnused () ) {
			return String.format (
				"Dataset '%s' is currently unused and can be safely removed.\n\n" +
				"You can do so via the 'Cleanup unused datasets' action.", 
				getDataset ().getName ()
			);
		}
		else {
			return super.getTooltipText ();
		}
	}
	
	@Override
	public Color getBackground ()
	{
		if ( isUnused () ) {
			return Display.getCurrent ().getSystemColor ( SWT.COLOR_DARK_GRAY );
		}
		else {
			return super.getBackground ();
		}
	}

	/**
	 * Looks the dataset up in the schema's removable names on every call, so tooltip and color
	 * follow the current schema.
	 */
	private boolean isUnused ()
	{
		return builder.schema.getRemovableNames ().contains ( getDataset () );
	}
}
