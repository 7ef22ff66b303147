/*
 * Tree node for the main dataset of a DatasetGroup. Its display text is the base default when
 * builder.hierarchy reports no parent join, and otherwise a join-condition string built from the
 * main dataset and its conditions with the parent. The text turns red when the validation result
 * lists the main dataset's table name as invalid.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetGroup;
import t3.utils.gui.ImageCache;

class MainDatasetNode extends DatasetNode
{
	private final DatasetGroup table;
	
	final NodeBuilder builder;

	@Override
	public Dataset getDataset () {
		return table.getMainDataset ();
	}
	
	@Override
	public DatasetGroup getTable () {
		return table;
	}
	
	public MainDatasetNode ( NodeBuilder builder, RelationshipTreeNode parent, DatasetGroup table )
	{
		super ( builder, parent );
		this.builder = builder;
		this.table = table;
	}
	
	@Override
	public Image getIcon () {
		return ImageCache.getImage ( "/t3/utils/fc/16x16/main_dataset.png" );
	}
	
	@Override
	public String getDisplayText ()
	{
		// A group without a parent join is a top-level table, so it falls through to
		// RelationshipTreeNode's empty display text.
		if ( builder.hierarchy.getParentJoin ( table ) == null ) {
			return super.getDisplayText ();
		}
		else {
			return RelationshipTreePanel.buildJoinCondition ( table.getMainDataset ().getName (), table.getMainDataset ().getTableName (), table.getJoinConditionsWithParent () );
		}
	}
	
	@Override
	public Color getForeground ()
	{
		// A null table name means the default color, and the invalid-name lookup is skipped.
		if ( table.getMainDataset ().getTableName () == null ) {
			return null;
		}
		
		if ( builder.mapping.getInvalidNames ().contains ( table.getMainDataset ().getTableName () ) ) {
			return Display.getCurrent ().getSystemColor ( SWT.COLOR_RED );
		}
		else {
			return null;
		}
	}
}
