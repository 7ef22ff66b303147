/*
 * Tree node for a one-to-many link; its table is the link's context. getChildren builds the child
 * rows through builder.buildNodes with this node as parent, afresh on every call.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.swt.graphics.Image;

import t3.utils.docexport.ContextNode;
import t3.utils.docexport.DatasetGroup;
import t3.utils.gui.ImageCache;

class OneToManyNode extends RelationshipTreeNode
{
	private final ContextNode relation;
	final NodeBuilder builder;

	@Override
	public DatasetGroup getTable () {
		return relation.getContext ();
	}
	
	public OneToManyNode ( NodeBuilder builder, RelationshipTreeNode parent, ContextNode link )
	{
		super ( builder, parent );
		this.builder = builder;
		this.relation = link;
	}
	
	@Override
	public List getChildren () {
		return builder.buildNodes ( this, relation );
	}
	
	@Override
	public Image getIcon () {
		return ImageCache.getImage ( "/t3/utils/other/one_to_many.png" );
	}	
}
