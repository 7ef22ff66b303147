/*
 * Tree node for a one-to-one DatasetRelation inside a DatasetGroup. The dataset comes from the
 * relation, while getTable returns the owning group. The display text is a join condition from the
 * relation's dataset name, parent dataset name and conditions, shown in red when the validation
 * result marks the parent dataset name invalid.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.DatasetRelation;
import t3.utils.gui.ImageCache;

class OneToOneNode extends DatasetNode
{
	private final DatasetGroup table;
	final DatasetRelation relation;
	
	final NodeBuilder builder;

	public OneToOneNode ( NodeBuilder builder, RelationshipTreeNode parent, DatasetGroup dataset,  DatasetRelation relation )
	{
		super ( builder, parent );
		this.builder = builder;
		this.table = dataset;
		this.relation = relation;
	}

	@Override
	public Dataset getDataset () {
		return relation.getDataset ();
	}

	@Override
	public DatasetGroup getTable () {
		return table;
	}
	
	@Override
	public Image getIcon () {
		return ImageCache.getImage ( "/t3/utils/other/one_to_one.png" );
	}
	
	@Override
	public String getDisplayText ()
	{
		return RelationshipTreePanel.buildJoinCondition ( 
			relation.getDataset ().getName (), relation.getParentDatasetName (), relation.getJoinConditions () );
	}
	
	@Override
	public Color getForeground ()
	{
		// Checks the relation's parent dataset name, not the node's own dataset.
		if ( builder.mapping.getInvalidNames ().contains ( relation.getParentDatasetName () ) ) {
			return Display.getCurrent ().getSystemColor ( SWT.COLOR_RED );
		}
		else {
			return null;
		}
	}
}
